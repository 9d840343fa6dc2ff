/*
 * A dialog that shows one of three text variants, chosen by the int passed to newInstance. Its
 * single button sends that same int back to the host activity through onDialogNeHvataet and then
 * closes the dialog. The host must implement OnDialogListener: onAttach keeps it as the listener
 * and onDetach clears it. onCreate must read the argument before onCreateView uses it to pick the
 * text.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialog.OnDialogListener;

public class FragmentDialogNeHvataet extends DialogFragment implements OnClickListener{
	
	SharedPreferences sp;
	private static final String ARG_PARAM1 = "tipe";
	public static final String ENERGY = "energy";
	public static final String MOZG_SHTURM = "mozg_shturm";
	private OnDialogListener mListener;
	int tipe = 0;

	/**
	 * The value goes into the arguments bundle rather than a field, so it survives when the
	 * framework re-creates the fragment; onCreate reads it back.
	 */
	public static FragmentDialogNeHvataet newInstance(int tipe) {
		FragmentDialogNeHvataet fragment = new FragmentDialogNeHvataet();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, tipe);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    // A host that does not implement OnDialogListener fails at attach time with a
	    // RuntimeException, not later at click time.
	    try {
	        mListener = (OnDialogListener) activity;
	    } catch (ClassCastException e) {
	        throw new RuntimeException(activity.toString()
	                + " must implement OnFragmentInteractionListener");
	    }
	}
	
	@Override
	public void onClick(View v) {
		// The click handler passes tipe through unchanged, so the host decides what to do for each
		// variant.
		mListener.onDialogNeHvataet(tipe);
		getDialog().cancel();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments bundle, tipe stays 0 and the first text variant is shown.
		if (getArguments() != null) {
			tipe = getArguments().getInt(ARG_PARAM1);
		}
		sp  = getActivity().getSharedPreferences(MOZG_SHTURM,
			    	  getActivity().MODE_PRIVATE);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_ne_hvataet, null);
		
		v.findViewById(R.id.fr_nehv_btt1).setOnClickListener(this);
		
		// Each variant sets only some views. Tipe 0 leaves the label as laid out, and tipe 1
		// leaves tv2 as laid out. Any other value keeps all the layout's own texts.
		if(tipe == 0){
			((TextView) v.findViewById(R.id.fr_nehv_tv1)).setText(getResources().getString(R.string.nedostat_en));
			((TextView) v.findViewById(R.id.fr_nehv_tv2)).setText(getResources().getString(R.string.popoln_en));
		}else if (tipe == 1){
			((TextView) v.findViewById(R.id.fr_nehv_label)).setText(getResources().getString(R.string.eto_vit));
			((TextView) v.findViewById(R.id.fr_nehv_tv1)).setText(getResources().getString(R.string.opisan_vit));
		}else if (tipe == 2){
			((TextView) v.findViewById(R.id.fr_nehv_label)).setText(getResources().getString(R.string.eto_en));
			((TextView) v.findViewById(R.id.fr_nehv_tv1)).setText(getResources().getString(R.string.opisan_en));
			((TextView) v.findViewById(R.id.fr_nehv_tv2)).setText(getResources().getString(R.string.popoln_en));
		}
		
		// The title is removed here, before the view is returned and the dialog's window shows it.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	    return v;
	}
    
	 @Override
	 public void onDetach() {
	     super.onDetach();
	     // The listener is dropped so that a detached fragment holds no reference to the old
	     // activity.
	     mListener = null;
	 }
}
