package com.selbedor.vnimanie_2.mishlenie;

import com.selbedor.vnimanie_2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;

@RunWith(RobolectricTestRunner.class)
public class NaidiSovpadeniyTest {

    static void igrat(MainActivity m, boolean oshibka) throws Exception {
        NaidiSovpadeniyActivity a = (NaidiSovpadeniyActivity) uroven(m, 0, 1, 3);
        FragmentNaiSovDuble f = a.fragmentNaiSovDuble;
        doKonca(a, () -> pole(f, "focus"), i -> {
            boolean sovpadenie = f.sl.get(pole(f, "korrSlid")).otvet;
            (sovpadenie ^ (oshibka && i == 2) ? f.ll1 : f.ll2).getChildAt(0).performClick();
        });
        konec(m, a, 0, 1, 3, !oshibka);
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
