/*
 * Plays level 3 of the match-finding exercise to its end dialog and checks the interstitial on a
 * finish. igrat answers each slide from the current slide's otvet: a match clicks the first child
 * of ll1, otherwise the first child of ll2. reklamaNaShestomFinishe presets the finish counter
 * before playing.
 */
package com.selbedor.vnimanie_2.mishlenie;

import com.google.android.gms.ads.InterstitialAd;
import com.selbedor.vnimanie_2.MainActivity;
import com.selbedor.vnimanie_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class NaidiSovpadeniyTest {

    static NaidiSovpadeniyActivity igrat(MainActivity m, boolean oshibka) throws Exception {
        NaidiSovpadeniyActivity a = (NaidiSovpadeniyActivity) uroven(m, 0, 1, 3);
        FragmentNaiSovDuble f = a.fragmentNaiSovDuble;
        doKonca(a, () -> pole(f, "focus"), i -> {
            // The XOR flips the answer only on move 2 of the error run, giving exactly one wrong
            // answer.
            boolean sovpadenie = f.sl.get(pole(f, "korrSlid")).otvet;
            (sovpadenie ^ (oshibka && i == 2) ? f.ll1 : f.ll2).getChildAt(0).performClick();
        });
        return a;
    }

    @Test
    public void prohojdenie() throws Exception {
        MainActivity m = start();
        konec(m, igrat(m, false), 0, 1, 3, true);
    }

    @Test
    public void oshibka() throws Exception {
        MainActivity m = start();
        konec(m, igrat(m, true), 0, 1, 3, false);
    }

    /** The sixth finish shows the interstitial loaded at the start and resets the counter. */
    @Test
    public void reklamaNaShestomFinishe() throws Exception {
        MainActivity m = start();
        // Five finishes are stored beforehand, so this round's finish is the sixth.
        sp(m).edit().putInt(NaidiSovpadeniyActivity.ADS_MEJSTR, 5).commit();
        NaidiSovpadeniyActivity a = igrat(m, false);
        // The ad is read from the activity's private field so its loaded state can be checked
        // before and after the button.
        InterstitialAd reklama = pole(a, "mInterstitialAd");
        assertTrue(reklama.isLoaded());
        click(a, R.id.final_dialog_btt2);
        assertFalse(reklama.isLoaded());
        assertEquals(0, sp(m).getInt(NaidiSovpadeniyActivity.ADS_MEJSTR, -1));
    }
}
