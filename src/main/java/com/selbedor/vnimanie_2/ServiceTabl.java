/*
 * Refills an energy counter kept in shared preferences, one unit at a time, until it reaches the
 * stored capacity. Each start checks the intent action. A boot or control action credits the units
 * earned since the last recorded alarm time. The add action, which zasec's alarm carries, adds one
 * unit and then either arms the next alarm or posts a notification when full. Any other start arms
 * an alarm only if none is flagged as running. zasec arms the alarm and stamps the time and
 * running flag, and the service stops itself after every start.
 */
package com.selbedor.vnimanie_2;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import java.util.Calendar;

public class ServiceTabl extends Service {

    private static final String TAG = "myLogs";

    SharedPreferences sp;
    AlarmManager alarmManager;

    /**
     * Preference file name and keys; the LAST_EN_* values hold the wall-clock time at which zasec
     * last armed an alarm.
     */
    public static final String MOZG_SHTURM = "mozg_shturm"; //для sp
    public static final String LAST_EN_YEAR = "last_en_year"; //для sp
    public static final String LAST_EN_DAY =  "last_en_day";
    public static final String LAST_EN_HOUR =  "last_en_hour";
    public static final String LAST_EN_MIN =  "last_en_min";

    public static final String ENERGY_EMK  = "energy_emk";
    public static final String ENERGY  = "energy";

    public static final String ENERGY_IS_TIMER  = "energy_is_timer"; //1 - если таймер запущен, 0 если не запущен

    public static final String BALANCE = "balance";

