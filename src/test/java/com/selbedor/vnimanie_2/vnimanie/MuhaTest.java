/*
 * Plays level 3 of the fly exercise by tapping the cell that posMuha gives, with the column moved
 * by one on the first move of the error run.
 */
package com.selbedor.vnimanie_2.vnimanie;

import com.selbedor.vnimanie_2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;

@RunWith(RobolectricTestRunner.class)
public class MuhaTest {

    /** Level 3: the fly makes 3 moves on a 3x3 field; tap the cell where it ends up. */
    static void igrat(MainActivity m, boolean oshibka) throws Exception {
        ActivityMuha a = (ActivityMuha) uroven(m, 1, 2, 3);
        MuhaView v = a.fragmentMuha.muhaView;
        doKonca(a, () -> v.isClicked, i -> {
            int[] muha = pole(v, "posMuha");
            int count = pole(v, "count");
            float shag = pole(v, "shag");
            int ox = pole(v, "otstupX"), oy = pole(v, "otstupY");
            // Error run: move 0 takes the next column, wrapping at count, in the same row.
            int col = oshibka && i == 0 ? (muha[0] + 1) % count : muha[0];
            // Cells sit one full step in from the offsets. With shag 60 and offsets 0, column 0
            // row 2 is tapped at (60, 180).
            tap(v, ox + shag + col * shag, oy + shag + muha[1] * shag);
        });
        konec(m, a, 1, 2, 3, !oshibka);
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
