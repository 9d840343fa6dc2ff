/*
 * Runs one level of an attention exercise drawn by a TrenVnimanieView built from the intent's time
 * and level. The view reports the end of the run through onStopTime, which marks the level as
 * passed and opens the end dialog with zero scores and the full time in seconds. Restart replaces
 * the view with a new one. Finish updates the same preferences counter that
 * ActivitySlediZaStrelkoi uses and shows an interstitial ad once the counter reaches 5.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ActivityVnimanie extends Activity implements OnStopListener,
		FragmentDialogEnd.OnDialogEndListener {
	private static final String TAG = "myLogs";

	TrenVnimanieView trenVnimanieView;
	int kategoriy;
	int uprajnenie;
	int uroven;
	int otkrit;
	int proiden;
	int price;
	int energy;
	int time;
	int popitka;
	int nagrada_tabl;
	int nagrada_tabl_sec;
	int nagrada_en;

	int is_proiden = 0;
	int time_bonus = 0;

	SharedPreferences sp;
	public static final String MOZG_SHTURM = "mozg_shturm";
	public static final String ADS_MEJSTR = "ads_mejstr";
	int ads = 0;
	private InterstitialAd mInterstitialAd;

	boolean uslAds = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tren_vnimanie);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));

		sp = getSharedPreferences(MOZG_SHTURM, 0);
		if (sp.contains(ADS_MEJSTR))
			ads = sp.getInt(ADS_MEJSTR, 0);

		if (ads >= 5) {
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
			uslAds = true;
		}

		Bundle extras = getIntent().getExtras();
		kategoriy = extras.getInt("kategoriy");
		uprajnenie = extras.getInt("uprajnenie");
		uroven = extras.getInt("uroven");
		otkrit = extras.getInt("otkrit");
		proiden = extras.getInt("proiden");
		popitka = extras.getInt("popitka");
		price = extras.getInt("price");
		energy = extras.getInt("energy");
		time = extras.getInt("time");
		nagrada_tabl = extras.getInt("nagrada_tabl");
		nagrada_tabl_sec = extras.getInt("nagrada_tabl_sec");
		nagrada_en = extras.getInt("nagrada_en");

		setPole();
	}

	// Общие методы
	@Override
	protected void onDestroy() {
		super.onDestroy();
		trenVnimanieView.Stop();
	}

	public void setPole() {
		LinearLayout ll_fig = (LinearLayout) findViewById(R.id.vnimanie_ll_fig);
		// Clearing the container first means a restart replaces the old view rather than adding a
		// second one.
		ll_fig.removeAllViews();

		trenVnimanieView = new TrenVnimanieView(this, time, uroven);
		trenVnimanieView.setOnStopListener(this);
		ll_fig.addView(trenVnimanieView);
	}

	@Override
	public void onDialogRestart() {
		// The counter is capped at 5 and only saved at finish. Reaching 5 here triggers a single
		// ad load if none was requested at creation.
		if (ads < 5)
			ads++;
		if (ads >= 5 && !uslAds) {
			uslAds = true;
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
		popitka++;
		setPole();
		is_proiden = 0;
		time_bonus = 0;
	}

	@Override
	public void onDialogFinish() {
		if (ads >= 5) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				Log.d("TAG", "The interstitial wasn't loaded yet.");
			}
			ads = 0;
		} else
			ads++;
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt(ADS_MEJSTR, ads);
		editor.commit();
		finish();
	}

	@Override
	public void onStopTime() {
		is_proiden = 1;
		// Time is passed in seconds, so a 30000 ms extra becomes 30.
		dialog = FragmentDialogEnd.newInstance(kategoriy, uprajnenie, uroven,
				energy, 0, 0, time / 1000, nagrada_tabl, nagrada_tabl_sec,
				nagrada_en, is_proiden, time_bonus, false, -1, popitka);
		dialog.show(getFragmentManager(), "dialog");
	}

	FragmentDialogEnd dialog;

	@Override
	public void onDialogStat() {
	}

	@Override
	public void onDrawTime(int but_money, Bitmap fig) {

	}
}
