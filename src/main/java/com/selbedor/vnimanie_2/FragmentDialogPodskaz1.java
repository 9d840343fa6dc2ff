/*
 * A hint dialog that shows a PodskazkaView in its layout. The view's animation runs only while the
 * dialog is visible, because onResume starts it and onPause stops it. Pressing the button stores 1
 * under PODSKAZ1 in shared preferences and closes the dialog.
 */
package com.selbedor.vnimanie_2;

import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

public class FragmentDialogPodskaz1 extends DialogFragment implements OnClickListener{
	
	SharedPreferences sp;
	public static final String PODSKAZ1 = "podskaz1";
	public static final String MOZG_SHTURM = "mozg_shturm";
	PodskazkaView podskazkaView;
	private static final String TAG = "myLogs";

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor ed = sp.edit();
		// commit writes the flag synchronously before the dialog is cancelled.
		ed.putInt(PODSKAZ1, 1);
		ed.commit();
		getDialog().cancel();
	}	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_dialog_podskaz1, null);
	
		// The preferences are obtained here rather than in onCreate, which is still before any
		// click can reach onClick.
		sp  = getActivity().getSharedPreferences(MOZG_SHTURM,
			    	  getActivity().MODE_PRIVATE);
		// The view is built in code and added into the podskaz1_ll container. onResume and onPause
		// rely on this field, which is set here before onResume runs.
		podskazkaView = new PodskazkaView(getActivity());
		LinearLayout pod_ll = (LinearLayout) v.findViewById(R.id.podskaz1_ll);
		pod_ll.addView(podskazkaView);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		v.findViewById(R.id.podskaz1_btt).setOnClickListener(this); 
	    return v;
	}
    
	public void onResume() {
		super.onResume();
		podskazkaView.start();
	}
	
	public void onPause() {
		super.onPause();
		podskazkaView.stop();
	}
}
