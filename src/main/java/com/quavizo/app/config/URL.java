package com.quavizo.app.config;

public class URL {
    public static String e() {
        return "http://api.example/index.php";
    }
}
