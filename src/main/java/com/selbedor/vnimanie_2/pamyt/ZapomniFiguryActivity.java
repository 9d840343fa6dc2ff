/*
 * Runs one level of a figure-memory exercise. The launch extras pick the level, and that level's
 * row in Matrica.zapFig gives the mode (var) and a field parameter (var_pole). For the current
 * mode and phase (study), setPole swaps fragments into the field, keyboard and stopwatch slots.
 * The child fragments drive play through the listener callbacks: onResumeNazCvet starts a built
 * phase, onNextSlide advances to the next one, onOtvetNazCvet tallies answers, and onStopNazCvet
 * ends the round with a result dialog whose buttons restart, show statistics or finish. A
 * background thread ticks once per second and posts to a Handler, so the time label is redrawn on
 * the UI thread. Levels 0–2 first run a click-driven hint overlay, and a counter kept in
 * SharedPreferences, raised by finishes and restarts, decides when an interstitial ad is shown.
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
import com.selbedor.vnimanie_2.FragmentKlaviaturaFiguri;
import com.selbedor.vnimanie_2.FragmentZapomnil;
import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.OnKlavKlick;
import com.selbedor.vnimanie_2.R;
import com.selbedor.vnimanie_2.mishlenie.FragmentSekundomer;
import com.selbedor.vnimanie_2.mishlenie.OnNazCvetListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The end dialog, the game fragments and the figure keyboard call back into the activity through
 * these three interfaces.
 */
public class ZapomniFiguryActivity extends Activity implements FragmentDialogEnd.OnDialogEndListener, OnNazCvetListener, OnKlavKlick {
    /**
     * Integer mean of the answer intervals from the last round; for example, [3, 4, 6] gives 13 /
     * 3 = 4. intervaly must be non-empty, because a size of 0 makes the division throw
     * ArithmeticException.
     */
    public int getSredn() {
        int summ=0;
        for(int q:intervaly){
            summ=summ+q;
        }
        summ=summ/intervaly.size();
        return summ;
    }

    @Override
    public void onClickKlav(int ind) {
        if(study==0 & var!=2){
            fragmentZapomniPole.stopZApomni();
        }else{
            fragmentZapomniPole.otvet(ind);
        }
    }

    FragmentDialogEnd dialog;
    FragmentDialogStat dialogStat;
    /**
     * Level description copied from the launch extras in onCreate; most of these values are only
     * forwarded to the result and statistics dialogs.
     */
    int kategoriy;
    int uprajnenie;
    int uroven;
    /**
     * Attempt number, raised by one on each restart from the end dialog.
     */
    int popitka;
    int otkrit;
    int proiden;
    int price;
    int energy;
    /**
     * Time from the extras in milliseconds; onCreate divides it by 1000 to get the countdown start
     * in seconds.
     */
    int time;
    int nagrada_tabl;
    int nagrada_tabl_sec;
    int nagrada_en;

    /**
     * Mode from Matrica.zapFig[uroven][0]; setPole and start branch on 0, 1 or 2, and any other
     * value builds and starts nothing.
     */
    int var;
    /**
     * Field parameter from Matrica.zapFig[uroven][1]; it also sets the stopwatch phase length to
     * (var_pole + 3) seconds.
     */
    int var_pole;
    FragmentZapomniPole fragmentZapomniPole;
    FragmentZapomnil fragmentZapomnil;
    FragmentKlaviaturaFiguri fragmentKlaviaturaFiguri;
    FragmentSekundomer fragmentSekundomer;
    FragmentZapomniFigElem zapomniFigElem;



    /**
     * Per-round tallies and result flags, all zeroed by restart.
     */
    int galki=0;
    int oshibki=0;
    int is_proiden=0;
    int time_bonus=0;
    /**
     * Seconds elapsed in the round, incremented by the stopwatch thread.
     */
    int timeShet=0;
    boolean isClicked=false;
    /**
     * True from onStartNazCvet until onStopNazCvet; it is also the stopwatch thread's loop
     * condition, so clearing it stops the ticking.
     */
    boolean isGame=false;
    /**
     * Generation of the newest stopwatch thread; volatile so an older thread sees a newer value
     * and exits.
     */
    volatile int secGen=0;

    /**
     * Phase index 0, 1 or 2 within the round, advanced by onNextSlide and reset by restart.
     */
    int study=0;

