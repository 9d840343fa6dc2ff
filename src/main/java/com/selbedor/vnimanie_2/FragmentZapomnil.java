/*
 * Shows a single button whose tap calls the host's onClickKlav with -1. onAttach requires the host
 * to implement OnKlavKlick and rethrows the ClassCastException with a message when it does not.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class FragmentZapomnil extends Fragment {

    OnKlavKlick klavClick;

    private static final String TAG = "myLogs";

    public FragmentZapomnil() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

            // The cast fails immediately on attach when the host lacks the interface, not later on
            // a tap.
            try {
                klavClick = (OnKlavKlick) activity;
            } catch (ClassCastException e) {
                throw new ClassCastException(activity.toString() + " must implement onSomeEventListener");
            }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_zapomnil, null);
        LinearLayout but=(LinearLayout) view.findViewById(R.id.fr_zapomnil_but);
        but.setOnClickListener(listener);

        return view;
    }

    /**
     * Created with the fragment, so it already exists when onCreateView attaches it. -1 is the
     * value this button always reports.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            klavClick.onClickKlav(-1);
        }
    };
}
