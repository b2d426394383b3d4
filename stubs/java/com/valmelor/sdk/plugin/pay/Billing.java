/*
 * Stand-in for the billing service the pay plugin hands an order to: it answers unpaid. Only a
 * test's own call may set it to pay.
 */
package com.valmelor.sdk.plugin.pay;

import com.valmelor.sdk.bean.Order;

public final class Billing {

    private static boolean paysForTest;

    private Billing() {
    }

    public static void setPaysForTest(boolean pays) {
        paysForTest = pays;
    }

    static boolean pay(Order order) {
        return paysForTest && order.getOrderId() != null;
    }
}
