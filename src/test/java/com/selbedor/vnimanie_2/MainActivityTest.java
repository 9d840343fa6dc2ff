/*
 * Walks the main screen with Igra's helpers: first start, the category list, the level map, the
 * exercise lists, buying categories, statistics and levels, and the level dialog that starts an
 * exercise. Each test builds a fresh MainActivity, taps list rows, map tiles and dialog buttons,
 * and checks titles, adapter counts, the dialog under the "dialog" tag, header text and the
 * preferences. Robolectric only records started activities and services, so launching a level is
 * checked through the intent and its extras, not by running the exercise.
 */
package com.selbedor.vnimanie_2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.selbedor.vnimanie_2.Igra.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: start, level map, exercise lists, unlocking, the level dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    public static String text(View v) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) v).getText().toString();
    }

    @Test
    public void perviZapuskPokazivaetGlavniEkran() throws Exception {
        MainActivity a = start();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cm_ekran).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cm_zastavka).getVisibility());
        // A fresh install shows balance 0, a full tank of 12, "max" in place of a countdown, and
        // three categories.
        assertEquals("0", text(a.findViewById(R.id.cm_tv_tabl)));
        assertEquals("12/12", text(a.findViewById(R.id.cm_tv_energi)));
        assertEquals("max", text(a.findViewById(R.id.cm_tv_time)));
        assertEquals(3, list(a).getAdapter().getCount());
    }

    /** The first-run seeding goes on while the player leaves the app and returns, and ends while it is away. */
    @Test
    public void perviZapuskSVihodom() throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.MOZG_SHTURM, 0);
        // mLock is a private field of the preferences implementation; getDeclaredField throws if
        // it is named differently.
        java.lang.reflect.Field f = sp.getClass().getDeclaredField("mLock");
        f.setAccessible(true);
        ActivityController<MainActivity> c;
        // a slow device: the seeding thread waits to store its result until the player is away
        synchronized (f.get(sp)) {
            c = Robolectric.buildActivity(MainActivity.class).setup();
            c.pause().resume();
            menu(c.get(), R.id.nav_upr);
            // The seeding has not stored its result yet, so the splash cm_zastavka is still
            // showing after the menu tap.
            assertEquals(View.VISIBLE, c.get().findViewById(R.id.cm_zastavka).getVisibility());
            c.pause().stop().saveInstanceState(new android.os.Bundle());
        }
        MainActivity a = c.get();
        // Polls for up to about 30 s while the activity is stopped and the lock is released, until
        // the seeding sets start.
        for (int i = 0; i < 600 && !a.start; i++) {
            Thread.sleep(50);
            idle();
        }
        // Coming back must show the main content and a working energy button, not the splash.
        c.start().resume();
        idle();
        assertEquals(View.VISIBLE, a.findViewById(R.id.cm_ekran).getVisibility());
        assertEquals(3, list(a).getAdapter().getCount());
        a.findViewById(R.id.cm_btn_energi).performClick();
        idle();
        assertTrue(dialog(a) instanceof FragmentDialogNeHvataet);
    }

    @Test
    public void kartaUrovneiSPodskazkoi() throws Exception {
        MainActivity a = start();
        row(a, 0);
        // Row 0 opens the level map of the first category.
        assertEquals("Гибкость мышления", a.getTitle().toString());
        // 4 exercises x 100 levels = 16 blocks of 25 cells, 10 list rows each
        assertEquals(160, list(a).getAdapter().getCount());
        // The first visit shows the tip, and pressing its button stores PODSKAZ1.
        assertTrue(dialog(a) instanceof FragmentDialogPodskaz1);
        click(a, R.id.podskaz1_btt);
        assertTrue(sp(a).contains(MainActivity.PODSKAZ1));
        // the open first cell starts its level, a locked one offers to open it
        tile(a, 0, 0);
        assertTrue(dialog(a) instanceof FragmentDialog);
        assertEquals("Назови цвет", text(dv(a, R.id.dialog_tv_upr)));
        tile(a, 1, 0);
        assertTrue(dialog(a) instanceof FragmentDialogOtkrit);
        a.onBackPressed();
        idle();
        // Back returns from the map to the three-category list.
        assertEquals(3, list(a).getAdapter().getCount());
        row(a, 0);
        // A second visit does not show the tip again.
        assertFalse(dialog(a) != null && dialog(a).isAdded() && dialog(a) instanceof FragmentDialogPodskaz1);
    }

    @Test
    public void spiskiUprajneniyINazad() throws Exception {
        MainActivity a = start();
        menu(a, R.id.nav_upr);
        assertEquals("Упражнения", a.getTitle().toString());
        row(a, 0);
        assertEquals(4, list(a).getAdapter().getCount());
        row(a, 1);
        assertEquals("Найди совпадения", a.getTitle().toString());
        // The exercise's level list has one row for each entry of Matrica.matrica100.
        assertEquals(Matrica.matrica100.length, list(a).getAdapter().getCount());
        a.onBackPressed();
        idle();
        assertEquals("Гибкость мышления", a.getTitle().toString());
        assertEquals(4, list(a).getAdapter().getCount());
        a.onBackPressed();
        idle();
        assertEquals("Упражнения", a.getTitle().toString());
        assertEquals(3, list(a).getAdapter().getCount());
    }

    @Test
    public void otkritieKategoriiStatistikiIUrovnya() throws Exception {
        MainActivity a = start();
        // short balance: the unlock dialog leads to the shortage dialog
        row(a, 1);
        assertTrue(dialog(a) instanceof FragmentDialogOtkrit);
        click(a, R.id.fr_otkr_btt1);
        assertTrue(dialog(a) instanceof FragmentDialogNeHvataet);
        assertEquals(a.getString(R.string.nedostat_vit), text(dv(a, R.id.fr_nehv_tv1)));
        // Gives enough balance for the category price of 200.
        sp(a).edit().putInt(MainActivity.BALANCE, 1000).commit();
        row(a, 1);
        assertEquals("200", text(dv(a, R.id.fr_otkr_tv_summ)));
        click(a, R.id.fr_otkr_btt1);
        // 1000 - 200 = 800, also shown in the header.
        assertEquals(800, sp(a).getInt(MainActivity.BALANCE, 0));
        assertEquals("800", text(a.findViewById(R.id.cm_tv_tabl)));
        row(a, 1);
        assertEquals("Концентрация внимания", a.getTitle().toString());
        // the statistics of category 2 cost its price_stat, 400
        menu(a, R.id.nav_stat);
        row(a, 2);
        assertEquals("400", text(dv(a, R.id.fr_otkr_tv_summ)));
        click(a, R.id.fr_otkr_btt1);
        // 800 - 400 = 400.
        assertEquals(400, sp(a).getInt(MainActivity.BALANCE, 0));
        row(a, 2);
        assertEquals(3, list(a).getAdapter().getCount());
        // a locked level: mode 2 of the unlock dialog
        menu(a, R.id.nav_upr);
        row(a, 0);
        row(a, 0);
        tile(a, 0, 1);
        assertTrue(dialog(a) instanceof FragmentDialogOtkrit);
        click(a, R.id.fr_otkr_btt1);
        // 400 - 398 shows that opening level 1 costs 2.
        assertEquals(398, sp(a).getInt(MainActivity.BALANCE, 0));
        tile(a, 0, 1);
        assertTrue(dialog(a) instanceof FragmentDialog);
    }

    @Test
    public void dialogUrovnyaZapuskaetUprajnenie() throws Exception {
        MainActivity a = start();
        menu(a, R.id.nav_upr);
        row(a, 0);
        row(a, 0);
        tile(a, 0, 0);
        assertEquals("Назови цвет", text(dv(a, R.id.dialog_tv_upr)));
        assertEquals(a.getResources().getStringArray(R.array.koment_mishlen_naz_cvet)[0], text(dv(a, R.id.dialog_tv_cel)));
        assertEquals("9", text(dv(a, R.id.dialog_tv_param1_znach)));
        // The button text carries the start cost of 2.
        assertEquals("2  старт", text(dv(a, R.id.dialog_tv_butt)));
        click(a, R.id.dialog_btt);
        // Starting takes 2 from the full 12.
        assertEquals(10, sp(a).getInt(MainActivity.ENERGY, 0));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(com.selbedor.vnimanie_2.mishlenie.NazoviCvetActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(0, i.getIntExtra("uroven", -1));
        assertEquals(1, i.getIntExtra("popitka", -1));
        assertEquals(2, i.getIntExtra("energy", -1));
        assertTrue(i.getIntExtra("time", 0) > 0);
        // Starting a level also starts a service.
        assertNotNull(shadowOf(a).getNextStartedService());
        // short energy leads to the shortage dialog, and its button to the refill
        sp(a).edit().putInt(MainActivity.ENERGY, 1).commit();
        // With energy 1, below the cost of 2, no activity starts and the shortage dialog opens.
        tile(a, 0, 0);
        click(a, R.id.dialog_btt);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(dialog(a) instanceof FragmentDialogNeHvataet);
        assertEquals(a.getString(R.string.nedostat_en), text(dv(a, R.id.fr_nehv_tv1)));
        click(a, R.id.fr_nehv_btt1);
        assertTrue(dialog(a) instanceof FragmentDialogPoplnEn);
    }
}
