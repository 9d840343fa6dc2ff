/*
 * Runs one round of an exercise. It reads the level and reward settings from the launching intent,
 * looks up the field parameters for that level in Matrica.izmenen, and places a FragmentIzmenen in
 * the layout. The fragment drives play through the listener callbacks: onResumeNazCvet starts it
 * once per setup, and onStartNazCvet launches a one-second stopwatch thread. Answers update the
 * tick and error counters, and onStopNazCvet opens the end dialog with the results. A saved
 * counter decides when an interstitial ad is requested and shown.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;
import com.selbedor.vnimanie_2.mishlenie.OnNazCvetListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ActivityIzmenen extends Activity implements OnNazCvetListener, FragmentDialogEnd.OnDialogEndListener {

	private InterstitialAd mInterstitialAd;
	/**
	 * The ads value is read from and written back to preferences under ADS_MEJSTR, so it carries
	 * over between launches of this screen.
	 */
	int var_pole, var, uroven, time, count, energy, price, nagrada_tabl, nagrada_tabl_sec, kategoriy, uprajnenie, proiden, otkrit, nagrada_en,
	popitka, ads = 0;
	TextView tv_time, tv_galki, tv_osh;
	public static final String ADS_MEJSTR = "ads_mejstr";
	FragmentDialogEnd dialog;
	SharedPreferences sp;
	boolean uslAds = false;
	FragmentIzmenen fragmentIzmenen;
	Random r;
	float sec;
	int time_bonus;
	private static final String TAG = "myLogs";
	
	public static final String MOZG_SHTURM = "mozg_shturm";
	ArrayList<Integer> intervaly;
	
	final int STATUS_SEC = 0;
	int galki = 0;
	int oshibki = 0;
	int is_proiden = 0;
	int timeShet = 0;
	Handler handler;
	
	boolean isGame = false;
	boolean isStart = false;
	/**
	 * Each secundomer call increments this number, so any older stopwatch thread sees a mismatch
	 * and exits instead of ticking a second time.
	 */
	volatile int secGen = 0;
	
	
	/**
	 * Returns the truncated integer mean, so 1200, 900 and 1000 sum to 3100 and give 1033. An
	 * empty list makes the division throw ArithmeticException.
	 */
	public int getSredn(){
		int summa=0;
		for(int a:intervaly){
			summa += a;
		}
		return summa / intervaly.size();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_izmeneniy);
		
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));

		
		
		sp = getSharedPreferences(MOZG_SHTURM, MODE_PRIVATE);
		if(sp.contains(ADS_MEJSTR)){
			ads = sp.getInt(ADS_MEJSTR, 0);
		}
		// The ad is requested as soon as the counter reaches five, so it can finish loading before
		// onDialogFinish tries to show it. uslAds keeps restart from requesting it again.
		if(ads>=5){
			AdRequest adRequest=new AdRequest.Builder().build();
			mInterstitialAd.loadAd(adRequest);
			uslAds = true;
		}
		
		
		
		
		r = new Random();

		Bundle extras = getIntent().getExtras();
		kategoriy = extras.getInt("kategoriy");
		uprajnenie = extras.getInt("uprajnenie");
		uroven = extras.getInt("uroven");
		otkrit = extras.getInt("otkrit");
		proiden = extras.getInt("proiden");
		popitka = extras.getInt("popitka");
		price = extras.getInt("price");
		energy = extras.getInt("energy");
		sec = extras.getFloat("time");
		nagrada_tabl = extras.getInt("nagrada_tabl");
		nagrada_tabl_sec = extras.getInt("nagrada_tabl_sec");
		nagrada_en = extras.getInt("nagrada_en");
		
		// Column 0 of the level's row feeds var, column 1 feeds var_pole, and column 2 is seconds,
		// converted to milliseconds for time.
		var_pole = Matrica.izmenen[uroven][1];
		var = Matrica.izmenen[uroven][0];

		tv_time = (TextView) findViewById(R.id.izmen_time);
		tv_galki = (TextView) findViewById(R.id.izmen_ok);
		tv_osh = (TextView) findViewById(R.id.izmen_neok);
		time = Matrica.izmenen[uroven][2] * 1000;

		setTime();
		setPole();
		
		// updates the stopwatch display on the UI thread
		handler = new Handler(){
			public void handleMessage(Message msg) { 
				switch (msg.what) {
					case STATUS_SEC:
						setTime();
					break;
				}
			}
		};
		isStart = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isGame = false;
	}

	@Override
	public void onDialogFinish() {
		// At five or more, the ad is shown if it has loaded and the counter resets to 0. Otherwise
		// the counter grows by one. The value is committed before finish closes the screen.
		if(ads>=5){
			if (mInterstitialAd.isLoaded()) {
		        mInterstitialAd.show();
		    } else {
		        Log.d("TAG", "The interstitial wasn't loaded yet.");
		    }
			ads = 0;
		}
		else{
			ads ++;
		}
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(ADS_MEJSTR, ads);
		ed.commit();
		finish();
	}

	@Override
	public void onDialogRestart() {
		// The counter is capped at five here. Only onDialogFinish shows the ad and resets the
		// counter.
		if(ads<5){
			ads ++;
		}
		popitka++;
		restart();
		isStart = true;
	}

	@Override
	public void onIndicatorNazCvet(int schet) {
		
	}

	@Override
	public void onNextSlide() {
		
	}

	@Override
	public void onOtvetNazCvet(boolean is_otvet) {
		if (is_otvet) {
			galki++;
			tv_galki.setText(galki + "");
		} else {
			oshibki++;
			tv_osh.setText(oshibki + "");
		}
	}

	@Override
	public void onResumeNazCvet() {
		// isStart is set after every fresh setup, so the fragment is started once per setup and
		// not on each later resume callback.
		if(isStart){
			start();
			isStart = false;
		}
	}

	@Override
	public void onStartNazCvet() {
		isGame = true;
		secundomer();
	}

	@Override
	public void onStopNazCvet(ArrayList<Integer> intervaly) {
		isGame = false;
		this.intervaly = intervaly;
		
		// A round passes only with zero errors and a first interval within sec converted to
		// milliseconds. For example, sec 1.5 allows up to 1500.
		if((oshibki==0) & (intervaly.get(0)<=sec*1000)){
			is_proiden = 1;
		}
		dialog = FragmentDialogEnd.newInstance(
				kategoriy, uprajnenie, uroven, energy, galki, oshibki, timeShet,
				nagrada_tabl, nagrada_tabl_sec, nagrada_en, is_proiden, time_bonus, false, getSredn(), popitka);
		dialog.show(getFragmentManager(), "dialog");

	}

	@Override
	public void onNextSlide(ArrayList<Integer> sec,
			ArrayList<Integer> intervaly) {
		
	}

	@Override
	public void onDialogStat() {
		
	}

	public void restart() {
		if ((ads >= 5) && (!uslAds)) {
			uslAds = true;
			AdRequest adRequest = new AdRequest.Builder().build();
			
			mInterstitialAd.loadAd(adRequest);
		
		}
		isGame = false;
		timeShet = 0;
		galki = 0;
		oshibki = 0;
		is_proiden = 0;
		time_bonus = 0;
		tv_osh.setText(oshibki +"");
		tv_galki.setText(galki +"");
		// A new fragment replaces the old one. Play begins again only after its resume callback
		// sees isStart, which onDialogRestart sets.
		setPole();
		setTime();
	}

	

	public void secundomer() {
		final int gen = ++secGen;

		new Thread(new Runnable() {
			@Override
			public void run() {
				// The check is repeated after the sleep, so a stop or a newer thread during the
				// wait does not add a tick. timeShet changes on this thread and is shown through
				// the handler on the UI thread.
				while (isGame && gen == secGen) {

					try {
						TimeUnit.MILLISECONDS.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (isGame && gen == secGen){

						timeShet++;
						handler.sendEmptyMessage(0);
					}
					else return;
				}
			}
		}).start();
	}

	public void setPole() {
		FragmentManager fragmentManager = getFragmentManager();
		fragmentIzmenen = FragmentIzmenen.newInstance(var, var_pole,
				time, uroven);

		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.izmen_pole, fragmentIzmenen);
		fragmentTransaction.commit();
	}

	/**
	 * Formats timeShet as minutes and seconds. For example, 75 gives "01:15" and 65 gives "01:05".
	 */
	public void setTime() {
		int min = 0;
		int sec = timeShet;
		if (sec >= 60) {
			min = sec / 60;
			sec -= 60 * min;
		}
		if (sec > 9) {
			tv_time.setText((min < 10 ? "0" : "") + min + ":" + sec);
		}
		else tv_time.setText((min < 10 ? "0" : "") + min + ":0" + sec);
	}

	public void start() {
		fragmentIzmenen.start();
	}
}
