/*
 * Holds the stored profile as three plain strings, the user's name, the country code and the
 * country name, each set and read through its own accessor with no check or conversion.
 */
package com.zaltetor.chatbot.mihu.common.vo;

/**
 * The stored user profile, read from the APP_CONFIG rows.
 */
public class UserProfileVO {
    private String name;
    private String countryCode;
    private String countryName;

    public void setName(String name) {
        this.name = name;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getName() {
        return name;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryName() {
        return countryName;
    }
}
