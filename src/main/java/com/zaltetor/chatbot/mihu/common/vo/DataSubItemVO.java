/*
 * Holds one data sub-item as plain strings, including the itemId of the parent item it belongs to.
 * ChatMessageVO copies subItemId, value, type and actionItems from it into a chatbot message.
 * Equality and hashing use only subItemId. Two sub-items with the same subItemId count as equal
 * even when they sit under different parent items.
 */
package com.zaltetor.chatbot.mihu.common.vo;

import java.util.Objects;

public class DataSubItemVO {
    /**
     * Links to the parent data item, as the DATA_SUB_ITEM foreign key to DATA_ITEM does. It plays
     * no part in equality.
     */
    private String itemId;
    private String subItemId;
    private String type;
    private String applicableCountries;
    private String value;
    private String keywords;
    private String actionItems;

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setSubItemId(String subItemId) {
        this.subItemId = subItemId;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setActionItems(String actionItems) {
        this.actionItems = actionItems;
    }

    public String getSubItemId() {
        return subItemId;
    }

    public String getItemId() {
        return itemId;
    }

    public String getType() {
        return type;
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

    public String getActionItems() {
        return actionItems;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        DataSubItemVO that = (DataSubItemVO) object;
        return Objects.equals(subItemId, that.subItemId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(subItemId);
    }
}
