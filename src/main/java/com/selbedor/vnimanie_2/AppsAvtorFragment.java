/*
 * Fills the spisok_app_ll container with one row per entry of the my_app string array, showing its
 * name, its opisanie_app description and an icon from res_app. Each row's button stores its index
 * as a tag. A click opens the matching ssilki_app link with an ACTION_VIEW intent, handled by
 * whichever app the system picks. The rows are rebuilt on every onCreateView.
 */
package com.selbedor.vnimanie_2;

import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AppsAvtorFragment extends Fragment {

    LinearLayout ll_svist;
    String[] names_app; //имена приложений
    String[] opisanie_app; //краткое описание приложений
    /**
     * Icons and links are read at the same index as names_app, so res_app, ssilki_app and
     * opisanie_app need at least as many entries as names_app.
     */
    int[] res_app = {R.drawable.voicestart, R.drawable.vnimanie1, R.drawable.kalk,
                    R.drawable.toavto, R.drawable.svist, R.drawable.sport, R.drawable.pazl, R.drawable.insystem};
    //ссылки на приложения
    String[] ssilki_app = {
        "https://play.google.com/store/apps/details?id=com.example.voicestart_free",
        "https://play.google.com/store/apps/details?id=com.example.vnimanie_rec",
        "https://play.google.com/store/apps/details?id=com.example.kalk_free",
        "https://play.google.com/store/apps/details?id=com.example.toavtorec",
        "https://play.google.com/store/apps/details?id=com.example.freesvist",
        "https://play.google.com/store/apps/details?id=com.example.sport2rec",
        "https://play.google.com/store/apps/details?id=com.example.christmastreefree",
        "https://play.google.com/store/apps/details?id=com.example.insystemdemo"};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_spisok_app, null);
        ll_svist = (LinearLayout) view.findViewById(R.id.spisok_app_ll);
        names_app = getResources().getStringArray(R.array.my_app);
        opisanie_app = getResources().getStringArray(R.array.opisanie_app);

        for (int i = 0; i < names_app.length; i++)
        {
            // ll_svist is passed as the parent only for layout parameters; the row is not attached
            // until addView below.
            View v_item = (View) getActivity().getLayoutInflater().inflate(R.layout.item_app, ll_svist, false);
            ((TextView)v_item.findViewById(R.id.item_app_name)).setText(names_app[i]);
            ((TextView)v_item.findViewById(R.id.item_app_text)).setText(opisanie_app[i]);
            ((ImageView)v_item.findViewById(R.id.item_app_iv)).setImageDrawable(getResources().getDrawable(res_app[i]));
            Button but_app = (Button) v_item.findViewById(R.id.but_app);
            // The index is boxed as an Integer tag, and the listener unboxes it to choose the
            // link, so each row's listener opens its own entry.
            but_app.setTag(i);
            but_app.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(ssilki_app[(Integer)v.getTag()])));
                }
            });
            ll_svist.addView(v_item);
        }

        return view;
    }
}
