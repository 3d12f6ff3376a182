package com.zaltetor.chatbot.mihu;

/**
 * Empty class with no fields or methods.
 */
public class DataBindingInfo {
}
