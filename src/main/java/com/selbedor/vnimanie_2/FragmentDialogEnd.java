/*
 * Shows the end-of-exercise result dialog: tick and error counts, time, pass or fail, and buttons
 * to retry, finish or open statistics. newInstance packs the run's results into arguments, which
 * onCreate unpacks. onCreateView then records the run through DatabaseConnector, credits rewards
 * to shared preferences when the level is passed, and removes the views that do not fit the
 * outcome, category and exercise. Button clicks and dismissal report back through
 * OnDialogEndListener, which the hosting Activity must implement. Retry spends energy from the
 * same ENERGY counter that a pass adds to.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class FragmentDialogEnd extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "myLogs";

    /**
     * Argument keys. Each value written by newInstance is read back under the same key in
     * onCreate.
     */
    private static final String ARG_PARAM1 = "kategoriy";
    private static final String ARG_PARAM2 = "uprajnenie";
    private static final String ARG_PARAM3 = "uroven";
    private static final String ARG_PARAM4 = "energy";
    private static final String ARG_PARAM5 = "galki";
    private static final String ARG_PARAM6 = "oshibki";
    private static final String ARG_PARAM7 = "time";
    private static final String ARG_PARAM8 = "nagrada_tabl";
    private static final String ARG_PARAM9 = "nagrada_tabl_sec";
    private static final String ARG_PARAM10 = "nagrada_en";
    private static final String ARG_PARAM11 = "is_proiden";
    private static final String ARG_PARAM12 = "time_bonus";
    private static final String ARG_PARAM13 = "stat";
    private static final String ARG_PARAM14 = "sec";
    private static final String ARG_PARAM15 = "popitka";


    int kategoriy;
    int uprajnenie;
    int uroven;
    int energy;
    int galki;
    int oshibki;
    int time;
    int nagrada_tabl;
    int nagrada_tabl_sec;
    int nagrada_en;
    int is_proiden;
    int time_bonus;
    int sec;
    int popitka;
    boolean stat;
    /**
     * Set by any button click, so that onDismiss does not send a second finish callback after the
     * button's own listener call.
     */
    boolean obrabotano = false;

    private OnDialogEndListener mListener;

    /**
     * Preferences file MOZG_SHTURM, opened in onCreate. It holds the energy, balance and
     * energy-timer values read and written here.
     */
    SharedPreferences sp;
    public static final String BALANCE = "balance";
    public static final String MOZG_SHTURM = "mozg_shturm";
    public static final String ENERGY = "energy";
    public static final String ENERGY_IS_TIMER = "energy_is_timer";
    String[] spis_kateg;

    public FragmentDialogEnd() {
    }

    /**
     * Factory for the dialog. Fragment arguments survive recreation of the fragment, while fields
     * set through a constructor would not, which is why the public no-argument constructor stays
     * empty.
     */
    public static FragmentDialogEnd newInstance(int kategoriy, int uprajnenie,int uroven, int energy,int galki, int oshibki,
                                                int time, int nagrada_tabl, int nagrada_tabl_sec, int nagrada_en, int is_proiden,
                                                int time_bonus, boolean stat, int sec, int popitka) {
        FragmentDialogEnd fragment = new FragmentDialogEnd();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kategoriy);
        args.putInt(ARG_PARAM2, uprajnenie);
        args.putInt(ARG_PARAM3, uroven);
        args.putInt(ARG_PARAM4, energy);
        args.putInt(ARG_PARAM5, galki);
        args.putInt(ARG_PARAM6, oshibki);
        args.putInt(ARG_PARAM7, time);
        args.putInt(ARG_PARAM8, nagrada_tabl);
        args.putInt(ARG_PARAM9, nagrada_tabl_sec);
        args.putInt(ARG_PARAM10, nagrada_en);
        args.putInt(ARG_PARAM11, is_proiden);
        args.putInt(ARG_PARAM12, time_bonus);
        args.putBoolean(ARG_PARAM13, stat);
        args.putInt(ARG_PARAM14, sec);
        args.putInt(ARG_PARAM15, popitka);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Formats seconds as mm:ss, adding a leading zero to each part below 10. For 125, min is 2 and
     * sec is 5, giving "02:05"; 600 gives "10:00". Minutes are not capped, so 6000 gives "100:00".
     */
    public String getTextTime(int t){

        int min = t/60;
        int sec = t-min*60;
        String der;

        if (sec>9){
            if (min>9){
                der = min+":"+sec;
            }else{
                der = "0"+min+":"+sec;
            }
        }else{
            if (min>9){
                der = min+":0"+sec;
            }else{
                der = "0"+min+":0"+sec;
            }
        }

        return der;
    }

    /**
     * Callbacks to the host for finishing, restarting after energy has been spent, and opening
     * statistics.
     */
    public interface OnDialogEndListener {
        public void onDialogFinish();
        public void onDialogRestart();
        public void onDialogStat();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnDialogEndListener) activity;
        } catch (ClassCastException e) {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        // Set before the switch so that onDismiss, which the cancel calls below trigger, skips its
        // own finish callback.
        obrabotano = true;
        int en_timer = 0;
        // A missing ENERGY_IS_TIMER key leaves en_timer at 0, the same value the default would
        // give.
        if (sp.contains(FragmentDialogEnd.ENERGY_IS_TIMER)) {
            en_timer = sp.getInt(ENERGY_IS_TIMER, 0);
        }

        switch (v.getId()) {
            case R.id.final_dialog_btt:// повторить
                // Retry costs energy. With 5 stored and a cost of 3, 2 is saved, ServiceTabl is
                // started if no timer is flagged, and the attempt is opened as popitka+1. With 2
                // stored, the dialog only closes and the listener gets no callback.
                int energy2 = sp.getInt(ENERGY, 0);
                if (energy2>=energy){
                    energy2 = energy2- energy;
                    SharedPreferences.Editor ed = sp.edit();
                    ed.putInt(ENERGY, energy2);
                    ed.commit();
                    if (en_timer==0){
                        Intent intent = new Intent(getActivity(), ServiceTabl.class);
                        getActivity().startService(intent);
                    }
                    DatabaseConnector dbConnector = new DatabaseConnector(getActivity());
                    dbConnector.startUpr(kategoriy, uprajnenie, uroven, (popitka+1));
                    mListener.onDialogRestart();
                    getDialog().cancel();
                }else{
                    getDialog().cancel();
                }
                break;
            case R.id.final_dialog_btt2:// готово
                mListener.onDialogFinish();
                getDialog().cancel();
                break;
            case R.id.final_dialog_btt3:// go to stat
                mListener.onDialogStat();
                getDialog().cancel();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            kategoriy = getArguments().getInt(ARG_PARAM1);
            uprajnenie = getArguments().getInt(ARG_PARAM2);
            uroven = getArguments().getInt(ARG_PARAM3);
            energy = getArguments().getInt(ARG_PARAM4);
            galki = getArguments().getInt(ARG_PARAM5);
            oshibki = getArguments().getInt(ARG_PARAM6);
            time = getArguments().getInt(ARG_PARAM7);
            nagrada_tabl = getArguments().getInt(ARG_PARAM8);
            nagrada_tabl_sec = getArguments().getInt(ARG_PARAM9);
            nagrada_en = getArguments().getInt(ARG_PARAM10);
            is_proiden = getArguments().getInt(ARG_PARAM11);
            time_bonus = getArguments().getInt(ARG_PARAM12);
            stat = getArguments().getBoolean(ARG_PARAM13);
            sec = getArguments().getInt(ARG_PARAM14);
            popitka = getArguments().getInt(ARG_PARAM15);
        }
        // Preferences and category names are loaded here, so that onCreateView and onClick can use
        // them.
        sp = getActivity().getSharedPreferences(MOZG_SHTURM, Context.MODE_PRIVATE);
        spis_kateg = getResources().getStringArray(R.array.osnovnoe_menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_dialog_end, null);
        ((TextView) rootView.findViewById(R.id.final_dialog_ok)).setText(""+galki);
        ((TextView) rootView.findViewById(R.id.final_dialog_oshibki)).setText(""+oshibki);
        ((TextView) rootView.findViewById(R.id.final_dialog_clock)).setText(getTextTime(time));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        DatabaseConnector dbConnector = new DatabaseConnector(getActivity());
        // The run is recorded when this view is first built, before the outcome branches.
        if (savedInstanceState == null) {
            // savedInstanceState is null only on the first creation, so rebuilding the view after
            // a configuration change does not record the run twice.
            dbConnector.stopUpr(kategoriy, uprajnenie, uroven, galki, oshibki, time, is_proiden, sec);
        }

        // A passed level shows its rewards, relabels the finish button and loses the retry button.
        if (is_proiden==1){
                ((TextView) rootView.findViewById(R.id.final_dialog_proiden)).
                        setText(getResources().getString(R.string.ur_proiden));
                ((TextView) rootView.findViewById(R.id.final_dialog_tv_tabl)).setText(""+nagrada_tabl);
                ((TextView) rootView.findViewById(R.id.final_dialog_tv_moln)).setText(""+nagrada_en);
                ((TextView) rootView.findViewById(R.id.dialog_tv_butt2)).setText(getResources().getString(R.string.velikolepno));
                rootView.findViewById(R.id.final_dialog_btt2).setOnClickListener(this);
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.final_dialog_ll_btt);
                int chaildCount = ll.getChildCount();
                // The search is by id rather than by index. It breaks right after removing,
                // because the removal shifts later children down and leaves chaildCount stale.
                for (int i = 0; i < chaildCount; ++i) {
                    View nextChild = ll.getChildAt(i);
                    if(nextChild.getId()==R.id.final_dialog_btt){
                        ll.removeViewAt(i);
                        break;
                    }
                }
                // The same first-creation check keeps the reward from being credited again when
                // the dialog is rebuilt.
                if (savedInstanceState == null) {
                int x = sp.getInt(ENERGY, 0);
                int y = sp.getInt(BALANCE, 0);
                // Rewards add to the stored counters: energy 4 plus nagrada_en 2 saves 6, and
                // balance 10 plus nagrada_tabl 5 saves 15.
                x += nagrada_en;
                y +=nagrada_tabl;
                SharedPreferences.Editor ed = sp.edit();
                ed.putInt(ENERGY, x);
                ed.putInt(BALANCE, y);
                // A tank filled to capacity clears ENERGY_IS_TIMER, as a refill does.
                if (x >= sp.getInt(FragmentDialogPoplnEn.ENERGY_EMK, 0)) ed.putInt(ENERGY_IS_TIMER, 0);
                ed.commit();
                }
            }else{
                // A failed run offers finish, and retry at the energy cost shown on the retry
                // label.
                int v = sp.getInt(ENERGY, 0);
                ((TextView) rootView.findViewById(R.id.final_dialog_proiden))
                        .setText(getResources().getString(R.string.ur_ne_proiden));
                rootView.findViewById(R.id.final_dialog_btt2).setOnClickListener(this);
                ((TextView)rootView.findViewById(R.id.final_dialog_tv_butt)).
                        setText(energy+"  "+getResources().getString(R.string.povtorit));
                rootView.findViewById(R.id.final_dialog_btt).setOnClickListener(this);
                // The retry button is removed when stored energy is below the cost. onClick
                // repeats the same check before spending.
                if (v<energy){
                    LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.final_dialog_ll_btt);
                    int chaildCount = ll.getChildCount();
                    for (int i = 0; i < chaildCount; ++i) {
                        View nextChild = ll.getChildAt(i);
                        if(nextChild.getId()==R.id.final_dialog_btt){
                            ll.removeViewAt(i);
                            break;
                        }
                    }
                }
            }
        // The statistics button is kept and wired only when stat is true.
        if (!stat){
            LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.final_dialog_ll_btt);
            int chaildCount = ll.getChildCount();
            for (int i = 0; i < chaildCount; ++i) {
                View nextChild = ll.getChildAt(i);
                if(nextChild.getId()==R.id.final_dialog_btt3){
                    ll.removeViewAt(i);
                    break;
                }
            }
        }else{
            rootView.findViewById(R.id.final_dialog_btt3).setOnClickListener(this);
        }

        if (sec>0){
            // sec is in milliseconds, so 1500 shows as 1.5. Zero or a negative value removes the
            // whole sec row instead.
            float secf = sec/1000f;
            ((TextView) rootView.findViewById(R.id.final_dialog_sec)).setText(""+ secf);
        }else{
            LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.final_dialog_ll_rez2);
            int chaildCount = ll.getChildCount();
            for (int i = 0; i < chaildCount; ++i) {
                View nextChild = ll.getChildAt(i);
                if(nextChild.getId()==R.id.final_dialog_ll_sec){
                    ll.removeViewAt(i);
                    break;
                }
            }
        }

        // Category and exercise choose the label strings, and categories above 2 keep the layout's
        // own text. Inside each branch, the local array sp shadows the preferences field.
        if (kategoriy==0){
            ((TextView) rootView.findViewById(R.id.final_dialog_tv_label)).setText(spis_kateg[0]);
            String[] sp = getResources().getStringArray(R.array.gibkost_misli);

            if (uprajnenie==0){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[0]);
            }else if(uprajnenie==1){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[1]);
            }else if(uprajnenie==2){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[2]);
            }else if(uprajnenie==3){
                // Exercise 3 of category 0 drops the ticks row and shows oshibki as a percentage,
                // with the tochn icon.
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.final_dialog_ll_rez);
                int chaildCount = ll.getChildCount();
                for (int i = 0; i < chaildCount; ++i) {
                    View nextChild = ll.getChildAt(i);
                    if(nextChild.getId()==R.id.final_dialog_ll_galki){
                        ll.removeViewAt(i);
                        break;
                    }
                }
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[3]);
                ((TextView) rootView.findViewById(R.id.final_dialog_oshibki)).setText(oshibki+"%");
                ((ImageView) rootView.findViewById(R.id.final_dialog_oshibki_iv)).setImageResource(R.drawable.tochn);
            }
        }else if(kategoriy==1){
            ((TextView) rootView.findViewById(R.id.final_dialog_tv_label)).setText(spis_kateg[1]);
            String [] sp = getResources().getStringArray(R.array.koncentraciy_vnimaniy);
            if (uprajnenie==0){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[0]);
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.final_dialog_ll_rez);
                // Removes the first two result rows. The second removeViewAt(0) takes the view
                // that was originally at index 1, since the first removal shifts it down.
                ll.removeViewAt(0);
                ll.removeViewAt(0);
            }else if(uprajnenie==1){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[1]);
                LinearLayout ll = (LinearLayout) rootView.findViewById(R.id.final_dialog_ll_rez);
                ll.removeViewAt(0);
                ll.removeViewAt(0);
            }else if(uprajnenie==2){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[2]);
            }else if(uprajnenie==3){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[3]);
            }
        }else if(kategoriy==2){
            ((TextView) rootView.findViewById(R.id.final_dialog_tv_label)).setText(spis_kateg[2]);
            String[] sp = getResources().getStringArray(R.array.pamyat);
            if (uprajnenie==0){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[0]);
            }else if(uprajnenie==1){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[1]);
            }else if(uprajnenie==2){
                ((TextView) rootView.findViewById(R.id.final_dialog_upr)).setText(sp[2]);
            }
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no callback reaches a detached Activity. onDismiss checks it for null.
        mListener = null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A dismissal without a button, such as back, counts as finishing. This is skipped while
        // the Activity is being recreated for a configuration change, because the fragment is
        // recreated along with it.
        if (!obrabotano && mListener != null && !getActivity().isChangingConfigurations()){
            mListener.onDialogFinish();
        }
    }
}
