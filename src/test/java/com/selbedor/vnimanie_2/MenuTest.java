/*
 * Drives the main activity's navigation drawer under Robolectric and checks what each entry shows
 * or starts. The statistics test writes two rounds through DatabaseConnector, opens the statistics
 * entry, picks rows and checks the totals and the parameter switcher. The apps test checks the
 * list size, the intent of one app's button, the description fragment and the privacy-policy
 * intent. The shop test expects a NullPointerException while KeyPublic.Text_descr is null, with
 * the stored balance left at 0.
 */
package com.selbedor.vnimanie_2;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.selbedor.vnimanie_2.Igra.*;
import static com.selbedor.vnimanie_2.MainActivityTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The drawer: statistics, author's apps, description, privacy policy, shop. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void statistikaUprajneniyaSGrafikom() throws Exception {
        MainActivity a = start();
        DatabaseConnector db = new DatabaseConnector(a);
        // Two rounds on the same first three arguments, each opened with startUpr and closed with
        // stopUpr, so the statistics screen has two attempts to sum.
        db.startUpr(0, 1, 0, 1);
        db.stopUpr(0, 1, 0, 10, 2, 40, 0, 0);
        db.startUpr(0, 1, 0, 2);
        db.stopUpr(0, 1, 0, 12, 0, 30, 1, 1500);
        menu(a, R.id.nav_stat);
        row(a, 0);
        row(a, 1);
        assertEquals("Найди совпадения", a.getTitle().toString());
        // Expected values are totals over both rounds: 22 = 10 + 12 and 2 = 2 + 0 from the fourth
        // and fifth stopUpr arguments. Two attempts, one counted as successful; 1.5 matches the
        // 1500 that only the second round records.
        assertEquals("1 / 100", text(a.findViewById(R.id.fr_stat_tv_proideno)));
        assertEquals("1", text(a.findViewById(R.id.fr_stat_tv_popitok_usp)));
        assertEquals("2", text(a.findViewById(R.id.fr_stat_tv_popitok)));
        assertEquals("22", text(a.findViewById(R.id.fr_stat_ok)));
        assertEquals("2", text(a.findViewById(R.id.fr_stat_oshibki)));
        assertEquals("1.5", text(a.findViewById(R.id.fr_stat_sec)));
        assertEquals(1, ((ViewGroup) a.findViewById(R.id.fr_stat_ll_vstavka)).getChildCount());
        String[] nazv = a.getResources().getStringArray(R.array.nazv_param);
        // Left from the starting parameter lands on nazv[3], and two rights from there land on
        // nazv[1] (3 → 0 → 1), so the switcher wraps around at both ends.
        a.findViewById(R.id.fr_stat_left).performClick();
        assertEquals(nazv[3], text(a.findViewById(R.id.fr_stat_tv_nazv)));
        a.findViewById(R.id.fr_stat_right).performClick();
        a.findViewById(R.id.fr_stat_right).performClick();
        assertEquals(nazv[1], text(a.findViewById(R.id.fr_stat_tv_nazv)));
        // the attention trainer has no reaction row
        db.openStat(1);
        // The statistics entry is opened again, and rows 1 then 0 are picked in the opposite
        // order.
        menu(a, R.id.nav_stat);
        row(a, 1);
        row(a, 0);
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.fr_stat_ll_sec)).getChildCount());
    }

    @Test
    public void prilojeniyaAvtoraOpisanieIPolitika() throws Exception {
        MainActivity a = start();
        menu(a, R.id.nav_app);
        ViewGroup ll = (ViewGroup) a.findViewById(R.id.spisok_app_ll);
        // Eight entries are expected. The button of entry 2 must start an ACTION_VIEW intent whose
        // data ends in "kalk_free".
        assertEquals(8, ll.getChildCount());
        ll.getChildAt(2).findViewById(R.id.but_app).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertTrue(i.getDataString().endsWith("kalk_free"));
        menu(a, R.id.nav_opisan);
        assertTrue(a.getFragmentManager().findFragmentById(R.id.container) instanceof OpisanFragment);
        menu(a, R.id.nav_pol);
        // The policy entry starts an activity whose data is exactly the policy_url string
        // resource.
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(a.getString(R.string.policy_url), i.getDataString());
    }

    @Test
    public void magazinOstanavlivaetsyaNaKlyuche() throws Exception {
        MainActivity a = start();
        // Opening the shop must throw; reaching fail means the shop opened without the key text.
        try {
            menu(a, R.id.nav_mag);
            fail("the withheld key opened the shop");
        } catch (NullPointerException e) {
            assertNull(KeyPublic.Text_descr);
        }
        // The -1 default tells a missing entry apart from the required stored 0.
        assertEquals(0, sp(a).getInt(MainActivity.BALANCE, -1));
    }
}
