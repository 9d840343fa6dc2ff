/*
 * Single activity that hosts a navigation drawer and swaps fragments into one container, with the
 * int tipeFr recording which screen is showing so that list callbacks, the back button and drawer
 * items can move between screens. Player data lives in the SharedPreferences file MOZG_SHTURM:
 * balance, energy and its capacity, the time of the last energy tick, and the rewarded-ad
 * allowance. On the very first launch a background thread seeds the database and preferences and
 * then posts STATUS_START to the handler, which runs zagr; later launches call zagr directly. zagr
 * builds the views and the rewarded ad and may start ServiceTabl, then start() runs a thread that
 * posts STATUS_SEC every 5 seconds so obnovitBal keeps the counters and the energy countdown
 * current.
 */
package com.selbedor.vnimanie_2;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, FragmentSpisStrateg.OnFragmentSpisStrategListener,
        FragmentSpisKategorGlavn.OnFragmentSpisKategListenerGlavn, FragmentDialog.OnDialogListener, View.OnClickListener,
        RewardedVideoAdListener {

    /**
     * Opened in onCreate before any other method reads it; every counter below is stored here.
     */
    SharedPreferences sp;

    /**
     * Preference keys: ENERGY is current energy, ENERGY_EMK its capacity, LAST_EN_* the moment the
     * energy countdown is measured from, ADS_NAGR the rewarded videos left, and LAST_ADS_* the
     * hour the current ad window began.
     */
    public static final String ENERGY= "energy", ENERGY_EMK ="energy_emk", BALANCE ="balance", LAST_ZAPUSK ="last_zapusk",MOZG_SHTURM="mozg_shturm",
                                PODSKAZ1="podskaz1",   ENERGY_IS_TIMER ="energy_is_timer",
                                LAST_EN_MIN = "last_en_min",LAST_EN_HOUR="last_en_hour",LAST_EN_DAY="last_en_day",LAST_EN_YEAR="last_en_year"
                                ,ADS_NAGR="ads_nagr",     LAST_ADS_YEAR="last_ads_year", LAST_ADS_DAY="last_ads_day", LAST_ADS_HOUR="last_ads_hour";

    /**
     * Category titles indexed by kategoriy, loaded in zagr and used for titles on the category
     * screens.
     */
    String[] spis_kateg;
    /**
     * Level titles as [kategoriy][uroven], with one row for each of the three seeded categories.
     */
    String[][] spis_upr;

    /**
     * Stay null until zagr runs; onPause tests tvBal to tell whether setup has finished.
     */
    TextView tvBal,tvEn;



    FragmentSpisKategorGlavn fragmentSpisKategorGlavn;
    FragmentSpisStrateg fragmentSpisStrateg;
    FragmentSpisKategor fragmentSpisKategor;
    FragmentStat fragmentStat;
    FragmentMagazin fragmentMagazin;
    OpisanFragment opisanFragment;
    AppsAvtorFragment appsAvtorFragment;


    /**
     * Assigned in zagr, so every fragment swap below depends on zagr having run; the start flag
     * gates the user paths that swap fragments.
     */
    FragmentManager ft;
    FragmentTransaction fragmentTransaction;

    /**
     * Rewarded videos left in the current window; 6 is a full allowance, and zagr restores it 12
     * hours after the first reward of a window.
     */
    int ads=6;
    /**
     * True from the moment an ad finishes loading until it is closed; passed to
     * FragmentDialogPoplnEn.
     */
    boolean uslAdsVozn =false;
    /**
     * Screen code: 0 main category list, 1 exercise category list, 3 statistics category list (all
     * FragmentSpisKategorGlavn), 2 strategies of a category, 4 strategies of a level
     * (FragmentSpisStrateg), 5 and 6 level lists reached from 1 and 3, 7 level statistics, 8 shop,
     * 9 AppsAvtorFragment, 10 OpisanFragment.
     */
    int tipeFr = 0;

    /**
     * Message codes for handler: STATUS_SEC is a timer tick, STATUS_START means first-run seeding
     * is done.
     */
    final int STATUS_SEC = 0, STATUS_START=1;

    private static final String TAG = "myLogs";

    /**
     * isFocus keeps the timer loop alive, isRun is true while a timer thread exists, and start
     * marks finished setup, which gates back navigation and drawer items.
     */
    boolean isFocus=false, isRun=false,start=false;

    /**
     * Created on the main thread, so messages from the seeding and timer threads are handled where
     * views may be touched.
     */
    Handler handler;



    /**
     * Created in zagr only while ads is above zero, so it stays null when the allowance is used
     * up.
     */
    private RewardedVideoAd mAd;

    /**
     * Requests a new rewarded video using the unit id in R.string.ads2 unless one is already
     * loaded; needs mAd from zagr.
     */
    private void loaded(){
        if (!mAd.isLoaded()) {
            mAd.loadAd(getResources().getString(R.string.ads2),
                    new AdRequest.Builder().build());

        }
    }

    /**
     * Refreshes the counters and tells the list fragment of the current screen to reload; screens
     * 0, 1 and 3 share fragmentSpisKategorGlavn, 2 and 4 share fragmentSpisStrateg, and other
     * screens only get the counters.
     */
    @Override
    public void obnovit(){
        obnovitBal();
        if(tipeFr==0|tipeFr==1|tipeFr==3){
            fragmentSpisKategorGlavn.obnovit();
        }else if (tipeFr==2|tipeFr==4){
            fragmentSpisStrateg.obnovit();
        }
    }
    /**
     * Shows balance, energy as "energy/capacity", and in cm_tv_time either the minutes until the
     * next energy point or "max".
     */
    public void obnovitBal(){
        int balans = sp.getInt(BALANCE,0);
        int energy = sp.getInt(ENERGY,0);
        int energyEm = sp.getInt(ENERGY_EMK,0);
        tvBal.setText(Integer.toString(balans));
        tvEn.setText(energy+"/"+ energyEm);
        // A countdown only makes sense below capacity and once a tick time has been stored; every
        // other case shows "max".
        if(energy< energyEm){
            if (sp.contains(LAST_EN_YEAR)) {
                int eny = sp.getInt(LAST_EN_YEAR, 0);
                int ed = sp.getInt(LAST_EN_DAY, 0);
                int eh = sp.getInt(LAST_EN_HOUR, 0);
                int em = sp.getInt(LAST_EN_MIN, 0);

                Calendar calendar = Calendar.getInstance();
                int thisYear = calendar.get(Calendar.YEAR);

                int thisDay = calendar.get(Calendar.DAY_OF_YEAR);

                int thisHour = calendar.get(Calendar.HOUR_OF_DAY);

                int thisMin = calendar.get(Calendar.MINUTE);

                int dy = thisYear - eny;
                int dd = thisDay - ed;
                int dh = thisHour - eh;
                int dm = thisMin - em;

                // Elapsed minutes, counting each year as 365 days; components may be negative.
                // Example: last tick day 100 at 23:50, now day 101 at 00:05 gives dm=-45, dh=-23,
                // dd=1, so -45 - 1380 + 1440 = 15 minutes.
                int minut = dm + dh * 60 + dd * 24 * 60 + dy * 365 * 24 * 60;

                // Minutes per energy point, 360 divided by capacity in integer math: capacity 12
                // gives 30, so with 15 minutes elapsed the label reads "15 min".
                int oj = 360 / energyEm;
                minut = oj - minut;
                // Countdown overran: ServiceTabl is started with the TIMEOUT_CONTROL action and
                // the label shows "max" meanwhile.
                if (minut < 0){
                    startService(new Intent(this, ServiceTabl.class).setAction(
                            "com.selbedor.vnimanie_2.action.TIMEOUT_CONTROL"));
                    TextView textView = findViewById(R.id.cm_tv_time);
                    textView.setText("max");
                }else {
                    TextView textView = findViewById(R.id.cm_tv_time);
                    textView.setText(minut+" min");
                }
            }else {
                TextView textView = findViewById(R.id.cm_tv_time);
                textView.setText("max");}
        }else {
            TextView textView = findViewById(R.id.cm_tv_time);
            textView.setText("max");
        }
    }


    /**
     * Results go to the shop fragment only while the shop is on screen; results arriving on other
     * screens are not passed on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(tipeFr==8){
            fragmentMagazin.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing until setup is done; an open drawer is closed first, screens 0, 1, 3, 8, 9 and
     * 10 leave through the default behaviour, and deeper screens step back one level: 2 to 0, 4 to
     * 5, 5 to 1, 6 to 3, 7 to 6.
     */
    @Override
    public void onBackPressed() {
        if(start){
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else{
            if(tipeFr==1|tipeFr==0|tipeFr==3|tipeFr==8|tipeFr==9|tipeFr==10) {
                super.onBackPressed();

            }else if (tipeFr ==2){ // во вкладках категорий стратегий - возврат на вкладки категорий категорий
                setTitle(getResources().getString(R.string.app_name));
                tipeFr =0;
                obnovitBal();
                fragmentSpisKategorGlavn = FragmentSpisKategorGlavn.newInstance(0);
                fragmentTransaction = ft.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmentSpisKategorGlavn).commit();
            } else if (tipeFr ==4){// во вкладках стратегий - возврат на вкладки стратегий
                // The strategy fragment keeps its category in tipe, which is needed to rebuild the
                // level list for that category.
                int kategor = fragmentSpisStrateg.tipe;
                setTitle(spis_kateg[kategor]);
                tipeFr =5;
                fragmentSpisKategor = FragmentSpisKategor.newInstance(kategor);
                fragmentTransaction = ft.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmentSpisKategor).commit();
                } else if (tipeFr ==5){// возврат с колличества стратегий на упражнений
                setTitle(getResources().getString(R.string.upragneniy));
                tipeFr =1;
                obnovitBal();
                fragmentSpisKategorGlavn = FragmentSpisKategorGlavn.newInstance(2);
                fragmentTransaction = ft.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmentSpisKategorGlavn).commit();
                } else if (tipeFr ==6){// возврат с колличества стратегий на результаты
                setTitle(getResources().getString(R.string.statistika));
                tipeFr =3;
                fragmentSpisKategorGlavn = FragmentSpisKategorGlavn.newInstance(1);
                fragmentTransaction = ft.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmentSpisKategorGlavn).commit();
                }else if (tipeFr ==7){
                // The statistics fragment holds the category needed to rebuild the level list
                // under it.
                int kategor = fragmentStat.kategoriy;
                setTitle(spis_kateg[kategor]);
                tipeFr =6;
                fragmentSpisKategor = FragmentSpisKategor.newInstance(kategor);
                fragmentTransaction = ft.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmentSpisKategor).commit();
            }
        }

        }
    }

    /**
     * Both header buttons open FragmentDialogNeHvataet, with variant 1 for the balance button and
     * 2 for the energy button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.cm_btn_tabl:
                FragmentDialogNeHvataet fragmentDialogNeHvataet = FragmentDialogNeHvataet.newInstance(1);
                fragmentDialogNeHvataet.show(getFragmentManager(),"dialog");
                break;
            case R.id.cm_btn_energi:
                FragmentDialogNeHvataet fragmentDialogNeHvataet1 = FragmentDialogNeHvataet.newInstance(2);
                fragmentDialogNeHvataet1.show(getFragmentManager(),"dialog");
                break;

        }
    }

    /**
     * List callback whose meaning depends on tipeFr: on 0, 1 and 3 it picks a category, which
     * opens only when its entry is marked open (otkrit, or otkrit_stat for statistics) and
     * otherwise shows FragmentDialogOtkrit in mode 0 or 1; on 5 and 6 it picks a level.
     */
    @Override
    public void onClickUr(int kategoriy, int uroven, int popytka) {
        if(tipeFr==1){
            if(fragmentSpisKategorGlavn.list_kat.get(kategoriy).otkrit==1) {
                setTitle(spis_kateg[kategoriy]);
                tipeFr = 5;
                fragmentSpisKategor = FragmentSpisKategor.newInstance(kategoriy);
                fragmentTransaction = ft.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmentSpisKategor).commit();
            }else {
                FragmentDialogOtkrit fragmentDialogOtkrit = FragmentDialogOtkrit.newInstance
                        (0,kategoriy,-1,-1,popytka);
                fragmentDialogOtkrit.show(getFragmentManager(),"dialog");
            }
        }else if(tipeFr ==0){
            if (fragmentSpisKategorGlavn.list_kat.get(kategoriy).otkrit==1) {
                setTitle(spis_kateg[kategoriy]);
                tipeFr = 2;
                fragmentSpisStrateg = FragmentSpisStrateg.newInstance(kategoriy,-1);
                fragmentTransaction = ft.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmentSpisStrateg).commit();
                // The hint dialog appears whenever PODSKAZ1 is absent; this class never writes
                // that key.
                if(!sp.contains(PODSKAZ1)) {
                    FragmentDialogPodskaz1 fragmentDialogPodskaz1 = new FragmentDialogPodskaz1();
                    fragmentDialogPodskaz1.show(getFragmentManager(), "dialog");
                }}else {
                FragmentDialogOtkrit fragmentDialogOtkrit = FragmentDialogOtkrit.newInstance
                        (0,kategoriy,-1,-1,popytka);
                fragmentDialogOtkrit.show(getFragmentManager(),"dialog");
            }
        }else if(tipeFr ==5){
            // From an exercise level list the strategies for that level open as screen 4.
            setTitle(spis_upr[kategoriy][uroven]);
            tipeFr=4;
            fragmentSpisStrateg = FragmentSpisStrateg.newInstance(kategoriy,uroven);
            fragmentTransaction = ft.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentSpisStrateg).commit();
        }else if(tipeFr==3){
            if(fragmentSpisKategorGlavn.list_kat.get(kategoriy).otkrit_stat==1) {
                setTitle(spis_kateg[kategoriy]);
                tipeFr=6;
                fragmentSpisKategor = FragmentSpisKategor.newInstance(kategoriy);
                fragmentTransaction = ft.beginTransaction();
                fragmentTransaction.replace(R.id.container, fragmentSpisKategor).commit();
            }else {FragmentDialogOtkrit fragmentDialogOtkrit = FragmentDialogOtkrit.newInstance
                    (1,kategoriy,-1,-1,popytka);
                fragmentDialogOtkrit.show(getFragmentManager(),"dialog");
            }
        }else if (tipeFr==6){
            // From a statistics level list the level statistics open as screen 7.
            setTitle(spis_upr[kategoriy][uroven]);
            tipeFr=7;
            fragmentStat= FragmentStat.newInstance(kategoriy,uroven);
            fragmentTransaction = ft.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentStat).commit();
        }
    }

 /**
  * Flag 1 opens FragmentDialog with every argument; any other flag opens FragmentDialogOtkrit in
  * mode 2, passing vsego where the category callbacks pass popytka.
  */
 @Override
    public void onUrClick(int kategoriy, int uroven, int uni, int flag, int kol_v, int pray, int vsego, int popytka, int novich,int uroven1, int indeks) {
        if(flag==1){
            FragmentDialog fragmentDialog = FragmentDialog.newInstance(kategoriy, uroven, uni, flag, kol_v,pray,vsego,popytka,novich,uroven1, indeks);
            fragmentDialog.show(getFragmentManager(),"dialog");
        }else {
            FragmentDialogOtkrit fragmentDialogOtkrit = FragmentDialogOtkrit.newInstance
                    (2,kategoriy,uroven,uni,vsego);
            fragmentDialogOtkrit.show(getFragmentManager(),"dialog");
        }
    }

    /**
     * Dialog callback: -1 and -2 reopen FragmentDialogNeHvataet as variants 0 and 3, 0 and 2 open
     * the energy refill dialog with the ad-ready flag, 1 and 3 switch to the shop, 4 opens
     * FragmentDialogPoplnEm, and 5 plays the rewarded video when one is loaded.
     */
    @Override
    public void onDialogNeHvataet(int variant) {
        if(variant==-1){
            FragmentDialogNeHvataet fragmentDialogNeHvataet = FragmentDialogNeHvataet.newInstance(0);
            fragmentDialogNeHvataet.show(getFragmentManager(),"dialog");
        }else if(variant==-2){
            FragmentDialogNeHvataet fragmentDialogNeHvataet = FragmentDialogNeHvataet.newInstance(3);
            fragmentDialogNeHvataet.show(getFragmentManager(),"dialog");
        }else if(variant==0|variant==2){
            DialogFragment fragmentDialogPoplnEn = FragmentDialogPoplnEn.newInstance(uslAdsVozn);
            fragmentDialogPoplnEn.show(getFragmentManager(),"dialog");
        }else if (variant==3|variant==1){
            setTitle(getResources().getString(R.string.magazin));
            tipeFr=8;
            fragmentMagazin = new FragmentMagazin();
            fragmentTransaction = ft.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentMagazin).commit();
        }else if (variant==4){
            DialogFragment fragmentDialogPoplnEn = new FragmentDialogPoplnEm();
            fragmentDialogPoplnEn.show(getFragmentManager(),"dialog");
        }else if (variant==5){
            if (mAd.isLoaded()) {
                mAd.show();}
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.

        if(start){

        int id = item.getItemId();

        if (id == R.id.nav_proh) {
            setTitle(getResources().getString(R.string.app_name));
             tipeFr =0;
            obnovitBal();
            fragmentSpisKategorGlavn = FragmentSpisKategorGlavn.newInstance(0);
            fragmentTransaction = ft.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentSpisKategorGlavn).commit();

        } else if (id == R.id.nav_upr) {
            setTitle(getResources().getString(R.string.upragneniy));
            tipeFr=1;
            obnovitBal();
            fragmentSpisKategorGlavn = FragmentSpisKategorGlavn.newInstance(2);
            fragmentTransaction = ft.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentSpisKategorGlavn).commit();

        } else if (id == R.id.nav_stat) {
            setTitle(getResources().getString(R.string.statistika));
            tipeFr=3;
            fragmentSpisKategorGlavn = FragmentSpisKategorGlavn.newInstance(1);
            fragmentTransaction = ft.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentSpisKategorGlavn).commit();

        }else if(id == R.id.nav_mag){
            setTitle(getResources().getString(R.string.magazin));
            tipeFr=8;
            fragmentMagazin = new FragmentMagazin();
            fragmentTransaction = ft.beginTransaction();
            fragmentTransaction.replace(R.id.container, fragmentMagazin).commit();

        }else if(id == R.id.nav_opisan) {
            tipeFr=10;
            setTitle(R.string.app_name);
            opisanFragment = new OpisanFragment();
            fragmentTransaction = ft.beginTransaction();
            fragmentTransaction.replace(R.id.container, opisanFragment).commit();

        }else if(id == R.id.nav_app){
            tipeFr=9;
            setTitle(R.string.avtor);
            appsAvtorFragment = new AppsAvtorFragment();
            fragmentTransaction = ft.beginTransaction();
            fragmentTransaction.replace(R.id.container, appsAvtorFragment).commit();

        }else if(id == R.id.nav_pol){
            Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.policy_url)));
            startActivity(intent1);
        }

        // The drawer closes after every handled item, including the policy link.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing isFocus ends the timer loop at its next wake. start is set, once zagr has set up
        // the views, so that onResume restarts the timer.
        isFocus=false;
        start=tvBal!=null;
    }

    /**
     * The first resume comes before setup sets start, so only later resumes restart the timer
     * here; zagr starts it the first time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if(start){
            start();
        }
    }

    /**
     * Adds a third of capacity to energy, capped at capacity: capacity 12 and energy 10 gives 14,
     * capped to 12. The allowance drops by one, and ENERGY_IS_TIMER is cleared once energy is full
     * and kept otherwise.
     */
    @Override
    public void onRewarded(RewardItem rewardItem) {
        int emk = sp.getInt(ENERGY_EMK,0);
        int energia = sp.getInt(ENERGY,0);
        int en = emk/3;
        SharedPreferences.Editor eds = sp.edit();
        Log.d("myLogs","onRewarded ads = "+ads);
        // Only the first reward of a full allowance records the window start, so the 12-hour reset
        // in zagr counts from that reward.
        if(ads==6){
            Calendar calendar = Calendar.getInstance();
            int thisYear = calendar.get(Calendar.YEAR);
            eds.putInt(LAST_ADS_YEAR,thisYear);
            int thisDay = calendar.get(Calendar.DAY_OF_YEAR);
            eds.putInt(LAST_ADS_DAY,thisDay);
            int thisHour = calendar.get(Calendar.HOUR_OF_DAY);
            eds.putInt(LAST_ADS_HOUR,thisHour);
        }
        ads--;
        energia= energia + en;
        int ener_time;
        if( energia>emk) {energia=emk;}
        if(energia!=emk){
            ener_time=sp.getInt(ENERGY_IS_TIMER,0);
        }else {
            ener_time=0;
        }

        eds.putInt(ADS_NAGR,ads);

        eds.putInt(ENERGY,energia);
        eds.putInt(ENERGY_IS_TIMER,ener_time);
        eds.commit();

    }

    /**
     * Read when the refill dialog opens, so it knows whether a video can be offered.
     */
    @Override
    public void onRewardedVideoAdLoaded() {
        uslAdsVozn =true;
    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoStarted() {
    }

    /**
     * Preloads the next video only while allowance remains, then refreshes the screen so the added
     * energy shows.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        uslAdsVozn =false;
        if(ads>0){
            loaded();
        }
        obnovit();

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoCompleted() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, getResources().getString(R.string.ads_app));

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // LAST_ZAPUSK is written at the end of seeding, so its presence means the database and
        // starting values exist.
        sp = getSharedPreferences ( MOZG_SHTURM ,MODE_PRIVATE);
        if(sp.contains(LAST_ZAPUSK)){
            View linear = findViewById(R.id.cm_ekran);
            linear.setVisibility(View.VISIBLE);
            linear = findViewById(R.id.cm_zastavka);
            linear.setVisibility(View.INVISIBLE);
            zagr();
        }else{
            // Seeding runs off the main thread and reports completion through handler with
            // STATUS_START.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    zanosimBazu();
                    handler.sendEmptyMessage(STATUS_START);
                }
            });
            thread.start();
        }
        handler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
            switch (msg.what) {
                // тик секундомера - обновление баланса и энергии
                case STATUS_SEC: obnovitBal();
                    break;
                // пришло сообщение с статусом завершения
                case STATUS_START:
                    // Seeding may end after the activity saved its state, so zagr commits its
                    // fragment allowing state loss; an IllegalStateException is still dropped.
                    try {
                        zagr();
                    }catch (IllegalStateException e){

                    }
                    break;
            }
        }
        };
    }
    /**
     * One-time setup after seeding: restores the ad allowance, creates the rewarded ad, shows the
     * main screen with the main category list as screen 0, may start ServiceTabl, and starts the
     * timer.
     */
    public void zagr(){
        if(sp.contains(ADS_NAGR)){
            ads =sp.getInt(ADS_NAGR,0);
            Log.d("myLogs","ads = "+ads);
        }
        // Resets to a full allowance 12 hours after the window start, counting each year as 365
        // days. Example: window began day 40 at 20h, now day 41 at 9h gives -11 + 24 = 13 hours,
        // so ads becomes 6.
        if(ads<6){

                Calendar calendar = Calendar.getInstance();

                int ety = calendar.get(Calendar.YEAR);
                int etd = calendar.get(Calendar.DAY_OF_YEAR);
                int eth = calendar.get(Calendar.HOUR_OF_DAY);


                int dy = ety - sp.getInt(LAST_ADS_YEAR,0);
                int dd = etd - sp.getInt(LAST_ADS_DAY,0);
                int dh = eth - sp.getInt(LAST_ADS_HOUR,0);

                int chas = dh + dd * 24 + dy * 365 * 24;

            if(chas>=12){
                ads=6;
            }
        }

            // With no allowance left no ad object is created or loaded.
            if (ads >0) {
                Log.d("myLogs","ads = "+ads);
                mAd = MobileAds.getRewardedVideoAdInstance(this);
                mAd.setRewardedVideoAdListener(this);
                loaded();

            }
        // Hides the splash and shows the main layout; on first launch this happens only after
        // seeding.
        View linear = findViewById(R.id.cm_ekran);
        linear.setVisibility(View.VISIBLE);
        linear = findViewById(R.id.cm_zastavka);
        linear.setVisibility(View.INVISIBLE);
        start=true;
        tvBal =(TextView)findViewById(R.id.cm_tv_tabl);
        tvEn =(TextView)findViewById(R.id.cm_tv_energi);
        spis_kateg= this.getResources().getStringArray(R.array.osnovnoe_menu);
        spis_upr = new String[][]{this.getResources().getStringArray(R.array.gibkost_misli),
                this.getResources().getStringArray(R.array.koncentraciy_vnimaniy)
        ,this.getResources().getStringArray(R.array.pamyat)};

        fragmentSpisKategorGlavn = FragmentSpisKategorGlavn.newInstance(0);
        ft = getFragmentManager();
        fragmentTransaction= ft.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragmentSpisKategorGlavn).commitAllowingStateLoss();
        findViewById(R.id.cm_btn_energi).setOnClickListener(this);
        findViewById(R.id.cm_btn_tabl).setOnClickListener(this);

        // Below capacity ServiceTabl is started unless ENERGY_IS_TIMER holds a nonzero value.
        if(sp.getInt(ENERGY,0)<sp.getInt(ENERGY_EMK,0)){
            boolean ena_i=false;
            if(sp.contains(ENERGY_IS_TIMER)){
                ena_i=sp.getInt(ENERGY_IS_TIMER,0)!=0;
            }
            if(!ena_i){
                startService(new Intent(this,ServiceTabl.class));}
        }
        // Set before start() so the freshly created list fragment is not refreshed again and the
        // timer loop has a true flag to run on.
        isFocus=true;
        start();
    }



    /**
     * Runs on the seeding thread: writes three categories with their levels in the order they are
     * shown, where the third addUrovni argument is 1 only for level 0 of each category, then sets
     * balance 0 and energy 12 of 12.
     */
    public void zanosimBazu (){

        DatabaseConnector databaseConnector = new  DatabaseConnector(this);
        databaseConnector.open();
        //подготовка к сохранению категорий и упражнений! в порядке как они будут видны при первом запуске


        databaseConnector.addKategor(0,0,1,1,0);
        databaseConnector.addUrovni(0,0,1);
        databaseConnector.addUrovni(0,1,0);
        databaseConnector.addUrovni(0,2,0);
        databaseConnector.addUrovni(0,3,0);


        databaseConnector.addKategor(1,200,0,0,200);
        databaseConnector.addUrovni(1,0,1);
        databaseConnector.addUrovni(1,1,0);
        databaseConnector.addUrovni(1,2,0);
        databaseConnector.addUrovni(1,3,0);


        databaseConnector.addKategor(2,300,0,0,400);
        databaseConnector.addUrovni(2,0,1);
        databaseConnector.addUrovni(2,1,0);
        databaseConnector.addUrovni(2,2,0);


        databaseConnector.close();


        SharedPreferences.Editor eds = sp.edit();
        eds.putInt(LAST_ZAPUSK,1);
        eds.putInt(BALANCE,0);
        eds.putInt(ENERGY,12);
        eds.putInt(ENERGY_EMK,12);
        eds.commit();
    }



   /**
    * The loop sleeps 5 seconds between ticks and checks isFocus again after waking, so no tick is
    * posted after a pause; isRun lets start() avoid a second thread.
    */
   public void secundomer(){ // полуавтонимний секундомер для обновления параметров (времени до заряда энергии)

        Thread timer = new Thread(new Runnable() {
            @Override
            public void run() {
                isRun=true;
                while (isFocus){
                    try {
                        TimeUnit.SECONDS.sleep(5);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if(isFocus){
                    handler.sendEmptyMessage(STATUS_SEC);}
                }
                isRun=false;
            }
        });
        timer.start();
   }
   /**
    * When called with isFocus false, as after a pause, it also reloads the current list fragment,
    * since stored data may have changed while away; from zagr that refresh is skipped.
    */
   public void start(){ // защита от повторного вызова секундомера и отдельно вынесенные действия при обнавлении фокуса
       obnovitBal();
       if(!isFocus) {
           if (tipeFr == 0 | tipeFr == 1 | tipeFr == 3) {
               fragmentSpisKategorGlavn.obnovit();
           } else if (tipeFr == 2 | tipeFr == 4) {
               fragmentSpisStrateg.obnovit();
           }
       }
       isFocus=true;
        if(!isRun){
            secundomer();
        }

   }
}
