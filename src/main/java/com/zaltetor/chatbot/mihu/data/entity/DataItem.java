/*
 * Names the DATA_ITEM table and its columns. CreateTableQuery builds the schema from these
 * constants, with ITEM_ID as the primary key.
 */
package com.zaltetor.chatbot.mihu.data.entity;

public class DataItem {

    public static final String TABLE_NAME = "DATA_ITEM";

    public static final String ITEM_ID = "ITEM_ID";
    public static final String IS_MAIN_ITEM = "IS_MAIN_ITEM";
    public static final String APPLICABLE_COUNTRIES = "APPLICABLE_COUNTRIES";
    public static final String VALUE = "VALUE";
    public static final String KEYWORDS = "KEYWORDS";


}