    /**
     * Returning null means the service can only be started, not bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public ServiceTabl() {
        super();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        sp = getSharedPreferences(MOZG_SHTURM, MODE_PRIVATE);
        alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");

        int en = 0;              //объявление

        // Capacity must already be stored as a positive value, since the delay divides by it. The
        // full refill of 21,600,000 ms (six hours) is split evenly, so with a capacity of 10 each
        // unit takes 2,160,000 ms, or 36 minutes.
        int en_max = sp.getInt(ENERGY_EMK,0);
        int en_now = sp.getInt(ENERGY,0);
        long delay = 21600000/en_max;
        if (en_now >= en_max) {  //Если энергия полная
            stopSelf(startId);
            // 1 is the value of START_STICKY.
            return 1;
        }
        else { //Если энергия неполная
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int days = c.get(Calendar.DAY_OF_YEAR);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int min = c.get(Calendar.MINUTE);;

            if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()) || "com.selbedor.vnimanie_2.action.TIMEOUT_CONTROL".equals(intent.getAction())) { //если требуется контроль

                if(sp.contains(LAST_EN_YEAR)) {
                    int last_en_year = sp.getInt(LAST_EN_YEAR, 0);
                    int last_en_days = sp.getInt(LAST_EN_DAY, 0);
                    int last_en_hour = sp.getInt(LAST_EN_HOUR, 0);
                    int last_en_min = sp.getInt(LAST_EN_MIN, 0);
                    // Minutes since the stamp, counting every year as 365 days; for example, a
                    // stamp at 10:20 and a current time of 11:50 on the same day give 90.
                    int minut = ((year-last_en_year)*365+(days-last_en_days))*24*60+(hour-last_en_hour)*60+(min-last_en_min);

                    // Per-unit minutes matching delay, truncated: capacity 10 gives 36, so 90
                    // minutes credit 2 units. The part of the interval short of a whole unit is
                    // dropped, because zasec stamps the current time.
                    int more_en_timer = 360/en_max;
                    int more_en = minut/more_en_timer;

                    if (more_en>=en_max) { //если вернули полную энергию
                        SharedPreferences.Editor et = sp.edit();
                        et.putInt(ENERGY, en_max);
                        et.putInt(ENERGY_IS_TIMER,0);
                        et.commit();
                    }
                    else if (more_en>0) { //если вернули неполную энергию
                        en = en_now + more_en;
                        if(en >= en_max) {  //если восстановили полную энергию во время отключения устройства
                            SharedPreferences.Editor et = sp.edit();
                            et.putInt(ENERGY, en_max);
                            et.putInt(ENERGY_IS_TIMER,0);
                            et.commit();
                        }
                        else { //если восстановили неполную энергию
                            SharedPreferences.Editor etc = sp.edit();
                            etc.putInt(ENERGY, en);
                            etc.commit();
                            zasec(year, days, hour, min, delay);
                        }
                    }
                    else {
                        // Less than one unit has elapsed, so the alarm is re-armed for a full
                        // delay and the stamp moves to now.
                        zasec(year, days, hour, min, delay);
                    }
                }
                else {
                    zasec(year, days, hour, min, delay);
                }
            }
            else if ("com.selbedor.vnimanie_2.action.TIMEOUT_ADD".equals(intent.getAction())) { //если восстановлена одна единица
                // Each add action credits exactly one unit; the full-energy check at the top has
                // already returned if the counter was at capacity.
                SharedPreferences.Editor et = sp.edit();
                en = en_now + 1;
                et.putInt(ENERGY, en);
                et.commit();

                if(en<en_max) {
                    zasec(year, days, hour, min, delay);
                }
                else {
                    SharedPreferences.Editor etc = sp.edit();
                    etc.putInt(ENERGY_IS_TIMER,0);
                    etc.commit();

                    //если восстановили полную энергию
                    // отображение уведомления
                    NotificationCompat.Builder builder =
                            new NotificationCompat.Builder(this)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle(getResources().getString(R.string.app_name))
                                    .setContentText(getResources().getString(R.string.en_vostanovlena))
                                    .setAutoCancel(true);

                    // результирующий интент
                    Intent resultIntent = new Intent(this, MainActivity.class);
                    // запаковываем результирующий интент в PendingIntent
                    TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
                    // Builds the back stack from MainActivity's declared parent, so Back from the
                    // opened activity leads to that parent.
                    stackBuilder.addParentStack(MainActivity.class);
                    stackBuilder.addNextIntent(resultIntent);
                    PendingIntent resultPendingIntent =
                            stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(resultPendingIntent);
                    // The fixed id 1 means a newer full-energy notification replaces one still
                    // shown.
                    NotificationManager notMgr =
                            (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                    // Отображаем уведомление.
                    notMgr.notify(1, builder.build());
                }
            }
            else {    //проверка, следует ли запускать таймер, зависит от предыдущиз запусков
                // A flag of 1 means an alarm counts as pending, so nothing is armed; a missing
                // flag is treated as not running.
                if(sp.contains(ENERGY_IS_TIMER)) {
                    if(sp.getInt(ENERGY_IS_TIMER,0)==0) {  //если таймер не запущен
                        zasec(year, days, hour, min, delay);
                    }
                }
                else {  //если не установлено значение на то, запущен ли таймер
                    zasec(year, days, hour, min, delay);
                }
            }

            stopSelf(startId);
            return 1;
        }


    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT yields an equal PendingIntent each time, so
     * AlarmManager replaces any pending energy alarm instead of adding a second one. The stamp
     * written here is the point the control branch measures elapsed minutes from.
     */
    public void zasec(int year, int days, int hour, int min, long delay) {
        Intent alarmIntent = new Intent(this, MyBroadReceiv.class);
        alarmIntent.setAction("com.selbedor.vnimanie_2.action.TIMEOUT_ADD");

        PendingIntent intentAlarm = PendingIntent.getBroadcast(this, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+delay, intentAlarm);
        Log.d(TAG, "onStartCommand zasec");

        SharedPreferences.Editor et2 = sp.edit();
        et2.putInt(LAST_EN_YEAR, year);  //запись значения таймера на бэкграунд
        et2.putInt(LAST_EN_DAY, days);
        et2.putInt(LAST_EN_HOUR, hour);
        et2.putInt(LAST_EN_MIN, min);
        et2.putInt(ENERGY_IS_TIMER,1);
        et2.commit();
    }

}
