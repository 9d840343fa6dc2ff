/*
 * Walks through the hint overlays shown on the first levels of nine exercise pairs by tapping each
 * overlay's first child until none is visible. podskazka checks the ids in PODSKAZKI in order and
 * returns the first one found and visible, or null. After the walkthrough, the keypad must be
 * visible again on screens that have one.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;
import static org.junit.Assert.*;

/** The walkthroughs of the first levels: each tap on the hint goes on, the last one starts the round. */
@RunWith(RobolectricTestRunner.class)
public class PodskazkiTest {

    /**
     * When two of these are visible, podskazka returns the one listed first.
     */
    static final int[] PODSKAZKI = {R.id.activity_nazovi_rl_podskaz, R.id.act_naiCvet_rl_podskaz, R.id.act_naris_rl_podskaz,
            R.id.sledi_za_str_rl_podskaz, R.id.act_muha_rl_podskaz, R.id.zapomni_fig_rl_podskaz, R.id.matr_rl_podskaz, R.id.traekt_rl_podskaz};

    static View podskazka(Activity a) {
        for (int id : PODSKAZKI) {
            View v = a.findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) return v;
        }
        return null;
    }

    @Test
    public void vsePodskazkiProhodyatsya() throws Exception {
        int[][] uprajneniya = {{0, 0}, {0, 1}, {0, 2}, {0, 3}, {1, 1}, {1, 2}, {2, 0}, {2, 1}, {2, 2}};
        for (int[] u : uprajneniya) {
            MainActivity m = start();
            sp(m).edit().putInt(MainActivity.ENERGY, 12).commit();
            Activity a = uroven(m, u[0], u[1], 0);
            // Waits up to 60000 ms for an overlay to appear before tapping.
            zhdat(() -> podskazka(a) != null, 60000);
            // At most 20 taps, each followed by 2000 ms of running, so a walkthrough that never
            // ends fails the assertion below instead of looping.
            for (int t = 0; t < 20 && podskazka(a) != null; t++) {
                ((ViewGroup) podskazka(a)).getChildAt(0).performClick();
                run(2000);
            }
            // The message "group/exercise", for example "1/2", names the failing pair.
            assertNull(u[0] + "/" + u[1], podskazka(a));
            // the round is answered on the keypad, which the walkthrough hid
            View klaviatura = a.findViewById(R.id.nazCvet_fr_klav);
            if (klaviatura != null) assertEquals(u[0] + "/" + u[1], View.VISIBLE, klaviatura.getVisibility());
        }
    }
}
