/*
 * Wraps a ZapomniFiguryView in a fragment. The figure index list and the level come from the
 * fragment arguments, and onCreateView builds the view and adds it to the naiCvet_fr_pole layout.
 * The view's answer and stop callbacks go straight to the host activity as onOtvetNazCvet and
 * onStopNazCvet. The host must implement OnNazCvetListener or onAttach throws. start() calls into
 * the view, so it may only run after onCreateView; onDetach drops the listener and stops the view.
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

public class FragmentZapomniFigElem extends Fragment {
    private static final String ARG_PARAM1 = "IndFig";
    private static final String ARG_PARAM2 = "uroven";
    private static final String TAG = "myLogs" ;
    ZapomniFiguryView fig;

    int uroven;
    Boolean isStart = false;
    ArrayList<Integer> IndFig = new ArrayList<Integer> ();

    private OnNazCvetListener mListener;

    /**
     * Stores the list under "IndFig" and the level under "uroven" in the arguments Bundle, which
     * onCreate reads back whenever the fragment is created or re-created.
     */
    public static FragmentZapomniFigElem newInstance( ArrayList<Integer> IndFig, int uroven) {
        FragmentZapomniFigElem fragment = new FragmentZapomniFigElem();
        Bundle args = new Bundle();

        args.putIntegerArrayList(ARG_PARAM1, IndFig);
        args.putInt(ARG_PARAM2, uroven);
        fragment.setArguments(args);
        return fragment;
    }
    public FragmentZapomniFigElem() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Rejects the host at attach time, because every callback and lifecycle step below
        // dereferences mListener.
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
            // Without arguments IndFig keeps its empty list and uroven stays 0.
            IndFig = getArguments().getIntegerArrayList(ARG_PARAM1);
            uroven = getArguments().getInt(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_naidi_cvet_kvadr, container, false);
        RelativeLayout RelLay = (RelativeLayout) view.findViewById(R.id.naiCvet_fr_pole);

        // A new view is built on each onCreateView, so fig refers to the most recently created
        // view.
        fig = new ZapomniFiguryView(getActivity(), IndFig, uroven);

        fig.setOnFigViewListener(new ZapomniFiguryView.OnFigViewListener() {

            @Override
            public void onOtvet(boolean otvet) {
                mListener.onOtvetNazCvet(otvet);
            }

            @Override
            public void onStop(ArrayList<Integer> intervals) {

                mListener.onStopNazCvet(intervals);
            }
        });
        RelLay.addView(fig);
        isStart=true;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        fig.stop();

    }
    @Override
    public void onResume() {
        super.onResume();
        // Notifies the host on every resume, including the first one after creation.
        mListener.onResumeNazCvet();
    }

    public  void  start(){
        Log.d(TAG, "start");

        fig.start();
        // The host is told the round started only after the view itself has been started.
        mListener.onStartNazCvet();


    }
}
