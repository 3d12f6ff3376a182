/*
 * Holds the integer ids that data binding uses for bindable properties.
 */
package com.zaltetor.chatbot.mihu;

public class BR {
    public static final int _all = 0;
    public static final int userProfileBindVO = 1;
}
