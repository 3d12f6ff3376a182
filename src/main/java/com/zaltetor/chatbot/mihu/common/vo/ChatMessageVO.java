/*
 * Carries one chat message for display: who sent it, its text, an optional type and action items,
 * and a typing-indicator flag. A message built from a DataItemVO or a DataSubItemVO copies that
 * item's id and value and is always marked as sent by the chatbot. The sub-item form also copies
 * the type and action items. Equality and hashing use only the id. Two messages with the same id
 * therefore match in hash-based collections even when their text differs.
 */
package com.zaltetor.chatbot.mihu.common.vo;

import com.zaltetor.chatbot.mihu.common.constants.ApplicationConstantEnum;

import java.util.Objects;

public class ChatMessageVO {
    private String id;
    private String sentBy;
    private String type;
    private String message;
    private String actionItems;
    private boolean showTypingIndicator;

    public void setId(String id) {
        this.id = id;
    }

    public void setSentBy(String sentBy) {
        this.sentBy = sentBy;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setActionItems(String actionItems) {
        this.actionItems = actionItems;
    }

    public void setShowTypingIndicator(boolean showTypingIndicator) {
        this.showTypingIndicator = showTypingIndicator;
    }

    /**
     * Leaves id, type and action items null, so every message made this way equals any other
     * message whose id is null.
     */
    public ChatMessageVO(String sentBy, String message) {
        this.sentBy = sentBy;
        this.message = message;
    }

    /**
     * Type and action items stay null here because DataItemVO has neither field.
     */
    public ChatMessageVO(DataItemVO dataItemVO) {
        this.id = dataItemVO.getItemId();
        this.sentBy = ApplicationConstantEnum.SENT_BY_CHATBOT.getValue();
        this.message = dataItemVO.getValue();
    }

    public ChatMessageVO(DataSubItemVO dataSubItemVO) {
        this.id = dataSubItemVO.getSubItemId();
        this.sentBy = ApplicationConstantEnum.SENT_BY_CHATBOT.getValue();
        this.message = dataSubItemVO.getValue();
        this.type = dataSubItemVO.getType();
        this.actionItems = dataSubItemVO.getActionItems();
    }

    public ChatMessageVO() {

    }

    public String getId() {
        return id;
    }

    public String getSentBy() {
        return sentBy;
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getActionItems() {
        return actionItems;
    }

    public boolean isShowTypingIndicator() {
        return showTypingIndicator;
    }


    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        ChatMessageVO that = (ChatMessageVO) object;
        return Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id);
    }
}
