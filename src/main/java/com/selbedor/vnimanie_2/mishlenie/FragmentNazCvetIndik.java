/*
 * Runs a color-naming exercise: each slide shows three rows of color-name text, and beside each
 * row one, two or three tappable color elements, depending on the variant. onCreateView builds all
 * slides at random up front and paints the first one with setPole. Answering starts only once
 * start() sets focus and the start time. Each tap on the next button records the response time and
 * grades every row with proverka. It then plays a chain of animations (result icons, then text and
 * elements sliding and shrinking, recoloring to the next slide and growing back) that re-enables
 * focus when done. After the last slide, the collected intervals go to the host through
 * OnNazCvetListener.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selbedor.vnimanie_2.ColorElementView;
import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link OnNazCvetListener} interface
 * to handle interaction events.
 * Use the {@link FragmentNazCvetIndik#newInstance} factory method to
 * create an instance of this fragment.
 */

public class FragmentNazCvetIndik extends Fragment {

    /**
     * Bundle keys for the slide count and the variant, written by newInstance and read back in
     * onCreate.
     */
    private static final String ARG_PARAM1 = "kolvoSlid";
    private static final String ARG_PARAM3 = "var";

    /**
     * Host activity, set in onAttach and cleared in onDetach; it receives per-row results, slide
     * changes, start, resume and the final list of intervals.
     */
    private OnNazCvetListener mListener;

    /**
     * Number of slides to generate. It must be at least 1, because onCreateView always calls
     * setPole(0), which reads the first slide from sl.
     */
    private int kolvoSlid;
    /**
     * Variant 0, 1 or 2. It decides which element columns exist (0: column 1; 1: columns 1 and 2;
     * 2: all three), which indicators stay visible, whether backgrounds are drawn, and which
     * checks proverka runs.
     */
    private int varInd;
    /**
     * Index in sl of the slide currently being answered; onClick advances it right after starting
     * the grading animations.
     */
    private int korrSlid = 0;

    /**
     * Pixel height of the pusto bitmap, passed to every ColorElementView as its size.
     */
    float size_logo;

    TextView tvnext;
    TextView[] tv = new TextView[3];
    ImageView[] iv = new ImageView[3];
    ImageView[] ind = new ImageView[3];

    /**
     * Grid of element containers indexed [row][column]; each holds at most one ColorElementView at
     * child index 0, added by setElement.
     */
    RelativeLayout[][] rl = new RelativeLayout[3][3];

    /**
     * All slides of the session, filled once in onCreateView and indexed by korrSlid and by the
     * indexSlide arguments of the animation listeners.
     */
    ArrayList<Slyid> sl = new ArrayList<>();
    Random r = new Random();

    boolean focus = false;    // защелка: разрешён ли ответ

    private static final String TAG = "myLogs";
    // массив всех цветов
    int[] color = {
            R.color.krasni,
            R.color.sini,
            R.color.zeleni,
            R.color.jelti,
            R.color.cherni,
            R.color.fioletovi,
            R.color.goluboi,
            R.color.seri,
            R.color.salatovi,
            R.color.rozovi
    };
    // массив всех фонов
    int[] id = {
            R.drawable.but_red,
            R.drawable.but_sini,
            R.drawable.but_zelen,
            R.drawable.but_jelty,
            R.drawable.but_sherny,
            R.drawable.but_fiolet,
            R.drawable.but_goluboi,
            R.drawable.but_ser,
            R.drawable.but_salatov,
            R.drawable.but_rozov,
    };

    // массив всех названий цветов
    String[] nazv_color;

    // массив интервалов времени представления нового слайда до начала клиака пользователя
    ArrayList<Integer> intervaly = new ArrayList<>();

    // время, когда был показан слайд
    Long corrTime;