    /**
     * Answer intervals from onStopNazCvet, averaged by getSredn and handed to the statistics
     * dialog.
     */
    ArrayList<Integer> intervaly;
    /**
     * Set when a phase has been built but not yet started; onResumeNazCvet and the hint listener
     * start the phase and clear the flag so it starts only once.
     */
    Boolean isStart = false;
    /**
     * Countdown start in seconds; it is 0 in mode 2, where the label counts up instead.
     */
    int timeKorr;

    /**
     * Figure indices from the previous slide, handed to FragmentZapomniFigElem in mode 1 phase 2.
     */
    ArrayList<Integer> IndFig = new ArrayList<Integer>();

   /**
    * Message code posted by the stopwatch thread; it matches the handler's msg.what == 0 test.
    */
   final   int STATUS_SEC=0;

    LinearLayout llGlavn;
    FrameLayout fmSec;

    TextView tv_time;
    TextView tv_galki;
    TextView tv_osh;

    Handler handler;

    public final static String MOZG_SHTURM = "mozg_shturm";
    public final static String ADS_MEJSTR = "ads_mejstr";
    SharedPreferences sp;
    /**
     * Ad counter mirrored in preferences under ADS_MEJSTR. uslAds marks that this activity has
     * already requested an ad load, so restart does not request another.
     */
    int ads = 0;
    boolean uslAds = false;

