/*
 * Runs a two-column color-matching game: onCreateView generates kolvoSlid random slides up front,
 * and they are shown one at a time. The user picks one tile in each column. Each column is judged
 * by one attribute (word, text color or background), shown by its indicator image, and a pair is
 * correct when its rows equal one of the slide's unsolved answers. Chains of animation listeners
 * drive the play: tiles cascade in row by row, a picked tile flips to a square of its judged
 * attribute, then both tiles flip back. Each chain ends by setting the shared focus flag, which
 * re-enables taps, or by moving to the next attempt or slide. The host activity must implement
 * OnNazCvetListener, which receives results, slide changes and finally the response times, and
 * nothing is tappable until start() runs.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.app.Activity;
import android.app.Fragment;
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
import java.util.Collections;
import java.util.Random;

/**
 * All game state lives in fields shared by the click listener and the animation listeners. The
 * animation callbacks, not the click handler, advance attempts and slides, so a state change must
 * go into the matching callback stage.
 */
public class FragmentNaiSovSpis extends Fragment {
    //////////////////////
    ///*** Parameters ***///
    ///////////////////////
    private static final String ARG_PARAM1 = "kolvoSlid";
    private static final String ARG_PARAM3 = "var";


    ///////////////
    // Interface //
    ///////////////

    private OnNazCvetListener mListener;

