/*
 * Names the DATA_SUB_ITEM table and its columns. CreateTableQuery uses them, with SUB_ITEM_ID as
 * the primary key and ITEM_ID as the foreign key to DATA_ITEM, whose column has the same name.
 */
package com.zaltetor.chatbot.mihu.data.entity;

public class DataSubItem {

    public static final String TABLE_NAME = "DATA_SUB_ITEM";

    public static final String SUB_ITEM_ID = "SUB_ITEM_ID";
    public static final String ITEM_ID = "ITEM_ID";
    public static final String TYPE = "TYPE";
    public static final String APPLICABLE_COUNTRIES = "APPLICABLE_COUNTRIES";
    public static final String VALUE = "VALUE";
    public static final String KEYWORDS = "KEYWORDS";
    public static final String ACTION_ITEMS = "ACTION_ITEMS";

}
