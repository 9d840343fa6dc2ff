/*
 * Runs a memory round on a two-row grid. Each kept cell gets a random item (a shape, arrow, digit,
 * colour or letter), the items are shown, and the user then names them cell by cell while reaction
 * times are collected. start() sets focus and fills the grid through setEl and zamena_image, which
 * build the answer list elem; 300 ms later the handler calls startZApomni. With var != 2 the items
 * stay visible for time ms, then STATUS_STOP blanks them and calls onNextSlide; with var == 2 the
 * cells stay blank and each item appears on a growing splash, after which the user recalls the
 * sequence from the first cell. Every delay goes through ojidanie, a sleeping background thread
 * that posts a status code to the UI-thread handler, and otvet sends the interval list to
 * onStopNazCvet through STATUS_FINISH after the last cell.
 */
package com.selbedor.vnimanie_2.pamyt;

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

import com.selbedor.vnimanie_2.R;
import com.selbedor.vnimanie_2.mishlenie.OnNazCvetListener;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link FragmentZapomniPole#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FragmentZapomniPole extends Fragment {
    private static final String ARG_PARAM1 = "time";
    private static final String ARG_PARAM2 = "var";
    private static final String ARG_PARAM3 = "var_pole";
    private static final String TAG = "myLogs" ;

    ImageView ivZast;
    LinearLayout ll_zastavka;

    LinearLayout ll_add1;
    LinearLayout ll_add2;
    LinearLayout ll_osh;
    Long corrTime;
    Handler handler;
    View view;

    private int time;
    private int var;
    private int var_pole;

    /**
     * Ids of each cell's layout (matrica_ll) and image (image_matrica), indexed [row][column]; the
     * column index matches the child index left by setSetka, because cells are only removed from
     * the end of each row.
     */
    int[][] matrica_ll = {{R.id.view_ll_11, R.id.view_ll_12, R.id.view_ll_13, R.id.view_ll_14, R.id.view_ll_15}, {R.id.view_ll_21, R.id.view_ll_22, R.id.view_ll_23, R.id.view_ll_24, R.id.view_ll_25}};
    int[][] image_matrica = {{R.id.view_iv_11, R.id.view_iv_12, R.id.view_iv_13, R.id.view_iv_14, R.id.view_iv_15}, {R.id.view_iv_21, R.id.view_iv_22, R.id.view_iv_23, R.id.view_iv_24, R.id.view_iv_25}};
    /**
     * Answer codes index this array: 0–13 are shapes and arrows, 14–23 digits, 24–33 colour
     * resources and 34–59 letters. Codes 24–33 are drawn with setBackgroundColor and all others as
     * drawables, so these ranges must stay aligned with zamena_image and with the checks in otvet
     * and startZast.
     */
    int[] mass_figur = {R.drawable.krug, R.drawable.oval, R.drawable.kvadrat,
            R.drawable.romb, R.drawable.treug,
            R.drawable.trapeciy, R.drawable.prymoug, R.drawable.pytiug, R.drawable.shestiug, R.drawable.zvazda,
            R.drawable.top_blue, R.drawable.bottom_blue, R.drawable.left_blue, R.drawable.right_blue, R.drawable.namber_0, R.drawable.namber_1, R.drawable.namber_2, R.drawable.namber_3, R.drawable.namber_4, R.drawable.namber_5,
            R.drawable.namber_6, R.drawable.namber_7, R.drawable.namber_8, R.drawable.namber_9, R.color.krasni, R.color.sini, R.color.zeleni, R.color.jelti, R.color.cherni, R.color.fioletovi,
            R.color.goluboi, R.color.seri, R.color.salatovi, R.color.rozovi,
            R.drawable.a, R.drawable.b, R.drawable.c, R.drawable.d, R.drawable.e,
            R.drawable.f, R.drawable.g, R.drawable.h, R.drawable.i, R.drawable.j,
            R.drawable.k, R.drawable.l, R.drawable.m, R.drawable.n, R.drawable.o,
            R.drawable.p, R.drawable.q, R.drawable.r, R.drawable.s, R.drawable.t,
            R.drawable.u, R.drawable.v, R.drawable.w, R.drawable.x,
            R.drawable.y, R.drawable.z};

    /**
     * Milliseconds from focusing a cell to its correct answer, one entry per correctly answered
     * cell, in answer order.
     */
    ArrayList<Integer> intervaly = new ArrayList<Integer>();
    /**
     * elem holds the cells in fill order (row 0 left to right, then row 1), which is also the
     * order the focus walks; IndFig holds the same answer codes as plain integers for the host.
     */
    ArrayList<Elem> elem = new ArrayList<Elem>();
    ArrayList<Integer> IndFig = new ArrayList<Integer>();

    Random r = new Random();


    /**
     * focus is true between start() and onDetach, and the delayed steps check it. pokaz is true
     * only while the items are on display for var != 2, so STATUS_STOP and stopZApomni hide them
     * at most once.
     */
    boolean focus = false;
    boolean pokaz = false;

    /**
     * focusInd is the cell being asked. korrOtv, changed only when var is 2, is the index of the
     * newest item shown on the splash. is_clicked gates otvet, so taps are ignored while no cell
     * is focused.
     */
    int focusInd = 0;
    int korrOtv = 0;
    boolean is_clicked = false;
    /**
     * Status codes that ojidanie sends as Message.what and that the handler dispatches on.
     */
    final int STATUS_START_ZAST = 2;
    final int STATUS_FINISH = 3;
    final int STATUS_START = 4;
    final int STATUS_STOP = 5;
    final int STATUS_STOP_ZAST = 0;
    private OnNazCvetListener mListener;

    public static FragmentZapomniPole newInstance(int var, int var_pole, int time) {
        FragmentZapomniPole fragment = new FragmentZapomniPole();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, time);
        args.putInt(ARG_PARAM2, var);
        args.putInt(ARG_PARAM3, var_pole);
        fragment.setArguments(args);
        return fragment;
    }
    public FragmentZapomniPole() {
    }

    /**
     * Starting blinkkon on the focused cell replaces the blink animation that setFocus started on
     * it.
     */
    public void delFocus() {
        Elem e = elem.get(focusInd);
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blinkkon);
        LinearLayout ll = (LinearLayout) view.findViewById(e.llId);
        ll.startAnimation(anim);
    }

    public void delImage() {
        // The loops use the child counts, so only cells kept by setSetka are blanked; each one
        // gets a zero colour, then pusto2, then a blink.
        int kol_add1 = ll_add1.getChildCount();
        for (int i = 0; i < kol_add1; i++) {
            ImageView iv = (ImageView) view.findViewById(image_matrica[0][i]);
            iv.setBackgroundColor(0);
            iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.pusto2));
            iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink1));

        }
        int kol_add2 = ll_add2.getChildCount();
        if (kol_add2 > 0) {
            for (int i = 0; i < kol_add2; i++) {
                ImageView iv2 = (ImageView) view.findViewById(image_matrica[1][i]);
                iv2.setBackgroundColor(0);
                iv2.setBackgroundDrawable(getResources().getDrawable(R.drawable.pusto2));
                iv2.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink1));
            }
        }
    }

    /**
     * Chains a second rotation (rot_30) onto the given layout when the first animation ends; otvet
     * uses it for the wrong-answer rotation of ll_osh.
     */
    public Animation.AnimationListener getAnimListener(final LinearLayout ll) {
        Animation.AnimationListener al = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.rot_30);
                ll.startAnimation(anim2);


            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {

            }
        };
        return al;
    }

    public void ojidanie( final int time, final int status) {

        // Sleeps on a new thread so the UI thread keeps running; the handler was created on the UI
        // thread, so the step it receives runs there.
        new Thread(new Runnable() {

            public void run() {

                // focus is checked both before and after the sleep, so a fragment detached during
                // the wait posts nothing. Example: ojidanie(300, STATUS_FINISH) posts
                // STATUS_FINISH about 300 ms later if focus is still true.
                if (focus) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (focus) {handler.sendEmptyMessage(status);}


                }
            }
        }).start();

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The handler steps and otvet call mListener, so a host without the interface is rejected
        // at attach time.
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
        // Without arguments time, var and var_pole stay 0, which selects case 0 in setSetka and a
        // zero display time.
        if (getArguments() != null) {
            time = getArguments().getInt(ARG_PARAM1);
            var = getArguments().getInt(ARG_PARAM2);
            var_pole = getArguments().getInt(ARG_PARAM3);
            Log.d(TAG, "var = "+var);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_zapomni_pole, container, false);

        ll_zastavka = (LinearLayout) view.findViewById(R.id.view_ll_zastavka);
        ll_osh = (LinearLayout) view.findViewById(R.id.zapomni_pole_ll);
        ivZast = (ImageView) view.findViewById(R.id.view_iv_zastavka);


        // setSetka must run after inflation, because it looks up the row layouts in view and trims
        // them; setEl and delImage rely on the rows it leaves.
        setSetka();
        // Handler() binds to the looper of the creating thread, here the UI thread, so
        // handleMessage may change views; the cases are keyed on msg.what.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int status = msg.arg1;
                switch (msg.what) {
                    case STATUS_FINISH:
                        // Hands the collected intervals to the host once the last cell has been
                        // answered.
                        if (focus) mListener.onStopNazCvet(intervaly);
                        break;
                    case STATUS_START:
                        if (focus) startZApomni();
                        break;
                    case STATUS_STOP:
                        // Requires pokaz, so if stopZApomni has already hidden the items this
                        // delayed stop does nothing.
                        if (focus && pokaz) {
                        pokaz = false;
                        delImage();
                        mListener.onNextSlide(IndFig, IndFig);
                        }
                        break;
                    case STATUS_START_ZAST:
                        // Used with var 2 between rounds: the grid is blanked and the next item,
                        // elem[korrOtv], is shown on the splash.
                        if (focus) {
                            delImage();
                            startZast();
                        }
                        break;
                    case STATUS_STOP_ZAST:
                        // Shrinks the splash. When the shrink ends, the splash is hidden and
                        // cleared and focus restarts at the first cell, so each var 2 round asks
                        // for the sequence from the beginning.
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                ll_zastavka.setVisibility(View.INVISIBLE);
                              ivZast.setBackgroundColor(0);
            ivZast.setBackgroundDrawable(getResources().getDrawable(R.drawable.pusto2));

                                focusInd = 0;
                                setFocus();
                            }
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }
                        });
                        ll_zastavka.startAnimation(anim);
                        break;

                }

            }
        };

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        // Clearing focus stops pending ojidanie threads from posting and disables otvet and four
        // of the five handler cases.
        focus = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onResumeNazCvet();
    }

    // проверка ответа, запись интервала, пригасание отгаданного элемента и переход к следующему
    public void otvet(int perem){
        Log.d(TAG, "otvet = " + perem);
        // Answers count only after start() and while a cell is focused; is_clicked is cleared
        // while the code waits for the splash or for the finish.
        if (focus & is_clicked) {
            boolean otvet;
            Elem e = elem.get(focusInd);
            if (e.otvet == perem) {
                otvet = true;
            }
            else {otvet = false;}
            Log.d(TAG, "e.otvet = " + e.otvet);


            mListener.onOtvetNazCvet(otvet);
            LinearLayout ll = (LinearLayout) view.findViewById(e.llId);

            // The cell's first child is taken as its ImageView.
            ImageView iv = (ImageView) view.findViewById(ll.getChildAt(0).getId());


    if (otvet) {
        // Only correct answers add an interval, and a wrong try does not reset corrTime, so time
        // spent on wrong tries counts. Example: focus at 1000 ms, a wrong try at 1500 and the
        // right answer at 1800 record 800.
        intervaly.add((int) (System.currentTimeMillis() - corrTime));
        e.ugadano = true;
        // Reveals the item in the cell: codes 24–33 are colours set over a pusto2 background, and
        // the rest are drawables.
        if (e.otvet < 24 | e.otvet >= 34) {
            iv.setBackgroundColor(0);
            iv.setBackgroundDrawable(getResources().getDrawable(mass_figur[e.otvet]));
        } else {
            iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.pusto2));
            iv.setBackgroundColor(getResources().getColor(mass_figur[e.otvet]));
        }
        delFocus();
        iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink1));
        if (focusInd < elem.size() - 1){
            if (var==2){
                    // var 2 example with three items: the splash shows item 0 and focus goes to 0.
                    // A right answer makes korrOtv 1 and shows item 1, then focus restarts at 0.
                    // Answering 0 moves on to 1 because focusInd != korrOtv, and answering 1 makes
                    // korrOtv 2 and shows item 2. On the last item the outer else ends the round.
                    if (focusInd==korrOtv) {
                        korrOtv++;
                        is_clicked=false;
                        ojidanie(400, STATUS_START_ZAST);
                    }
                    else {focusInd++; setFocus();}
                }
            else {focusInd++; setFocus();}
        } else {
            // Last element answered: intervals are reported after 300 ms, and answers stop.
            is_clicked=false;
            ojidanie( 300, STATUS_FINISH);}
    }
    else {
                        // Wrong answer: focus stays on the same cell and is_clicked stays true, so
                        // the user can try again while ll_osh rotates by rot30 and then rot_30.
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rot30);
                        anim.setAnimationListener(getAnimListener(ll_osh));
                        ll_osh.startAnimation(anim);
    }
        }
    }
