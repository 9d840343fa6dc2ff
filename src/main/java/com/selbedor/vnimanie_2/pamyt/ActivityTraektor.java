/*
 * Runs one level of a moving-targets memory exercise. It reads the level settings from the
 * launching intent and from a row of Matrica.povtori, then swaps fragments as play moves through
 * the phases held in study: 0 for the target field, 1 for a stopwatch shown over the field, and 2
 * for the field again. The hosted fragments drive it through the OnNazCvetListener callbacks. A
 * background thread counts elapsed seconds into timeShet and posts to handler so the time can be
 * shown, and on the first three levels a hint overlay pauses each phase until it is tapped. When
 * play stops, an end dialog offers finish, restart or statistics, and a saved run counter decides
 * when an interstitial ad is loaded and shown.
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

/**
 * Траектории
 */
public class ActivityTraektor extends Activity implements OnNazCvetListener, FragmentDialogEnd.OnDialogEndListener{
    int kategoriy; // категория упражнения
    int uprajnenie; // упражнение
    int uroven; // позиция в списке таблицы
    int proiden; // прйден последний уровень (0 или 1) // не используется
    int otkrit; // откыты все уровни  (0 или 1) //  не используется
    /**
     * Starts from the intent value and goes up by one on each restart; the end dialog receives it.
     */
    int popitka; // счетчик попыток (ошибок) при прохождении теста
    int energy; // текущее кол-во энерджи
    int price; // цена теста в энерджи
    int time; // // время на показ образца (секунды)
    int nagrada_tabl; // начилсенная сумма наград после прохождения теста
    int nagrada_tabl_sec;
    int nagrada_en;
    ArrayList<Integer> intervaly; // массив времени ответов при прохождении теста
    Random r;
    Handler handler;
    LinearLayout llGlavn;
    //! для интерстициальной рекламы
    private InterstitialAd mInterstitialAd; // ссылка на интерстициальную рекламу
    SharedPreferences sp; // ссылка на объект для хранения счетчика кол-ва запусков
    /**
     * Read from sp under ADS_MEJSTR in onCreate and written back only in onDialogFinish. At 5 or
     * more an ad is requested, and the next finish shows it and sets the count back to 0.
     */
    int ads = 0; // счетчик кол-ва запусков для интерстициальной рекламы
    public static final String ADS_MEJSTR = "ads_mejstr";
    public static final String MOZG_SHTURM = "mozg_shturm";
    /**
     * Set once an ad load has been requested, so restart does not request it again; nothing in
     * this activity clears it.
     */
    boolean uslAds = false; // флаг блокировки повторной загрузки рекламы
    //!
    int time_bonus;
    /**
     * Elapsed play seconds, raised by the stopwatch thread and set back to 0 by restart.
     */
    int timeShet;
    /**
     * 1-based number of the current slide, shown in tv_slid as count/chisloSlidov.
     */
    int count_slidov = 1;
    final int STATUS_SEC = 0;
    /**
     * volatile because the stopwatch thread reads it. It is true while a stopwatch thread should
     * keep counting, and the check in onResumeNazCvet uses it to avoid starting a second thread.
     */
    volatile boolean isGame;
    /**
     * Each call to secundomer replaces this, and any older thread leaves its loop once it sees it
     * is no longer the current one.
     */
    volatile Thread sekThread; // текущий поток секундомера
    /**
     * When true, the next onResumeNazCvet starts the current phase, or shows the hint instead
     * while hints are on.
     */
    boolean isStart;
    FragmentDialogEnd dialog;
    FragmentDialogStat dialogStat;
    FragmentSekundomer fragmentSekundomer;
    /**
     * Phase number: 0 target field, 1 stopwatch overlay, 2 field again; setPole and start branch
     * on it.
     */
    int study;
    TextView tv_galki; // вывод кол-ва правильных ответов
    int galki;
    TextView tv_osh; // вывод кол-ва ошибок ответов
    int oshibki;
    int is_proiden; // победа 1 или поражение 0
    TextView tv_slid; // кол-во слайдов
    TextView tv_time; // вывод тиеми
    int chisloMishen; // число движущихся мишеней
    int chisloHodov; // число ходов мишеней
    int chisloSlidov; // число слайдов
    int timeShag;
    int var;
    FrameLayout fmSec;
    private static final String TAG = "myLogs";
    FragmentMishen fragmentMishen;
    boolean podskazka = false; // показать подсказку
    /**
     * Hint step: 0 first screen, 1 second text, 2 stopwatch hint, 3 answer hint, 4 done.
     * podskazka() shows the screen for steps 0, 2 and 3, and the click listener moves to the next
     * step.
     */
    int varPodskaz = 0; // вывод разного тескта и режимов в подсказке
    int tipePodskaz = 0; // вид подсказки 0,1,2
    int timeKorr;
    TextView tv_podskaz;

