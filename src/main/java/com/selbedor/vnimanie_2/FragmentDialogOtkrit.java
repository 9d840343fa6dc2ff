/*
 * A purchase dialog for unlocking a category, a category's statistics, or one level of an
 * exercise, as chosen by tipe. It shows the price and a description built from string arrays. On
 * confirm it takes the price from the balance stored in shared preferences, then calls the
 * matching DatabaseConnector open method and asks the host to refresh through obnovit. If the
 * balance is too low, it instead reports -2 to the host. newInstance supplies the five ints, and
 * onCreate reads them and loads the arrays before onCreateView builds the text.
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

public class FragmentDialogOtkrit extends DialogFragment implements OnClickListener{
	
	SharedPreferences sp;
	private static final String ARG_PARAM1 = "tipe";
	private static final String ARG_PARAM2 = "kategor";
	private static final String ARG_PARAM3 = "upr";
	private static final String ARG_PARAM4 = "uroven";
	private static final String ARG_PARAM5 = "price";
	public static final String BALANCE = "balance";
	public static final String MOZG_SHTURM = "mozg_shturm";
	
	int tipe = 0;
	int kategor = 0;
	int upr = 0;
	int uroven = 0;
	int price = 0;
	
	String[] spis_kateg;
	String[] spis;
	
	/**
	 * Each kategor index maps to the string-array resource that lists that category's exercises.
	 * onCreate indexes this array with kategor, so kategor must be 0, 1 or 2.
	 */
	int[] ids={ R.array.gibkost_misli, R.array.koncentraciy_vnimaniy, R.array.pamyat};
	
	
	private OnDialogListener mListener;

	/**
	 * All five values travel in the arguments bundle, so they survive re-creation of the fragment.
	 */
	public static FragmentDialogOtkrit newInstance(int tipe, int kategor, int upr, int uroven, int price) {
		FragmentDialogOtkrit fragment = new FragmentDialogOtkrit();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, tipe);
		args.putInt(ARG_PARAM2, kategor);
		args.putInt(ARG_PARAM3, upr);
		args.putInt(ARG_PARAM4, uroven);
		args.putInt(ARG_PARAM5, price);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        mListener = (OnDialogListener) activity;
	    } catch (ClassCastException e) {
	        throw new RuntimeException(activity.toString()
	                + " must implement OnFragmentInteractionListener");
	    }
	}
	
	@Override
	public void onClick(View v) {
		int prev_price;
		// The balance defaults to 0 when it was never stored, so any positive price then takes the
		// shortfall branch.
		int balance = sp.getInt(BALANCE, 0);
		// Example: with a balance of 120 and a price of 100, 20 is stored and the unlock runs.
		// With a balance of 80, nothing is written and the host receives -2.
		if( balance >= price){
			prev_price=balance - price;
			SharedPreferences.Editor ed = sp.edit();
			ed.putInt(BALANCE, prev_price);
			// commit writes synchronously, so the reduced balance is already persisted before the
			// database unlock and the refresh call.
			ed.commit();
			DatabaseConnector dbc = new DatabaseConnector(getActivity());
			if(tipe == 0) dbc.openKategor(kategor);
			else if (tipe == 1) dbc.openStat(kategor);
			else if (tipe == 2) dbc.openUroven(kategor, upr, uroven);
			mListener.obnovit();
    	}else{
    		// The shortfall goes through the same callback and code, -2, that the other purchase
    		// dialogs use.
    		mListener.onDialogNeHvataet(-2);
    	}
		
		// The dialog closes after both the success and the shortfall branch.
		getDialog().cancel();
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			tipe = getArguments().getInt(ARG_PARAM1);
			kategor = getArguments().getInt(ARG_PARAM2);
			upr = getArguments().getInt(ARG_PARAM3);
			uroven = getArguments().getInt(ARG_PARAM4);
			price = getArguments().getInt(ARG_PARAM5);
		}
		sp  = getActivity().getSharedPreferences(MOZG_SHTURM, //return objects of SharedPreferences
			    	  getActivity().MODE_PRIVATE);
		spis_kateg = getResources().getStringArray(R.array.osnovnoe_menu);
		// spis holds the exercise names of the chosen category. Only the tipe 2 text uses them,
		// indexed by upr.
		spis = getResources().getStringArray(ids[kategor]);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_otkrit, null);
		
		v.findViewById(R.id.fr_otkr_btt1).setOnClickListener(this);
		
		if(tipe == 0){
			((TextView) v.findViewById(R.id.fr_otkr_tv1)).setText(getResources().getString(R.string.otkrit) + " " + getResources().getString(R.string.kategor) + " " +spis_kateg[kategor]);
			((TextView) v.findViewById(R.id.fr_otkr_tv_summ)).setText(Integer.toString(price));
		}else if (tipe == 1){
			((TextView) v.findViewById(R.id.fr_otkr_tv1)).setText(getResources().getString(R.string.otkrit) + " "+ getResources().getString(R.string.stat_kat) + " " + spis_kateg[kategor]);
			((TextView) v.findViewById(R.id.fr_otkr_tv_summ)).setText(Integer.toString(price));
		}else if (tipe == 2){
			((TextView) v.findViewById(R.id.fr_otkr_tv1)).setText(getResources().getString(R.string.otkrit) + " "+ getResources().getString(R.string.ur) + " " +
					Integer.toString(uroven+1) + " " + getResources().getString(R.string.upr) + " " + spis[upr]);
			((TextView) v.findViewById(R.id.fr_otkr_tv_summ)).setText(Integer.toString(price));
		}
		
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
	    return v;
	}
    
	 @Override
	 public void onDetach() {
	     super.onDetach();
	     mListener = null;
	 }
}
