/*
 * Shows a pre-start dialog for one exercise and, on confirmation, launches it. newInstance packs
 * eleven int values into the arguments. onCreate reads them back, adding one to popitka, and opens
 * the "mozg_shturm" preferences. onCreateView first calls isIntent to build the launch Intent,
 * then uses kategoriy and uprajnenie to pick a branch. Each branch reads the Matrica row at index
 * uroven, fills the layout, hides unused parameter rows and puts a derived "time" extra into the
 * Intent. onClick deducts the energy cost from the stored total, starts the activity and records
 * the start, or tells the host through OnDialogListener when the total is too low.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.mishlenie.NaidiCvetaActivity;
import com.selbedor.vnimanie_2.mishlenie.NaidiSovpadeniyActivity;
import com.selbedor.vnimanie_2.mishlenie.NarisFigActivity;
import com.selbedor.vnimanie_2.mishlenie.NazoviCvetActivity;
import com.selbedor.vnimanie_2.pamyt.ActivityMatrica;
import com.selbedor.vnimanie_2.pamyt.ActivityTraektor;
import com.selbedor.vnimanie_2.pamyt.ZapomniFiguryActivity;
import com.selbedor.vnimanie_2.vnimanie.ActivityIzmenen;
import com.selbedor.vnimanie_2.vnimanie.ActivityMuha;
import com.selbedor.vnimanie_2.vnimanie.ActivitySlediZaStrelkoi;
import com.selbedor.vnimanie_2.vnimanie.ActivityVnimanie;
import com.selbedor.vnimanie_2.vnimanie.MatricaLab;

/**
 * The host activity must implement OnDialogListener, because onAttach casts it and onClick calls
 * it when energy is short.
 */
public class FragmentDialog extends DialogFragment implements View.OnClickListener {
	
	/**
	 * Name of the private preferences file that onCreate opens; it is public so other classes can
	 * open the same store.
	 */
	public final static String MOZG_SHTURM  = "mozg_shturm";
	/**
	 * Preference key holding the current energy total, which onClick reads and reduces by the
	 * exercise cost.
	 */
	public final static String ENERGY = "energy";
	/**
	 * Preference key read in onClick; when it is absent or holds 0, a confirmed start also starts
	 * ServiceTabl.
	 */
	public final static String ENERGY_IS_TIMER = "energy_is_timer";
	/**
	 * Bundle keys shared by newInstance and onCreate, so each value is read back under the key it
	 * was written with. ARG_PARAM8 has the same text as ENERGY, but one is used in the arguments
	 * Bundle and the other in preferences.
	 */
	private final static String ARG_PARAM1 = "kategoriy";
	private final static String ARG_PARAM2 = "uprajnenie";
	private final static String ARG_PARAM3 = "uroven";
	private final static String ARG_PARAM4 = "otkrit";
	private final static String ARG_PARAM5 = "proiden";
	private final static String ARG_PARAM6 = "popitka";
	private final static String ARG_PARAM7 = "price";
	private final static String ARG_PARAM8 = "energy";
	private final static String ARG_PARAM9 = "nagrada_tabl";
	private final static String ARG_PARAM10 = "nagrada_tabl_sec";
	private final static String ARG_PARAM11 = "nagrada_en";
		
	/**
	 * Filled from the arguments in onCreate, and read later by onCreateView, isIntent and onClick,
	 * so onCreate must run first.
	 */
	int kategoriy;
	int uprajnenie;
	int uroven;
	int otkrit;
	int proiden;
	/**
	 * Holds the stored count plus one. In most branches, values above 4 lengthen the per-item
	 * delay by 50 ms for each step past 4.
	 */
	int popitka;
	int price;
	/**
	 * Energy cost of a start: it is shown on the button and subtracted in onClick.
	 */
	int energy;
	int nagrada_tabl;
	int nagrada_tabl_sec;
	int nagrada_en;
	
	/**
	 * Labels from R.array.osnovnoe_menu, indexed directly by kategoriy for the dialog title.
	 */
	String[] spis_kateg;
	/**
	 * Created in isIntent, given its "time" extra in onCreateView, and launched in onClick.
	 */
	Intent intent;
	
	SharedPreferences sp;
	
	//интерфейс для обратной связи с активностью
	public interface OnDialogListener{
				
