/*
 * Runs one timed level of a matching exercise in which a field fragment reports answers and the
 * activity keeps score, time and the level's hint tutorial. onCreate reads the level settings from
 * the intent extras, looks up the move count and field variant in Matrica.naidiSovpad, puts one of
 * three field fragments into nazCvet_fr_pole and shows the full time limit. The fragment then
 * drives play through OnNazCvetListener: onResumeNazCvet either shows a tap-through hint overlay
 * or starts the field, onStartNazCvet starts a one-second background counter that updates the
 * clock through a Handler, onOtvetNazCvet tallies answers, and onStopNazCvet decides pass or fail
 * and opens FragmentDialogEnd. That dialog's callbacks finish the activity, restart the level or
 * show statistics. A counter stored in SharedPreferences decides when an interstitial ad is loaded
 * and shown.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.FragmentDialogEnd;
import com.selbedor.vnimanie_2.FragmentDialogStat;
import com.selbedor.vnimanie_2.Matrica;
import com.selbedor.vnimanie_2.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Serves two callback roles: the field fragment reports game events through OnNazCvetListener, and
 * FragmentDialogEnd reports the player's choice through OnDialogEndListener.
 */
public class NaidiSovpadeniyActivity extends Activity implements OnNazCvetListener, FragmentDialogEnd.OnDialogEndListener {

    TextView tv_time, tv_slid, tv_podskaz;
    ImageView iv;
    /**
     * The only message code the timer thread sends; handleMessage ignores any other value.
     */
    final int STATUS_SEC = 0;
    FragmentNaiSovDuble fragmentNaiSovDuble;
    FragmentNaiSovStroka fragmentNaiSovStroka;
    FragmentNaiSovSpis fragmentNaiSovSpis;
    Handler handler;
    /**
     * uroven indexes the Matrica tables; timeKorr is the limit in whole seconds and timeShet the
     * elapsed seconds; galki and oshibki count right and wrong answers; count_hodov is a 1-based
     * move number capped at chislo_hodov; count_slid and kolvo_slid feed the label when var_pole
     * is 1. restart() resets every score and counter field here except the level settings.
     */
    int uroven, time, timeKorr, var_pole, kolvo_slid, galki = 0, oshibki = 0, is_proiden = 0, time_bonus = 0, timeShet = 0, count_hodov = 1, count_slid = 1, chislo_hodov;
    FragmentDialogEnd dialog;
    /**
     * isGame gates the timer loop, which stops counting within one sleep after it turns false.
     */
    boolean isClicked = false, isGame = false;
    /**
     * Volatile so that a running timer thread sees when a newer thread replaces it and leaves its
     * loop; this keeps at most one thread adding to timeShet.
     */
    volatile Thread sekThread;
    SharedPreferences sp;
    /**
     * Persisted count of finished or restarted games; once it reaches 5 an interstitial is loaded,
     * and the next finish shows it and sets the count back to 0.
     */
    int ads = 0;
    private InterstitialAd mInterstitialAd;
    /**
     * Set once a load request has been made, so restart() doesn't request the ad a second time.
     */
    boolean uslAds = false;
    /**
     * Per-answer values handed over by the fragment when a game stops; averaged by getSredn() and
     * passed to the statistics dialog.
     */
    ArrayList<Integer> intervaly;
    FragmentDialogStat dialogStat;
    /**
     * Copied from the intent extras and passed on to the dialogs; popitka goes up by one on every
     * restart.
     */
    int kategoriy, uprajnenie, otkrit, proiden, popitka, price, energy, nagrada_tabl, nagrada_tabl_sec, nagrada_en;
    public static final String MOZG_SHTURM = "mozg_shturm";
    public static final String ADS_MEJSTR = "ads_mejstr";
    /**
     * True while the field still waits to be started; onResumeNazCvet acts only then, so a resume
     * during a running game doesn't start it again.
     */
    Boolean isStart = false;
    /**
     * podskazka says whether a hint overlay comes before play, tipePodskaz (0 to 5) picks its
     * script, and varPodskaz is the current step of that script, advanced by taps.
     */
    boolean podskazka = false;
    int varPodskaz = 0, tipePodskaz = 0;

    private static final String TAG = "myLogs";

