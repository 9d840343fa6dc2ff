/*
 * Runs a timed two-field color-matching test. onCreateView builds kolvoSlid random slides. Each
 * slide gives the two TextViews a color name, a text color and optionally a background, sets
 * indicator icons that tell which attribute of each field counts, and fixes whether those
 * attributes match. After start() shows the first slide, a tap on elv1 (tag 101, right when they
 * match) or elv2 (tag 102, right when they differ) is scored, reported to the host activity and
 * timed. A chain of animation listeners then shows a tick or cross, slides the fields out and back
 * in with the next slide, and re-enables taps. The focus flag blocks taps while that chain runs,
 * and after the last slide the collected intervals go to onStopNazCvet.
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
import android.widget.TextView;

import com.selbedor.vnimanie_2.ColorElementView;
import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;

public class FragmentNaiSovDuble extends Fragment {
    private static final String TAG = "myLogs";
    private static final String ARG_PARAM1 = "kolvoSlid";
    private static final String ARG_PARAM3 = "var";

    /**
     * Number of slides. It must be at least 1, because onCreateView reads sl.get(0)
     * unconditionally.
     */
    private int kolvoSlid;
    /**
     * Generation mode 0 to 4, used by the switch in onCreateView. Any other value leaves every
     * slide with var {0,0}, no background and otvet false.
     */
    private int var;

    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Log.d(TAG, "otvet");

            // Taps are ignored while this is false: before start() and while the result and
            // slide-change animations run.
            if (focus) {

                int k = (Integer) v.getTag();
                // Tag 101 scores right when the slide's counted attributes match, and tag 102 when
                // they differ. For example, otvet false with k 102 gives res true.
                boolean res = ((k == 101) & (sl.get(korrSlid).otvet)) |
                        ((k == 102) & !(sl.get(korrSlid).otvet));

                //устанавливаем результат, для проигрывания анимации
                int otv = 0;
                if (res) {
                    otv = 1;
                    mListener.onOtvetNazCvet(true);
                } else {
                    mListener.onOtvetNazCvet(false);
                    otv = 2;
                }

                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rost);
                // When this is not the last slide, the code stores the time since corrTime,
                // restarts the clock and chains listener stage 0, which leads into showing slide
                // korrSlid+1. The listener captures the index from before the increment.
                if (korrSlid + 1 < kolvoSlid) {
                    intervaly.add((int) (System.currentTimeMillis() - corrTime));
                    corrTime = System.currentTimeMillis();

                    //запускаем анимацию результата
                    anim.setAnimationListener(getAnimListener(0, otv, korrSlid));
                    iv.startAnimation(anim);
                    focus = false;
                    // Incremented only after the listener has taken its own copy of the old index,
                    // so both point at the same upcoming slide.
                    korrSlid++;
                } else {
                    // On the last slide the code records its interval and uses stage 2. Its end
                    // hands intervaly to onStopNazCvet instead of loading another slide, and
                    // korrSlid is not advanced.
                    intervaly.add((int) (System.currentTimeMillis() - corrTime));
                    anim.setAnimationListener(getAnimListener(2, otv, korrSlid));
                    iv.startAnimation(anim);
                    focus = false;
                }
            }
        }
    };

    /**
     * Text colors, indexed by Slyid.col values 0 to 9. Mode 0 forces index 4 onto the field that
     * counts by name.
     */
    int[] color = {R.color.krasni,
            R.color.sini,
            R.color.zeleni,
            R.color.jelti,
            R.color.cherni,
            R.color.fioletovi,
            R.color.goluboi,
            R.color.seri,
            R.color.salatovi,
            R.color.rozovi};

    /**
     * Background drawables, indexed by Slyid.fon values 0 to 9, in parallel with color.
     */
    int[] id = {R.drawable.but_red,
            R.drawable.but_sini,
            R.drawable.but_zelen,
            R.drawable.but_jelty,
            R.drawable.but_sherny,
            R.drawable.but_fiolet,
            R.drawable.but_goluboi,
            R.drawable.but_ser,
            R.drawable.but_salatov,
            R.drawable.but_rozov};

    /**
     * Holds one entry per slide. It is filled once in onCreateView and read by index korrSlid or
     * korrSlid+1.
     */
    ArrayList<Slyid> sl = new ArrayList<>();

    /**
     * Color names from R.array.cveta, indexed by Slyid.text. The array needs at least 10 entries,
     * because text values go up to 9.
     */
    String[] nazv_color;
    private int korrSlid = 0;
    TextView tv1;
    TextView tv2;
    ImageView iv;
    /**
     * Indicator icons for tv1 and tv2, set by setIndikator from each slide's var pair.
     */
    ImageView[] ind = new ImageView[2];
    LinearLayout ll1;
    LinearLayout ll2;
    ColorElementView elv1;
    ColorElementView elv2;

    Random r = new Random();
    boolean focus = false;
    /**
     * Response time of each slide in milliseconds, in slide order. The whole list is handed to the
     * host after the last answer.
     */
    ArrayList<Integer> intervaly = new ArrayList<>();
    /**
     * Moment the current response is timed from. It is set in start(), at each tap, and again when
     * the next slide has finished appearing.
     */
    Long corrTime;

    private OnNazCvetListener mListener;

    public static FragmentNaiSovDuble newInstance(int kolvoslid, int var) {
        FragmentNaiSovDuble fragment = new FragmentNaiSovDuble();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kolvoslid);
        args.putInt(ARG_PARAM3, var);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds the listener for the result icon iv. At the start of stages 0 and 2 it shows ok or
     * krest according to usl (1 right, 2 wrong). At the end, stage 0 slides both fields out, stage
     * 2 reports the finish, and stage 1 clears the icon and resets both answer buttons to
     * colorPrimary. korrSlid is the index of the slide just answered.
     */
    public
    Animation.AnimationListener getAnimListener(int var, int usl, final int korrSlid) {
        final int var2 = var;
        final int usl2 = usl;
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                boolean b1 = var2 == 0;
                boolean b2 = var2 == 2;
                if (b1 | b2) {
                    switch (usl2) {
                        case 1:
                            iv.setImageResource(R.drawable.ok);
                            break;
                        case 2:
                            iv.setImageResource(R.drawable.krest);
                            break;
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (var2 == 1) {
                    iv.setImageResource(R.drawable.pusto);

                    //***Возвращ цвет элементов
                    elv1.obnovit(R.color.colorPrimary);
                    elv2.obnovit(R.color.colorPrimary);

                } else if (var2 == 2) {
                    mListener.onStopNazCvet(intervaly);

                } else if (var2 == 0) {
                    // Both exit animations get the old index. Their end handlers load slide
                    // korrSlid+1 into the fields, tv1 through stage 0 and tv2 through stage 2.
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_nach_big);
                    anim.setAnimationListener(getAnimListenerTv(0, korrSlid));
                    tv1.startAnimation(anim);

                    anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_nach_big);
                    anim.setAnimationListener(getAnimListenerTv(2, korrSlid));
                    tv2.startAnimation(anim);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }
    /**
     * Builds the listener for the field animations. Stages 4 and 5 make tv1 or tv2 visible as
     * start() slides them in. Stages 0 and 2 fill tv1 or tv2 with slide i+1 after it slides out,
     * then slide it back in. Stage 3 follows tv2's return and re-enables taps, and stage 1 does
     * nothing.
     */
    public Animation.AnimationListener getAnimListenerTv(int var, final int i){
        final int var2 = var;
        final int korrSlid = i;
        return  new Animation.AnimationListener(){
            @Override
            public void onAnimationStart(Animation animation) {
                if(var2 == 4){
                    if (tv1.getVisibility() == TextView.INVISIBLE)
                        tv1.setVisibility(TextView.VISIBLE);

                }else if (var2 == 5){
                    if (tv2.getVisibility() == TextView.INVISIBLE)
                        tv2.setVisibility(TextView.VISIBLE);

                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {

                if (var2 == 0){
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);
                    // The content is swapped while the field is off screen, between its exit and
                    // entry animations.
                    tv1.setText(nazv_color[sl.get(korrSlid + 1).text[0]]);
                    tv1.setTextColor(getResources().getColor(color[sl.get(korrSlid +1).col[0]]));
                    // A fon of -1 means no background, so the white drawable replaces any
                    // background the previous slide set.
                    if (sl.get(korrSlid +1).fon[0] != -1) {
                        tv1.setBackgroundResource(id[sl.get(korrSlid+1).fon[0]]);
                    }else tv1.setBackgroundResource(R.drawable.but_white);

                    anim.setAnimationListener(getAnimListenerTv(1, korrSlid));
                    tv1.startAnimation(anim);

                    setIndikator(0, sl.get(korrSlid+1).var[0]);

                }else if (var2 == 2){
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
                    tv2.setText(nazv_color[sl.get(korrSlid + 1).text[1]]);
                    tv2.setTextColor(getResources().getColor(color[sl.get(korrSlid +1).col[1]]));
                    if (sl.get(korrSlid +1).fon[1] != -1) {
                        tv2.setBackgroundResource(id[sl.get(korrSlid+1).fon[1]]);
                    }else tv2.setBackgroundResource(R.drawable.but_white);

                    // Only tv2's return leads to stage 3, so re-enabling taps waits on that
                    // animation alone.
                    anim.setAnimationListener(getAnimListenerTv(3, korrSlid));
                    tv2.startAnimation(anim);

                    setIndikator(1, sl.get(korrSlid +1).var[1]);

                }else if (var2 == 3){

                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rost);
                    // Stage 1 has no start action, and its end resets the icon and the buttons.
                    // The index passed here is not read in that stage.
                    anim.setAnimationListener(getAnimListener(1,1, FragmentNaiSovDuble.this.korrSlid));
                    iv.startAnimation(anim);
                    focus = true;
                    // This reset overrides the time set at the tap, so the next interval counts
                    // from when the new slide is in place.
                    corrTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnNazCvetListener, or attaching throws.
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
        // Without arguments, kolvoSlid and var stay 0, and onCreateView then fails at sl.get(0).
        if (getArguments() != null) {
            kolvoSlid = getArguments().getInt(ARG_PARAM1);
            var = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nai_sov_duble, container, false);
        tv1 = ((TextView) view.findViewById(R.id.fr_naisov_spis_tv1));
        tv2 = ((TextView) view.findViewById(R.id.fr_naisov_spis_tv2));
        iv = ((ImageView) view.findViewById(R.id.fr_naisov_spis_iv));
        ind[0] = ((ImageView) view.findViewById(R.id.fr_naisov_spis_ind1));
        ind[1] = ((ImageView) view.findViewById(R.id.fr_naisov_spis_ind2));

        ll1 = (LinearLayout) view.findViewById(R.id.fr_naisov_spis_ll1);
        ll2 = (LinearLayout) view.findViewById(R.id.fr_naisov_spis_ll2);

        nazv_color = getResources().getStringArray(R.array.cveta);

        //**Создаем элементы цвета
        Bitmap bp = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mishlenie);
        // Only the height of the decoded mishlenie bitmap is used, as the size argument for both
        // answer buttons.
        float height = bp.getHeight();

        elv1 = new ColorElementView(getActivity(),
                R.color.colorPrimary, height);
        // The tag tells listener which button was tapped: 101 here, 102 for elv2.
        elv1.setTag(101);
        elv1.setOnClickListener(listener);
        ll1.addView(elv1, 0);

        elv2 = new ColorElementView(getActivity(),
                R.color.colorPrimary, height);
        elv2.setTag(102);
        elv2.setOnClickListener(listener);
        ll2.addView(elv2, 0);

        // Each slide gets random name indices in text and color indices in col, all in 0 to 9. The
        // mode switch then sets which attribute of each field counts (var: 0 name, 1 text color, 2
        // background) and computes otvet.
        for (int i = 0; i < kolvoSlid; i++) {
            boolean otvet = false;
            int[] var = new int[2];
            int[] fon = {-1, -1};

            int[] text = {r.nextInt(10), r.nextInt(10)};
            int[] col = {r.nextInt(10), r.nextInt(10)};
            int n = 0;
            int n1 = 0;

            switch (this.var) {
                // Mode 0: one random field counts by name and gets text color index 4; the other
                // counts by text color. otvet is whether the name index equals the other field's
                // color index; for example, text[0] 2 and col[1] 2 give true.
                case 0:
                    int i1 = r.nextInt(2);
                    if (i1 == 0) {
                        var[0] = 0;
                        var[1] = 1;
                        col[0] = 4;
                        otvet = (text[0] == col[1]);
                    } else {
                        var[1] = 0;
                        var[0] = 1;
                        col[1] = 4;
                        otvet = (text[1] == col[0]);
                    }

                    break;
                // Mode 1 works like mode 0 but does not force the text color.
                case 1:
                    i1 = r.nextInt(2);
                    if (i1 == 0) {
                        var[0] = 0;
                        var[1] = 1;
                        otvet = (text[0] == col[1]);
                    } else {
                        var[1] = 0;
                        var[0] = 1;
                        otvet = (text[1] == col[0]);
                    }
                    break;
                // Mode 2: one random side always counts by text color, and the other counts by
                // name or by text color, depending on n1. With n1 1 the two text colors are
                // compared.
                case 2:
                    n = r.nextInt(2);
                    n1 = r.nextInt(2);
                    if (n == 0) {
                        var[0] = n1;
                        var[1] = 1;
                        otvet = (n1 == 0) ? (text[0] == col[1]) : (col[0] == col[1]);
                    } else {
                        var[1] = n1;
                        var[0] = 1;
                        otvet = (n1 == 0) ? (text[1] == col[0]) : (col[1] == col[0]);
                    }
                    break;
                // Mode 3 works like mode 2, and also gives the text-color side a background index.
                // That index is re-rolled until it differs from the side's text color, and it does
                // not enter otvet.
                case 3:
                    n = r.nextInt(2);
                    n1 = r.nextInt(2);
                    if (n == 0) {
                        var[0] = n1;
                        var[1] = 1;
                        fon[1] = r.nextInt(10);
                        while (fon[1] == col[1]) {
                            fon[1] = r.nextInt(10);
                        }
                        otvet = (n1 == 0) ? (text[0] == col[1]) : (col[0] == col[1]);
                    } else {
                        var[1] = n1;
                        var[0] = 1;
                        fon[0] = r.nextInt(10);
                        while (fon[0] == col[0]) {
                            fon[0] = r.nextInt(10);
                        }
                        otvet = (n1 == 0) ? (text[1] == col[0]) : (col[1] == col[0]);

                    }
                    break;
                // Mode 4: each field counts by name, text color or background (0 to 2), and both
                // fields get a background that differs from their text color. For example, n 2,
                // fon[0] 3, n1 0 and text[1] 3 give x1 3 and x2 3, so otvet is true.
                case 4:
                    n = r.nextInt(3);
                    n1 = r.nextInt(3);
                    var[0] = n;
                    var[1] = n1;

                    fon[0] = r.nextInt(10);
                    while (fon[0] == col[0]) {
                        fon[0] = r.nextInt(10);
                    }

                    fon[1] = r.nextInt(10);
                    while (fon[1] == col[1]) {
                        fon[1] = r.nextInt(10);
                    }

                    int x1 = 0;
                    int x2 = 0;
                    switch (n) {
                        case 0:
                            x1 = text[0]; break;
                        case 1:
                            x1 = col[0]; break;
                        case 2:
                            x1 = fon[0]; break;
                    }

                    switch (n1){
                        case 0:
                            x2 = text[1]; break;
                        case 1:
                            x2 = col[1]; break;
                        case 2:
                            x2 = fon[1]; break;
                    }
                    otvet = x1 == x2;
                    break;
            }
            // Each iteration allocates new arrays, so slides share no arrays with each other.
            sl.add(new Slyid(var, fon, text, col, otvet));
        }

        //заполнение обеих полей
        tv1.setText(nazv_color[sl.get(0).text[0]]);
        tv1.setTextColor(getResources().getColor(color[sl.get(0).col[0]]));
        // Unlike the slide-change path, this sets no white background when fon is -1, so the
        // layout's own background stays.
        if (sl.get(0).fon[0] != -1) {
            tv1.setBackgroundResource(id[sl.get(0).fon[0]]);
        }
        //***Индикатор
        setIndikator(0, sl.get(0).var[0]);

        tv2.setText(nazv_color[sl.get(0).text[1]]);
        tv2.setTextColor(getResources().getColor(color[sl.get(0).col[1]]));
        if (sl.get(0).fon[1] != -1) {
            tv2.setBackgroundResource(id[sl.get(0).fon[1]]);
        }
        //***Индикатор
        setIndikator(1, sl.get(0).var[1]);

        //**скрываем textview до старта
        tv1.setVisibility(android.widget.TextView.INVISIBLE);
        tv2.setVisibility(android.widget.TextView.INVISIBLE);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host each time the fragment resumes. mListener is set in onAttach and cleared
        // in onDetach.
        mListener.onResumeNazCvet();
    }

    /**
     * Maps an attribute code to an indicator icon. Codes outside 0 to 2 leave the icon unchanged.
     */
    public void setIndikator(int indIndex, int type) {
        switch (type) {
            case 0:
                ind[indIndex].setImageResource(R.drawable.indtext);
                break;
            case 1:
                ind[indIndex].setImageResource(R.drawable.indtextcol);
                break;
            case 2:
                ind[indIndex].setImageResource(R.drawable.indcolor);
                break;
        }

    }

    /**
     * Begins the test: it starts the first response clock, notifies the host, allows taps, and
     * slides both fields in with stages 4 and 5, which make them visible. It relies on
     * onCreateView having built the views and slides.
     */
    public void start() {
        Log.d(TAG, "start");
        corrTime = System.currentTimeMillis();
        mListener.onStartNazCvet();

        focus = true;

        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);
        anim.setAnimationListener(getAnimListenerTv(4, korrSlid));
        tv1.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
        anim.setAnimationListener(getAnimListenerTv(5, korrSlid));
        tv2.startAnimation(anim);

    }

    /**
     * One slide. Each array holds tv1's value at index 0 and tv2's at index 1. fon is -1 where no
     * background is shown, and otvet is whether the counted attributes match.
     */
    public class Slyid {
        int[] var = new int[2];
        int[] fon = new int[2];
        int[] text = new int[2];
        int[] col = new int[2];
        boolean otvet;

        public Slyid(int[] var, int[] fon, int[] text, int[] col, boolean otvet) {
            this.var = var;
            this.fon = fon;
            this.text = text;
            this.col = col;
            this.otvet = otvet;
        }
    }
}
