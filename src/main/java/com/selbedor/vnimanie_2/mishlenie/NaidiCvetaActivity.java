/*
 * Runs a three-stage colour exercise. `setPole` swaps a field fragment, a stopwatch fragment and a
 * squares fragment into one container, chosen by `study`. The fragments report back through the
 * listener callbacks. `onNextSlide` moves to the next stage. `onResumeNazCvet` starts the current
 * stage once `isStart` is set. `onStartNazCvet` starts a one-second counter thread, and
 * `onStopNazCvet` collects the intervals and opens the end dialog. On levels 0, 10, 20 and 30 a
 * tap-through hint overlay holds back the start. A session counter kept in shared preferences
 * decides when an interstitial is loaded and shown.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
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
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Receives the end-dialog callbacks and every stage callback from the exercise fragments, so all
 * session state lives in this activity.
 */
public class NaidiCvetaActivity extends Activity implements
        FragmentDialogEnd.OnDialogEndListener, OnNazCvetListener {

    // Интестициальная реклама
    private InterstitialAd mInterstitialAd;
    /**
     * Count of finished or restarted sessions, persisted under ADS_MEJSTR; the shown code only
     * increments it while below 5 and resets it to 0 once 5 is reached and the dialog finishes.
     */
    int ads = 0;
    /**
     * Set once loadAd has been requested, so restart does not request a second load in the same
     * activity.
     */
    boolean uslAds = false;


    // константа для ключа сохранения в настройках количества рекламы
    public static final String ADS_MEJSTR = "ads_mejstr";


    // константа названия файла с настройками
    public static final String MOZG_SHTURM = "mozg_shturm";

    SharedPreferences sp;

    // диалоги и фрагменты
    FragmentDialogStat dialogStat;
    FragmentDialogEnd dialog;
    FragmentNaiCvetPole fragmentNaiCvetPole;
    FragmentNaiCvetKvadr fragmentNaiCvetKvadr;
    FragmentSekundomer fragmentSekundomer;

    /**
     * These values come from the launching intent's extras in onCreate and are passed on unchanged
     * to the dialogs and fragments.
     */
    int kategoriy;
    int uprajnenie;
    int uroven;
    int otkrit;
    int proiden;
    int popitka;
    int price;
    int energy;
    int time;
    int nagrada_tabl;
    int nagrada_tabl_sec;
    int nagrada_en;
    /**
     * Right and wrong answers for the current attempt, counted in onOtvetNazCvet and zeroed by
     * restart.
     */
    int galki = 0;
    /**
     * Column 1 of the Matrica.naidiCvet row for the level, handed to the squares fragment.
     */
    int var_pole;
    int oshibki = 0;
    /**
     * Becomes 1 only when an attempt ends with zero errors.
     */
    int is_proiden = 0;
    int time_bonus = 0;
    /**
     * Incremented by the stopwatch thread and read on the UI thread when the end dialog is built.
     */
    int timeShet = 0; // время игры в секундах
    /**
     * Stays null until onStopNazCvet stores the fragment's list; getSredn and onDialogStat read
     * it.
     */
    ArrayList<Integer> intervaly;

    int study = 0; // этап: 0 - поле, 1 - секундомер, 2 - квадраты

    // переменная флага посчёта времени
    boolean isClicked = false;
    /**
     * Read by the stopwatch thread on every pass; clearing it ends the counting loop.
     */
    boolean isGame = false;
    // текущий поток секундомера
    volatile Thread sekThread;


    // это необходимо для перезапуска
    Boolean isStart = false;

    // переменная случайных чисел
    Random r = new Random();
    /**
     * Replaced by the lists the previous stage passes to the two-argument onNextSlide, then given
     * to the squares fragment.
     */
    ArrayList<Integer> IndColor = new ArrayList<>();
    ArrayList<Integer> IndColorGlavn = new ArrayList<>();

    // переменные для подсказок
    boolean podskazka = false;
    /**
     * Hint step for hint type 0. Each tap moves it through 0→1→2, and onResumeNazCvet re-shows the
     * overlay at steps 3 and 4.
     */
    int varPodskaz = 0; // показывает этап
    /**
     * 0 for level 0, and 1, 2 or 3 for levels 10, 20 and 30; every other level gets no hint.
     */
    int tipePodskaz = 0; // тип подсказки

    // текст подсказки
    TextView tv_podskaz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_naidi_cvet);

        // инициализируем блок с рекламой
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1));

        // получаем настройки
        sp = getSharedPreferences(MOZG_SHTURM, MODE_PRIVATE);

        // узнаём количество реклам
        if (sp.contains(ADS_MEJSTR)) {
            // getInt falls back to 0, so a first launch starts the count at zero.
            ads = sp.getInt(ADS_MEJSTR, 0);
        }

        // если количество просмотров больше 4, то загружаем рекламу
        if (ads >= 5) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            uslAds = true;
        }

        // принимаем значения
        Bundle arg = getIntent().getExtras();
        // A key missing from the extras reads as 0 through getInt's default.
        kategoriy = arg.getInt("kategoriy");
        uprajnenie = arg.getInt("uprajnenie");
        uroven = arg.getInt("uroven");
        otkrit = arg.getInt("otkrit");
        proiden = arg.getInt("proiden");
        popitka = arg.getInt("popitka");
        price = arg.getInt("price");
        energy = arg.getInt("energy");
        time = arg.getInt("time");
        nagrada_tabl = arg.getInt("nagrada_tabl");
        nagrada_tabl_sec = arg.getInt("nagrada_tabl_sec");
        nagrada_en = arg.getInt("nagrada_en");


        // Only these four levels set podskazka; it keeps the first stage from starting until the
        // overlay is tapped.
        if (uroven == 0) {
            podskazka = true;
        } else if (uroven == 10) {
            podskazka = true;
            tipePodskaz = 1;
        } else if (uroven == 20) {
            podskazka = true;
            tipePodskaz = 2;
        } else if (uroven == 30) {
            podskazka = true;
            tipePodskaz = 3;
        }

        // текущее поле
        var_pole = Matrica.naidiCvet[uroven][1];

        // присваиваем первый фрагмент
        setPole();

        // Lets the first onResumeNazCvet either start the stage or, with a hint, leave it to the
        // overlay taps.
        isStart = true;

        if (podskazka) {
            final RelativeLayout rl_podskaz = (RelativeLayout)
                    findViewById(R.id.act_naiCvet_rl_podskaz);
            rl_podskaz.setVisibility(View.VISIBLE);
            // Taps on both the overlay and its inner box go to the same step handler.
            rl_podskaz.setOnClickListener(listener);
            findViewById(R.id.act_naiCvet_ll_podskaz).setOnClickListener(listener);
            tv_podskaz = (TextView)
                    findViewById(R.id.act_naiCvet_tv_podskaz);

            if (tipePodskaz == 1) {
                tv_podskaz.setText(getResources().getString(R.string.podskaz31));
            } else if (tipePodskaz == 2) {
                tv_podskaz.setText(getResources().getString(R.string.podskaz32));
            } else if (tipePodskaz == 3) {
                // Type 3 moves the hint box to the bottom. Passing 0 clears CENTER_VERTICAL, and
                // ALIGN_PARENT_BOTTOM is then set.
                LinearLayout ll_podskaz = (LinearLayout)
                        findViewById(R.id.act_naiCvet_ll_podskaz);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                        ll_podskaz.getLayoutParams();
                lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                ll_podskaz.setLayoutParams(lp);
                tv_podskaz.setText(getResources().getString(R.string.podskaz33));
            }
        }
    }

    /**
     * Integer mean of the reaction intervals, truncated: for [900, 1000, 1150] the sum is 3050 and
     * 3050 / 3 gives 1016. Requires intervaly to be set and non-empty.
     */
    public int getSredn() {
        int summ = 0;
        for (int interval : intervaly) {
            summ += interval;
        }
        return summ / intervaly.size();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isGame makes the stopwatch thread stop after its current one-second sleep.
        isGame = false;
    }

    @Override
    public void onDialogFinish() {
        // At 5 the ad is shown if it has loaded and the count starts over; otherwise one more
        // session is counted, so 4 becomes 5 and the next launch loads the ad.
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
        // сохраняем настройки
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(ADS_MEJSTR, ads);
        // commit writes synchronously, so the count is saved before finish closes the activity.
        editor.commit();
        finish();
    }

    @Override
    public void onDialogRestart() {
        // Capped at 5 so restart can still see the threshold and load the ad.
        if (ads < 5) {
            ads++;
        }
        popitka++;
        restart();
        // Set after restart has placed the new field fragment, so that fragment's onResumeNazCvet
        // starts stage 0.
        isStart = true;
    }

    @Override
    public void onDialogStat() {
        dialogStat = FragmentDialogStat.newInstance(kategoriy, uprajnenie, uroven,
                energy, is_proiden, intervaly);
        dialogStat.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onIndicatorNazCvet(int indicator) {

    }

    @Override
    public void onNextSlide() {
        // Marks the next fragment to be started when it calls onResumeNazCvet. From stage 2, study
        // becomes 3 and setPole matches no case.
        isStart = true;

        study++;
        setPole();
    }

    @Override
    public void onNextSlide(ArrayList<Integer> IndColor_, ArrayList<Integer> IndColorGlavn_) {
        IndColor = IndColor_;
        IndColorGlavn = IndColorGlavn_;

        isStart = true;

        study++;
        setPole();
    }

    @Override
    public void onOtvetNazCvet(boolean is_otvet) {
        if (is_otvet) { // верно
            galki++;
        } else {
            oshibki++;
        }
    }

    @Override
    public void onResumeNazCvet() {
        // Acts only while isStart is set. Without hints it starts the current stage and clears the
        // flag, so a later resume does not start it again.
        if (isStart) {
            if (podskazka) {
                // Hint steps 3 and 4 belong to later stages: the overlay is shown again and the
                // stage starts only when it is tapped.
                if (varPodskaz == 3) {
                    RelativeLayout rl_podskaz = (RelativeLayout)
                            findViewById(R.id.act_naiCvet_rl_podskaz);
                    rl_podskaz.setVisibility(View.VISIBLE);

                    LinearLayout ll_podskaz = (LinearLayout)
                            findViewById(R.id.act_naiCvet_ll_podskaz);
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                            ll_podskaz.getLayoutParams();
                    lp.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    ll_podskaz.setLayoutParams(lp);
                    tv_podskaz.setText(getResources().getString(R.string.podskaz29));
                } else if (varPodskaz == 4) {
                    RelativeLayout rl_podskaz = (RelativeLayout)
                            findViewById(R.id.act_naiCvet_rl_podskaz);
                    rl_podskaz.setVisibility(View.VISIBLE);
                    tv_podskaz.setText(getResources().getString(R.string.podskaz30));
                }
            } else {
                start();
                isStart = false;
            }
        }
    }

    @Override
    public void onStartNazCvet() {
        // Called when the fragment's game begins; isGame must be true before secundomer, or the
        // new thread's loop exits at once.
        isGame = true;
        secundomer();
    }

    @Override
    public void onStopNazCvet(ArrayList<Integer> intr) {
        // Stopping the counter first freezes timeShet before it goes into the dialog.
        isGame = false;
        intervaly = intr;
        if (oshibki == 0) {
            is_proiden = 1;
        }

        dialog = FragmentDialogEnd.newInstance(kategoriy, uprajnenie, uroven, energy,
                galki, oshibki, timeShet, nagrada_tabl, nagrada_tabl_sec, nagrada_en,
                is_proiden, time_bonus, true, getSredn(), popitka);
        dialog.show(getFragmentManager(), "dialog");
    }

    public void restart() {
        // если больше 4 раз, то загружаем рекламу
        if (ads >= 5 && !uslAds) {
            uslAds = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
        }

        // Zeroes the attempt state and returns to stage 0. varPodskaz and podskazka are left as
        // they are, so hints resume from the step already reached.
        isClicked = false;
        isGame = false;
        timeShet = 0;
        galki = 0;
        oshibki = 0;
        is_proiden = 0;
        time_bonus = 0;
        study = 0;
        setPole();
    }

    public void secundomer() { // отсчёт времени игры в отдельном потоке
        // Only the thread stored in sekThread counts. An older thread sees a different sekThread
        // and returns, so two runs never both add seconds.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isGame && sekThread == Thread.currentThread()) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked again after the sleep, so the second in which the game stopped or a
                    // newer thread took over is not counted.
                    if (!isGame || sekThread != Thread.currentThread()) {
                        return;
                    }
                    timeShet++;
                }
            }
        });
        // Assigned before start so that the new thread's first loop check passes.
        sekThread = thread;
        thread.start();
    }

    public void setPole() {
        FragmentManager fragmentManager = getFragmentManager();
        // Every stage replaces the same container, so the previous stage's fragment is removed.
        switch (study) {
            case 0:
                fragmentNaiCvetPole = FragmentNaiCvetPole.newInstance(uroven, time);
                fragmentManager.beginTransaction().replace(R.id.naiCvet_fr_pole,
                        fragmentNaiCvetPole).commit();
                break;

            case 1:
                fragmentSekundomer = FragmentSekundomer.newInstance(
                        Matrica.naidiCvet[uroven][2] * 3000, uroven);
                fragmentManager.beginTransaction().replace(R.id.naiCvet_fr_pole,
                        fragmentSekundomer).commit();
                break;

            case 2:
                fragmentNaiCvetKvadr = FragmentNaiCvetKvadr.newInstance(
                        IndColor, IndColorGlavn, var_pole, uroven);
                fragmentManager.beginTransaction().replace(R.id.naiCvet_fr_pole,
                        fragmentNaiCvetKvadr).commit();
                break;
        }
    }

    /**
     * Uses the fragment field that setPole created for the same study value, so setPole must have
     * run for this stage first.
     */
    public void start() {
        switch (study) {
            case 0:
                fragmentNaiCvetPole.start();
                break;

            case 1:
                fragmentSekundomer.start();
                break;

            case 2:
                fragmentNaiCvetKvadr.start();
                break;
        }
    }

    // при нажатии на картинку с подсказкой
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // For hint types 1–3 a single tap hides the overlay, starts the stage and ends hints,
            // so later resumes start stages directly.
            if (varPodskaz == 0) {
                if (tipePodskaz == 0) {
                    // First tap of type 0 hides the indicator and timer views so the text can
                    // point at the field alone.
                    tv_podskaz.setText(getResources().getString(R.string.podskaz27));
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_iv_ind).
                            setVisibility(View.INVISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_tv_time).
                            setVisibility(View.INVISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_iv_time).
                            setVisibility(View.INVISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_ind_next).
                            setVisibility(View.INVISIBLE);
                    varPodskaz++;
                } else {
                    ((RelativeLayout) findViewById(R.id.act_naiCvet_rl_podskaz)).
                            setVisibility(View.INVISIBLE);
                    start();
                    isStart = false;
                    podskazka = false;
                }
            } else if (varPodskaz == 1) {
                if (tipePodskaz == 0) {
                    // Second tap shows the indicator again but hides its two captions.
                    tv_podskaz.setText(getResources().getString(R.string.podskaz28));
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_iv_ind).
                            setVisibility(View.VISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_ind_tv1).
                            setVisibility(View.INVISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_ind_tv2).
                            setVisibility(View.INVISIBLE);
                    varPodskaz++;
                }
            } else if (varPodskaz == 2) {
                if (tipePodskaz == 0) {
                    // Third tap restores every hidden view, closes the overlay and starts the
                    // field stage.
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_iv_ind).
                            setVisibility(View.VISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_ind_tv1).
                            setVisibility(View.VISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_ind_tv2).
                            setVisibility(View.VISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_ind_next).
                            setVisibility(View.VISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_tv_time).
                            setVisibility(View.VISIBLE);
                    fragmentNaiCvetPole.getView().findViewById(R.id.naiCvet_iv_time).
                            setVisibility(View.VISIBLE);
                    varPodskaz++;
                    ((RelativeLayout) findViewById(R.id.act_naiCvet_rl_podskaz)).
                            setVisibility(View.INVISIBLE);
                    start();
                    isStart = false;
                }
            } else if (varPodskaz == 3) {
                if (tipePodskaz == 0) {
                    // Steps 3 and 4 are reached through onResumeNazCvet at later stages. A tap
                    // closes the overlay and starts that stage.
                    varPodskaz++;
                    ((RelativeLayout) findViewById(R.id.act_naiCvet_rl_podskaz)).
                            setVisibility(View.INVISIBLE);
                    start();
                    isStart = false;
                }
            } else if (varPodskaz == 4) {
                if (tipePodskaz == 0) {
                    varPodskaz++;
                    ((RelativeLayout) findViewById(R.id.act_naiCvet_rl_podskaz)).
                            setVisibility(View.INVISIBLE);
                    start();
                    isStart = false;
                    // After the last step hints end, so later stages start straight from
                    // onResumeNazCvet.
                    podskazka = false;
                }
            }
        }
    };
}
