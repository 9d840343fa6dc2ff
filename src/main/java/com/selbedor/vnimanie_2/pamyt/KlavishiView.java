/*
 * Runs a memory game on a grid of 3, 6, 9 or 12 square tiles: a random sequence of distinct tiles
 * is shown one at a time with a growing-tile animation, then the player taps them back in the same
 * order. Timing comes from secundomerTime, whose background thread posts the elapsed milliseconds
 * every 25 ms to the handler. The handler picks an animation-step method by status code; each step
 * updates shared fields such as mashtabPricel, poprX or posXslidePravka and calls invalidate so
 * onDraw renders them. A round runs START, then ROST for each shown tile, and taps stay blocked
 * until stopSec is called after the listener's startSec. Each tap leads to ROST_CL or NEVERNO, and
 * after the last tile of a round the view either SLIDEs to a fresh grid and STARTs again, or
 * reports onFin. The focus flag gates every timer and message, so stopKlavishi halts all
 * animation.
 */
package com.selbedor.vnimanie_2.pamyt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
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

public class KlavishiView extends View {
/* уровень:
число отображаемых мишеней;
число ходов;
число перезахватов;
время хода(остальное вычисляется).
 */

    Context context;
    /**
     * countX is always 3; countY is 1 to 4 rows, both set in onSizeChanged from chisloEl.
     */
    int countY, countX;
    float sizeElem, shag, otstupX, otstupY, otstup, sizeGalka, otstupG;//Вычисляем размер мишеней, шаг и отступ. Перекрашиваемая обычная мишень.
    /**
     * View width and height in pixels, read in onSizeChanged; they drive the layout and the size
     * of the slide snapshot.
     */
    float x, y;
    /**
     * Inner rounded square of a tile, inset by otstup on every side; createBitOk reuses it so the
     * check tile has the same shape.
     */
    Rect rectMatr;
    public class Index {
        int index1;
        int index2;
        public Index(int index1, int index2) {
            this.index1=index1;
            this.index2=index2;
        }
    }
    boolean isAnimSlide=false;// для рисования canvas.drawBitmap(bitmapZahvPole, posXslidePravka, 0, paint);(нарисовать захваченный canvas)
    int posXslidePravka=0;//коректирует рисование canvas.drawBitmap(bitmapZahvPole, posXslidePravka, 0, paint).
    /**
     * bitmapBig is one tile bitmap shared by every target until an answer replaces it;
     * bitmapZahvPole is a full-view snapshot used only during the slide.
     */
    Bitmap bitmapBig, bitmapZahvPole;
    Paint paintKvadr;
    /**
     * One tile: poprX is the horizontal shake offset added when drawing, focus is true while a
     * finger is over it, and bit is swapped for the check tile after a correct tap.
     */
    public class Mishen{
        float[] pos;//координата на экране.
        float poprX=0;
        boolean focus=false;
        Bitmap bit;
        public Mishen(Bitmap bit, float[] pos ) {
            this.pos=pos;
            this.bit=bit;
        }
    }
    /**
     * Copy of a tile's position plus its index in misheni, so entries of traektor can be compared
     * with the index a tap finds in matrica.
     */
    public class Posic{
        float x,y;//координаты элемента.
        int ind;
        public Posic(float x, float y, int ind) {
            this.x=x;
            this.y=y;
            this.ind=ind;
        }
    }
    /**
     * matrica[column][row] holds the index into misheni, or -1 before obnovitPole fills it.
     */
    int[][] matrica;
    int indexPricel=0;//фокус индекса на мишень к которой нужно стремиться, сначала  0.
    float mashtabPricel=0;//уменьшаем квадрат на mashtabPricel*shag.
    boolean isDrawPricel=false;//состояние рисование мишени.
    int indexAnimNeVerno=-1;//индекс мишени, которая трясется при ошибке.
    int indexSlide=1;
    /**
     * Status codes travel as Message.what; the second argument of secundomerTime chooses which
     * step method receives the ticks.
     */
    final int STATUS_START=0;
    final int STATUS_ANIM_ROST=1;
    final int STATUS_ANIM_NEVERNO=2;
    final int STATUS_ANIM_ROST_CL=3;
    final  int STATUS_ANIM_SLIDE=4;

