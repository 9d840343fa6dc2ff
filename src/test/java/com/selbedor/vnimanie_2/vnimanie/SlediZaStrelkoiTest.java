package com.selbedor.vnimanie_2.vnimanie;

import android.app.Activity;

import com.selbedor.vnimanie_2.MainActivity;
import com.selbedor.vnimanie_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;

@RunWith(RobolectricTestRunner.class)
public class SlediZaStrelkoiTest {

    /** Presses the arrow key of direction napr: 0 up, 1 right, 2 down, 3 left. */
    static void strelka(Activity a, int napr) {
        a.findViewById(new int[]{R.id.klavs1, R.id.klavs4, R.id.klavs3, R.id.klavs2}[napr]).performClick();
        idle();
    }

    /** Level 31 is a labyrinth: each turn of its paths is answered left or right. */
    @Test
    public void labirintProhojdenie() throws Exception {
        MainActivity m = start();
        ActivitySlediZaStrelkoi a = (ActivitySlediZaStrelkoi) uroven(m, 1, 1, 31);
        FragmentCentrStrelka f = a.fragmentCentrStrelka;
        doKonca(a, () -> f.strelkiLabirintView.isClicked, i -> strelka(a, f.strelkiLabirintView.vernoe_napr));
        konec(m, a, 1, 1, 31, true);
    }

    /** Level 3 turns the centre arrow; one wrong key fails the level. */
    @Test
    public void centrOshibka() throws Exception {
        MainActivity m = start();
        ActivitySlediZaStrelkoi a = (ActivitySlediZaStrelkoi) uroven(m, 1, 1, 3);
        FragmentCentrStrelka f = a.fragmentCentrStrelka;
        doKonca(a, () -> a.isClicked, i -> strelka(a, i == 1 ? (f.strelkiCentrView.vernoe_napr + 2) % 4 : f.strelkiCentrView.vernoe_napr));
        konec(m, a, 1, 1, 3, false);
    }
}
