/*
 * Runs one session of a matrix memory exercise. It reads level settings from the intent extras and
 * a row of Matrica, then moves through stages counted by study: the matrix fragment, an overlay
 * holding the stopwatch fragment, then back to the matrix. Fragments report through the
 * OnNazCvetListener callbacks. A one-second counter thread raises timeShet and posts to a handler
 * that redraws a countdown. At the end a result dialog appears, and a session count stored in
 * SharedPreferences decides when an interstitial ad is loaded and shown.
 */
package com.selbedor.vnimanie_2.pamyt;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.FragmentDialogStat;
import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;
import com.selbedor.vnimanie_2.mishlenie.FragmentSekundomer;
import com.selbedor.vnimanie_2.mishlenie.OnNazCvetListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ActivityMatrica extends Activity implements OnNazCvetListener, FragmentDialogEnd.OnDialogEndListener {

    Random r;
    FragmentMatrica fragmentMatrica;

    FragmentDialogEnd dialog;
    public static final String MOZG_SHTURM = "mozg_shturm";
    public static final String ADS_MEJSTR = "ads_mejstr";
    private static final String TAG = "myLogs";

    SharedPreferences sp;

    Handler handler;

    /**
     * Level settings from the intent plus three values from row uroven of Matrica.
     */
    int kategoriy, uprajnenie, uroven, energy, price, otkrit, proiden, popitka, time, nagrada_tabl, nagrada_tabl_sec, nagrada_en, chislo_hodov, var, var_pole;

    /**
     * Time limit in whole seconds; time arrives in milliseconds.
     */
    int timeKorr;

    LinearLayout llGlavn;
    FrameLayout fmSec;

    FragmentSekundomer fragmentSekundomer;

    final int STATUS_SEC = 0;

    /**
     * Count of finished sessions saved under ADS_MEJSTR; at 5 or more an ad is loaded and shown on
     * finish. uslAds marks that a load has already been requested.
     */
    int ads =0;
    boolean uslAds = false;


    TextView tv_time, tv_galki, tv_osh;
    int galki = 0, oshibki = 0;
    ArrayList<Integer> intervaly;

    int is_proiden = 0, time_bonus = 0;
    /**
     * Seconds elapsed; written by the counter thread under the activity lock and read on the UI
     * thread.
     */
    volatile int timeShet = 0;
    volatile boolean isGame = false;
    boolean isStart = false;
    /**
     * Only the thread stored here keeps counting; any older counter thread sees the mismatch and
     * exits.
     */
    volatile Thread sekThread;


    /**
     * Current stage: 0 matrix, 1 stopwatch overlay, 2 back to the matrix.
     */
    int study = 0;

    boolean podskazka = false;
    /**
     * Step in the hint sequence, moved forward by listener.
     */
    int varPodskaz = 0;
    TextView tv_podskaz;

    /**
     * Integer mean of the reported intervals; needs a non-empty list. Example: [3, 4, 6] gives
     * 13/3 = 4.
     */
    public int getSredn(){
        int s = 0;
        for (Integer i : intervaly){
            s += i;
        }
        return s/intervaly.size();
    }

    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_matrica);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));
        sp = getSharedPreferences(MOZG_SHTURM, MODE_PRIVATE);
        if (sp.contains(ADS_MEJSTR)) {
            ads = sp.getInt(ADS_MEJSTR, 0);
        }
        if (ads >= 5){
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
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
        time = extras.getInt("time");
        nagrada_tabl = extras.getInt("nagrada_tabl");
        nagrada_tabl_sec = extras.getInt("nagrada_tabl_sec");
        nagrada_en = extras.getInt("nagrada_en");

        // Level 0 runs the hint overlay sequence before and between stages.
        if (uroven ==0){
            podskazka = true;
        }

        timeKorr = time/1000;

        // Matrica row layout: column 0 var, column 1 var_pole, column 2 chislo_hodov.
        chislo_hodov = Matrica.matrica[uroven][2];
        var_pole = Matrica.matrica[uroven][1];
        var = Matrica.matrica[uroven][0];

        tv_time = (TextView) findViewById(R.id.matr_time);
        tv_galki = (TextView) findViewById(R.id.matr_ok);
        tv_osh = (TextView) findViewById(R.id.matr_neok);

        fmSec = (FrameLayout) findViewById(R.id.matr_sec);
        llGlavn = (LinearLayout) findViewById(R.id.matr_glavn);

        setTime();
        setPole();

        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                    case STATUS_SEC:
                        setTime();
                        break;
                }
            }
        };
        // Lets the next onResumeNazCvet start the current stage, or show the hint, exactly once.
        isStart = true;
        if (podskazka){
            podskazka();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Makes the counter loop exit after its current sleep.
        isGame = false;
    }

    @Override
    public void onIndicatorNazCvet(int nom) {

    }

    @Override
    public void onOtvetNazCvet(boolean ver) {
        if (ver) {
            this.galki++;
            tv_galki.setText("" + galki);
        }
        else{
            this.oshibki++;
            tv_osh.setText("" + oshibki);
        }
    }

    @Override
    public void onResumeNazCvet() {
        // isStart guards this, so repeated resumes do not start the stage twice; while hints are
        // on, the hint overlay starts it instead.
        if (isStart) {
            if (podskazka) {
                podskazka();
            }
            else {
                start();
                isStart = false;
            }
        }
    }

    @Override
    public void onStopNazCvet(ArrayList<Integer> interval) {
        synchronized (this) {
            isGame = false;
        }
        this.intervaly = interval;

        // The session counts as passed only with zero errors.
        if (this.oshibki == 0){this.is_proiden = 1;}

        dialog = FragmentDialogEnd.newInstance(kategoriy, uprajnenie, uroven, energy, galki, oshibki, timeShet, nagrada_tabl, nagrada_tabl_sec, nagrada_en, is_proiden, time_bonus, true, getSredn(), popitka);
        dialog.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onStartNazCvet() {
        // Starts a counter only if none is running, so two threads cannot both advance timeShet.
        if (!isGame) {
            isGame = true;
            secundomer();
        }
    }

    @Override
    public void onNextSlide(ArrayList<Integer> mish, ArrayList<Integer> cv) {

    }

    @Override
    public void onNextSlide() {
        // Moves to the next stage and lets the next resume start it.
        isStart = true;
        study++;
        setPole();
    }

    @Override
    public void onDialogFinish() {
        // The counter wraps: at 5 or more it shows the ad if loaded and resets to 0, otherwise it
        // goes up by 1. Example: a stored 4 becomes 5, so the next session preloads an ad.
        if (ads >= 5) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            ads = 0;
        }
        else {
            ads++;
        }
        SharedPreferences.Editor e = sp.edit();
        e.putInt(ADS_MEJSTR, ads);
        e.commit();
        finish();
    }

    @Override
    public void onDialogRestart() {
        // Restarting also counts toward the ad, capped at 5 until the next finish.
        if (ads < 5) {
            ads++;
        }
        popitka++;
        this.restart();
        isStart = true;
    }

    FragmentDialogStat dialogStat;

    @Override
    public void onDialogStat() {
        dialogStat = FragmentDialogStat.newInstance(kategoriy, uprajnenie, uroven, energy, is_proiden, intervaly);
        dialogStat.show(getFragmentManager(), "dialog");
    }

    public void restart(){
        // Loads the ad once if the threshold was reached during this activity.
        if (ads >=5 && !uslAds){
            uslAds = true;
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        // Stops and zeroes the counter under the same lock the counter thread uses, so it cannot
        // add a second after the reset.
        synchronized (this) {
            isGame = false;
            timeShet = 0;
        }
        this.galki = 0;
        this.oshibki = 0;
        is_proiden = 0;
        time_bonus = 0;

        // Goes back to the matrix stage; setPole then replaces the fragment.
        study = 0;


        tv_osh.setText("" + this.oshibki);
        tv_galki.setText("" + this.galki);
        setPole();
        setTime();
    }

    public void secundomer(){
        Thread t = new Thread(new Runnable() {
            public void run() {
                // The loop checks both flags again under the lock after sleeping, so a stop or
                // restart during the sleep adds no second.
                while (isGame && sekThread == Thread.currentThread()) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    synchronized (ActivityMatrica.this) {
                        if (!isGame || sekThread != Thread.currentThread()) return;
                        timeShet++;
                    }
                    // Redraws only while time remains, so the display stops at 00:00.
                    if (timeKorr >= timeShet) {
                        handler.sendEmptyMessage(STATUS_SEC);
                    }
                }
            }
        });
        // Stored before start() so the new thread passes its own identity check.
        sekThread = t;
        t.start();
    }

    public void setPole(){
        FragmentManager fragmentManager = getFragmentManager();

        // Stage 0 creates a fresh matrix fragment; stage 1 shows the stopwatch over a hidden main
        // layout; stage 2 restores the layout and reuses the same matrix fragment.
        if (study == 0){
            fragmentMatrica = FragmentMatrica.newInstance(chislo_hodov, uroven, var, var_pole, time);
            fragmentManager.beginTransaction().replace(R.id.matr_pole, fragmentMatrica).commit();
        }
        else if (study == 1){
            fmSec.setVisibility(View.VISIBLE);
            fragmentSekundomer = FragmentSekundomer.newInstance(time, uroven);
            fragmentManager.beginTransaction().replace(R.id.matr_sec, fragmentSekundomer).commit();
            llGlavn.setVisibility(View.INVISIBLE);
        }
        else if (study == 2){
            fmSec.setVisibility(View.INVISIBLE);
            llGlavn.setVisibility(View.VISIBLE);
            if (podskazka){ podskazka();}
            else {
                fragmentMatrica.stopSec();
            }
        }
    }

    /**
     * Shows the remaining time as minutes and seconds. Example: 75 seconds left gives "01:15" and
     * 65 gives "01:05".
     */
    public void setTime(){
        int minuts, sec, count = 0;
        count = timeKorr - timeShet;
        minuts = count/60;
        sec = count - minuts*60;
        if (sec > 9) {
            tv_time.setText("0" + minuts + ":" + sec);
        }
        else{
            tv_time.setText("0" + minuts + ":0" + sec);
        }
    }

    /**
     * Stage 2 has nothing to start here; it is handled in setPole and the hints.
     */
    public void start(){
        if (study == 0 ){
            fragmentMatrica.start();
        }
        else if (study ==1){
            fragmentSekundomer.start();
        }
    }

    /**
     * Hint taps advance varPodskaz: 0 turns on the matrix hint display; 1 turns it off and starts
     * the stage; 2 hides the hint and starts; 3 hides it, calls stopSec and ends hints.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (varPodskaz == 0){
                fragmentMatrica.setDrMatr(true);
                fragmentMatrica.obn();
                tv_podskaz.setText(getResources().getString(R.string.podskaz65));
                findViewById(R.id.matr_param).setVisibility(View.INVISIBLE);
                varPodskaz++;
            }
            else if (varPodskaz == 1){
                fragmentMatrica.setDrMatr(false);
                fragmentMatrica.obn();
                findViewById(R.id.matr_param).setVisibility(View.VISIBLE);
                findViewById(R.id.matr_rl_podskaz).setVisibility(View.INVISIBLE);
                varPodskaz++;

                start();
                isStart = false;
            }
            else if (varPodskaz == 2){
                findViewById(R.id.matr_rl_podskaz).setVisibility(View.INVISIBLE);
                varPodskaz++;

                start();
                isStart = false;
            }
            else if (varPodskaz == 3){
                findViewById(R.id.matr_rl_podskaz).setVisibility(View.INVISIBLE);
                varPodskaz++;
                fragmentMatrica.stopSec();
                podskazka = false;
            }
        }
    };

    /**
     * Shows the hint for the current step. Step 0 also wires the click listener and finds the text
     * view, so it must run before steps 2 and 3 use tv_podskaz.
     */
    public void podskazka(){
        if (varPodskaz == 0) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.matr_rl_podskaz);
            rl.setVisibility(View.VISIBLE);
            rl.setOnClickListener(listener);
            findViewById(R.id.matr_ll_podskaz).setOnClickListener(listener);
            tv_podskaz = (TextView) findViewById(R.id.matr_tv_podskaz);
        }
        else if (varPodskaz == 2){
            tv_podskaz.setText(getResources().getString(R.string.podskaz29));
            findViewById(R.id.matr_rl_podskaz).setVisibility(View.VISIBLE);
        }
        else if (varPodskaz == 3){
            tv_podskaz.setText(getResources().getString(R.string.podskaz66));
            findViewById(R.id.matr_rl_podskaz).setVisibility(View.VISIBLE);
        }
    }
}
