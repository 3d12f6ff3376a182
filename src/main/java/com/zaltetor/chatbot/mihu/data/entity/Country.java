/*
 * Names the COUNTRY table and its code and name columns for SQL strings.
 */
package com.zaltetor.chatbot.mihu.data.entity;

public class Country {
    public static final String TABLE_NAME = "COUNTRY";

    public static final String CODE = "CODE";
    public static final String NAME = "NAME";
}