    public FragmentNazCvetIndik() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentNazCvetIndik.
     */
    public static FragmentNazCvetIndik newInstance(int kolvo, int var) {
        // Slide count and variant travel as fragment arguments, so onCreate can read them again
        // after the fragment is recreated.
        FragmentNazCvetIndik fragment = new FragmentNazCvetIndik();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kolvo);
        args.putInt(ARG_PARAM3, var);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement OnNazCvetListener, otherwise attaching fails with a
        // RuntimeException.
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
        // Without arguments, kolvoSlid and varInd keep their default of 0.
        if (getArguments() != null) {
            kolvoSlid = getArguments().getInt(ARG_PARAM1);
            varInd = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_naz_cvet_indik, container, false);

        // The whole next-button layout is clickable, not only its label, so taps anywhere on it
        // reach listener.
        LinearLayout ll_next = (LinearLayout) v.findViewById(R.id.fr_nazcvet_ind_next);
        ll_next.setOnClickListener(listener);

        tvnext = (TextView) v.findViewById(R.id.fr_nazcvet_ind_tvnext);

        tv[0] = (TextView) v.findViewById(R.id.fr_nazcvet_ind_tv1);
        tv[1] = (TextView) v.findViewById(R.id.fr_nazcvet_ind_tv2);
        tv[2] = (TextView) v.findViewById(R.id.fr_nazcvet_ind_tv3);

        iv[0] = (ImageView) v.findViewById(R.id.fr_nazcvet_ind_iv1);
        iv[1] = (ImageView) v.findViewById(R.id.fr_nazcvet_ind_iv2);
        iv[2] = (ImageView) v.findViewById(R.id.fr_nazcvet_ind_iv3);

        ind[0] = (ImageView) v.findViewById(R.id.fr_nazcvet_ind_ind1);
        ind[1] = (ImageView) v.findViewById(R.id.fr_nazcvet_ind_ind2);
        ind[2] = (ImageView) v.findViewById(R.id.fr_nazcvet_ind_ind3);

        rl[0][0] = (RelativeLayout) v.findViewById(R.id.fr_nazcvet_ind_rl11);
        rl[0][1] = (RelativeLayout) v.findViewById(R.id.fr_nazcvet_ind_rl12);
        rl[0][2] = (RelativeLayout) v.findViewById(R.id.fr_nazcvet_ind_rl13);
        rl[1][0] = (RelativeLayout) v.findViewById(R.id.fr_nazcvet_ind_rl21);
        rl[1][1] = (RelativeLayout) v.findViewById(R.id.fr_nazcvet_ind_rl22);
        rl[1][2] = (RelativeLayout) v.findViewById(R.id.fr_nazcvet_ind_rl23);
        rl[2][0] = (RelativeLayout) v.findViewById(R.id.fr_nazcvet_ind_rl31);
        rl[2][1] = (RelativeLayout) v.findViewById(R.id.fr_nazcvet_ind_rl32);
        rl[2][2] = (RelativeLayout) v.findViewById(R.id.fr_nazcvet_ind_rl33);

