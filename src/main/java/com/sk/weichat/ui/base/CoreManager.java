/*
 * Reads the private "settings" preferences on every call, with no caching: getConfig builds a
 * fresh AppConfig from apiUrl, which defaults to a local port-8092 address, and getSelfStatus
 * copies accessToken, which defaults to empty.
 */
package com.sk.weichat.ui.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.sk.weichat.AppConfig;
import com.sk.weichat.bean.UserStatus;

public class CoreManager {
    private final SharedPreferences settings;

    public CoreManager(Context context) {
        settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public AppConfig getConfig() {
        return new AppConfig(settings.getString("apiUrl", "http://127.0.0.1:8092/"));
    }

    public UserStatus getSelfStatus() {
        UserStatus status = new UserStatus();
        status.accessToken = settings.getString("accessToken", "");
        return status;
    }
}
