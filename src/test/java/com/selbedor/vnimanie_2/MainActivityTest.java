package com.selbedor.vnimanie_2;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void perviZapuskPokazivaetGlavniEkran() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launch.waitStart(a);
        assertEquals(View.VISIBLE, a.findViewById(R.id.cm_ekran).getVisibility());
        assertEquals(View.INVISIBLE, a.findViewById(R.id.cm_zastavka).getVisibility());
        assertEquals("0", ((TextView) a.findViewById(R.id.cm_tv_tabl)).getText().toString());
        assertEquals("12/12", ((TextView) a.findViewById(R.id.cm_tv_energi)).getText().toString());
        assertEquals(3, ((ListView) a.findViewById(R.id.cm_lv)).getAdapter().getCount());
    }
}
