/*
 * Holds app-wide constants (the API host, the log tag and a list of other apps' package names) and
 * small helpers for verbose logging and for reading the device's language code.
 */
package com.peldatia.android.jjalbangsticker;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Cons {

    public static final String HOST = "http://api.jjalbang.example";
    public static final String TAG = "showme";
    public static final boolean DEBUG = false;
    /**
     * Filled once by the static block below, in a fixed order.
     */
    public static final List<String> sShareableList = new ArrayList<String>();

    static {
        sShareableList.add("com.kakao.talk");
        sShareableList.add("com.kakao.story");
        sShareableList.add("jp.naver.line.android");
        sShareableList.add("com.nhn.android.band");
        sShareableList.add("com.nhn.android.navercafe");
        sShareableList.add("com.facebook.katana");
        sShareableList.add("com.twitter.android");
    }

    public static void log(String text) {
        Log.v(TAG, text);
    }

    /**
     * Returns the locale's language code cut to two letters, so a three-letter code keeps only its
     * first two. MainActivity compares the result with "ko".
     */
    public static String getDeviceLangauge(Context context) {
        String deviceLang = context.getResources().getConfiguration().locale.getLanguage();
        if (deviceLang.length() > 2) {
            deviceLang = deviceLang.substring(0, 2);
        }
        return deviceLang;
    }
}
