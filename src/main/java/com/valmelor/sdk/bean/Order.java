/*
 * Gson reads orderId from the orderid key; payWithXK has no annotation, so it binds to a
 * same-named key if present and can also be set after parsing.
 */
package com.valmelor.sdk.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器创建的订单.
 */
public class Order {

    @SerializedName("orderid")
    private String orderId;

    private boolean payWithXK;

    public String getOrderId() {
        return orderId;
    }

    public boolean isPayWithXK() {
        return payWithXK;
    }

    public void setPayWithXK(boolean payWithXK) {
        this.payWithXK = payWithXK;
    }
}
