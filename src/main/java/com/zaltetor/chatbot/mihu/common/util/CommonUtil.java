/*
 * Stateless helpers used across the app, reached through one lazily created shared instance: a
 * network check, an array emptiness test, an MD5 hex digest of a stream and a random pick from a
 * list.
 */
package com.zaltetor.chatbot.mihu.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Random;

import org.apache.commons.collections4.CollectionUtils;

public class CommonUtil {

    private static CommonUtil commonUtilInstance;

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static CommonUtil getInstance() {
        if(commonUtilInstance == null) {
            commonUtilInstance = new CommonUtil();
        }
        return commonUtilInstance;
    }

    /**
     * Returns false when the connectivity service is unavailable or no network is active, and true
     * only if the active network reports a connection.
     */
    public boolean isDeviceOnline(Context context) {
        boolean isConnected = false;
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if(cm != null) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            isConnected = activeNetwork != null && activeNetwork.isConnected();
        }
        return isConnected;
    }

    public boolean isArrayNotEmpty(Object[] objArr) {
        return objArr != null && objArr.length > 0;
    }

    /**
     * Reads the stream to its end so every byte passes through the digest, closes it, and returns
     * 32 lowercase hex characters, two per MD5 byte.
     */
    public String findCheckSum(InputStream inputStream) throws NoSuchAlgorithmException, IOException {
        MessageDigest md = MessageDigest.getInstance("MD5");

        try (DigestInputStream dis = new DigestInputStream(inputStream, md)) {
            while (dis.read() != -1);
            md = dis.getMessageDigest();
        }
        StringBuilder result = new StringBuilder();
        byte[] digest = md.digest();
        for (byte b : digest) {
            result.append(String.format("%02x", b));
        }
        return result.toString();
    }

    /**
     * Returns null for a null or empty list, otherwise the element at a uniformly random index.
     */
    public<T> T findRandomValueFromList(List<T> valuesList) {
        T randomValue = null;
        if(CollectionUtils.isNotEmpty(valuesList)) {
            Random random = new Random();
            randomValue = valuesList.get(random.nextInt(valuesList.size()));
        }
        return randomValue;
    }
}
