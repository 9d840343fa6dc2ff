/*
 * Shows one of three arrow exercises, picked by var from the arguments: var 0 puts a
 * StrelkiCentrView, var 1 a StrelkiPoleView and var 2 a StrelkiLabirintView into the layout's
 * field. The host activity must implement OnNazCvetListener. It drives the fragment by calling
 * start() and then otvet() with each chosen direction. Each answer is checked against the shown
 * view's vernoe_napr, and the time since the last mark is added to intervaly. The list goes to
 * onStopNazCvet when the series ends, while corrTime and korrOtvet hold the shared timing and
 * progress state.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selbedor.vnimanie_2.R;
import com.selbedor.vnimanie_2.mishlenie.OnNazCvetListener;

import java.util.ArrayList;

public class FragmentCentrStrelka extends Fragment implements StrelkiLabirintView.OnSecListener {
    /**
     * Bundle keys; ARG_PARAM4 and ARG_PARAM5 are only written by the five-argument newInstance and
     * only read back when var is 2.
     */
    private static final String ARG_PARAM1 = "kolvoHodov";
    private static final String ARG_PARAM2 = "var";
    private static final String ARG_PARAM3 = "var_pole";
    private static final String ARG_PARAM4 = "varHodi";
    private static final String ARG_PARAM5 = "uroven";
    private static final String TAG = "myLogs";
    StrelkiCentrView strelkiCentrView;
    StrelkiPoleView strelkiPoleView;
    StrelkiLabirintView strelkiLabirintView;
    int uroven;
    private int kolvoHodov;
    private int var;
    private int var_pole;
    private OnNazCvetListener mListener;
    /**
     * Number of moves already advanced; compared with kolvoHodov to decide when the series ends.
     */
    private int korrOtvet;
    /**
     * Start of the interval being timed, in epoch milliseconds; it is a boxed Long, so it has to
     * be set before the first interval is taken.
     */
    Long corrTime;
    private int kolvoSlide;
    private int korrSlide;
    boolean focus;
    int[] varHodi;

    /**
     * Milliseconds per counted answer, in answer order, handed whole to onStopNazCvet.
     */
    ArrayList<Integer> intervaly;

    public FragmentCentrStrelka() {
        korrOtvet = 0;
        korrSlide = 0;
        focus = false;
        intervaly = new ArrayList<>();
    }
    public static FragmentCentrStrelka newInstance(int kolvoHodov, int var, int var_pole) {
        FragmentCentrStrelka fragment = new FragmentCentrStrelka();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kolvoHodov);
        args.putInt(ARG_PARAM2, var);
        args.putInt(ARG_PARAM3, var_pole);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needed for var 2, whose labyrinth view is built from varHodi and uroven; the three-argument
     * form leaves both unset.
     */
    public static FragmentCentrStrelka newInstance(int kolvoHodov, int var, int var_pole, int[] varHodi, int uroven) {
        FragmentCentrStrelka fragment = new FragmentCentrStrelka();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kolvoHodov);
        args.putInt(ARG_PARAM2, var);
        args.putInt(ARG_PARAM3, var_pole);
        args.putIntArray(ARG_PARAM4, varHodi);
        args.putInt(ARG_PARAM5, uroven);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * For var 2 start() does not set corrTime; this callback from the labyrinth view is what
     * starts the clock.
     */
    @Override
    public void onZasecTime() {
        corrTime = System.currentTimeMillis();
    }

    /**
     * Used by var 0 and 1: records the time since the last answer and restarts the clock,
     * returning true while moves remain. With kolvoHodov 3, answers at korrOtvet 0 and 1 advance
     * and return true, while the third, at korrOtvet 2, records the last interval, ends the series
     * and returns false, so intervaly holds three values.
     */
    public boolean nextHod()
    {
        if (korrOtvet < kolvoHodov - 1)
        {
            intervaly.add((int)(System.currentTimeMillis() - corrTime));
            corrTime = System.currentTimeMillis();
            korrOtvet++;
            return true;
        }
        else
        {
            intervaly.add((int)(System.currentTimeMillis() - corrTime));
            mListener.onStopNazCvet(intervaly);
            focus = false;
            return false;
        }
    }
    /**
     * Used by var 2: records an interval without restarting the clock, so each one is measured
     * from the last onZasecTime call. Once korrOtvet reaches kolvoHodov it records nothing and
     * returns false. The series is ended by onFinSlide, not here.
     */
    public boolean nextHodSlide()
    {
        if (korrOtvet < kolvoHodov)
        {
            intervaly.add((int)(System.currentTimeMillis() - corrTime));
            korrOtvet++;
            return true;
        }
        else
        {
            return false;
        }
    }
    public void start(){
        Log.d(TAG, "start");
        // For var 2 the labyrinth view is started instead of the clock; the clock starts later
        // through onZasecTime.
        if(var==2) {
            mListener.onStartNazCvet();
            focus = true;
            strelkiLabirintView.start();
        }
        else {
            corrTime = System.currentTimeMillis();
            mListener.onStartNazCvet();
            focus = true;
        }
    }
    public void obn(){
        strelkiLabirintView.obn();
    }
    /**
     * Ignored unless focus is set, so answers before start() or after the series has ended do
     * nothing.
     */
    public void otvet(int index){Log.d(TAG, "otvet");
        if(focus) {
            // otv is true when index equals the correct direction of the view that belongs to the
            // current variant.
            boolean otv=(var==0&&index==strelkiCentrView.vernoe_napr)|
                    (var==1&&index==strelkiPoleView.vernoe_napr)|
                    (var==2&&index==strelkiLabirintView.vernoe_napr);
            // Variants 0 and 1 report every answer before the move, since the last move ends the
            // series.
            if(var!=2) {
                if (otv) mListener.onOtvetNazCvet(true);
                else mListener.onOtvetNazCvet(false);
            }
            switch (var) {
                case 0:
                    // A new arrow is drawn only while nextHod reports moves left; the final answer
                    // leaves the view as it is.
                    if(nextHod())strelkiCentrView.obnovit();
                    break;
                case 1:
                    if(nextHod())strelkiPoleView.obnovit();
                    break;
                case 2:
                    // Taps made while the labyrinth view's isClicked flag is false are neither
                    // counted nor reported.
                    if (strelkiLabirintView.isClicked) {
                        // A right direction advances the counter and the view; a wrong one only
                        // calls oshibka, leaving korrOtvet unchanged.
                        if(index==strelkiLabirintView.vernoe_napr){
                            if(nextHodSlide())
                                strelkiLabirintView.next();}
                        else{strelkiLabirintView.oshibka();}
                        // Here the answer is reported after the view has moved on, unlike variants
                        // 0 and 1.
                        if(otv)mListener.onOtvetNazCvet(true);
                        else mListener.onOtvetNazCvet(false);
                    }break;
                default:break;
            }
        }
    }
    /**
     * Ends a var 2 series; the focus check makes any further call do nothing.
     */
    @Override
    public void onFinSlide() {
        if(focus) {
            mListener.onStopNazCvet(intervaly);
            focus = false;
        }
    }

    @Override
    public void onNextSlide() {
        mListener.onNextSlide();
    }
    /**
     * Both setters write flags on the labyrinth view, which is only created when var is 2.
     */
    public void setUslStrelka(boolean usl){
        strelkiLabirintView.drStrelka=usl;
    }
    public void setUslPole(boolean usl){
        strelkiLabirintView.drPole=usl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_naidi_cvet_kvadr, container, false);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.naiCvet_fr_pole);

        // var is already known because onCreate runs before onCreateView; a var outside 0 to 2
        // leaves the field empty.
        switch(var){
            case 0:
                strelkiCentrView = new StrelkiCentrView(getActivity(), var_pole);
                rl.addView(strelkiCentrView);
                break;
            case 1:
                strelkiPoleView = new StrelkiPoleView(getActivity(), var_pole);
                rl.addView(strelkiPoleView);
                break;
            case 2:
                strelkiLabirintView = new StrelkiLabirintView(getActivity(), var_pole, varHodi, uroven);
                // Only the labyrinth view is registered, so onZasecTime, onFinSlide and
                // onNextSlide are served for var 2 alone.
                strelkiLabirintView.setOnSecListener(this);
                rl.addView(strelkiLabirintView);
                break;
            default:
                break;
        }
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The listener is kept from attach until onDetach clears it; start, answers and the end of
        // the series all go through it.
        if (activity instanceof OnNazCvetListener) {
            mListener = (OnNazCvetListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
 @Override
    public void onResume() {
        super.onResume();
     mListener.onResumeNazCvet();
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            kolvoHodov = getArguments().getInt(ARG_PARAM1);
            var=getArguments().getInt(ARG_PARAM2);
            var_pole=getArguments().getInt(ARG_PARAM3);
            // varHodi and uroven are only read for var 2; kolvoSlide takes the number of entries
            // in varHodi.
            if(var==2) {
                varHodi = getArguments().getIntArray(ARG_PARAM4);
                kolvoSlide = varHodi.length;
                uroven = getArguments().getInt(ARG_PARAM5);
            }
        }
    }
}
