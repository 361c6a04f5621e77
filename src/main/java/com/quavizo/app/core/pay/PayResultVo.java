/*
 * Empty pay result type with no fields or methods.
 */
package com.quavizo.app.core.pay;

public class PayResultVo {
}
