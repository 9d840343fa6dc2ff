/*
 * Runs a timed sequence of colour-word slides. onCreateView builds kolvoSlid random Slyid entries
 * and shows the first; start() plays the intro animation; each otvet call checks the tapped value
 * against the current slide's expected answer. Animation listeners chain the steps: a slide-out
 * loads the next slide into the TextView, a slide-in reopens input, and the ImageView animation
 * shows the result icon and then clears it. The focus flag blocks otvet while slides move, and
 * korrSlid tracks the current slide. corrTime and intervaly collect one reaction time per answered
 * slide, and the list goes to the host through onStopNazCvet after the last one.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;

public class FragmentNazCvetStroka extends Fragment {
    private static final String TAG = "myLogs";
    private static final String ARG_PARAM1 = "kolvoSlid";
    private static final String ARG_PARAM3 = "var";
    private int kolvoSlid;
    /**
     * Generation mode from the arguments; onCreateView has cases 1 to 4 and sends any other value,
     * including the default 0, to its default branch.
     */
    private int var;
    TextView tv;
    ImageView iv;
    /**
     * Text colour resources, indexed by Slyid.col; this array and id both hold ten entries, so
     * every r.nextInt(10) draw is in range.
     */
    int[] color = {R.color.krasni, R.color.sini, R.color.zeleni, R.color.jelti, R.color.cherni,
            R.color.fioletovi, R.color.goluboi, R.color.seri, R.color.salatovi, R.color.rozovi};
    /**
     * Colour names loaded in onCreateView and indexed by Slyid.text with values 0 to 9, so the
     * array resource needs at least ten entries.
     */
    String[] nazv_color;
    /**
     * Background drawables indexed by Slyid.fon; a fon of -1 means none of these is applied.
     */
    int[] id = {R.drawable.but_red, R.drawable.but_sini, R.drawable.but_zelen, R.drawable.but_jelty,
            R.drawable.but_sherny, R.drawable.but_fiolet, R.drawable.but_goluboi, R.drawable.but_ser,
            R.drawable.but_salatov, R.drawable.but_rozov};
    /**
     * Index in sl of the slide awaiting an answer; otvet advances it only while another slide
     * remains.
     */
    private int korrSlid = 0;
    /**
     * Millisecond timestamp from which the current reaction time is measured; set in start and
     * reset whenever a slide finishes sliding in.
     */
    Long corrTime;
    ArrayList<Slyid> sl = new ArrayList<>();
    Random r = new Random();
    /**
     * True only while an answer is accepted; otvet clears it before animating, and the slide-in
     * listener sets it again.
     */
    boolean focus = false;
    /**
     * Reaction times in milliseconds, one per answered slide in slide order.
     */
    ArrayList<Integer> intervaly = new ArrayList<>();

    private OnNazCvetListener mListener;

    public static FragmentNazCvetStroka newInstance(int kolvoSlid, int var) {
        FragmentNazCvetStroka fragment = new FragmentNazCvetStroka();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kolvoSlid);
        args.putInt(ARG_PARAM3, var);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentNazCvetStroka() {
        // Required empty public constructor
    }

    // usl 0 - await, 1 - ok, 2 - err
    public Animation.AnimationListener getAnimListener(final int var, final int usl) {
        // var selects the role. With 0 the listener shows the ok or krest icon for a mid-sequence
        // answer. With 1 it resets the icon to pusto when the animation ends. With 2 it shows the
        // icon and then ends the run through onStopNazCvet. With usl 0 the start callback sets no
        // icon.
        Animation.AnimationListener animListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (var == 0 | var == 2) {
                    switch (usl) {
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
                if (var == 1) {
                    iv.setImageResource(R.drawable.pusto);
                }
                else
                if (var == 2) {
                    // Reached only after the last slide's answer, so with kolvoSlid 3 the list
                    // holds three intervals here.
                    mListener.onStopNazCvet(intervaly);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        return animListener;
    }

    /**
     * With var 0 the listener ends a slide-out by loading slide index + 1 into the TextView and
     * starting its slide-in with var 1. With var 1 it ends a slide-in by clearing the icon,
     * reopening input and restarting the timer for slide index + 1. start passes index -1, so the
     * slide opened first is index 0.
     */
    public Animation.AnimationListener getAnimListenerTv(final int var, final int index) {
        Animation.AnimationListener animListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (tv.getVisibility() == View.INVISIBLE)
                    tv.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (var == 0) {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
                    tv.setText(nazv_color[sl.get(index + 1).text]);
                    tv.setTextColor(getResources().getColor(color[sl.get(index + 1).col]));
                    // Slides after the first set but_white explicitly, because otherwise the
                    // previous slide's background would stay; the first slide in onCreateView
                    // keeps the layout's own background.
                    if (sl.get(index + 1).fon != -1)
                        tv.setBackgroundResource(id[sl.get(index + 1).fon]);
                    else
                        tv.setBackgroundResource(R.drawable.but_white);
                    anim.setAnimationListener(getAnimListenerTv(1, index));
                    tv.startAnimation(anim);
                }
                else {
                    Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                    anim.setAnimationListener(getAnimListener(1, 0));
                    iv.startAnimation(anim);
                    focus = true;
                    // This reset means each reaction time is counted from the end of the slide-in,
                    // replacing the reset made in otvet.
                    corrTime = System.currentTimeMillis();
                    mListener.onIndicatorNazCvet(sl.get(index + 1).var);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        return animListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnNazCvetListener; any other activity makes attach fail
        // with a RuntimeException.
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
            kolvoSlid = getArguments().getInt(ARG_PARAM1);
            var = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_naz_cvet_stroka, container, false);
        tv = (TextView) v.findViewById(R.id.fr_nazcvet_stroka_tv);
        iv = (ImageView) v.findViewById(R.id.fr_nazcvet_stroka_iv);
        nazv_color = getResources().getStringArray(R.array.cveta);
        int text;
        int col;
        int fon;
        int otvet;
        // Each pass builds one slide. text and col are independent indexes from 0 to 9, so a word
        // can appear in its own colour, and the local var records whether the answer is the text
        // or the colour. In mode 2, for example, a draw of text 3, col 7 and var 0 stores otvet 7.
        for (int i = 0; i < kolvoSlid; i++) {
            int var = this.var;
            switch (this.var) {
                case 1:
                    fon = -1; //нет задника
                    text = r.nextInt(10); col = r.nextInt(10);
                    otvet = text;
                    break;
                case 2:
                    fon = -1;
                    text = r.nextInt(10); col = r.nextInt(10);
                    var = r.nextInt(2); //1 - text, otvet, 0 - col
                    if (var == 1)
                        otvet = text;
                    else
                        otvet = col;
                    break;
                case 3:
                    var = 1; text = r.nextInt(10); col = r.nextInt(10);
                    otvet = text;
                    fon = r.nextInt(10);
                    // Redraws until the background index differs from the colour index; each draw
                    // ends the loop with probability nine in ten.
                    while (fon == col) {
                        fon = r.nextInt(10);
                    }
                    break;
                case 4:
                    text = r.nextInt(10); col = r.nextInt(10);
                    if (r.nextInt(3) == 0) { //нет задника, 1/3
                        fon = -1;
                    }
                    else {//не совпадает фон и цвет
                        fon = r.nextInt(10);
                        while (fon == col) {
                            fon = r.nextInt(10);
                        }
                    }
                    var = r.nextInt(2); //1 - text, otvet, 0 - col
                    if (var == 1)
                        otvet = text;
                    else
                        otvet = col;
                    break;
                default:
                    text = r.nextInt(10); col = r.nextInt(10);
                    otvet = col;
                    fon = -1;
                    break;
            }
            sl.add(new Slyid(var, fon, text, col, otvet));
        }
        // Needs at least one slide: with kolvoSlid 0 the list is empty and sl.get(0) throws
        // IndexOutOfBoundsException.
        mListener.onIndicatorNazCvet(sl.get(0).var);
        tv.setText(nazv_color[sl.get(0).text]);
        tv.setTextColor(getResources().getColor(color[sl.get(0).col]));
        if (sl.get(0).fon != -1)
            tv.setBackgroundResource(id[sl.get(0).fon]);
        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mListener.onResumeNazCvet();
    }

    /**
     * Compares the tapped value with the current slide's otvet and reports the result to the host.
     * Calls made while focus is false are ignored, so taps during a transition or after the last
     * answer have no effect.
     */
    public void otvet(int col) {
        Log.d(TAG, "otvet");
        if (focus == true) {
            int usl;
            if (col == sl.get(korrSlid).otvet) {
                mListener.onOtvetNazCvet(true);
                usl = 1;
            }
            else {
                mListener.onOtvetNazCvet(false);
                usl = 2;
            }
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rost);
            // With kolvoSlid 3, the answers at korrSlid 0 and 1 take this branch and move on. The
            // answer at korrSlid 2 goes to the else branch, records the third interval, and lets
            // the var 2 icon listener end the run.
            if (korrSlid + 1 < kolvoSlid) {
                intervaly.add((int)(System.currentTimeMillis() - corrTime));
                corrTime = System.currentTimeMillis();
                anim.setAnimationListener(getAnimListener(0, usl));
                iv.startAnimation(anim);
                Animation animTv = AnimationUtils.loadAnimation(
                        getActivity(), R.anim.anim_left_nach_big);
                // Receives korrSlid before the increment below, so the listener loads slide
                // korrSlid + 1, the one the increment moves to.
                animTv.setAnimationListener(getAnimListenerTv(0, korrSlid));
                tv.startAnimation(animTv);
                focus = false;
                korrSlid++;
            }
            else {
                intervaly.add((int)(System.currentTimeMillis() - corrTime));
                anim.setAnimationListener(getAnimListener(2, usl));
                iv.startAnimation(anim);
                focus = false;
            }
        }
    }

    /**
     * Must follow onCreateView, because it animates the TextView. It opens input at once, and the
     * intro listener, given index -1, restarts the timer and announces slide 0.
     */
    public void start() {
        Log.d(TAG, "start");
        corrTime = System.currentTimeMillis();
        mListener.onStartNazCvet();
        focus = true;
        Animation animTv = AnimationUtils.loadAnimation(
                getActivity(), R.anim.anim_left_nach_big);
        animTv.setAnimationListener(getAnimListenerTv(1, -1));
        tv.startAnimation(animTv);
    }

    /**
     * One generated slide. var is its answer mode, fon is an index into id or -1 for none, text is
     * an index into nazv_color, and col is an index into color. otvet is the value otvet(int)
     * expects, equal to either text or col.
     */
    public class Slyid {
        int var;
        int fon;
        int text;
        int col;
        int otvet;

        public Slyid(int var, int fon, int text, int col, int otvet) {
            this.var = var;
            this.fon = fon;
            this.text = text;
            this.col = col;
            this.otvet = otvet;
        }
    }
}
