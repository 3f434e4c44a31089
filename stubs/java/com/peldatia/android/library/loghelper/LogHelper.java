/*
 * Stand-in for the maker's log-mailing library. On a device the log is read with logcat; this
 * project's host is Robolectric, whose log buffer is ShadowLog, so the lines are read from there.
 * send() starts an e-mail intent to the given address holding the log lines of the given tag.
 */
package com.peldatia.android.library.loghelper;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The log is read from ShadowLog by reflection, and any reflection failure puts the error text
 * into the mail body instead. A time prefix appears only when a time source is set.
 */
public class LogHelper {
    private Context mContext;
    private String mAddress;
    private String mTag;

    public LogHelper(Context context, String address, String tag) {
        mContext = context;
        mAddress = address;
        mTag = tag;
    }

    public void send() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mAddress});
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getPackageName() + " log");
        intent.putExtra(Intent.EXTRA_TEXT, readLog());
        mContext.startActivity(intent);
    }

    private String readLog() {
        StringBuilder log = new StringBuilder();
        try {
            Class<?> shadowLog = Class.forName("org.robolectric.shadows.ShadowLog");
            List<?> items = (List<?>) shadowLog.getMethod("getLogsForTag", String.class).invoke(null, mTag);
            for (Object item : items) {
                Object time = item.getClass().getField("timeString").get(item); // null unless a time source is set
                Field msg = item.getClass().getField("msg");
                if (time != null)
                    log.append(time).append(' ');
                log.append(mTag).append(": ").append(msg.get(item)).append('\n');
            }
        } catch (ReflectiveOperationException e) {
            log.append("log unavailable: ").append(e);
        }
        return log.toString();
    }
}