		public void obnovit();
		/**
		 * Called from onClick with -1 when the stored energy is below the cost; the dialog then
		 * closes without starting anything.
		 */
		public void onDialogNeHvataet(int isEnergyString);
	}	
	
    /**
     * Set in onAttach and cleared in onDetach, so it is only usable while the fragment is
     * attached.
     */
    private OnDialogListener mListener;
	
	/**
	 * Stores the values through setArguments rather than fields, so the framework can restore them
	 * when it recreates the fragment. Pass popitka as stored, because onCreate adds one.
	 */
	public static FragmentDialog newInstance(int kategoriy, int uprajnenie, int uroven,
    														int otkrit, int proiden, int popitka, int price, int energy, 
    														int nagrada_tabl, int nagrada_tabl_sec, int nagrada_en) {
		FragmentDialog fragment = new FragmentDialog();
		Bundle args = new Bundle();
		args.putInt(ARG_PARAM1, kategoriy);
		args.putInt(ARG_PARAM2, uprajnenie);
		args.putInt(ARG_PARAM3, uroven);
		args.putInt(ARG_PARAM4, otkrit);
		args.putInt(ARG_PARAM5, proiden);
		args.putInt(ARG_PARAM6, popitka);
		args.putInt(ARG_PARAM7, price);
		args.putInt(ARG_PARAM8, energy);
		args.putInt(ARG_PARAM9, nagrada_tabl);
		args.putInt(ARG_PARAM10, nagrada_tabl_sec);
		args.putInt(ARG_PARAM11, nagrada_en);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout holds four parameter rows (dialog_ll_param1..4); each branch below empties
		// the rows that do not apply to its exercise.
		View view =  inflater.inflate(R.layout.fragment_dialog, null);	
		view.findViewById(R.id.dialog_btt).setOnClickListener(this);
		
		// The title bar has to be dropped before the dialog shows its content, which is why this
		// happens during view creation.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);	
		
		// Must run before any intent.putExtra below, because the Intent object is created inside
		// isIntent.
		isIntent();
		
		if(kategoriy == 0){
		    ((TextView) view.findViewById(R.id.dialog_tv_label)).setText(spis_kateg[0]);
		    
		    String[] naz_upr = getResources().getStringArray(R.array.gibkost_misli);
			
			if(uprajnenie == 0){
			    String[] koment = getResources().getStringArray(R.array.koment_mishlen_naz_cvet);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[0]);
			    // Columns used from this row: 0 selects the goal text, 1 selects the time formula,
			    // 2 is the item count, and 3 is the per-item delay in hundreds of ms.
			    int tip_cel = Matrica.nazoviCvet[uroven][1];
			    int param1_znach = Matrica.nazoviCvet[uroven][2];
			    int cel = Matrica.nazoviCvet[uroven][0];
			    if(cel == 0) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[0]);
			    else if(cel == 1 | cel == 3) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[1]);
			    else if(cel == 2 | cel == 4 | cel == 5 | cel == 6) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[2]);
			    ((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach+"");
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
			    // Integer division, so 10 items give 3 and 2 items give 0.
			    int povtori = (param1_znach/3);
			    int time_zadargka;
			    // Example: column 3 = 8 with popitka 6 gives 800 + 2*50 = 900 ms; with popitka 4
			    // or less it stays 800 ms.
			    if(popitka > 4) time_zadargka = Matrica.nazoviCvet[uroven][3]*100 + (popitka-4)*50;
			    else time_zadargka = Matrica.nazoviCvet[uroven][3]*100;
				// The switch has no default, so any other tip_cel leaves the time row at its
				// layout text and adds no "time" extra.
				switch (tip_cel) {
				case 0:
					// Example: 9 items, 900 ms delay and povtori 3 give 8100 + 1500 = 9600 ms,
					// shown as "00:09".
					int param2_znach = param1_znach*time_zadargka + povtori*500;
					((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(param2_znach));
					intent.putExtra("time", param2_znach);
					break;
				
				case 1:
					// A 300 ms gap between consecutive items plus 150 ms; 9 items at 900 ms give
					// 8100 + 2400 + 150 = 10650 ms.
					param2_znach = param1_znach*time_zadargka + (param1_znach-1)*300 + 150;
					((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(param2_znach));
					intent.putExtra("time", param2_znach);
					break;
					
				case 2:
					param2_znach = param1_znach*time_zadargka + povtori*400;
					((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(param2_znach));
					intent.putExtra("time", param2_znach);
				}
				
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
				
			} else if(uprajnenie == 1){
				
				String[] koment = getResources().getStringArray(R.array.koment_mishlen_nai_sovp);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[1]);
			    // Same column layout as the nazoviCvet row: goal, formula type, count and delay in
			    // hundreds of ms.
			    int tip_cel = Matrica.naidiSovpad[uroven][1];
			    int param1_znach = Matrica.naidiSovpad[uroven][2];
			    int cel = Matrica.naidiSovpad[uroven][0];
			    if(cel == 0 | cel == 1) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[0]);
			    else if(cel == 2 | cel == 3) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[1]);
			    else if(cel == 4 | cel == 5 | cel == 6) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[2]);
			    ((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach+"");
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
				int povtori = (param1_znach/3);
				int time_zadargka;
			    if(popitka > 4) time_zadargka = Matrica.naidiSovpad[uroven][3]*100 + (popitka-4)*50;
			    else time_zadargka = Matrica.naidiSovpad[uroven][3]*100;
			    int param2_znach;
			    int time_get;
			    // множитель задержки на каждый элемент
			    int mnojitel = 1;
				switch (tip_cel) {
				case 0:
					param2_znach = param1_znach*time_zadargka + povtori*300;
					((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(param2_znach));
					intent.putExtra("time", param2_znach);
					break;
				
				case 1: 
					// This formula replaces the goal text chosen above with koment[3], [4] or [5]
					// and picks a per-item extra time by cel.
					if(cel == 0 | cel == 1) {
						time_get = 600;
						((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[3]);
					}
					else if(cel == 2 | cel == 3) {
						if(cel == 2){
							time_get = 750;	
						}
						else {
							// With cel 3 the fixed part per item is almost nothing, and the
							// doubled delay carries the time instead.
							time_get = 5;
							mnojitel = 2;
						}
						((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[4]);
					}
					else if(cel == 4 | cel == 5 | cel == 6) {
						time_get = 900;
						((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[5]);
						mnojitel = 3;
					}
					else time_get = 600;
					
					// Example: cel 4, 6 items and a 700 ms delay give 3*6*700 + 6*900 = 12600 +
					// 5400 = 18000 ms, shown as "00:18".
					param2_znach = mnojitel*param1_znach*time_zadargka + param1_znach*time_get;
					((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(param2_znach));
					intent.putExtra("time", param2_znach);
					break;
					
				case 2: 
					// For cel 2 this formula shows koment[2] instead of the koment[1] set by the
					// cel checks above.
					if(cel == 2) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[2]);
					
					param2_znach = param1_znach*time_zadargka + povtori*300;
					((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(param2_znach));
					intent.putExtra("time", param2_znach);
				}
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
				
			} else if(uprajnenie == 2){
				
				String[] koment = getResources().getStringArray(R.array.koment_mishlen_nai_cvet);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[2]);
			    // Column 2 multiplies the per-item time, and column 4 is the delay in hundreds of
			    // ms; no count or time is shown, so all four parameter rows are removed.
			    int tip_cel = Matrica.naidiCvet[uroven][2];
			    int cel = Matrica.naidiCvet[uroven][0];
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
			    if(cel == 0) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[0]);
			    else if(cel == 1) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[1]);
			    else if(cel == 2) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[2]);
			    else ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[3]);
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param1)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param2)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
			    int time_get;
			    if(popitka > 4) time_get = Matrica.naidiCvet[uroven][4]*100 + (popitka-4)*50;
			    else time_get = Matrica.naidiCvet[uroven][4]*100;
			    // Example: column 2 = 20, column 4 = 15 and popitka 1 give 20 * 1500 = 30000 ms,
			    // sent only as an extra.
			    int time = tip_cel*time_get;
			    intent.putExtra("time", time);
			} else if(uprajnenie == 3){
			    
			    String[] koment = getResources().getStringArray(R.array.koment_mishlen_naris_fig);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[3]);
			    // Column 1 selects the goal, column 3 is the count, column 2 is the percentage
			    // shown in row three, and column 4 is the delay in hundreds of ms.
			    int tip_cel = Matrica.narisFig[uroven][1];
			    int param1_znach = Matrica.narisFig[uroven][3];
			    int param3_znach = Matrica.narisFig[uroven][2];
			    int time_get;
			    if(popitka > 4) time_get = Matrica.narisFig[uroven][4]*100 + (popitka-4)*50;
			    else time_get = Matrica.narisFig[uroven][4]*100;
			    // The total time is the per-item delay times the count; for example, 1200 ms * 5 =
			    // 6000 ms shows "00:06".
			    time_get = time_get*param1_znach;
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
			    if(tip_cel == 0) {
			    	((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[0]);
			    	((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach+"");
			    } else if(tip_cel == 1){ 
			    	((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[1]);
			    	((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach+"");
			    } else if(tip_cel == 2) {
			    	((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[2]);
			    	((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach*16+"");
			    }
			    ((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(time_get));
			    ((TextView) view.findViewById(R.id.dialog_tv_param3_znach)).setText(param3_znach + "%");
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
			    intent.putExtra("time", time_get);
			}
			
		} else if(kategoriy == 1){
		    ((TextView) view.findViewById(R.id.dialog_tv_label)).setText(spis_kateg[1]);
			
		    String[] naz_upr = getResources().getStringArray(R.array.koncentraciy_vnimaniy);

			if(uprajnenie == 0){
			    
			    String[] koment = getResources().getStringArray(R.array.koment_vnimanie_vnimanie);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[0]);
			    // The goal text alternates with the level: even uroven uses koment[0] and odd
			    // uroven uses koment[1].
			    int tip_cel = (uroven%2==0)? 0 : 1;
			    // Column 3 is taken as whole seconds and does not grow with popitka; for example,
			    // 45 becomes 45000 ms, shown as "00:45".
			    int param2_znach = Matrica.vnimanie[uroven][3]*1000;
			    ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[tip_cel]);
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param1)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
			    ((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(param2_znach));
			    intent.putExtra("time", param2_znach);
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
			    
			} else if(uprajnenie == 1){
			    
			    String[] koment = getResources().getStringArray(R.array.koment_vnimanie_strelki);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[1]);
			    int tip_cel = Matrica.slediZaStr[uroven][0];
			    
			    int param2_znach = 0;
			    // Column 3 is in tens of ms and column 2 is the count. Example: 60, count 4 and
			    // popitka 6 give (600 + 100) * 4 = 2800 ms.
			    if (popitka>4) param2_znach = (Matrica.slediZaStr[uroven][3]*10 + (popitka-4)*50)*Matrica.slediZaStr[uroven][2];
				else param2_znach = Matrica.slediZaStr[uroven][3]*10*Matrica.slediZaStr[uroven][2];
			    int param1_znach = Matrica.slediZaStr[uroven][2];
			    
			    // For goal type 2, the count and time are rebuilt from the moves generated by
			    // MatricaLab, and they add onto the base time computed above.
			    if(Matrica.slediZaStr[uroven][0]==2) {
			    	int[] var_hodi = MatricaLab.getVarHodi(Matrica.slediZaStr[uroven][1], Matrica.slediZaStr[uroven][2]);
			    	int[][][] hodi = MatricaLab.getHodi(Matrica.slediZaStr[uroven][1], Matrica.slediZaStr[uroven][2], var_hodi);
			    	
			    	// The generated variant array goes into the Intent as "varHodi" together with
			    	// the counts derived from it.
			    	intent.putExtra("varHodi", var_hodi);
			    	
			    	param1_znach = 0;
			    	for(int i = 0; i < Matrica.slediZaStr[uroven][2];i++){
			    		int zaderezhka = 0;
			    		if(i!=0) zaderezhka = 500;
			    		// Each move list adds its length minus two to the count. Two lists of
			    		// lengths 5 and 6 give 3 + 4 = 7.
			    		param1_znach = param1_znach + hodi[i].length-2;
			    		// Adds a delay per item without the popitka increase, 500 ms per gap and
			    		// 500 ms before every list after the first. Example with column 3 = 60,
			    		// popitka 1 and lists of lengths 5 and 6: 1200 + 3800 + 5400 = 10400 ms.
			    		param2_znach = param2_znach + Matrica.slediZaStr[uroven][3]*10*(hodi[i].length-2) + (hodi[i].length-1)*500 + zaderezhka;
			    	}
			    }
			    
			    ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[tip_cel]);
			    ((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach+"");
			    ((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(param2_znach));
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
			    intent.putExtra("time", param2_znach);
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
			    
			} else if(uprajnenie == 2){
			    
			    String[] koment = getResources().getStringArray(R.array.koment_vnimanie_muha);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[2]);
			    int tip_cel = Matrica.muha[uroven][0];
			    
			    // The shown count is one more than column 2.
			    int param1_znach = Matrica.muha[uroven][2] + 1;
			    
			    int time = 0;
			    // Example: column 3 = 40, column 2 = 4 (count 5) and popitka 1 give (600 + 400) *
			    // 5 + 600 = 5600 ms.
			    if(popitka > 4) time = (600+Matrica.muha[uroven][3]*10 + (popitka-4)*50)*param1_znach + 600;
			    else time = (600+Matrica.muha[uroven][3]*10)*param1_znach + 600;
			    
			    if (tip_cel == 2) {
			    	((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach+"");
			        // Goal type 2 doubles the base time: 2*5600 + 800 + 800 = 12800 ms. The other
			        // goals give 5600 + 800 + 800 = 7200 ms and show a count of 1.
			        time = 2*time + 2*(Matrica.muha[uroven][3]*10) + 800;
			        ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[1]);
			    }
			    else {
			    	time = time + 2*(Matrica.muha[uroven][3]*10) + 800;
			        ((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText("1");
			        ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[0]);
			    }

				
			    ((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(time));
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
			    intent.putExtra("time", time);
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
			    
			} else if(uprajnenie == 3){
			    
			    String[] koment = getResources().getStringArray(R.array.koment_vnimanie_izmenen);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[3]);
			    int tip_cel = Matrica.izmenen[uroven][0];
			    // Column 3 is in hundredths of a second, and each attempt past 4 adds 5. For
			    // example, 150 with popitka 6 becomes 160, shown as "1.6" in the fourth row.
			    int param1_znach = Matrica.izmenen[uroven][3];
			    if(popitka>4) param1_znach = param1_znach + (popitka-4)*5; 
			    float time = param1_znach/100f;
			    ((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText("1");
			    ((TextView) view.findViewById(R.id.dialog_tv_param4_znach)).setText(time+"");
			    if(tip_cel == 0) ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[0]);
			    else ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[1]);
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param2)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    // Unlike the other branches, this "time" extra is a float number of seconds, not
			    // an int number of ms.
			    intent.putExtra("time", time);
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
			}
			
		} else if(kategoriy == 2){
		    ((TextView) view.findViewById(R.id.dialog_tv_label)).setText(spis_kateg[2]);
			
		    String[] naz_upr = getResources().getStringArray(R.array.pamyat);
			
			if(uprajnenie == 0){
			    
			    String[] koment = getResources().getStringArray(R.array.koment_pamyt_zap_fig);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[0]);
			    int tip_cel = Matrica.zapFig[uroven][0];
			    // The figure count is column 1 plus 3, and column 2 is the display time per figure
			    // in tens of ms.
			    int koll_figur = Matrica.zapFig[uroven][1]+3;
			    int otobrajat = 0;
			    if(popitka>4) otobrajat = Matrica.zapFig[uroven][2]*10 + (popitka-4)*50;
			    else otobrajat = Matrica.zapFig[uroven][2]*10;
			    switch (tip_cel) {
				case 0:
					// Example: column 1 = 2 and column 2 = 50 give 5 figures and 500 * 5 = 2500
					// ms, shown as "00:02".
					otobrajat = otobrajat*koll_figur;
					((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(otobrajat));
					((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(koll_figur+"");
					break;
					
				case 1: 
					((LinearLayout) view.findViewById(R.id.dialog_ll_param1)).removeAllViews();
					otobrajat = otobrajat*koll_figur;
					((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(otobrajat));
					break;
					
				case 2:
					((LinearLayout) view.findViewById(R.id.dialog_ll_param2)).removeAllViews();
					// Shows the triangular number of the figure count, so 5 figures give 5*6/2 =
					// 15. The "time" extra keeps the per-figure value, because it is not
					// multiplied here.
					int param1_znach = koll_figur*(koll_figur+1)/2;
					((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach+"");
					break;
					
				default:
					otobrajat = 0;
					break;
				}
			    ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[tip_cel]);
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
			    intent.putExtra("time", otobrajat);
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
			    
			} else if(uprajnenie == 1){
			    
				String[] koment = getResources().getStringArray(R.array.koment_pamyt_matrica);
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[1]);
			    
			    int tip_cel = Matrica.matrica[uroven][0];
			    
			    int obrabotka_tabl = 0;
			    // Past 4 attempts this adds popitka*300 to the base. Column 3 = 20 with popitka 5
			    // gives 2000 + 1500 = 3500 ms.
			    if(popitka>4) obrabotka_tabl = Matrica.matrica[uroven][3]*100 +  popitka*300;
			    else obrabotka_tabl = Matrica.matrica[uroven][3]*100;
			    
			    int koll = Matrica.matrica[uroven][2];
			    int param1_znach = 0;
			    // Goal types 2 and 3 show twice the column 2 count.
			    if(tip_cel==3|tip_cel==2) param1_znach = koll*2; else param1_znach = koll;
			    ((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach+"");
			    ((TextView) view.findViewById(R.id.dialog_tv_param2_znach)).setText(getTextTime(obrabotka_tabl));
			    ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[tip_cel]);
				    
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
			    intent.putExtra("time", obrabotka_tabl );    
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));
			    
			} else if(uprajnenie == 2){
			    
			    String[] koment = getResources().getStringArray(R.array.koment_pamyt_traektor);
				    
			    ((TextView) view.findViewById(R.id.dialog_tv_upr)).setText(naz_upr[2]);
			    int tip_cel = Matrica.povtori[uroven][0];
			    // Equals column 3 times (column 2 + 1). Column 2 = 3 and column 3 = 4 give 16.
			    int param1_znach = Matrica.povtori[uroven][2]*Matrica.povtori[uroven][3] + Matrica.povtori[uroven][3];
			    int otobrajat = 0;
			    if(popitka>4) otobrajat = Matrica.povtori[uroven][4]*10 + (popitka-4)*50;
			    else otobrajat = Matrica.povtori[uroven][4]*10;
			    // Half of the count times the display time; 16 * 500 / 2 = 4000 ms, sent only as
			    // an extra because the time row is removed.
			    int param2_znach = param1_znach*otobrajat/2;
				intent.putExtra("time", param2_znach);
			    ((TextView) view.findViewById(R.id.dialog_tv_param1_znach)).setText(param1_znach+"");
			    ((TextView) view.findViewById(R.id.dialog_tv_cel)).setText(koment[tip_cel]);		
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param2)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param3)).removeAllViews();
			    ((LinearLayout) view.findViewById(R.id.dialog_ll_param4)).removeAllViews();
				    
			    ((TextView) view.findViewById(R.id.dialog_tv_butt)).setText(energy + "  " + getResources().getString(R.string.start));	    
			}
		}
				
		return view;
	}
		
	@Override
	public void onClick(View v) {

		// A missing energy entry counts as 0, so the first start without saved energy falls into
		// the shortage path unless energy is 0.
		int itog = sp.getInt(FragmentDialog.ENERGY, 0);
		int energy_is_timer = 0;
		if(sp.contains(FragmentDialog.ENERGY_IS_TIMER)){
			energy_is_timer = sp.getInt(FragmentDialog.ENERGY_IS_TIMER, 0);
		}
		
		// A total equal to the cost is enough and leaves 0.
		if(itog>=energy){
			itog = itog - energy;
		
			SharedPreferences.Editor ed = sp.edit();
			
		    ed.putInt(FragmentDialog.ENERGY, itog);
		    // commit writes synchronously, so the reduced total is stored before the activity is
		    // started.
		    ed.commit();
		    
		    startActivity(intent);
		    
		    // Starts ServiceTabl only when the ENERGY_IS_TIMER flag is 0 or was never stored.
		    if(energy_is_timer==0){
		    	getActivity().startService(new Intent(getActivity(), ServiceTabl.class));
		    }
			
			DatabaseConnector dbConnector = new DatabaseConnector(getActivity());
			
			// The four values identifying the exercise and attempt go to
			// DatabaseConnector.startUpr after the launch.
			dbConnector.startUpr(kategoriy, uprajnenie, uroven, popitka);
			getDialog().cancel();
		}else{
			// Relies on onAttach having set mListener; the cost is left untouched here.
			mListener.onDialogNeHvataet(-1);
			getDialog().cancel();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			kategoriy = getArguments().getInt(ARG_PARAM1);
			uprajnenie = getArguments().getInt(ARG_PARAM2);
			uroven = getArguments().getInt(ARG_PARAM3);
			otkrit = getArguments().getInt(ARG_PARAM4);
			proiden = getArguments().getInt(ARG_PARAM5);
			// Stored 3 becomes 4, which adds no extra delay; stored 4 becomes 5, which adds one 50
			// ms step in most branches.
			popitka = getArguments().getInt(ARG_PARAM6)+1;
			price = getArguments().getInt(ARG_PARAM7);
			energy = getArguments().getInt(ARG_PARAM8);
			nagrada_tabl = getArguments().getInt(ARG_PARAM9);
			nagrada_tabl_sec = getArguments().getInt(ARG_PARAM10);
			nagrada_en = getArguments().getInt(ARG_PARAM11);
		}
		
		// The same preference file that onClick reads for ENERGY and ENERGY_IS_TIMER.
		sp = getActivity().getSharedPreferences(FragmentDialog.MOZG_SHTURM, Context.MODE_PRIVATE);
		
		spis_kateg = getResources().getStringArray(R.array.osnovnoe_menu);
	}
	
	/**
	 * Chooses the activity class from kategoriy and uprajnenie. kategoriy 0 and 1 have four
	 * exercises each, and kategoriy 2 has three. All fields are then copied into the Intent as
	 * extras.
	 */
	public void isIntent(){
		
		switch (kategoriy) {
		
		case 0:
			switch (uprajnenie) {
			case 0:
				intent = new Intent( getActivity(), NazoviCvetActivity.class );
				break;

			case 1:
				intent = new Intent( getActivity(), NaidiSovpadeniyActivity.class );
				break;

			case 2:
				intent = new Intent( getActivity(), NaidiCvetaActivity.class );
				break;

			case 3:
				intent = new Intent( getActivity(), NarisFigActivity.class );
				break;

			}
			break;
			
		case 1:
			switch (uprajnenie) {
			case 0:
				intent = new Intent( getActivity(), ActivityVnimanie.class );
				break;

			case 1:
				intent = new Intent( getActivity(), ActivitySlediZaStrelkoi.class );
				break;

			case 2:
				intent = new Intent( getActivity(), ActivityMuha.class );
				break;

			case 3:
				intent = new Intent( getActivity(), ActivityIzmenen.class );
				break;

			}
			break;
			
		case 2:
			switch (uprajnenie) {
			case 0:
				intent = new Intent( getActivity(), ZapomniFiguryActivity.class );
				break;

			case 1:
				intent = new Intent( getActivity(), ActivityMatrica.class );
				break;

			case 2:
				intent = new Intent( getActivity(), ActivityTraektor.class );
				break;

			}
			break;
		}
		
		// Extra names match the argument keys; "popitka" carries the value already increased by
		// one in onCreate.
		intent.putExtra("kategoriy", kategoriy);
		intent.putExtra("uprajnenie", uprajnenie);
		intent.putExtra("uroven", uroven);
		intent.putExtra("otkrit", otkrit);
		intent.putExtra("proiden", proiden);
		intent.putExtra("popitka", popitka);
		intent.putExtra("price", price);
		intent.putExtra("energy", energy);
		intent.putExtra("nagrada_tabl", nagrada_tabl);
		intent.putExtra("nagrada_tabl_sec", nagrada_tabl_sec);
		intent.putExtra("nagrada_en", nagrada_en);
		
	}
	
/**
 * Converts ms to "MM:SS", dropping leftover ms and zero-padding both parts below 10. 65400 gives
 * 65 s, shown as "01:05"; minutes are not capped, so 600000 gives "10:00".
 */
public String getTextTime(int param2_znach){
		
		int noveiSec = param2_znach/1000;
		int minutes = noveiSec/60;
		int seconds = noveiSec - minutes*60;
		
		if(seconds>9 ){
			if(minutes>9 )
				return minutes +":"+ seconds;
			else return "0"+minutes +":"+ seconds;
		} else {
			if(minutes>9 )
				return minutes +":0"+ seconds;
			else return "0"+minutes +":0"+ seconds;
		}
	}
	
				
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	        // The cast fails with ClassCastException when the host does not implement
	        // OnDialogListener, and that is rethrown as RuntimeException so the fragment never
	        // runs without a listener.
	        mListener = (OnDialogListener) activity;
	    } catch (ClassCastException e) {
	        throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
	    }
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();
	    // Dropping the reference stops the fragment from holding the activity after detaching;
	    // onClick must not run after this.
	    mListener = null;
	}

}
