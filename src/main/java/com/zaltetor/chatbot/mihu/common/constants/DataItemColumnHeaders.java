/*
 * Column names looked up in each row of the data item CSV files.
 */
package com.zaltetor.chatbot.mihu.common.constants;

public enum DataItemColumnHeaders {

    ITEM_ID,
    IS_MAIN_ITEM,
    APPLICABLE_COUNTRIES,
    VALUE,
    KEYWORDS
}