        // массивы всех названий цветов
        nazv_color = getResources().getStringArray(R.array.cveta);
        // The bitmap is decoded only to measure its height for sizing the color elements.
        Bitmap hat = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.pusto);
        size_logo = hat.getHeight();

        // Hides the indicators of columns that have no elements in this variant: variant 0 keeps
        // only ind[1], variant 1 hides only ind[0], and variant 2 falls through and keeps all
        // three.
        switch (varInd) {
            case 0:
                ind[0].setVisibility(View.INVISIBLE);
                ind[2].setVisibility(View.INVISIBLE);
                break;
            case 1:
                ind[0].setVisibility(View.INVISIBLE);
                break;
        }

        // заполняем массив слайдами
        for (int i = 0; i < kolvoSlid; i++) {
            // Each slide gets independent random indices 0–9 into color and id. The word index and
            // the ink index are drawn separately, so a word may be printed in its own color.
            int var = varInd;
            int fon1 = -1, fon2 = -1, fon3 = -1;
            int text1 = r.nextInt(10), col1 = r.nextInt(10);
            int text2 = r.nextInt(10), col2 = r.nextInt(10);
            int text3 = r.nextInt(10), col3 = r.nextInt(10);

            // для массива цветов элементов под текстом
            int[] ci1 = {r.nextInt(10), r.nextInt(10), r.nextInt(10)};
            // Each ci array is one grid row: ci1[j] is the color index for rl[0][j]. All nine are
            // drawn even for columns the variant never shows.
            int[] ci2 = {r.nextInt(10), r.nextInt(10), r.nextInt(10)};
            int[] ci3 = {r.nextInt(10), r.nextInt(10), r.nextInt(10)};

            // Backgrounds exist only in variant 2; otherwise fon stays -1, which setPole and the
            // transition listener treat as "no background".
            if (varInd == 2) {    // если фон задан
                int fon1_prom = col1, fon2_prom = col2, fon3_prom = col3;
                // Redraws until the background differs from the ink color of the same row, e.g.
                // col1 = 3 and a draw of 3 repeats, then a draw of 7 gives fon1 = 7. This way the
                // text is never drawn on its own color.
                while (fon1_prom == col1) {
                    fon1_prom = r.nextInt(10);
                }
                fon1 = fon1_prom;

                while (fon2_prom == col2) {
                    fon2_prom = r.nextInt(10);
                }
                fon2 = fon2_prom;

                while (fon3_prom == col3) {
                    fon3_prom = r.nextInt(10);
                }
                fon3 = fon3_prom;
            }

            // Each slide stores the variant it was built with, although the drawing and checking
            // code reads varInd directly.
            sl.add(new Slyid(var, fon1, text1, col1, fon2, text2, col2, fon3, text3, col3, ci1, ci2, ci3));
        }

        // Paints slide 0 and creates the color elements; answering still waits for start().
        setPole(0);

        return v;
    }

    // слайд - хранилище цветов для все полей: цвет фона, цвет текста, цвет, название цвета и цвет элементов под текстом
    public class Slyid {
        int[] fon = new int[3];  // цвет фона
        int[] text = new int[3];  // индекс названия цвета
        int[] col = new int[3];  // цвет текста
        int[][] colInd = new int[3][3];  // цвет элементов под текстом на экране
        int var;

        /**
         * Flattens the per-row arguments into parallel arrays indexed by row, so row i uses
         * fon[i], text[i], col[i] and colInd[i]. The ci arrays are stored as given, not copied.
         */
        public Slyid(int var, int f1, int t1, int c1, int f2, int t2, int c2, int f3, int t3, int c3, int[] ci1, int[] ci2, int[] ci3) {
            this.var = var;
            this.fon[0] = f1;
            this.text[0] = t1;
            this.col[0] = c1;
            this.fon[1] = f2;
            this.text[1] = t2;
            this.col[1] = c2;
            this.fon[2] = f3;
            this.text[2] = t3;
            this.col[2] = c3;
            this.colInd[0] = ci1;
            this.colInd[1] = ci2;
            this.colInd[2] = ci3;
        }
    }

    // метод нажатия на кнопку далее
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "otvet");
            // focus is false before start(), during the whole transition animation and after the
            // last slide, so taps then do nothing.
            if (focus) {
                long timee = System.currentTimeMillis();    // время ответа
                // Milliseconds from the moment the slide was shown (set by start() or by the end
                // of the previous transition) to this tap, narrowed to int.
                int interval = (int) (timee - corrTime);
                intervaly.add(interval);

                focus = false;
                // Grades all three rows; each row reports its own result to the host and gets its
                // own result-icon animation.
                for (int i = 0; i < 3; i++) {

                    int var;

                    if (proverka(i)) {
                        mListener.onOtvetNazCvet(true);
                        var = 1;        // ok
                    } else {
                        mListener.onOtvetNazCvet(false);
                        var = 2;        // krest
                    }

                    // Only row 2 carries usl = 4, and only when another slide follows. Its
                    // animation end then drives the whole transition; rows 0 and 1 get usl = 0 and
                    // only show their icon.
                    boolean usl1 = (i == 2);    // после окончания ивента разсовка
                    boolean usl2 = ((korrSlid + 1) < kolvoSlid);   // не последний слайд
                    int usl = 0;
                    if (usl1 & usl2) usl = 4;

                    // onNextSlide is reported once per tap, including the tap on the last slide.
                    if(i==2)
                        mListener.onNextSlide();

                    // запускаем анимацию через листенер
                    Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left);
                    // The current korrSlid is captured here, before the increment below, so the
                    // listener knows which slide was just answered.
                    Animation.AnimationListener a = getAnimListener(var, usl, i, korrSlid);
                    anim3.setAnimationListener(a);
                    iv[i].startAnimation(anim3);
                }

                // Example with kolvoSlid = 3: taps at korrSlid 0 and 1 schedule transitions, and
                // the tap at korrSlid 2 gives usl = 0 for row 2, whose animation end then calls
                // onStopNazCvet.
                korrSlid++;

                // The label changes after the tap that moves to the last slide (korrSlid 2 of 3),
                // so the final answer is given under the finished text. A one-slide session never
                // reaches this branch.
                if(korrSlid==kolvoSlid-1) {
                    String s = getResources().getString(R.string.gotovo);
                    tvnext.setText(s);
                }
            }
        }
    };

    // анимация обновления тв, иконок и индикаторов результата при нажатии на кнопку далее
    public Animation.AnimationListener getAnimListener(int var, int usl, int index, int indexSlide) {
        Animation.AnimationListener a = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

                // var 1 or 2 puts the check mark or cross on the icon when its animation starts;
                // var 0 (used when clearing icons) leaves the image unchanged.
                switch (var) {
                    case 0:
                        Log.d(TAG, "onAnimationStart var - 0 ");

                        break;
                    case 1:     // поставить зеленую галочку
                        iv[index].setImageResource(R.drawable.ok);
                        Log.d(TAG, "onAnimationStart var - ok ");
                        break;
                    case 2:     // поставить крест
                        iv[index].setImageResource(R.drawable.krest);
                        Log.d(TAG, "onAnimationStart var - krest ");
                        break;
                }


            }

            @Override
            public void onAnimationEnd(Animation animation) {

                Log.d(TAG, "onAnimationEnd usl =  " + usl);

                // Reached with usl = 0: a plain result icon. Only row 2 of the final slide ends
                // the exercise here.
                boolean usl1 = (usl != 3);
                boolean usl2 = (usl != 4);
                if (usl1 & usl2) {
                    // после последнего слайда завершаем упражнение
                    if (index == 2 & (indexSlide+1)==kolvoSlid) {
                        mListener.onStopNazCvet( intervaly);

                    }

                } else if (usl == 4) {      // не последний слайд - переход к следующему
                    Log.d(TAG, "onAnimationEnd usl == 5 ");

                    // плавное исчезновение карточек и элементов

                    Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_nach_big);
                    // All three text fields slide out; their listeners (var 0) load the next
                    // slide's content and slide them back in. Rows 0 and 2 move one way and row 1
                    // the other, and the same direction is kept for the way back.
                    anim1.setAnimationListener(getAnimListenerTv(0, false, 0, indexSlide));
                    tv[0].startAnimation(anim1);

                    Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_nach_big);
                    anim2.setAnimationListener(getAnimListenerTv(0, true, 1, indexSlide));
                    tv[1].startAnimation(anim2);

                    Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_nach_big);
                    anim3.setAnimationListener(getAnimListenerTv(0, false, 2, indexSlide));
                    tv[2].startAnimation(anim3);


                    // Shrinks only the element columns that exist in this variant, matching the
                    // columns setPole created. Each element recolors and grows back when its
                    // shrink ends.
                    setAnimElv(1, indexSlide);
                    if (varInd == 1 | varInd==2)
                        setAnimElv(2, indexSlide);
                    if (varInd == 2)
                        setAnimElv(0, indexSlide);

                } else if (usl == 3) {    // очистка иконки результата

                    // Clears the result icon once the icons have slid back in at the end of a
                    // transition.
                    iv[index].setImageResource(R.drawable.pusto);

                    Log.d(TAG, "onAnimationEnd usl == 6 ");
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        return a;
    }

    // анимация исчезновения/появления текстовых полей, полей с цветом, окрашивание в новый цвет, появление анимацией
    public Animation.AnimationListener getAnimListenerTv(int var, boolean left, int index, int indexSlide) {
        Animation.AnimationListener a = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                // The enter animation mirrors the exit: a field that left to the left comes back
                // from the left.
                Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);
                if (left)
                    anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);

                if (var == 0) {
                    // indexSlide is the slide just answered, so indexSlide + 1 is the slide being
                    // brought in.
                    tv[index].setText(nazv_color[sl.get(indexSlide + 1).text[index]]);
                    tv[index].setTextColor(getResources().getColor(color[sl.get(indexSlide + 1).col[index]]));
                    // korrSlid was already advanced by onClick before any animation ended, so here
                    // it points to the incoming slide; a -1 background resets the field to plain
                    // white.
                    if (sl.get(korrSlid).fon[index] != -1)     // т.е. есть фоновая раскраска
                        tv[index].setBackgroundResource(id[sl.get(indexSlide + 1).fon[index]]);
                    else
                        tv[index].setBackgroundResource(R.drawable.but_white);
                    // Only row 2's enter animation gets a var 1 listener, so the icon reset and
                    // the re-enabling of answers happen once per transition, after the last text
                    // field is back.
                    if (index == 2) {
                        Animation.AnimationListener anim = getAnimListenerTv(1, left, index, indexSlide);
                        anim2.setAnimationListener(anim);
                    }


                    tv[index].startAnimation(anim2);

                } else {    // обновление иконок и запуск следующего слайда

                    // For rows 0 and 1 the var 1 branch is never reached, because only row 2 is
                    // given that listener.
                    if (index == 2) {

                        Animation.AnimationListener a = getAnimListener(0, 3, 0, indexSlide + 1);
                        Animation anim4 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right);
                        anim4.setAnimationListener(a);
                        iv[0].startAnimation(anim4);

                        a = getAnimListener(0, 3, 1, indexSlide + 1);
                        Animation anim5 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right);
                        anim5.setAnimationListener(a);
                        iv[1].startAnimation(anim5);

                        a = getAnimListener(0, 3, 2, indexSlide + 1);
                        Animation anim6 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right);
                        anim6.setAnimationListener(a);
                        iv[2].startAnimation(anim6);

                        // Answers are accepted again, and timing restarts, only when row 2 has
                        // finished entering; the icon clearing started just above may still be
                        // running.
                        focus = true;

                        corrTime = System.currentTimeMillis();    // время, когда был показан слайд
                    }
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        return a;
    }

    // анимация уменьшения элементов столбца при смене слайда
    public void setAnimElv(int col, int indexSlide) {
        // Starts the same shrink animation on the element of this column in all three rows; each
        // row gets its own listener so it recolors its own cell.
        Animation.AnimationListener a = getAnimListenerElv(0, col, indexSlide);
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
        anim1.setAnimationListener(a);
        // Assumes setElement has already put a ColorElementView at child 0 of this container;
        // setPole does that only for the columns of the current variant.
        ColorElementView ev = (ColorElementView) rl[0][col].getChildAt(0);
        ev.startAnimation(anim1);

        a = getAnimListenerElv(1, col, indexSlide);
        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
        anim2.setAnimationListener(a);
        ev = (ColorElementView) rl[1][col].getChildAt(0);
        ev.startAnimation(anim2);

        a = getAnimListenerElv(2, col, indexSlide);
        Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
        anim3.setAnimationListener(a);
        ev = (ColorElementView) rl[2][col].getChildAt(0);
        ev.startAnimation(anim3);
    }

    // перекраска элемента в цвет следующего слайда и анимация его увеличения
    public Animation.AnimationListener getAnimListenerElv(int rl_i, int rl_j, int indexSlide) {
        Animation.AnimationListener a = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs after the shrink ends: the element takes the next slide's color while it is
                // small, then grows back.
                Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rost);
                ColorElementView ev = (ColorElementView) rl[rl_i][rl_j].getChildAt(0);
                // obnovit receives a color resource id from color, chosen by the next slide's
                // colInd for this cell.
                ev.obnovit(color[sl.get(indexSlide+1).colInd[rl_i][rl_j]]);
                ev.startAnimation(anim2);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
        return a;
    }

    // устанавливаем цвета окрашенного элемента и фона окрашенного эл-та в зависимости от кол-ва и типа вопроса в отдельной строке
    public void setElement(int rl_j, int kStrok) {
        // The first call, from setPole(0), creates the elements; later calls only recolor the
        // existing ones, so containers never gain a second child.
        if (rl[0][rl_j].getChildCount() > 0) {      // если объекты уже добавлены в эквивалентное rl, то обновляем их цвет
            ColorElementView ev = (ColorElementView) rl[0][rl_j].getChildAt(0);
            ev.obnovit(color[sl.get(kStrok).colInd[0][rl_j]]);
            ev = (ColorElementView) rl[1][rl_j].getChildAt(0);
            ev.obnovit(color[sl.get(kStrok).colInd[1][rl_j]]);
            ev = (ColorElementView) rl[2][rl_j].getChildAt(0);
            ev.obnovit(color[sl.get(kStrok).colInd[2][rl_j]]);
        } else {                                // инициализируем объекты и прявязываем к эквивалентному rl
            // New elements go to child index 0, the position that the animation code and proverka
            // read.
            ColorElementView colorElementView1 = new ColorElementView(getActivity(),
                    color[sl.get(kStrok).colInd[0][rl_j]], size_logo);
            rl[0][rl_j].addView(colorElementView1, 0);

            ColorElementView colorElementView2 = new ColorElementView(getActivity(),
                    color[sl.get(kStrok).colInd[1][rl_j]], size_logo);
            rl[1][rl_j].addView(colorElementView2, 0);

            ColorElementView colorElementView3 = new ColorElementView(getActivity(),
                    color[sl.get(kStrok).colInd[2][rl_j]], size_logo);
            rl[2][rl_j].addView(colorElementView3, 0);
        }
    }

    // устанавливает все поля задаными в слайде цветами
    public void setPole(int kStrok) {

        // заполняем поля цветами
        tv[0].setText(nazv_color[sl.get(kStrok).text[0]]);
        tv[0].setTextColor(getResources().getColor(color[sl.get(kStrok).col[0]]));

        tv[1].setText(nazv_color[sl.get(kStrok).text[1]]);
        tv[1].setTextColor(getResources().getColor(color[sl.get(kStrok).col[1]]));

        tv[2].setText(nazv_color[sl.get(kStrok).text[2]]);
        tv[2].setTextColor(getResources().getColor(color[sl.get(kStrok).col[2]]));

        // Backgrounds are set only when the slide has them; otherwise the fields keep their
        // current background. All three rows are checked through row 0, because fon is either set
        // for every row or for none.
        if (sl.get(kStrok).fon[0] != -1) {     // т.е. есть фоновая раскраска

            tv[0].setBackgroundResource(id[sl.get(kStrok).fon[0]]);
            tv[1].setBackgroundResource(id[sl.get(kStrok).fon[1]]);
            tv[2].setBackgroundResource(id[sl.get(kStrok).fon[2]]);
        }

        // Creates or recolors element columns in the same sets as the indicator visibility chosen
        // in onCreateView.
        switch (varInd) {
            case 0:
                setElement(1, kStrok);
                break;
            case 1:
                setElement(1, kStrok);
                setElement(2, kStrok);
                break;
            case 2:
                setElement(0, kStrok);
                setElement(1, kStrok);
                setElement(2, kStrok);
                break;
        }
    }

    // проверка ответа пользователя в строке
    public boolean proverka(int indexSlid) {
        boolean usl1 = true;    // ВопросВПоле = ОтветВПоле
        boolean usl2 = true;    // ВопросВПоле = ОтветВПоле
        boolean usl3 = true;    // ВопросВПоле = ОтветВПоле
        switch (varInd) {
            case 0:
                // Each column test passes when the tap state agrees with the color match: tapped
                // and matching, or untapped and not matching. A tapped element of the wrong color
                // fails, and so does an untapped element of the right color.
                ColorElementView ev0 = (ColorElementView) rl[indexSlid][1].getChildAt(0);
                int eColor = ev0.color;
                // Column 1 is matched against the row's ink color. For example, a word printed in
                // color index 4 expects its column-1 element tapped exactly when that element
                // shows color[4].
                if ((eColor == color[sl.get(korrSlid).col[indexSlid]] && ev0.is_click) || (!(eColor == color[sl.get(korrSlid).col[indexSlid]]) && !ev0.is_click)) {
                    usl2 = true;
                } else usl2 = false;
                break;
            case 1:
                ColorElementView ev = (ColorElementView) rl[indexSlid][1].getChildAt(0);
                eColor = ev.color;
                if ((eColor == color[sl.get(korrSlid).col[indexSlid]] && ev.is_click) || (!(eColor == color[sl.get(korrSlid).col[indexSlid]]) && !ev.is_click)) {
                    usl2 = true;
                } else usl2 = false;

                ev0 = (ColorElementView) rl[indexSlid][2].getChildAt(0);
                eColor = ev0.color;
                // Column 2 is matched against color[text], the color at the index of the displayed
                // name, not the ink color.
                if ((eColor == color[sl.get(korrSlid).text[indexSlid]] && ev0.is_click) || (!(eColor == color[sl.get(korrSlid).text[indexSlid]]) && !ev0.is_click)) {
                    usl3 = true;
                } else usl3 = false;
                break;
            case 2:
                ev = (ColorElementView) rl[indexSlid][1].getChildAt(0);
                eColor = ev.color;
                if ((eColor == color[sl.get(korrSlid).col[indexSlid]] && ev.is_click) || (!(eColor == color[sl.get(korrSlid).col[indexSlid]]) && !ev.is_click)) {
                    usl2 = true;
                } else usl2 = false;

                ev0 = (ColorElementView) rl[indexSlid][2].getChildAt(0);
                eColor = ev0.color;
                if ((eColor == color[sl.get(korrSlid).text[indexSlid]] && ev0.is_click) || (!(eColor == color[sl.get(korrSlid).text[indexSlid]]) && !ev0.is_click)) {
                    usl3 = true;
                } else usl3 = false;

                ColorElementView ev2 = (ColorElementView) rl[indexSlid][0].getChildAt(0);
                int eColor2 = ev2.color;
                // Column 0 exists only in variant 2 and is matched against the row's background
                // color; there fon is never -1, so the index is valid.
                if ((eColor2 == color[sl.get(korrSlid).fon[indexSlid]] && ev2.is_click) || (!(eColor2 == color[sl.get(korrSlid).fon[indexSlid]]) && !ev2.is_click)) {
                    usl1 = true;
                } else usl1 = false;
                break;
        }
        // Columns the variant lacks keep their default true, so a row is correct only when every
        // column it has passes.
        return (usl1 & usl2 & usl3);
    }

    /**
     * Must be called by the host after the view exists: it stamps the display time for the first
     * interval and enables answering.
     */
    public void start(){
        Log.d(TAG, "start");
        corrTime = System.currentTimeMillis();    // время, когда был показан слайд
        mListener.onStartNazCvet();
        focus = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume is reported to the host.
        mListener.onResumeNazCvet();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After detach, mListener is null; animation callbacks and clicks that still run would
        // then call through a null reference.
        mListener = null;
    }

}
