/*
 * Shows a grid of targets, plays a random sequence of highlighted targets to memorize, then checks
 * the user's taps against that sequence, repeating over several slides. Timed steps come from
 * secundomerTime, whose background thread posts elapsed milliseconds to the Handler. The status
 * code picks which nextAnim method advances, and each step either schedules the next timer or
 * hands control to the listener (startSec, onOtvet, nextSlide, onFin). Taps are accepted only
 * while is_clicked is true, which stopSec and the end of each answer animation set. The focus
 * flag, cleared by stopTir, stops running timers and makes the Handler drop their messages.
 */
package com.selbedor.vnimanie_2.pamyt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class TirView extends View {

    final String LOG_TAG = "myLogs";

    Context          context;
    MishenView.OnMishenViewListener onMishenViewListener;
    /**
     * True only while the snapshot from zahvatCanv is drawn over the new grid and slid left by
     * posXslidePravka pixels.
     */
    boolean          isAnimSlide=false;
    int              posXslidePravka=0;
    Bitmap bitmapBig, bitmapZahvPole;

    private Paint    paintScreen;
    private Paint paint;
    Rect rectMatr;
    /**
     * indexPricel is the current step in traektor: it advances during playback and while
     * answering, and stopSec resets it to 0 between the two phases.
     */
    int              countX, countY, indexPricel=0;
    /**
     * mashtabPricel is the inset of the highlighted target as a fraction of shag on each side; 0
     * means no highlight is drawn.
     */
    float            x, y, shag, otstupX, otstupY, otstup, sizeElem, mashtabPricel=0;
    boolean isDrawPricel=false;
    /**
     * indexAnimNeVerno holds the target being shaken after a wrong tap, or -1; indexSlide counts
     * slides shown, starting at 1.
     */
    int indexAnimNeVerno=-1, indexSlide=1;
    int chisloEl, chisloHodov, chisloSlidov, timeShag;

    Random r = new Random();
    /**
     * Gate for touch input: onTouchEvent ignores events while false, and each accepted answer sets
     * it back to false until its animation ends.
     */
    Boolean is_clicked = false;
    ArrayList<Mishen> misheni = new ArrayList<>();
    ArrayList<Posic> traektor = new ArrayList<>();

    boolean focus=false;

    Handler handler;

    final int STATUS_START = 0;
    final int STATUS_ANIM_ROST = 1;
    final int STATUS_ANIM_NEVERNO = 2;
    final int STATUS_ANIM_ROST_CL = 3;
    final int STATUS_ANIM_SLIDE = 4;


    int[][] matrica;

    public TirView(Context context, int chisloEl, int chisloHodov, int chisloSlidov, int timeShag) {
        super(context, null);

        this.context =context;
        this.chisloEl = chisloEl;
        this.chisloHodov = chisloHodov;
        this.chisloSlidov=chisloSlidov;
        this.timeShag=timeShag;

        paintScreen = new Paint();
        paintScreen.setAntiAlias(true);

        paint = new Paint();
        paint.setAntiAlias(true);

        // The no-argument Handler runs handleMessage on the thread whose Looper was current when
        // the view was built. msg.arg1 carries the elapsed time from secundomerTime and msg.what
        // the status.
        handler = new Handler(){
            public void handleMessage(android.os.Message msg){
                int time = msg.arg1;

                switch (msg.what){

                    case STATUS_START:
                        // Ticks arrive every 25 ms, so only the final tick of the 300 ms start
                        // timer (time 300) builds the sequence and begins playback.
                        if (focus & time>=300){
                            createTraector();
                            mashtabPricel = 0.1f;
                            isDrawPricel = true;
                            indexPricel=0;
                            secundomerTime(timeShag, STATUS_ANIM_ROST);
                        }
                        break;

                    case STATUS_ANIM_NEVERNO:
                        if (focus & (time>0)) nextAnimOsh(time);
                        break;

                    case STATUS_ANIM_ROST:
                        if (focus & (time>0)) nextAnimRost(time);
                        break;

                    case STATUS_ANIM_ROST_CL:
                        if (focus & (time>0)) nextAnimRostClick(time);
                        break;

                    case STATUS_ANIM_SLIDE:
                        if (focus & (time>0)) nextAnimSlide(time);
                        break;
                }
            };
        };
    }


    /**
     * Target currently pressed or under the finger, or -1; used to move and clear the pressed
     * look.
     */
    int indexLast=-1;

    public void start(){
        focus=true;
        secundomerTime(300, STATUS_START);
    }


    public void stopTir(){
        onMishenViewListener = null;
        focus=false;
    }

    /**
     * Called when the answering phase begins: enables taps and restarts the sequence from its
     * first step.
     */
    public void stopSec(){
        is_clicked = true;
        indexPricel=0;
    }

    /**
     * Draws the checkmark image into the same centered square, rectMatr, that createPole uses for
     * targets, so createPole must have run first.
     */
    public Bitmap createBitOk(){
        Bitmap i = Bitmap.createBitmap((int)shag, (int)shag, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(i);
        i.eraseColor(Color.TRANSPARENT);
        Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.galka_big);
        Rect rect = new Rect(0, 0, bit.getWidth(), bit.getHeight());
        c.drawBitmap(bit, rect, rectMatr, paint);
        return i;
    }

    /**
     * Picks chisloHodov distinct targets in random order by removing each pick from pos.
     * chisloHodov must not exceed the target count, or nextInt gets a bound of 0 and throws
     * IllegalArgumentException.
     */
    public void createTraector(){
        traektor.clear();
        ArrayList<Posic> pos = new ArrayList<>();

        for (int i=0; i<misheni.size(); i++){
            Mishen m = misheni.get(i);
            pos.add(new Posic(m.pos[0], m.pos[1], i));
        }

        for (int i=0; i<chisloHodov; i++){
            int rand = r.nextInt(pos.size());
            traektor.add(pos.get(rand));
            pos.remove(rand);
        }
    }

    /**
     * The cell size is a quarter of the smaller side, whatever the grid size. For example, x=1080,
     * y=1500 and a 4x2 grid give shag=270, otstupX=0, otstupY=(1500-540)/2=480, sizeElem=216 and
     * otstup=27.
     */
    public void createPole(){
        // These locals shadow the countX and countY fields; the fields, the grid dimensions, are
        // used two lines below.
        float countX = (float) x/4;
        float countY = (float) y/4;

        shag = countX < countY? (int)countX : (int)countY;
        otstupX = (x - shag*this.countX)/2;
        otstupY = (y - shag*this.countY)/2;
        sizeElem = shag*0.8f;
        otstup=(shag-sizeElem)/2;


        // One shared bitmap, with the target image scaled into a centered square, is used by every
        // Mishen until a correct tap swaps in a checkmark.
        bitmapBig = Bitmap.createBitmap((int)shag, (int)shag, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmapBig);
        bitmapBig.eraseColor(Color.TRANSPARENT);
        Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.mishen);
        Rect rect1 = new Rect(0, 0, bit.getWidth(), bit.getHeight());
        rectMatr = new Rect(0, 0, (int)sizeElem, (int)sizeElem);
        rectMatr.offset((int)otstup, (int)otstup);
        c.drawBitmap(bit, rect1, rectMatr, paint);
        obnovitPole();

    }

    // Posts the elapsed time to the handler every 25 ms until time is reached or focus is lost
    public void secundomerTime(final int time, final int status){
        new Thread(new Runnable() {
            @Override
            public void run() {

                int z=0;
                Message msg;
                // The elapsed time rises in 25 ms steps, so the last message carries the first
                // multiple of 25 at or above time. For example, time=310 ends with 325, which
                // still passes the time>=timeShag checks.
                while (z<time & focus){
                    z+=25;
                    try {
                        TimeUnit.MILLISECONDS.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    msg = handler.obtainMessage(status, z, 0);
                    if (focus) handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Shakes the wrong target over 400 ms. param goes 0 to 1 up to 100 ms, back to 0 at 200, to -1
     * at 300 and to 0 at 400. At time=150, param=0.5, so the shift is shag/16.
     */
    public void nextAnimOsh(int time){
        float param = (float)time/100;
        if (time > 100 & time <= 200) param = (float)1-((float)(time-100)/100);
        else if (time > 200 & time <= 300) param = -((float)(time-200)/100);
        else if (time > 300) param = (float)-1+((float)(time-300)/100);

        misheni.get(indexAnimNeVerno).poprX = param*(shag/8);

        // The step is not advanced, so after the shake the user answers the same step again.
        if (time>=400){
            is_clicked=true;
            misheni.get(indexAnimNeVerno).poprX=0;
            indexAnimNeVerno=-1;
        }
        invalidate();
    }

    public void nextAnimRostClick(int time){
        // Goes from 0.1 down to 0 over 400 ms, so the checked target grows from a 10% inset to
        // full cell size; at time=200 the inset is 5% per side.
        mashtabPricel = ((1f-(float) time /400) * 0.1f);
        if (time>=400) {
            indexPricel++;
            if (indexPricel < chisloHodov) {
                mashtabPricel=0;
                is_clicked = true;
            }
            else{
                mashtabPricel=0;
                isDrawPricel=false;
                if (indexSlide < chisloSlidov) {

                    indexSlide++;
                    onMishenViewListener.nextSlide();
                    // The snapshot is taken before obnovitPole, so it shows the finished slide
                    // with its checkmarks while the rebuilt grid lies underneath.
                    zahvatCanv();
                    isAnimSlide = true;
                    secundomerTime(400, STATUS_ANIM_SLIDE);
                    obnovitPole();
                }
                else onMishenViewListener.onFin();
            }
        }
        invalidate();
    }

    public void nextAnimSlide(int time){
        float param;
        if (time==0) param=1;
        else param = (float)time/400;
        // Moves the snapshot from 0 to -x, fully off the left edge, over 400 ms; at time=200 it
        // sits at -x/2.
        posXslidePravka = (int) ((0 + param*(-x-0)));

        if (time>=400 & isAnimSlide){
            isAnimSlide=false;
            // The isAnimSlide check makes sure only one new start timer is launched for the next
            // slide.
            secundomerTime(300, STATUS_START);
        }
        invalidate();
    }

    public void nextAnimRost(int time){
        // Same shrinking inset as nextAnimRostClick, but spread over timeShag; each target in the
        // sequence is shown for one timer run.
        mashtabPricel = ((1f-(float) time /timeShag) * 0.1f);

        if (time>=timeShag) {
            mashtabPricel=0;
            indexPricel++;

            if (indexPricel < chisloHodov) secundomerTime(timeShag, STATUS_ANIM_ROST);
            else {
                mashtabPricel=0;
                isDrawPricel = false;
                // After playback, indexPricel equals chisloHodov; stopSec must reset it before a
                // tap reads traektor.
                onMishenViewListener.startSec();
            }
        }
        invalidate();
    }



   /**
    * Rebuilds all targets in row-major order, so any checkmarks, focus and shake offsets are
    * cleared. For countX=4, the cell at column 2, row 1 gets index 6 and matrica[2][1]=6. matrica
    * must already be allocated by onSizeChanged.
    */
   public void obnovitPole(){
           misheni.clear();
           for (int i=0; i<countY; i++){
               for (int j=0; j<countX; j++){
                   float[] floats = new float[2];
                   floats[0] = j*shag+otstupX;
                   floats[1] = i*shag+otstupY;
                   int index = misheni.size();
                   misheni.add(new Mishen(bitmapBig, floats));

                   matrica[j][i] = index;
               }
           }
   }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);

        for (int i=0; i<misheni.size(); i++){
            Mishen m = misheni.get(i);
            // The && stops traektor from being read when nothing is highlighted, since indexPricel
            // may then be past its end.
            if (isDrawPricel && i==traektor.get(indexPricel).ind && mashtabPricel != 0){
                float ot = shag*mashtabPricel;
                // The whole shag-sized source is scaled into a rectangle inset by ot on each side,
                // which draws the target smaller.
                Rect rect1 = new Rect(0, 0, (int)shag, (int)shag);
                Rect rect = new Rect((int)(m.pos[0]+m.poprX+ot), (int)(m.pos[1]+ot), (int)(m.pos[0]+m.poprX+shag-ot), (int)(m.pos[1]+shag-ot));
                canvas.drawBitmap(m.bit, rect1, rect, paint);
            }
            else if (m.focus){
                float ot = shag*0.1f;
                Rect rect1 = new Rect(0, 0, (int)shag, (int)shag);
                Rect rect = new Rect((int)(m.pos[0]+m.poprX+ot), (int)(m.pos[1]+ot), (int)(m.pos[0]+m.poprX+shag-ot), (int)(m.pos[1]+shag-ot));
                canvas.drawBitmap(m.bit, rect1, rect, paint);

            }
            else canvas.drawBitmap(m.bit, m.pos[0]+m.poprX, m.pos[1], paint);
        }

        if (isAnimSlide) canvas.drawBitmap(bitmapZahvPole, posXslidePravka, 0, paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        x = getWidth(); y = getHeight();

        // Any other chisloEl leaves countX and countY unchanged, so a grid sized 0 by 0 is built
        // on first layout.
        switch (chisloEl) {
            case 3:
                countX = 3; countY = 1;
                break;
            case 4:
                countX = 4; countY = 1;
                break;
            case 8:
                countX = 4; countY = 2;
                break;
            case 12:
                countX = 4; countY = 3;
                break;
            case 16:
                countX = 4; countY = 4;
                break;
        }

        matrica = new int[countX][countY];
        createPole();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (is_clicked){
        float xT = event.getX();
        float yT = event.getY();
        // The int cast truncates toward zero, so points just above or left of the grid would map
        // to row or column 0; the otstup comparisons in isCorrectPos reject them.
        int posY = (int)((yT-otstupY)/shag);
        int posX = (int)((xT-otstupX)/shag);
        boolean isCorrectPos= posY<countY & posX<countX & yT>otstupY & xT>otstupX ;
        int index = -1;
        if (isCorrectPos) index = matrica[posX][posY];
        // A finger that leaves the grid, on any event but DOWN, clears the pressed look of the
        // last target.
        if (index==-1 && indexLast!=-1 && event.getAction()!=MotionEvent.ACTION_DOWN) {
            misheni.get(indexLast).focus = false;
            indexLast = -1;
            invalidate();
        }
        if (index!=-1) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    misheni.get(index).focus = true;
                    indexLast = index;
                    invalidate();
                    break;

                case MotionEvent.ACTION_MOVE:
                    if ((indexLast != index) & (indexLast != -1)) {
                        misheni.get(indexLast).focus = false;
                        misheni.get(index).focus = true;
                        indexLast = index;
                    } else {
                        misheni.get(index).focus = true;
                        indexLast = index;
                    }
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (indexLast == -1) {
                        misheni.get(index).focus = false;

                    } else {
                        misheni.get(indexLast).focus = false;
                        misheni.get(index).focus = false;
                        indexLast = -1;
                    }
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) { invalidate(); break; }

                    // The answer is judged by the cell under the finger at release, not where it
                    // was pressed. A wrong answer shakes that cell and keeps the current step.
                    if (index==traektor.get(indexPricel).ind){
                        onMishenViewListener.onOtvet(true);
                        misheni.get(index).bit = createBitOk();
                        isDrawPricel=true;
                        mashtabPricel=0.1f;

                        secundomerTime(400, STATUS_ANIM_ROST_CL);
                    }else {
                        onMishenViewListener.onOtvet(false);
                        indexAnimNeVerno=index;
                        secundomerTime(400, STATUS_ANIM_NEVERNO);
                    }

                    is_clicked=false;

                    Log.d(LOG_TAG, "index = "+index);
                    invalidate();
                    break;
            }
        }
    }
        return true;
    }


    /**
     * Paints every target at its current offset into a full-view bitmap, which onDraw overlays
     * during the slide animation.
     */
    public void zahvatCanv(){
        bitmapZahvPole = Bitmap.createBitmap((int) x, (int)y, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmapZahvPole);
        c.drawColor(Color.TRANSPARENT);

        for(int i=0; i<misheni.size(); i++){
            Mishen m = misheni.get(i);
            c.drawBitmap(m.bit, m.pos[0]+m.poprX, m.pos[1], paint);
        }
    }

    public void setOnMishenViewListener(MishenView.OnMishenViewListener onMishenViewListener){
        this.onMishenViewListener = onMishenViewListener;
    }

    public class Posic{
        float x, y;
        int ind;
        public Posic(float x, float y, int ind){
            this.x=x; this.y=y; this.ind=ind;
        }
    }

    /**
     * poprX is the horizontal shake offset in pixels; pos is the cell's top-left corner. bit is
     * replaced by the checkmark bitmap after a correct tap.
     */
    public class Mishen{
        float poprX=0;
        float[] pos;
        Bitmap bit;
        boolean focus=false;

        public Mishen(Bitmap bit, float[] pos){
            this.pos = pos;
            this.bit = bit;
        }
    }

    public class Index{
        int index1, index2;

        public Index(int i1, int i2){
            index1 = i1; index2 = i2;
        }
    }
}