    private InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zapomni_fig);

        // The ad is only loaded once the counter is at least 5, which is the case in which
        // onDialogFinish shows it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));

        sp=getSharedPreferences(MOZG_SHTURM, MODE_PRIVATE);
        if(sp.contains(ADS_MEJSTR)){
            ads=sp.getInt(ADS_MEJSTR,0);
        }

        if(ads>=5){
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            uslAds=true;
        }

        // getExtras is used without a null check; any missing key reads as 0.
        Bundle extras = getIntent().getExtras();
        kategoriy=extras.getInt("kategoriy");
        uprajnenie=extras.getInt("uprajnenie");
        uroven=extras.getInt("uroven");
        otkrit=extras.getInt("otkrit");
        proiden=extras.getInt("proiden");
        popitka=extras.getInt("popitka");
        price=extras.getInt("price");
        energy=extras.getInt("energy");
        time=extras.getInt("time");
        nagrada_tabl=extras.getInt("nagrada_tabl");
        nagrada_tabl_sec=extras.getInt("nagrada_tabl_sec");
        nagrada_en=extras.getInt("nagrada_en");


        // Levels 0, 1 and 2 turn on the hint overlay, and tipePodskaz selects which click script
        // the listener follows; other levels play directly.
        if(uroven==0){
            podskazka=true;
        }else if(uroven==1){
            podskazka=true;
            tipePodskaz=1;
        }else if(uroven==2){
            podskazka=true;
            tipePodskaz=2;
        }

        // uroven must be a valid row index of Matrica.zapFig.
        var_pole=Matrica.zapFig[uroven][1];
        var=Matrica.zapFig[uroven][0];


        fmSec=(FrameLayout)findViewById(R.id.zap_fig_sec);
        llGlavn=(LinearLayout)findViewById(R.id.zap_fig_glavn);

        tv_time=(TextView)findViewById(R.id.zap_fig_time);
        tv_galki=(TextView)findViewById(R.id.zap_fig_ok);
        tv_osh=(TextView)findViewById(R.id.zap_fig_neok);

        // Mode 2 counts up from zero; the other modes count down from time seconds.
        if(var==2){
            timeKorr=0;
        }else{
            timeKorr=time/1000;
        }

        // setTime runs directly here, before the handler exists; the stopwatch, which uses the
        // handler, is only started later from the onStartNazCvet callback.
        setPole();
        setTime();
        isStart=true;

        // A Handler built with no arguments on the UI thread is bound to the main looper, so
        // handleMessage can touch views safely from posts made by the background thread.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if(msg.what==0){
                    setTime();
                }
            };
        };

        if(podskazka){
            podskazka();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isGame makes a running stopwatch thread leave its loop at its next check.
        isGame=false;

    }

    @Override
    public void onDialogFinish() {
        // When the counter is at 5 or more, the ad is shown if it has loaded and the counter
        // restarts at 0; otherwise the counter goes up by one. commit writes synchronously, before
        // finish closes the activity.
        if(ads>=5){
            if(mInterstitialAd.isLoaded()){
                mInterstitialAd.show();
            }else{
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            ads=0;
        }else{
            ads++;
        }
        final SharedPreferences.Editor editor=sp.edit();
        editor.putInt(ADS_MEJSTR, ads);
        editor.commit();
        finish();
    }

    @Override
    public void onDialogRestart() {
        // The counter is capped at 5 here, so a restart never resets it; restart() then requests
        // the ad if needed.
        if(ads<5){
            ads++;
        }
        // isStart is set after the rebuild, so the new first phase begins at the next
        // onResumeNazCvet or hint step.
        popitka++;
        restart();
        isStart=true;
    }

    @Override
    public void onDialogStat() {
        dialogStat=FragmentDialogStat.newInstance(kategoriy,uprajnenie,uroven,energy, is_proiden, intervaly);
        dialogStat.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onIndicatorNazCvet(int ind) {

    }

    @Override
    public void onNextSlide() {
        isStart=true;
        study++;
        setPole();
    }

    @Override
    public void onNextSlide(ArrayList<Integer> fig, ArrayList<Integer> cvet) {
        // Keeps the caller's list itself, for use in mode 1 phase 2.
        IndFig=fig;
        isStart=true;
        study++;
        setPole();
    }

    @Override
    public void onOtvetNazCvet(boolean b) {
        // Counts the answer and redraws only the tally that changed.
        if(b){
            galki++;
            tv_galki.setText(""+galki);
        }else{
            oshibki++;
            tv_osh.setText(""+oshibki);
        }
    }

    @Override
    public void onResumeNazCvet() {
        // While hints are active, the overlay is shown and starting is left to the listener.
        if(isStart){
            if(podskazka){
                podskazka();
            }else{
                start();
                isStart=false;
            }
        }
    }

    @Override
    public void onStartNazCvet() {
        // This guard stops repeated start callbacks within one round from spawning extra stopwatch
        // threads.
        if(!isGame){
            isGame=true;
            secundomer();
        }
    }

    @Override
    public void onStopNazCvet(ArrayList<Integer> intervls) {
        // intervaly must be stored before getSredn below reads it. The round counts as passed only
        // with zero errors.
        isGame=false;
        intervaly=intervls;
        if(oshibki==0){
            is_proiden=1;
        }
        dialog=FragmentDialogEnd.newInstance(kategoriy,uprajnenie,uroven,energy,galki,oshibki,timeShet,nagrada_tabl,nagrada_tabl_sec,nagrada_en,is_proiden,time_bonus,true,getSredn(),popitka);
        dialog.show(getFragmentManager(), "dialog");
    }

    public void restart(){
        // Requests the ad once per activity when restarts have pushed the counter to 5.
        if(ads>=5){
            if(!uslAds){
                uslAds=true;
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        }

        // Resetting study to 0 makes setPole rebuild the first phase. isGame = false ends the old
        // stopwatch thread. setTime then shows the full countdown again.
        isClicked=false;
        isGame=false;
        timeShet=0;
        galki=0;
        oshibki=0;
        is_proiden=0;
        time_bonus=0;
        study=0;
        tv_galki.setText(""+galki);
        tv_osh.setText(""+oshibki);
        setPole();
        setTime();

    }

    public void secundomer(){
        // Each call bumps the generation that the new thread captures, so any older thread fails
        // gen == secGen at its next check and ends; only the newest thread counts time.
        final int gen=++secGen;
        new Thread(new Runnable(){
            public void run() {
                while(isGame && gen==secGen){
                    try {
                        // An interruption is only logged, and the loop carries on with its checks.
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // The check is repeated after the sleep, so a round that ended during the
                    // sleep does not gain an extra second.
                    if(isGame && gen==secGen){
                        timeShet++;
                        // Countdown example with timeKorr = 30: ticks 1 to 30 redraw the label
                        // down to 00:00, and from tick 31 on timeShet still grows but the label is
                        // not redrawn. In mode 2, every tick redraws.
                        if(timeKorr>=timeShet){
                            handler.sendEmptyMessage(STATUS_SEC);
                        }else{
                            if(var==2){
                                handler.sendEmptyMessage(STATUS_SEC);
                            }
                        }
                    }else{
                        break;
                    }
                }
            }
        }).start();
    }

    public void setTime(){
        // Countdown modes show the seconds remaining, and mode 2 shows the seconds elapsed.
        int time_sec=0;
        if(var!=2){
            time_sec=timeKorr-timeShet;
        }else{
            time_sec=timeShet;
        }
        // For example, 75 s gives min 1 and sec 15, shown as "01:15"; 65 s shows as "01:05". From
        // ten minutes up, no leading zero is added.
        int min=time_sec/60;
        int sec=time_sec-(min*60);
        if(sec>9){
            tv_time.setText((min<10 ? "0" : "")+min+":"+sec);
        }else{
            tv_time.setText((min<10 ? "0" : "")+min+":0"+sec);
        }
    }

    /**
     * FragmentTransaction.commit is asynchronous, so the fragments attach later, but the fields
     * that start() uses are assigned at once.
     */
    public void setPole(){
        FragmentManager fm=getFragmentManager();
        switch(var){
            case 0://показать время, показать фигуры, написать фигуры
                if(study==0){//посмотреть фигуры
                    fragmentZapomniPole=FragmentZapomniPole.newInstance(var,var_pole,time);
                    fm.beginTransaction().replace(R.id.zap_fig_pole, fragmentZapomniPole).commit();
                    fragmentZapomnil=new FragmentZapomnil();
                    fm.beginTransaction().replace(R.id.zap_fig_klav, fragmentZapomnil).commit();
                } else if(study==1){// выбрать правильные
                    fmSec.setVisibility(View.VISIBLE);
                    // Stopwatch length in milliseconds; for example, var_pole = 2 gives 5000. The
                    // main layout stays hidden while it runs.
                    fragmentSekundomer=FragmentSekundomer.newInstance((var_pole+3)*1000,uroven);
                    fm.beginTransaction().replace(R.id.zap_fig_sec,fragmentSekundomer).commit();
                    fragmentKlaviaturaFiguri=new FragmentKlaviaturaFiguri();
                    fm.beginTransaction().replace(R.id.zap_fig_klav,fragmentKlaviaturaFiguri).commit();
                    llGlavn.setVisibility(View.INVISIBLE);
                } else if(study==2){

                    llGlavn.setVisibility(View.VISIBLE);
                    fmSec.setVisibility(View.INVISIBLE);
                    if(podskazka){
                        podskazka();
                    }else {
                        fragmentZapomniPole.setFocus();
                    }
                }
                break;
            case 1://показать время, показать фигуры, написать время фигур
                if(study==0){ // посмотреть фигуры
                    // The main layout is restored and the stopwatch slot hidden, which undoes
                    // phase 1's visibility after a restart.
                    llGlavn.setVisibility(View.VISIBLE);
                    fmSec.setVisibility(View.INVISIBLE);

                    fragmentZapomniPole=FragmentZapomniPole.newInstance(var,var_pole,time);
                    fm.beginTransaction().replace(R.id.zap_fig_pole, fragmentZapomniPole).commit();
                    fragmentZapomnil=new FragmentZapomnil();
                    fm.beginTransaction().replace(R.id.zap_fig_klav, fragmentZapomnil).commit();

                } else if(study==1){ //посмотреть правильные фигуры
                    fragmentSekundomer=FragmentSekundomer.newInstance((var_pole+3)*1000,uroven);
                    fm.beginTransaction().replace(R.id.zap_fig_sec,fragmentSekundomer).commit();
                    fmSec.setVisibility(View.VISIBLE);
                    llGlavn.setVisibility(View.INVISIBLE);
                } else if(study==2){ //написать время фигур
                    // The element fragment, built from IndFig, replaces the stopwatch in the same
                    // slot.
                    zapomniFigElem=FragmentZapomniFigElem.newInstance(IndFig, uroven);
                    fm.beginTransaction().replace(R.id.zap_fig_sec,zapomniFigElem).commit();
                }
                break;

            case 2: //задание по ходу
                // Single phase: the field and the figure keyboard are built together, so answers
                // come while figures are shown.
                fragmentZapomniPole=FragmentZapomniPole.newInstance(var,var_pole,time);
                fm.beginTransaction().replace(R.id.zap_fig_pole, fragmentZapomniPole).commit();
                fragmentKlaviaturaFiguri=new FragmentKlaviaturaFiguri();
                fm.beginTransaction().replace(R.id.zap_fig_klav, fragmentKlaviaturaFiguri).commit();
                break;
            default:
                break;
        }
    }

    /**
     * Starts whichever fragment setPole built for the current var and study, so it must follow
     * setPole for the same phase. Mode 0 phase 2 starts nothing here.
     */
    public void start(){
        switch(var){
            case 0://показать время, показать фигуры, написать фигуры
                if(study==0){//посмотреть фигуры
                    fragmentZapomniPole.start();
                } else if(study==1){// выбрать правильные
                    fragmentSekundomer.start();
                }
                break;
            case 1://показать время, показать фигуры, написать время фигур
                if(study==0){ // посмотреть фигуры
                    fragmentZapomniPole.start();
                } else if(study==1){ //посмотреть правильные фигуры
                    fragmentSekundomer.start();
                } else if(study==2){ //написать время фигур
                    zapomniFigElem.start();
                }
                break;

            case 2: //задание по ходу
                fragmentZapomniPole.start();
                break;
            default:
                break;
        }
    }

    /**
     * Whether the hint overlay is still to be shown, the current step of the hint script (advanced
     * by the listener and not reset by restart), and the script type taken from the level.
     */
    boolean podskazka = false;
    int varPodskaz=0;
    int tipePodskaz=0;
    TextView tv_podskaz;

    /**
     * Shows the overlay for the current step. Step 0 also wires the listener and finds tv_podskaz,
     * which steps 2 and 3 rely on when a later phase calls back here. Any other step shows
     * nothing.
     */
    public void podskazka(){

        if(varPodskaz==0){

            RelativeLayout rl= (RelativeLayout) findViewById(R.id.zapomni_fig_rl_podskaz);
            rl.setVisibility(View.VISIBLE);
            rl.setOnClickListener(listener);

            LinearLayout ll= (LinearLayout) findViewById(R.id.zapomni_fig_ll_podskaz);
            ll.setOnClickListener(listener);

            tv_podskaz= (TextView) findViewById(R.id.zapomni_fig_tv_podskaz);
            // Type 0 keeps the text set in the layout.
            if(tipePodskaz==0){

            }else{
                tv_podskaz.setText(getResources().getString(R.string.podskaz57));
            }
        }else if(varPodskaz==2){
            RelativeLayout rl= (RelativeLayout) findViewById(R.id.zapomni_fig_rl_podskaz);
            rl.setVisibility(View.VISIBLE);
            tv_podskaz.setText(getResources().getString(R.string.podskaz29));

        }else if(varPodskaz==3){
            RelativeLayout rl= (RelativeLayout) findViewById(R.id.zapomni_fig_rl_podskaz);
            rl.setVisibility(View.VISIBLE);
            if(tipePodskaz==0){ // Пропадает клавиатура
                tv_podskaz.setText(getResources().getString(R.string.podskaz59));
                findViewById(R.id.zap_fig_klav).setVisibility(View.INVISIBLE);
            }else if(tipePodskaz==1){

                tv_podskaz.setText(getResources().getString(R.string.podskaz61));
            }
        }
    }

    /**
     * Each click applies the next step of the script for tipePodskaz. Steps that hide the overlay
     * call start and clear isStart, so the waiting phase begins. Clearing podskazka ends the
     * hints, so later phases start directly from onResumeNazCvet.
     */
    View.OnClickListener listener = new View.OnClickListener(){

        @Override
        public void onClick(View v) {
            if(varPodskaz==0){
                LinearLayout ll= (LinearLayout) findViewById(R.id.zapomni_fig_ll_podskaz);
                // Moves the hint box from vertical centre to the bottom of the overlay, and hides
                // the parameter and keyboard panels.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_VERTICAL,0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,1);
                ll.setLayoutParams(lp);

                findViewById(R.id.zap_fig_param).setVisibility(View.INVISIBLE);
                findViewById(R.id.zap_fig_klav).setVisibility(View.INVISIBLE);
                varPodskaz++;

                if(tipePodskaz==0){
                    tv_podskaz.setText(getResources().getString(R.string.podskaz58));

                }else if(tipePodskaz==1){

                    tv_podskaz.setText(getResources().getString(R.string.podskaz58));

                }else if(tipePodskaz==2){
                    // Type 2 shows the field's view_ll_zastavka, which needs fragmentZapomniPole's
                    // view to exist already.
                    fragmentZapomniPole.getView().findViewById(R.id.view_ll_zastavka).setVisibility(View.VISIBLE);
                    tv_podskaz.setText(getResources().getString(R.string.podskaz62));
                }

            }else if(varPodskaz==1){ // варс подсказок равен - первому
                // Types 0 and 1 close the first overlay session here and start the phase;
                // varPodskaz becomes 2, so the next podskazka call shows the step 2 text.
                if(tipePodskaz==0){
                    findViewById(R.id.zapomni_fig_rl_podskaz).setVisibility(View.INVISIBLE);
                    findViewById(R.id.zap_fig_param).setVisibility(View.VISIBLE);
                    findViewById(R.id.zap_fig_klav).setVisibility(View.VISIBLE);
                    start();
                    isStart=false;
                    varPodskaz++;
                }else if(tipePodskaz==1){
                    findViewById(R.id.zapomni_fig_rl_podskaz).setVisibility(View.INVISIBLE);
                    findViewById(R.id.zap_fig_param).setVisibility(View.VISIBLE);
                    findViewById(R.id.zap_fig_klav).setVisibility(View.VISIBLE);
                    start();
                    isStart=false;
                    varPodskaz++;
                }else if(tipePodskaz==2){
                    fragmentZapomniPole.getView().findViewById(R.id.view_ll_zastavka).setVisibility(View.INVISIBLE);
                    tv_podskaz.setText(getResources().getString(R.string.podskaz63));
                    varPodskaz++;
                }
            }else if(varPodskaz==2){ // варс подсказок равен - второму
                // Types 0 and 1 close the overlay reopened at step 2 and start that phase.
                if(tipePodskaz==0){
                    findViewById(R.id.zapomni_fig_rl_podskaz).setVisibility(View.INVISIBLE);
                    start();
                    isStart=false;
                    varPodskaz++;
                }else if(tipePodskaz==1){
                    findViewById(R.id.zapomni_fig_rl_podskaz).setVisibility(View.INVISIBLE);
                    start();
                    isStart=false;
                    varPodskaz++;
                }else if(tipePodskaz==2){
                    // Type 2 re-centres the box, hides the field and shows the keyboard with the
                    // next hint.
                    LinearLayout ll= (LinearLayout) findViewById(R.id.zapomni_fig_ll_podskaz);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_VERTICAL,1);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                    ll.setLayoutParams(lp);

                    tv_podskaz.setText(getResources().getString(R.string.podskaz60));
                    findViewById(R.id.zap_fig_pole).setVisibility(View.INVISIBLE);
                    findViewById(R.id.zap_fig_klav).setVisibility(View.VISIBLE);
                    varPodskaz++;
                }
            }else if(varPodskaz==3){ // варс подсказок равен - третьему
                if(tipePodskaz==0){
                    // varPodskaz is raised first; for type 0 this repeats the re-centred keyboard
                    // hint, and the next click is handled by step 4.
                    varPodskaz++;
                    LinearLayout ll= (LinearLayout) findViewById(R.id.zapomni_fig_ll_podskaz);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) ll.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_VERTICAL,1);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,0);
                    ll.setLayoutParams(lp);

                    tv_podskaz.setText(getResources().getString(R.string.podskaz60));
                    findViewById(R.id.zap_fig_pole).setVisibility(View.INVISIBLE);
                    findViewById(R.id.zap_fig_klav).setVisibility(View.VISIBLE);

                }else if(tipePodskaz==1){
                    // Types 1 and 2 end the script here: the overlay is hidden, the phase started,
                    // and hints turned off.
                    varPodskaz++;
                    findViewById(R.id.zapomni_fig_rl_podskaz).setVisibility(View.INVISIBLE);
                    start();
                    isStart=false;
                    podskazka=false;
                }else if(tipePodskaz==2){
                    varPodskaz++;
                    findViewById(R.id.zapomni_fig_rl_podskaz).setVisibility(View.INVISIBLE);
                    findViewById(R.id.zap_fig_pole).setVisibility(View.VISIBLE);
                    findViewById(R.id.zap_fig_param).setVisibility(View.VISIBLE);
                    start();
                    isStart=false;
                    podskazka=false;
                }
            }else if(varPodskaz==4){ // варс подсказок равен - четвертому
                // The last type 0 step restores the field and parameters and gives the field focus
                // instead of calling start.
                if(tipePodskaz==0){
                    varPodskaz++;
                    findViewById(R.id.zapomni_fig_rl_podskaz).setVisibility(View.INVISIBLE);

                    findViewById(R.id.zap_fig_pole).setVisibility(View.VISIBLE);
                    findViewById(R.id.zap_fig_param).setVisibility(View.VISIBLE);

                    fragmentZapomniPole.setFocus();
                    podskazka=false;
                }
            }
        }
    };

}
