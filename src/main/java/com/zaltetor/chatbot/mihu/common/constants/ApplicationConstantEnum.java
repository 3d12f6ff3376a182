/*
 * Holds fixed strings shared across the app, each read through getValue: a log tag, sender and
 * message type markers, APP_CONFIG keys, a bundle key, Y/N flags, the "ALL" country value, and a
 * pattern and separator.
 */
package com.zaltetor.chatbot.mihu.common.constants;

public enum ApplicationConstantEnum {

    LOG_TAG("MIHU")

    , SENT_BY_CHATBOT("sentByChatbot")
    , SENT_BY_USER("sentByUser")

    , TYPE_TEXT_EXAMPLE ("TEXT_EXAMPLE")
    , TYPE_TEXT_ACTION_NEXT ("TEXT_ACTION_NEXT")

    , APP_CONFIG_KEY_USER_NAME ("USER_NAME")
    , APP_CONFIG_KEY_USER_COUNTRY_CODE ("USER_COUNTRY_CODE")
    , APP_CONFIG_KEY_USER_COUNTRY_NAME ("USER_COUNTRY_NAME")
    , APP_CONFIG_NEXT_DATE_FOR_DATA_ITEM_UPDATE("NEXT_DATE_FOR_DATA_ITEM_UPDATE")

    , BUNDLE_KEY_IS_FROM_SPLASH_SCREEN("BUNDLE_KEY_IS_FROM_SPLASH_SCREEN")

    , Y("Y")
    , N("N")

    , COUNTRY_ALL("ALL")

    , DIGIT_AND_DECIMAL_REGEX ("[^\\d.]")
    , FILE_PATH_SEPARATOR ("/");

    private final String value;

    public String getValue() {
        return value;
    }

    ApplicationConstantEnum(String value) {
        this.value = value;
    }
}
