package com.selbedor.vnimanie_2.vnimanie;

import android.app.Activity;
import android.database.Cursor;

import com.selbedor.vnimanie_2.DatabaseConnector;

import com.selbedor.vnimanie_2.MainActivity;
import com.selbedor.vnimanie_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;
import static com.selbedor.vnimanie_2.MainActivityTest.text;
import static org.junit.Assert.*;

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

    /** Level 65 turns the centre arrow; a wrong key on the last move fails the level and is stored. */
    @Test
    public void centrOshibka() throws Exception {
        MainActivity m = start();
        ActivitySlediZaStrelkoi a = (ActivitySlediZaStrelkoi) uroven(m, 1, 1, 65);
        FragmentCentrStrelka f = a.fragmentCentrStrelka;
        int n = a.chislo_hodov;
        doKonca(a, () -> a.isClicked, i -> strelka(a, i == n - 1 ? (f.strelkiCentrView.vernoe_napr + 2) % 4 : f.strelkiCentrView.vernoe_napr));
        konec(m, a, 1, 1, 65, false);
        DatabaseConnector db = new DatabaseConnector(m);
        db.open();
        Cursor c = db.getStat(1, 1);
        c.moveToPosition(65);
        assertArrayEquals(new int[]{n - 1, 1}, new int[]{c.getInt(c.getColumnIndex("galki")), c.getInt(c.getColumnIndex("oshibki"))});
        db.close();
    }

    /** Level 31 with a wrong turn, then Retry: the header starts again at slide 1 with no ticks or errors. */
    @Test
    public void labirintPovtor() throws Exception {
        MainActivity m = start();
        ActivitySlediZaStrelkoi a = (ActivitySlediZaStrelkoi) uroven(m, 1, 1, 31);
        FragmentCentrStrelka f = a.fragmentCentrStrelka;
        doKonca(a, () -> f.strelkiLabirintView.isClicked, i -> strelka(a, i == 0 ? (f.strelkiLabirintView.vernoe_napr + 2) % 4 : f.strelkiLabirintView.vernoe_napr));
        konec(m, a, 1, 1, 31, false);
        assertArrayEquals(new String[]{"1/3", "0", "0"}, new String[]{text(a.findViewById(R.id.sledi_za_str_kolvo)),
                text(a.findViewById(R.id.sledi_za_str_ok)), text(a.findViewById(R.id.sledi_za_str_neok))});
    }

    /** In every layout of the nine-tile shapes the scored way is the way the centre tile points. */
    @Test
    public void centrDevyatiPlitok() {
        StrelkiCentrView v = new StrelkiCentrView(org.robolectric.RuntimeEnvironment.getApplication(), 3);
        v.r = new java.util.Random(1);
        for (int i = 0; i < 200; i++) {
            v.izmen_napr(3);
            assertEquals(v.napr[2], v.vernoe_napr);
        }
    }
}