    /**
     * chisloEl is the tile count, chisloHodov the tiles per sequence, chisloSlidov the number of
     * rounds, timeShag the milliseconds each tile takes in the show phase.
     */
    int chisloEl,chisloHodov,chisloSlidov,timeShag;
    Handler handler;
    private Paint paintScreen, paint;
    /**
     * Index of the tile under the finger during a gesture, -1 when there is none.
     */
    int indexLast=-1;
    Random r=new Random();
    /**
     * Gate for touch input; it is true only between animations in the answer phase.
     */
    Boolean is_clicked=false;
    ArrayList<Mishen> misheni =new ArrayList<Mishen>();//список мишеней на canvas
    /**
     * The sequence to memorize; indexPricel points into it in both the show phase and the answer
     * phase.
     */
    ArrayList<Posic> traektor =new ArrayList<Posic>();
    boolean focus =false;
    private static final String TAG = "myLogs";

    public KlavishiView( Context context,int chisloEl, int chisloHodov, int chisloSlidov, int timeShag) {
        super(context,null);
        this.context=context;
        this.chisloEl=chisloEl; this.chisloHodov=chisloHodov; this.chisloSlidov=chisloSlidov; this.timeShag=timeShag;
        paintScreen=new Paint(); // used to draw image to the screen
        paintScreen.setAntiAlias(true);
        paint=new Paint();
        paint.setAntiAlias(true);//включить или отключить сгdлаживание.Используется для
        // Handler() binds to the looper of the thread that builds the view, so the step methods
        // and invalidate run there while the timer threads only post messages.
        handler=new Handler() {
            public void handleMessage(Message msg) {
                int stat=msg.what;
                int time=msg.arg1;
                switch (stat){
                    case STATUS_START:{
                            // START ignores every tick until 300 ms have passed, which is the
                            // final tick of the 300 ms timer, then begins the show phase.
                            if (focus &time>=300){
                                createTraector();
                                indexPricel=0;
                                mashtabPricel=0.1f;
                                isDrawPricel=true;//рисовать или нет.
                                secundomerTime(timeShag, 1);
                            }
                        break;}
                    case STATUS_ANIM_ROST:{// из secundomerTime.
                        if (focus &time>0){
                            nextAnimRost(time);}
                        break;}
                    case STATUS_ANIM_NEVERNO:{
                        if (focus &time>0){
                            nextAnimOsh(time);}
                        break;}
                    case STATUS_ANIM_ROST_CL:{
                        if (focus &time>0){
                            nextAnimRostClick(time);}
                        break;}
                    case STATUS_ANIM_SLIDE:{
                        if (focus &time>0){
                            nextAnimSlide(time);}
                        break;}
                }
            }
        };

    }

    /**
     * Builds a new tile of shag pixels with the same rounded square in another colour and the
     * check image centred; for shag 360 the image is 252 px offset by 54. The colour change on
     * paintKvadr stays after the call.
     */
    public Bitmap createBitOk(){
        Bitmap big1= Bitmap.createBitmap((int) shag, (int) shag, Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(big1);
        big1.eraseColor(0);
        paintKvadr.setColor(0xFF00BFFF);
        c.drawRect(rectMatr,paintKvadr);

        Bitmap bitmap=BitmapFactory.decodeResource(context.getResources(), R.drawable.galka_big);
        Rect srck=new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());
        Rect dstk=new Rect(0,0, (int) ( sizeGalka), (int) ( sizeGalka));
        dstk.offset((int)otstupG,(int)otstupG);
        c.drawBitmap(bitmap,srck,dstk,paint);
        return big1;
    }
    //Прямоугольник с рисунком и параметры элемента, отступ slaida
    public void createPole(){
        // Example: a 1080x1920 view gives rx 360 and ry 480, so shag is 360, otstupX 0, and with 3
        // rows otstupY is (1920-1080)/2 = 420.
        float rx=x/3f;
        float ry=y/4f;
        // The smaller of width/3 and height/4, truncated, makes the tile fit 3 columns and up to 4
        // rows whatever countY is; otstupY then centres the actual rows.
        shag= rx<ry ? (int) rx:(int) ry;//в общем красиво и ровно))
        otstupX =(x-shag*3f)/2f;//отступ в бока.
        otstupY = (y-shag*countY)/2f;//отступ вверх и вниз.
        // The square fills 80% of the tile with a 10% margin each side; the check image fills 70%
        // with 15% margins.
        sizeElem=shag*0.8f;
        otstup=(shag-sizeElem)/2f;
        sizeGalka=shag*0.7f;
        otstupG=(shag-sizeGalka)/2f;
        bitmapBig= Bitmap.createBitmap((int) shag, (int) shag, Bitmap.Config.ARGB_8888);
        Canvas c=new Canvas(bitmapBig);
        bitmapBig.eraseColor(0);
        paintKvadr =new Paint();
        paintKvadr.setAntiAlias(true);
        paintKvadr.setStrokeWidth(1);
        paintKvadr.setColor(0xFF3F51B5);
        paintKvadr.setStyle(Paint.Style.FILL);
        paintKvadr.setStrokeCap(Paint.Cap.ROUND);
        CornerPathEffect PathEffects = new CornerPathEffect(shag/5f);
        paintKvadr.setPathEffect(PathEffects);
        paintKvadr.setShadowLayer(3,2,2,0xFFABB7B7);
        rectMatr=new Rect(0,0, (int) sizeElem, (int) sizeElem);
        rectMatr.offset((int) otstup, (int) otstup);
        c.drawRect(rectMatr, paintKvadr);
        obnovitPole(); //заполняет список мишеней.

    }

