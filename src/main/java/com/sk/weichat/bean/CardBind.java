/*
 * Reply data holding ncountOrderId, which fastjson sets straight into the private field.
 */
package com.sk.weichat.bean;

public class CardBind {
    private String ncountOrderId;

    public String getNcountOrderId() {
        return ncountOrderId;
    }
}
