/*
 * Carries the stored access token; CoreManager gives empty when none is saved.
 */
package com.sk.weichat.bean;

public class UserStatus {
    public String accessToken;
}
