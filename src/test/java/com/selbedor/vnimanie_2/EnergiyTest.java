/*
 * Drives energy through its shortage, refill and capacity dialogs, the limit on rewarded ads, and
 * timed regeneration by ServiceTabl. Most tests seed the MOZG_SHTURM preferences with energy,
 * capacity, balance, timer flag or timestamps, act through a dialog button, an activity method or
 * a service command, then read the preferences and header text back. service() builds ServiceTabl
 * and runs one start command on the test thread. Started services, alarms and notifications are
 * read from Robolectric shadows, so the chain from level start or header to service, alarm,
 * MyBroadReceiv and service again is followed step by step.
 */
package com.selbedor.vnimanie_2;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.selbedor.vnimanie_2.mishlenie.NazoviCvetActivity;
import com.selbedor.vnimanie_2.mishlenie.NazoviCvetTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import static com.selbedor.vnimanie_2.Igra.*;
import static com.selbedor.vnimanie_2.MainActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Energy: refill for balance, by rewarded ad, more capacity; regeneration by the service. */
@RunWith(RobolectricTestRunner.class)
public class EnergiyTest {

    @Test
    public void popolnenieZaBalansReklamuIEmkost() throws Exception {
        MainActivity a = start();
        // Energy 3 of capacity 12, balance 700, and the regeneration timer marked as running.
        sp(a).edit().putInt(MainActivity.ENERGY, 3).putInt(MainActivity.BALANCE, 700).putInt(MainActivity.ENERGY_IS_TIMER, 1).commit();
        a.findViewById(R.id.cm_btn_energi).performClick();
        idle();
        // The shortage dialog's first button leads to the refill dialog, where the first refill
        // costs 10.
        click(a, R.id.fr_nehv_btt1);
        assertEquals("10", text(dv(a, R.id.fr_en_tv_summ)));
        click(a, R.id.fr_en_btt1);
        // The refill tops up to the capacity of 12.
        assertEquals(12, sp(a).getInt(MainActivity.ENERGY, 0));
        // 700 - 10 = 690.
        assertEquals(690, sp(a).getInt(MainActivity.BALANCE, 0));
        // A full tank needs no timer, so the flag is cleared.
        assertEquals(0, sp(a).getInt(MainActivity.ENERGY_IS_TIMER, 1));
        assertEquals("12/12", text(a.findViewById(R.id.cm_tv_energi)));
        // the next refill costs 30; the rewarded ad gives a third of capacity
        sp(a).edit().putInt(MainActivity.ENERGY, 3).commit();
        a.onDialogNeHvataet(2);
        idle();
        assertEquals("30", text(dv(a, R.id.fr_en_tv_summ)));
        click(a, R.id.fr_en_btt2);
        // A third of capacity 12 is 4, so energy goes from 3 to 7.
        assertEquals(7, sp(a).getInt(MainActivity.ENERGY, 0));
        assertEquals(5, sp(a).getInt(MainActivity.ADS_NAGR, 0));
        assertEquals("7/12", text(a.findViewById(R.id.cm_tv_energi)));
        // more capacity
        a.onDialogNeHvataet(2);
        idle();
        click(a, R.id.fr_en_btt3);
        assertTrue(dialog(a) instanceof FragmentDialogPoplnEm);
        click(a, R.id.fr_em_btn1);
        // Capacity rises by one unit, from 12 to 13.
        assertEquals(13, sp(a).getInt(MainActivity.ENERGY_EMK, 0));
        // 690 - 90 = 600 is taken for one unit of capacity at this point.
        assertEquals(90, sp(a).getInt(MainActivity.BALANCE, 0));
        // a full tank offers capacity only; a short balance leads to the shortage dialog
        sp(a).edit().putInt(MainActivity.ENERGY, 13).commit();
        a.onDialogNeHvataet(2);
        idle();
        // Energy 13 equals capacity 13, so the shortage dialog reports the tank as full.
        assertEquals(a.getString(R.string.en_max), text(dv(a, R.id.fr_nehv_tv1)));
        click(a, R.id.fr_nehv_btt1);
        click(a, R.id.fr_em_btn1);
        // A balance of 90 is short of the capacity price, so the shortage dialog comes back and
        // capacity stays at 13.
        assertTrue(dialog(a) instanceof FragmentDialogNeHvataet);
        assertEquals(13, sp(a).getInt(MainActivity.ENERGY_EMK, 0));
    }

