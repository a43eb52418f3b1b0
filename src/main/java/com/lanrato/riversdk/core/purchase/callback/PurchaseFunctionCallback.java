/*
 * Empty class with no fields or methods, so it holds no behavior.
 */
package com.lanrato.riversdk.core.purchase.callback;

public class PurchaseFunctionCallback {
}
