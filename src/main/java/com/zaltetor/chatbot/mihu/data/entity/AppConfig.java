/*
 * Names the APP_CONFIG table and its columns, a store of values keyed by CONFIG_KEY, for building
 * SQL strings.
 */
package com.zaltetor.chatbot.mihu.data.entity;

public class AppConfig {
    public static final String TABLE_NAME = "APP_CONFIG";
    public static final String CONFIG_KEY = "CONFIG_KEY";
    public static final String CONFIG_VALUE = "CONFIG_VALUE";
    public static final String CONFIG_BLOB_VALUE = "CONFIG_BLOB_VALUE";

}
