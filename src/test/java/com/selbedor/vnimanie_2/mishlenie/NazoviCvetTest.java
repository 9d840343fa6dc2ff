/*
 * Plays the colour-naming exercise on its colour keypad and checks the end and statistics dialogs,
 * a first-slide indicator and the word keyboards' colours. nazhat finds a key by matching each
 * button's ColorDrawable colour to a resource colour, not by the key's position. hodi waits for
 * focus before each of nine answers and reads the expected colour index from the current slide's
 * otvet at korrOtvet. The oshibka test calls hodi again after Retry, so the same activity must
 * accept a new round.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.FragmentDialogStat;
import com.selbedor.vnimanie_2.FragmentKlaviaturaSlova;
import com.selbedor.vnimanie_2.GrafikView;
import com.selbedor.vnimanie_2.MainActivity;
import com.selbedor.vnimanie_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NazoviCvetTest {

    /** Presses the colour keyboard's button of colour index c. */
    static void nazhat(Activity a, int c) {
        // A fresh FragmentNazCvetSpis is built only to read its colour resource table at index c.
        int need = a.getResources().getColor(new FragmentNazCvetSpis().color[c]);
        ViewGroup klav = (ViewGroup) a.findViewById(R.id.nazCvet_fr_klav);
        for (int id : new int[]{R.id.klav1, R.id.klav2, R.id.klav3, R.id.klav4, R.id.klav5, R.id.klav6, R.id.klav7, R.id.klav8, R.id.klav9, R.id.klav10}) {
            Button b = (Button) klav.findViewById(id);
            // Every key background must be a ColorDrawable; any other drawable throws
            // ClassCastException here.
            if (((ColorDrawable) b.getBackground()).getColor() == need) {
                b.performClick();
                return;
            }
        }
        // If no key has the colour, the test fails instead of skipping the move.
        throw new AssertionError("no key " + c);
    }

    static NazoviCvetActivity igrat(MainActivity m, boolean oshibka) throws Exception {
        NazoviCvetActivity a = (NazoviCvetActivity) uroven(m, 0, 0, 3);
        hodi(a, oshibka);
        return a;
    }

    public static void hodi(NazoviCvetActivity a, boolean oshibka) throws Exception {
        FragmentNazCvetSpis f = a.fragmentNazCvetSpis;
        // Level 3 is answered with nine presses.
        for (int i = 0; i < 9; i++) {
            zhdat(() -> pole(f, "focus"), 60000);
            int otvet = f.sl.get(pole(f, "korrSlid")).otvet[(Integer) pole(f, "korrOtvet")];
            // The wrong answer on move 4 is the next index modulo 10, which always differs from
            // the right one. For example, otvet 9 presses 0.
            nazhat(a, oshibka && i == 4 ? (otvet + 1) % 10 : otvet);
            run(100);
        }
    }

    @Test
    public void prohojdenie() throws Exception {
        MainActivity m = start();
        konec(m, igrat(m, false), 0, 0, 3, true);
    }

    @Test
    public void oshibka() throws Exception {
        MainActivity m = start();
        NazoviCvetActivity a = igrat(m, true);
        konec(m, a, 0, 0, 3, false);
        // Retry starts the round again, and it can be passed
        hodi(a, false);
        zhdat(() -> dialog(a) instanceof FragmentDialogEnd, 60000);
        assertEquals(a.getString(R.string.ur_proiden), ((TextView) dv(a, R.id.final_dialog_proiden)).getText().toString());
    }

    /** The end dialog's statistics button shows the round's reaction graph; after a pass only Done is left. */
    @Test
    public void statistikaRaunda() throws Exception {
        MainActivity m = start();
        NazoviCvetActivity a = igrat(m, false);
        zhdat(() -> dialog(a) instanceof FragmentDialogEnd, 60000);
        // btt3 of the end dialog is the button that must open the statistics dialog.
        click(a, R.id.final_dialog_btt3);
        assertTrue(dialog(a) instanceof FragmentDialogStat);
        assertTrue(((ViewGroup) dv(a, R.id.stat_dialog_ll_rez)).getChildAt(0) instanceof GrafikView);
        assertNull(dv(a, R.id.stat_dialog_btt));
        click(a, R.id.stat_dialog_btt2);
        assertTrue(a.isFinishing());
    }

    /** Level 31, row field: the indicator shown with the first slide is that slide's own. */
    @Test
    public void indikatorPervogoSlaida() throws Exception {
        MainActivity m = start();
        NazoviCvetActivity a = (NazoviCvetActivity) uroven(m, 0, 0, 31);
        FragmentNazCvetStroka f = a.fragmentNazCvetStroka;
        // the second slide asks for the other attribute
        f.sl.get(1).var = 1 - f.sl.get(0).var;
        // Tapping the overlay and running for 1000 ms lets the first slide and its indicator
        // appear.
        a.findViewById(R.id.activity_nazovi_rl_podskaz).performClick();
        run(1000);
        // indtextcol is expected when slide 0's var is 0, and indtext otherwise. Slide 1 was given
        // the opposite var, so showing slide 1's indicator would fail this check.
        assertEquals(f.sl.get(0).var == 0 ? R.drawable.indtextcol : R.drawable.indtext,
                shadowOf(((ImageView) a.findViewById(R.id.nazCvet_iv_ind)).getDrawable()).getCreatedFromResId());
    }

    /** The word keyboards on coloured keys never give a key the ink of its background. */
    @Test
    public void klaviaturaSlovChitaema() throws Exception {
        MainActivity m = start();
        NazoviCvetActivity a = (NazoviCvetActivity) uroven(m, 0, 0, 75);
        // 400 fresh keyboards, alternating newInstance arguments 2 and 4, so many colour
        // assignments are checked.
        for (int n = 0; n < 400; n++) {
            FragmentKlaviaturaSlova k = FragmentKlaviaturaSlova.newInstance(n % 2 == 0 ? 2 : 4);
            a.getFragmentManager().beginTransaction().replace(R.id.nazCvet_fr_klav, k).commitNow();
            int[][] color = pole(k, "color"), bac = pole(k, "bac_color");
            for (int id : new int[]{R.id.klava1, R.id.klava2, R.id.klava3, R.id.klava4, R.id.klava5, R.id.klava6, R.id.klava7, R.id.klava8, R.id.klava9, R.id.klava10}) {
                Button b = (Button) k.getView().findViewById(id);
                // The key's background resource id is compared with each bac_color[c][0].
                int fon = shadowOf(b.getBackground()).getCreatedFromResId();
                // For every index c, bac_color[c][0] and the colour of color[c][0] must not both
                // match this key's background and text colour.
                for (int c = 0; c < 10; c++)
                    assertFalse(bac[c][0] == fon && a.getResources().getColor(color[c][0]) == b.getCurrentTextColor());
            }
        }
    }
}
