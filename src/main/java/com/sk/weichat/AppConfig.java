package com.sk.weichat;

public class AppConfig {
    public final String PAY_SUPPORT_CARD_LIST;
    public final String PAY_CARD_BINDING;
    public final String PAY_CARD_BINDING2;

    public AppConfig(String apiUrl) {
        PAY_SUPPORT_CARD_LIST = apiUrl + "pay/supportCardList";
        PAY_CARD_BINDING = apiUrl + "pay/cardBinding";
        PAY_CARD_BINDING2 = apiUrl + "pay/cardBinding2";
    }
}
