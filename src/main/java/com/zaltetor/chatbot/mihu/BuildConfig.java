package com.zaltetor.chatbot.mihu;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zaltetor.chatbot.mihu";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "R.1";
    public static final int VERSION_CODE = 4;
}
