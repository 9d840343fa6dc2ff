/*
 * Shows a countdown of time milliseconds, held as whole seconds in timeKorr, beside one of five
 * screens chosen by var: a rotating image, a two-button counter game, a SimmetriyView, a
 * LishniyView or a NaperstkiView. start() launches a background thread that wakes every second
 * while isGame is true, increments timeShet and posts to a main-thread Handler. The Handler
 * refreshes the clock and, once timeShet passes timeKorr, clears isGame and calls onNextSlide.
 * isGame is shared by the thread, the Handler, start and onDetach, and var is fixed in
 * onCreateView, so start and onDetach must come after it.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FragmentSekundomer extends Fragment implements View.OnClickListener {
    private static final String TAG = "myLogs";
    private static final String ARG_PARAM1 = "time";
    private static final String ARG_PARAM2 = "uroven";
    int time;
    int uroven;
    /**
     * Countdown length in whole seconds, time / 1000 truncated, so 90500 ms gives 90.
     */
    int timeKorr;
    TextView tv_time;
    ImageView iv;
    Animation anim;
    Handler handler;
    final int STATUS_SEC = 0;
    final int STATUS_SEC_STOP = 1;
    Random r = new Random();
    /**
     * Seconds elapsed since start; only the timer thread writes it, while the Handler and setZnach
     * read it.
     */
    int timeShet = 0;
    TextView tv1, tv2, tv_znachen;
    /**
     * Counter shown in mode 1; each button adds its own step, znKn1 or znKn2, and reaching exactly
     * 0 records otmTime.
     */
    int znacen = 0;
    int znKn1 = 0;
    int znKn2 = 0;
    LinearLayout llKn1, llKn2, llAdd;
    boolean isGame = false;
    /**
     * In mode 1, false means the counter has reached zero and a new puzzle is due; the Handler
     * builds it and sets this back to true.
     */
    boolean isClicked = false;
    /**
     * timeShet value at the moment the counter last reached 0.
     */
    int otmTime = 0;
    SimmetriyView simmetriyView;
    LishniyView lishniyView;
    NaperstkiView naperstkiView;
    Boolean isStart = false;
    int var = 0;

    private OnNazCvetListener mListener;

    public static FragmentSekundomer newInstance(int time, int uroven) {
        FragmentSekundomer fragment = new FragmentSekundomer();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, time);
        args.putInt(ARG_PARAM2, uroven);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentSekundomer() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnNazCvetListener) {
            mListener = (OnNazCvetListener) activity;
        } else {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            time = getArguments().getInt(ARG_PARAM1);
            uroven = getArguments().getInt(ARG_PARAM2);
        }
    }

    public void secundomer() {
        // Each loop sleeps one second and then rechecks isGame, so a stop during the sleep posts
        // nothing more. An interrupt is only printed, and the tick still counts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isGame) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (isGame == false) return;
                    timeShet++;
                    // Example: with timeKorr 3, ticks 1 to 3 send STATUS_SEC and tick 4 sends
                    // STATUS_SEC_STOP. The thread keeps ticking until the Handler clears isGame.
                    if (timeKorr >= timeShet)
                        handler.sendEmptyMessage(STATUS_SEC);
                    else
                        handler.sendEmptyMessage(STATUS_SEC_STOP);
                }
            }
        }).start();
    }

    /**
     * Formats the remaining seconds, timeKorr - timeShet, as minutes and two-digit seconds: 75
     * gives 01:15 and 5 gives 00:05.
     */
    public void setTime() {
        int t = timeKorr - timeShet;
        int min = t / 60;
        int sec = t - min * 60;
        if (sec > 9)
            tv_time.setText("0" + min + ":" + sec);
        else
            tv_time.setText("0" + min + ":0" + sec);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = null;
        // Inflate the layout for this fragment
        if (uroven > 50) {
            // Above level 50 the screen is one of modes 1 to 4 at random; otherwise var stays 0,
            // the rotating image.
            var = r.nextInt(4) + 1;
        }
        timeKorr = time / 1000;
        switch (var) {
            case 0:
                view = inflater.inflate(R.layout.fragment_sekundomer, container, false);
                iv = (ImageView) view.findViewById(R.id.fr_sek_rot);
                tv_time = (TextView) view.findViewById(R.id.fr_sek_tv);
                anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rot);
                break;
            case 1:
                view = inflater.inflate(R.layout.fragment_sekundomer2, container, false);
                tv_time = (TextView) view.findViewById(R.id.sec2_time);
                tv_znachen = (TextView) view.findViewById(R.id.sec_tv);
                tv1 = (TextView) view.findViewById(R.id.sec_tv1);
                tv2 = (TextView) view.findViewById(R.id.sec_tv2);
                // Builds a puzzle. znacen starts between 10 and 99, one button adds 1 to 9 and the
                // other subtracts 1 to 9 as chosen by usl, and the loop redraws znKn2 until the
                // step sizes differ. Example: from 23 with +4 and -7, three taps of +4 and five of
                // -7 reach 0.
                znacen = r.nextInt(90) + 10;
                int usl = r.nextInt(2); //0 - vigat znach 1, 1 - vigat znach 2
                znKn1 = usl == 0 ? r.nextInt(9) + 1 : -(r.nextInt(9) + 1);
                znKn2 = usl == 1 ? r.nextInt(9) + 1 : -(r.nextInt(9) + 1);
                while (Math.abs(znKn1) == Math.abs(znKn2)) //условие что числа должны быть разными
                    znKn2 = usl == 1 ? r.nextInt(9) + 1 : -(r.nextInt(9) + 1);
                setZnach();
                llKn1 = (LinearLayout) view.findViewById(R.id.sec_ll1);
                llKn2 = (LinearLayout) view.findViewById(R.id.sec_ll2);
                llKn1.setOnClickListener(this);
                llKn2.setOnClickListener(this);
                break;
            case 2:
                simmetriyView = new SimmetriyView(getActivity());
                view = inflater.inflate(R.layout.fragment_sekundomer3, container, false);
                tv_time = (TextView) view.findViewById(R.id.sec3_time);
                llAdd = (LinearLayout) view.findViewById(R.id.sec_ll_add);
                llAdd.addView(simmetriyView);
                break;
            case 3:
                lishniyView = new LishniyView(getActivity());
                view = inflater.inflate(R.layout.fragment_sekundomer3, container, false);
                tv_time = (TextView) view.findViewById(R.id.sec3_time);
                llAdd = (LinearLayout) view.findViewById(R.id.sec_ll_add);
                llAdd.addView(lishniyView);
                break;
            case 4:
                naperstkiView = new NaperstkiView(getActivity());
                view = inflater.inflate(R.layout.fragment_sekundomer3, container, false);
                tv_time = (TextView) view.findViewById(R.id.sec3_time);
                llAdd = (LinearLayout) view.findViewById(R.id.sec_ll_add);
                llAdd.addView(naperstkiView);
                break;
        }
        setTime();

        // Created on the main thread in onCreateView, so handleMessage runs there and updates
        // views while the timer thread only posts messages.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STATUS_SEC:
                        setTime();
                        // A mode 1 puzzle is rebuilt only once the counter has reached 0 and at
                        // least two ticks have passed since otmTime; zero reached at tick 10 gives
                        // a new puzzle at tick 12.
                        if (isClicked == false & var == 1) {
                            if ((timeShet - otmTime) >= 2) { //разница между последним нажатием и текущим = 2 сек
                                znacen = r.nextInt(90) + 10;
                                int usl = r.nextInt(2); //0 - vigat znach 1, 1 - vigat znach 2
                                znKn1 = usl == 0 ? r.nextInt(9) + 1 : -(r.nextInt(9) + 1);
                                znKn2 = usl == 1 ? r.nextInt(9) + 1 : -(r.nextInt(9) + 1);
                                while (Math.abs(znKn1) == Math.abs(znKn2)) //условие что числа должны быть разными
                                    znKn2 = usl == 1 ? r.nextInt(9) + 1 : -(r.nextInt(9) + 1);
                                setZnach();
                                isClicked = true;
                                otmTime = 0;
                            }
                        }
                        break;
                    case STATUS_SEC_STOP:
                        // Several STOP messages can be queued before the thread sees isGame go
                        // false; this check makes onNextSlide run once.
                        if (isGame) {
                            isGame = false;
                            mListener.onNextSlide();
                        }
                        break;
                }

            }
        };
        isStart = true;
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clearing isGame lets the timer thread exit at its next wake-up without posting; modes 2
        // to 4 also stop their own views.
        isGame = false;
        switch (var) {
            case 2:
                simmetriyView.stopSimmetriy();
                break;
            case 3:
                lishniyView.stopLishniy();
                break;
            case 4:
                naperstkiView.stopNaperstki();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onResumeNazCvet();
    }

    /**
     * Must run after onCreateView, which sets var and the views. In mode 1, setting isClicked to
     * true stops the Handler from replacing the first puzzle at tick 2 before the counter has
     * reached 0.
     */
    public void start() {
        Log.d(TAG, "start");
        isGame = true;
        secundomer();
        switch (var) {
            case 0:
                iv.startAnimation(anim);
                break;
            case 1:
                isClicked = true;
                break;
            case 2:
                simmetriyView.start();
                break;
            case 3:
                lishniyView.start();
                break;
            case 4:
                naperstkiView.start();
                break;
        }
    }

    /**
     * Only the two mode 1 containers have this listener; each tap adds that button's step and
     * redraws through setZnach.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sec_ll1:
                znacen = znacen + znKn1; setZnach();
                break;
            case R.id.sec_ll2:
                znacen = znacen + znKn2; setZnach();
                break;
        }
    }

    /**
     * Positive steps get an explicit plus sign, as in +4 and -7. When the counter hits exactly 0,
     * this records the tick and clears isClicked so the Handler schedules the next puzzle.
     */
    public void setZnach() {
        tv_znachen.setText(Integer.toString(znacen));
        if (znKn1 > 0)
            tv1.setText("+" + Integer.toString(znKn1));
        else
            tv1.setText(Integer.toString(znKn1));
        if (znKn2 > 0)
            tv2.setText("+" + Integer.toString(znKn2));
        else
            tv2.setText(Integer.toString(znKn2));
        if (znacen == 0) {
            otmTime = timeShet;
            isClicked = false;
        }
    }
}
