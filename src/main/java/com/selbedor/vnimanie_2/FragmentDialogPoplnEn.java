/*
 * A dialog for refilling energy up to its capacity. onCreate loads the current refill price,
 * storing 10 if none exists yet. onCreateView compares energy with capacity. If energy is below
 * capacity, it shows the purchase layout with the price. Otherwise it shows a message layout and
 * sets tipe to 1 or 2, depending on whether the capacity is under 24. onClick branches on the tipe
 * left by onCreateView. In the purchase layout, the first button buys the refill and the others
 * forward codes 5 and 4 to the host. In the message layout, tipe 1 forwards 4 and tipe 2 only
 * closes.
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
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialog.OnDialogListener;

public class FragmentDialogPoplnEn extends DialogFragment implements OnClickListener{
	
	SharedPreferences sp;
	public static final String ENERGY_EMK = "energy_emk";
	public static final String ENERGY = "energy";
	public static final String ENERGY_IS_TIMER = "energy_is_timer";
	public static final String BALANCE = "balance";
	public static final String PRICE_POPLN_EN = "price_popoln_en";
	public static final String MOZG_SHTURM = "mozg_shturm";
	private static final String ARG_PARAM1 = "usl";
	/**
	 * The starting value is always replaced in onCreate, either by the stored price or by 10.
	 */
	int cena = 50;
	/**
	 * Only onCreateView changes tipe, so 0 means the purchase layout is showing.
	 */
	int tipe = 0;
	boolean usl = false;
	private OnDialogListener mListener;
	
	/**
	 * usl decides whether the second option row is kept in the purchase layout.
	 */
	public static FragmentDialogPoplnEn newInstance(boolean usl) {
		FragmentDialogPoplnEn fragment = new FragmentDialogPoplnEn();
		Bundle args = new Bundle();
		args.putBoolean(ARG_PARAM1, usl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		if ( tipe==0 ){
			int energy_emk = sp.getInt(ENERGY_EMK, 0);
			switch (v.getId()) {
			  case R.id.fr_en_btt1:
				  int balanc = sp.getInt(BALANCE, 0);
		    	  if( balanc >= cena ){
		    		  int balanceNew = balanc - cena;
		    		  // The price climbs 10, then 30, then 50, and stays at 50 because no branch
		    		  // matches it. Example: with a balance of 100 and a price of 10, the balance
		    		  // becomes 90 and 30 is stored for next time.
		    		  if(cena==10) cena=30;
		    		  else if(cena==30) cena=50;
		    		  SharedPreferences.Editor ed = sp.edit();
		    		  ed.putInt(BALANCE, balanceNew);
		    		  // Energy is set to the full capacity, whatever its level was before.
		    		  ed.putInt(ENERGY, energy_emk);
		    		  // The raised price is stored, so the next dialog's onCreate reads it.
		    		  ed.putInt(PRICE_POPLN_EN, cena);
		    		  ed.putInt(ENERGY_IS_TIMER, 0);
		    		  ed.commit();
		    		  mListener.obnovit();
		    		  getDialog().cancel();
		    	  }else{
		    		  // A shortfall reports -2, as the other purchase dialogs do.
		    		  mListener.onDialogNeHvataet(-2);
		    		  getDialog().cancel();
		    	  }
		        break;
			  case R.id.fr_en_btt2:
		    		  // Buttons 2 and 3 spend nothing here. They only pass codes 5 and 4 to the
		    		  // host and close.
		    		  mListener.onDialogNeHvataet(5);
		    		  getDialog().cancel();
		        break;
			  case R.id.fr_en_btt3:
		    		  mListener.onDialogNeHvataet(4);
		    		  getDialog().cancel();
		        break;
			  default:
			        break;
			}
		}else if ( tipe==1 ){
			mListener.onDialogNeHvataet(4);
  		  	getDialog().cancel();
		}else {
			getDialog().cancel();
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
		if (getArguments() != null) {
			usl = getArguments().getBoolean(ARG_PARAM1);
		}
		sp  = getActivity().getSharedPreferences(MOZG_SHTURM, 
			    	  getActivity().MODE_PRIVATE);
		// contains tells an absent key from a stored value. The first use stores 10 and commits
		// it, so later dialogs start from the stored price.
		if(sp.contains(PRICE_POPLN_EN)){
			cena = sp.getInt(PRICE_POPLN_EN, 0);
		}else {
			cena=10;
			SharedPreferences.Editor ed = sp.edit(); 
			ed.putInt(PRICE_POPLN_EN, cena);
			ed.commit();
		}
		
	}	
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		        Bundle savedInstanceState) {
			View v;
			int energy_emk = sp.getInt(ENERGY_EMK, 0);
			int energy = sp.getInt(ENERGY, 0);
			// When both values are missing they default to 0, and the energy-full message layout
			// is shown.
			if(energy<energy_emk) {
				//если энергии меньше емкости
				v = inflater.inflate(R.layout.fragment_energiy, null);
				v.findViewById(R.id.fr_en_btt1).setOnClickListener(this); 
				v.findViewById(R.id.fr_en_btt2).setOnClickListener(this);
				if(usl==false ){
					LinearLayout ll = (LinearLayout) v.findViewById(R.id.fr_en_ll2);
					ll.removeAllViews();
				}
				// The third row is kept only below the capacity of 24, the same cap the
				// capacity-purchase dialog enforces.
				if(energy_emk<24 ){
					v.findViewById(R.id.fr_en_btt3).setOnClickListener(this);
				}else {
					LinearLayout ll = (LinearLayout) v.findViewById(R.id.fr_en_ll3);
					ll.removeAllViews();
				}
				
				TextView tv = (TextView) v.findViewById(R.id.fr_en_tv_summ);
				tv.setText(Integer.toString(cena));
			}else {
				// энергия уже полная
				v = inflater.inflate(R.layout.fragment_ne_hvataet, null);
				TextView tv = (TextView) v.findViewById(R.id.fr_nehv_tv1);
				tv.setText(getResources().getString(R.string.en_max));
				// The message layout's single button also lands in onClick, which reads the tipe
				// set just below.
				v.findViewById(R.id.fr_nehv_btt1).setOnClickListener(this);
				// tipe 1 makes the click forward code 4. tipe 2, at a capacity of 24, makes the
				// click only close the dialog.
				if (energy_emk<24){
					tipe=1;
					tv = (TextView) v.findViewById(R.id.fr_nehv_tv2);
					tv.setText(getResources().getString(R.string.uvelich_emk));
				} else {
					tipe=2;
					tv = (TextView) v.findViewById(R.id.fr_nehv_tv2);
					tv.setText(getResources().getString(R.string.velikolepno));
				}
				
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