    // среднее время ответа
    public int getSredn() {
        // intervaly is assigned only in onStopNazCvet, so this is meant to run after play ends; an
        // empty list gives 0. The mean is an integer, for example 800, 1200 and 1001 ms sum to
        // 3001 and give 1000.
        if (intervaly.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (int i: intervaly) {
            sum += i;
        }
        return sum /intervaly.size();
    }

    // onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traektor);

        //! Подготовка к загрузке рекламы
        mInterstitialAd = new InterstitialAd(this); // создаем рекламу
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads1)); // устанавливаем id интерстициальной рекламы
        sp = getSharedPreferences(MOZG_SHTURM, this.MODE_PRIVATE);
        // The counter persists across launches; when the key is missing, ads stays at 0.
        if (sp.contains(ADS_MEJSTR)) {
            ads = sp.getInt(ADS_MEJSTR, 0);
        }
        // With five or more earlier runs, the ad is requested now so it can be ready when
        // onDialogFinish shows it.
        if (ads >= 5) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build()); // загружаем рекламу в интерстициальный объект
            uslAds = true;
        }
        //!

        r = new Random(); // для случайных чисел
        // The launching intent must carry these extras; getInt returns 0 for any key that is
        // missing.
        Bundle bundle = getIntent().getExtras(); // прием данных из главной активности (activity menu)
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

        // подскзка
        if (uroven==0) {
            podskazka = true;
        } else if (uroven==1) {
            podskazka = true;
            tipePodskaz = 1;
        } else if (uroven==2) {
            podskazka = true;
            tipePodskaz = 2;
        }

        // uroven indexes rows of Matrica.povtori, so it must lie within the table. Columns are
        // read as 0 variant, 1 targets, 2 moves, 3 slides and 4 step time.
        chisloMishen = Matrica.povtori[uroven][1]; // число мишеней из матрицы, зависящее от уровня
        chisloHodov = Matrica.povtori[uroven][2]; // число ходов из матрицы, зависящее от уровня
        chisloSlidov = Matrica.povtori[uroven][3]; // число слайдов из матрицы, зависящее от уровня
        // Column 4 is multiplied by ten before it is passed to FragmentMishen as the step time, so
        // a table value of 30 becomes 300.
        timeShag = Matrica.povtori[uroven][4] * 10;
        var = Matrica.povtori[uroven][0];


        // отобрадение данных
        tv_slid = (TextView)findViewById(R.id.traekt_kolvo);
        tv_time = (TextView)findViewById(R.id.traekt_time);
        tv_galki = (TextView)findViewById(R.id.traekt_ok); // верные ответы
        tv_osh = (TextView)findViewById(R.id.traekt_neok); // ошибки
        fmSec = (FrameLayout)findViewById(R.id.traekt_sec);
        llGlavn = (LinearLayout)findViewById(R.id.traekt_glavn);
        tv_slid.setText(count_slidov + "/" + chisloSlidov);
        setTime();
        // With study still 0, setPole places a fresh FragmentMishen in the field. Its onResume
        // later calls onResumeNazCvet, which starts the phase.
        setPole();

        // след действия при получении сообщения от handler
        handler = new Handler() {
            public void handleMessage(android.os.Message msg) {
                if (msg.what == STATUS_SEC) { // вывод времени секундомера
                    setTime();
                }
            };
        };

        isStart = true;
        if (podskazka) {
            podskazka();
        }
    }

    // перегруженный onDoDestroy
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the stopwatch loop, which checks isGame after each one-second sleep.
        isGame = false;
    }

    @Override
    public void onDialogFinish() {
        // Example: with ads at 4, this finish raises it to 5 and saves it. On the next finish, the
        // ad requested in onCreate is shown if it has loaded, and the count goes back to 0. The
        // count is written with commit before finish closes the activity.
        if (ads >= 5) {
            if (mInterstitialAd.isLoaded()) { // если интерстициальная реклама успешно загружена в объект
                mInterstitialAd.show(); // выводим рекламу на экран
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet."); // если нет, пишем только в лог
            }
            ads = 0;
        } else {
            ads++;
        }
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt(ADS_MEJSTR, ads);
        edit.commit();
        finish();
    }

    @Override
    public void onDialogRestart() {
        // The count stops at 5 here. restart can then request the ad, but the count is saved only
        // in onDialogFinish.
        if (ads < 5) ads++;
        popitka ++;
        restart();
        // Set after restart so that, when the new FragmentMishen resumes, onResumeNazCvet starts
        // it.
        isStart = true; // включить для продолж, выкл для рестарта
    }

    @Override
    public void onDialogStat() {
        // intervaly is the list received in onStopNazCvet, so this is reached only from the end
        // dialog.
        dialogStat = FragmentDialogStat.newInstance(kategoriy, uprajnenie, uroven, energy, is_proiden, intervaly);
        dialogStat.show(getFragmentManager(), "dialog");
    }

    @Override
    public void onIndicatorNazCvet(int ind) {
        // FragmentMishen calls this when its targets stop, and the ind value is not used. The
        // phase moves to 1, so setPole lays a stopwatch fragment over the field, and
        // onResumeNazCvet starts it once it resumes.
        isStart = true;
        study = 1;
        setPole();
    }

    @Override
    public void onNextSlide() {
        // In phase 2, each call counts one finished slide, up to chisloSlidov. In phases 0 and 1,
        // the call ends the current phase and setPole switches to the next one.
        if (study==2) {
            if (count_slidov < chisloSlidov) {
                count_slidov++;
                tv_slid.setText(count_slidov + "/" + chisloSlidov);
            }
        } else {
            isStart = true;
            study++;
            setPole();
        }
    }

    @Override
    public void onNextSlide(ArrayList<Integer> mishen, ArrayList<Integer> flashMishen) {
    }

    @Override
    public void onOtvetNazCvet(boolean otvet) {
        if (otvet) {
            galki++;
            tv_galki.setText("" + galki);
        } else {
            oshibki++;
            tv_osh.setText("" + oshibki);
        }
    }

    @Override
    public void onResumeNazCvet() {
        // A hint comes before starting: the phase is then started by the hint's click listener
        // rather than here.
        if (isStart) {
            if (podskazka) {
                podskazka();
            } else {
                start();
                isStart = false;
            }
        }
        // This runs on every fragment resume, so a new stopwatch thread is started only when none
        // is counting.
        if (!isGame) {
            isGame = true;
            secundomer();
        }
    }

    @Override
    public void onStartNazCvet() {}

    @Override
    public void onStopNazCvet(ArrayList<Integer> intervaly) {
        isGame = false;
        this.intervaly = intervaly;
        // A level counts as passed only with zero mistakes; restart sets is_proiden back to 0.
        if (oshibki==0) is_proiden = 1;
        // The end dialog gets the scores, the elapsed seconds and the mean answer time. Its
        // buttons come back through onDialogFinish, onDialogRestart or onDialogStat.
        dialog = dialog.newInstance(kategoriy, uprajnenie, uroven, energy, galki, oshibki, timeShet, nagrada_tabl, nagrada_tabl_sec, nagrada_en, is_proiden, time_bonus,  true, getSredn(), popitka);
        dialog.show(getFragmentManager(), "dialog");

    }

    public void podskazka() {
        // Step 0 attaches the click listener to both the overlay and its inner layout and keeps
        // tv_podskaz, which steps 2 and 3 reuse. Step 1 has no branch because the overlay is
        // already showing.
        if (varPodskaz==0) {
            RelativeLayout rlPodskaz = (RelativeLayout)findViewById(R.id.traekt_rl_podskaz);
            rlPodskaz.setVisibility(View.VISIBLE);
            rlPodskaz.setOnClickListener(listener);
            findViewById(R.id.traekt_ll_podskaz).setOnClickListener(listener);
            tv_podskaz = (TextView)findViewById(R.id.traekt_tv_podskaz);
            if (tipePodskaz!=0) {
                tv_podskaz.setText(getResources().getString(R.string.podskaz68));
            }
        } else if (varPodskaz==2) {
            findViewById(R.id.traekt_rl_podskaz).setVisibility(View.VISIBLE);
            tv_podskaz.setText(getResources().getString(R.string.podskaz29));
        } else if (varPodskaz==3) {
            findViewById(R.id.traekt_rl_podskaz).setVisibility(View.VISIBLE);
            if (tipePodskaz!=0) { // режим 2 и 3
                tv_podskaz.setText(getResources().getString(R.string.podskaz73));
            } else { // режим 1
                tv_podskaz.setText(getResources().getString(R.string.podskaz71));
            }
        }
    }

    // нажатие на макет для подсказки
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tap advances varPodskaz by one. With hints on: a tap at 0 changes the text. A
            // tap at 1 hides the overlay and starts the targets, and a tap at 2 hides it and
            // starts the stopwatch. A tap at 3 hides it, calls fragmentMishen.stopSec (the call
            // setPole makes in phase 2 without hints) and turns hints off.
            if (varPodskaz==0) {
                varPodskaz++;
                if (tipePodskaz==0) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz69));
                } else if (tipePodskaz==1) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz72));
                } else if (tipePodskaz==2) {
                    tv_podskaz.setText(getResources().getString(R.string.podskaz72));
                }
            } else if (varPodskaz==1) {
                varPodskaz++;
                findViewById(R.id.traekt_rl_podskaz).setVisibility(View.INVISIBLE);
                start();
                isStart = false;
            } else if (varPodskaz==2) {
                varPodskaz++;
                findViewById(R.id.traekt_rl_podskaz).setVisibility(View.INVISIBLE);
                start();
                isStart = false;
            } else if (varPodskaz==3) {
                varPodskaz++;
                findViewById(R.id.traekt_rl_podskaz).setVisibility(View.INVISIBLE);
                fragmentMishen.stopSec();
                podskazka = false;
            }
        }
    };

    public void restart() {
        // ads may have just reached 5 in onDialogRestart, so the ad is requested here if onCreate
        // did not already request it.
        if (ads >= 5 && !uslAds) {
            uslAds = true;
            mInterstitialAd.loadAd(new AdRequest.Builder().build()); // загружаем интерсиальную рекламу
        }
        // Clearing isGame ends the current stopwatch thread, and the next fragment resume starts a
        // new one.
        isGame = false;
        timeShet =0;
        galki = 0;
        oshibki = 0;
        is_proiden = 0;
        time_bonus = 0;
        study = 0;
        count_slidov = 1;
        tv_slid.setText(count_slidov + "/" + chisloSlidov);
        tv_osh.setText("" + oshibki);
        tv_galki.setText("" + galki);
        // study was set back to 0 above, so setPole replaces the field with a fresh
        // FragmentMishen.
        setPole();
        setTime();
    }

    // секундомер
    public void secundomer() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The second check after the sleep stops a thread that was halted or replaced
                // during the sleep from adding one more second. An interrupt is only logged, and
                // the loop goes on.
                while (isGame && sekThread == Thread.currentThread()) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isGame || sekThread != Thread.currentThread()) break;
                    timeShet ++;
                    handler.sendEmptyMessage(STATUS_SEC);
                }
            }
        });
        // sekThread is set before start so that the new thread's first loop check passes.
        sekThread = thread;
        thread.start();
    }

    public void setPole() {
        FragmentManager fm = getFragmentManager();
        // Phase 1 puts the stopwatch into traekt_sec and hides the main layout behind it. Phase 2
        // restores the visibility and either shows the answer hint or calls
        // fragmentMishen.stopSec. Phases 1 and 2 reuse the fragmentMishen created in phase 0.
        if (study==0) {
            fragmentMishen = FragmentMishen.newInstance(chisloMishen, chisloHodov, chisloSlidov, timeShag, var);
            fm.beginTransaction().replace(R.id.traekt_pole, fragmentMishen).commit();
        } else if (study==1) {
            fragmentSekundomer = fragmentSekundomer.newInstance(time, uroven);
            fm.beginTransaction().replace(R.id.traekt_sec, fragmentSekundomer).commit();
            fmSec.setVisibility(View.VISIBLE);
            llGlavn.setVisibility(View.INVISIBLE);
        } else if (study==2) {
            fmSec.setVisibility(View.INVISIBLE);
            llGlavn.setVisibility(View.VISIBLE);
            if (podskazka) {
                podskazka();
            } else {
                fragmentMishen.stopSec();
            }
        }
    }

    // вывод времени
    public void setTime() {
        // Example: 75 s gives "01:15" and 5 s gives "00:05". The minutes get a leading zero below
        // ten.
        int min = timeShet /60;
        int sec = timeShet  - min*60;
        if (sec > 9) {
            tv_time.setText((min < 10 ? "0" : "") + min + ":" + sec);
        } else {
            tv_time.setText((min < 10 ? "0" : "") + min + ":0" + sec);
        }
    }

    public void start() {
        // Phase 2 has no start action here.
        if (study==0) {
            fragmentMishen.start();
        } else if (study==1) {
            fragmentSekundomer.start();
        }
    }

}
