/*
 * Payment order the game fills in and hands to the SDK, in four interchangeable forms:
 * setter-built fields, a JSON string (fromJson/toJson), a Map (toMap) and a Parcel (writeToParcel
 * with the Parcel constructor and CREATOR). The KEY_ constants give the JSON and the map the same
 * key names. validate reports the first missing or bad required value as a message, or null when
 * the order passes. fromJson, toMap and validate all treat payNotifyUrl and extension as optional.
 * buyNum and roleLevel start at 1, and coinNum, vip and price at 0; validate rejects that price
 * until it is set.
 */
package com.valmelor.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付请求参数.
 */
public class PayRequest implements Parcelable {

    /**
     * Keys are case-sensitive and do not always match the field names: roleId is written as roleID
     * and serverId as serverID.
     */
    private static final String KEY_BUY_NUM = "buyNum";
    private static final String KEY_COIN_NUM = "coinNum";
    private static final String KEY_EXTENSION = "extension";
    private static final String KEY_ORDER_ID = "orderId";
    private static final String KEY_PAY_NOTIFY_URL = "payNotifyUrl";
    private static final String KEY_PRICE = "price";
    private static final String KEY_PRODUCT_DESC = "productDesc";
    private static final String KEY_PRODUCT_ID = "productId";
    private static final String KEY_PRODUCT_NAME = "productName";
    private static final String KEY_ROLE_ID = "roleID";
    private static final String KEY_ROLE_LEVEL = "roleLevel";
    private static final String KEY_ROLE_NAME = "roleName";
    private static final String KEY_SERVER_ID = "serverID";
    private static final String KEY_SERVER_NAME = "serverName";
    private static final String KEY_VIP = "vip";

    /**
     * 购买数量，默认1.
     */
    private int buyNum = 1;

    /**
     * coinNum 游戏币的数量.
     */
    private int coinNum = 0;

    /**
     * 角色等级，默认1.
     */
    private int roleLevel = 1;

    /**
     * VIP.
     */
    private int vip = 0;

    /**
     * 商品编号.
     */
    private String productId;

    /**
     * 商品名称.
     */
    private String productName;

    /**
     * 商品描述.
     */
    private String productDesc;

    /**
     * 商品价格.
     */
    private int price;

    /**
     * cp订单号.
     */
    private String orderId;

    /**
     * 服务器ID.
     */
    private String serverId;

    /**
     * 服务器名称.
     */
    private String serverName;

    /**
     * 角色ID.
     */
    private String roleId;

    /**
     * 角色名称.
     */
    private String roleName;

    /**
     * 支付回调url.
     */
    private String payNotifyUrl;

    /**
     * 自定义预留字段.
     */
    private String extension;

