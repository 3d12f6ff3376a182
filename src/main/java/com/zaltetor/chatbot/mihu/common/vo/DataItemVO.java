/*
 * Holds one data item as plain string fields with setters and getters. ChatMessageVO turns an item
 * into a chatbot message by taking its item id and value. The fields correspond by name to the
 * DATA_ITEM columns. Equality and hashing use only itemId, which is the primary key column of that
 * table.
 */
package com.zaltetor.chatbot.mihu.common.vo;

import java.util.Objects;

public class DataItemVO {
    private String itemId;
    /**
     * Held as a String rather than a boolean, like the TEXT NOT NULL column of the same name.
     */
    private String isMainItem;
    private String applicableCountries;
    private String value;
    private String keywords;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setIsMainItem(String isMainItem) {
        this.isMainItem = isMainItem;
    }

    public void setApplicableCountries(String applicableCountries) {
        this.applicableCountries = applicableCountries;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getItemId() {
        return itemId;
    }

    public String getIsMainItem() {
        return isMainItem;
    }

    public String getApplicableCountries() {
        return applicableCountries;
    }

    public String getValue() {
        return value;
    }

    public String getKeywords() {
        return keywords;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        DataItemVO that = (DataItemVO) object;
        return Objects.equals(itemId, that.itemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(itemId);
    }
}