    @Test
    public void reklamaNeBolsheShestiRazVDvenadtsatChasov() throws Exception {
        MainActivity a = start();
        for (int i = 0; i < 6; i++) {
            sp(a).edit().putInt(MainActivity.ENERGY, 0).commit();
            a.onDialogNeHvataet(5);
            idle();
            // Each reward on an empty tank gives 4, a third of capacity 12.
            assertEquals(4, sp(a).getInt(MainActivity.ENERGY, 0));
        }
        // After six rewards uslAdsVozn turns off.
        assertFalse(a.uslAdsVozn);
        sp(a).edit().putInt(MainActivity.ENERGY, 0).commit();
        a.onDialogNeHvataet(5);
        // A seventh call leaves energy at 0.
        assertEquals(0, sp(a).getInt(MainActivity.ENERGY, 0));
        // 12 hours after the first reward of the batch the views come back
        sp(a).edit().putInt(MainActivity.LAST_ADS_HOUR, sp(a).getInt(MainActivity.LAST_ADS_HOUR, 0) - 12).commit();
        // zagr re-reads the preferences and turns uslAdsVozn back on.
        a.zagr();
        assertTrue(a.uslAdsVozn);
    }

    static ServiceTabl service(Intent i) {
        // Builds the service with intent i, calls onStartCommand once with flags 0 and start id 1,
        // and returns the instance, so the command finishes before the next line.
        return Robolectric.buildService(ServiceTabl.class, i).create().startCommand(0, 1).get();
    }

