/*
 * Robolectric test that starts the main activity, opens a level, waits until its dialog is a
 * FragmentDialogEnd, then checks which views that end dialog holds.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.app.Activity;
import android.view.ViewGroup;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.MainActivity;
import com.selbedor.vnimanie_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class VnimanieTest {

    /** The attention trainer runs its clock to the end and always passes; no errors, no reaction row. */
    @Test
    public void trenirovkaDoKonca() throws Exception {
        MainActivity m = start();
        Activity a = uroven(m, 1, 0, 3);
        // The condition is polled through zhdat, with 120000 passed as its limit.
        zhdat(() -> dialog(a) instanceof FragmentDialogEnd, 120000);
        assertNull(dv(a, R.id.final_dialog_btt3));
        assertNull(dv(a, R.id.final_dialog_ll_sec));
        // The result row holds exactly one child.
        assertEquals(1, ((ViewGroup) dv(a, R.id.final_dialog_ll_rez)).getChildCount());
        // Repeats the arguments given to uroven, plus true.
        konec(m, a, 1, 0, 3, true);
    }
}
