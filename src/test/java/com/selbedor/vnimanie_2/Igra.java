package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.database.Cursor;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app, walks its screens and runs its clock. */
public class Igra {

    public static MainActivity start() throws Exception {
        ekran = null;
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.waitStart(a);
        return a;
    }

    public static SharedPreferences sp(Activity a) {
        return a.getSharedPreferences(MainActivity.MOZG_SHTURM, 0);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs ms of the app's time; threads that sleep get real time too. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // the screen draws the exercise, as the display would
            View v = ekran == null ? null : ekran.getWindow().getDecorView();
            if (v != null && v.getWidth() > 0) v.draw(new android.graphics.Canvas(
                    android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        }
    }

    /** The exercise on the screen. */
    static Activity ekran;

    public static void menu(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    public static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.cm_lv);
    }

    /** Taps row n of the category or exercise list. */
    public static void row(Activity a, int n) {
        ListView lv = list(a);
        lv.getAdapter().getView(n, null, lv).findViewById(R.id.ll_click).performClick();
        idle();
    }

    /** Taps the tile of level uroven of exercise upr on the level map. */
    public static void tile(Activity a, int upr, int uroven) {
        ListView lv = list(a);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            ViewGroup ll = (ViewGroup) lv.getAdapter().getView(i, null, lv).findViewById(R.id.item_ur_ll);
            for (int j = 0; j < ll.getChildCount(); j++) {
                ElementView el = (ElementView) ll.getChildAt(j);
                if (el.uprajnenie == upr && el.uroven == uroven) {
                    el.performClick();
                    idle();
                    return;
                }
            }
        }
        throw new AssertionError("no tile " + upr + "/" + uroven);
    }

    public static DialogFragment dialog(Activity a) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
    }

    public static View dv(Activity a, int id) {
        return dialog(a).getDialog().findViewById(id);
    }

    public static void click(Activity a, int id) {
        dv(a, id).performClick();
        idle();
    }

    /** Opens level uroven of exercise upr in category kat from the exercise lists and presses start. */
    public static Activity upr(MainActivity a, int kat, int upr, int uroven) throws Exception {
        menu(a, R.id.nav_upr);
        row(a, kat);
        row(a, upr);
        tile(a, upr, uroven);
        click(a, R.id.dialog_btt);
        Intent i = shadowOf(a).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        ekran = Robolectric.buildActivity(c, i).setup().get();
        return ekran;
    }

    /** Reads a field of the game's state, as the player reads it off the screen. */
    @SuppressWarnings("unchecked")
    public static <T> T pole(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // the superclass may hold it
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    /** Runs the app's time until the condition holds, at most ms of real time. */
    public static void zhdat(java.util.function.BooleanSupplier c, long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && !c.getAsBoolean(); ) run(100);
        if (!c.getAsBoolean()) throw new AssertionError("timed out");
    }

    /**
     * Waits for the end-of-round dialog and checks it, the rewards and the statistics row; then
     * presses Done after a pass and Retry after a failure. The round started with a full tank and
     * no balance.
     */
    public static void konec(MainActivity m, Activity a, int kat, int upr, int ur, boolean pass) throws Exception {
        zhdat(() -> dialog(a) instanceof FragmentDialogEnd, 60000);
        assertEquals(a.getString(pass ? R.string.ur_proiden : R.string.ur_ne_proiden),
                ((TextView) dv(a, R.id.final_dialog_proiden)).getText().toString());
        Intent i = a.getIntent();
        int cena = i.getIntExtra("energy", 0);
        DatabaseConnector db = new DatabaseConnector(m);
        db.open();
        Cursor c = db.getStat(kat, upr);
        c.moveToPosition(ur);
        assertEquals(pass ? 1 : 0, c.getInt(c.getColumnIndex("proiden")));
        assertEquals(1, c.getInt(c.getColumnIndex("popitki")));
        db.close();
        if (pass) {
            assertEquals(i.getIntExtra("nagrada_tabl", 0), sp(m).getInt(MainActivity.BALANCE, 0));
            assertEquals(12 - cena + i.getIntExtra("nagrada_en", 0), sp(m).getInt(MainActivity.ENERGY, 0));
            click(a, R.id.final_dialog_btt2);
            assertTrue(a.isFinishing());
            assertEquals(1, sp(m).getInt("ads_mejstr", 0));
        } else {
            assertEquals(0, sp(m).getInt(MainActivity.BALANCE, 0));
            click(a, R.id.final_dialog_btt);
            assertEquals(12 - 2 * cena, sp(m).getInt(MainActivity.ENERGY, 0));
            assertFalse(a.isFinishing());
            db.open();
            c = db.getUrovniUpr(kat, upr);
            c.moveToPosition(ur);
            assertEquals(2, c.getInt(c.getColumnIndex("popitka")));
            db.close();
        }
    }

    /** Opens level ur of an exercise and starts it from the exercise list. */
    public static Activity uroven(MainActivity m, int kat, int upr, int ur) throws Exception {
        new DatabaseConnector(m).openKategor(kat);
        new DatabaseConnector(m).openUroven(kat, upr, ur);
        return upr(m, kat, upr, ur);
    }

    /** A tap at (x, y) on a view, as the finger gives it. */
    public static void tap(View v, float x, float y) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Plays until the end dialog: waits until the exercise takes input, then makes move number i. */
    public static void doKonca(Activity a, java.util.function.BooleanSupplier gotov, java.util.function.IntConsumer hod) throws Exception {
        for (int i = 0; ; i++) {
            zhdat(() -> gotov.getAsBoolean() || dialog(a) instanceof FragmentDialogEnd, 60000);
            if (dialog(a) instanceof FragmentDialogEnd) return;
            hod.accept(i);
            run(100);
        }
    }
}