    @Test
    public void vosstanovlenieEnergiiPoBudilniku() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = app.getSharedPreferences(MainActivity.MOZG_SHTURM, 0);
        // Two units short of capacity 12.
        sp.edit().putInt(MainActivity.ENERGY, 10).putInt(MainActivity.ENERGY_EMK, 12).commit();
        long now = System.currentTimeMillis();
        // A plain start intent sets the timer flag and schedules the first alarm.
        service(new Intent(app, ServiceTabl.class));
        assertEquals(1, sp.getInt(MainActivity.ENERGY_IS_TIMER, 0));
        ShadowAlarmManager am = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
        // six hours over the capacity: one unit every 30 minutes
        assertEquals(1800000, alarm.triggerAtTime - now, 2000);
        // the alarm's broadcast goes to the receiver, which hands it to the service
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        // The receiver answers the fired alarm by starting the service with TIMEOUT_ADD_ACTION.
        new MyBroadReceiv().onReceive(app, fired);
        Intent next = shadowOf(app).getNextStartedService();
        assertEquals(Constans.ACTION.TIMEOUT_ADD_ACTION, next.getAction());
        service(next);
        // Each TIMEOUT_ADD_ACTION credits one unit: 10 to 11, then 11 to 12.
        assertEquals(11, sp.getInt(MainActivity.ENERGY, 0));
        service(next);
        assertEquals(12, sp.getInt(MainActivity.ENERGY, 0));
        // Reaching capacity clears the flag and posts notification 1 with the text
        // en_vostanovlena.
        assertEquals(0, sp.getInt(MainActivity.ENERGY_IS_TIMER, 1));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.en_vostanovlena),
                shadowOf(shadowOf(nm).getNotification(1)).getContentText().toString());
    }

    /** Stores c as the start of the unit in progress, as the service does. */
    static void metka(MainActivity a, Calendar c) {
        // Only year, day of year, hour and minute are stored, so seconds of c are lost.
        sp(a).edit().putInt(MainActivity.LAST_EN_YEAR, c.get(Calendar.YEAR)).putInt(MainActivity.LAST_EN_DAY, c.get(Calendar.DAY_OF_YEAR))
                .putInt(MainActivity.LAST_EN_HOUR, c.get(Calendar.HOUR_OF_DAY)).putInt(MainActivity.LAST_EN_MIN, c.get(Calendar.MINUTE)).commit();
    }

    @Test
    public void otschetVShapkeIZachetProshedshegoVremeni() throws Exception {
        MainActivity a = start();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, -10);
        sp(a).edit().putInt(MainActivity.ENERGY, 5).commit();
        metka(a, c);
        a.obnovitBal();
        // Energy 5, unit started 10 minutes ago: 30 - 10 leaves 20 minutes in the header.
        assertEquals("20 min", text(a.findViewById(R.id.cm_tv_time)));
        // 65 minutes passed: the header asks the service to credit two units
        c.add(Calendar.MINUTE, -55);
        metka(a, c);
        // Drains the queue of started services, so the next read returns only what obnovitBal
        // starts.
        while (shadowOf(a).getNextStartedService() != null) { }
        a.obnovitBal();
        Intent control = shadowOf(a).getNextStartedService();
        assertEquals(Constans.ACTION.TIMEOUT_CONTROL_ACTION, control.getAction());
        service(control);
        // 65 minutes is two whole 30-minute units: 5 + 2 = 7.
        assertEquals(7, sp(a).getInt(MainActivity.ENERGY, 0));
        // a whole tank's time credits capacity
        c.add(Calendar.HOUR_OF_DAY, -7);
        // The unit now started 7 h 45 min ago, 465 minutes or 15 units, more than the 5 still
        // missing.
        metka(a, c);
        // A boot-completed intent also makes the service credit elapsed time.
        service(new Intent(Intent.ACTION_BOOT_COMPLETED).setClass(a, ServiceTabl.class));
        // 7 + 15 is capped at capacity 12, and the timer flag is cleared.
        assertEquals(12, sp(a).getInt(MainActivity.ENERGY, 0));
        assertEquals(0, sp(a).getInt(MainActivity.ENERGY_IS_TIMER, 1));
    }

    /** A reward that fills the tank while the timer runs stops the timer, so the next level's start sets a new alarm. */
    @Test
    public void nagradaDoPolnogoBakaOstanavlivaetTaimer() throws Exception {
        MainActivity m = start();
        // Opens and starts level 3 of exercise 0 in category 0; the start costs 2, leaving 10.
        NazoviCvetActivity a = (NazoviCvetActivity) uroven(m, 0, 0, 3);
        // Runs the service start that the level start queued, which starts the timer.
        service(shadowOf(m).getNextStartedService());
        service(new Intent(m, ServiceTabl.class).setAction(Constans.ACTION.TIMEOUT_ADD_ACTION));
        // One credited unit: 10 + 1 = 11.
        assertEquals(11, sp(m).getInt(MainActivity.ENERGY, 0));
        NazoviCvetTest.hodi(a, false);
        zhdat(() -> dialog(a) instanceof FragmentDialogEnd, 60000);
        // The round's reward brings 11 to 12.
        assertEquals(12, sp(m).getInt(MainActivity.ENERGY, 0));
        click(a, R.id.final_dialog_btt2);
        while (shadowOf(m).getNextStartedService() != null) { }
        long now = System.currentTimeMillis();
        // A new start costs 2 again, so energy drops to 10 (checked below).
        upr(m, 0, 0, 3);
        Intent si = shadowOf(m).getNextStartedService();
        assertNotNull(si);
        service(si);
        ShadowAlarmManager am = shadowOf((AlarmManager) m.getSystemService(Context.ALARM_SERVICE));
        // The alarm lies a full 30 minutes after this start, not at the old timer's deadline.
        assertTrue(am.getNextScheduledAlarm().triggerAtTime >= now + 1800000);
        assertEquals(10, sp(m).getInt(MainActivity.ENERGY, 0));
        m.obnovitBal();
        // The header shows the whole unit still to come.
        assertEquals("30 min", text(m.findViewById(R.id.cm_tv_time)));
    }
}
