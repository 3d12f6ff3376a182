/*
 * Column names looked up in each row of the data sub item CSV files.
 */
package com.zaltetor.chatbot.mihu.common.constants;

public enum DataSubItemColumnHeaders {

    SUB_ITEM_ID,
    ITEM_ID,
    TYPE,
    APPLICABLE_COUNTRIES,
    VALUE,
    KEYWORDS,
    ACTION_ITEMS
}
