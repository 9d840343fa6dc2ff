/*
 * An Android activity that runs one level of a colour-naming exercise. It reads the level settings
 * from intent extras and uses the level's row in Matrica.nazoviCvet to pick a playing-field
 * fragment (list, line or indicator) and a keyboard fragment. The round then runs through listener
 * callbacks: onStartNazCvet launches the one-second stopwatch thread, onOtvetNazCvet counts
 * answers, and onStopNazCvet stops the clock, decides pass and bonus, and opens the end dialog.
 * Some levels first show a tap-through hint overlay, whose click listener calls start() when it
 * finishes. A counter stored in SharedPreferences decides when an interstitial ad is loaded and
 * shown.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.FragmentDialogStat;
import com.selbedor.vnimanie_2.FragmentKlaviaturaCvet;
import com.selbedor.vnimanie_2.FragmentKlaviaturaSlova;
import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.OnKlavKlick;
import com.selbedor.vnimanie_2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NazoviCvetActivity extends Activity implements
		OnNazCvetListener, OnKlavKlick, FragmentDialogEnd.OnDialogEndListener {
	
	public static final String MOZG_SHTURM = "mozg_shturm";
	public static final String ADS_MEJSTR = "ads_mejstr";
	
	private static final String TAG = "myLogs";

	/**
	 * Level data comes from the intent extras. timeKorr is the time limit in seconds and timeShet
	 * is the seconds elapsed. count_hodov and count_slid start at 1 because they are shown as
	 * "current/total".
	 */
	int kategoriy, uprajnenie, uroven, otkrit, proiden, popitka, price, energy, time,
			timeKorr,
			nagrada_tabl, nagrada_tabl_sec, nagrada_en, 
			chislo_hodov, var_pole, kolvo_slid,
			tipePodskaz,
			galki, oshibki, is_proiden, time_bonus, timeShet, 
			count_hodov = 1, count_slid = 1;
	TextView tv_time, tv_slid;
	ImageView iv;
	Handler handler;
	/**
	 * Message code the stopwatch thread sends so that the handler refreshes the time display on
	 * the UI thread.
	 */
	final int STATUS_SEC = 0;
	/**
	 * Filled only by onStopNazCvet; getSredn and the statistics dialog read it afterwards.
	 */
	ArrayList<Integer> intervaly;
	/**
	 * Ad counter persisted under ADS_MEJSTR; once it reaches 5, an interstitial is loaded and
	 * later shown in onDialogFinish.
	 */
	int ads = 0;
	FragmentDialogEnd dialog;
	/**
	 * Records that an ad load was already requested, so restart() requests one at most once.
	 */
	boolean uslAds = false;
	
	private InterstitialAd mInterstitialAd;
	SharedPreferences sp;

	FragmentDialogStat dialogStat;
	FragmentKlaviaturaCvet fragmentKlaviaturaCvet;
	FragmentKlaviaturaSlova fragmentKlaviaturaSlova;
	FragmentNazCvetSpis fragmentNazCvetSpis;
	FragmentNazCvetStroka fragmentNazCvetStroka;
	FragmentNazCvetIndik fragmentNazCvetIndik;
	
	/**
	 * True while a round is prepared but not yet started; onResumeNazCvet and the hint listener
	 * clear it after calling start().
	 */
	Boolean isStart = false;
	/**
	 * Gates onClickKlav so keyboard presses before start(), or after restart(), are ignored.
	 */
	boolean isClicked = false;
	
	boolean podskazka=false, clavCvet=true;
	TextView tv_podskaz;
	/**
	 * Current step of the hint overlay, from 0 to 4, advanced by each tap on the overlay.
	 */
	int varPodskaz=0;
	
	// get средний интервал
	public int getSredn(){
		int k=0;
		for (int i : intervaly) {
			k+=i;
		}
		k=k/(intervaly.size());
		return k;
	}
	
	@Override
	public void onClickKlav(int color) {
		Log.d(TAG, "color = " + color);
		  
		if (isClicked){
			switch (var_pole) {
			case 0:
				fragmentNazCvetSpis.otvet(color);
				break;
				
			case 1:
				fragmentNazCvetStroka.otvet(color);
				break;
				
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nazovi_cvet);
		
		mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));
	    
	    // If the stored counter is already 5 or more, loading starts now so the ad may be ready by
	    // the time onDialogFinish shows it.
	    sp = this.getSharedPreferences(MOZG_SHTURM, MODE_PRIVATE);
	    if (sp.contains(ADS_MEJSTR)) ads = sp.getInt(ADS_MEJSTR, 0);
	    if (ads>=5) {
	    	mInterstitialAd.loadAd(new AdRequest.Builder().build());
	    	uslAds=true;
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
		nagrada_tabl=extras.getInt("nagrada_tabl");
		nagrada_tabl_sec=extras.getInt("nagrada_tabl_sec");
		nagrada_en=extras.getInt("nagrada_en");
		
		// Only levels 0, 1, 2, 15, 16, 17, 30, 31 and 47 get the hint overlay. Level 0 keeps
		// tipePodskaz at 0, which selects the longest tutorial path in the listener.
		if (uroven == 0) {
			podskazka=true;
		}else if (uroven == 1) {
			podskazka=true;
			tipePodskaz=1;
		}else if (uroven == 2) {
			podskazka=true;
			tipePodskaz=2;
		}else if (uroven == 15) {
			podskazka = true;
			tipePodskaz = 3;
		}else if (uroven == 16) {
			podskazka = true;
			tipePodskaz = 4;
		}else if (uroven == 17) {
			podskazka = true;
			tipePodskaz = 5;
		}else if (uroven == 30) {
			podskazka = true;
			tipePodskaz = 6;
		}else if (uroven == 31) {
			podskazka = true;
			tipePodskaz = 7;
		}else if (uroven == 47) {
			podskazka = true;
			tipePodskaz = 8;
		}
		
		

		// Converts milliseconds to whole seconds, for example 90000 becomes 90. Integer division
		// drops any remainder.
		timeKorr = time/1000;
		// Column 2 of the level row is the number of moves and column 1 is the field variant;
		// setPole reads column 0 as the difficulty.
		chislo_hodov = Matrica.nazoviCvet[uroven][2];
		var_pole = Matrica.nazoviCvet[uroven][1];

		
		
		iv = (ImageView) findViewById(R.id.nazCvet_iv_ind);
		
		tv_slid = (TextView) findViewById(R.id.nazCvet_tv_kolvo);
		tv_time = (TextView) findViewById(R.id.nazCvet_tv_time);
		// With timeShet still 0, this shows the full time limit before the round starts.
		setTime();

		// Must run after chislo_hodov and var_pole are set, because it computes kolvo_slid, which
		// the counter text below uses.
		setPole();
		
		// The list and line fields count moves, while the indicator field (variant 2) counts
		// slides.
		if (var_pole != 2){
			tv_slid.setText(count_hodov+"/"+chislo_hodov);
		}else{
			tv_slid.setText(count_slid+"/"+kolvo_slid);
		}
		
		// The handler is created on the main thread, so setTime runs there even though the
		// stopwatch thread triggers it.
		handler = new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what == 0) {

					setTime();

				}
			}
		};
		
		// Lets onResumeNazCvet start the round, unless the hint overlay is showing; in that case
		// the overlay's last tap starts it.
		isStart = true;
		
		if (podskazka) {
			RelativeLayout rl = (RelativeLayout) findViewById(R.id.activity_nazovi_rl_podskaz);
			rl.setVisibility(View.VISIBLE);
			rl.setOnClickListener(listener);
			findViewById(R.id.activity_nazovi_ll_podskaz).setOnClickListener(
					listener);
			tv_podskaz = (TextView) findViewById(R.id.activity_nazovi_tv_podskaz);
			// Types 3, 4, 6 and 7 hide the whole game area until the first tap. Types 5 and 8 move
			// the hint box to the bottom so the field stays visible.
			if (tipePodskaz == 0) {

			} else if (tipePodskaz == 1) {
				tv_podskaz.setText(getResources().getString(R.string.podskaz5));
			} else if (tipePodskaz == 2) {
				tv_podskaz.setText(getResources().getString(R.string.podskaz5));
			} else if (tipePodskaz == 3 | tipePodskaz == 4) {
				tv_podskaz
						.setText(getResources().getString(R.string.podskaz10));

				tv_slid.setVisibility(View.INVISIBLE);
				findViewById(R.id.nazCvet_ll_time).setVisibility(View.INVISIBLE);
				findViewById(R.id.nazCvet_fr_klav).setVisibility(View.INVISIBLE);
				findViewById(R.id.nazCvet_fr_pole).setVisibility(View.INVISIBLE);

			} else if (tipePodskaz == 5) {
				LinearLayout ll=(LinearLayout)findViewById(R.id.activity_nazovi_ll_podskaz);
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ll.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				ll.setLayoutParams(lp);
				
				tv_podskaz.setText(getResources().getString(R.string.podskaz12));
			} else if (tipePodskaz == 6 | tipePodskaz == 7) {
				tv_podskaz
						.setText(getResources().getString(R.string.podskaz11));

				tv_slid.setVisibility(View.INVISIBLE);
				findViewById(R.id.nazCvet_ll_time).setVisibility(View.INVISIBLE);
				findViewById(R.id.nazCvet_fr_klav).setVisibility(View.INVISIBLE);
				findViewById(R.id.nazCvet_fr_pole).setVisibility(View.INVISIBLE);

			} else if (tipePodskaz == 8) {
				LinearLayout ll=(LinearLayout)findViewById(R.id.activity_nazovi_ll_podskaz);
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ll.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				ll.setLayoutParams(lp);
				
				tv_podskaz.setText(getResources().getString(R.string.podskaz13));
			}
		}
	}

	/**
	 * Each tap advances the hint state machine. Types 3 to 8 start the round on the first tap.
	 * Type 0 starts it on the fourth tap (steps 0, 1, 2, 3), and types 1 and 2 start it on the
	 * fifth tap, at step 4.
	 */
	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (varPodskaz == 0) {
				boolean b = false;
				LinearLayout ll=(LinearLayout)findViewById(R.id.activity_nazovi_ll_podskaz);
				RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ll.getLayoutParams();
				lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
				ll.setLayoutParams(lp);
				
				// Types 0 to 2 go on into the step-by-step explanation. The remaining types close
				// the overlay, restore whatever they hid and start immediately.
				if (tipePodskaz == 0) {
					b = true;
					tv_podskaz
							.setText(getResources().getString(R.string.podskaz2));
					iv.setVisibility(View.INVISIBLE);
				} else if (tipePodskaz == 1) {
					b = true;
					tv_podskaz
							.setText(getResources().getString(R.string.podskaz6));
					iv.setVisibility(View.INVISIBLE);
				} else if (tipePodskaz == 2) {
					b = true;
					tv_podskaz
							.setText(getResources().getString(R.string.podskaz2));
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_ind2).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl12).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl22).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl32).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_next).setVisibility(View.INVISIBLE);
				} else if (tipePodskaz == 3 | tipePodskaz == 4) {
					findViewById(R.id.activity_nazovi_rl_podskaz)
							.setVisibility(View.INVISIBLE);
					tv_slid.setVisibility(View.VISIBLE);
					findViewById(R.id.nazCvet_ll_time).setVisibility(
							View.VISIBLE);
					findViewById(R.id.nazCvet_fr_pole).setVisibility(
							View.VISIBLE);
					findViewById(R.id.nazCvet_fr_klav).setVisibility(
							View.VISIBLE);
					start();
					isStart = false;
					podskazka = false;
				} else if (tipePodskaz == 5 | tipePodskaz == 8) {
					findViewById(R.id.activity_nazovi_rl_podskaz)
							.setVisibility(View.INVISIBLE);
					start();
					isStart = false;
					podskazka = false;
				} else if (tipePodskaz == 6 | tipePodskaz == 7) {
					findViewById(R.id.activity_nazovi_rl_podskaz)
							.setVisibility(View.INVISIBLE);
					tv_slid.setVisibility(View.VISIBLE);
					findViewById(R.id.nazCvet_ll_time).setVisibility(
							View.VISIBLE);
					findViewById(R.id.nazCvet_fr_pole).setVisibility(
							View.VISIBLE);
					findViewById(R.id.nazCvet_fr_klav).setVisibility(
							View.VISIBLE);
					start();
					isStart = false;
					podskazka = false;
				} else {
					b = true;
				}
				// Only the tutorial types set b. They move to step 1 and hide the counter, timer
				// and keyboard so that only the field is explained.
				if (b) {
					varPodskaz++;
					tv_slid.setVisibility(View.INVISIBLE);
					findViewById(R.id.nazCvet_ll_time).setVisibility(
							View.INVISIBLE);
					findViewById(R.id.nazCvet_fr_klav).setVisibility(
							View.INVISIBLE);
				}
			} else if (varPodskaz == 1) {
				tv_podskaz.setText(getResources().getString(R.string.podskaz3));
				varPodskaz++;
				if (tipePodskaz!=2){
					LinearLayout ll=(LinearLayout)findViewById(R.id.activity_nazovi_ll_podskaz);
					RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ll.getLayoutParams();
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					ll.setLayoutParams(lp);
					
					iv.setVisibility(View.VISIBLE);
					findViewById(R.id.nazCvet_fr_pole).setVisibility(View.INVISIBLE);
				}else{
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_ind2).setVisibility(View.VISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_tv1).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_tv2).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_tv3).setVisibility(View.INVISIBLE);
				}
			} else if (varPodskaz == 2) {
				// The keyboard is shown for types 0 and 1. Type 1 also moves the box to the top
				// and hides the keyboard's own indicator for a later step.
				if (tipePodskaz!=2){
					tv_podskaz.setText(getResources().getString(
							R.string.podskaz4));
					iv.setVisibility(View.INVISIBLE);
					findViewById(R.id.nazCvet_fr_klav).setVisibility(
							View.VISIBLE);
					if (tipePodskaz == 1) {
						LinearLayout ll=(LinearLayout)findViewById(R.id.activity_nazovi_ll_podskaz);
						RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ll.getLayoutParams();
						lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
						lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
						ll.setLayoutParams(lp);
						
						fragmentKlaviaturaSlova.getView().findViewById(R.id.klava_ind).setVisibility(View.INVISIBLE);
					}
				}else{
					tv_podskaz.setText(getResources().getString(
							R.string.podskaz8));
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl12).setVisibility(View.VISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl22).setVisibility(View.VISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl32).setVisibility(View.VISIBLE);
				}
				varPodskaz++;
			} else if (varPodskaz == 3) {
				// Type 0 finishes here. Types 1 and 2 show one more explanation and go on to step
				// 4.
				if (tipePodskaz == 0) {
					findViewById(R.id.activity_nazovi_rl_podskaz)
							.setVisibility(View.INVISIBLE);
					tv_slid.setVisibility(View.VISIBLE);
					iv.setVisibility(View.VISIBLE);
					findViewById(R.id.nazCvet_ll_time).setVisibility(
							View.VISIBLE);
					findViewById(R.id.nazCvet_fr_pole).setVisibility(
							View.VISIBLE);
					start();
					isStart = false;
					podskazka = false;
				} else if (tipePodskaz == 1) {
					tv_podskaz.setText(getResources().getString(
							R.string.podskaz7));
					fragmentKlaviaturaSlova.getView().findViewById(R.id.klava_ind).setVisibility(View.VISIBLE);
					varPodskaz++;
				} else if (tipePodskaz == 2) {
					LinearLayout ll=(LinearLayout)findViewById(R.id.activity_nazovi_ll_podskaz);
					RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ll.getLayoutParams();
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
					lp.addRule(RelativeLayout.CENTER_VERTICAL, 1);
					ll.setLayoutParams(lp);
					tv_podskaz.setText(getResources().getString(
							R.string.podskaz9));
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_ind2).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl12).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl22).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl32).setVisibility(View.INVISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_next).setVisibility(View.VISIBLE);
					varPodskaz++;
				}
			} else if (varPodskaz == 4) {
				// Reached only by types 1 and 2. Each restores the views it hid, then the round
				// starts.
				findViewById(R.id.activity_nazovi_rl_podskaz).setVisibility(
						View.INVISIBLE);
				tv_slid.setVisibility(View.VISIBLE);
				findViewById(R.id.nazCvet_ll_time).setVisibility(
						View.VISIBLE);
				if (tipePodskaz == 1) {
					iv.setVisibility(View.VISIBLE);
					findViewById(R.id.nazCvet_fr_pole).setVisibility(
							View.VISIBLE);
				}else{
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_ind2).setVisibility(View.VISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_tv1).setVisibility(View.VISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_tv2).setVisibility(View.VISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_tv3).setVisibility(View.VISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl12).setVisibility(View.VISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl22).setVisibility(View.VISIBLE);
					fragmentNazCvetIndik.getView().findViewById(R.id.fr_nazcvet_ind_rl32).setVisibility(View.VISIBLE);
				}
				start();
				isStart = false;
				podskazka = false;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the flag makes the stopwatch loop exit after its current sleep instead of
		// ticking on after the activity is gone.
		isGame = false;
	}

	@Override
	public void onDialogFinish() {
		// At 5 or more, the ad is shown if it loaded and the counter goes back to 0; otherwise the
		// counter grows by one. Example: a stored 4 is saved as 5, the next onCreate loads an ad,
		// and the following finish shows it and saves 0.
		if (ads >= 5) {
		      if (mInterstitialAd.isLoaded()) {
		          mInterstitialAd.show();
		        } else {
		          Log.d("TAG", "The interstitial wasn't loaded yet.");
		        }
			ads=0;
		}else{
			ads++;
		}
		
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(ADS_MEJSTR, ads);
		// commit writes the counter synchronously, before finish() ends the activity.
		ed.commit();
	
		finish();
	}

	@Override
	public void onDialogRestart() {
		// The counter is capped at 5 here, so a restart that reaches 5 lets restart() request the
		// ad load. popitka counts attempts and is passed to the end dialog.
		if (ads <5) {
			ads++;
		}
		popitka++;
		restart();
		// Set after restart so the next onResumeNazCvet call starts the new round.
		isStart=true;
	}

	@Override
	public void onDialogStat() {
		// создание и вызов диалогового окна
		dialogStat = FragmentDialogStat.newInstance(kategoriy, uprajnenie, uroven, 
				energy, is_proiden, intervaly);
		dialogStat.show(getFragmentManager(), "dialog");
	}
			
	@Override
	public void onIndicatorNazCvet(int choise) {
		// Choice 0 or 1 selects the indicator image; any other value leaves the current image.
		switch (choise) { 
		case 0:
			iv.setImageResource(R.drawable.indtextcol);
			break;

		case 1:
			iv.setImageResource(R.drawable.indtext);
	  		break;
	  		
		default:
			break;
		}
		
	}
	
	@Override
	public void onNextSlide(ArrayList<Integer> arTekst, ArrayList<Integer> arArr) {
	
	}
	
	@Override
	public void onNextSlide() {
		// The slide counter stops at kolvo_slid, so extra calls keep showing the final value, for
		// example 4/4.
		if (count_slid < kolvo_slid){
		count_slid++;
		tv_slid.setText(count_slid+"/"+kolvo_slid);
		}
		
	}
	
	@Override
	public void onOtvetNazCvet(boolean gal) {
		// Every answer is counted, but the move counter stops at chislo_hodov. The indicator field
		// (variant 2) keeps its slide text instead.
		if (gal){
			galki++;
		}else{
			oshibki++;
		}
		
		if (count_hodov < chislo_hodov){
			count_hodov++;
			if (var_pole != 2){
				tv_slid.setText(count_hodov+"/"+chislo_hodov);
			}
			
		}
		
	}
	
	// метод onResume
    @Override
    public void onResumeNazCvet() {

        // Non-short-circuit & on the unboxed Boolean isStart. The round starts only once per setup
        // and never while a hint is pending.
        if (isStart & !podskazka) {
            start();
            isStart = false;
        }

    }
	
	@Override
	public void onStartNazCvet() {
		// The flag is set before the thread is created, so the new thread's loop condition holds
		// on its first check.
		isGame = true;
		secundomer();
	}
	
	@Override
	public void onStopNazCvet(ArrayList<Integer> arPaustes) {
		isGame = false;
		
		intervaly=arPaustes;

		// A pass needs zero errors and a finish within the limit. Example: a limit of 60 and 45
		// elapsed gives is_proiden 1 and time_bonus 15; 61 elapsed leaves both at 0.
		if ((oshibki == 0) & (timeKorr >= timeShet)) {
			is_proiden = 1;
			time_bonus = timeKorr - timeShet;
		}
		
		dialog = FragmentDialogEnd.newInstance(kategoriy, uprajnenie, uroven,
				energy, galki, oshibki, timeShet, nagrada_tabl, nagrada_tabl_sec,
				nagrada_en, is_proiden, time_bonus, true, getSredn(),popitka);
		dialog.show(getFragmentManager(), "dialog");
		
	}
	
	public void restart() {
		// Requests the ad at most once, after restarts have pushed the counter to 5.
		if (ads>=5 && !uslAds){
			uslAds=true;
			mInterstitialAd.loadAd(new AdRequest.Builder().build());
		}
		// The fields are recreated before the scores reset. count_slid is reset with them.
		setPole();
		isClicked=false;
		isGame = false;
		// Zeroed before setTime below so that the display shows the full limit again.
		timeShet = 0;
		
		galki = 0;
		oshibki = 0;
		is_proiden = 0;
		time_bonus = 0;
		count_hodov = 1;
		count_slid = 1;
		
		if (var_pole != 2){
			tv_slid.setText(count_hodov+"/"+chislo_hodov);
			}else{
			tv_slid.setText(count_slid+"/"+kolvo_slid);
			}
		
		setTime();
	}
	
	
	boolean isGame = false;
	volatile Thread sekThread;
	/**
	 * Each call starts a new thread and stores it in the volatile sekThread. Any older thread sees
	 * it is no longer current and exits, so only one thread ticks.
	 */
	public void secundomer(){
		// счёт секунд продолжается и после истечения времени, обновляется только отображение
		Thread thr = new Thread(new Runnable() {
			@Override
			public void run() {
				// An interrupted sleep is logged and the loop carries on, so interrupting alone
				// does not stop the thread; only isGame or sekThread does.
				while (isGame && Thread.currentThread() == sekThread) {
				try {
					TimeUnit.MILLISECONDS.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();

				}
				// Rechecking after the sleep keeps a tick from being counted after a stop or a
				// replacement that happened during the sleep.
				if (!isGame || Thread.currentThread() != sekThread){
					break;
				}
					timeShet++;
					
					// Past the limit the display is no longer refreshed, so it stays at 00:00
					// instead of showing a negative remainder.
					if (timeKorr >= timeShet){
						handler.sendEmptyMessage(STATUS_SEC);
					}
					
			}
			
		}});
		sekThread = thr;
		thr.start();
	}
	
	/**
	 * Builds the field and keyboard fragments from the level row. Variants 0 and 2 use one slide
	 * per three moves, for example 12 moves give 4 slides, while variant 1 uses one slide per
	 * move. Any other variant creates nothing.
	 */
	public void setPole(){
		
		FragmentManager fragmentManager = getFragmentManager();
		int udar= Matrica.nazoviCvet[uroven][0];
		
		switch (var_pole) {
		case 0:
			kolvo_slid = chislo_hodov/3;
			
			// A difficulty of 5 selects word keyboard layout 4; any other value selects the colour
			// keyboard.
			if (Matrica.nazoviCvet[uroven][0] == 5) {
				fragmentKlaviaturaSlova = FragmentKlaviaturaSlova
						.newInstance(4);

				fragmentManager.beginTransaction()
						.replace(R.id.nazCvet_fr_klav, fragmentKlaviaturaSlova)
						.commit();
				
				clavCvet=false;
			} else {
				fragmentKlaviaturaCvet = new FragmentKlaviaturaCvet();

				fragmentManager.beginTransaction()
						.replace(R.id.nazCvet_fr_klav, fragmentKlaviaturaCvet)
						.commit();
			}

			// The list field receives difficulty at most 4, for example 6 becomes 4.
			if (udar>4){
				udar=4;
			}
			
			fragmentNazCvetSpis = FragmentNazCvetSpis.newInstance(kolvo_slid, udar);

			fragmentManager.beginTransaction()
					.replace(R.id.nazCvet_fr_pole, fragmentNazCvetSpis).commit();
			
			
			break;

		case 1:
			kolvo_slid= chislo_hodov;
			
			// вариант клавиатуры зависит от сложности уровня
			int klav = udar;
			// Maps difficulty to a keyboard layout: 2 to 1, 3 to 2, 4 to 3, and 5 or 6 to 4. Other
			// values pass through unchanged.
			switch (udar) {
			case 2:
				klav=1;
				break;
				
			case 3:
				klav=2;
				break;
				
			case 4:
				klav=3;
				break;
				
			case 5:
			case 6:
				klav=4;
				break;

			default:
				break;
			}
			
			fragmentKlaviaturaSlova = FragmentKlaviaturaSlova
					.newInstance(klav);

			fragmentManager.beginTransaction()
					.replace(R.id.nazCvet_fr_klav, fragmentKlaviaturaSlova)
					.commit();

			
			clavCvet=false;
			
			if (udar>4){
				udar=4;
			}
			
			fragmentNazCvetStroka = FragmentNazCvetStroka.newInstance(kolvo_slid, udar);

			fragmentManager.beginTransaction()
					.replace(R.id.nazCvet_fr_pole, fragmentNazCvetStroka).commit();
			
			break;
	
  case 2:
	  
	  // No keyboard fragment is replaced for this variant, and the shared indicator image is
	  // hidden.
	  iv.setVisibility(View.INVISIBLE);
	  
	  kolvo_slid = chislo_hodov/3;
	  
	  // The indicator field receives difficulty at most 2.
	  if (udar>2){
			udar=2;
		}
			
	  fragmentNazCvetIndik = FragmentNazCvetIndik.newInstance(kolvo_slid, udar);

			fragmentManager.beginTransaction()
					.replace(R.id.nazCvet_fr_pole, fragmentNazCvetIndik).commit();
			break;
		}
		
	}
	
	public void setTime() {
		// Remaining seconds split into minutes and seconds. For example, 75 shows "01:15" and 5
		// shows "00:05". The single leading "0" assumes fewer than ten minutes.
		int seconds = timeKorr - timeShet;
		int min = seconds / 60;
		seconds -= 60 * min;
		
		if (seconds > 9) {
			tv_time.setText("0"+min+":" + seconds);
		} else {
			tv_time.setText("0"+min+":"+ "0" + seconds);
		}
	}
	
	
    public void start() {
        // Starts the fragment that matches var_pole and enables keyboard routing. Any other
        // variant starts nothing and leaves isClicked false.
        switch (var_pole) {
            case 0:
                fragmentNazCvetSpis.start();
                isClicked = true;
                break;

            case 1:
            	fragmentNazCvetStroka.start();
                isClicked = true;
                break;
                
            case 2:
                fragmentNazCvetIndik.start();
                isClicked = true;
                break;


        }
    }
    

}