    /**
     * Every key except payNotifyUrl and extension is required. getString and getInt throw
     * JSONException when a key is missing or not convertible, and the whole parse then returns
     * null rather than a partial request. Optional keys go through optString, which yields an
     * empty string when absent. Example: an object lacking vip returns null even with all other
     * keys present, while one lacking only extension returns a request whose extension is empty.
     */
    @Nullable
    public static PayRequest fromJson(String json) {
        try {
            PayRequest request = new PayRequest();
            JSONObject jsonObj = new JSONObject(json);
            request.setProductId(jsonObj.getString(KEY_PRODUCT_ID));
            request.setProductName(jsonObj.getString(KEY_PRODUCT_NAME));
            request.setProductDesc(jsonObj.getString(KEY_PRODUCT_DESC));
            request.setPrice(jsonObj.getInt(KEY_PRICE));
            request.setOrderId(jsonObj.getString(KEY_ORDER_ID));
            request.setBuyNum(jsonObj.getInt(KEY_BUY_NUM));
            request.setCoinNum(jsonObj.getInt(KEY_COIN_NUM));
            request.setServerId(jsonObj.getString(KEY_SERVER_ID));
            request.setServerName(jsonObj.getString(KEY_SERVER_NAME));
            request.setRoleId(jsonObj.getString(KEY_ROLE_ID));
            request.setRoleName(jsonObj.getString(KEY_ROLE_NAME));
            request.setRoleLevel(jsonObj.getInt(KEY_ROLE_LEVEL));
            request.setVip(jsonObj.getInt(KEY_VIP));
            request.setPayNotifyUrl(jsonObj.optString(KEY_PAY_NOTIFY_URL));
            request.setExtension(jsonObj.optString(KEY_EXTENSION));
            return request;
        } catch (JSONException e) {
            // The exception is only printed and not rethrown, so callers must check the result for
            // null.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Writes all fifteen fields under the KEY_ names. Android's JSONObject.put removes the key
     * when the value is null, so unset String fields are simply absent from the output string.
     */
    @Nullable
    public static String toJson(@NonNull PayRequest request) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(KEY_PRODUCT_ID, request.productId);
            jsonObj.put(KEY_PRODUCT_NAME, request.productName);
            jsonObj.put(KEY_PRODUCT_DESC, request.productDesc);
            jsonObj.put(KEY_PRICE, request.price);
            jsonObj.put(KEY_ORDER_ID, request.orderId);
            jsonObj.put(KEY_BUY_NUM, request.buyNum);
            jsonObj.put(KEY_COIN_NUM, request.coinNum);
            jsonObj.put(KEY_SERVER_ID, request.serverId);
            jsonObj.put(KEY_SERVER_NAME, request.serverName);
            jsonObj.put(KEY_ROLE_ID, request.roleId);
            jsonObj.put(KEY_ROLE_NAME, request.roleName);
            jsonObj.put(KEY_ROLE_LEVEL, request.roleLevel);
            jsonObj.put(KEY_VIP, request.vip);
            jsonObj.put(KEY_PAY_NOTIFY_URL, request.payNotifyUrl);
            jsonObj.put(KEY_EXTENSION, request.extension);
            return jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * 获取 购买数量.
     *
     * @return buyNum
     */
    public int getBuyNum() {
        return buyNum;
    }

    /**
     * 获取 coinNum 游戏币的数量.
     *
     * @return coinNum
     */
    public int getCoinNum() {
        return coinNum;
    }

    public String getExtension() {
        return extension;
    }

    /**
     * 获取 cp订单号.
     *
     * @return orderId
     */
    public String getOrderId() {
        return orderId;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    /**
     * 获取 商品价格.
     *
     * @return price
     */
    public int getPrice() {
        return price;
    }

    /**
     * 获取 商品描述.
     *
     * @return productDesc
     */
    public String getProductDesc() {
        return productDesc;
    }

    /**
     * 获取 商品编号.
     *
     * @return productId
     */
    public String getProductId() {
        return productId;
    }

    /**
     * 获取 商品名称.
     *
     * @return productName
     */
    public String getProductName() {
        return productName;
    }

    /**
     * 获取 角色ID.
     *
     * @return roleId
     */
    public String getRoleId() {
        return roleId;
    }

    /**
     * 获取 角色等级，默认1.
     *
     * @return roleLevel
     */
    public int getRoleLevel() {
        return roleLevel;
    }

    /**
     * 获取 角色名称.
     *
     * @return roleName
     */
    public String getRoleName() {
        return roleName;
    }

    /**
     * 获取 服务器ID.
     *
     * @return serverId
     */
    public String getServerId() {
        return serverId;
    }

    /**
     * 获取 服务器名称.
     *
     * @return serverName
     */
    public String getServerName() {
        return serverName;
    }

    /**
     * 获取 VIP.
     *
     * @return vip
     */
    public int getVip() {
        return vip;
    }

    /**
     * 设置 购买数量，默认1.
     *
     * @param buyNum 购买数量，默认1
     */
    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
    }

    /**
     * 设置 coinNum 游戏币的数量.
     *
     * @param coinNum coinNum 游戏币的数量
     */
    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    /**
     * 设置 cp订单号.
     *
     * @param orderId cp订单号
     */
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    /**
     * 设置 商品价格.
     *
     * @param price 商品价格
     */
    public void setPrice(int price) {
        this.price = price;
    }

    /**
     * 设置 商品描述.
     *
     * @param productDesc 商品描述
     */
    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * 设置 商品编号.
     *
     * @param productId 商品编号
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * 设置 商品名称.
     *
     * @param productName 商品名称
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * 设置 角色ID.
     *
     * @param roleId 角色ID
     */
    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    /**
     * 设置 角色等级，默认1.
     *
     * @param roleLevel 角色等级
     */
    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    /**
     * 设置 角色名称.
     *
     * @param roleName 角色名称
     */
    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 设置 服务器ID.
     *
     * @param serverId 服务器ID
     */
    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    /**
     * 设置 服务器名称.
     *
     * @param serverName 服务器名称
     */
    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    /**
     * 设置 VIP.
     *
     * @param vip VIP
     */
    public void setVip(int vip) {
        this.vip = vip;
    }

    /**
     * Builds a new HashMap on each call, with the ints boxed as Integer. The thirteen other
     * entries are always put, even when their String value is null. payNotifyUrl and extension are
     * added only when non-empty, so a null or empty value leaves the key out; an empty extension
     * with a set payNotifyUrl gives a 14-entry map.
     */
    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put(KEY_PRODUCT_ID, productId);
        map.put(KEY_PRODUCT_NAME, productName);
        map.put(KEY_PRODUCT_DESC, productDesc);
        map.put(KEY_PRICE, price);
        map.put(KEY_ORDER_ID, orderId);
        map.put(KEY_BUY_NUM, buyNum);
        map.put(KEY_COIN_NUM, coinNum);
        map.put(KEY_SERVER_ID, serverId);
        map.put(KEY_SERVER_NAME, serverName);
        map.put(KEY_ROLE_ID, roleId);
        map.put(KEY_ROLE_NAME, roleName);
        map.put(KEY_ROLE_LEVEL, roleLevel);
        map.put(KEY_VIP, vip);
        if (!TextUtils.isEmpty(payNotifyUrl)) {
            map.put(KEY_PAY_NOTIFY_URL, payNotifyUrl);
        }
        if (!TextUtils.isEmpty(extension)) {
            map.put(KEY_EXTENSION, extension);
        }
        return map;
    }

    @NonNull
    @Override
    public String toString() {
        // Lists every field in the same order toJson and writeToParcel use.
        return "PayRequest{" +
                "productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", price=" + price +
                ", orderId='" + orderId + '\'' +
                ", buyNum=" + buyNum +
                ", coinNum=" + coinNum +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel=" + roleLevel +
                ", vip=" + vip +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", extension='" + extension + '\'' +
                '}';
    }

    /**
     * Checks required values in a fixed order and returns the message for the first failure, or
     * null when all pass, so callers test for null. Strings fail when null or empty. buyNum,
     * coinNum, roleLevel, vip, payNotifyUrl and extension are not checked. Example: every string
     * set but price 0 returns "price must > 0."; if productName were also empty, the earlier
     * productName message would be returned instead.
     */
    public String validate() {
        if (TextUtils.isEmpty(productId)) {
            return "productId is null.";
        }
        if (TextUtils.isEmpty(productName)) {
            return "productName is null.";
        }
        if (TextUtils.isEmpty(productDesc)) {
            return "productDesc is null.";
        }
        if (TextUtils.isEmpty(productId)) {
            return "productId is null.";
        }
        // Zero and negative prices both fail here; the smallest accepted price is 1.
        if (price <= 0) {
            return "price must > 0.";
        }
        if (TextUtils.isEmpty(orderId)) {
            return "orderId is null.";
        }
        if (TextUtils.isEmpty(serverId)) {
            return "serverId is null.";
        }
        if (TextUtils.isEmpty(serverName)) {
            return "serverName is null.";
        }
        if (TextUtils.isEmpty(roleId)) {
            return "roleId is null.";
        }
        if (TextUtils.isEmpty(roleName)) {
            return "roleName is null.";
        }
        return null;
    }

    /**
     * This field order is the wire format. A Parcel carries no field names, so the Parcel
     * constructor must read the same types in exactly this order, and a new field must be added at
     * the same position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.productId);
        dest.writeString(this.productName);
        dest.writeString(this.productDesc);
        dest.writeInt(this.price);
        dest.writeString(this.orderId);
        dest.writeInt(this.buyNum);
        dest.writeInt(this.coinNum);
        dest.writeString(this.serverId);
        dest.writeString(this.serverName);
        dest.writeString(this.roleId);
        dest.writeString(this.roleName);
        dest.writeInt(this.roleLevel);
        dest.writeInt(this.vip);
        dest.writeString(this.payNotifyUrl);
        dest.writeString(this.extension);
    }

    /**
     * No-arg constructor used by fromJson and by callers; the fields keep their declared defaults.
     */
    public PayRequest() {
    }

    /**
     * Reads in writeToParcel's order and overwrites every field, including the buyNum and
     * roleLevel defaults, with the parcelled values. It is protected, so only this class (CREATOR
     * included), subclasses and the package can build from a Parcel.
     */
    protected PayRequest(Parcel in) {
        this.productId = in.readString();
        this.productName = in.readString();
        this.productDesc = in.readString();
        this.price = in.readInt();
        this.orderId = in.readString();
        this.buyNum = in.readInt();
        this.coinNum = in.readInt();
        this.serverId = in.readString();
        this.serverName = in.readString();
        this.roleId = in.readString();
        this.roleName = in.readString();
        this.roleLevel = in.readInt();
        this.vip = in.readInt();
        this.payNotifyUrl = in.readString();
        this.extension = in.readString();
    }

    /**
     * Android unmarshals Parcelable objects through this public static CREATOR field.
     * createFromParcel delegates to the Parcel constructor, and newArray returns an array of nulls
     * of the requested size.
     */
    public static final Parcelable.Creator<PayRequest> CREATOR = new Parcelable.Creator<PayRequest>() {
        @Override
        public PayRequest createFromParcel(Parcel source) {
            return new PayRequest(source);
        }

        @Override
        public PayRequest[] newArray(int size) {
            return new PayRequest[size];
        }
    };
}
