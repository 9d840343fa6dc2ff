package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.robolectric.Robolectric;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: starts the app, walks its screens and runs its clock. */
class Igra {

    static MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.waitStart(a);
        return a;
    }

    static SharedPreferences sp(Activity a) {
        return a.getSharedPreferences(MainActivity.MOZG_SHTURM, 0);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs ms of the app's time; threads that sleep get real time too. */
    static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void menu(MainActivity a, int id) {
        ((NavigationView) a.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.cm_lv);
    }

    /** Taps row n of the category or exercise list. */
    static void row(Activity a, int n) {
        ListView lv = list(a);
        lv.getAdapter().getView(n, null, lv).findViewById(R.id.ll_click).performClick();
        idle();
    }

    /** Taps the tile of level uroven of exercise upr on the level map. */
    static void tile(Activity a, int upr, int uroven) {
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

    static DialogFragment dialog(Activity a) {
        return (DialogFragment) a.getFragmentManager().findFragmentByTag("dialog");
    }

    static View dv(Activity a, int id) {
        return dialog(a).getDialog().findViewById(id);
    }

    static void click(Activity a, int id) {
        dv(a, id).performClick();
        idle();
    }

    /** Opens level uroven of exercise upr in category kat from the exercise lists and presses start. */
    static Activity upr(MainActivity a, int kat, int upr, int uroven) throws Exception {
        menu(a, R.id.nav_upr);
        row(a, kat);
        row(a, upr);
        tile(a, upr, uroven);
        click(a, R.id.dialog_btt);
        Intent i = shadowOf(a).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup().get();
    }
}
