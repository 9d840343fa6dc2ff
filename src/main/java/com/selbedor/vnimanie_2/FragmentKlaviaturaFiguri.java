/*
 * Inflates a keyboard layout and makes each view listed in mass_id clickable, tagging it with its
 * position in that array. A click passes that position to the host's OnKlavKlick.onClickKlav. The
 * order of mass_id is therefore the key code the host receives.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FragmentKlaviaturaFiguri extends Fragment {

    /**
     * Set in onAttach from the host activity and used by every key click.
     */
    OnKlavKlick klavClick; // переменная для интерфейса

    // массив с id картинок клавиатуры
    int[] mass_id = {
            R.id.kn_krug, R.id.kn_oval, R.id.kn_kvadrat, R.id.kn_romb,
            R.id.kn_treug, R.id.kn_trapec, R.id.kn_prymoug, R.id.kn_pytiug,
            R.id.kn_shestiug, R.id.kn_zvezda, R.id.kn_up, R.id.kn_down,
            R.id.kn_left, R.id.kn_right, R.id.kn_0, R.id.kn_1, R.id.kn_2,
            R.id.kn_3, R.id.kn_4, R.id.kn_5, R.id.kn_6, R.id.kn_7, R.id.kn_8,
            R.id.kn_9, R.id.kn_krasn, R.id.kn_sini, R.id.kn_green, R.id.kn_jelti,
            R.id.kn_cherni, R.id.kn_fioletovi, R.id.kn_goluboi, R.id.kn_seri,
            R.id.kn_salatovi, R.id.kn_rozovi, R.id.kn_a, R.id.kn_b, R.id.kn_c,
            R.id.kn_d, R.id.kn_e, R.id.kn_f, R.id.kn_g, R.id.kn_h, R.id.kn_i,
            R.id.kn_j, R.id.kn_k, R.id.kn_l, R.id.kn_m, R.id.kn_n, R.id.kn_o,
            R.id.kn_p, R.id.kn_q, R.id.kn_r, R.id.kn_s, R.id.kn_t, R.id.kn_u,
            R.id.kn_v, R.id.kn_w, R.id.kn_x, R.id.kn_y, R.id.kn_z
    };


    //обработка щелчков мыши
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag set in onCreateView is unboxed from Integer, so kn_up, at position 10, sends
            // 10.
            klavClick.onClickKlav((int) v.getTag()); //вызываем метод обработки щелчка на кнопке с индексом

        }
    };

    // ***** onAttach для правильной реализации интерфейса OnKlavKlick
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            // A host that does not implement OnKlavKlick makes attaching throw ClassCastException.
            klavClick = (OnKlavKlick) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
        }
    }

    // ***** onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    // ***** метод onCreateView
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View inf = inflater.inflate(R.layout.fragment_klaviatura_figuri, null);

        LinearLayout line;
        // Reordering mass_id changes the codes sent. For example, kn_0 sits at position 14 and
        // sends 14, not 0.
        for(int i = 0; i < mass_id.length; i++){
            line = (LinearLayout) inf.findViewById(mass_id[i]);
            line.setOnClickListener(listener);
            line.setTag(i);
        }
        return inf;
    }

}
