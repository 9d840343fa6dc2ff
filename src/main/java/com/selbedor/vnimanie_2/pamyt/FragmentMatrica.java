/*
 * Hosts a MatricaView in the fragment's field layout and passes the view's callbacks on to the
 * hosting activity through OnNazCvetListener. The activity in turn drives the view through start,
 * stopSec, obn and setDrMatr. Between zasekSec and each correct answer it measures the elapsed
 * milliseconds and collects them in intervaly, which onFin hands to the activity when the round
 * ends.
 */
package com.selbedor.vnimanie_2.pamyt;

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

public class FragmentMatrica extends Fragment implements MatricaView.OnSecListener {

    MatricaView matricaView;
    private static final String TAG = "myLogs";
    int time;
    Long corrTime;
    private static final String ARG_PARAM1 = "count";
    private static final String ARG_PARAM2 = "time";
    private static final String ARG_PARAM3 = "uroven";
    private static final String ARG_PARAM4 = "var";
    private static final String ARG_PARAM5 = "var_pole";
    private int count;
    boolean focus = false;
    int uroven;
    int var;
    int var_pole;
    /**
     * Gets one entry for each correct answer; wrong answers add nothing. onFin passes this same
     * list object to the activity.
     */
    ArrayList<Integer> intervaly = new ArrayList<>();

    private OnNazCvetListener mListener;


    public FragmentMatrica() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     * @return A new instance of fragment FragmentMatrica.
     */
    public static FragmentMatrica newInstance(int count, int uroven, int var, int var_pole, int time) {
        FragmentMatrica fragment = new FragmentMatrica();
        Bundle args = new Bundle();
        // Values are stored under keys, so the differing parameter orders here, in onCreate and in
        // the MatricaView constructor only need to agree by key.
        args.putInt(ARG_PARAM1, count);
        args.putInt(ARG_PARAM2, time);
        args.putInt(ARG_PARAM3, uroven);
        args.putInt(ARG_PARAM4, var);
        args.putInt(ARG_PARAM5, var_pole);
        fragment.setArguments(args);
        return fragment;
    }

    // перерисовка фрагмента
    public void obn() {
        // matricaView exists only after onCreateView, so obn, start, stopSec and setDrMatr need
        // the view to have been created.
        matricaView.obn();
    }



    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attaching fails with an exception when the activity does not implement
        // OnNazCvetListener, so later callbacks call mListener without a type check.
        if (activity instanceof OnNazCvetListener) {
            mListener = (OnNazCvetListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            count = getArguments().getInt(ARG_PARAM1);
            time = getArguments().getInt(ARG_PARAM2);
            uroven = getArguments().getInt(ARG_PARAM3);
            var = getArguments().getInt(ARG_PARAM4);
            var_pole = getArguments().getInt(ARG_PARAM5);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_naidi_cvet_kvadr, container, false);
        RelativeLayout rl = (RelativeLayout)view.findViewById(R.id.naiCvet_fr_pole);
        matricaView = new MatricaView(getActivity(), var, var_pole, time, uroven, count);
        matricaView.setOnSecListener(this);
        rl.addView(matricaView);
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onFin() {
        mListener.onStopNazCvet(intervaly);
    }

    @Override
    public void onOtvet(boolean otvet) {
        if (otvet) {
            // corrTime is a Long set by zasekSec and reset after each correct answer. It must be
            // set before the first correct answer, or unboxing it throws. Example: zasekSec at
            // 10000 ms and answers at 10800 and 12000 ms give entries 800 and 1200.
            intervaly.add((int) (System.currentTimeMillis() - corrTime));
            corrTime = System.currentTimeMillis();
        }
        mListener.onOtvetNazCvet(otvet);
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onResumeNazCvet();
    }

    @Override
    public void onStartMatr() {
        mListener.onStartNazCvet();
    }

    public void setDrMatr(boolean a) {
        matricaView.isShowMatr = a;
    }

    // старт матрицы извне (из главной Активити)
    public void start() {
        Log.d(TAG, "start");
        matricaView.start();
    }

    // старт секундомера в маиевьювере
    @Override
    public void startSec() {
        // The view's stopwatch signal is reported as onNextSlide, which in ActivityTraektor moves
        // to the next phase or counts a slide.
        mListener.onNextSlide();
    }

    // остановка секундомера извне
    public void stopSec() {
        matricaView.stopSec();
    }

    @Override
    public void zasekSec() {
        corrTime = System.currentTimeMillis();
    }

}
