/*
 * Plays level 3 of the figure-memory exercise on the figure keyboard. The key ids come from the
 * mass_id field of a fresh FragmentKlaviaturaFiguri and are indexed by answer. The test waits for
 * focus and presses fr_zapomnil_but to end memorising. On each move it presses the key for the
 * otvet of the element at focusInd.
 */
package com.selbedor.vnimanie_2.pamyt;

import com.selbedor.vnimanie_2.FragmentKlaviaturaFiguri;
import com.selbedor.vnimanie_2.MainActivity;
import com.selbedor.vnimanie_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.selbedor.vnimanie_2.Igra.*;

@RunWith(RobolectricTestRunner.class)
public class ZapomniFiguryTest {

    /** Level 3: three figures to remember; after the pause each is named on the figure keyboard. */
    static void igrat(MainActivity m, boolean oshibka) throws Exception {
        ZapomniFiguryActivity a = (ZapomniFiguryActivity) uroven(m, 2, 0, 3);
        // The fragment is only a source for its id table; it is never attached.
        int[] klavishi = pole(new FragmentKlaviaturaFiguri(), "mass_id");
        zhdat(() -> (Boolean) pole(a.fragmentZapomniPole, "focus"), 60000);
        a.findViewById(R.id.fr_zapomnil_but).performClick();
        FragmentZapomniPole f = a.fragmentZapomniPole;
        doKonca(a, () -> a.study == 2 && (Boolean) pole(f, "is_clicked"), i -> {
            ArrayList<FragmentZapomniPole.Elem> elem = pole(f, "elem");
            int otvet = elem.get((Integer) pole(f, "focusInd")).otvet;
            // Error run: move 0 presses the next key, wrapping at the table's length, so the last
            // index gives key 0.
            a.findViewById(klavishi[oshibka && i == 0 ? (otvet + 1) % klavishi.length : otvet]).performClick();
        });
        konec(m, a, 2, 0, 3, !oshibka);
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