// заполняем сетку фигурками, потом заменяем их на елементы поля либо заставку
    public void setEl() {

        // Cells are filled row 0 first, then row 1, which fixes the order of elem and therefore
        // the order of the questions.
        int kol_add1 = ll_add1.getChildCount();
        for (int i = 0; i < kol_add1; i++) {
            zamena_image(0, i);
        }
        int kol_add2 = ll_add2.getChildCount();
        if (kol_add2 > 0) {
            for (int i = 0; i < kol_add2; i++) {
                zamena_image(1, i);
            }
        }
        // Gives the fill blink 300 ms to play before startZApomni runs.
        ojidanie( 300, STATUS_START);

    }
//устанавливаем фокус на текущий елемент викторины
    public void setFocus() {
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.blink); // фоновая мелькалка
        Elem e = elem.get(focusInd);

        LinearLayout ll = (LinearLayout) view.findViewById(e.llId);
        ll.startAnimation(anim);
        // corrTime marks the start of the reaction time that otvet records.
        corrTime = System.currentTimeMillis();
        is_clicked = true;}
    // берем параметры фистического поля, и убираем лишние ячейки
    public void setSetka() {
        ll_add1 = (LinearLayout) view.findViewById(R.id.zapomni_pole_ll_add1);
        ll_add2 = (LinearLayout) view.findViewById(R.id.zapomni_pole_ll_add2);

        // Each case removes children from the end, so the remaining indices keep matching the id
        // arrays. Example: case 2 removes indices 4 and 3 from row 1 and 4, 3 and 2 from row 2,
        // which leaves cells 0–2 and 0–1 if both rows start with five children.
        switch (var_pole) {
            case 0:
                ll_add1.removeViewAt(4);
                ll_add1.removeViewAt(3);
                ll_add2.removeAllViews();
                break;
            case 1:
                ll_add1.removeViewAt(4);
                ll_add2.removeAllViews();
                break;
            case 2:
                ll_add1.removeViewAt(4);
                ll_add1.removeViewAt(3);
                ll_add2.removeViewAt(4);
                ll_add2.removeViewAt(3);
                ll_add2.removeViewAt(2);
                break;
            case 3:
                ll_add1.removeViewAt(4);
                ll_add1.removeViewAt(3);
                ll_add2.removeViewAt(4);
                ll_add2.removeViewAt(3);
                break;
            case 4:
                ll_add1.removeViewAt(4);
                ll_add2.removeViewAt(4);
                ll_add2.removeViewAt(3);
                break;
            case 5:
                ll_add1.removeViewAt(4);
                ll_add2.removeViewAt(4);
                break;
            case 6:

                ll_add2.removeViewAt(4);
                break;
            default:
                break;
        }
    }
    // первоначальный холостой запус фрагмента, задаем значение фока Тру, и инициализируем вывод елементов для памяти

    public  void  start(){

        // focus must be set before setEl, because ojidanie only posts STATUS_START while focus is
        // true.
        focus = true;


        setEl();
        Log.d(TAG, "start");

    }

    //запуск ротации и запоминания в зависимости от вариантов
    public void startZApomni() {
        // For var != 2 the items are already on the grid, so only the display timer starts; for
        // var 2 the grid is blank and the first item goes to the splash at once.
        if (var != 2) {
            pokaz = true;
            mListener.onStartNazCvet();
            ojidanie( time, STATUS_STOP);
        }
        else {
            mListener.onStartNazCvet();
            startZast();
        }
    }

    // показ заставки с текущим элементом
    public void startZast() {

        // korrOtv selects the newest item of the sequence, and the colour-or-drawable rule is the
        // same as in otvet.
        Elem e = elem.get(korrOtv);
        if (e.otvet < 24 | e.otvet >= 34) {
            ivZast.setBackgroundColor(0);
            ivZast.setBackgroundDrawable(getResources().getDrawable(mass_figur[e.otvet]));
        } else {
                        ivZast.setBackgroundDrawable(getResources().getDrawable(R.drawable.pusto2));
                        ivZast.setBackgroundColor(getResources().getColor(mass_figur[e.otvet]));
                    }
            // запускаем анимацию заставки
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rost);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation arg0) {
                              // The item stays on the full-size splash for time ms before
                              // STATUS_STOP_ZAST shrinks it.
                              ojidanie(time, STATUS_STOP_ZAST);
                }
                @Override

                public void onAnimationStart(Animation arg0) {}
                @Override

                public void onAnimationRepeat(Animation arg0) {
                }
            });
        ll_zastavka.startAnimation(anim);
        ll_zastavka.setVisibility(View.VISIBLE);

    }
    /**
     * Hides the items and moves the host to the next slide, the same as the handler's STATUS_STOP
     * case; pokaz lets only whichever of the two runs first act.
     */
    public void stopZApomni() {
        if (pokaz) {
            pokaz = false;
            delImage();

            mListener.onNextSlide(IndFig, IndFig);
        }
    }

    //генерация случайных фигурок для диапазона сетки, и заставки.
    // случайным образом выбирается элемент и сохраняется в лист elem

    public void zamena_image(int ll_add, int i) {
        ImageView iv = (ImageView) view.findViewById(image_matrica[ll_add][i]);
        iv.setBackgroundColor(0);
        iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.pusto2));
        int perem1 = 0;
        int perem2 = 0;

        // Picks one of four categories with equal chance, then an item inside that category's
        // range. Example: perem1 = 2 and nextInt(10) = 3 give perem2 = 27, a colour code that is
        // drawn as a background colour.
        perem1 = r.nextInt(4);

        switch (perem1) {
            case 0: // простые фигурки и стрелки
                perem2 = r.nextInt(14);
                break;
            case 1: // цифры
                perem2 = r.nextInt(10) + 14;
                break;
            case 2: // цвета
                perem2 = r.nextInt(10) + 24;
                break;
            case 3: // буквы
                perem2 = r.nextInt(26) + 34;
                break;
            default:
                perem2 = 0;
                break;
        }

        // With var 2 the cell is left blank, so the item is seen only on the splash.
        if (var != 2) {
            if (perem1 != 2) {
                iv.setBackgroundColor(0);
                iv.setBackgroundDrawable(getResources().getDrawable(mass_figur[perem2]));

            } else {
                iv.setBackgroundDrawable(getResources().getDrawable(R.drawable.pusto2));
                iv.setBackgroundColor(getResources().getColor(mass_figur[perem2]));

            }


            iv.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.blink1));
        }
        Log.d(TAG, "perem2 = " + perem2);

        // The answer is recorded even when it is not drawn; elem and IndFig grow here by one entry
        // per filled cell.
        elem.add(new Elem(matrica_ll[ll_add][i], image_matrica[ll_add][i], perem2));
        IndFig.add(perem2);
    }
    /**
     * One grid cell and its expected answer: llId is the layout animated for focus and feedback,
     * ivId is the image view, otvet is the index into mass_figur, and ugadano is set once the cell
     * is answered correctly.
     */
    public class Elem {
        int llId;
        int ivId;
        int otvet;

        boolean ugadano = false;

        public Elem(int llId, int ivId, int otvet) {
            this.llId = llId;
            this.ivId = ivId;
            this.otvet = otvet;
        }
    }
}
