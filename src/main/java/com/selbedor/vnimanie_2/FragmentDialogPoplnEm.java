/*
 * A dialog that sells energy capacity. Three buttons raise ENERGY_EMK by 1, 2 or 3 for a balance
 * of 600, 1100 or 1600. onCreateView removes any option that would lift the capacity above 24, and
 * it gives click listeners only to the buttons it keeps. On a successful purchase the new balance
 * and capacity are written together and the host refreshes through obnovit. On a shortfall the
 * host receives -2. Every purchase button closes the dialog either way.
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
import android.widget.LinearLayout;

import com.selbedor.vnimanie_2.FragmentDialog.OnDialogListener;

public class FragmentDialogPoplnEm extends DialogFragment implements OnClickListener{
	
	SharedPreferences sp;
	public static final String ENERGY_EMK = "energy_emk";
	public static final String ENERGY = "energy";
	public static final String BALANCE = "balance";
	public static final String MOZG_SHTURM = "mozg_shturm";
	private OnDialogListener mListener;

	@Override
	public void onClick(View v) {
		// Both values are read fresh on each click, not taken from when the dialog was built.
		int energy_emk_prev = sp.getInt(ENERGY_EMK, 0);
		int balance_prev = sp.getInt(BALANCE, 0);
		
	    switch (v.getId()) {
	      case R.id.fr_em_btn1:
	    	  // Example: with a balance of 1000 and a capacity of 20, button 1 stores a balance of
	    	  // 400 and a capacity of 21. Button 2 needs 1100, so it reports -2.
	    	  if( balance_prev >= 600){
	    		  energy_emk_prev = energy_emk_prev+1;
	    		  // One editor holds both values, so a single commit writes the balance and the
	    		  // capacity together.
	    		  SharedPreferences.Editor ed = sp.edit();
	    		  ed.putInt(BALANCE, balance_prev-600);
	    		  ed.putInt(ENERGY_EMK, energy_emk_prev);
	    		  ed.commit();
	    		  mListener.obnovit();
	    		  getDialog().cancel();
	    	  }else{
	    		  mListener.onDialogNeHvataet(-2);
	    		  getDialog().cancel();
	    	  }
	    	  
	        break;
	      case R.id.fr_em_btn2:
	    	  if( balance_prev >= 1100){
	    		  energy_emk_prev = energy_emk_prev+2;
	    		  SharedPreferences.Editor ed = sp.edit();
	    		  ed.putInt(BALANCE, balance_prev-1100);
	    		  ed.putInt(ENERGY_EMK, energy_emk_prev);
	    		  ed.commit();
	    		  mListener.obnovit();
	    		  getDialog().cancel();
	    	  }else{
	    		  mListener.onDialogNeHvataet(-2);
	    		  getDialog().cancel();
	    	  }
	        break;
	      case R.id.fr_em_btn3:
	    	  if( balance_prev >= 1600){
	    		  energy_emk_prev = energy_emk_prev+3;
	    		  SharedPreferences.Editor ed = sp.edit();
	    		  ed.putInt(BALANCE, balance_prev-1600);
	    		  ed.putInt(ENERGY_EMK, energy_emk_prev);
	    		  ed.commit();
	    		  mListener.obnovit();
	    		  getDialog().cancel();
	    	  }else{
	    		  mListener.onDialogNeHvataet(-2);
	    		  getDialog().cancel();
	    	  }
	    	  
	        break;
	      // Views other than the three buttons are ignored, and the dialog stays open.
	      default:
	        break;
	    }
		
		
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences are opened in onCreate, which runs before onCreateView reads the
		// capacity from them.
		sp  = getActivity().getSharedPreferences(MOZG_SHTURM,
			    	  getActivity().MODE_PRIVATE);
	}	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		        Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.fragment_emkost, null);
			int energy_emk_prev = sp.getInt(ENERGY_EMK, 0);
			// Capacity is capped at 24. Example: at a capacity of 22, the first two rows stay (23
			// and 24) and the third row is emptied (25). An emptied row's button is gone and never
			// gets a listener.
			if(energy_emk_prev+1>24){
				LinearLayout ll = (LinearLayout) v.findViewById(R.id.fr_em_ll1);
				ll.removeAllViews();
			}else v.findViewById(R.id.fr_em_btn1).setOnClickListener(this); 
			if(energy_emk_prev+2>24){
				LinearLayout ll = (LinearLayout) v.findViewById(R.id.fr_em_ll2);
				ll.removeAllViews();
			}else v.findViewById(R.id.fr_em_btn2).setOnClickListener(this);
			if(energy_emk_prev+3>24){
				LinearLayout ll = (LinearLayout) v.findViewById(R.id.fr_em_ll3);
				ll.removeAllViews();
			}else v.findViewById(R.id.fr_em_btn3).setOnClickListener(this);
			getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		    return v;
		}
    
	 @Override
	 public void onDetach() {
	     super.onDetach();
	     mListener = null;
	 }
}
