package com.selbedor.vnimanie_2.mishlenie;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.selbedor.vnimanie_2.Igra.*;

@RunWith(RobolectricTestRunner.class)
public class NarisFigTest {

    static void palec(SoberiTochkiView v, int action, float x) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() - 10, 0));
    }

    /** Level 5 catches dots on both panels: the finger follows the dots, or catches only the last one. */
    static void igrat(MainActivity m, boolean oshibka) throws Exception {
        NarisFigActivity a = (NarisFigActivity) uroven(m, 0, 3, 5);
        SoberiTochkiView[] v = a.fragmentSoberiTochki.soberiTochkiView;
        zhdat(() -> (Boolean) pole(v[0], "isClicked") && (Boolean) pole(v[1], "isClicked"), 60000);
        for (SoberiTochkiView s : v) palec(s, MotionEvent.ACTION_DOWN, 0);
        while (!(dialog(a) instanceof FragmentDialogEnd)) {
            for (SoberiTochkiView s : v) {
                ArrayList<Point> hodi = pole(s, "listHodov");
                int i = pole(s, "tekushIndex"), x = hodi.get(i).x;
                palec(s, MotionEvent.ACTION_MOVE, oshibka && i < hodi.size() - 1 ? (x > s.getWidth() / 2 ? 0 : s.getWidth()) : x);
            }
            run(100);
        }
        konec(m, a, 0, 3, 5, !oshibka);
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