    ///////////////
    // Variables //
    ///////////////
    private final static String TAG = "myLogs";
    /**
     * Number of slides generated in onCreateView; when korrSlid reaches it the game ends.
     */
    int kolvoSlid;
    /**
     * Variant 0 to 4. It picks the row count (3 for 0 and 1, 4 for 2, 5 for 3 and 4), the way
     * slides are generated and how many answers each slide has.
     */
    private int var;
    /**
     * ll4 and ll5 hold the fourth and fifth rows and are emptied when the variant uses fewer rows;
     * llInd receives the answer progress markers.
     */
    LinearLayout ll4,ll5,llInd;
    /**
     * Color names from the cveta string array, indexed by the same 0 to 9 color index that color
     * and id use.
     */
    String[] nazv_color;
    /**
     * Text colors by color index; a tile's text color is color[col] of its slide entry.
     */
    int[] color = new int[]{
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
     * Tile backgrounds by the same color index, used both for background entries and for the
     * square a picked tile turns into.
     */
    int[] id = new int[]{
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
     * Boxed color indexes 0 to 9, copied into a fresh pool for each slide so that an index drawn
     * and removed from that pool cannot be drawn again for the same slide.
     */
    Integer[] index = new Integer[]{
            0,
            1,
            2,
            3,
            4,
            5,
            6,
            7,
            8,
            9
    };
    int korrSlid = 0; // Текущий слайд
    /**
     * Answers per slide: 1 by default, set to 2 in variant 3 and to 3 in variant 4 during slide
     * generation. It sizes the elv markers and bounds the answer check.
     */
    int colvo_otv = 1;
    /**
     * Also the index of the elv marker colored for the current attempt; it advances after every
     * evaluated pair, correct or not.
     */
    int korrOtv=0; // правильных ответов (от 0 до colvo_otv-1)
    /**
     * Rows 3 and 4 stay null unless the variant binds them in onCreateView.
     */
    TextView[][] tv = new TextView[5][2]; //[y][0],[y][1] два столбца табличек
    ImageView[] ind = new ImageView[2]; //индикаторы вариантов ответа
    /**
     * Slides generated before the first one is shown, indexed by korrSlid.
     */
    ArrayList<Slyid> sl = new ArrayList<>();
    Random r = new Random();
    /**
     * Set to false on every accepted tap and back to true only at the end of an animation chain,
     * so taps during animations are ignored.
     */
    boolean focus = false; // разрешение нажатия на табличке
    /**
     * One entry per evaluated pair: milliseconds from corrTime to the second tap of the pair. The
     * list goes to the listener when the last slide ends.
     */
    ArrayList<Integer> intervaly = new ArrayList<>(); // интервалы времени
    /**
     * Progress markers for the current slide, one per answer (colvo_otv is at most 3); index 0 is
     * built with the extra boolean argument.
     */
    ColorElementView[] elv = new ColorElementView[3]; //ELV в индикаторе
    /**
     * Row picked in column 0 and in column 1, or -1 when that column has no pick yet; compared
     * with the first two entries of each answer.
     */
    int[] otvet = new int[]{-1,-1}; //выбранные строки в столбцах 0 и 1
    /**
     * 0 before the first pick of a pair and 1 after it; reset to 0 when a pair is finished or
     * cleared.
     */
    int numClick=0; // количество нажатий

    /**
     * Time in milliseconds when input was last enabled; the base for the intervals.
     */
    Long corrTime;

    //////////////////////////////
    // Constructor & New Instance
    //////////////////////////////

    public FragmentNaiSovSpis() {
        // Required empty public constructor
    }

    /**
     * Stores the slide count and the variant as arguments, so onCreate can read them again when
     * the framework recreates the fragment.
     */
    public static FragmentNaiSovSpis newInstance(int kolvoSlid, int var) {
        FragmentNaiSovSpis fragment = new FragmentNaiSovSpis();
        Bundle args = new Bundle();
        args.putInt(ARG_PARAM1, kolvoSlid);
        args.putInt(ARG_PARAM3, var);
        fragment.setArguments(args);
        return fragment;
    }
    ////////////
    // Listener
    ////////////
    View.OnClickListener listener = new View.OnClickListener() {
        // Handles a tile tap. It maps the tile to column x and row y, then does one of four
        // things: makes the first pick, completes a pair in the other column and checks it, clears
        // a pick that is tapped again, or moves a pick within the same column.
        @Override
        public void onClick(View v) {
            if(focus) {
                Log.d(TAG,"otvet");
                // Further taps stay blocked until an animation chain ends and sets focus again.
                focus = false;
                int y = -1;
                int x = -1;
                // Tile ids name the row, then the column: fr_naisov_spis_tv32 gives x = 1 (second
                // column) and y = 2 (third row).
                switch (v.getId()) {
                    case R.id.fr_naisov_spis_tv11: {
                        x = 0;
                        y = 0;
                        break;
                    }
                    case R.id.fr_naisov_spis_tv12: {
                        x = 1;
                        y = 0;
                        break;
                    }
                    case R.id.fr_naisov_spis_tv21: {
                        x = 0;
                        y = 1;
                        break;
                    }
                    case R.id.fr_naisov_spis_tv22: {
                        x = 1;
                        y = 1;
                        break;
                    }
                    case R.id.fr_naisov_spis_tv31: {
                        x = 0;
                        y = 2;
                        break;
                    }
                    case R.id.fr_naisov_spis_tv32: {
                        x = 1;
                        y = 2;
                        break;
                    }
                    case R.id.fr_naisov_spis_tv41: {
                        x = 0;
                        y = 3;
                        break;
                    }
                    case R.id.fr_naisov_spis_tv42: {
                        x = 1;
                        y = 3;
                        break;
                    }
                    case R.id.fr_naisov_spis_tv51: {
                        x = 0;
                        y = 4;
                        break;
                    }
                    case R.id.fr_naisov_spis_tv52: {
                        x = 1;
                        y = 4;
                        break;
                    }
                }
                // First pick of a pair: record it and flip the tile to its attribute square. The
                // chain (kind 0, then kind 1 with usl 2) only re-enables focus and checks nothing.
                if(numClick == 0){
                    otvet[x] = y;
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                    a.setAnimationListener(getAnimListener(0,2,y,x,korrSlid));
                    tv[y][x].startAnimation(a);
                    numClick++;
                } else if(otvet[x] == -1){
                    // Example: input enabled at corrTime 10000 and this tap at 12350 adds 2350.
                    intervaly.add((int)(System.currentTimeMillis() - corrTime));
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                    otvet[x] = y;
                    boolean corr = false;
                    // Only answers whose solved flag (entry 2) is still 0 can match, so picking an
                    // already found pair again counts as wrong. A match sets the flag so that pair
                    // is not accepted a second time.
                    for(int i=0; i<colvo_otv; i++ ){
                        if(sl.get(korrSlid).otvet[i][2] == 0){
                            if(otvet[0] == sl.get(korrSlid).otvet[i][0] &&
                                    otvet[1] == sl.get(korrSlid).otvet[i][1]){
                                sl.get(korrSlid).otvet[i][2] = 1;
                                corr = true;
                            }
                        }
                    }
                    // usl 0 or 1 tells the chain to color the current marker col25 or krasni, then
                    // restore both tiles and count the attempt.
                    if(corr){
                        Log.d(TAG,"true");
                        a.setAnimationListener(getAnimListener(0,0,y,x,korrSlid));
                        mListener.onOtvetNazCvet(true);
                    }else{
                        Log.d(TAG,"false");
                        a.setAnimationListener(getAnimListener(0,1,y,x,korrSlid));
                        mListener.onOtvetNazCvet(false);
                    }
                    tv[y][x].startAnimation(a);
                } else if(otvet[x] == y){
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                    a.setAnimationListener(getAnimListener(2,3,otvet[x],x,korrSlid));
                    tv[otvet[x]][x].startAnimation(a);
                } else{
                    Animation a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                    a.setAnimationListener(getAnimListener(2,2,otvet[x],x,korrSlid));
                    tv[otvet[x]][x].startAnimation(a);

                    // Updated only after the old tile's listener was built with the old row, so
                    // the old tile is restored and the new one is flipped.
                    otvet[x] = y;
                    Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                    b.setAnimationListener(getAnimListener(0,2,y,x,korrSlid));
                    tv[y][x].startAnimation(b);
                }
            }
        }
    };

    /////////////////
    // AnimListeners
    /////////////////

    public Animation.AnimationListener getAnimListener(final int kind, final int usl, final int indexStr, final int indexTV,final int indexSlyd) {
        // Builds one stage of the pick animation chain. kind picks the stage: 0 flips a tile to
        // its attribute square, 1 follows the square's appearance, 2 restores a tile to its word,
        // 3 finishes an attempt. usl carries the outcome along the chain: 0 correct, 1 wrong, 2
        // plain pick or move, 3 clear a pick. indexStr, indexTV and indexSlyd give the tile's row,
        // column and slide.
        Animation.AnimationListener myAnimationListener = new Animation.AnimationListener() {

            // The marker for the current attempt is colored as the shrink starts, before the tiles
            // flip back.
            public void onAnimationStart(Animation animation) {
                if(kind == 0){//анимация пустого квадрата
                    if(usl == 0){//верный ответ
                        elv[korrOtv].obnovit(R.color.col25);
                    } else if(usl == 1){
                        elv[korrOtv].obnovit(R.color.krasni);
                    }
                }
            }

            public void onAnimationEnd(Animation animation) {
                Animation a;
                if(kind == 0){//анимация пустого квадрата
                    Slyid slyid = sl.get(indexSlyd);
                    // The word is cleared and the background becomes the id[] entry of the
                    // attribute this column is judged by: the word index for var 0, the text color
                    // for var 1, the background for var 2. Example: var 1 with col 3 shows id[3].
                    tv[indexStr][indexTV].setText("");
                    if(slyid.var[indexTV] == 0){
                        tv[indexStr][indexTV].setBackgroundResource(id[slyid.text[indexStr][indexTV]]);
                    } else if (slyid.var[indexTV] == 1){
                        tv[indexStr][indexTV].setBackgroundResource(id[slyid.col[indexStr][indexTV]]);
                    } else if (slyid.var[indexTV] == 2){
                        tv[indexStr][indexTV].setBackgroundResource(id[slyid.fon[indexStr][indexTV]]);
                    }
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rost);
                    // Every usl passed to kind 0 (0, 1 or 2) continues to kind 1 after the grow
                    // animation.
                    if(usl == 0 | usl == 1 | usl == 2) a.setAnimationListener(getAnimListener(1,usl,indexStr,indexTV,indexSlyd));
                    tv[indexStr][indexTV].startAnimation(a);
                } else if(kind == 2) { //возврат таблички к исходному виду
                    Slyid slyid = sl.get(indexSlyd);
                    tv[indexStr][indexTV].setText(nazv_color[slyid.text[indexStr][indexTV]]);
                    tv[indexStr][indexTV].setTextColor(getResources().getColor(color[slyid.col[indexStr][indexTV]]));
                    if(slyid.fon[indexStr][indexTV] != -1) {
                        tv[indexStr][indexTV].setBackgroundResource(id[slyid.fon[indexStr][indexTV]]);
                    }else{
                        tv[indexStr][indexTV].setBackgroundResource(R.drawable.but_white);
                    }
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_rost);
                    // usl 2 stops here, because the move case already flips the new tile on its
                    // own chain; 0, 1 and 3 go on to kind 3.
                    if(usl == 0 | usl == 1 | usl == 3) a.setAnimationListener(getAnimListener(3,usl,indexStr,indexTV,indexSlyd));
                    tv[indexStr][indexTV].startAnimation(a);
                } else if(kind == 1){ //появление квадрата
                    // After an evaluated pair the square has been shown; now both picked tiles are
                    // shrunk and restored, each on its own kind 2 chain.
                    if(usl == 0 | usl == 1) {
                        a = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                        a.setAnimationListener(getAnimListener(2, usl, otvet[0],0,indexSlyd));
                        tv[otvet[0]][0].startAnimation(a);
                        Animation b = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_unrost);
                        b.setAnimationListener(getAnimListener(2, usl, otvet[1],1,indexSlyd));
                        tv[otvet[1]][1].startAnimation(b);
                    } else{
                        focus = true;
                    }
                } else if (kind == 3){
                    // Both restored tiles reach kind 3, but only the column 1 tile counts, so each
                    // pair is counted once.
                    if((usl == 0 | usl == 1) & indexTV==1){
                        korrOtv++;
                        // All attempts of this slide are used up, whether they were correct or
                        // not.
                        if(korrOtv == colvo_otv) {
                            korrSlid++;
                            // Last slide done: the listener receives the list of intervals.
                            if (korrSlid == kolvoSlid) {
                                mListener.onStopNazCvet(intervaly);
                            } else {
                                // Next slide: row 0 of both columns starts a getAnimListenerTv
                                // chain with varListener 1, which writes the new slide's data into
                                // each row and cascades down. Picks, counters and markers are
                                // reset here, and focus stays false until that chain ends.
                                mListener.onNextSlide();
                                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);
                                anim.setAnimationListener(getAnimListenerTv(1, 0, 0, korrSlid));
                                tv[0][0].startAnimation(anim);
                                Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
                                anim1.setAnimationListener(getAnimListenerTv(1, 1, 0, korrSlid));
                                tv[0][1].startAnimation(anim1);
                                otvet[0] = -1;
                                otvet[1] = -1;
                                numClick=0;
                                korrOtv=0;
                                for(int i=0; i<colvo_otv; i++){
                                    elv[i].obnovit(R.color.col27);
                                }
                            }
                        } else{
                            // More attempts are left on this slide: clear the picks, make the next
                            // marker clickable, enable input and restart the timer.
                            otvet[0] = -1;
                            otvet[1] = -1;
                            numClick=0;
                            elv[korrOtv].setClick(true);
                            focus = true;
                            corrTime =  System.currentTimeMillis();
                        }
                    } else if(usl == 3){
                        otvet[0] = -1;
                        otvet[1] = -1;
                        numClick = 0;
                        focus = true;
                    }
                }
            }
            public void onAnimationRepeat(Animation animation) {
            }
        };
        return myAnimationListener;
    }
    /**
     * Builds one step of the row-by-row cascade that brings in the tiles of one column, starting
     * at row 0. varListener 0 is the first reveal from start(), 1 is a slide change that also
     * writes the new slide's data, and 2 marks the end of a row's second animation during that
     * change. Each step starts the next row until the variant's last row (2, 3 or 4). There the
     * column's indicator is set and, for column 1, input is enabled.
     */
    public Animation.AnimationListener getAnimListenerTv(final int varListener, final int indexTV, final int indexStr, final int indexSlyd) {
        Animation.AnimationListener myAnimationListener = new Animation.AnimationListener() {

            // setPole made the tiles invisible, so the first reveal shows each tile as its
            // animation starts.
            public void onAnimationStart(Animation animation) {
                if(varListener==0){
                    tv[indexStr][indexTV].setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationEnd(Animation animation) {
                Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);
                Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_nach_big);
                // Column 0 uses the right_* resources and column 1 the left_* ones, both for the
                // tile's own animation and for the next row's.
                if(indexTV == 1) {
                    anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
                    anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_nach_big);
                }
                // Slide change: the row gets the new slide's word, color and background and plays
                // the _konec animation with varListener 2. If it is not the last row, the next row
                // starts the _nach animation under the same varListener 1.
                if(varListener == 1){
                    tv[indexStr][indexTV].setText(nazv_color[sl.get(indexSlyd).text[indexStr][indexTV]]);
                    tv[indexStr][indexTV].setTextColor(getResources().getColor(color[sl.get(indexSlyd).col[indexStr][indexTV]]));
                    if(sl.get(indexSlyd).fon[indexStr][indexTV] != -1) {
                        tv[indexStr][indexTV].setBackgroundResource(id[sl.get(indexSlyd).fon[indexStr][indexTV]]);
                    }else{
                        tv[indexStr][indexTV].setBackgroundResource(R.drawable.but_white);
                    }
                    anim.setAnimationListener(getAnimListenerTv(2,indexTV,indexStr,indexSlyd));
                    tv[indexStr][indexTV].startAnimation(anim);
                    switch(var){
                        case 0:
                        case 1: {
                            if (indexStr < 2) {
                                anim1.setAnimationListener(getAnimListenerTv(varListener, indexTV, indexStr + 1, indexSlyd));
                                tv[indexStr + 1][indexTV].startAnimation(anim1);
                            }
                            break;
                        }
                        case 2:{
                            if(indexStr < 3){
                                anim1.setAnimationListener(getAnimListenerTv(varListener, indexTV, indexStr + 1, indexSlyd));
                                tv[indexStr + 1][indexTV].startAnimation(anim1);
                            }
                            break;
                        }
                        case 3:
                        case 4:{
                            if(indexStr < 4){
                                anim1.setAnimationListener(getAnimListenerTv(varListener, indexTV, indexStr + 1, indexSlyd));
                                tv[indexStr + 1][indexTV].startAnimation(anim1);
                            }
                            break;
                        }
                    }
                } else if (varListener == 2) {
                    // Only the last row's stage 2 sets the indicator. Column 1 also opens input,
                    // since its chain is the one that gates focus. Example: var 2 has 4 rows, so
                    // this happens at indexStr 3.
                    switch(var){
                        case 0:
                        case 1: {
                            if (indexStr == 2) {
                                setIndikator(indexTV,sl.get(indexSlyd).var[indexTV]);
                                if(indexTV == 1) {
                                    focus = true;
                                    corrTime =  System.currentTimeMillis();
                                }
                            }
                            break;
                        }
                        case 2:{
                            if(indexStr == 3) {
                                setIndikator(indexTV,sl.get(indexSlyd).var[indexTV]);
                                if(indexTV == 1) {
                                    focus = true;
                                    corrTime =  System.currentTimeMillis();
                                }
                            }
                            break;
                        }
                        case 3:
                        case 4:{
                            if(indexStr == 4){
                                setIndikator(indexTV,sl.get(indexSlyd).var[indexTV]);
                                if(indexTV == 1) {
                                    focus = true;
                                    corrTime =  System.currentTimeMillis();
                                }
                            }
                            break;
                        }
                    }
                } else if(varListener == 0) {
                    // First reveal: each row uses the same _konec resource as row 0 of its column
                    // and hands over to the next row when it ends. At the last row the indicator
                    // is shown and, for column 1, input starts.
                    anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);
                    if(indexTV == 1){
                        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
                    }
                    switch(var){
                        case 0:
                        case 1: {
                            if (indexStr < 2) {
                                anim.setAnimationListener(getAnimListenerTv(varListener, indexTV, indexStr + 1, indexSlyd));
                                tv[indexStr + 1][indexTV].startAnimation(anim);
                            } else if (indexStr == 2){
                                setIndikator(indexTV,sl.get(indexSlyd).var[indexTV]);
                                if(indexTV == 1) {
                                    focus = true;
                                    corrTime =  System.currentTimeMillis();
                                }
                            }
                            break;
                        }
                        case 2:{
                            if(indexStr < 3){
                                anim.setAnimationListener(getAnimListenerTv(varListener, indexTV, indexStr + 1, indexSlyd));
                                tv[indexStr + 1][indexTV].startAnimation(anim);
                            } else if(indexStr == 3) {
                                setIndikator(indexTV,sl.get(indexSlyd).var[indexTV]);
                                if(indexTV == 1) {
                                    focus = true;
                                    corrTime =  System.currentTimeMillis();
                                }
                            }
                            break;
                        }
                        case 3:
                        case 4:{
                            if(indexStr < 4){
                                anim.setAnimationListener(getAnimListenerTv(varListener, indexTV, indexStr + 1, indexSlyd));
                                tv[indexStr + 1][indexTV].startAnimation(anim);
                            } else if(indexStr == 4) {
                                setIndikator(indexTV,sl.get(indexSlyd).var[indexTV]);
                                if(indexTV == 1) {
                                    focus = true;
                                    corrTime =  System.currentTimeMillis();
                                }
                            }
                            break;
                        }
                    }
                }
            }
            public void onAnimationRepeat(Animation animation) {
            }
        };
        return myAnimationListener;
    }
    /////////////
    // Activity
    /////////////

    //Initialization (onCreate (OnAttach) onCreateView)

    @Override
    public void onAttach(Activity activity) {
        // The host activity must implement OnNazCvetListener; any other host gets a
        // RuntimeException here, before any view is created.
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
        // Without arguments, kolvoSlid and var keep their default of 0.
        if (getArguments() != null) {
            kolvoSlid = getArguments().getInt(ARG_PARAM1);
            var = getArguments().getInt(ARG_PARAM3);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_nai_sov_spis, container, false);
        // Rows 0 to 2 exist in every variant; the variant decides below which of rows 3 and 4 are
        // bound.
        tv[0][0] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv11);
        tv[0][1] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv12);
        tv[1][0] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv21);
        tv[1][1] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv22);
        tv[2][0] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv31);
        tv[2][1] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv32);
        tv[0][0].setOnClickListener(listener);
        tv[0][1].setOnClickListener(listener);
        tv[1][0].setOnClickListener(listener);
        tv[1][1].setOnClickListener(listener);
        tv[2][0].setOnClickListener(listener);
        tv[2][1].setOnClickListener(listener);
        llInd = (LinearLayout)v.findViewById(R.id.fr_naisov_spis_llind);
        ind[0] = (ImageView)v.findViewById(R.id.fr_naisov_spis_ind1);
        ind[1] = (ImageView)v.findViewById(R.id.fr_naisov_spis_ind2);
        ll4 = (LinearLayout) v.findViewById(R.id.fr_naisov_spis_ll4);
        ll5 = (LinearLayout) v.findViewById(R.id.fr_naisov_spis_ll5);
        nazv_color = getResources().getStringArray(R.array.cveta);
        // Variants 0 and 1 use 3 rows, so both extra row layouts are emptied. Variant 2 keeps row
        // 3, and any other variant binds rows 3 and 4.
        if(var == 0 | var == 1){
            ll4.removeAllViews();
            ll5.removeAllViews();
        } else if(var == 2){
            ll5.removeAllViews();
            tv[3][0] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv41);
            tv[3][1] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv42);
            tv[3][0].setOnClickListener(listener);
            tv[3][1].setOnClickListener(listener);
        } else {
            tv[3][0] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv41);
            tv[3][1] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv42);
            tv[4][0] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv51);
            tv[4][1] = (TextView)v.findViewById(R.id.fr_naisov_spis_tv52);
            tv[3][0].setOnClickListener(listener);
            tv[3][1].setOnClickListener(listener);
            tv[4][0].setOnClickListener(listener);
            tv[4][1].setOnClickListener(listener);
        }
        // Generates every slide before the first is shown. Each slide picks a reference column j
        // and a column k. An answer row in k gets, in the attribute k is judged by, the reference
        // value of an answer row in j.
        for(int i=0; i<kolvoSlid; i++){
            int[] Var = new int[2];
            // Backgrounds start at -1, meaning none; only variants 3 and 4 fill them.
            int[][] Fon = new int[][]{{-1,-1},{-1,-1},{-1,-1},{-1,-1},{-1,-1}};
            int[][] Text = new int[5][2];
            int[][] Col = new int[5][2];
            // One row per answer: entry j is the row in column j, entry k the row in column k, and
            // entry 2 the solved flag. Since j and k are 0 and 1, entries 0 and 1 are the rows in
            // columns 0 and 1 that otvet is compared with.
            int[][] Otvet = new int[3][3];
            int[] izbr = new int[3];
            // Fresh pool of the 10 color indexes. lit.remove(a) with an int a removes by position,
            // so every draw that is followed by a removal yields a distinct index.
            ArrayList<Integer> lit = new ArrayList<>();
            Collections.addAll(lit,index);
            // Candidate rows; removing a drawn row by position puts two or three answers in
            // different rows of a column.
            Integer[] coord = new Integer[]{0,1,2,3,4};
            ArrayList<Integer> coords = new ArrayList<>();
            Collections.addAll(coords,coord);
            ArrayList<Integer> coords1 = new ArrayList<>();
            Collections.addAll(coords1,coord);
            int j,k;
            // First answer rows for variants 3 and 4, drawn before the switch.
            int n = r.nextInt(coords.size());
            int m = r.nextInt(coords1.size());
            switch(var){
                case 0:{
                    // Variant 0: one column is judged by word (Var 0) and the other by text color
                    // (Var 1); which column gets which is random.
                    int b = r.nextInt(2);
                    Log.d(TAG,"c = " + b);
                    if(b==0){
                        j = 0;
                        k = 1;
                    }else{
                        j = 1;
                        k = 0;
                    }
                    Var[j] = 0;
                    Var[k] = 1;
                    // Reference column: three distinct words, all shown in color index 4.
                    for(int o=0; o<3; o++){
                        int a = r.nextInt(lit.size());
                        Text[o][j] = lit.get(a);
                        Col[o][j] = 4;
                        lit.remove(a);
                    }
                    // Example: j = 1, k = 0, words 7, 2, 5, and answer rows 1 in column 1 and 0 in
                    // column 0. Then izbr[0] = 2, row 0 of column 0 gets text color 2, and the
                    // correct pair is tv11 with tv22.
                    Otvet[0][j] = r.nextInt(3);
                    Otvet[0][k] = r.nextInt(3);
                    Otvet[0][2] = 0;
                    izbr[0] = Text[Otvet[0][j]][j];
                    // The other rows of column k take colors still left in the pool, so none of
                    // them equals a word shown in column j.
                    for(int o=0; o<3; o++){
                        if(o==Otvet[0][k]){
                            Col[o][k] = izbr[0];
                            Text[o][k] = r.nextInt(10);
                        } else {
                            int a = r.nextInt(lit.size());
                            Col[o][k] = lit.get(a);
                            Text[o][k] = r.nextInt(10);
                            lit.remove(a);
                        }
                    }
                    break;
                }
                // Variant 1: as variant 0, but the reference words get random text colors.
                case 1:{
                    int b = r.nextInt(2);
                    if(b==0){
                        j = 0;
                        k = 1;
                    }else{
                        j = 1;
                        k = 0;
                    }
                    Var[j] = 0;
                    Var[k] = 1;
                    for(int o=0; o<3; o++){
                        int a = r.nextInt(lit.size());
                        Text[o][j] = lit.get(a);
                        Col[o][j] = r.nextInt(10);
                        lit.remove(a);
                    }
                    Otvet[0][j] = r.nextInt(3);
                    Otvet[0][k] = r.nextInt(3);
                    Otvet[0][2] = 0;
                    izbr[0] = Text[Otvet[0][j]][j];
                    for(int o=0; o<3; o++){
                        if(o==Otvet[0][k]){
                            Col[o][k] = izbr[0];
                            Text[o][k] = r.nextInt(10);
                        } else {
                            int a = r.nextInt(lit.size());
                            Col[o][k] = lit.get(a);
                            Text[o][k] = r.nextInt(10);
                            lit.remove(a);
                        }
                    }
                    break;
                }
                // Variant 2: four rows. text1 decides whether column j is judged by word (0) or by
                // text color (1); column k is always judged by text color.
                case 2:{
                    int col1 = r.nextInt(2);
                    int text1 = r.nextInt(2);
                    if(col1==0){
                        j = 0;
                        k = 1;
                    }else{
                        j = 1;
                        k = 0;
                    }
                    Var[j] = text1;
                    Var[k] = 1;
                    for(int o=0; o<4; o++){
                        int a = r.nextInt(lit.size());
                        if(text1 == 0) {
                            Text[o][j] = lit.get(a);
                            Col[o][j] = r.nextInt(10);
                        } else{
                            Text[o][j] = r.nextInt(10);
                            Col[o][j] = lit.get(a);
                        }
                        lit.remove(a);
                    }
                    Otvet[0][j] = r.nextInt(4);
                    Otvet[0][k] = r.nextInt(4);
                    Otvet[0][2] = 0;
                    // The reference value is read from whichever attribute column j is judged by.
                    if(text1 == 0){
                        izbr[0] = Text[Otvet[0][j]][j];
                    } else{
                        izbr[0] = Col[Otvet[0][j]][j];
                    }
                    for(int o=0; o<4; o++){
                        if(o==Otvet[0][k]){
                            Col[o][k] = izbr[0];
                            Text[o][k] = r.nextInt(10);
                        } else {
                            int a = r.nextInt(lit.size());
                            Col[o][k] = lit.get(a);
                            Text[o][k] = r.nextInt(10);
                        }
                    }
                    break;
                }
                case 3:{
                    // Variant 3: five rows and two answers; column k also gets backgrounds.
                    colvo_otv=2;
                    int col1 = r.nextInt(2);
                    int text1 = r.nextInt(2);
                    if(col1==0){
                        j = 0;
                        k = 1;
                    }else{
                        j = 1;
                        k = 0;
                    }
                    Var[j] = text1;
                    Var[k] = 1;
                    for(int o=0; o<5; o++){
                        int a = r.nextInt(lit.size());
                        if(text1 == 0) {
                            Text[o][j] = lit.get(a);
                            Col[o][j] = r.nextInt(10);
                        } else{
                            Text[o][j] = r.nextInt(10);
                            Col[o][j] = lit.get(a);
                        }
                        lit.remove(a);
                    }
                    // Two distinct rows per column: the first comes from n and m drawn earlier,
                    // the second from what is left after the first is removed.
                    Otvet[0][j] = coords.get(n);
                    coords.remove(n);
                    n = r.nextInt(coords.size());
                    Otvet[1][j] = coords.get(n);
                    Otvet[0][k] = coords1.get(m);
                    coords1.remove(m);
                    m = r.nextInt(coords1.size());
                    Otvet[1][k] = coords1.get(m);
                    Otvet[0][2] = 0;
                    Otvet[1][2] = 0;
                    if(text1 == 0){
                        izbr[0] = Text[Otvet[0][j]][j];
                        izbr[1] = Text[Otvet[1][j]][j];
                    } else{
                        izbr[0] = Col[Otvet[0][j]][j];
                        izbr[1] = Col[Otvet[1][j]][j];
                    }
                    for(int o=0; o<5; o++){
                        if(o==Otvet[0][k] | o==Otvet[1][k]){
                            // The row of the second answer gets izbr[1], and the row of the first
                            // answer gets izbr[0].
                            Col[o][k] = izbr[((o==Otvet[1][k]))?1:0];
                            Text[o][k] = r.nextInt(10);
                        } else {
                            int a = r.nextInt(lit.size());
                            Col[o][k] = lit.get(a);
                            Text[o][k] = r.nextInt(10);
                        }
                        // Redrawn until the background differs from the text color, so the two
                        // never share a color index.
                        Fon[o][k]= r.nextInt(10);
                        while(Fon[o][k] == Col[o][k]){
                            Fon[o][k]= r.nextInt(10);
                        }
                    }

                    break;
                }
                case 4:{
                    // Variant 4: five rows and three answers. Column 1 is always the reference (j
                    // = 1), and each column is judged by word, text color or background, chosen
                    // independently.
                    colvo_otv=3;
                    int col = r.nextInt(3);
                    int text = r.nextInt(3);
                    j = 1;
                    k = 0;
                    Var[j] = col;
                    Var[k] = text;
                    // Reference column: the judged attribute takes distinct pool values and the
                    // others are random; background and text color are redrawn until they differ.
                    for(int o=0; o<5; o++){
                        int a = r.nextInt(lit.size());
                        if(col == 0) {
                            Text[o][j] = lit.get(a);
                            Col[o][j] = r.nextInt(10);
                            Fon[o][j] = r.nextInt(10);
                            while(Fon[o][j] == Col[o][j]){
                                Fon[o][j] = r.nextInt(10);
                            }
                        } else if(col == 1){
                            Text[o][j] = r.nextInt(10);
                            Col[o][j] = lit.get(a);
                            Fon[o][j] = r.nextInt(10);
                            while(Fon[o][j] == Col[o][j]){
                                Fon[o][j] = r.nextInt(10);
                            }
                        } else if(col == 2) {
                            Text[o][j] = r.nextInt(10);
                            Fon[o][j] = lit.get(a);
                            Col[o][j] = r.nextInt(10);
                            while(Fon[o][j] == Col[o][j]){
                                Col[o][j] = r.nextInt(10);
                            }
                        }
                        lit.remove(a);
                    }
                    // Three distinct rows per column, drawn by position from shrinking candidate
                    // lists.
                    Otvet[0][j] = coords.get(n);
                    coords.remove(n);
                    n = r.nextInt(coords.size());
                    Otvet[1][j] = coords.get(n);
                    coords.remove(n);
                    n = r.nextInt(coords.size());
                    Otvet[2][j] = coords.get(n);
                    Otvet[0][k] = coords1.get(m);
                    coords1.remove(m);
                    m = r.nextInt(coords1.size());
                    Otvet[1][k] = coords1.get(m);
                    coords1.remove(m);
                    m = r.nextInt(coords1.size());
                    Otvet[2][k] = coords1.get(m);
                    Otvet[0][2] = 0;
                    Otvet[1][2] = 0;
                    Otvet[2][2] = 0;
                    if(col == 0){
                        izbr[0] = Text[Otvet[0][j]][j];
                        izbr[1] = Text[Otvet[1][j]][j];
                        izbr[2] = Text[Otvet[2][j]][j];
                    } else if(col == 1){
                        izbr[0] = Col[Otvet[0][j]][j];
                        izbr[1] = Col[Otvet[1][j]][j];
                        izbr[2] = Col[Otvet[2][j]][j];
                    } else if(col == 2){
                        izbr[0] = Fon[Otvet[0][j]][j];
                        izbr[1] = Fon[Otvet[1][j]][j];
                        izbr[2] = Fon[Otvet[2][j]][j];
                    }
                    for(int o=0; o<5; o++){
                        if(o==Otvet[0][k] | o==Otvet[1][k] | o==Otvet[2][k]){
                            int b;
                            // Maps the row to its answer: the second answer's row uses izbr[1],
                            // the third's izbr[2] and the first's izbr[0].
                            if(o==Otvet[1][k]){
                                b = 1;
                            } else{
                                if(o==Otvet[2][k]){
                                    b=2;
                                } else{
                                    b=0;
                                }
                            }
                            if(text == 0){
                                Col[o][k] = r.nextInt(10);
                                Text[o][k] = izbr[b];
                                Fon[o][k] = r.nextInt(10);
                                while(Fon[o][k] == Col[o][k]){
                                    Fon[o][k] = r.nextInt(10);
                                }
                            } else if(text == 1) {
                                Col[o][k] = izbr[b];
                                Text[o][k] = r.nextInt(10);
                                Fon[o][k] = r.nextInt(10);
                                while(Fon[o][k] == Col[o][k]){
                                    Fon[o][k] = r.nextInt(10);
                                }
                            } else if(text == 2) {
                                Fon[o][k] = izbr[b];
                                Text[o][k] = r.nextInt(10);
                                Col[o][k] = r.nextInt(10);
                                while(Fon[o][k] == Col[o][k]){
                                    Col[o][k] = r.nextInt(10);
                                }
                            }
                        } else {
                            // Non-answer rows take their judged attribute from the pool left after
                            // the reference draws.
                            int b = r.nextInt(lit.size());
                            if(text == 0){
                                Col[o][k] = r.nextInt(10);
                                Text[o][k] = lit.get(b);
                                Fon[o][k] = r.nextInt(10);
                                while(Fon[o][k] == Col[o][k]){
                                    Fon[o][k] = r.nextInt(10);
                                }
                            } else if(text == 1) {
                                Col[o][k] = lit.get(b);
                                Text[o][k] = r.nextInt(10);
                                Fon[o][k] = r.nextInt(10);
                                while(Fon[o][k] == Col[o][k]){
                                    Fon[o][k] = r.nextInt(10);
                                }
                            } else if(text == 2) {
                                Fon[o][k] = lit.get(b);
                                Text[o][k] = r.nextInt(10);
                                Col[o][k] = r.nextInt(10);
                                while(Fon[o][k] == Col[o][k]){
                                    Col[o][k] = r.nextInt(10);
                                }
                            }
                        }
                    }
                    break;
                }
            }
            sl.add(new Slyid(Var, Fon, Text, Col, Otvet));
        }
        // Shows the first slide, hidden, and builds the markers. This must follow generation,
        // because colvo_otv is only set there.
        setPole(0);
        return v;
    }

    //Restore (onDetach onResume)

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The host is told on every resume, including the first.
        mListener.onResumeNazCvet();
    }

    //////////////////////
    // Additional methods
    //////////////////////

    public class Slyid{
        /**
         * Slide data. var is the attribute each column is judged by (0 word, 1 text color, 2
         * background). fon, text and col hold color indexes per row and column, with fon -1
         * meaning none. otvet holds the answer rows as filled during generation.
         */
        int[] var = new int[2];
        int[][] fon = new int[5][2];
        int[][] text = new int[5][2];
        int[][] col = new int[5][2];
        int[][] otvet = new int[3][3];

        public Slyid(int[] var,int[][] fon,int[][] text,int[][] col,int[][] otvet){
            this.var = var;
            this.fon = fon;
            this.text = text;
            this.col = col;
            this.otvet = otvet;
        }

    }

    /**
     * Shows which attribute column indTV is judged by; values outside 0 to 2 leave the image
     * unchanged.
     */
    public void setIndikator(int indTV,int var) {
        switch (var) {
            case 0: {
                ind[indTV].setImageResource(R.drawable.indtext);
                break;
            }
            case 1: {
                ind[indTV].setImageResource(R.drawable.indtextcol);
                break;
            }
            case 2: {
                ind[indTV].setImageResource(R.drawable.indcolor);
                break;
            }
        }
    }

    /**
     * Fills the tiles with slide indexSlyd, leaves them invisible for the start() cascade and adds
     * colvo_otv markers to llInd. Only the first slide goes through here; later slides are written
     * by the getAnimListenerTv chain.
     */
    public void setPole(int indexSlyd){
        Slyid slyid = sl.get(indexSlyd);
        setIndikator(0,slyid.var[0]);
        setIndikator(1,slyid.var[1]);
        tv[0][0].setText(nazv_color[slyid.text[0][0]]);
        tv[0][0].setTextColor(getResources().getColor(color[slyid.col[0][0]]));
        tv[0][1].setText(nazv_color[slyid.text[0][1]]);
        tv[0][1].setTextColor(getResources().getColor(color[slyid.col[0][1]]));
        tv[1][0].setText(nazv_color[slyid.text[1][0]]);
        tv[1][0].setTextColor(getResources().getColor(color[slyid.col[1][0]]));
        tv[1][1].setText(nazv_color[slyid.text[1][1]]);
        tv[1][1].setTextColor(getResources().getColor(color[slyid.col[1][1]]));
        tv[2][0].setText(nazv_color[slyid.text[2][0]]);
        tv[2][0].setTextColor(getResources().getColor(color[slyid.col[2][0]]));
        tv[2][1].setText(nazv_color[slyid.text[2][1]]);
        tv[2][1].setTextColor(getResources().getColor(color[slyid.col[2][1]]));
        // Backgrounds are set per column only when that column has them, checked on row 0; in
        // variant 3, for example, only column k has backgrounds.
        if(slyid.fon[0][0] != -1) {
            tv[0][0].setBackgroundResource(id[slyid.fon[0][0]]);
            tv[1][0].setBackgroundResource(id[slyid.fon[1][0]]);
            tv[2][0].setBackgroundResource(id[slyid.fon[2][0]]);
        }
        if(slyid.fon[0][1] != -1) {
            tv[0][1].setBackgroundResource(id[slyid.fon[0][1]]);
            tv[1][1].setBackgroundResource(id[slyid.fon[1][1]]);
            tv[2][1].setBackgroundResource(id[slyid.fon[2][1]]);
        }
        tv[0][0].setVisibility(View.INVISIBLE);
        tv[0][1].setVisibility(View.INVISIBLE);
        tv[1][0].setVisibility(View.INVISIBLE);
        tv[1][1].setVisibility(View.INVISIBLE);
        tv[2][0].setVisibility(View.INVISIBLE);
        tv[2][1].setVisibility(View.INVISIBLE);
        // Extra rows exist only for variants 2 to 4, with the same split as the binding in
        // onCreateView.
        if(var == 2) {
            tv[3][0].setText(nazv_color[slyid.text[3][0]]);
            tv[3][0].setTextColor(getResources().getColor(color[slyid.col[3][0]]));
            tv[3][1].setText(nazv_color[slyid.text[3][1]]);
            tv[3][1].setTextColor(getResources().getColor(color[slyid.col[3][1]]));
            if(slyid.fon[0][0] != -1) {
                tv[3][0].setBackgroundResource(id[slyid.fon[3][0]]);
            }
            if(slyid.fon[0][1] != -1) {
                tv[3][1].setBackgroundResource(id[slyid.fon[3][1]]);
            }
            tv[3][0].setVisibility(View.INVISIBLE);
            tv[3][1].setVisibility(View.INVISIBLE);
        } else if(var == 3 | var == 4){
            tv[3][0].setText(nazv_color[slyid.text[3][0]]);
            tv[3][0].setTextColor(getResources().getColor(color[slyid.col[3][0]]));
            tv[3][1].setText(nazv_color[slyid.text[3][1]]);
            tv[3][1].setTextColor(getResources().getColor(color[slyid.col[3][1]]));
            tv[4][0].setText(nazv_color[slyid.text[4][0]]);
            tv[4][0].setTextColor(getResources().getColor(color[slyid.col[4][0]]));
            tv[4][1].setText(nazv_color[slyid.text[4][1]]);
            tv[4][1].setTextColor(getResources().getColor(color[slyid.col[4][1]]));
            if(slyid.fon[0][0] != -1) {
                tv[3][0].setBackgroundResource(id[slyid.fon[3][0]]);
                tv[4][0].setBackgroundResource(id[slyid.fon[4][0]]);
            }
            if(slyid.fon[0][1] != -1) {
                tv[3][1].setBackgroundResource(id[slyid.fon[3][1]]);
                tv[4][1].setBackgroundResource(id[slyid.fon[4][1]]);
            }
            tv[3][0].setVisibility(View.INVISIBLE);
            tv[3][1].setVisibility(View.INVISIBLE);
            tv[4][0].setVisibility(View.INVISIBLE);
            tv[4][1].setVisibility(View.INVISIBLE);
        }


        // Marker size is half the height of the clock drawable. The division is on ints, so a
        // height of 41 gives 20.0f.
        float h1_5 = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.clock).getHeight()/2;
        // Markers start in col27. setPole runs once per view, so the same markers are reused for
        // later slides and only recolored.
        for(int j = 0; j<colvo_otv; j++){
            if(j==0) {
                elv[j] = new ColorElementView(getActivity(), R.color.col27,h1_5, true);
            } else{
                elv[j] = new ColorElementView(getActivity(), R.color.col27,h1_5);
            }
            elv[j].setClickable(false);
            llInd.addView(elv[j]);
        }
    }

    /**
     * Starts play: notifies the host, then runs the first-reveal cascade in both columns of slide
     * 0. Input stays blocked until the cascade in column 1 reaches its last row.
     */
    public void start(){
        Log.d(TAG,"start");
        mListener.onStartNazCvet();
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_right_konec_big);
        anim.setAnimationListener(getAnimListenerTv(0,0,0,0));
        tv[0][0].startAnimation(anim);
        Animation anim1 = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_left_konec_big);
        anim1.setAnimationListener(getAnimListenerTv(0,1,0,0));
        tv[0][1].startAnimation(anim1);
    }


}
