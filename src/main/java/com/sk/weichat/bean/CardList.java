/*
 * One bank entry; fastjson fills bankName into the private field.
 */
package com.sk.weichat.bean;

public class CardList {
    private String bankName;

    public String getBankName() {
        return bankName;
    }
}
