/*
 * Hosts an IzmeneniyView built from the arguments and relays its callbacks to the activity's
 * OnNazCvetListener. start() starts the view and the clock, after which the view reports its
 * start, each answer and the end through OnSecListener. Correct answers add the time since the
 * previous correct answer, or since start(), to intervaly. That list goes to the listener when the
 * view finishes.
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

public class FragmentIzmenen extends Fragment implements IzmeneniyView.OnSecListener {
    private static final String ARG_PARAM1 = "var";
    private static final String ARG_PARAM2 = "var_pole";
    private static final String ARG_PARAM3 = "time";
    private static final String ARG_PARAM4 = "uroven";
    private static final String TAG = "myLogs";
    IzmeneniyView izmeneniyView;
    int var;
    int varPole;
    int time;
    int uroven;
    private OnNazCvetListener mListener;
    boolean focus;
    /**
     * Set only by start() and by correct answers, so start() must run before the first correct
     * answer arrives.
     */
    Long corrTime;

    ArrayList<Integer> intervaly;

    public FragmentIzmenen() {

        focus = false;
        intervaly = new ArrayList<>();
    }
    public static FragmentIzmenen newInstance(int var, int var_pole, int time, int uroven) {
        FragmentIzmenen fragment = new FragmentIzmenen();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, var);
        args.putInt(ARG_PARAM2, var_pole);
        args.putInt(ARG_PARAM3, time);
        args.putInt(ARG_PARAM4, uroven);
        fragment.setArguments(args);
        return fragment;
    }
    public void start(){
        Log.d(TAG, "start");
        izmeneniyView.start();
        corrTime=System.currentTimeMillis();
    }
   @Override
    public void onStartIzmen() {
        mListener.onStartNazCvet();
    }
    /**
     * Only correct answers restart the clock, so time spent on wrong answers counts into the next
     * correct interval: start at 0 ms, a wrong answer at 800 and a correct one at 1500 add 1500.
     */
    @Override
    public void onOtvet(boolean verno){
        if(verno){intervaly.add((int)(System.currentTimeMillis() - corrTime));
            corrTime=System.currentTimeMillis();}
        mListener.onOtvetNazCvet(verno);
    }
    @Override
    public void onFin(){
        mListener.onStopNazCvet(intervaly);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_naidi_cvet_kvadr, container, false);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.naiCvet_fr_pole);
         // var, varPole, time and uroven are already filled, because onCreate runs before
         // onCreateView.
         izmeneniyView = new IzmeneniyView(getActivity(),var, varPole,time, uroven);
                izmeneniyView.setOnSecListener(this);
                rl.addView(izmeneniyView);
        return view;
    }

    /**
     * Attaching to an activity that does not implement OnNazCvetListener throws at once.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
    /**
     * The view is stopped when the fragment leaves its activity, right after the listener is
     * dropped.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        izmeneniyView.stop();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            var=getArguments().getInt(ARG_PARAM1);
            varPole=getArguments().getInt(ARG_PARAM2);
            time=getArguments().getInt(ARG_PARAM3);
            uroven=getArguments().getInt(ARG_PARAM4);
        }
    }
}
