/*
 * Shows a list of Kateg categories, each row titled and iconed by kat.kategoriy and alternating
 * two colour layouts by position parity. A closed category gets the price variant of the layout,
 * whose tv_butt shows a price followed by the otkrit string. The fields that decide closure and
 * price depend on tipe: otkrit and price for tipe 0 or 2, otkrit_stat and price_stat otherwise.
 * The root tag encodes the chosen layout so recycling never mixes plain and price rows, and
 * ll_click carries the row position for the shared listener.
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

import java.util.ArrayList;

public class AdapterKategBaza extends BaseAdapter
{
	private static final String TAG = "myLogs";
	/**
	 * The first index picks plain (0) or price (1) layouts, and the second picks the parity
	 * column.
	 */
	int[][] res = {{R.layout.item_kateg_yeelow, R.layout.item_kateg_blue},
	{R.layout.item_kateg_yeelow_price, R.layout.item_kateg_blue_price}};
	int[] resBit = {R.drawable.mishlenie, R.drawable.vnimanie, R.drawable.pamyt, R.drawable.reakciy,
	R.drawable.tablici, R.drawable.shifr, R.drawable.cifry};
	Context ctx;
	LayoutInflater lInflater;
	ArrayList<Kateg> list_kat;
	/**
	 * Titles are indexed by kat.kategoriy, the same index used for resBit, so kategoriy must fit
	 * both arrays.
	 */
	String[] nazv;
	OnClickListener listener;
	int tipe = 0;
	
	AdapterKategBaza(Context context, ArrayList<Kateg> list_cate, int tp, OnClickListener listnr)
	{
		ctx = context;
		lInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list_kat = list_cate;
		//получаем массив кратких названий упражнений
		nazv = context.getResources().getStringArray(R.array.osnovnoe_menu);
		tipe = tp;
		listener = listnr;
	}
	
	@Override
	public int getCount() {
		return list_kat.size();
	}
	
	@Override
	public Kateg getItem(int position) {
		return list_kat.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	//возвращает категорию из листа по ее номеру
	Kateg getKateg(int position)
	{
		return getItem(position);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int res = 0;
		if ((position % 2) == 0)
		{res = 0;}
		else
		{res = 1;}
		View ret;
		
		Kateg kat = getKateg(position);
		// Example: tipe 1 with otkrit_stat 0 at position 5 gives res 1 and vid 3, which selects
		// item_kateg_blue_price.
		boolean zakrit = (tipe == 0 | tipe == 2) ? kat.otkrit == 0 : kat.otkrit_stat == 0;
		int vid = zakrit ? res + 2 : res;
		// The root tag stores the parity column plus 2 for the price layout, so a recycled row
		// is reused only when its layout matches.
		if(convertView == null || ((Integer)convertView.getTag()).intValue() != vid)
		{
			// Repeats the closure test behind zakrit to pick res[1] (price) or res[0], filling
			// tv_butt once at inflation.
			if (tipe == 0 | tipe == 2)
			{
				if (kat.otkrit == 0)
				{
				    ret = lInflater.inflate(this.res[1][res], parent, false);
					ret.setTag(Integer.valueOf(vid));
					TextView tv_butt = (TextView) ret.findViewById(R.id.tv_butt);
					tv_butt.setText(kat.price + " " + ctx.getResources().getString(R.string.otkrit));
				}
				else
				{
				    ret = lInflater.inflate(this.res[0][res], parent, false);
					ret.setTag(Integer.valueOf(vid));
				}
			}
			else
			{
				if (kat.otkrit_stat == 0)
					{
					    ret = lInflater.inflate(this.res[1][res], parent, false);
						ret.setTag(Integer.valueOf(vid));
						TextView tv_butt = (TextView) ret.findViewById(R.id.tv_butt);
						tv_butt.setText(kat.price_stat + " " + ctx.getResources().getString(R.string.otkrit));
					}
					else
					{
					    ret = lInflater.inflate(this.res[0][res], parent, false);
						ret.setTag(Integer.valueOf(vid));
					}
			}

			((LinearLayout)ret.findViewById(R.id.ll_click)).setOnClickListener(listener);
		} else
		{
			ret = convertView;
			// A reused view with a matching vid is already the price layout when zakrit is true,
			// so only its price text needs refreshing; open rows have no tv_butt to update.
			if (zakrit)
				((TextView) ret.findViewById(R.id.tv_butt)).setText(((tipe == 0 | tipe == 2) ? kat.price : kat.price_stat) + " " + ctx.getResources().getString(R.string.otkrit));
		}
		((LinearLayout)ret.findViewById(R.id.ll_click)).setTag(Integer.valueOf(position));		
		TextView tv = (TextView) ret.findViewById(R.id.tv);
		tv.setText(nazv[kat.kategoriy]);
		ImageView iv = (ImageView) ret.findViewById(R.id.iv);
		iv.setImageResource(resBit[kat.kategoriy]);
		return ret;
	}
}
