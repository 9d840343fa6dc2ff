/*
 * Hosts a MuhaView built from count, uroven and the posMuha array, and passes the activity's
 * commands on to it. start, obn, nextHod, povorot and stopMuha forward to the view. The view's
 * callbacks for its start, answers, end of rotation and finish go to the activity's
 * OnNazCvetListener. Timing starts at stopMuha, and each correct answer adds the milliseconds
 * since then, or since the previous correct answer, to intervaly, which is sent on finish.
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

public class FragmentMuha extends Fragment implements MuhaView.OnSecListener {
    private static final String ARG_PARAM1 = "count";
    private static final String ARG_PARAM2 = "posMuha";
    private static final String ARG_PARAM3 = "uroven";
    private static final String TAG = "myLogs";
    MuhaView muhaView;
    /**
     * Passed from the arguments into the view's constructor; nextHod and stopMuha bring in later
     * arrays.
     */
    private int[] posMuha;
    private OnNazCvetListener mListener;

    boolean focus;
    Long corrTime;
    private int count;
    int uroven;

    ArrayList<Integer> intervaly;

    public FragmentMuha() {

        focus = false;
        intervaly = new ArrayList<>();
    }
    public static FragmentMuha newInstance(int count, int uroven, int[] posMuha) {
        FragmentMuha fragment = new FragmentMuha();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, count);
        args.putIntArray(ARG_PARAM2, posMuha);
        args.putInt(ARG_PARAM3, uroven);
        fragment.setArguments(args);
        return fragment;
    }
    public void start(){
        Log.d(TAG, "start");
     muhaView.start();
    }
    public void obn(){
        muhaView.obn();
    }
    public void nextHod(int[] posMuha){muhaView.nextHod(posMuha);};
    /**
     * Forwards to the view first, then restarts the clock, so the measured time begins once the
     * view has handled the stop.
     */
    public void stopMuha(int[] pos, boolean isShowMuha, int[] posMuha, int naprMuha) {
        muhaView.stopMuha(pos,isShowMuha,posMuha,naprMuha);
        corrTime=System.currentTimeMillis();
    }
    @Override
    public void onFin(){
        mListener.onStopNazCvet(intervaly);
    }
  @Override
    public void onStartMuha() {
        mListener.onStartNazCvet();
    }
    /**
     * corrTime is only set by stopMuha and by correct answers, so a stopMuha call must come before
     * the first correct answer. Wrong answers are reported but leave the clock running, so their
     * time goes into the next correct interval.
     */
    @Override
    public void onOtvet(boolean verno){
        if(verno){
            intervaly.add((int)(System.currentTimeMillis() - corrTime));
            corrTime=System.currentTimeMillis();}
        mListener.onOtvetNazCvet(verno);
    }

    /**
     * The end of a rotation is passed on as the activity's next-slide event.
     */
    @Override
    public void onStopPovorot() {
        mListener.onNextSlide();
    }

    public void povorot(int napr, int ugol){
        muhaView.povorot(napr,ugol);
    }

    /**
     * These setters write the view's flags directly and so need onCreateView to have run.
     */
    public void setUslMuha(boolean usl){
        muhaView.isShowMuha=usl;
    }
    public void setUslPole(boolean usl){
        muhaView.drPole=usl;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_naidi_cvet_kvadr, container, false);
        RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.naiCvet_fr_pole);
        muhaView = new MuhaView(getActivity(), count, uroven, posMuha);
        muhaView.setOnSecListener(this);
        rl.addView(muhaView);
        return view;
    }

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
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, count and uroven stay 0 and posMuha stays null, and the view is built
        // with those values.
        if (getArguments() != null) {
            count = getArguments().getInt(ARG_PARAM1);
            posMuha=getArguments().getIntArray(ARG_PARAM2);
            uroven=getArguments().getInt(ARG_PARAM3);
        }
    }
}
