/*
 * Hosts two ObvediTochkiView instances, both built in onCreateView from var_ur, chisloHodov and
 * 100 - tochn with indexes 0 and 1, and relays their results to the host activity through
 * OnNarisFigListener. onOtvet caps the reported value at 100 and forwards at most
 * Matrica.narisFig[uroven][3] results per view, counting them in galki. obn and the setUsl methods
 * act on the first view only, and start only notifies the host.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;

public class FragmentObvediTochki extends Fragment implements ObvediTochkiView.OnNarisuiListener {
    private static final String TAG = "myLogs";
    private static final String ARG_PARAM1 = "var_ur";
    private static final String ARG_PARAM3 = "chisloHodov";
    private static final String ARG_PARAM4 = "tochn";
    private static final String ARG_PARAM6 = "uroven";

    private OnNarisFigListener mListener;

    int var_ur;
    int chisloHodov;
    int tochn;
    int uroven;
    /**
     * Index 0 goes into narisFig_fr1 and index 1 into narisFig_fr2; both stay null until
     * onCreateView runs, so obn and the setUsl methods must not be called earlier.
     */
    ObvediTochkiView[] obvediTochkiView = new ObvediTochkiView[2];
    int[] napr = {0, 0};
    /**
     * Results forwarded so far per view, using the same index as obvediTochkiView.
     */
    int[] galki = {0, 0};
    Boolean isStart = false;

    public static FragmentObvediTochki newInstance(int var_ur, int chisloHodov, int tochn, int uroven) {
        FragmentObvediTochki fragment = new FragmentObvediTochki();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, var_ur);
        args.putInt(ARG_PARAM3, chisloHodov);
        args.putInt(ARG_PARAM4, tochn);
        args.putInt(ARG_PARAM6, uroven);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentObvediTochki() {
        // Required empty public constructor
    }

    public void obn() {
        obvediTochkiView[0].obn();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnNarisFigListener, otherwise attach fails with a
        // RuntimeException.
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
            chisloHodov = getArguments().getInt(ARG_PARAM3);
            tochn = getArguments().getInt(ARG_PARAM4);
            uroven = getArguments().getInt(ARG_PARAM6);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_naris_fig, container, false);
        LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.narisFig_fr1);
        LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.narisFig_fr2);
        // The view gets 100 - tochn, so a tochn of 80 arrives as 20.
        obvediTochkiView[0] = new ObvediTochkiView(getActivity(), var_ur, chisloHodov, 100 - tochn, 0);
        obvediTochkiView[0].setOnNarisuiListener(this);
        ll1.addView(obvediTochkiView[0]);
        obvediTochkiView[1] = new ObvediTochkiView(getActivity(), var_ur, chisloHodov, 100 - tochn, 1);
        obvediTochkiView[1].setOnNarisuiListener(this);
        ll2.addView(obvediTochkiView[1]);

        isStart = true;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onOtvet(int tochn, int index, boolean obvedeno) {
        // Example: if the limit for this uroven is 3, the first three calls for index 1 are
        // forwarded and later ones for that index are dropped, and a tochn of 120 is sent as 100.
        // index must be 0 or 1 to fit galki.
        if (tochn > 100) tochn = 100;
        if (galki[index] < Matrica.narisFig[uroven][3]) {
            galki[index]++;
            mListener.onOtvetNazCvet(tochn, index, obvedeno);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onResumeNazCvet();
    }

    /**
     * Each setUsl method changes a field of obvediTochkiView[0] only; the view at index 1 keeps
     * its own value.
     */
    public void setUslClick(boolean isClicked) {
        obvediTochkiView[0].isClicked = isClicked;
    }

    public void setUslTraekt(boolean drTraekt) {
        obvediTochkiView[0].drTraekt = drTraekt;
    }

    public void setUslUkazat(boolean drUkaz) {
        obvediTochkiView[0].drUkaz = drUkaz;
    }

    public void start() {
        Log.d(TAG, "start");
        mListener.onStartNazCvet();
    }
}
