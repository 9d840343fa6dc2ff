/*
 * Shows two NarisFigView drawing panels side by side. Each panel is configured from its own slot
 * of the angle, direction and figure arrays, and both share the accuracy and level values passed
 * through the argument bundle. Answers from either panel come back through onOtvet, are converted
 * to a percentage and forwarded to the host activity, which must implement OnNarisFigListener. The
 * setUsl methods and obn act only on panel 0, so they depend on onCreateView having already built
 * the panels.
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

public class FragmentNarisFig extends Fragment implements NarisFigView.OnNarisuiListener {
    private static final String ARG_PARAM1 = "ugol";
    private static final String ARG_PARAM2 = "napr";
    private static final String ARG_PARAM3 = "figura";
    private static final String ARG_PARAM4 = "tochn";
    private static final String ARG_PARAM6 = "uroven";
    private static final String TAG = "myLogs";
    /**
     * These defaults stand only until onCreate copies the bundle arrays over them.
     */
    int[] ugol = new int[]{0,0};
    int[] napr = new int[]{0,0};
    int[] figura = new int[2];
    /**
     * Counts correct answers for each panel index; it is capped by Matrica.narisFig[uroven][3] in
     * onOtvet.
     */
    int [] galki = new int[]{0,0};
    NarisFigView [] narisFigView = new NarisFigView[2];
    int tochn;
    int uroven;
    Boolean isStart = false;

    private OnNarisFigListener mListener;

    public FragmentNarisFig() {
        // Required empty public constructor
    }

    /**
     * p1, p2 and p3 each need at least two elements, because onCreateView reads indexes 0 and 1
     * from them.
     */
    public static FragmentNarisFig newInstance( int[] p1, int[] p2, int[] p3, int p4, int p6) {
        FragmentNarisFig fragment = new FragmentNarisFig();
        Bundle args = new Bundle();
        args.putIntArray(ARG_PARAM1, p1);
        args.putIntArray(ARG_PARAM2, p2);
        args.putIntArray(ARG_PARAM3, p3);
        args.putInt(ARG_PARAM4, p4);
        args.putInt(ARG_PARAM6, p6);
        fragment.setArguments(args);
        return fragment;
    }

    public void obn(){
        narisFigView[0].obn();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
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
            ugol =getArguments().getIntArray(ARG_PARAM1);
            napr = getArguments().getIntArray(ARG_PARAM2);
            figura = getArguments().getIntArray(ARG_PARAM3);
            tochn=getArguments().getInt(ARG_PARAM4);
            uroven=getArguments().getInt(ARG_PARAM6);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vi = inflater.inflate(R.layout.fragment_naris_fig, container, false);
        LinearLayout lF1 = (LinearLayout)vi.findViewById(R.id.narisFig_fr1);
        LinearLayout lF2 = (LinearLayout)vi.findViewById(R.id.narisFig_fr2);

        // The view receives 100 - tochn, so tochn 80 gives 20. The last argument is the panel
        // index that comes back as n in onOtvet.
        narisFigView[0] = new NarisFigView(getActivity(), ugol[0], napr[0],figura[0], 100-tochn, 0);
        narisFigView[0].setOnNarisuiListener(this);
        lF1.addView(narisFigView[0]);
        narisFigView[1] = new NarisFigView(getActivity(), ugol[1], napr[1],figura[1], 100-tochn, 1);
        narisFigView[1].setOnNarisuiListener(this);
        lF2.addView(narisFigView[1]);
        isStart = true;

        return vi;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public void setUslClick(boolean p){
        narisFigView[0].isClicked = p;
    }

    public void setUslNapr(boolean p){narisFigView[0].drNapr = p;}

    public void setUslTraekt(boolean p){ narisFigView[0].drTraekt = p; }

    public void setUslUkazat(boolean p){ narisFigView[0].drUkaz = p; }

    @Override
    public void onOtvet(int u, int n, boolean v) {
        // Maps the angle to a percentage of a full turn, so u = 180 gives 50. A value above 360,
        // such as u = 400, gives 111 and is clamped to 100.
        int uu = (int)((float)u/360*100);
        if(uu>100) uu = 100;
        // Once panel n reaches the level's limit, its answers stop reaching the listener. Wrong
        // answers are still forwarded but are not counted.
        if (galki[n] < Matrica.narisFig[uroven][3]) {
            if (v) galki[n]++;
            mListener.onOtvetNazCvet(uu, n, v);
        }
    }

    public void start(){
        Log.d(TAG, "start");
        mListener.onStartNazCvet();
    }

    @Override
    public void onResume() {
        super.onResume();
        // mListener is set in onAttach and cleared in onDetach, so this relies on the fragment
        // still being attached.
        mListener.onResumeNazCvet();
    }
}