    /**
     * Steps run in this order: ad setup, extras, hint choice, table lookup, views, field fragment,
     * clock Handler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nazovi_cvet);

        // The ad is loaded only if the stored counter had already reached 5 when the activity
        // opened; uslAds stops restart() from loading it again.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));
        sp = getSharedPreferences(MOZG_SHTURM, Activity.MODE_PRIVATE);
        if (sp.contains(ADS_MEJSTR)) {
            ads = sp.getInt(ADS_MEJSTR, 0);
        }
        if (ads >= 5) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            uslAds = true;
        }

        // Assumes the intent carries extras; Bundle.getInt returns 0 for any key that is absent.
        Bundle bundle = getIntent().getExtras();
        kategoriy = bundle.getInt("kategoriy");
        uprajnenie = bundle.getInt("uprajnenie");
        uroven = bundle.getInt("uroven");
        otkrit = bundle.getInt("otkrit");
        proiden = bundle.getInt("proiden");
        popitka = bundle.getInt("popitka");
        price = bundle.getInt("price");
        energy = bundle.getInt("energy");
        time = bundle.getInt("time");
        nagrada_tabl = bundle.getInt("nagrada_tabl");
        nagrada_tabl_sec = bundle.getInt("nagrada_tabl_sec");
        nagrada_en = bundle.getInt("nagrada_en");

        // Only levels 0, 1, 2, 32, 46 and 60 to 62 get a hint; level 0 keeps the default
        // tipePodskaz of 0, and every other level starts without a hint.
        if (uroven == 0) {
            podskazka = true;
        } else if (uroven == 1) {
            podskazka = true;
            tipePodskaz = 1;
        } else if (uroven == 2) {
            podskazka = true;
            tipePodskaz = 2;
        } else if (uroven == 46) {
            podskazka = true;
            tipePodskaz = 3;
        } else if (uroven == 60 | uroven == 61 | uroven == 62) {
            podskazka = true;
            tipePodskaz = 4;
        } else if (uroven == 32) {
            podskazka = true;
            tipePodskaz = 5;
        }

        // Integer division by 1000 gives whole seconds, for example 90500 becomes 90.
        timeKorr = time / 1000;
        // Column 2 of the level row holds the number of moves and column 1 the field variant that
        // setPole() and start() switch on (0, 1 or 2).
        chislo_hodov = Matrica.naidiSovpad[uroven][2];
        var_pole = Matrica.naidiSovpad[uroven][1];

        iv = (ImageView) findViewById(R.id.nazCvet_iv_ind);
        tv_slid = (TextView) findViewById(R.id.nazCvet_tv_kolvo);
        // Set once here, then overwritten below after setPole() has filled in kolvo_slid, because
        // variant 1 counts slides instead of moves.
        tv_slid.setText(count_hodov + "/" + chislo_hodov);
        tv_time = (TextView) findViewById(R.id.nazCvet_tv_time);
        // timeShet is still 0, so the clock shows the whole limit.
        setTime();
        setPole();
        if (var_pole != 1) {
            tv_slid.setText(count_hodov + "/" + chislo_hodov);

        } else {
            tv_slid.setText(count_slid + "/" + kolvo_slid);
        }

        // Created on the main thread, so handleMessage runs there and setTime() can change views
        // while the timer thread only sends messages.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == STATUS_SEC) {
                    setTime();
                }
            }
        };
        isStart = true;
    }

    @Override
    protected void onDestroy() {
        // Turning isGame off makes a running timer thread leave its loop after its current sleep.
        super.onDestroy();
        isGame = false;
    }

    @Override
    public void onStartNazCvet() {
        isGame = true;
        secundomer();
    }

    @Override
    public void onStopNazCvet(ArrayList<Integer> arrayListIntervaly) {
        isGame = false;
        intervaly = arrayListIntervaly;
        boolean isOk = false;
        if (oshibki == 0) {
            isOk = true;
        }
        if (timeKorr >= timeShet & isOk) {
            is_proiden = 1;
            time_bonus = timeKorr - timeShet;
        }

        dialog = FragmentDialogEnd.newInstance(kategoriy, uprajnenie, uroven, energy, galki, oshibki, timeShet, nagrada_tabl, nagrada_tabl_sec, nagrada_en, is_proiden, time_bonus, true,getSredn(), popitka);
        dialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Integer mean of intervaly, with the remainder dropped: [700, 800, 950] sums to 2450, and
     * 2450 / 3 gives 816. intervaly must already be set by onStopNazCvet and hold at least one
     * value.
     */
    public int getSredn() {
        int summa = 0;
        for (int x : intervaly)
        {
            summa+=x;
        }
        return summa/intervaly.size();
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
        if (ads < 5) {
            ads++;
        }
        popitka = popitka + 1;
        restart();

        isStart = true;
    }

