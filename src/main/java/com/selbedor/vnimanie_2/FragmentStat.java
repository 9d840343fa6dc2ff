/*
 * Shows totals and averages for one category and exercise pair, plus a GrafikViewStat chart that
 * can switch between four series. zagrParam runs in onCreateView before any view is filled. It
 * walks the stat cursor, sums the counters over rows with positive popitki, and fills intervaly1
 * to intervaly4. time and reakc are then turned from sums into averages. The left and right
 * buttons cycle tipeParam through 0 to 3 with wraparound, and obnovit redraws the chart and
 * caption for the chosen series.
 */
package com.selbedor.vnimanie_2;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class FragmentStat extends Fragment implements View.OnClickListener{

    int kategoriy, uprajnenie;

    private static final String ARG_PARAM1 = "kategoriy";
    private static final String ARG_PARAM2 = "uprajnenie";

    private static final String TAG = "myLogs";

    GrafikViewStat grafikView;

    String [] spis_kateg, nazvParam;

    /**
     * Index of the series shown, from 0 to 3; it also indexes nazvParam.
     */
    int tipeParam = 0;
    TextView tvNazvParam;
    /**
     * Filled by zagrParam. time and reakc hold sums while the cursor is read and averages
     * afterwards.
     */
    int proiden, popitki, galki, oshibki, time, reakc, proidenN;

    /**
     * For each counted row: intervaly1 gets scor_reshen, intervaly2 gets the play time, intervaly3
     * gets popitki, and intervaly4 gets proiden_n. Each counted row adds one entry to all four
     * lists, so the lists have equal lengths.
     */
    ArrayList<Integer> intervaly1 = new ArrayList<Integer>();
    ArrayList<Integer> intervaly2 = new ArrayList<Integer>();
    ArrayList<Integer> intervaly3 = new ArrayList<Integer>();
    ArrayList<Integer> intervaly4 = new ArrayList<Integer>();

    public static FragmentStat newInstance(int kategoriy, int uprajnenie) {
        FragmentStat fragment = new FragmentStat();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kategoriy);
        args.putInt(ARG_PARAM2, uprajnenie);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentStat() {
        // Required empty public constructor
    }

    /**
     * Formats whole seconds as zero-padded minutes and seconds. For example, 125 gives min 2 and
     * sec 5, so "02:05". Minutes above 99 print in full, so 6000 gives "100:00".
     */
    public String getTextTime(int secD){
        String text = "";

        int min,sec;
        min=(int)secD/60;
        sec = secD-min*60;
        if (sec>9) {
            if (min>9) {
                text = min+":"+sec;
            } else {
                text = "0"+min+":"+sec;
            }
        } else {
            if (min>9){
                text = min+":0"+sec;
            } else {
                text = "0"+min+":0"+sec;
            }
        }
        return  text;
    }

    /**
     * Needs tvNazvParam and grafikView from onCreateView. nazvParam must have at least four
     * entries.
     */
    public void obnovit(){
        tvNazvParam.setText(nazvParam[tipeParam]);
        switch (tipeParam){
            case 0:
                grafikView.obnovit(intervaly1,0);
                break;
            case 1:
                grafikView.obnovit(intervaly2,1);
                break;
            case 2:
                grafikView.obnovit(intervaly3,2);
                break;
            case 3:
                grafikView.obnovit(intervaly4,3);
                break;
        }
    }

    /**
     * Left from 0 wraps to 3 and right from 3 wraps to 0, so tipeParam always stays between 0 and
     * 3.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.fr_stat_left:
                if (tipeParam>0) {
                    tipeParam--;
                } else {
                    tipeParam = 3;
                }
                obnovit();
                break;
            case R.id.fr_stat_right:
                if (tipeParam<3) {
                    tipeParam++;
                } else {
                    tipeParam = 0;
                }
                obnovit();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            kategoriy = getArguments().getInt(ARG_PARAM1);
            uprajnenie = getArguments().getInt(ARG_PARAM2);
        }

        spis_kateg=getResources().getStringArray(R.array.osnovnoe_menu);
        // Captions for the four series, indexed by tipeParam.
        nazvParam=getResources().getStringArray(R.array.nazv_param);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_statistika, null);

        // Must run before the chart is built, because the chart starts from intervaly1 and the
        // text views below show the computed fields.
        zagrParam();

        grafikView = new GrafikViewStat(getActivity(),intervaly1,0);
        LinearLayout ll = (LinearLayout) view.findViewById(R.id.fr_stat_ll_vstavka);
        ll.addView(grafikView);

        tvNazvParam = (TextView) view.findViewById(R.id.fr_stat_tv_nazv);
        tvNazvParam.setText(nazvParam[tipeParam]);

        TextView tv = (TextView) view.findViewById(R.id.fr_stat_tv_proideno);
        // Completed count is shown against a fixed total of 100.
        tv.setText(proiden+" / 100");

        tv = (TextView) view.findViewById(R.id.fr_stat_tv_popitok_usp);
        tv.setText(""+proidenN);
        tv = (TextView) view.findViewById(R.id.fr_stat_tv_popitok);
        tv.setText(""+popitki);

        tv = (TextView) view.findViewById(R.id.fr_stat_ok);
        tv.setText(""+galki);
        tv = (TextView) view.findViewById(R.id.fr_stat_oshibki);
        tv.setText(""+oshibki);

        tv = (TextView) view.findViewById(R.id.fr_stat_clock);
        tv.setText(getTextTime(time));

        float sec;
        // reakc is in milliseconds; for example, 1250 is shown as 1.25.
        sec=(float) reakc/1000;

        tv = (TextView) view.findViewById(R.id.fr_stat_sec);
        tv.setText(""+sec);

        // For category 1, exercise 0, the views inside fr_stat_ll_sec are removed.
        if (kategoriy==1 && uprajnenie==0){
            ll = (LinearLayout) view.findViewById(R.id.fr_stat_ll_sec);
            ll.removeAllViews();
        }

        view.findViewById(R.id.fr_stat_left).setOnClickListener(this);
        view.findViewById(R.id.fr_stat_right).setOnClickListener(this);

        return view;
    }

    /**
     * Opens its own connector and closes it before returning.
     */
    public void zagrParam(){
        DatabaseConnector databaseConnector=new DatabaseConnector(getActivity());
        databaseConnector.open();
        Cursor curStat = databaseConnector.getStat(kategoriy, uprajnenie);
        curStat.moveToFirst();
        int sizeCur = curStat.getCount();

        int col_proiden = curStat.getColumnIndex("proiden");
        int col_proidenN = curStat.getColumnIndex("proiden_n");
        int col_popitki = curStat.getColumnIndex("popitki");
        int col_galki = curStat.getColumnIndex("galki");
        int col_oshibki = curStat.getColumnIndex("oshibki");
        int col_time = curStat.getColumnIndex("vremy_igri_obsh");
        int col_reakc = curStat.getColumnIndex("scor_reshen");

        int temp;
        int col_temp;
        int temp_n;
        int temp_reakc;

        int step_time = 0;
        int step_reakc = 0;
        for (int i=0; i<sizeCur;i++){
            temp=curStat.getInt(col_popitki);
            // Rows with popitki of 0 or less add nothing to any total or series.
            if (temp>0) {
                popitki+=temp;
                intervaly3.add(temp);
                proiden+=curStat.getInt(col_proiden);
                temp_n=curStat.getInt(col_proidenN);
                proidenN+=temp_n;
                intervaly4.add(temp_n);
                galki+=curStat.getInt(col_galki);
                oshibki+=curStat.getInt(col_oshibki);
                col_temp=curStat.getInt(col_time);
                // A row with no positive time adds 0 to the chart but is left out of the average.
                // For example, times 30, 0 and 50 give a sum of 80 over 2 rows, an average of 40,
                // and intervaly2 of [30, 0, 50].
                if (col_temp>0) {
                    step_time++;
                    time+=col_temp;
                    intervaly2.add(col_temp);
                }  else {
                    intervaly2.add(0);
                }
                temp_reakc=curStat.getInt(col_reakc);
                if (temp_reakc>0) {
                    step_reakc++;
                    reakc+=temp_reakc;
                    intervaly1.add(temp_reakc);
                }  else {
                    intervaly1.add(0);
                }
                Log.d(TAG, "count = "+i+" timeP = "+col_temp+" popitkiP = "+temp);
            }
            curStat.moveToNext();
        }
        curStat.close();
        databaseConnector.close();

        // Integer division truncates the average. The guards prevent division by zero when no row
        // had a positive value.
        if (step_time>0) {
            time = (int) time / step_time;
        }
        if (step_reakc>0) {
            reakc = (int) reakc / step_reakc;
        }
    }
}
