/*
 * Runs a timed test made of slides. Each slide shows a main color word and one or two comparison
 * words, built from random indexes into parallel tables of color names, text colors and background
 * drawables. onCreateView generates all kolvoSlid slides up front as Slyid records, with each
 * slide's expected answer, and shows slide 0 hidden; start() then animates the words in and opens
 * input. Each click on one of the two ColorElementView buttons is judged against the current
 * slide, reported to the hosting OnNazCvetListener, and starts a chain of animation listeners that
 * swap in the next slide and re-enable clicks. After the last slide the collected response times
 * go to onStopNazCvet.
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

public class FragmentNaiSovStroka extends Fragment {

    /**
     * Bundle keys under which newInstance stores, and onCreate reads back, the slide count and the
     * test variant.
     */
    private static final String ARG_PARAM1 = "kolvoSlid";
    private static final String ARG_PARAM3 = "var";
    private static final String TAG = "myLogs";

    ColorElementView elv1, elv2;
    ImageView iv;
    TextView tv;
    LinearLayout ll1, ll2;

    /**
     * Text colors for indexes 0 to 9. A slide's col entries index this table, its text entries
     * index nazv_color and its fon entries index id, so all three are addressed with values from
     * r.nextInt(10).
     */
    int[] color = {R.color.krasni, R.color.sini, R.color.zeleni, R.color.jelti, R.color.cherni,
            R.color.fioletovi, R.color.goluboi, R.color.seri, R.color.salatovi, R.color.rozovi};

    String[] nazv_color;

    int[] id = {R.drawable.but_red, R.drawable.but_sini, R.drawable.but_zelen, R.drawable.but_jelty,
            R.drawable.but_sherny, R.drawable.but_fiolet, R.drawable.but_goluboi,
            R.drawable.but_ser, R.drawable.but_salatov, R.drawable.but_rozov};

    /**
     * var picks which of the five generation rules in onCreateView builds the slides. Any value
     * outside 0 to 4 leaves every slide with indicator -1, no backgrounds and answer false.
     */
    private int kolvoSlid, var;// Кол-во слайдов в задании
    //для каждого слайда значение свое. На случай, если несколько вариантов одного теста будет с разным кол-вом слайдов
    private int korrSlid = 0; // для перехода по заданию, определяет текущий слайд

    /**
     * Index 0 serves the first comparison word and index 1 the second. A slide's arrays address
     * them at position ind + 1, because position 0 belongs to the main word tv.
     */
    ImageView[] indIv = new ImageView[2];
    TextView[] indTv = new TextView[2];

    private OnNazCvetListener mListener;
    /**
     * Set during generation for variants 2 and 4. Since var is the same for every slide, it
     * decides for the whole run whether the second comparison word is filled, shown and animated.
     */
    boolean ind2 = false;

    ArrayList<Slyid> sl = new ArrayList<>();//массив для всех комбинаций, чтоб запомнить что прошло

    Random r = new Random();

    /**
     * Clicks count only while this is true: from start(), or from the end of the main word's entry
     * animation, until the next click. Clicks made during transitions are ignored.
     */
    boolean focus = false; // все приложение чтоб не жало на экран до происходжения события

    /**
     * One entry per answered slide, in order: milliseconds from the main word's appearance (or
     * start()) to the click.
     */
    ArrayList<Integer> intervaly = new ArrayList<>();

    /**
     * One slide. Each array has three positions: 0 for tv, 1 for indTv[0] and 2 for indTv[1]. var
     * says which attribute of that word is compared (0 name, 1 text color, 2 background, as the
     * key selection in variant 4 shows), or -1 if unused. fon is -1 when the word has no
     * background. otvet is the answer that counts as correct.
     */
    public class Slyid{
        int[] var = new int[3];
        int[] fon = new int[3];
        int[] text = new int[3];
        int[] col = new int[3];
        boolean otvet;

        /**
         * Keeps the given arrays as they are; onCreateView creates fresh arrays for every slide,
         * so slides never share them.
         */
        public Slyid(int[] var, int[] fon, int[] text, int[] col,boolean otvet) {
            this.var = var;
            this.fon = fon;
            this.text = text;
            this.col = col;
            this.otvet = otvet;
        }
    }

    public FragmentNaiSovStroka() {
        // Required empty public constructor
    }

    /**
     * Passing the values through setArguments lets onCreate read them again when the fragment is
     * recreated.
     */
    public static FragmentNaiSovStroka newInstance(int kolvoSlid, int var) {
        FragmentNaiSovStroka fragment = new FragmentNaiSovStroka();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kolvoSlid);
        args.putInt(ARG_PARAM3, var);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnNazCvetListener, because every result and phase
        // change is reported through it; otherwise attaching throws.
        if (activity instanceof OnNazCvetListener) {
            mListener = (OnNazCvetListener) activity;
        } else {
            throw new RuntimeException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, kolvoSlid and var stay 0.
        if (getArguments() != null) {
            kolvoSlid = getArguments().getInt(ARG_PARAM1);
            var=getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_nai_sov_stroka, container, false);
        tv=v.findViewById(R.id.fr_naisov_stroka_tv);
        iv=v.findViewById(R.id.fr_naisov_stroka_iv);
        indIv[0]=v.findViewById(R.id.fr_naisov_stroka_ind1);
        indIv[1]=v.findViewById(R.id.fr_naisov_stroka_ind2);
        indTv[0]=v.findViewById(R.id.fr_naisov_stroka_indtv1);
        indTv[1]=v.findViewById(R.id.fr_naisov_stroka_indtv2);
        ll1=v.findViewById(R.id.fr_naisov_stroka_ll1);
        ll2=v.findViewById(R.id.fr_naisov_stroka_ll2);

        nazv_color = getResources().getStringArray(R.array.cveta);

        // The bitmap is decoded only to read its height, which is passed to both ColorElementView
        // constructors.
        Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.mishlenie);
        float h=bitmap.getHeight();
        elv1 = new ColorElementView(getActivity(),R.color.colorPrimary, h);
        // Tags 101 and 102 let the one shared listener tell the two buttons apart.
        elv1.setTag(101);
        elv1.setOnClickListener(listener);
        ll1.addView(elv1,0);
        elv2 = new ColorElementView(getActivity(),R.color.colorPrimary, h);
        elv2.setTag(102);
        elv2.setOnClickListener(listener);
        ll2.addView(elv2,0);

        // All slides are generated here before any is shown. Displaying slide 0 below needs
        // kolvoSlid of at least 1, or sl.get(0) throws.
        for (int i=0;i<kolvoSlid;i++){
            int[] aVar = {-1, -1, -1};
            int[] aFon = {-1, -1, -1};
            int[] aText = {r.nextInt(10), r.nextInt(10), r.nextInt(10)};
            int[] aCol= {r.nextInt(10), r.nextInt(10), r.nextInt(10)};
            boolean otvet=false;

            switch ((var)){
                // Variant 0 compares the name of one of the first two words with the text color of
                // the other, and the named word is forced to color index 4. Example: with i3 = 0,
                // aText[0] = 2 and aCol[1] = 2, otvet is true.
                case 0: int i3=r.nextInt(2);
                    if(i3==0){ aVar[0]=0; aVar[1]=1; aCol[0]=4;
                        otvet= aText[0] == aCol[1]; }
                    else { aVar[1]=0; aVar[0]=1; aCol[1]=4;
                        otvet= aText[1] == aCol[0]; }          break;
                // Variant 1 uses the same rule as variant 0 but leaves the named word's color
                // random.
                case 1: int i1=r.nextInt(2);
                    if(i1==0){ aVar[0]=0; aVar[1]=1;
                        otvet= aText[0] == aCol[1]; }
                    else { aVar[0]=1; aVar[1]=0;
                        otvet= aText[1] == aCol[0]; }          break;
                // Variant 2 uses three words. With i2 = 0, the main word's attribute o1 (name or
                // color) is the key. The answer is true if indTv[0]'s color or indTv[1]'s
                // attribute o2 matches it. Example: o1 = 1, aCol[0] = 3, aCol[1] = 5, o2 = 0,
                // aText[2] = 3 gives true through the second word.
                case 2: int i2=r.nextInt(2);
                    int o1=r.nextInt(2);
                    int o2=r.nextInt(2);
                    ind2=true;
                    aVar[2]=o2;
                    if(i2==0){ aVar[0]=o1; aVar[1]=1;
                        if(o1==0){ otvet= aText[0] == aCol[1];
                        if(o2==0){ otvet= otvet | aText[2] == aText[0]; } else  otvet= otvet | aCol[2] == aText[0];
                        } else { otvet= aCol[0] == aCol[1];
                        if(o2==0){ otvet= otvet | aText[2] == aCol[0]; } else  otvet= otvet | aCol[2] == aCol[0];
                        }
                    }
                    else { aVar[1]=o1; aVar[0]=1;
                        // Here the main word is compared by color (aVar[0] = 1). indTv[0] uses
                        // attribute o1 and indTv[1] uses o2, and either match makes the answer
                        // true.
                        if(o1==0){ otvet= aText[1] == aCol[0]; } else  otvet= aCol[1] == aCol[0];
                        if(o2==0){ otvet= otvet | aText[2] == aCol[0]; } else  otvet= otvet | aCol[2] == aCol[0];
                    }                                           break;//дьявольски изящное решение, когда не закалывает :)
                // Variant 3 uses two words. Whichever word is compared by color also gets a
                // background, and a and b pick which word that is and which attribute the other
                // word uses.
                case 3: int a=r.nextInt(2);
                    int b=r.nextInt(2);
                    if(a==0){aVar[0]=b; aVar[1]=1;
                        aFon[1]=r.nextInt(10);
                        // The background is redrawn until it differs from that word's text color
                        // index, so the two never share an index; 9 of 10 draws succeed.
                        while(aFon[1]==aCol[1])
                            aFon[1]=r.nextInt(10);
                        if(b==0){ otvet=aText[0] == aCol[1] ; }
                        else { otvet=aCol[0] == aCol[1]; }
                    }else {aVar[1]=b; aVar[0]=1;
                        aFon[0]=r.nextInt(10);
                        while(aFon[0]==aCol[0])
                            aFon[0]=r.nextInt(10);
                        if(b==0){ otvet=aText[1] == aCol[0]; }
                        else { otvet=aCol[1] == aCol[0]; }
                    }                                           break;
                // Variant 4 gives each of the three words a random attribute (0 name, 1 text
                // color, 2 background) and a background that differs from its text color. The main
                // word's key k1 must equal k2 or k3. Example: a1 = 2, aFon[0] = 6, b1 = 0,
                // aText[1] = 6 gives true.
                case 4: int a1=r.nextInt(3);
                    int b1=r.nextInt(3);
                    int c1=r.nextInt(3);
                    ind2=true;
                    aVar[0]=a1; aVar[1]=b1; aVar[2]=c1;
                    aFon[0]=r.nextInt(10);
                    while(aFon[0]==aCol[0])
                        aFon[0]=r.nextInt(10);
                    aFon[1]=r.nextInt(10);
                    while(aFon[1]==aCol[1])
                        aFon[1]=r.nextInt(10);
                    aFon[2]=r.nextInt(10);
                    while(aFon[2]==aCol[2])
                        aFon[2]=r.nextInt(10);
                    int k1=0, k2=0, k3=0;
                    switch(a1){
                        case 0: k1=aText[0]; break;
                        case 1: k1=aCol[0]; break;
                        case 2: k1=aFon[0]; break;
                    }
                    switch(b1){
                        case 0: k2=aText[1]; break;
                        case 1: k2=aCol[1]; break;
                        case 2: k2=aFon[1]; break;
                    }
                    switch(c1){
                        case 0: k3=aText[2]; break;
                        case 1: k3=aCol[2]; break;
                        case 2: k3=aFon[2]; break;
                    }
                    otvet=k1==k2 | k1==k3;                   break;
            }
            sl.add(new Slyid(aVar, aFon, aText, aCol, otvet));
        }

        // Tells the host which attribute applies to the main word of slide 0.
        mListener.onIndicatorNazCvet(sl.get(0).var[0]);

        tv.setText(nazv_color[sl.get(0).text[0]]);
        tv.setTextColor(getResources().getColor(color[sl.get(0).col[0]]));
        // Slide 0 stays invisible until the entry animations started by start() make each view
        // visible in onAnimationStart.
        tv.setVisibility(View.INVISIBLE);
        // A background is set only when the slide has one; otherwise the layout's own background
        // stays.
        if(sl.get(0).fon[0]!=-1)
        tv.setBackgroundResource(id[sl.get(0).fon[0]]);
        indTv[0].setText(nazv_color[sl.get(0).text[1]]);
        indTv[0].setTextColor(getResources().getColor(color[sl.get(0).col[1]]));
        if(sl.get(0).fon[1]!=-1)
        indTv[0].setBackgroundResource(id[sl.get(0).fon[1]]);
        indTv[0].setVisibility(View.INVISIBLE);
        setIndikator(0,sl.get(0).var[1]);
        if(ind2) {
            indTv[1].setText(nazv_color[sl.get(0).text[2]]);
            indTv[1].setTextColor(getResources().getColor(color[sl.get(0).col[2]]));
            if(sl.get(0).fon[2]!=-1)
            indTv[1].setBackgroundResource(id[sl.get(0).fon[2]]);
            setIndikator(1,sl.get(0).var[2]);
            indTv[1].setVisibility(View.INVISIBLE);
        }


        return v;
    }

    /**
     * Start of the current answer interval. It is set by start() and again after each new main
     * word finishes entering.
     */
    Long corrTime;//для интервалов между кликами.

    View.OnClickListener listener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "otvet");
            if(focus) {
                boolean otvet; //ответ соответствует вопросу
                int kont=0; //контроль ответили или нет, 0 еще не нажимали, 1- ответили верно, 2-нет
                int idDer = (int) v.getTag();
                // Button 101 is correct when the slide's otvet is true, and button 102 when it is
                // false. kont carries the result (1 right, 2 wrong) to the icon animation.
                if((idDer==101 & sl.get(korrSlid).otvet)
                        | (idDer==102 & !sl.get(korrSlid).otvet)) {
                    otvet = true;
                    kont=1;
                    mListener.onOtvetNazCvet(otvet);
                }
                else {
                    otvet = false;
                    kont=2;
                    mListener.onOtvetNazCvet(otvet);
                }

                Animation animRost = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rost);

                // Incremented before the check, so korrSlid now points at the next slide to
                // display.
                korrSlid++;
                if (korrSlid!=kolvoSlid) {

                    // This interval is measured here, but the reset below is overwritten when the
                    // next main word finishes entering. The transition time is therefore excluded
                    // from the next interval.
                    intervaly.add((int)(System.currentTimeMillis()-corrTime));
                    corrTime = System.currentTimeMillis();

                    animRost.setAnimationListener(getAnimListener(0,kont));
                    iv.startAnimation(animRost);

                    // Each word leaves with a "nach" animation whose end listener loads the next
                    // slide's content and plays the matching "konec" entry. var 2 makes indTv[0]
                    // re-enter from the right; var 0 uses the left.
                    Animation animLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_nach_big);
                    animLeft.setAnimationListener(getAnimListenerTv(0, korrSlid, 2));
                    tv.startAnimation(animLeft);

                    Animation animright = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_nach_big);
                    animright.setAnimationListener(getAnimListenerTv(2, korrSlid, 0));
                    indTv[0].startAnimation(animright);

                    if(ind2) {
                        Animation animright2 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_nach_big);
                        animright2.setAnimationListener(getAnimListenerTv(0, korrSlid, 1));
                        indTv[1].startAnimation(animright2);
                    }
                    focus=false;
                }
                else {
                    // Last slide: the result icon is shown, and var 2 makes its end listener hand
                    // intervaly to onStopNazCvet.
                    intervaly.add((int)(System.currentTimeMillis()-corrTime));
                    animRost.setAnimationListener(getAnimListener(2,kont));
                    iv.startAnimation(animRost);

                    focus=false;

                }
            }
        }
    };

    /**
     * var 0 and 2 show the ok or cross icon for usl 1 or 2 when the animation starts. var 1, used
     * when the next slide has arrived, clears the icon and resets both buttons' colors on end. var
     * 2 ends the test on end.
     */
    public Animation.AnimationListener getAnimListener(final int var, final int usl){
        Animation.AnimationListener animL=new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if(var==0|var==2){
                    switch (usl){
                        case 1: iv.setImageResource(R.drawable.ok); break;
                        case 2: iv.setImageResource(R.drawable.krest); break;
                    }
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if(var==1) {
                    iv.setImageResource(R.drawable.pusto);
                    elv1.obnovit(R.color.colorPrimary);
                    elv2.obnovit(R.color.colorPrimary);
                }
                else if(var==2) {
                    mListener.onStopNazCvet(intervaly);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
        return animL;
    }

    /**
     * ind selects the view: 2 is tv, 0 and 1 are indTv entries. var 0 or 2 marks an exit
     * animation, whose end fills the view from slide index and starts its entry. var 1 marks an
     * entry, which matters only for tv. var 3 only reveals the view.
     */
    public Animation.AnimationListener getAnimListenerTv(final int var, final int index, final int ind){
        Animation.AnimationListener animL=new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The first animation on each view makes it visible. For comparison words it also
                // shows their indicator image.
                if(ind==2 && tv.getVisibility()==View.INVISIBLE)
                    tv.setVisibility(View.VISIBLE);
                else if(ind!=2 && indTv[ind].getVisibility()==View.INVISIBLE){
                    indTv[ind].setVisibility(View.VISIBLE);
                    indIv[ind].setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {

                if(var==0|var==2) {
                    Animation animLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
                    // Exit with var 2 pairs with a right-side entry, and var 0 with a left-side
                    // one.
                    if(var==2)
                        animLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);

                    if (ind==2 ) {
                            tv.setText(nazv_color[sl.get(index).text[0]]);
                            tv.setTextColor(getResources().getColor(color[sl.get(index).col[0]]));
                            if(sl.get(index).fon[0]!=-1)
                                tv.setBackgroundResource(id[sl.get(index).fon[0]]);
                            else tv.setBackgroundResource(R.drawable.but_white);
                            animLeft.setAnimationListener(getAnimListenerTv(1, index, ind));
                            tv.startAnimation(animLeft);
                    }
                    else{
                            indTv[ind].setText(nazv_color[sl.get(index).text[ind + 1]]);
                            indTv[ind].setTextColor(getResources().getColor(color[sl.get(index).col[ind + 1]]));
                            if(sl.get(index).fon[ind + 1]!=-1)
                                indTv[ind].setBackgroundResource(id[sl.get(index).fon[ind + 1]]);
                            else indTv[ind].setBackgroundResource(R.drawable.but_white);
                            animLeft.setAnimationListener(getAnimListenerTv(1, index, ind));
                            indTv[ind].startAnimation(animLeft);

                            setIndikator(ind, sl.get(index).var[ind + 1]);
                    }
                }
                else if(ind==2){
                    // Only the main word's entry reopens input: it hides the result icon, sets
                    // focus, restarts the interval clock and reports the new slide's main-word
                    // attribute.
                    Animation animRost = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                    animRost.setAnimationListener(getAnimListener(1,0));
                    iv.startAnimation(animRost);
                    focus=true;
                    corrTime=System.currentTimeMillis();//время после появления Цвета
                    mListener.onIndicatorNazCvet(sl.get(index).var[0]);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };

        return animL;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume(){
        super.onResume();
        // Notifies the host each time the fragment resumes.
        mListener.onResumeNazCvet();
    }

    /**
     * Shows the indicator image for comparison word v, using the attribute code stored in a
     * slide's var array. Codes other than 0, 1 and 2, such as -1, leave the image unchanged.
     */
    public void setIndikator(int v, int var){
        switch (var) {
            case 0:
                indIv[v].setImageResource(R.drawable.indtext);
                break;//2 надпись
            case 1:
                indIv[v].setImageResource(R.drawable.indtextcol);
                break;//3 цвет и надпись
            case 2:
                indIv[v].setImageResource(R.drawable.indcolor);
                break;//1 цвет
        }
    }

    /**
     * Needs the views from onCreateView. It opens input at once and plays the entry animations for
     * slide 0. tv's listener with var 1 then hides the icon and reports the main-word indicator.
     */
    public void start(){
        Log.d(TAG, "start");
        corrTime=(long)System.currentTimeMillis();//время возникновения теста
        mListener.onStartNazCvet();
        focus=true;

        Animation animLeft = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
        animLeft.setAnimationListener(getAnimListenerTv(1, 0, 2));
        tv.startAnimation(animLeft);

        Animation animRight = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);
        // var 3 only makes indTv[0] and its indicator visible; its end starts nothing.
        animRight.setAnimationListener(getAnimListenerTv(3, 0, 0));
        indTv[0].startAnimation(animRight);

        if(ind2) {
            Animation animRight1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
            animRight1.setAnimationListener(getAnimListenerTv(1, 0, 1));
            indTv[1].startAnimation(animRight1);
        }
    }
}
