/*
 * Runs a timed two-sided drawing exercise: it reads level settings from the launching intent,
 * randomises figure parameters and places one of three fragments chosen by
 * Matrica.narisFig[uroven][1]. The fragment calls back through OnNarisFigListener. A start
 * callback begins a background one-second timer whose ticks reach the UI through the handler.
 * Per-side answers fill tick counts, accuracy lists and catch intervals, and the round ends either
 * on reaching the tick target or when both sides report a stop, after which onStopFig scores it
 * and shows the end dialog. Levels 0 to 2 first step through a hint walkthrough. A session counter
 * kept in SharedPreferences decides when an interstitial ad is loaded and shown.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.FragmentDialogStat;
import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class NarisFigActivity extends Activity implements OnNarisFigListener, FragmentDialogEnd.OnDialogEndListener {

    FragmentNarisFig fragmentNarisFig;
    FragmentDialogEnd dialog;
    FragmentObvediTochki fragmentObvediTochki;
    FragmentSoberiTochki fragmentSoberiTochki;
    FragmentDialogStat dialogStat;
    /**
     * Only ads has an explicit initialiser here; the other ints start at 0 as fields by default.
     */
    int kategoriy, uprajnenie, uroven, otkrit, price, energy, proiden, popitka, ads = 0;
    boolean uslAds = false;
    final int STATUS_SEC = 0;
    int[] galki = {0, 0};
    int[] progress = {0, 0};
    int nagrada_tabl, nagrada_tabl_sec, nagrada_en, is_proiden = 0, time_bonus = 0;
    /**
     * Per-side timestamp in milliseconds, indexed by side 0 or 1, of the round start or that
     * side's last correct answer; intervals are measured from it.
     */
    Long[] corrTime = new Long[2];
    /**
     * Per-side intervals between correct answers (intervaly) and the accuracy percent of each
     * correct answer (tochn), cleared on restart.
     */
    ArrayList<Integer> intervaly1 = new ArrayList<Integer>();
    ArrayList<Integer> intervaly2 = new ArrayList<Integer>();
    ArrayList<Integer> tochn1 = new ArrayList<Integer>();
    ArrayList<Integer> tochn2 = new ArrayList<Integer>();
    Handler handler;
    TextView tv_time, tv_podskaz;
    TextView tv_galki[] = new TextView[2];
    TextView tv_tochn[] = new TextView[2];
    private static final String TAG = "myLogs";
    int time, timeKorr;
    int timeShet = 0;
    SharedPreferences sp;
    public static final String MOZG_SHTURM = "mozg_shturm";
    public static final String ADS_MEJSTR = "ads_mejstr";
    boolean isGame = false;
    /**
     * Timer generation: each secundomer call bumps it, and an older timer thread stops once it
     * sees a newer value.
     */
    volatile int secGen = 0;
    int var_pole;
    private InterstitialAd mInterstitialAd;
    /**
     * Per-side stop flags for field type 2; the round ends once both are set.
     */
    boolean[] soberiTchkStop = new boolean[]{false, false};
    Random r = new Random();
    Boolean isStart = false;
    boolean podskazka = false;
    int varPodskaz = 0, tipePodskaz = 0;

    /**
     * Averages each side's intervals with integer division, then averages the two means, so both
     * lists must be non-empty. Example: side 0 has [1000, 1500], giving 1250, and side 1 has
     * [900]; the result is (1250 + 900) / 2 = 1075.
     */
    public int getSredn() {
        int complis1 = 0;
        int complis2 = 0;
        for (int comp1 : intervaly1) {
            complis1 = complis1 + comp1;
        }
        for (int comp2 : intervaly2) {
            complis2 = complis2 + comp2;
        }
        return ((complis1 / intervaly1.size()) + (complis2 / intervaly2.size())) / 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naris_fig);
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));
        sp = getSharedPreferences(MOZG_SHTURM, Context.MODE_PRIVATE);
        // Number of finished or restarted sessions since the last ad; an ad is requested up front
        // once it reaches 5.
        if (sp.contains(ADS_MEJSTR)) ads = sp.getInt(ADS_MEJSTR, 0);
        if (ads >= 5) {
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
        nagrada_tabl = extras.getInt("nagrada_tabl");
        nagrada_tabl_sec = extras.getInt("nagrada_tabl_sec");
        nagrada_en = extras.getInt("nagrada_en");
        // Levels 0 to 2 run the hint walkthrough, and tipePodskaz picks which fragment's hint
        // views it uses; level 0 keeps type 0.
        if (uroven == 0) {
            podskazka = true;
        } else if (uroven == 1) {
            podskazka = true;
            tipePodskaz = 1;
        } else if (uroven == 2) {
            podskazka = true;
            tipePodskaz = 2;
        }
        // Converts the time extra by dividing by 1000 into the limit that timeShet counts toward,
        // one per timer tick; for example 90000 gives 90.
        timeKorr = time / 1000;
        var_pole = Matrica.narisFig[uroven][1];
        tv_time = (TextView) findViewById(R.id.narisFig_tv_time);
        tv_galki[0] = (TextView) findViewById(R.id.narisFig_tv_left_ok);
        tv_galki[1] = (TextView) findViewById(R.id.narisFig_tv_right_ok);
        tv_tochn[0] = (TextView) findViewById(R.id.narisFig_tv_left_tochn);
        tv_tochn[1] = (TextView) findViewById(R.id.narisFig_tv_right_tochn);
        setTime();
        setPole();
        isStart = true;
        // Created in onCreate, so it runs on the main thread and setTime can update the TextView;
        // the timer thread only sends STATUS_SEC messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == STATUS_SEC) {
                    setTime();
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isGame lets a running timer thread leave its loop after its current sleep.
        isGame = false;
    }


    @Override
    public void onDialogFinish() {
        // Once the counter has reached 5, shows the interstitial if it has loaded and resets the
        // counter; otherwise counts this session. commit writes the value synchronously before
        // finish. Example: stored 4 becomes 5, so the next launch requests an ad in onCreate.
        if (ads >= 5) {
            if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
            else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
            ads = 0;
        } else {
            ads++;
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ADS_MEJSTR, ads);
        editor.commit();
        finish();
    }

    @Override
    public void onDialogRestart() {
        // Counts restarts too, but stops at 5 so that restart can request the ad.
        if (ads < 5) ads++;
        // Attempt counter, passed to the end dialog.
        popitka++;
        restart();
        // Lets the next onResumeNazCvet start the new round.
        isStart = true;
    }

    @Override
    public void onDialogStat() {
        dialogStat = FragmentDialogStat.newInstance(kategoriy, uprajnenie, uroven, energy, is_proiden, intervaly1, intervaly2);
        dialogStat.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onOtvetNazCvet(int procent, int menya, boolean kor) {
        if (kor) {
            galki[menya]++;
            tv_galki[menya].setText(galki[menya] + "");
            if (menya == 0) {
                tochn1.add(procent);
                intervaly1.add((int) (System.currentTimeMillis() - corrTime[0]));
            } else {
                tochn2.add(procent);
                intervaly2.add((int) (System.currentTimeMillis() - corrTime[1]));
            }
            corrTime[menya] = System.currentTimeMillis();
        }
        tv_tochn[menya].setText(procent + "%");
        progress[menya] = procent;
        // For fields 0 and 1 the round ends when both sides hold exactly the level's target tick
        // count (column 3), so it fires when the second side reaches it.
        if ((var_pole == 0 | var_pole == 1)) {
            if ((galki[0] == Matrica.narisFig[uroven][3]) & (galki[1] == Matrica.narisFig[uroven][3])) {
                onStopFig();
            }
        }
    }

    @Override
    public void onResumeNazCvet() {
        // A round start is pending. With hints still due, the walkthrough runs and calls start at
        // its end; otherwise the fragment starts now and the pending flag is cleared.
        if (isStart) {
            if (podskazka) {
                podskazka();
            } else {
                start();
                isStart = false;
            }
        }
    }

    @Override
    public void onStartNazCvet() {
        // isGame guards against a second start in the same round, which would reset the timestamps
        // and launch another timer.
        if (!isGame) {
            corrTime[0] = System.currentTimeMillis();
            corrTime[1] = System.currentTimeMillis();
            isGame = true;
            secundomer();
        }
    }

    @Override
    public void onStop(int menya) {
        // Used by field type 2; each side reports once, and the second report scores the round.
        soberiTchkStop[menya] = true;
        if (soberiTchkStop[0] & soberiTchkStop[1]) {
            onStopFig();
        }
    }

    public void onStopFig() {
        isGame = false;
        int procent = 0;
        // The round passes on time if the elapsed seconds stay within the limit, with the unused
        // seconds as bonus. Example: limit 60 and 45 elapsed gives time_bonus 15.
        if (timeKorr >= timeShet) {
            is_proiden = 1;
            time_bonus = timeKorr - timeShet;
        }
        int t[] = {0, 0};
        // Sums every accuracy of each side: the first loop covers the length both lists share, and
        // the second adds the extra entries of the longer list (bol). Example: tochn1 [80, 90, 70]
        // and tochn2 [60, 100] give min 2, bol 0, t = {240, 160}, then averages 80 and 80.
        int raznica = tochn1.size() - tochn2.size();
        int raznica2 = Math.abs(raznica);
        int min = 0;
        if (tochn1.size() >= tochn2.size()) {
            min = tochn2.size();
        } else min = tochn1.size();
        int bol = 0;
        if (tochn1.size() >= tochn2.size()) {
            bol = 0;
        } else bol = 1;
        for (int i = 0; i < min; i++) {
            t[0] = t[0] + tochn1.get(i);
            t[1] = t[1] + tochn2.get(i);
        }
        int bol2 = min + raznica2;
        for (int i = min; i < bol2; i++) {
            if (bol == 0) {
                procent = tochn1.get(i);
                t[bol] = t[bol] + procent;
            } else {
                procent = tochn2.get(i);
                t[bol] = t[bol] + procent;
            }
        }
        // Field 2 scores the last accuracy each side reported, caught or not. Fields 0 and 1 end
        // only when each side has its ticks, so each has recorded accuracies to average.
        if (var_pole == 2) {
            t[0] = progress[0];
            t[1] = progress[1];
        } else {
            t[0] = t[0] / tochn1.size();
            t[1] = t[1] / tochn2.size();
        }
        // Overall accuracy is the mean of the two sides; below the level threshold (column 2) the
        // round fails even if it finished in time.
        procent = (t[0] + t[1]) / 2;
        if (procent < Matrica.narisFig[uroven][2]) is_proiden = 0;
        boolean mozhetSred = true;
        if (var_pole == 2) mozhetSred = false;
        // Field type 2 reports no average reaction time, so -1 is passed and mozhetSred tells the
        // dialog to skip it.
        int reaktionTime = -1;
        if (mozhetSred) reaktionTime = getSredn();
        dialog = FragmentDialogEnd.newInstance(kategoriy, uprajnenie, uroven, energy,
                Matrica.narisFig[uroven][3], procent, timeShet, nagrada_tabl, nagrada_tabl_sec,
                nagrada_en, is_proiden, time_bonus, mozhetSred, reaktionTime, popitka);
        dialog.show(getFragmentManager(), "dialog");
    }

    public void podskazka() {
        // Each branch disables drawing on the active fragment, shows its hint overlay, hides its
        // second frame and routes taps on the overlay and the inner layout to listener. The
        // fragment's view must already exist; this is reached through onResumeNazCvet, which the
        // fragment calls. Branch 0 leaves the hint text as it is.
        if (tipePodskaz == 0) {
            fragmentNarisFig.setUslClick(false);
            RelativeLayout rl = (RelativeLayout) fragmentNarisFig.getView().findViewById(R.id.act_naris_rl_podskaz);
            rl.setVisibility(View.VISIBLE);
            rl.setOnClickListener(listener);
            fragmentNarisFig.getView().findViewById(R.id.narisFig_fr2).setVisibility(View.INVISIBLE);
            fragmentNarisFig.getView().findViewById(R.id.act_naris_ll_podskaz).setOnClickListener(listener);
            tv_podskaz = (TextView) fragmentNarisFig.getView().findViewById(R.id.act_naris_tv_podskaz);
        } else if (tipePodskaz == 1) {
            fragmentObvediTochki.setUslClick(false);
            RelativeLayout rl = (RelativeLayout) fragmentObvediTochki.getView().findViewById(R.id.act_naris_rl_podskaz);
            rl.setVisibility(View.VISIBLE);
            rl.setOnClickListener(listener);
            fragmentObvediTochki.getView().findViewById(R.id.narisFig_fr2).setVisibility(View.INVISIBLE);
            fragmentObvediTochki.getView().findViewById(R.id.act_naris_ll_podskaz).setOnClickListener(listener);
            tv_podskaz = (TextView) fragmentObvediTochki.getView().findViewById(R.id.act_naris_tv_podskaz);
            tv_podskaz.setText(getResources().getString(R.string.podskaz35));
        } else if (tipePodskaz == 2) {
            fragmentSoberiTochki.setUslClick(false);
            RelativeLayout rl = (RelativeLayout) fragmentSoberiTochki.getView().findViewById(R.id.act_naris_rl_podskaz);
            rl.setVisibility(View.VISIBLE);
            rl.setOnClickListener(listener);
            fragmentSoberiTochki.getView().findViewById(R.id.narisFig_fr2).setVisibility(View.INVISIBLE);
            fragmentSoberiTochki.getView().findViewById(R.id.act_naris_ll_podskaz).setOnClickListener(listener);
            tv_podskaz = (TextView) fragmentSoberiTochki.getView().findViewById(R.id.act_naris_tv_podskaz);
            tv_podskaz.setText(getResources().getString(R.string.podskaz35));
        }
    }

    public void restart() {
        // Requests the ad only once per activity, guarded by uslAds, after the counter reaches 5.
        if ((ads >= 5) && (!uslAds)) {
            uslAds=true;
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
        // A freshly randomised fragment replaces the old one before the per-round state is reset.
        // podskazka stays false after the walkthrough, so the new round starts directly once the
        // fragment resumes.
        setPole();
        // With isGame false the old timer thread stops, and the secGen check also stops it if the
        // next round starts within a second.
        isGame = false;
        timeShet = 0;
        galki[0] = 0;
        galki[1] = 0;
        progress[0] = 0;
        progress[1] = 0;
        tochn1.clear();
        tochn2.clear();
        intervaly1.clear();
        intervaly2.clear();
        soberiTchkStop[0] = false;
        soberiTchkStop[1] = false;
        is_proiden = 0;
        time_bonus = 0;
        tv_galki[0].setText(galki[0] + "");
        tv_galki[1].setText(galki[1] + "");
        tv_tochn[0].setText(progress[0] + "%");
        tv_tochn[1].setText(progress[1] + "%");
        setTime();
    }


    /**
     * varPodskaz counts hint steps. Each tap changes the fragment's display flags (trajectory,
     * direction, pointer, platform) and redraws it with obn. Type 1 ends on its third tap; types 0
     * and 2 end on their fourth.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (varPodskaz == 0) {
                tv_podskaz.setText(getResources().getString(R.string.podskaz36));
                findViewById(R.id.narisFig_param).setVisibility(View.INVISIBLE);
                // First step, shared by all types: the parameter panel is hidden and trajectory
                // drawing is switched off.
                varPodskaz++;
                if (tipePodskaz == 0) {
                    fragmentNarisFig.setUslTraekt(false);
                    fragmentNarisFig.setUslNapr(false);
                    fragmentNarisFig.obn();
                } else if (tipePodskaz == 1) {
                    fragmentObvediTochki.setUslTraekt(false);
                    fragmentObvediTochki.obn();
                } else if (tipePodskaz == 2) {
                    fragmentSoberiTochki.setUslTraekt(false);
                    fragmentSoberiTochki.setUslPlatf(false);
                    fragmentSoberiTochki.obn();
                }
            } else if (varPodskaz == 1) {
                if (tipePodskaz == 0) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz37));
                    fragmentNarisFig.setUslTraekt(true);
                    fragmentNarisFig.setUslUkazat(false);
                    fragmentNarisFig.obn();
                    varPodskaz++;
                } else if (tipePodskaz == 1) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz39));
                    fragmentObvediTochki.setUslTraekt(true);
                    fragmentObvediTochki.setUslUkazat(false);
                    fragmentObvediTochki.obn();
                    varPodskaz++;
                } else if (tipePodskaz == 2) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz40));
                    fragmentSoberiTochki.setUslTraekt(true);
                    fragmentSoberiTochki.setUslUkazat(false);
                    fragmentSoberiTochki.obn();
                    varPodskaz++;
                }
            } else if (varPodskaz == 2) {
                if (tipePodskaz == 0) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz38));
                    fragmentNarisFig.setUslTraekt(false);
                    fragmentNarisFig.setUslNapr(true);
                    fragmentNarisFig.obn();
                    varPodskaz++;
                } else if (tipePodskaz == 1) {
                    // Ending the walkthrough: hides the overlay, restores the panel and frame,
                    // re-enables clicks, starts the fragment and clears isStart and podskazka so
                    // later resumes do not replay the hints.
                    varPodskaz++;
                    ((RelativeLayout) fragmentObvediTochki.getView().findViewById(R.id.act_naris_rl_podskaz)).setVisibility(View.INVISIBLE);
                    findViewById(R.id.narisFig_param).setVisibility(View.VISIBLE);
                    fragmentObvediTochki.getView().findViewById(R.id.narisFig_fr2).setVisibility(View.VISIBLE);
                    fragmentObvediTochki.setUslUkazat(true);
                    fragmentObvediTochki.setUslClick(true);
                    fragmentObvediTochki.obn();
                    start();
                    isStart = false;
                    podskazka = false;
                } else if (tipePodskaz == 2) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz41));
                    fragmentSoberiTochki.setUslTraekt(false);
                    fragmentSoberiTochki.setUslPlatf(true);
                    fragmentSoberiTochki.obn();
                    varPodskaz++;
                }
            } else if (varPodskaz == 3) {
                if (tipePodskaz == 0) {
                    varPodskaz++;
                    ((RelativeLayout) fragmentNarisFig.getView().findViewById(R.id.act_naris_rl_podskaz)).setVisibility(View.INVISIBLE);
                    findViewById(R.id.narisFig_param).setVisibility(View.VISIBLE);
                    fragmentNarisFig.getView().findViewById(R.id.narisFig_fr2).setVisibility(View.VISIBLE);
                    fragmentNarisFig.setUslTraekt(true);
                    fragmentNarisFig.setUslUkazat(true);
                    fragmentNarisFig.setUslClick(true);
                    fragmentNarisFig.obn();
                    start();
                    isStart = false;
                    podskazka = false;
                } else if (tipePodskaz == 2) {
                    varPodskaz++;
                    ((RelativeLayout) fragmentSoberiTochki.getView().findViewById(R.id.act_naris_rl_podskaz)).setVisibility(View.INVISIBLE);
                    findViewById(R.id.narisFig_param).setVisibility(View.VISIBLE);
                    fragmentSoberiTochki.getView().findViewById(R.id.narisFig_fr2).setVisibility(View.VISIBLE);
                    fragmentSoberiTochki.setUslTraekt2(true);
                    fragmentSoberiTochki.setUslUkazat(true);
                    fragmentSoberiTochki.setUslClick(true);
                    fragmentSoberiTochki.obn();
                    start();
                    isStart = false;
                    podskazka = false;
                }
            }
        }
    };


    public void secundomer() {
        // The thread captures its own generation. After each one-second sleep it stops if the
        // round ended or a newer timer began, so only one timer counts at a time.
        final int gen = ++secGen;
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isGame) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isGame || gen != secGen) break;
                    else {
                        // timeShet keeps counting past the limit so onStopFig can fail the round,
                        // but the display is updated only while time remains, which keeps the
                        // countdown from going negative. An interruption is printed and the loop
                        // goes on.
                        timeShet++;
                        if (timeKorr >= timeShet) {
                            handler.sendEmptyMessage(STATUS_SEC);
                        }
                    }
                }
                return;
            }
        });
        t.start();
    }

    public void setPole() {
        FragmentManager fm = getFragmentManager();
        // Column 0 of the level row picks how figure parameters are drawn. navr is 0 or 1 per
        // side, ugol is an angle of 0 to 359, and slozn_a is 0 to 4 (lower range) or 5 to 8 (upper
        // range).
        int varFig = Matrica.narisFig[uroven][0];
        int navr[] = {0, 0};
        int ugol[] = {0, 0};
        int slozn_a[] = {0, 0};
        int dlin = r.nextInt(2);
        switch (varFig) {
            case 0:
                // Same lower-range figure on both sides with opposite navr values and zero angles.
                navr[0] = r.nextInt(2);
                navr[1] = navr[0] == 0 ? 1 : 0;
                slozn_a[0] = r.nextInt(5);
                slozn_a[1] = slozn_a[0];
                break;
            case 1:
                navr[0] = r.nextInt(2);
                navr[1] = r.nextInt(2);
                ugol[0] = r.nextInt(360);
                ugol[1] = r.nextInt(360);
                slozn_a[0] = r.nextInt(5);
                slozn_a[1] = r.nextInt(5);
                break;
            case 2:
                // Both sides share one upper-range figure.
                navr[0] = r.nextInt(2);
                navr[1] = r.nextInt(2);
                slozn_a[0] = r.nextInt(4) + 5;
                slozn_a[1] = slozn_a[0];
                break;
            case 3:
                navr[0] = r.nextInt(2);
                navr[1] = r.nextInt(2);
                ugol[0] = r.nextInt(360);
                ugol[1] = r.nextInt(360);
                // one side gets a figure from the upper range, the other from the lower one
                slozn_a[0] = dlin == 0 ? r.nextInt(4) + 5 : r.nextInt(5);
                slozn_a[1] = dlin == 1 ? r.nextInt(4) + 5 : r.nextInt(5);
                break;
            case 4:
                navr[0] = r.nextInt(2);
                navr[1] = r.nextInt(2);
                ugol[0] = r.nextInt(360);
                ugol[1] = r.nextInt(360);
                // dlin picks the side that gets the upper range. Example: dlin 1 gives side 0 a
                // value of 0 to 4 and side 1 a value of 5 to 8.
                slozn_a[0] = dlin == 0 ? r.nextInt(4) + 5 : r.nextInt(5);
                slozn_a[1] = dlin == 1 ? r.nextInt(4) + 5 : r.nextInt(5);
                break;
            case 5:
                navr[0] = r.nextInt(2);
                navr[1] = r.nextInt(2);
                ugol[0] = r.nextInt(360);
                ugol[1] = r.nextInt(360);
                // Both sides draw independently from the upper range.
                slozn_a[0] = r.nextInt(4) + 5;
                slozn_a[1] = r.nextInt(4) + 5;
                break;
        }
        // Column 1 picks the fragment, replacing whatever occupies the frame. Only
        // FragmentNarisFig receives the random arrays; the other two receive varFig together with
        // the tick target (column 3) and the threshold (column 2).
        switch (var_pole) {
            case 0:
                fragmentNarisFig = FragmentNarisFig.newInstance(ugol, navr, slozn_a, Matrica.narisFig[uroven][2], uroven);
                fm.beginTransaction().replace(R.id.narisFig_fr, fragmentNarisFig).commit();
                break;
            case 1:
                fragmentObvediTochki = FragmentObvediTochki.newInstance(varFig, Matrica.narisFig[uroven][3], Matrica.narisFig[uroven][2], uroven);
                fm.beginTransaction().replace(R.id.narisFig_fr, fragmentObvediTochki).commit();
                break;
            case 2:
                fragmentSoberiTochki = FragmentSoberiTochki.newInstance(varFig, time, Matrica.narisFig[uroven][3], Matrica.narisFig[uroven][2], uroven);
                fm.beginTransaction().replace(R.id.narisFig_fr, fragmentSoberiTochki).commit();
                break;
        }
    }

    public void setTime() {
        // Shows the remaining seconds as minutes and seconds, padding seconds under 10. Example:
        // 75 left gives "01:15", and 65 gives "01:05".
        int t = timeKorr - timeShet;
        int minut = t / 60;
        int sec = t - (minut * 60);
        if (sec > 9) {
            tv_time.setText("0" + minut + ":" + sec);
        } else tv_time.setText("0" + minut + ":0" + sec);
    }

    public void start() {
        // Starts the fragment that setPole created for the current field type, so setPole must run
        // first.
        switch (var_pole) {
            case 0:
                fragmentNarisFig.start();
                break;
            case 1:
                fragmentObvediTochki.start();
                break;
            case 2:
                fragmentSoberiTochki.start();
                break;
        }
    }
}
