/*
 * Plays level 3 of the matrix-memory exercise and checks that recreating the activity with its end
 * dialog does not record or pay twice. On each move, doDialoga reads elMatr from MatricaView,
 * marks the occupied cells of the 3x3 grid and taps the first element whose usl is false. In the
 * error run, the first move taps the first unoccupied cell instead. kletka turns a row and column
 * into a tap point from the view's shag and offsets.
 */
package com.selbedor.vnimanie_2.pamyt;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.selbedor.vnimanie_2.Igra.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class MatricaTest {

    static void kletka(MatricaView v, int row, int col) {
        float shag = pole(v, "shag");
        // The offsets are Integer fields, unboxed to float before the arithmetic.
        float ox = (Integer) pole(v, "otstupX"), oy = (Integer) pole(v, "otstupY");
        // Cells start half a step in from the offsets. With shag 80 and offsets 0, row 1 col 2 is
        // tapped at (40 + 2.5 * 80, 40 + 1.5 * 80) = (240, 160).
        tap(v, ox + shag / 2 + (col + 0.5f) * shag, oy + shag / 2 + (row + 0.5f) * shag);
    }

    /** Level 3: four cells of a 3x3 field to remember, then to tap after the pause. */
    static void igrat(MainActivity m, boolean oshibka) throws Exception {
        konec(m, doDialoga(m, oshibka), 2, 1, 3, !oshibka);
    }

    static ActivityMatrica doDialoga(MainActivity m, boolean oshibka) throws Exception {
        ActivityMatrica a = (ActivityMatrica) uroven(m, 2, 1, 3);
        doKonca(a, () -> a.study == 2 && a.fragmentMatrica.matricaView.isClicked, i -> {
            MatricaView v = a.fragmentMatrica.matricaView;
            ArrayList<MatricaView.Anim> el = pole(v, "elMatr");
            boolean[][] zanyato = new boolean[3][3];
            MatricaView.Anim sled = null;
            for (MatricaView.Anim k : el) {
                zanyato[k.posInd[0]][k.posInd[1]] = true;
                if (!k.usl && sled == null) sled = k;
            }
            int pustaya = 0;
            while (zanyato[pustaya / 3][pustaya % 3]) pustaya++;
            if (oshibka && i == 0) kletka(v, pustaya / 3, pustaya % 3);
            else kletka(v, sled.posInd[0], sled.posInd[1]);
        });
        return a;
    }

    @Test
    public void prohojdenie() throws Exception {
        igrat(start(), false);
    }

    @Test
    public void oshibka() throws Exception {
        igrat(start(), true);
    }

    /** The end dialog rebuilt with its screen neither records the round nor pays its reward again. */
    @Test
    public void konecPriPeresozdanii() throws Exception {
        MainActivity m = start();
        ActivityMatrica a = doDialoga(m, false);
        zhdat(() -> dialog(a) instanceof FragmentDialogEnd, 60000);
        // recreate rebuilds the activity together with its dialog, and 500 ms of running lets it
        // settle before the stored values are read.
        a.recreate();
        run(500);
        // The reward must be paid only once. The balance equals nagrada_tabl, and energy equals 12
        // minus the energy extra plus nagrada_en; with 2 and 1 that is 11.
        assertEquals(a.getIntent().getIntExtra("nagrada_tabl", 0), sp(m).getInt(MainActivity.BALANCE, 0));
        assertEquals(12 - a.getIntent().getIntExtra("energy", 0) + a.getIntent().getIntExtra("nagrada_en", 0),
                sp(m).getInt(MainActivity.ENERGY, 0));
    }
}