    @Override
    public void onDialogStat() {
        dialogStat = FragmentDialogStat.newInstance(kategoriy, uprajnenie, uroven, energy, is_proiden, intervaly);
        dialogStat.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onIndicatorNazCvet(int indicNumber) {
        switch (indicNumber) {
            case 0:
                iv.setImageResource(R.drawable.indtext);
                break;
            case 1:
                iv.setImageResource(R.drawable.indtextcol);
                break;
            case 2:
                iv.setImageResource(R.drawable.indcolor);
                break;
        }
    }

    @Override
    public void onOtvetNazCvet(boolean b) {
        if (b) {
            galki++;
        } else {
            oshibki++;
        }
        if (count_hodov < chislo_hodov) {
            count_hodov++;
            if (var_pole != 1) {
                tv_slid.setText(count_hodov + "/" + chislo_hodov);
            }
        }
    }

    @Override
    public void onResumeNazCvet() {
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
    public void onNextSlide() {
        count_slid++;
        tv_slid.setText(count_slid + "/" + kolvo_slid);
    }

    @Override
    public void onNextSlide(ArrayList<Integer> ints1, ArrayList<Integer> ints2) {

    }

    /**
     * Shows the hint overlay with the box pinned to the bottom, then reveals the labels for the
     * chosen script in the field fragment. Both the overlay and its inner box get the click
     * listener, so a tap on either one moves to the next step. Scripts 0, 1/3 and 2/5 use the
     * Duble, Spis and Stroka fragment's view, dereferenced directly, so that fragment must exist
     * with its view already built.
     */
    public void podskazka() {
        RelativeLayout rl_podskaz = (RelativeLayout) findViewById(R.id.activity_nazovi_rl_podskaz);
        rl_podskaz.setVisibility(View.VISIBLE);
        rl_podskaz.setOnClickListener(listener);
        LinearLayout ll_podskaz = (LinearLayout) findViewById(R.id.activity_nazovi_ll_podskaz);
        ll_podskaz.setOnClickListener(listener);
        tv_podskaz = (TextView) findViewById(R.id.activity_nazovi_tv_podskaz);
        LinearLayout ll = (LinearLayout) findViewById(R.id.activity_nazovi_ll_podskaz);
        RelativeLayout.LayoutParams params_l = (RelativeLayout.LayoutParams) ll.getLayoutParams();
        // Passing 0 as the subject removes the CENTER_VERTICAL rule that later steps may have set,
        // so the two rules don't conflict.
        params_l.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        params_l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        ll.setLayoutParams(params_l);

        if (tipePodskaz == 0) {
            tv_podskaz.setText(getResources().getString(R.string.podskaz15));
            fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_tv1).setVisibility(View.VISIBLE);
            fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_tv2).setVisibility(View.VISIBLE);
        } else if (tipePodskaz == 1) {
            tv_podskaz.setText(getResources().getString(R.string.podskaz16));
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv11).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv12).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv21).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv22).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv31).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv32).setVisibility(View.VISIBLE);
        } else if (tipePodskaz == 2) {
            tv_podskaz.setText(getResources().getString(R.string.podskaz16));
            fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_tv).setVisibility(View.VISIBLE);
            fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_indtv1).setVisibility(View.VISIBLE);
        } else if (tipePodskaz == 3) {
            tv_podskaz.setText(getResources().getString(R.string.podskaz25));
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv11).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv12).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv21).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv22).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv31).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv32).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv41).setVisibility(View.VISIBLE);
            fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv42).setVisibility(View.VISIBLE);
        } else if (tipePodskaz == 4) {
            tv_podskaz.setText(getResources().getString(R.string.podskaz14));
            tv_slid.setVisibility(View.INVISIBLE);
            iv.setVisibility(View.INVISIBLE);
            findViewById(R.id.nazCvet_ll_time).setVisibility(View.INVISIBLE);
            findViewById(R.id.nazCvet_fr_klav).setVisibility(View.INVISIBLE);
            findViewById(R.id.nazCvet_fr_pole).setVisibility(View.INVISIBLE);
            LinearLayout lv_vstavka = (LinearLayout) findViewById(R.id.activity_nazovi_ll_vstavka);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without attaching so the row gets layout params from a parent, then added
            // to lv_vstavka explicitly.
            View v1 = inflater.inflate(R.layout.item_perehod, lv_vstavka, false);
            ((ImageView) v1.findViewById(R.id.item_pereh_iv)).setImageResource(R.drawable.indtextcol);
            ((TextView) v1.findViewById(R.id.item_pereh_tv)).setText(" - " + getResources().getString(R.string.cvet_text));
            lv_vstavka.addView(v1);
            View v2 = inflater.inflate(R.layout.item_perehod, ll_podskaz, false);
            ((ImageView) v2.findViewById(R.id.item_pereh_iv)).setImageResource(R.drawable.indtext);
            ((TextView) v2.findViewById(R.id.item_pereh_tv)).setText(" - " + getResources().getString(R.string.nazv_cvet));
            lv_vstavka.addView(v2);
            View v3 = inflater.inflate(R.layout.item_perehod, ll_podskaz, false);
            ((ImageView) v3.findViewById(R.id.item_pereh_iv)).setImageResource(R.drawable.indcolor);
            ((TextView) v3.findViewById(R.id.item_pereh_tv)).setText(" - " + getResources().getString(R.string.cvet_fon));
            lv_vstavka.addView(v3);
        } else if (tipePodskaz == 5) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ll_podskaz.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            ll_podskaz.setLayoutParams(params);
            tv_podskaz.setText(getResources().getString(R.string.podskaz24));
            tv_slid.setVisibility(View.INVISIBLE);
            findViewById(R.id.nazCvet_ll_time).setVisibility(View.INVISIBLE);
            iv.setVisibility(View.INVISIBLE);
            fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_indtv1).setVisibility(View.VISIBLE);
            fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_indtv2).setVisibility(View.VISIBLE);
        }
    }


    /**
     * A step machine driven by taps. Scripts 3, 4 and 5 end on the first tap. Scripts 0, 1 and 2
     * move varPodskaz through 0 to 4 and start play on the fifth tap. Each tap runs the branch for
     * the current varPodskaz and tipePodskaz.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            boolean dalee = false;

            if (varPodskaz == 0) {
                if (tipePodskaz == 0) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz2));
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_ind1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_ind2).setVisibility(View.INVISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_rl1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_rl2).setVisibility(View.INVISIBLE);
                    dalee = true;
                } else if (tipePodskaz == 1) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz19));
                    dalee = true;
                } else if (tipePodskaz == 2) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz22));
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_ind1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_indtv1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_rl1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_rl2).setVisibility(View.INVISIBLE);
                    dalee = true;
                } else if (tipePodskaz == 3) {
                    ((RelativeLayout) findViewById(R.id.activity_nazovi_rl_podskaz)).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv11).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv12).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv21).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv22).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv31).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv32).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv41).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv42).setVisibility(View.INVISIBLE);
                    start();
                    isStart = false;
                    podskazka = false;
                } else if (tipePodskaz == 4) {
                    ((RelativeLayout) findViewById(R.id.activity_nazovi_rl_podskaz)).setVisibility(View.INVISIBLE);
                    // The indicator comes back only on level 62; on the other script 4 levels it
                    // stays hidden.
                    if (uroven == 62) {
                        iv.setVisibility(View.VISIBLE);
                    }
                    tv_slid.setVisibility(View.VISIBLE);
                    findViewById(R.id.nazCvet_ll_time).setVisibility(View.VISIBLE);
                    findViewById(R.id.nazCvet_fr_pole).setVisibility(View.VISIBLE);
                    findViewById(R.id.nazCvet_fr_klav).setVisibility(View.VISIBLE);
                    start();
                    isStart = false;
                    podskazka = false;
                } else if (tipePodskaz == 5) {
                    ((RelativeLayout) findViewById(R.id.activity_nazovi_rl_podskaz)).setVisibility(View.INVISIBLE);
                    tv_slid.setVisibility(View.VISIBLE);
                    findViewById(R.id.nazCvet_ll_time).setVisibility(View.VISIBLE);
                    iv.setVisibility(View.VISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_indtv1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_indtv2).setVisibility(View.INVISIBLE);
                    start();
                    isStart = false;
                    podskazka = false;
                } else {
                    dalee = true;
                }

                // While the multi-step scripts run, the move label, clock and keyboard stay
                // hidden; step 4 brings them back.
                if (dalee) {
                    varPodskaz++;
                    tv_slid.setVisibility(View.INVISIBLE);
                    findViewById(R.id.nazCvet_ll_time).setVisibility(View.INVISIBLE);
                    findViewById(R.id.nazCvet_fr_klav).setVisibility(View.INVISIBLE);
                }
            } else if (varPodskaz == 1) {
                if (tipePodskaz == 0) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz17));
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_ind1).setVisibility(View.VISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_ind2).setVisibility(View.VISIBLE);

                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_tv1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_tv2).setVisibility(View.INVISIBLE);

                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_tv1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_tv2).setVisibility(View.INVISIBLE);

                    varPodskaz++;
                } else if (tipePodskaz == 1) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz20));
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_llind).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv11).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv12).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv21).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv22).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv31).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv32).setVisibility(View.INVISIBLE);
                    varPodskaz++;
                } else if (tipePodskaz == 2) {
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_nazovi_ll_podskaz);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    linearLayout.setLayoutParams(params);
                    tv_podskaz.setText(getResources().getString(R.string.podskaz23));
                    iv.setVisibility(View.INVISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_ind1).setVisibility(View.VISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_indtv1).setVisibility(View.VISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_tv).setVisibility(View.INVISIBLE);
                    varPodskaz++;
                }
            } else if (varPodskaz == 2) {
                if (tipePodskaz == 0) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz14));
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_ind1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_ind2).setVisibility(View.INVISIBLE);

                    // Script 0's legend rows stay until its step 3 clears ll_vstavka.
                    LinearLayout lv_vstavka = (LinearLayout) findViewById(R.id.activity_nazovi_ll_vstavka);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v1 = inflater.inflate(R.layout.item_perehod, lv_vstavka, false);
                    ((ImageView) v1.findViewById(R.id.item_pereh_iv)).setImageResource(R.drawable.indtextcol);
                    ((TextView) v1.findViewById(R.id.item_pereh_tv)).setText(" - " + getResources().getString(R.string.cvet_text));
                    lv_vstavka.addView(v1);
                    View v2 = inflater.inflate(R.layout.item_perehod, lv_vstavka, false);
                    ((ImageView) v2.findViewById(R.id.item_pereh_iv)).setImageResource(R.drawable.indtext);
                    ((TextView) v2.findViewById(R.id.item_pereh_tv)).setText(" - " + getResources().getString(R.string.nazv_cvet));
                    lv_vstavka.addView(v2);
                } else if (tipePodskaz == 1) {
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_nazovi_ll_podskaz);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    linearLayout.setLayoutParams(params);
                    tv_podskaz.setText(getResources().getString(R.string.podskaz21));
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv11).setVisibility(View.VISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv12).setVisibility(View.VISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv21).setVisibility(View.VISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv22).setVisibility(View.VISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv31).setVisibility(View.VISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv32).setVisibility(View.VISIBLE);
                } else if (tipePodskaz == 2) {
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_nazovi_ll_podskaz);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    linearLayout.setLayoutParams(params);
                    tv_podskaz.setText(getResources().getString(R.string.podskaz14));
                    findViewById(R.id.nazCvet_fr_pole).setVisibility(View.INVISIBLE);
                    LinearLayout lv_vstavka = (LinearLayout) findViewById(R.id.activity_nazovi_ll_vstavka);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v1 = inflater.inflate(R.layout.item_perehod, lv_vstavka, false);
                    ((ImageView) v1.findViewById(R.id.item_pereh_iv)).setImageResource(R.drawable.indtextcol);
                    ((TextView) v1.findViewById(R.id.item_pereh_tv)).setText(" - " + getResources().getString(R.string.cvet_text));
                    lv_vstavka.addView(v1);
                    View v2 = inflater.inflate(R.layout.item_perehod, linearLayout, false);
                    ((ImageView) v2.findViewById(R.id.item_pereh_iv)).setImageResource(R.drawable.indtext);
                    ((TextView) v2.findViewById(R.id.item_pereh_tv)).setText(" - " + getResources().getString(R.string.nazv_cvet));
                    lv_vstavka.addView(v2);
                }
                varPodskaz++;
            } else if (varPodskaz == 3) {
                if (tipePodskaz == 0) {
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_nazovi_ll_podskaz);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    linearLayout.setLayoutParams(params);
                    tv_podskaz.setText(getResources().getString(R.string.podskaz18));
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_rl1).setVisibility(View.VISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_rl2).setVisibility(View.VISIBLE);
                    varPodskaz++;
                    LinearLayout lv_vstavka = (LinearLayout) findViewById(R.id.activity_nazovi_ll_vstavka);
                    lv_vstavka.removeAllViews();
                } else if (tipePodskaz == 1) {
                    LinearLayout linearLayout = (LinearLayout) findViewById(R.id.activity_nazovi_ll_podskaz);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    params.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                    linearLayout.setLayoutParams(params);
                    tv_podskaz.setText(getResources().getString(R.string.podskaz14));
                    findViewById(R.id.nazCvet_fr_pole).setVisibility(View.INVISIBLE);
                    varPodskaz++;
                    LinearLayout lv_vstavka = (LinearLayout) findViewById(R.id.activity_nazovi_ll_vstavka);
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v1 = inflater.inflate(R.layout.item_perehod, lv_vstavka, false);
                    ((ImageView) v1.findViewById(R.id.item_pereh_iv)).setImageResource(R.drawable.indtextcol);
                    ((TextView) v1.findViewById(R.id.item_pereh_tv)).setText(" - " + getResources().getString(R.string.cvet_text));
                    lv_vstavka.addView(v1);
                    View v2 = inflater.inflate(R.layout.item_perehod, linearLayout, false);
                    ((ImageView) v2.findViewById(R.id.item_pereh_iv)).setImageResource(R.drawable.indtext);
                    ((TextView) v2.findViewById(R.id.item_pereh_tv)).setText(" - " + getResources().getString(R.string.nazv_cvet));
                    lv_vstavka.addView(v2);
                } else if (tipePodskaz == 2) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz18));
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_ind1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_indtv1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_rl1).setVisibility(View.VISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_rl2).setVisibility(View.VISIBLE);
                    findViewById(R.id.nazCvet_fr_pole).setVisibility(View.VISIBLE);
                    varPodskaz++;
                    LinearLayout lv_vstavka = (LinearLayout) findViewById(R.id.activity_nazovi_ll_vstavka);
                    lv_vstavka.removeAllViews();
                }
            } else if (varPodskaz == 4) {
                ((RelativeLayout) findViewById(R.id.activity_nazovi_rl_podskaz)).setVisibility(View.INVISIBLE);
                tv_slid.setVisibility(View.VISIBLE);
                findViewById(R.id.nazCvet_ll_time).setVisibility(View.VISIBLE);
                findViewById(R.id.nazCvet_fr_klav).setVisibility(View.VISIBLE);
                if (tipePodskaz == 0) {
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_ind1).setVisibility(View.VISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_ind2).setVisibility(View.VISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_tv1).setVisibility(View.VISIBLE);
                    fragmentNaiSovDuble.getView().findViewById(R.id.fr_naisov_spis_tv2).setVisibility(View.VISIBLE);
                } else if (tipePodskaz == 1) {
                    findViewById(R.id.nazCvet_fr_pole).setVisibility(View.VISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv11).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv12).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv21).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv22).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv31).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_tv32).setVisibility(View.INVISIBLE);
                    fragmentNaiSovSpis.getView().findViewById(R.id.fr_naisov_spis_llind).setVisibility(View.VISIBLE);
                } else if (tipePodskaz == 2) {
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_tv).setVisibility(View.INVISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_indtv1).setVisibility(View.INVISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_ind1).setVisibility(View.VISIBLE);
                    fragmentNaiSovStroka.getView().findViewById(R.id.fr_naisov_stroka_tv).setVisibility(View.VISIBLE);
                    iv.setVisibility(View.VISIBLE);
                }
                start();
                isStart = false;
                podskazka = false;
            }
        }

    };

    /**
     * Builds a new field fragment for var_pole. The colour count comes from Matrica.nazoviCvet and
     * is capped at 4, so 6 becomes 4. replace() swaps out any earlier fragment on restart. Because
     * commit() is asynchronous, the new fragment's view is not ready when this method returns. A
     * var_pole outside 0 to 2 creates no fragment.
     */
    public void setPole() {
        FragmentManager fragmentManager = getFragmentManager();
        int chisloCvetOr = Matrica.nazoviCvet[uroven][0]; //колво используемых цветов
        if (chisloCvetOr > 4){
            chisloCvetOr = 4;
        }
        switch (var_pole) {
            case 0:
                // Variants 0 and 1 hide the indicator image; variant 2 keeps it.
                iv.setVisibility(View.INVISIBLE);
                kolvo_slid = chislo_hodov;
                fragmentNaiSovDuble = FragmentNaiSovDuble.newInstance(kolvo_slid,chisloCvetOr);
                fragmentManager.beginTransaction().replace(R.id.nazCvet_fr_pole, fragmentNaiSovDuble).commit();
                break;
            case 1:
                iv.setVisibility(View.INVISIBLE);
                kolvo_slid = chislo_hodov;
                fragmentNaiSovSpis = FragmentNaiSovSpis.newInstance(kolvo_slid,chisloCvetOr);
                fragmentManager.beginTransaction().replace(R.id.nazCvet_fr_pole, fragmentNaiSovSpis).commit();
                break;
            case 2:
                kolvo_slid = chislo_hodov;
                fragmentNaiSovStroka = FragmentNaiSovStroka.newInstance(kolvo_slid,chisloCvetOr);
                fragmentManager.beginTransaction().replace(R.id.nazCvet_fr_pole, fragmentNaiSovStroka).commit();
                break;
        }
    }

    /**
     * Starts only the fragment that setPole() made for the current var_pole, so that reference
     * must already be set.
     */
    public void start() {
        switch (var_pole) {
            case 0:
                fragmentNaiSovDuble.start();
                isClicked = true;
                break;
            case 1:
                fragmentNaiSovSpis.start();
                isClicked = true;
                break;
            case 2:
                fragmentNaiSovStroka.start();
                isClicked = true;
                break;
        }
    }

    /**
     * The loop sleeps one second, then adds one to timeShet only if the game is still running and
     * this thread is still the current sekThread. It posts a clock update only while time remains,
     * so the clock stops at 00:00 while timeShet keeps rising for the pass check. Example: with
     * limit 60, tick 61 counts but sends no message. An interrupted sleep is logged and the checks
     * run as usual.
     */
    public void secundomer() {
        Thread thread = new Thread(new Runnable() {
            public void run() {
                while (isGame && Thread.currentThread() == sekThread) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isGame && Thread.currentThread() == sekThread) {
                        timeShet++;
                    } else {
                        break;
                    }
                    if (timeKorr >= timeShet) {
                        handler.sendEmptyMessage(STATUS_SEC);
                    }
                }
            }
        });
        // Stored before start() so the new thread passes its first identity check.
        sekThread = thread;
        thread.start();

    }

    /**
     * Splits the remaining seconds into minutes and seconds with a fixed leading zero: 75 gives
     * min 1 and sec 15, shown as "01:15", and 7 gives "00:07".
     */
    public void setTime() {
        int min, sec;
        long ostatok = 0;
        ostatok = timeKorr - timeShet;
        min = (int) ostatok / 60;
        sec = (int) (ostatok - min * 60);

        if (sec > 9) {
            tv_time.setText("0" + min + ":" + sec);
        } else {
            tv_time.setText("0" + min + ":0" + sec);
        }

    }

    /**
     * Loads the ad here if the counter reached 5 during this activity and no load has been
     * requested yet. setPole() puts in a fresh fragment, and clearing isGame stops the old timer
     * thread. Counters go back to their start values and the clock shows the full limit again.
     */
    public void restart() {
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
        if (var_pole != 1) {
            tv_slid.setText(count_hodov + "/" + chislo_hodov);
        } else {
            tv_slid.setText(count_slid + "/" + kolvo_slid);
        }
        setTime();
    }


}
