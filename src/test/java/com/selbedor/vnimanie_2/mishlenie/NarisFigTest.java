package com.selbedor.vnimanie_2.mishlenie;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.MainActivity;
import com.selbedor.vnimanie_2.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.selbedor.vnimanie_2.Igra.*;
import static org.junit.Assert.*;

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

    /**
     * Level 5 with the 32 dots of each panel judged as its view reports them: the first ulov[k]
     * caught, the rest missed. Returns the score the end dialog shows.
     */
    static String tochki(MainActivity m, int[] ulov) throws Exception {
        NarisFigActivity a = (NarisFigActivity) uroven(m, 0, 3, 5);
        zhdat(() -> (Boolean) pole(a.fragmentSoberiTochki.soberiTochkiView[0], "isClicked"), 60000);
        for (int k = 0; k < 2; k++) {
            for (int i = 0; i < 32; i++) a.fragmentSoberiTochki.onOtvet(Math.min(i + 1, ulov[k]) * 100 / (i + 1), k, i < ulov[k]);
            a.fragmentSoberiTochki.onStop(k);
        }
        idle();
        String ocenka = ((TextView) dv(a, R.id.final_dialog_oshibki)).getText().toString();
        konec(m, a, 0, 3, 5, false);
        return ocenka;
    }

    /** 1 and 2 dots of 32 caught: scored by the accuracy the panels show at the end, 3% and 6%, not that at the last catch. */
    @Test
    public void ocenkaPoPokazannoiTochnosti() throws Exception {
        assertEquals("4%", tochki(start(), new int[]{1, 2}));
    }

    /** A panel that catches no dot ends the round with its score, without a crash. */
    @Test
    public void panelBezUlova() throws Exception {
        assertEquals("50%", tochki(start(), new int[]{32, 0}));
    }

    /** One turn of the outline of figure 0..4 from its top, in the view's direction, 2 px a point. */
    static List<float[]> kontur(NarisFigView v) {
        int x = v.centerX, y = v.centerY, r = v.radius, s = v.smallRadius, h = v.halfDiagonal, d = v.diagonal / 2;
        float[][] u;
        switch (v.figura) {
            case 1: u = new float[][]{{x, y - h}, {x + h, y - h}, {x + h, y + h}, {x - h, y + h}, {x - h, y - h}}; break;
            case 2: u = new float[][]{{x, y - s}, {x + r, y - s}, {x + r, y + s}, {x - r, y + s}, {x - r, y - s}}; break;
            case 3: u = new float[][]{{x, y - r}, {x + r, y + r}, {x - r, y + r}}; break;
            case 4: u = new float[][]{{x, y - r}, {x + d, y}, {x, y + r}, {x - d, y}}; break;
            default:
                u = new float[180][];
                for (int i = 0; i < 180; i++)
                    u[i] = new float[]{x + (float) (r * Math.sin(Math.toRadians(2 * i))), y - (float) (r * Math.cos(Math.toRadians(2 * i)))};
        }
        List<float[]> k = new ArrayList<>();
        for (int i = 0; i < u.length; i++) {
            float[] a = u[v.napr == 0 ? i : (u.length - i) % u.length], b = u[v.napr == 0 ? (i + 1) % u.length : (u.length - i - 1) % u.length];
            float l = (float) Math.hypot(b[0] - a[0], b[1] - a[1]);
            for (float t = 0; t < l; t += 2) k.add(new float[]{a[0] + (b[0] - a[0]) * t / l, a[1] + (b[1] - a[1]) * t / l});
        }
        return k;
    }

    /** Traces the figure twice from its top, on the outline or skipping three quarters of each turn. */
    static void obvesti(NarisFigView v, boolean tochno) {
        List<float[]> k = kontur(v), put = new ArrayList<>();
        for (int n = 0; n < 2; n++)
            for (int i = 0; i < k.size(); i++) if (tochno || i < k.size() / 8 || i > k.size() * 7 / 8) put.add(k.get(i));
        put.addAll(k.subList(0, k.size() / 10));
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < put.size(); i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, put.get(i)[0], put.get(i)[1], 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /** Level 3 failed by a sloppy trace, then retried: the new round runs its clock and is scored on its own. */
    @Test
    public void povtor() throws Exception {
        MainActivity m = start();
        NarisFigActivity a = (NarisFigActivity) uroven(m, 0, 3, 3);
        run(500);
        for (NarisFigView v : a.fragmentNarisFig.narisFigView) obvesti(v, false);
        konec(m, a, 0, 3, 3, false);
        run(500);
        assertTrue((Boolean) pole(a, "isGame"));
        for (NarisFigView v : a.fragmentNarisFig.narisFigView) obvesti(v, true);
        zhdat(() -> dialog(a) instanceof FragmentDialogEnd, 60000);
        assertEquals(a.getString(R.string.ur_proiden), ((TextView) dv(a, R.id.final_dialog_proiden)).getText().toString());
        assertTrue(Integer.parseInt(((TextView) dv(a, R.id.final_dialog_oshibki)).getText().toString().replace("%", "")) >= 90);
    }

    /** A square and a rectangle traced closely against their arrow count no turn. */
    @Test
    public void protivStrelki() throws Exception {
        MainActivity m = start();
        for (int figura = 1; figura <= 2; figura++) {
            NarisFigView v = new NarisFigView(m, 0, 1, figura, 20, 0);
            int[] oboroty = {0};
            v.setOnNarisuiListener((progress, i, proverka) -> oboroty[0]++);
            v.layout(0, 0, 600, 600);
            v.napr = 0;
            List<float[]> k = kontur(v);
            v.napr = 1;
            long t = SystemClock.uptimeMillis();
            for (int n = 0; n < 3 * k.size(); n++)
                v.dispatchTouchEvent(MotionEvent.obtain(t, t, n == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, k.get(n % k.size())[0], k.get(n % k.size())[1], 0));
            assertEquals("figura " + figura, 0, oboroty[0]);
        }
    }
}
