/*
 * Runs a grid memory exercise in which a marker starts on a random cell and moves one cell at a
 * time, with each move shown only as a word or an arrow; afterwards the player must find the
 * marker or replay its path. Level parameters come from a row of Matrica.muha and from the intent
 * extras. setPole builds the FragmentMuha that draws the grid, and the fragment reports back
 * through the OnNazCvetListener callbacks. Once a round starts, next() fades out the current cue,
 * izmenNapr() makes and shows a move, and secundomerNapr() waits timeShag ms and then posts to
 * handler, which calls next() again. A separate one-second stopwatch thread counts timeShet,
 * FragmentDialogEnd reports the result, and an interstitial ad is shown according to a counter
 * kept in SharedPreferences.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.FragmentDialogStat;
import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;
import com.selbedor.vnimanie_2.mishlenie.OnNazCvetListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ActivityMuha extends Activity implements OnNazCvetListener,
        FragmentDialogEnd.OnDialogEndListener {
    private static final String TAG = "myLogs";

    /**
     * Level descriptors copied from the intent extras in onCreate; several are only passed on to
     * the end and statistics dialogs.
     */
    int kategoriy;
    int uprajnenie;
    int uroven;
    int otkrit;
    int proiden;
    int popitka;
    int price;
    int energy;
    /**
     * Time limit in milliseconds, since time / 1000 is compared with the seconds counter timeShet.
     */
    int time;

    /**
     * Time limit in whole seconds; for example, time 90500 gives 90.
     */
    int timeKorr;
    int nagrada_tabl;
    int nagrada_tabl_sec;
    int nagrada_en;
    /**
     * Path record: row 0 is the start cell and row k is the cell after the k-th step, whether a
     * move or a rotation; it has chislo_hodov + 1 rows.
     */
    int[][] hodiMuha;
    int chislo_hodov;
    /**
     * Taken from column 0 of the level row: 2 switches on path-replay mode (isProverkaHodov) and 1
     * allows field rotations (isPovorot).
     */
    int var_hod;
    /**
     * Taken from column 1 of the level row; setPole adds it to the base grid size.
     */
    int var_pole;

    // размер поля
    int count;
    /**
     * Receives message 0 (refresh the clock) and message 1 (show the next cue) from the worker
     * threads.
     */
    Handler handler;

    /**
     * Pause in milliseconds between showing a cue and fading it out.
     */
    int timeShag;
    boolean isProverkaHodov;
    boolean isPovorot;
    TextView tv_galki;
    TextView tv_osh;
    TextView tv_slid;
    TextView tv_time;

    /**
     * Direction codes; they index image_napr and text_napr. Left and right change posMuha[0]
     * (column), up and down change posMuha[1] (row).
     */
    final int NAPR_VLEVO = 0;
    final int NAPR_VPRAVO = 1;
    final int NAPR_VVERH = 2;
    final int NAPR_VNIZ = 3;

    /**
     * Codes passed to getAnimListener to choose what runs when an animation ends.
     */
    final int STATUS_SEC = 0;
    final int STATUS_NEXT = 1;

    int galki = 0;
    int oshibki = 0;
    View item_napr;
    int is_proiden = 0;
    int time_bonus = 0;

    /**
     * Seconds elapsed in the round, incremented by the stopwatch thread.
     */
    int timeShet = 0;
    /**
     * 1-based number of the next step to generate; reaching chislo_hodov + 1 ends the move
     * sequence.
     */
    int count_hodov = 1;
    /**
     * Number of path positions already handed to the fragment in replay mode.
     */
    int count_otvet = 1;
    /**
     * Current cell as {column, row}, passed to the fragment in newInstance and stopMuha.
     */
    int[] posMuha = new int[2];
    boolean isGame = false;
    /**
     * Generation number of the latest stopwatch thread; volatile so older threads see a newer
     * value and stop.
     */
    volatile int secGen = 0;
    /**
     * Lets onResumeNazCvet start a round only once after onCreate or a restart.
     */
    boolean isStart = false;

    Random random;
    FragmentMuha fragmentMuha;
    FragmentDialogEnd dialog;
    FragmentDialogStat dialogStat;

    /**
     * Both arrays follow the NAPR order: left, right, up, down.
     */
    int[] image_napr = {R.drawable.krug_left, R.drawable.krug_right, R.drawable.krug_up, R.drawable.krug_down};
    int[] text_napr = {R.string.vlevo, R.string.vpravo, R.string.vverh, R.string.vniz};

    LinearLayout muha_llvstavka_napr;
     /**
      * Per-answer intervals received in onStopNazCvet, averaged by getSredn and passed to the
      * statistics dialog.
      */
     ArrayList<Integer> intervaly;

    private InterstitialAd mInterstitialAd;

    public static final String MOZG_SHTURM = "mozg_shturm";
    public static final String ADS_MEJSTR = "ads_mejstr";

    /**
     * Count of finished or restarted rounds, stored under ADS_MEJSTR; at 5 or more an ad is loaded
     * and shown.
     */
    int ads = 0;
    SharedPreferences sp;
    /**
     * Set once an ad load has been requested, so restart does not request another.
     */
    boolean uslAds = false;

    // подсказка
    boolean podskazka = false;
    /**
     * Tutorial page index, from 0 to 3; tipePodskaz 0 means the multi-page tutorial and 1 a single
     * hint page.
     */
    int varPodskaz = 0;
    int tipePodskaz = 0;
    TextView tv_podskaz;



    /**
     * Shared by the hint overlay and the hint box; each click advances one page.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            if (varPodskaz == 0) {
                if (tipePodskaz == 0) {
                    LinearLayout ll_podskaz = (LinearLayout) findViewById(R.id.act_muha_ll_podskaz);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            ll_podskaz.getLayoutParams();

                    // Pins the hint box to the bottom. The changed params take effect only after
                    // setLayoutParams.
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    ll_podskaz.setLayoutParams(layoutParams);

                    tv_podskaz.setText(getResources().getString(R.string.podskaz43));
                    findViewById(R.id.muha_ll_vstavka).setVisibility(View.INVISIBLE);
                    findViewById(R.id.muha_ll_param).setVisibility(View.INVISIBLE);
                    fragmentMuha.setUslPole(false);
                    fragmentMuha.obn();
                    varPodskaz++;
                }
                else {
                    ((RelativeLayout) findViewById(R.id.act_muha_rl_podskaz)).setVisibility(View.INVISIBLE);
                    // Single-page hint: the first click closes the overlay and starts the round.
                    // isStart is cleared so onResumeNazCvet will not start it a second time.
                    start();
                    isStart = false;
                    podskazka = false;
                }
            }
            else if (varPodskaz == 1) {
                // Page 1 shows the next hint text and re-enables the field while switching the
                // marker flag off.
                if (tipePodskaz == 0) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz44));
                    fragmentMuha.setUslPole(true);
                    fragmentMuha.setUslMuha(false);
                    fragmentMuha.obn();

                    varPodskaz++;
                }
            }
            else if (varPodskaz == 2) {
                // Page 2 centres the hint box, hides the field and shows the direction panel.
                if (tipePodskaz == 0) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz45));
                    LinearLayout ll_podskaz = (LinearLayout) findViewById(R.id.act_muha_ll_podskaz);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                            ll_podskaz.getLayoutParams();

                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
                    ll_podskaz.setLayoutParams(layoutParams);

                    findViewById(R.id.muha_pole).setVisibility(View.INVISIBLE);
                    findViewById(R.id.muha_ll_vstavka).setVisibility(View.VISIBLE);
                    fragmentMuha.setUslMuha(true);
                    fragmentMuha.obn();
                    varPodskaz++;
                }
            }
            else if (varPodskaz == 3) {
                // Last page: restore the panels, close the overlay and start the round.
                if (tipePodskaz == 0) {
                    findViewById(R.id.muha_ll_param).setVisibility(View.VISIBLE);
                    findViewById(R.id.muha_pole).setVisibility(View.VISIBLE);
                    ((RelativeLayout) findViewById(R.id.act_muha_rl_podskaz)).setVisibility(View.INVISIBLE);
                    start();
                    isStart = false;
                    podskazka = false;
                }
            }

        }
    };



    // слушатель анимации
    public Animation.AnimationListener getAnimListener (final int varAnim)
    {
        // STATUS_SEC fires after a cue has appeared and starts the pause. STATUS_NEXT fires after
        // the fade-out and makes the next move with max_vihod 5.
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {

                switch (varAnim)
                {
                    case STATUS_SEC:
                            secundomerNapr(timeShag);
                        break;
                    case STATUS_NEXT:
                        izmenNapr(5);
                        break;
                    default:
                        break;
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }



    /**
     * Truncating integer mean; for example, [700, 850, 900] gives 2450 / 3 = 816. The list must be
     * non-empty, or the division by zero throws ArithmeticException.
     */
    public int getSredn() {
        int i = 0;
        for (Integer integer : intervaly) {
            i += integer;
        }
        return (int) (i / intervaly.size());
    }

    /**
     * Makes one step of the loop: either a move shown as a cue, a field rotation, or, once every
     * step is done, the final question.
     */
    public void izmenNapr(int max_vihod)
    {
        // All chislo_hodov steps have been recorded, so the player is asked the question instead
        // of being shown a move.
        if (count_hodov == chislo_hodov + 1)
        {
            muha_llvstavka_napr.removeAllViews();

            LayoutInflater ltInflater = getLayoutInflater();
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink1);

            item_napr = ltInflater.inflate(
                    R.layout.view_text, muha_llvstavka_napr, false);

            TextView tv_napr = (TextView) item_napr.findViewById(R.id.view_text_tv);
            tv_napr.startAnimation(anim);

            if (isProverkaHodov)
            {
                // In replay mode the counter runs over chislo_hodov + 1 positions, because the
                // start cell is included.
                tv_slid.setText(count_otvet + "/" + (chislo_hodov + 1));
                tv_napr.setText(getResources().getString(R.string.kak_dvig_muha));
            }
            else
                tv_napr.setText(getResources().getString(R.string.gde_muha));

            Log.d(TAG, "isProverkaHodov = " + isProverkaHodov);

            muha_llvstavka_napr.addView(item_napr);
            // Passes the final cell, the mode, the start cell and the number of recorded
            // positions. This blink1 has no listener, so the cue loop stops here.
            fragmentMuha.stopMuha(posMuha, isProverkaHodov, hodiMuha[0], chislo_hodov + 1);
        }
        else
        {
            // The rotation test random.nextInt(max_vihod) == 4 can succeed only when max_vihod is
            // at least 5. With 5 the chance is 1 in 5; with 2, from onNextSlide, it never
            // succeeds.
            boolean isGo = true;
            if (isPovorot)
                if (random.nextInt(max_vihod) == 4)
                    isGo = false;

            if (isGo) {

                final ArrayList<Integer> arrayList = new ArrayList<Integer>();

                // Only directions that keep the marker on the grid are offered. With count at
                // least 3, the list holds 2 entries in a corner, 3 on an edge and 4 inside, so it
                // is never empty.
                if (posMuha[0] > 0)
                    arrayList.add(NAPR_VLEVO);
                if (posMuha[0] < count - 1)
                    arrayList.add(NAPR_VPRAVO);
                if (posMuha[1] > 0)
                    arrayList.add(NAPR_VVERH);
                if (posMuha[1] < count - 1)
                    arrayList.add(NAPR_VNIZ);

                int var_napr = arrayList.get(random.nextInt(arrayList.size()));

                switch (var_napr) {
                    case NAPR_VLEVO:
                        posMuha[0]--;
                        break;
                    case NAPR_VPRAVO:
                        posMuha[0]++;
                        break;
                    case NAPR_VVERH:
                        posMuha[1]--;
                        break;
                    case NAPR_VNIZ:
                        posMuha[1]++;
                        break;
                    default:
                        break;
                }

                hodiMuha[count_hodov] = new int[] {posMuha[0], posMuha[1]};

                // The counter shows the step number before the increment, so the first move shows
                // "1/N".
                tv_slid.setText(count_hodov + "/" + chislo_hodov);
                count_hodov++;

                muha_llvstavka_napr.removeAllViews();
                LayoutInflater ltInflater = getLayoutInflater();

                // A value of 0 shows the direction as a word and 1 to 3 show it as an arrow, so
                // arrows appear three times in four. The tag tells next() which view to fade out.
                int var_otobr = random.nextInt(4);

                Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink1);
                // When this animation ends, secundomerNapr(timeShag) runs, then message 1 leads to
                // next().
                anim.setAnimationListener(getAnimListener(STATUS_SEC));

                if (var_otobr == 0)
                {
                    item_napr = ltInflater.inflate(
                            R.layout.view_text, muha_llvstavka_napr, false);

                    TextView tv_napr = (TextView) item_napr.findViewById(R.id.view_text_tv);

                    tv_napr.setText(getResources().getString(text_napr[var_napr]));
                    tv_napr.startAnimation(anim);
                }
                else
                {
                    item_napr = ltInflater.inflate(
                            R.layout.view_strelka, muha_llvstavka_napr, false);

                    ImageView iv = (ImageView) item_napr.findViewById(R.id.view_strelka_iv);

                    iv.setImageDrawable(getResources().getDrawable(image_napr[var_napr]));

                    iv.startAnimation(anim);
                }

                item_napr.setTag(var_otobr);
                muha_llvstavka_napr.addView(item_napr);
            }
            else
            {
                // поворот поля на случайный угол, кратный 90 градусам
                muha_llvstavka_napr.removeAllViews();
                tv_slid.setText(count_hodov + "/" + chislo_hodov);

                // Signed quarter turns in ±1 to ±3. The sign sets the direction of the angle
                // passed to povorot; opposite turns such as 1 and -3 map cells the same way.
                int old_var_napr = random.nextInt(2);
                int var_napr = 0;

                if (old_var_napr == 1)
                    var_napr = (random.nextInt(3) + 1);
                else
                    var_napr = -(random.nextInt(3) + 1);


                int var_coord1, var_coord2;
                var_coord1 = posMuha[0];
                var_coord2 = posMuha[1];

                // Worked example on a 4x4 grid with the marker at (1,0): var_napr 1 gives (3,1),
                // var_napr 2 gives (2,3) and var_napr 3 gives (0,2).
                switch (var_napr) {
                    case -3:
                    case 1:

                        var_coord1 = (count - 1) - posMuha[1];
                        var_coord2 = posMuha[0];

                        break;
                    case -2:
                    case 2:

                        var_coord1 = (count - 1) - posMuha[0];
                        var_coord2 = (count - 1) - posMuha[1];

                        break;
                    case -1:
                    case 3:

                        var_coord1 = posMuha[1];
                        var_coord2 = (count - 1) - posMuha[0];

                        break;
                }

                posMuha[0] = var_coord1;
                posMuha[1] = var_coord2;

                hodiMuha[count_hodov] = new int[] {var_coord1, var_coord2};
                // A rotation counts as a step and is stored in the path. This branch sets no
                // animation listener; onNextSlide is the method here that re-enters izmenNapr.
                count_hodov++;

                // The angle is var_napr × 90 and the duration is timeShag + 600 ms; for example,
                // -2 with 500 gives -180° over 1100 ms.
                fragmentMuha.povorot(var_napr * 90, (timeShag + 600));
            }
        }
    }

    /**
     * Fades out the current cue with blink2; when that ends, izmenNapr(5) makes the next move.
     */
    public void next()
    {
        int varOtobr = 0;

        // item_napr is null before any cue has been inflated; in that case the activity's own
        // muha_tv_ll view is animated. A tag of 0 means text and any other value means an arrow.
        if (item_napr != null)
            varOtobr = (Integer) item_napr.getTag();

        Animation anim = AnimationUtils.loadAnimation(this, R.anim.blink2);
        anim.setAnimationListener(getAnimListener(STATUS_NEXT));

        if (varOtobr == 0)
        {
            LinearLayout  tv_napr;
            if (item_napr != null)
                tv_napr = (LinearLayout) item_napr.findViewById(R.id.muha_tv_ll);
            else
                tv_napr = (LinearLayout) findViewById(R.id.muha_tv_ll);

            tv_napr.startAnimation(anim);
        }
        else {
            ImageView iv = (ImageView) item_napr.findViewById(R.id.view_strelka_iv);
            iv.startAnimation(anim);
        }

        Log.d(TAG, "next");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_muha);


        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));

        sp = getSharedPreferences(MOZG_SHTURM, MODE_PRIVATE);

        if (sp.contains(ADS_MEJSTR))
            ads = sp.getInt(ADS_MEJSTR, 0);

        // Loads the ad at creation so it can be ready by the time the round finishes.
        if (ads >= 5)
        {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);

            uslAds = true;
        }

        random = new Random();

        Bundle arguments = getIntent().getExtras();
        kategoriy = arguments.getInt("kategoriy");
        uprajnenie = arguments.getInt("uprajnenie");
        uroven = arguments.getInt("uroven");
        otkrit = arguments.getInt("otkrit");
        proiden = arguments.getInt("proiden");
        popitka = arguments.getInt("popitka");
        price = arguments.getInt("price");
        energy = arguments.getInt("energy");
        time = arguments.getInt("time");

        nagrada_tabl = arguments.getInt("nagrada_tabl");
        nagrada_tabl_sec = arguments.getInt("nagrada_tabl_sec");
        nagrada_en = arguments.getInt("nagrada_en");

        // Level 0 runs the full tutorial; level 27 shows a single hint page.
        if (uroven == 0) {
            podskazka = true;
        } else if (uroven == 27){
            podskazka = true;
            tipePodskaz = 1;
        }

        timeKorr = (int) (time / 1000);

        // количество ходов
        chislo_hodov = Matrica.muha[uroven][2];

        // One extra row holds the start cell.
        hodiMuha = new int[chislo_hodov + 1][2];

        // Level row columns: 0 is the step mode, 1 the grid growth, 2 the step count and 3 the
        // pause in tens of milliseconds.
        var_pole = Matrica.muha[uroven][1];
        var_hod = Matrica.muha[uroven][0];

        if (var_hod == 2)
            isProverkaHodov = true;

        if (var_hod == 1)
            isPovorot = true;

        // For example, a column value of 80 gives 800 ms for popitka 3 and 800 + 2 × 50 = 900 ms
        // for popitka 6.
        if (popitka <= 4 )
            timeShag = Matrica.muha[uroven][3] * 10;
        else
            timeShag = Matrica.muha[uroven][3] * 10 + (popitka - 4) * 50;

        tv_slid = (TextView) findViewById(R.id.muha_kolvo);
        tv_time = (TextView) findViewById(R.id.muha_time);
        tv_galki = (TextView) findViewById(R.id.muha_ok);
        tv_osh = (TextView) findViewById(R.id.muha_neok);

        muha_llvstavka_napr = (LinearLayout) findViewById(R.id.muha_ll_vstavka);

        setTime();
        setPole();

        tv_slid.setText(count_hodov + "/" + chislo_hodov);

        // обработчик сообщений от потоков: время и следующий ход
        handler = new Handler() {
            // Created on the main thread in onCreate, so messages run on the UI thread, where the
            // worker threads can safely reach the views.
            public void handleMessage(android.os.Message msg) {
                switch (msg.what)
                {
                    case 0:
                        setTime();
                        break;
                    case 1:
                        next();
                        break;
                }
            }
        };

        // старт игры
        isStart = true;

        // While a hint is shown, onResumeNazCvet does not start the round; the click listener
        // starts it instead.
        if (podskazka)
        {
            RelativeLayout rl_podskaz = (RelativeLayout) findViewById(R.id.act_muha_rl_podskaz);
            rl_podskaz.setVisibility(View.VISIBLE);

            rl_podskaz.setOnClickListener(listener);

            LinearLayout ll_podskaz = (LinearLayout) findViewById(R.id.act_muha_ll_podskaz);
            ll_podskaz.setOnClickListener(listener);

            tv_podskaz = (TextView) findViewById(R.id.act_muha_tv_podskaz);

            if (tipePodskaz == 1)
                tv_podskaz.setText(getResources().getString(R.string.podskaz46));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets any running worker thread exit at its next check of isGame.
        isGame = false;
    }

    @Override
    public void onStartNazCvet()
    {
        // Starts the stopwatch and the first fade-out, which then drives the step loop.
        isGame = true;
        secundomer();
        next();
    }

    @Override
    public void onOtvetNazCvet(boolean uslJav)
    {
        if (uslJav) {
            galki++;
            tv_galki.setText("" + galki);
        } else {
            oshibki++;
            tv_osh.setText("" + oshibki);
        }

        // In replay mode each correct answer reveals the next recorded cell, up to chislo_hodov +
        // 1 positions. The non-short-circuit & gives the same result here.
        if (uslJav & isProverkaHodov)
        {
            if (count_otvet < chislo_hodov + 1)
            {
                fragmentMuha.nextHod(hodiMuha[count_otvet]);

                count_otvet++;
                tv_slid.setText(count_otvet + "/" + (chislo_hodov + 1));
            }
        }
    }



    @Override
    public void onStopNazCvet(ArrayList<Integer> interArr)
    {
        isGame = false;
        intervaly = interArr;

        boolean usl = oshibki == 0;

        // A pass needs no errors and timeShet no greater than timeKorr; for example, a 60 s limit
        // with 45 s used gives a bonus of 15.
        if (timeKorr >= timeShet & usl) {
            is_proiden = 1;
            time_bonus = timeKorr - timeShet;
        }

        // getSredn requires intervaly to be non-empty.
        dialog = FragmentDialogEnd.newInstance(kategoriy, uprajnenie,
                uroven, energy, galki, oshibki, timeShet, nagrada_tabl, nagrada_tabl_sec,
                nagrada_en, is_proiden, time_bonus, isProverkaHodov, getSredn(), popitka);

        dialog.show(getFragmentManager(), "dialog");
    }

    // Закрываем Activity
    @Override
    public void onDialogFinish() {


        // At 5 or more the ad is shown if it has loaded, and the counter resets to 0 either way.
        // Otherwise the counter goes up by 1. For example, 4 becomes 5, which makes the next
        // launch load an ad.
        if (ads >= 5) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }

            ads = 0;

        }
        else
            ads ++;

        // commit writes synchronously, so the counter is stored before finish().
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(ADS_MEJSTR, ads);
        ed.commit();


        finish();
    }

    // Заново
    @Override
    public void onDialogRestart() {

        // This raises the counter in memory only; it is saved in onDialogFinish.
        if (ads < 5)
            ads ++;

        popitka += 1;
        restart();
        // Allows onResumeNazCvet to start the new round.
        isStart = true;
    }

    @Override
    public void onNextSlide()
    {
        // With max_vihod 2 this step is always a move, never another rotation.
        izmenNapr(2);
    }

    @Override
    public void onNextSlide(ArrayList<Integer> intArr, ArrayList<Integer> intOtvet)
    {

    }

    @Override
    public void onIndicatorNazCvet(int var) {

    }

    @Override
    public void onDialogStat() {
        dialogStat = FragmentDialogStat.newInstance(kategoriy, uprajnenie,
                uroven, energy, is_proiden, intervaly);
        dialogStat.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onResumeNazCvet()
    {
        if (isStart & !podskazka) {
            start();
            isStart = false;
        }
    }

    public void restart()
    {
        // Requests an ad if the counter reached 5 during this session and no request has been made
        // yet.
        if (ads >= 5) {
            if (!uslAds)
            {
                uslAds = true;
                AdRequest adRequest = new AdRequest.Builder().build();
                mInterstitialAd.loadAd(adRequest);
            }
        }

        // Stops both worker threads at their next check.
        isGame = false;

        timeShet = 0;
        galki = 0;
        oshibki = 0;
        is_proiden = 0;
        time_bonus = 0;

        count_hodov = 1;
        count_otvet = 1;

        tv_osh.setText("" + oshibki);
        tv_galki.setText("" + galki);

        // A fresh path array; setPole then picks a new start cell and replaces the fragment.
        hodiMuha = new int[chislo_hodov + 1][2];

        setPole();

        muha_llvstavka_napr.removeAllViews();

        LayoutInflater ltInflater = getLayoutInflater();

        // Placeholder cue tagged 0, so the first next() fades out a text view.
        item_napr = ltInflater.inflate(R.layout.view_text, muha_llvstavka_napr, false);

        TextView tv_napr = (TextView) item_napr.findViewById(R.id.view_text_tv);

        tv_napr.setText(getResources().getString(R.string.napravlenie));
        item_napr.setTag(0);

        muha_llvstavka_napr.addView(item_napr);


        tv_slid.setText(count_hodov + "/" + chislo_hodov);

        setTime();
    }

    // секундомер
    public void secundomer()
    {
        // создаем новый поток
        final int gen = ++secGen;
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                while (isGame) {
                    // слип на одну секунду
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Checked after the sleep as well, because the round may have ended or
                    // restarted meanwhile.
                    if (!isGame || gen != secGen)
                        return;

                    timeShet += 1;

                    // The clock is refreshed only while time remains. After the limit it stays at
                    // 00:00, but timeShet keeps rising, which fails the pass check.
                    if (timeKorr >= timeShet)
                        handler.sendEmptyMessage(0);
                }
            }
        });
        myThread.start();
    }

    /**
     * One-shot wait of time ms, then message 1 so next() runs on the UI thread.
     */
    public void secundomerNapr(final int time)
    {
        // создаем новый поток
        Thread myThread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                if (isGame) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // Skips the message if the round stopped during the sleep.
                    if (!isGame)
                        return;

                    handler.sendEmptyMessage(1);
                }
            }
        });
        myThread.start();
    }

    // обновление фрагмента
    public void setPole()
    {
        FragmentManager manager = getFragmentManager();

        // The grid side is 3 + var_pole for values 1 to 4, and 3 otherwise; for example, var_pole
        // 2 gives a 5x5 grid.
        count = 3;

        switch (var_pole) {
            case 1:
                count += 1;
                break;
            case 2:
                count += 2;
                break;
            case 3:
                count += 3;
                break;
            case 4:
                count += 4;
                break;
            default:
                count += 0;
                break;
        }

        // A random start cell, recorded as path row 0.
        posMuha[0] = random.nextInt(count);
        posMuha[1] = random.nextInt(count);

        hodiMuha[0] = new int [] {posMuha[0], posMuha[1]};

        fragmentMuha = FragmentMuha.newInstance(count, uroven, posMuha);

        // replace discards the previous fragment, so every round gets a new grid.
        manager.beginTransaction().replace(R.id.muha_pole,
                fragmentMuha).commit();
    }

    /**
     * Shows the remaining seconds as minutes and seconds; for example, 75 shows "01:15" and 65
     * shows "01:05".
     */
    public void setTime()
    {
        int time = timeKorr - timeShet;

        int var_min = time / 60;
        int var_sec = time - (var_min * 60);

        if (var_sec > 9)
            tv_time.setText("0" + var_min + ":" + var_sec);
        else
            tv_time.setText("0" + var_min + ":0" + var_sec);
    }

    public void start()
    {
        fragmentMuha.start();
    }
}
