/*
 * Starts, registers the daily polling alarm when the device language is "ko", and then stops
 * itself. The alarm repeatedly starts PollingService through a PendingIntent. Any earlier alarm
 * with the same PendingIntent is cancelled first, so running this service several times still
 * leaves one schedule.
 */
package com.peldatia.android.jjalbangsticker.polling;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.text.TextUtils;

import com.peldatia.android.jjalbangsticker.Cons;

/**
 * 한국어 기기에서 폴링 알람을 등록하고 바로 종료되는 서비스.
 */
public class PollingRegisterService extends Service {

    /**
     * Normal schedule: the first poll comes 60,000 ms (one minute) after registration, and later
     * polls come every 86,400,000 ms (24 hours).
     */
    private static final long TRIGGER_AT_MILLS = 1000 * 60;
    private static final long INTERVAL_MILLS = 1000 * 60 * 60 * 24;
    /**
     * Debug schedule, chosen when PollingService.DEBUG is true: the first poll comes after 1 s and
     * later polls every 3 s.
     */
    private static final long DEBUG_TRIGGER_AT_MILLS = 1000;
    private static final long DEBUG_INTERVAL_MILLS = 3000;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (TextUtils.equals(Cons.getDeviceLangauge(this), "ko")) {
            registerAlarmManager();
        }
        // stopSelf runs whether or not the alarm was registered, so on other languages the service
        // does nothing else.
        stopSelf();

        super.onCreate();
    }

    private void registerAlarmManager() {
        Intent intent = new Intent(this, PollingService.class);
        // Request code 0 with the same target Intent yields a matching PendingIntent each time,
        // which lets the cancel below remove an earlier registration.
        PendingIntent pIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // 기존 중복되서 안걸리게 하기 위해 한번 지워줌.
        alarmManager.cancel(pIntent);

        long triggerAtMills = PollingService.DEBUG ? DEBUG_TRIGGER_AT_MILLS : TRIGGER_AT_MILLS;
        long intervalMills = PollingService.DEBUG ? DEBUG_INTERVAL_MILLS : INTERVAL_MILLS;

        // 하루 간격으로 반복되는 알람을 등록해요
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + triggerAtMills, intervalMills, pIntent);
    }

}
