/*
 * Plays level 3 of the trajectory exercise by tapping cells of MishenView. Before each move it
 * waits until the mishen fragment and its view exist and is_clicked is true. It then reads the ind
 * of the traektor point at indexPricel and scans the matrix column by column for a cell holding
 * that value.
 */
package com.selbedor.vnimanie_2.pamyt;

import com.selbedor.vnimanie_2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.selbedor.vnimanie_2.Igra.*;

@RunWith(RobolectricTestRunner.class)
public class TraektorTest {

    /** Level 3: the crosshair visits targets; shoot them in the same order, slide after slide. */
    static void igrat(MainActivity m, boolean oshibka) throws Exception {
        ActivityTraektor a = (ActivityTraektor) uroven(m, 2, 2, 3);
        doKonca(a, () -> a.fragmentMishen != null && a.fragmentMishen.mishenView != null
                && (Boolean) pole(a.fragmentMishen.mishenView, "is_clicked"), i -> {
            MishenView v = a.fragmentMishen.mishenView;
            int[][] matrica = pole(v, "matrica");
            List<?> traektor = pole(v, "traektor");
            int nado = pole(traektor.get((Integer) pole(v, "indexPricel")), "ind");
            float shag = pole(v, "shagSmall"), ox = pole(v, "otstupXSmall"), oy = pole(v, "otstupYSmall");
            search:
            for (int c = 0; c < matrica.length; c++) {
                for (int r = 0; r < matrica[c].length; r++) {
                    // -1 marks an empty cell. The comparison with the flag picks a matching cell
                    // normally, and the first non-matching filled cell on move 0 of the error run.
                    if (matrica[c][r] != -1 && (matrica[c][r] == nado) != (oshibka && i == 0)) {
                        // matrica is indexed [column][row], so c gives x and r gives y, each the
                        // cell centre from the small step and offsets.
                        tap(v, ox + (c + 0.5f) * shag, oy + (r + 0.5f) * shag);
                        break search;
                    }
                }
            }
        });
        konec(m, a, 2, 2, 3, !oshibka);
    }

    @Test
    public void prohojdenie() throws Exception {
        igrat(start(), false);
    }

    @Test
    public void oshibka() throws Exception {
        igrat(start(), true);
    }
}
