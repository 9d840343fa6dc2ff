/*
 * Plays level 3 of the colour-finding exercise to its end dialog, once with no miss and once with
 * one wrong tap on the first move. igrat skips the memorise phase with the next indicator, then
 * waits for study 2 and for the squares fragment's view. It then reads KvadratyView's matrix, step
 * and top offset by reflection to turn each cell into a tap point.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.view.ViewGroup;

import com.selbedor.vnimanie_2.MainActivity;
import com.selbedor.vnimanie_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;

@RunWith(RobolectricTestRunner.class)
public class NaidiCvetaTest {

    static void igrat(MainActivity m, boolean oshibka) throws Exception {
        NaidiCvetaActivity a = (NaidiCvetaActivity) uroven(m, 0, 2, 3);
        // memorise, then the pause, then the squares
        zhdat(() -> a.findViewById(R.id.naiCvet_ind_next) != null, 60000);
        a.findViewById(R.id.naiCvet_ind_next).performClick();
        zhdat(() -> a.study == 2 && a.fragmentNaiCvetKvadr.getView() != null, 60000);
        KvadratyView k = (KvadratyView) ((ViewGroup) a.fragmentNaiCvetKvadr.getView().findViewById(R.id.naiCvet_fr_pole)).getChildAt(0);
        KvadratyView.Kvadr[][] matrica = pole(k, "matrica");
        float shag = pole(k, "shag"), otstupY = pole(k, "otstupY");
        // each move taps the first square still shown that is a target, or the first other one
        doKonca(a, () -> pole(k, "is_clicked"), hod -> {
            for (int i = 0; i < matrica.length; i++) {
                for (int c = 0; c < matrica[i].length; c++) {
                    // A square is tapped only if it is still drawn and its usl differs from the
                    // flag. Normally the flag is false, so a square with usl true is picked. In
                    // the error run on move 0 the flag is true, so one square with usl false is
                    // tapped.
                    if (matrica[i][c] != null && matrica[i][c].uslDraw && matrica[i][c].usl != (oshibka && hod == 0)) {
                        // Cell centre: x is (c + 0.5) * shag and y is otstupY + (i + 0.5) * shag.
                        // With shag 100 and otstupY 50, cell i = 1, c = 2 is tapped at (250, 200).
                        tap(k, (c + 0.5f) * shag, otstupY + (i + 0.5f) * shag);
                        return;
                    }
                }
            }
        });
        // The last argument is true only for the clean run.
        konec(m, a, 0, 2, 3, !oshibka);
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
