/*
 * Plays level 3 of the changes exercise by tapping the object at indexOtvet in the view's anim
 * list; in the error run, move 0 taps the next object in the list.
 */
package com.selbedor.vnimanie_2.vnimanie;

import com.selbedor.vnimanie_2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.selbedor.vnimanie_2.Igra.*;

@RunWith(RobolectricTestRunner.class)
public class IzmenenTest {

    /** Level 3: one of the objects fades; tap it, or first tap another. */
    static void igrat(MainActivity m, boolean oshibka) throws Exception {
        ActivityIzmenen a = (ActivityIzmenen) uroven(m, 1, 3, 3);
        IzmeneniyView v = a.fragmentIzmenen.izmeneniyView;
        doKonca(a, () -> v.isClicked, i -> {
            ArrayList<IzmeneniyView.Anim> anim = pole(v, "anim");
            int otvet = pole(v, "indexOtvet");
            float shag = pole(v, "shag");
            // (otvet + 1) % size always picks a different object when the list holds at least two.
            float[] pos = anim.get(oshibka && i == 0 ? (otvet + 1) % anim.size() : otvet).pos;
            // The tap lands half a step past pos on both axes.
            tap(v, pos[0] + shag / 2, pos[1] + shag / 2);
        });
        konec(m, a, 1, 3, 3, !oshibka);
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