    public     void createTraector(){
        // Precondition: chisloHodov must not exceed misheni.size(), because each pick is removed
        // from the pool and nextInt throws on an empty pool.
        traektor.clear();
        ArrayList<Posic> pojacuk=new ArrayList<>();
        int ind=0;
        for (int i=0;i< misheni.size();i++) {
            Mishen m = misheni.get(i);
            pojacuk.add(new KlavishiView.Posic((float)m.pos[0], (float)m.pos[1],i));
        }
        for (int i=0;i<chisloHodov; i++){
            // Picking and removing from pojacuk samples without repetition, so no tile appears
            // twice in one sequence.
            ind= r.nextInt( pojacuk.size() );
            traektor.add(pojacuk.get(ind));
            Log.d(TAG, "index = "+pojacuk.get(ind).ind);
            pojacuk.remove(ind);
        }
    }

    /**
     * Shake as a triangle wave over 400 ms: 0 to 1 over 0-100, back to 0 by 200, to -1 by 300,
     * back to 0 by 400; at time 150 the factor is 0.5, so poprX is shag/16.
     */
    public void nextAnimOsh(int time){
        float y=(float)time/100f;
        if (time>100&time<=200){y=1f-((float)(time-100)/100f);}
        else if (time>200&time<=300){y=(float)-(time-200)/100f;}
        else if (time>300){y=-1f+((float)(time-300)/100f);}
        misheni.get(indexAnimNeVerno).poprX=y*((shag)/8f);
        // After 400 ms clicks are allowed again and the offset reset; indexPricel does not
        // advance, so the same target must still be hit.
        if (time>=400){
            is_clicked=true;
            misheni.get(indexAnimNeVerno).poprX=0f;
            indexAnimNeVerno=-1;
        }
        invalidate();
    }
    /**
     * The shown tile's inset shrinks from 0.1*shag to 0 over timeShag ms; with timeShag 1000 and
     * time 500 mashtabPricel is 0.05, so the tile appears to grow.
     */
    public void nextAnimRost(int time){
        float w=0.1f;
        mashtabPricel=(1f-(float)time/(float)timeShag)*w;
        if (time>=timeShag){
            mashtabPricel=0f;
            // Each tile of the sequence gets its own timer, started here for the next one.
            indexPricel++;
            if (indexPricel< chisloHodov){//если еще не все захвачены.

                secundomerTime(timeShag,1);
            }else{ //все захвачены запускаем перезахват и включаем можно кликать.
                mashtabPricel=0f;
                isDrawPricel=false;//убираем рисование
                // Taps stay blocked here; stopSec is what enables them and rewinds indexPricel to
                // 0.
                onMishenViewListener.startSec();//запуск перезахвата.
            }
        }
        invalidate();
    }

    /**
     * The same growth as nextAnimRost, over a fixed 400 ms after a correct tap.
     */
    public void nextAnimRostClick(int time){
        float w=0.1f;
        mashtabPricel=(1f-(float)time/400f)*w;
        if (time>=400){
            // Moves on to the next expected tile of the sequence.
            indexPricel++;
            if (indexPricel< chisloHodov){
                mashtabPricel=0f;
                is_clicked=true;
            }else{
                mashtabPricel=0f;
                isDrawPricel=false;
                // indexSlide starts at 1, so chisloSlidov counts rounds including the first one.
                if (indexSlide< chisloSlidov){
                    indexSlide++;
                    onMishenViewListener.nextSlide();
                    // The snapshot is taken before obnovitPole so the slide shows the finished
                    // grid with check marks while the new grid lies underneath.
                    zahvatCanv();
                    isAnimSlide=true;
                    secundomerTime(400,4);
                    obnovitPole();//генерим новые мишени.
                }else{
                    onMishenViewListener.onFin();
                }
            }
        }
        invalidate();
    }
    /**
     * Slides the snapshot left by the full width; at time 200 with x 1080, posXslidePravka is
     * -540.
     */
    public void nextAnimSlide(int time){
        float y=0f;
        if (time!=0){
            y=(float)(time)/ 400f ;}//движение отобразить 400.
        else {y=1f;}
        posXslidePravka=(int)(0f+(0-x)*y);
        if (time>=400&isAnimSlide){
            isAnimSlide=false;
            // A 300 ms START timer then begins the next round with a new sequence.
            secundomerTime(300,0);//задержка
        }
        invalidate();
    }

