/*
 * Runs a colour-naming exercise. It builds a list of random slides, each with three colour names
 * drawn in random ink colours and sometimes on coloured backgrounds, and scores the player's
 * answers one word at a time. onCreateView generates every slide and shows the first. start() puts
 * an arrow marker on the first word, and each otvet() call scores the marked word and animates a
 * tick or cross. Animation listeners chain the rest: after the third word they swap in the next
 * slide, reset the markers and reopen input through focus. The host activity hears of the start,
 * each answer, each slide's task type and, after the last slide, the list of response times.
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

public class FragmentNazCvetSpis extends Fragment
{

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "kolvoSlid";
    private static final String ARG_PARAM3 = "var";

    /**
     * Mode chosen by the caller. In onCreateView it decides which value each word expects as its
     * answer and whether backgrounds are drawn.
     */
    private int var;

    /**
     * Slide count. It must be at least 1, because onCreateView reads sl.get(0) unconditionally.
     */
    private int kolvoSlid;

    /**
     * Ink colours indexed by the col values of a slide; r.nextInt(10) keeps those indices within
     * these ten entries.
     */
    int[] color =
            {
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

    /**
     * Background drawables indexed by the fon values of a slide; a fon of -1 means no entry here
     * is used.
     */
    int[] id =
            {
            R.drawable.but_red,
            R.drawable.but_sini,
            R.drawable.but_zelen,
            R.drawable.but_jelty,
            R.drawable.but_sherny,
            R.drawable.but_fiolet,
            R.drawable.but_goluboi,
            R.drawable.but_ser,
            R.drawable.but_salatov,
            R.drawable.but_rozov
            };

    /**
     * korrSlid is the slide being answered and korrOtvet the word within it (0 to 2); only otvet
     * advances them.
     */
    private int korrSlid = 0;
    private int korrOtvet = 0;

    private static final String TAG = "myLogs";

    private OnNazCvetListener mListener;

    /**
     * Word views and their marker images share an index, so iv[i] marks the word shown in tv[i].
     */
    TextView tv[] = new TextView[3];
    ImageView iv[] = new ImageView[3];

    /**
     * Loaded from R.array.cveta in onCreateView and indexed by text values 0 to 9.
     */
    String nazv_color[];

    public static FragmentNazCvetSpis newInstance(int kolvoSlid, int var)
    {
        FragmentNazCvetSpis fragment = new FragmentNazCvetSpis();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kolvoSlid);
        args.putInt(ARG_PARAM3, var);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentNazCvetSpis()
    {

    }

    /**
     * One slide. Per word position 0 to 2 it holds the background index or -1 (fon), the name
     * index (text), the ink index (col) and the expected answer (otvet). var is 1 when the names
     * are asked and 0 when the ink is asked in the random modes; otherwise it is the mode value.
     */
    public class Slyid
    {
        int var;
        int[] fon = new int[3];
        int[] text = new int[3];
        int[] col = new int[3];
        int[] otvet = new int[3];

        public Slyid(int var,
                     int fon1, int text1, int col1,
                     int fon2, int text2, int col2,
                     int fon3, int text3, int col3,
                     int fo1, int fo2, int fo3)
        {
            this.var = var;
            fon[0] = fon1; fon[1] = fon2; fon[2] = fon3;
            text[0] = text1; text[1] = text2; text[2] = text3;
            col[0] = col1; col[1] = col2; col[2] = col3;
            otvet[0] = fo1; otvet[1] = fo2; otvet[2] = fo3;
        }
    }

    /**
     * Built once in onCreateView, in play order, and read by index korrSlid or indexSlide+1.
     */
    ArrayList<Slyid> sl = new ArrayList<Slyid>();

    Random r = new Random();

    /**
     * Gate for otvet. It is cleared after the third word of a slide and set again only when the
     * next slide is fully shown.
     */
    boolean focus = false;

    /**
     * Milliseconds taken for each answered word, one entry per word, passed to onStopNazCvet at
     * the end.
     */
    ArrayList<Integer> intervaly = new ArrayList<Integer>();

    /**
     * Time of start(), of the last answer, or of the moment the current slide finished appearing.
     */
    Long corrTime;

    /**
     * var picks the marker image set when the animation starts (0 none, 1 tick, 2 cross, 3 left
     * arrow). usl picks the action on end: 4 may finish the game, 5 swaps the texts, 6 blanks the
     * marker, 7 shows the arrow again, and any other value (the answer result 1 or 2 from otvet)
     * returns the marker and moves the arrow on.
     */
    public Animation.AnimationListener getAnimListener(final int var, final int usl, final int index, final int indexSlide)
    {
        return new Animation.AnimationListener()
        {

            @Override
            public void onAnimationRepeat(Animation arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                Log.d(TAG, "onAnimationEnd usl =  " + usl);
                // For the third word, otvet has already advanced korrSlid. With kolvoSlid 2,
                // finishing slide 0 makes korrSlid 1, and 1 < 2 chains to 5; finishing slide 1
                // makes it 2 and chains to 4, which stops.
                if(usl!=4&usl!=5&usl!=6&usl!=7)
                {
                    Log.d(TAG, "onAnimationEnd usl != 4,5 ");
                    Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left);
                    if(index == 2&korrSlid<kolvoSlid)
                    {
                        // Passing usl as var keeps the tick or cross on the marker as it slides
                        // back.
                        an.setAnimationListener(getAnimListener(usl, 5, index, indexSlide));
                    }
                    else
                    {
                        an.setAnimationListener(getAnimListener(usl, 4, index, indexSlide));
                    }
                    iv[index].startAnimation(an);

                    // The next word's marker slides in showing the left arrow, with no further
                    // action.
                    if(index<2)
                    {
                        Animation an1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left);
                        an1.setAnimationListener(getAnimListener(3, 4, index + 1, indexSlide));
                        iv[index + 1].startAnimation(an1);
                    }

                }
                else if(usl==5)
                {
                    // All three texts slide out. The middle one moves the opposite way, and each
                    // listener then loads the next slide into its own view.
                    Log.d(TAG, "onAnimationEnd usl == 5 ");
                    Animation a1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_nach_big);
                    a1.setAnimationListener(getAnimListenerTv( 0, false, 0, indexSlide));
                    tv[0].startAnimation(a1);

                    Animation a2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_nach_big);
                    a2.setAnimationListener(getAnimListenerTv( 0, true, 1, indexSlide));
                    tv[1].startAnimation(a2);

                    Animation a3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_nach_big);
                    a3.setAnimationListener(getAnimListenerTv( 0, false, 2, indexSlide));
                    tv[2].startAnimation(a3);

                }
                else if(usl==4)
                {
                    // korrSlid equals kolvoSlid only after otvet has scored the final word of the
                    // final slide, so the stop callback fires when that last marker returns.
                    if (index==2&korrSlid==kolvoSlid)
                    {
                        mListener.onStopNazCvet(intervaly);
                    }
                    Log.d(TAG, "onAnimationEnd usl == 4 ");
                }
                else if(usl==6)
                {
                    // Clears the tick or cross left on words 1 and 2 after a slide change.
                    iv[index].setImageResource(R.drawable.pusto);
                    Log.d(TAG, "onAnimationEnd usl == 6 ");
                }
                else if(usl==7)
                {
                    // Word 0 of the new slide gets the arrow back, ending in the idle action 4.
                    Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left);
                    an.setAnimationListener(getAnimListener(3, 4, index, indexSlide));
                    iv[index].startAnimation(an);
                    Log.d(TAG, "onAnimationEnd usl == 7 ");
                }
            }

            @Override
            public void onAnimationStart(Animation arg0)
            {
                switch (var)
                {
                    case 0:
                        Log.d(TAG, "onAnimationStart var - 0 ");
                        break;
                    case 1:
                        iv[index].setImageResource(R.drawable.ok);
                        Log.d(TAG, "onAnimationStart var - ok ");
                        break;
                    case 2:
                        iv[index].setImageResource(R.drawable.krest);
                        Log.d(TAG, "onAnimationStart var - krest ");
                        break;
                    case 3:
                        iv[index].setImageResource(R.drawable.left);
                        Log.d(TAG, "onAnimationStart var - left ");
                        break;
                    default:
                }
            }
        };
    }

    /**
     * With var 0 the text has just slid out: it is refilled from slide indexSlide+1 and slid back
     * in. With var 1 the slide-in is finished. left mirrors the direction used on the way out.
     */
    public Animation.AnimationListener getAnimListenerTv(final int var, final boolean left, final int index, final int indexSlide)
    {
        return new Animation.AnimationListener()
        {

            @Override
            public void onAnimationRepeat(Animation arg0)
            {

            }

            @Override
            public void onAnimationEnd(Animation arg0)
            {
                Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);
                if(left)
                {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
                }
                if(var==0)
                {
                    tv[index].setText(nazv_color[sl.get(indexSlide+1).text[index]]);

                    tv[index].setTextColor(getResources().getColor(color[sl.get(indexSlide+1).col[index]]));

                    // fon is either set for all three words or -1 for all three; -1 gives a white
                    // background. korrSlid already equals indexSlide+1 here, because otvet
                    // advanced it and ignores input until focus returns.
                    if(sl.get(korrSlid).fon[index]!=-1)
                    {
                        tv[index].setBackgroundResource(id[sl.get(indexSlide+1).fon[index]]);
                    }
                    else
                    {
                        tv[index].setBackgroundResource(R.drawable.but_white);
                    }

                    // Only the third text continues the chain, so the follow-up below runs once
                    // per slide change.
                    if(index==2)
                    {
                        a.setAnimationListener(getAnimListenerTv(1 , left, index, indexSlide));
                    }
                    tv[index].startAnimation(a);
                }
                else
                {
                    // The markers animate out with var 0, keeping their current image. Word 0's
                    // marker then shows the arrow through usl 7, and the other two are blanked
                    // through usl 6. After that, input reopens, timing restarts and the host
                    // learns the new slide's type.
                    if(index==2)
                    {
                        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right);
                        anim1.setAnimationListener(getAnimListener(0, 7, 0, indexSlide+1));
                        iv[0].startAnimation(anim1);

                        Animation anim2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right);
                        anim2.setAnimationListener(getAnimListener(0, 6, 1, indexSlide+1));
                        iv[1].startAnimation(anim2);

                            Animation anim3 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right);
                            anim3.setAnimationListener(getAnimListener(0, 6, 2, indexSlide + 1));
                            iv[2].startAnimation(anim3);


                        focus = true;
                        corrTime = System.currentTimeMillis();
                        mListener.onIndicatorNazCvet(sl.get(indexSlide+1).var);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animation arg0)
            {

            }
        };
    }

    /**
     * The host must implement OnNazCvetListener, or attaching throws a RuntimeException.
     */
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        if (activity instanceof OnNazCvetListener)
        {
            mListener = (OnNazCvetListener) activity;
        } else
        {
            throw new RuntimeException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        mListener = null;
    }

    /**
     * Without arguments both fields stay 0.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
        {
            kolvoSlid = getArguments().getInt(ARG_PARAM1);
            var = getArguments().getInt(ARG_PARAM3);
        }
    }

    /**
     * Requires onAttach to have set mListener, because the first slide's type is reported here.
     * Every slide is generated before anything is shown.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_naz_cvet_spis, container, false);
        tv[0] = (TextView)view.findViewById(R.id.fr_nazcvet_spis_tv1);
        tv[1] = (TextView)view.findViewById(R.id.fr_nazcvet_spis_tv2);
        tv[2] = (TextView)view.findViewById(R.id.fr_nazcvet_spis_tv3);

        iv[0] = (ImageView)view.findViewById(R.id.fr_nazcvet_spis_iv1);
        iv[1] = (ImageView)view.findViewById(R.id.fr_nazcvet_spis_iv2);
        iv[2] = (ImageView)view.findViewById(R.id.fr_nazcvet_spis_iv3);

        nazv_color = getResources().getStringArray(R.array.cveta);

        for(int i=0; i<kolvoSlid; i++)
        {
            // Local copy that becomes the slide's stored type. It starts as the mode and is
            // overwritten in modes 2, 3 and 4.
            int var = this.var;

            int otv1 = -1;
            int otv2 = -1;
            int otv3 = -1;

            int color1 = -1;
            int color2 = -1;
            int color3 = -1;

            int text1 = r.nextInt(10);
            int col1 = r.nextInt(10);

            int text2 = r.nextInt(10);
            int col2 = r.nextInt(10);

            int text3 = r.nextInt(10);
            int col3 = r.nextInt(10);

            switch (this.var)
            {
                // Mode 1: every answer is the word's name index.
                case 1: otv1 = text1;otv2 = text2;otv3 = text3;

                    break;

                // Mode 2: a coin flip per slide; 1 asks for names, 0 for ink colours.
                case 2: var = r.nextInt(2);

                    if(var==1)
                    {otv1 = text1;otv2 = text2;otv3 = text3;}

                    else {otv1 = col1;otv2 = col2;otv3 = col3;}

                    break;

                // background colour always differs from the text colour
                case 3: color1 = r.nextInt(10); while(color1==col1){color1 = r.nextInt(10);}
                    color2 = r.nextInt(10); while(color2==col2){color2 = r.nextInt(10);}
                    color3 = r.nextInt(10); while(color3==col3){color3 = r.nextInt(10);}

                    // Mode 3 always asks for names, despite the coloured backgrounds.
                    var = 1;

                    otv1 = text1;otv2 = text2;otv3 = text3;

                    break;

                // nextInt(3) is non-zero two times in three, so about two slides in three get
                // backgrounds.
                case 4: if(r.nextInt(3)!=0)
                {
                    color1 = r.nextInt(10); while(color1==col1){color1 = r.nextInt(10);}
                    color2 = r.nextInt(10); while(color2==col2){color2 = r.nextInt(10);}
                    color3 = r.nextInt(10); while(color3==col3){color3 = r.nextInt(10);}
                }
                else
                { color1 = -1; color2 = -1; color3 = -1;}

                    var = r.nextInt(2);

                    if(var==1)
                    {otv1 = text1;otv2 = text2;otv3 = text3;}

                    else { otv1 = col1;otv2 = col2;otv3 = col3;}
                    break;

                // Any other mode asks for ink colours and keeps the mode value as the slide type.
                default: otv1 = col1;otv2 = col2;otv3 = col3;
                    break;

            }

            // Arguments go word by word: background, name, ink for each of the three words, then
            // the three answers.
            Slyid s = new Slyid(var, color1, text1, col1, color2, text2, col2, color3, text3, col3, otv1, otv2, otv3);
            sl.add(s);
        }

        // The host learns the first slide's task type before start() is called.
        mListener.onIndicatorNazCvet(sl.get(0).var);

        tv[0].setText(nazv_color[sl.get(0).text[0]]);
        tv[0].setTextColor(getResources().getColor(color[sl.get(0).col[0]]));

        tv[1].setText(nazv_color[sl.get(0).text[1]]);
        tv[1].setTextColor(getResources().getColor(color[sl.get(0).col[1]]));

        tv[2].setText(nazv_color[sl.get(0).text[2]]);
        tv[2].setTextColor(getResources().getColor(color[sl.get(0).col[2]]));

        // All three fon values share the -1 state, so checking fon[0] covers the row. When it is
        // -1, the layout's own backgrounds stay.
        if(sl.get(0).fon[0]!=-1)
        {
            tv[0].setBackgroundResource(id[sl.get(0).fon[0]]);
            tv[1].setBackgroundResource(id[sl.get(0).fon[1]]);
            tv[2].setBackgroundResource(id[sl.get(0).fon[2]]);
        }

        return view;
    }

    /**
     * Notifies the host each time the fragment resumes.
     */
    public void onResume()
    {
        super.onResume();
        mListener.onResumeNazCvet();
    }

    /**
     * Needs the view from onCreateView. It opens input and starts timing the first word.
     */
    public void start()
    {
        Log.d(TAG, "start");

        corrTime = System.currentTimeMillis();

        mListener.onStartNazCvet();

        focus = true;

        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left);
        // Arrow on word 0 with idle end action 4.
        anim1.setAnimationListener(getAnimListener(3, 4, 0, 0));
        iv[0].startAnimation(anim1);
    }

    /**
     * Scores the player's choice var against the expected answer of the current word; it does
     * nothing while focus is false. For example, a slide in mode 1 with text {3, 7, 0} expects 3,
     * then 7, then 0.
     */
    public void otvet(int var)
    {
        Log.d(TAG, "otvet");
        if(focus)
        {
            Log.d(TAG, "otvet sl.get(korrSlid).otvet[korrOtvet] = " + sl.get(korrSlid).otvet[korrOtvet]);
            int nach = 0;
            if(var==sl.get(korrSlid).otvet[korrOtvet])
            {mListener.onOtvetNazCvet(true);nach = 1;}
            else {mListener.onOtvetNazCvet(false);nach = 2;}

            // For words 0 and 1 the timer restarts at once, and the arrow moves on when the marker
            // animation ends.
            if(korrOtvet<2)
            {
                intervaly.add((int)(System.currentTimeMillis()-corrTime));
                corrTime = System.currentTimeMillis();

                Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right);
                anim1.setAnimationListener(getAnimListener(0, nach, korrOtvet, korrSlid));
                iv[korrOtvet].startAnimation(anim1);
                korrOtvet ++;
            }
            else if(korrSlid<kolvoSlid)
            {
                // Third word: the timer is not restarted here, because it restarts when the next
                // slide appears. The listener keeps the old slide index, while the incremented
                // korrSlid is what its end handler compares with kolvoSlid.
                intervaly.add((int)(System.currentTimeMillis()-corrTime));

                Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right);
                anim1.setAnimationListener(getAnimListener(0, nach, korrOtvet, korrSlid));
                iv[2].startAnimation(anim1);
                focus = false;
                korrOtvet = 0;
                korrSlid++;
            }
            else
            {
                // When korrSlid is no longer below kolvoSlid, the time is recorded and the marker
                // animated without advancing any index.
                intervaly.add((int) (System.currentTimeMillis() - corrTime));

                Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right);
                anim1.setAnimationListener(getAnimListener(0, nach, korrOtvet, korrSlid));
                iv[2].startAnimation(anim1);
                focus = false;
            }
        }
    }

}
