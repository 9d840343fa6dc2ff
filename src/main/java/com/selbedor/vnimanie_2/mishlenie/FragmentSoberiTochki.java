/*
 * Hosts two SoberiTochkiView panels in the fragment_naris_fig layout and passes their callbacks on
 * to the host activity, which must implement OnNarisFigListener. newInstance stores the five
 * settings in the argument Bundle and onCreate reads them back. onCreateView then builds both
 * panels from those settings, so the panels exist only once the view has been created. obn and the
 * setUsl* setters act on panel 0 alone and need onCreateView to have run first. Answers reported
 * by either panel are counted per panel in galki and forwarded until that panel reaches its cap.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;

public class FragmentSoberiTochki extends Fragment implements SoberiTochkiView.OnNarisuiListener{

    private static final String TAG = "myLogs";
    private static final String ARG_PARAM1 = "var_ur";
    private static final String ARG_PARAM2 = "time";
    private static final String ARG_PARAM3 = "chisloHodov";
    private static final String ARG_PARAM4 = "tochn";
    private static final String ARG_PARAM6 = "uroven";

    int var_ur;
    int time;
    int chisloHodov;
    int tochn;
    int uroven;

    /**
     * Per-panel answer counts, indexed by the panel number v (0 or 1) that each view was given at
     * construction.
     */
    int galki[] = {0,0};

    SoberiTochkiView[] soberiTochkiView = new SoberiTochkiView[2];

    Boolean isStart = false;

    private OnNarisFigListener mListener;

    public FragmentSoberiTochki() {

    }

    /**
     * The values go into the argument Bundle so they survive recreation of the fragment; the keys
     * must match the ones read in onCreate.
     */
    public static FragmentSoberiTochki newInstance(int var_ur,
                                                   int time,
                                                   int chisloHodov,
                                                   int tochn,
                                                   int uroven) {
        FragmentSoberiTochki fragment = new FragmentSoberiTochki();

        Bundle args = new Bundle();

        args.putInt(ARG_PARAM1, var_ur);
        args.putInt(ARG_PARAM2, time);
        args.putInt(ARG_PARAM3, chisloHodov);
        args.putInt(ARG_PARAM4, tochn);
        args.putInt(ARG_PARAM6, uroven);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at once when the activity lacks the listener, because every callback below
        // forwards to mListener.
        if (activity instanceof OnNarisFigListener) {
            mListener = (OnNarisFigListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            var_ur = getArguments().getInt(ARG_PARAM1);
            time = getArguments().getInt(ARG_PARAM2);
            chisloHodov = getArguments().getInt(ARG_PARAM3);
            tochn = getArguments().getInt(ARG_PARAM4);
            uroven = getArguments().getInt(ARG_PARAM6);
        }

    }

    public void obn(){
        soberiTochkiView[0].obn();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_naris_fig, container, false);

        LinearLayout fr1 = (LinearLayout) rootView.findViewById(R.id.narisFig_fr1);
        LinearLayout fr2 = (LinearLayout) rootView.findViewById(R.id.narisFig_fr2);

        // The view receives 100 - tochn rather than tochn, so tochn 80 arrives as 20. The fifth
        // argument is the panel index that comes back as v in onOtvet.
        soberiTochkiView[0] = new SoberiTochkiView(getActivity(),var_ur,chisloHodov,100 - tochn,0,time);
        soberiTochkiView[0].setOnNarisuiListener(this);
        fr1.addView(soberiTochkiView[0]);

        soberiTochkiView[1] = new SoberiTochkiView(getActivity(),var_ur,chisloHodov,100 - tochn,1,time);
        soberiTochkiView[1].setOnNarisuiListener(this);
        fr2.addView(soberiTochkiView[1]);

        isStart = true;
        return rootView;
    }

    public void start(){
        Log.d(TAG, "start");
        mListener.onStartNazCvet();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onOtvet(int i, int v, boolean soch_cvet) {
        // Values above 100 are clamped, so 130 is forwarded as 100.
        if(i > 100) i = 100;

        // The cap is 16 times column 3 of Matrica.narisFig's row for uroven. Once galki[v] reaches
        // it, further answers from that panel are dropped and never reach the activity.
        if(galki[v] < 16 * Matrica.narisFig[uroven][3]) {
            galki[v] = galki[v] + 1;
            mListener.onOtvetNazCvet(i, v, soch_cvet);
        }
    }

    @Override
    public void onStop(int i) {
        mListener.onStop(i);
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onResumeNazCvet();
    }

    public void setUslClick(boolean uslClick){
        soberiTochkiView[0].isClicked = uslClick;
    }

    public void setUslPlatf(boolean uslPlatf){
        soberiTochkiView[0].drPlatf = uslPlatf;
    }

    /**
     * Switching the flag on draws the line onto panel 0's bitmap canvas right away, and switching
     * it off clears that whole bitmap to transparent. setUslTraekt2 sets the same flag but leaves
     * the bitmap untouched.
     */
    public void setUslTraekt(boolean uslTraekt){
        soberiTochkiView[0].drTraekt = uslTraekt;

        if(uslTraekt){
            soberiTochkiView[0].drawLine(soberiTochkiView[0].bitmapCanvas,0);
        }
        else{
            soberiTochkiView[0].bitmap.eraseColor(Color.TRANSPARENT);
        }




    }

    public void setUslTraekt2(boolean uslTraekt){
        soberiTochkiView[0].drTraekt = uslTraekt;
    }

    public void setUslUkazat(boolean uslUkazat){
        soberiTochkiView[0].drUkaz = uslUkazat;
    }


}