    /**
     * Fills rows in order, so index = row*countX + column; row 1, column 2 gives 5. Every tile
     * gets bitmapBig again, clearing the check marks.
     */
    public void obnovitPole(){//отрисовать мишени.
        misheni.clear();
        for (int i=0;i<countY;i++){
            for(int j=0;j<countX;j++){
                float[] pos={j*shag+ otstupX,i*shag+ otstupY};
                int index= misheni.size();
                misheni.add(new Mishen(bitmapBig, pos));
                matrica[j][i]=index;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0);
        for (int i = 0; i < misheni.size(); i++){ //отображаем на кашне. Нужно отобразить мишени с учетом их размера.
            Mishen m=misheni.get(i);
            // The current sequence tile is drawn inset; && means traektor is read only while
            // isDrawPricel is set.
            if (isDrawPricel&&(i == traektor.get(indexPricel).ind) &&(mashtabPricel !=0)){//рисуем захвачевыемые  обычные мишени..
                float ish= shag*mashtabPricel;
                Rect rsrc=new Rect(0,0, (int) shag, (int) shag);
                Rect rdst= new Rect((int)(m.pos[0]+ m.poprX +ish),(int)(m.pos[1]+ish),(int)((m.pos[0]+ m.poprX)+shag-ish),(int)((m.pos[1])+shag-ish));
                canvas.drawBitmap(m.bit,rsrc,rdst, paint);
            }else if(m.focus){//выбранные мишени
                // A tile under the finger gets a fixed 10% inset so it looks pressed.
                float ish= shag*0.1f;
                Rect rsrc=new Rect(0,0, (int) shag, (int) shag);
                Rect rdst= new Rect((int)(m.pos[0]+ m.poprX +ish),(int)(m.pos[1]+ish),(int)((m.pos[0]+ m.poprX)+shag-ish),(int)((m.pos[1])+shag-ish));
                canvas.drawBitmap(m.bit,rsrc,rdst, paint);
            } else{//нормальные мишени без анимации.
                canvas.drawBitmap(m.bit,(m.pos[0]+ m.poprX),m.pos[1], paint);
            }
        }
        // The snapshot is drawn last, over the new grid, until it has slid off.
        if (isAnimSlide){
            canvas.drawBitmap(bitmapZahvPole, posXslidePravka, 0, paint);
        }
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        x=getWidth();
        y=getHeight();
        // chisloEl picks the row count; matrica is sized [3][countY] and filled with -1.
        switch (chisloEl){
            case 3:{
                countX=3; countY=1;
                matrica=new int[][] {{-1},{-1},{-1}};
            } break;
            case 6:{
                countX=3; countY=2;
                matrica=new int[][] {{-1,-1},{-1,-1},{-1,-1}};
            } break;
            case 9:{
                countX=3; countY=3;
                matrica=new int[][] {{-1,-1,-1},{-1,-1,-1},{-1,-1,-1}};
            } break;
            case 12:{
                countX=3; countY=4;
                matrica=new int[][] {{-1,-1,-1,-1},{-1,-1,-1,-1},{-1,-1,-1,-1}};
            } break;
        }
        // Layout and targets are rebuilt on every size change.
        createPole();
    }

/*
    ACTION_DOWN появился первый “палец”, а другие ещё не появлялись.
    ACTION_UP последний “палец” убран с поверхности.
    ACTION_MOVE палец двигается по поверхности.
    ACTION_CANCEL жест прерван.
 */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (is_clicked){
            float x0= event.getX();
            float y0= event.getY();
            // Row and column of the touch; the cast truncates toward zero, so points just above or
            // left of the grid would map to 0, which con3 and con4 exclude.
            int i= (int)(( y0 - otstupY)/shag);//количество.
            int j= (int)(( x0 - otstupX)/shag);
            boolean con1=(i<(countY));
            boolean con2=(j<(countX));
            boolean con3=(y0>otstupY);
            boolean con4=(x0>otstupX);
            if ((con1&con2&con3&con4)){
                int ind = matrica[j][i];//номер ячейки или -1.
                if (ind!=-1) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_MOVE: //палец перемещается
                            // Moving into another cell shifts the highlight from the last cell to
                            // this one.
                            if ((indexLast != ind) & (indexLast != -1)) {//если перемещается в другую клетку.
                                misheni.get(indexLast).focus = false;
                                misheni.get(ind).focus = true;
                                indexLast = ind;
                            } else {
                                misheni.get(ind).focus = true;
                                indexLast = ind;
                            }
                            invalidate();
                            break;
                        case MotionEvent.ACTION_DOWN://действие при клике.
                            misheni.get(ind).focus = true;
                            indexLast = ind;
                            invalidate();
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:

                            // Release clears the highlight on both the last cell and the cell
                            // under the finger.
                            if (indexLast != -1) {
                                misheni.get(indexLast).focus = false;
                                misheni.get(ind).focus = false;
                                indexLast = -1;
                            } else {
                                misheni.get(ind).focus = false;
                            }
                            // A cancelled gesture never counts as an answer.
                            if (event.getAction() == MotionEvent.ACTION_CANCEL) { invalidate(); break; }
                            // The answer is judged by the cell under the finger at release, not
                            // where the press started.
                            if (ind == traektor.get(indexPricel).ind) {
                                onMishenViewListener.onOtvet(true);
                                // A correctly tapped tile keeps its check bitmap for the rest of
                                // the round.
                                misheni.get(ind).bit = createBitOk();
                                isDrawPricel = true;
                                mashtabPricel = 0.1f;
                                secundomerTime(400, 3);
                            } else {
                                onMishenViewListener.onOtvet(false);
                                indexAnimNeVerno = ind;
                                secundomerTime(400, 2);
                            }
                            // Input stays blocked until the answer animation ends and re-enables
                            // it.
                            is_clicked = false;
                            Log.d(TAG, "index = " + ind);
                            invalidate();
                            break;
                    }
                }
            } else if (((event.getAction() == MotionEvent.ACTION_UP) | (event.getAction() == MotionEvent.ACTION_CANCEL)) & (indexLast != -1)) {
                misheni.get(indexLast).focus = false;
                indexLast = -1;
                invalidate();
            }
        }
        return true;
    }
    /**
     * Each call starts a new thread that sleeps in 25 ms steps and posts the elapsed time as arg1;
     * for 400 ms that is 16 messages, 25 through 400. The loop ends early once focus is false.
     */
    public void secundomerTime(final int time1, final int STATUS) {
        final int solt = 25;//периодичность запуска
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                int s = 0;// прошедшее время, мс
                while (s < time1 & focus) {
                    s += solt;
                    try {
                        TimeUnit.MILLISECONDS.sleep(solt);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage(STATUS, s, 0);
                    if (focus) {
                        handler.sendMessage(msg);

                    }
                }
            }
        });
        thread.start();
    }

    /**
     * Receives startSec, onOtvet, nextSlide and onFin from this view.
     */
    MishenView.OnMishenViewListener onMishenViewListener;


    public void setOnMishenViewListener(MishenView.OnMishenViewListener onMishenViewListener){
        this.onMishenViewListener=onMishenViewListener;
    }

    /**
     * Sets the running flag first, since secundomerTime and the handler do nothing without it.
     */
    public void start(){
        focus =true;
        secundomerTime(300,0);
    }
    /**
     * Timer threads stop at their next tick, and the handler ignores ticks still queued because it
     * also checks focus.
     */
    public void stopKlavishi(){
        onMishenViewListener =null;
        focus=false;

    }
    /**
     * Opens the answer phase: taps are accepted and checking restarts at the first tile of the
     * sequence.
     */
    public void stopSec(){
        is_clicked=true;

        indexPricel=0;// начало прохода
    }

    public void zahvatCanv(){
        // Renders the current tiles with their current bitmaps and shake offsets into a bitmap the
        // size of the view, for the slide animation.
        bitmapZahvPole=Bitmap.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888);
        Canvas canv=new Canvas(bitmapZahvPole);
        canv.drawColor(0);
        for (int i=0;i<misheni.size();i++){
            Mishen m=misheni.get(i);
            canv.drawBitmap(m.bit,( m.pos[0]+ m.poprX ),m.pos[1], paint);
        }
    }
}
