/*
 * Supplies the one fixed API endpoint address that requests are sent to.
 */
package com.quavizo.app.config;

public class URL {
    public static String getApiUrl() {
        return "http://api.example/index.php";
    }
}
