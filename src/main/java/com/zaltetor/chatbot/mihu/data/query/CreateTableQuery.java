/*
 * Holds the CREATE TABLE statement for each of the app's four tables. Each statement is assembled
 * from the entity column constants, so table and column names are defined in one place. MihuDB
 * runs each statement via getQuery in onCreate.
 */
package com.zaltetor.chatbot.mihu.data.query;

import com.zaltetor.chatbot.mihu.data.entity.AppConfig;
import com.zaltetor.chatbot.mihu.data.entity.Country;
import com.zaltetor.chatbot.mihu.data.entity.DataItem;
import com.zaltetor.chatbot.mihu.data.entity.DataSubItem;

public enum CreateTableQuery {

    /**
     * Every column is TEXT, CONFIG_BLOB_VALUE included. Making CONFIG_KEY the primary key allows
     * only one row per key.
     */
    CREATE_APP_CONFIG_TABLE("CREATE TABLE " + AppConfig.TABLE_NAME + " (" + AppConfig.CONFIG_KEY + " TEXT PRIMARY KEY, "
            + AppConfig.CONFIG_VALUE + " TEXT, " + AppConfig.CONFIG_BLOB_VALUE + " TEXT ) "),
    CREATE_COUNTRY_TABLE("CREATE TABLE " + Country.TABLE_NAME + " (" + Country.CODE + " TEXT PRIMARY KEY, "
            + Country.NAME + " TEXT NOT NULL )"),
    CREATE_DATA_ITEM_TABLE("CREATE TABLE " + DataItem.TABLE_NAME + " ( " + DataItem.ITEM_ID + " TEXT PRIMARY KEY, "
            + DataItem.IS_MAIN_ITEM + " TEXT NOT NULL, " + DataItem.APPLICABLE_COUNTRIES + " TEXT NOT NULL, " + DataItem.VALUE + " TEXT NOT NULL, "
            + DataItem.KEYWORDS + " TEXT )"),
    /**
     * ACTION_ITEMS is the only nullable column in this table. The foreign key ties each sub-item's
     * ITEM_ID to a DATA_ITEM row, and SQLite checks such a constraint only when foreign keys are
     * enabled on the connection.
     */
    CREATE_DATA_SUB_ITEM_TABLE("CREATE TABLE " + DataSubItem.TABLE_NAME + " ( " + DataSubItem.SUB_ITEM_ID + " TEXT PRIMARY KEY, "
            + DataSubItem.ITEM_ID + " TEXT NOT NULL, " + DataSubItem.TYPE + " TEXT NOT NULL, " + DataSubItem.APPLICABLE_COUNTRIES + " TEXT NOT NULL, "
            + DataSubItem.VALUE + " TEXT NOT NULL, " + DataSubItem.KEYWORDS + " TEXT NOT NULL, " + DataSubItem.ACTION_ITEMS + " TEXT , "
            + " FOREIGN KEY (" + DataSubItem.ITEM_ID + ") REFERENCES " + DataItem.TABLE_NAME + "( " + DataItem.ITEM_ID + " ))");

    private final String query;

    CreateTableQuery(String query) {
        this.query = query;
    }

    public String getQuery() {
        return this.query;
    }

}
