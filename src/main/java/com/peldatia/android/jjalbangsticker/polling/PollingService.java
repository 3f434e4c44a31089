/*
 * Started by the repeating alarm, this service sends a PollingRequest and then calls stopSelf. Its
 * finish listener takes the first item in the list. That item is shown as a notification only when
 * its toString differs from the last saved one and the current time falls within its display
 * window. The item's text is saved in default SharedPreferences only after it is shown, so an item
 * stays pending until it is both new and inside its window.
 */
package com.peldatia.android.jjalbangsticker.polling;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.peldatia.android.jjalbangsticker.MainActivity;
import com.peldatia.android.jjalbangsticker.R;
import com.peldatia.android.jjalbangsticker.json.object.polling.PollingData;
import com.peldatia.android.jjalbangsticker.json.request.BaseRequest;
import com.peldatia.android.jjalbangsticker.json.request.polling.PollingRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PollingService extends Service {
    /**
     * Also read by PollingRegisterService to pick the short debug alarm intervals.
     */
    public static final boolean DEBUG = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        Log.v(this.getClass().getName(), "알람 울림");
        poll();
        // stopSelf is called right after poll returns; the listener does not call it.
        stopSelf();

        super.onCreate();
    }

    private void poll() {
        PollingRequest pollingJSONParser = new PollingRequest(this);
        pollingJSONParser.setOnFinishedListener(new BaseRequest.OnFinishListener() {
            @Override
            public void onFinish(BaseRequest jsonParser) {
                // The cast holds because PollingRequest stores a PollingData as its result.
                PollingData pollingData = (PollingData) jsonParser.getResult();
                // Any missing level or an empty list ends the callback with no notification and no
                // saved state.
                if (pollingData == null || pollingData.result == null || pollingData.result.list == null
                        || pollingData.result.list.size() == 0) {
                    return;
                }

                PollingData.PollingResultInfo.PollingItemInfo newPollingData = pollingData.result.list.get(0);
                String newPollingDataInfo = newPollingData.toString();
                String lastPollingInfo = getLastPollingInfo();
                // The stored string is null before the first save, and TextUtils.equals treats
                // null as unequal to any item text, so the first item is always checked.
                if (!TextUtils.equals(newPollingDataInfo, lastPollingInfo)) {
                    // An item outside its window is not saved, so later polls check it again.
                    if (handlePollingItem(newPollingData))
                        putLastPollingInfo(newPollingDataInfo);
                }
            }
        });
        pollingJSONParser.send();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's default time zone. A null or unparsable string
     * returns defaultMills unchanged.
     */
    private long dateStringToMilliseconds(String dateTimeStr, long defaultMills) {
        long mills = defaultMills;
        if (dateTimeStr == null) // a missing date keeps the default
            return mills;

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        try {
            Date date = dateFormat.parse(dateTimeStr);
            mills = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return mills;
    }

    /** Notifies the item when now is inside its display window, and says whether it did. */
    private boolean handlePollingItem(PollingData.PollingResultInfo.PollingItemInfo item) {
        Log.v(this.getClass().getName(), "handlePollingItem");
        long curMills = System.currentTimeMillis();
        // A missing start becomes Long.MIN_VALUE and a missing end becomes Long.MAX_VALUE, so an
        // absent bound never excludes now; both bounds are inclusive.
        long startMills = dateStringToMilliseconds(item.displayStart, Long.MIN_VALUE);
        long endMills = dateStringToMilliseconds(item.displayEnd, Long.MAX_VALUE);

        if (startMills <= curMills && endMills >= curMills) {
            // 여기서 알림을 띄워요.

            Notification noti = createNotification(item.title, item.description);
            ((NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE)).notify(1818, noti);
            return true;
        }
        return false;
    }

    private String getLastPollingInfo() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Returns null when no item has been saved yet.
        return prefs.getString("lastPollingInfo", null);
    }

    private void putLastPollingInfo(String lastPollingInfo) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString("lastPollingInfo", lastPollingInfo);
        // commit writes synchronously before the service stops.
        edit.commit();
    }

    private PendingIntent createPendingIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        // Opening the notification starts MainActivity with showNotice set to true.
        intent.putExtra("showNotice", true);
        // FLAG_UPDATE_CURRENT reuses the existing PendingIntent for request code 0 and refreshes
        // its extras.
        return PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private Notification createNotification(String title, String contentText) {

        // setAutoCancel removes the notification when the user taps it.
        return new NotificationCompat.Builder(this).setContentTitle(title).setContentText(contentText)
                .setSmallIcon(R.drawable.ic_launcher).setAutoCancel(true).setContentIntent(createPendingIntent()).build();

    }

}
