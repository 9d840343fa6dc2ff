/*
 * Supplies list rows of exercise names for one of three groups, chosen by the constructor argument
 * tp. Rows alternate between two layouts by position parity. getView inflates a row only when
 * there is no recycled view, or when the recycled one carries the other parity tag. Otherwise it
 * reuses the view and only refreshes the text and the position tag on ll_click, which the shared
 * click listener can read to know which row was tapped.
 */
package com.selbedor.vnimanie_2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

//адаптер для отображения списка категорий упражнений
public class AdapterKateg extends BaseAdapter {
	
	private static final String TAG = "myLogs";
	/**
	 * Row icons indexed by tipe, so every row of one adapter shows the same icon.
	 */
	int[] resBit = {R.drawable.mishlenie, R.drawable.vnimanie, R.drawable.pamyt, R.drawable.reakciy,
	R.drawable.tablici, R.drawable.shifr, R.drawable.cifry};
	/**
	 * Index 0 is used for even positions and 1 for odd ones; getView stores this index as the root
	 * view's tag.
	 */
	int[] res = {R.layout.item_kateg_yeelow, R.layout.item_kateg_blue};
	Context ctx;
	LayoutInflater lInflater;
	String[] nazv;
	OnClickListener listener;
	int tipe = 0;
	
	AdapterKateg(Context context, int tp, OnClickListener listnr)
	{
		ctx = context;
		lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		//получаем массив кратких названий упражнений
					
			listener = listnr;
			tipe = tp;
			// nazv is loaded only for tp 0, 1 and 2; getCount and getView both read it.
			switch(tp)
			{
				case 0: nazv = context.getResources().getStringArray(R.array.gibkost_misli); break;
				case 1: nazv = context.getResources().getStringArray(R.array.koncentraciy_vnimaniy); break;
				case 2: nazv = context.getResources().getStringArray(R.array.pamyat); break;
			}
	}
	
	@Override
	public int getCount() {
		return nazv.length;
	}
	
	@Override
	public String getItem(int position) {
		return nazv[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int res = 0;
		if ((position % 2) == 0)
		{res = 0;}
		else
		{res = 1;}
		View ret;
		// Example: position 3 gives res 1, so a recycled view tagged 0 is dropped and
		// item_kateg_blue is inflated instead. The listener and icon are set only on inflation, so
		// reused views keep the ones they already have.
		if(convertView == null || ((Integer)convertView.getTag()).intValue() != res)
		{
			ret = lInflater.inflate(this.res[res], parent, false);
			ret.setTag(Integer.valueOf(res));
			((LinearLayout)ret.findViewById(R.id.ll_click)).setOnClickListener(listener);
			((ImageView)ret.findViewById(R.id.iv)).setImageResource(resBit[tipe]);
		} else
		{
			ret = convertView;
		}
		((LinearLayout)ret.findViewById(R.id.ll_click)).setTag(Integer.valueOf(position));		
		TextView tv = (TextView) ret.findViewById(R.id.tv);
		tv.setText(nazv[position]);
		return ret;
	}
	
}
