/*
 * Runs one level of an arrow-following exercise. onCreate reads the level parameters from the
 * intent extras and from the Matrica.slediZaStr row for the level, then places a keyboard fragment
 * and a FragmentCentrStrelka field fragment. Key presses go through onClickKlav to the field
 * fragment, which reports back through onOtvetNazCvet, onStartNazCvet and onStopNazCvet. While
 * isGame is true, a background thread counts seconds into timeShet and posts to the handler, so
 * the countdown label is redrawn on the UI thread. At the stop an end dialog opens, and its
 * restart and finish callbacks return here; a preferences counter shared with ActivityVnimanie
 * decides when an interstitial ad is shown.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.FragmentDialogStat;
import com.selbedor.vnimanie_2.FragmentKlaviaturaStrelki;
import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.OnKlavKlick;
import com.selbedor.vnimanie_2.R;
import com.selbedor.vnimanie_2.mishlenie.OnNazCvetListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class ActivitySlediZaStrelkoi extends Activity implements
		OnKlavKlick, OnNazCvetListener, FragmentDialogEnd.OnDialogEndListener {
	private static final String TAG = "myLogs";

	TextView tv_slid;
	TextView tv_time;
	TextView tv_galki;
	TextView tv_osh;
	int galki = 0;
	int oshibki = 0;

	FragmentKlaviaturaStrelki fragmentKlaviaturaStrelki;
	FragmentCentrStrelka fragmentCentrStrelka;
	int kategoriy;
	int uprajnenie;
	int uroven;
	int otkrit;
	int proiden;
	int price;
	int energy;
	int time;
	int kolvo_slid;
	int var_pole;
	int popitka;

	int timeKorr;
	int chislo_hodov;
	/**
	 * Read from the extras only when var_pole is 2, and passed on to the field fragment.
	 */
	int[] varHodi;

	int nagrada_tabl;
	int nagrada_tabl_sec;
	int nagrada_en;
	/**
	 * Becomes 1 only when the run ends with no mistakes within the time limit.
	 */
	int is_proiden = 0;
	int time_bonus = 0;

	final int STATUS_SEC = 0;
	Handler handler;
	ArrayList<Integer> intervaly;
	/**
	 * Seconds elapsed. The stopwatch thread increments it and setTime subtracts it from timeKorr.
	 */
	int timeShet = 0;
	int count_hodov = 1;
	int count_slid = 1;
	/**
	 * Gates keyboard input: onClickKlav ignores presses while this is false.
	 */
	boolean isClicked = false;

	SharedPreferences sp;
	public static final String MOZG_SHTURM = "mozg_shturm";
	public static final String ADS_MEJSTR = "ads_mejstr";
	/**
	 * Finish counter persisted under ADS_MEJSTR. At 5 an ad is loaded, and it is shown at finish
	 * before the counter goes back to 0.
	 */
	int ads = 0;
	private InterstitialAd mInterstitialAd;
	/**
	 * Set once an ad load has been requested, so restart does not request another.
	 */
	boolean uslAds = false;

	boolean isGame = false;
	/**
	 * Generation number. Each secundomer call increments it, and an older thread that sees a newer
	 * value exits. It is volatile because stopwatch threads read it.
	 */
	volatile int secGen = 0;
	boolean isStart = false;
	boolean podskazka = false;
	/**
	 * Current step of the hint walkthrough, advanced by each click on the hint overlay.
	 */
	int varPodskaz = 0;
	TextView tv_podskaz;
	/**
	 * 0 for level 0, 1 for level 5, 2 for level 28, as set in onCreate.
	 */
	int tipePodskaz=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sledi_za_strelkoi);

		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));

		sp = getSharedPreferences(MOZG_SHTURM, 0);
		if (sp.contains(ADS_MEJSTR))
			ads = sp.getInt(ADS_MEJSTR, 0);

		// Preloading here gives the ad time to load before onDialogFinish tries to show it.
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
		if (uroven == 0) {
			podskazka = true;
		} else if (uroven == 5) {
			podskazka = true;
			tipePodskaz = 1;
		} else if (uroven == 28) {
			podskazka = true;
			tipePodskaz = 2;
		}

		// The time extra is in milliseconds, so 90000 gives a 90-second limit.
		timeKorr = time / 1000;
		// Column 0 of the level row selects the field variant, column 1 is passed on as var3D, and
		// column 2 is the move count.
		chislo_hodov = Matrica.slediZaStr[uroven][2];
		var_pole = Matrica.slediZaStr[uroven][0];

		// For variant 2, column 2 counts slides instead. The move total is the sum over all paths
		// of length minus 2: paths of lengths 5 and 6 give 3 + 4 = 7 moves.
		if (var_pole == 2) {
			kolvo_slid = Matrica.slediZaStr[uroven][2];
			varHodi = extras.getIntArray("varHodi");
			final int[][][] hodi = MatricaLab.getHodi(
					Matrica.slediZaStr[uroven][1],
					Matrica.slediZaStr[uroven][2], varHodi);
			chislo_hodov = 0;
			for (int i = 0; i < Matrica.slediZaStr[uroven][2]; i++) {
				chislo_hodov = chislo_hodov + hodi[i].length - 2;
			}
		}

		tv_slid = (TextView) findViewById(R.id.sledi_za_str_kolvo);
		tv_time = (TextView) findViewById(R.id.sledi_za_str_time);
		tv_galki = (TextView) findViewById(R.id.sledi_za_str_ok);
		tv_osh = (TextView) findViewById(R.id.sledi_za_str_neok);
		setTime();
		setPole();

		// The progress label counts moves for variants 0 and 1 and slides for variant 2.
		if (var_pole != 2) {
			tv_slid.setText(count_hodov + "/" + chislo_hodov);
		} else {
			tv_slid.setText(count_slid + "/" + kolvo_slid);
		}

		// создаем обработчик сообщений
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case STATUS_SEC:
					setTime();
					break;
				}
			};
		};
		// Tells onResumeNazCvet to start the field once. Hint levels keep podskazka true, which
		// defers the start to the last hint click.
		isStart = true;
		if (podskazka) {
			RelativeLayout rl_header = (RelativeLayout) findViewById(R.id.sledi_za_str_rl_podskaz);
			rl_header.setVisibility(View.VISIBLE);
			rl_header.setOnClickListener(listener);
			findViewById(R.id.sledi_za_str_podskaz).setOnClickListener(
					listener);
					tv_podskaz = (TextView) findViewById(R.id.sledi_za_str_tv_podskaz);
			// Type 0 keeps whatever hint text the layout provides.
			if (tipePodskaz==0){
				
			} else if (tipePodskaz==1){
					tv_podskaz.setText(getResources().getString(R.string.podskaz48));
			}else if (tipePodskaz==2){
				tv_podskaz.setText(getResources().getString(R.string.podskaz48));
		
			}
		}
	}

	// Общие методы
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isGame = false;
	}

	/**
	 * Hint walkthrough driven by varPodskaz. Type 0 ends on its third click and types 1 and 2 on
	 * their fourth. The last step hides the overlay, calls start and clears isStart and podskazka,
	 * so onResumeNazCvet does not start the field a second time.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (varPodskaz == 0) {

				LinearLayout ll = (LinearLayout) findViewById(R.id.sledi_za_str_podskaz);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll
						.getLayoutParams();
				// Moves the hint panel from the vertical centre to the bottom of the screen.
				layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				ll.setLayoutParams(layoutParams);

				View ll_p = findViewById(R.id.sledi_za_str_param);
				ll_p.setVisibility(View.INVISIBLE);
				View ll_k = findViewById(R.id.sledi_za_str_klav);
				ll_k.setVisibility(View.INVISIBLE);

				varPodskaz++;
				if (tipePodskaz==0){
					tv_podskaz.setText(getResources()
						.getString(R.string.podskaz49));
				} else if (tipePodskaz==1){
					tv_podskaz.setText(getResources()
							.getString(R.string.podskaz51));
				} else if (tipePodskaz==2){
					tv_podskaz.setText(getResources()
							.getString(R.string.podskaz53));
					// Type 2 toggles the field fragment's display flags and redraws it through obn
					// to point out parts of the field.
					fragmentCentrStrelka.setUslPole(false);
					fragmentCentrStrelka.obn();
				}
			} else if (varPodskaz == 1) {
				varPodskaz++;
				if (tipePodskaz==0){
					tv_podskaz.setText(getResources()
							.getString(R.string.podskaz50));
					LinearLayout ll = (LinearLayout) findViewById(R.id.sledi_za_str_podskaz);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll
							.getLayoutParams();
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					ll.setLayoutParams(layoutParams);

					View ll_p = findViewById(R.id.sledi_za_str_pole);
					ll_p.setVisibility(View.INVISIBLE);
					View ll_k = findViewById(R.id.sledi_za_str_klav);
					ll_k.setVisibility(View.VISIBLE);
				} else if (tipePodskaz==1){
					tv_podskaz.setText(getResources()
							.getString(R.string.podskaz52));
				} else if (tipePodskaz==2){
					tv_podskaz.setText(getResources()
							.getString(R.string.podskaz54));
					fragmentCentrStrelka.setUslPole(true);
					fragmentCentrStrelka.setUslStrelka(false);
					fragmentCentrStrelka.obn();
				}
			} else if (varPodskaz == 2) {
				varPodskaz++;
				if (tipePodskaz==0){
					RelativeLayout rl_header = (RelativeLayout) findViewById(R.id.sledi_za_str_rl_podskaz);
					rl_header.setVisibility(View.INVISIBLE);
					View ll_p = findViewById(R.id.sledi_za_str_pole);
					ll_p.setVisibility(View.VISIBLE);
					View ll_k = findViewById(R.id.sledi_za_str_param);
					ll_k.setVisibility(View.VISIBLE);
					// The run starts here rather than in onResumeNazCvet, because podskazka
					// blocked the start there.
					start();

					isStart = false;
					podskazka = false;
				} else if (tipePodskaz==1){
					tv_podskaz.setText(getResources()
							.getString(R.string.podskaz50));
					LinearLayout ll = (LinearLayout) findViewById(R.id.sledi_za_str_podskaz);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll
							.getLayoutParams();
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					ll.setLayoutParams(layoutParams);

					View ll_p = findViewById(R.id.sledi_za_str_pole);
					ll_p.setVisibility(View.INVISIBLE);
					View ll_k = findViewById(R.id.sledi_za_str_klav);
					ll_k.setVisibility(View.VISIBLE);
				} else if (tipePodskaz==2){
					LinearLayout ll = (LinearLayout) findViewById(R.id.sledi_za_str_podskaz);
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ll
							.getLayoutParams();
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					ll.setLayoutParams(layoutParams);

					View ll_p = findViewById(R.id.sledi_za_str_pole);
					ll_p.setVisibility(View.INVISIBLE);
					View ll_k = findViewById(R.id.sledi_za_str_klav);
					ll_k.setVisibility(View.VISIBLE);
				
					tv_podskaz.setText(getResources().getString(R.string.podskaz55));
					fragmentCentrStrelka.setUslStrelka(true);
					fragmentCentrStrelka.obn();
				}
			} else if (varPodskaz == 3) {
				varPodskaz++;
				RelativeLayout rl_header = (RelativeLayout) findViewById(R.id.sledi_za_str_rl_podskaz);
				rl_header.setVisibility(View.INVISIBLE);
				View ll_p = findViewById(R.id.sledi_za_str_pole);
				ll_p.setVisibility(View.VISIBLE);
				View ll_k = findViewById(R.id.sledi_za_str_param);
				ll_k.setVisibility(View.VISIBLE);
				start();

				isStart = false;
				podskazka = false;
			}
		}
	};

	@Override
	public void onStartNazCvet() {
		isGame = true;
		// Each call starts a new stopwatch thread; the secGen bump retires any earlier one.
		secundomer();
	}

	@Override
	public void onOtvetNazCvet(boolean uslovie) {
		if (uslovie) {
			galki++;
			tv_galki.setText("" + galki);
		} else {
			oshibki++;
			tv_osh.setText("" + oshibki);
		}
		// The counter stops at chislo_hodov. isClicked is re-enabled only while moves remain, so
		// after the last move variants 0 and 1 take no more keys.
		if (count_hodov < chislo_hodov) {
			count_hodov++;
			if (var_pole != 2)
				tv_slid.setText(count_hodov + "/" + chislo_hodov);
			isClicked = true;
		}
	}

	@Override
	public void onStopNazCvet(ArrayList<Integer> intervaly) {
		isGame = false;
		this.intervaly = intervaly;
		// Pass rule: zero mistakes and elapsed time within the limit. The bonus is the unused
		// seconds, for example limit 60 and 45 elapsed give 15.
		if (oshibki == 0 & timeKorr >= timeShet) {
			is_proiden = 1;
			time_bonus = timeKorr - timeShet;
		}
		// intervaly is assigned first because getSredn reads it while the arguments are built.
		dialog = FragmentDialogEnd.newInstance(kategoriy, uprajnenie, uroven,
				energy, galki, oshibki, timeShet, nagrada_tabl,
				nagrada_tabl_sec, nagrada_en, is_proiden, time_bonus, true,
				getSredn(), popitka);
		dialog.show(getFragmentManager(), "dialog");
	}

	@Override
	public void onResumeNazCvet() {
		// Starts only while a start is still pending and no hint walkthrough is in progress.
		if (isStart & !podskazka) {
			start();
			isStart = false;
		}
	}

	@Override
	public void onIndicatorNazCvet(int varCvet) {
	}

	@Override
	public void onNextSlide() {
		if (count_slid < kolvo_slid) {
			count_slid++;
			tv_slid.setText(count_slid + "/" + kolvo_slid);
		}
	}

	@Override
	public void onNextSlide(ArrayList<Integer> otvets, ArrayList<Integer> cvets) {
	}

	public void onClickKlav(int id) {
		if (isClicked) {
			// Variants 0 and 1 accept one press per move until onOtvetNazCvet re-arms them.
			// Variant 2 leaves input open.
			if (var_pole != 2)
				isClicked = false;
			fragmentCentrStrelka.otvet(id);
		}
	}

	public void start() {
		fragmentCentrStrelka.start();
		isClicked = true;
	}

	/**
	 * Replacing both containers builds fresh fragments, and restart relies on this to reset the
	 * field. Variant 2 gets keyboard type 1 and passes varHodi and the level to the field.
	 */
	public void setPole() {
		FragmentManager fragmentManager = getFragmentManager();
		int var3D = Matrica.slediZaStr[uroven][1];
		switch (var_pole) {
		case 0:
		case 1:
			fragmentKlaviaturaStrelki = FragmentKlaviaturaStrelki
					.newInstance(0);
			fragmentManager.beginTransaction()
					.replace(R.id.sledi_za_str_klav, fragmentKlaviaturaStrelki)
					.commit();
			fragmentCentrStrelka = FragmentCentrStrelka.newInstance(
					chislo_hodov, var_pole, var3D);
			fragmentManager.beginTransaction()
					.replace(R.id.sledi_za_str_pole, fragmentCentrStrelka)
					.commit();
			break;
		case 2:
			fragmentKlaviaturaStrelki = FragmentKlaviaturaStrelki
					.newInstance(1);
			fragmentManager.beginTransaction()
					.replace(R.id.sledi_za_str_klav, fragmentKlaviaturaStrelki)
					.commit();
			fragmentCentrStrelka = FragmentCentrStrelka.newInstance(
					chislo_hodov, var_pole, var3D, varHodi, uroven);
			fragmentManager.beginTransaction()
					.replace(R.id.sledi_za_str_pole, fragmentCentrStrelka)
					.commit();
			break;
		}

	}

	/**
	 * Integer mean of the recorded intervals, truncated: 300, 450 and 500 give 1250 / 3 = 416.
	 */
	public int getSredn() {
		int zamer = 0;
		for (int int_interval : intervaly)
			zamer += int_interval;
		zamer /= intervaly.size();
		return zamer;
	}

	// Диалоговые методы
	@Override
	public void onDialogStat() {
		dialogStat = FragmentDialogStat.newInstance(kategoriy, uprajnenie,
				uroven, energy, is_proiden, intervaly);
		dialogStat.show(getFragmentManager(), "dialog");
	}

	@Override
	public void onDialogRestart() {
		// The counter is raised but capped at 5 and not saved here. Setting isStart lets the new
		// field fragment's resume callback start the run.
		if (ads < 5)
			ads++;
		popitka++;
		restart();
		this.isStart = true;
	}

	@Override
	public void onDialogFinish() {
		// At 5 or more the ad is shown if it is ready and the counter resets to 0. The value is
		// committed before finish so the next exercise activity reads it.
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

	FragmentDialogEnd dialog;
	FragmentDialogStat dialogStat;

	public void restart() {
		// Requests the ad once restarts have pushed the counter to 5, if none was requested at
		// creation.
		if (ads >= 5 && !uslAds) {
			uslAds = true;
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
		setPole();
		isClicked = false;
		isGame = false;
		timeShet = 0;
		galki = 0;
		oshibki = 0;
		is_proiden = 0;
		time_bonus = 0;
		count_hodov = 1;
		count_slid = 1;

		if (var_pole != 2) {
			tv_slid.setText(count_hodov + "/" + chislo_hodov);
		} else
			tv_slid.setText(count_slid + "/" + kolvo_slid);
		tv_galki.setText("" + galki);
		tv_osh.setText("" + oshibki);
		setTime();
	}

	// Секундомер
	public void secundomer() {
		// Captures this thread's generation. The loop exits when isGame drops or a newer
		// secundomer call has started. The label updates only while time remains, so it stays at
		// 00:00 while timeShet keeps counting.
		final int gen = ++secGen;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isGame) {
					try {
						TimeUnit.MILLISECONDS.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (!isGame || gen != secGen)
						return;
					timeShet++;
					if (timeKorr >= timeShet)
						handler.sendEmptyMessage(STATUS_SEC);
				}
			}

		}).start();
	}

	/**
	 * Remaining seconds split into minutes and seconds with a leading zero: 75 shows "01:15" and
	 * 68 shows "01:08".
	 */
	public void setTime() {
		int tt = (timeKorr - timeShet);
		int mi = tt / 60;
		int se = tt - mi * 60;
		if (se > 9)
			tv_time.setText("0" + mi + ":" + se);
		else
			tv_time.setText("0" + mi + ":0" + se);
	}
}
