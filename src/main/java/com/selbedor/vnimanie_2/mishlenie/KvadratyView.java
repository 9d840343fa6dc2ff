/*
 * Runs a tap game on a grid of coloured rounded squares: the player must find and tap every square
 * whose colour is one of the main colours. onSizeChanged sizes the grid from the level, fills it
 * at random, makes sure it holds targets, and creates the handler; start() then enables touches
 * and begins the first reaction interval. Each correct tap records its reaction time and calls
 * removeElement, whose worker thread sends ticks to the handler to shrink and then hide the cell.
 * Drawing goes to an off-screen bitmap that onDraw copies to the screen.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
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

public class KvadratyView extends View {

    /**
     * Level that sets the column count in onSizeChanged: four columns below 10, rising to eight at
     * 80 and above.
     */
    int uroven;

    int chisloCvetov, //Число главных цветов
        vsegoCvetov;

    /**
     * Number of target cells on the field; the round ends when counClickVerno reaches it.
     */
    int counSovp; //Число парных объектов

    int counClickVerno;

    int counClickNeVerno;

    /**
     * Each IndColor value is used both as a colour value and as an index into color, so it must
     * lie in 0–9; IndColorGlavn holds the values that mark a target.
     */
    ArrayList<Integer> IndColor, //Массив значений цвета для отрисовки на поле
    IndColorGlavn; //Массив значений главных цветов

    /**
     * Reaction times in milliseconds, one per correct tap, each measured from corrTime; passed to
     * onStop at the end.
     */
    ArrayList<Integer> intervaly = new ArrayList<>(); //Массив временных интервалов

    Rect rect;

    Bitmap bitmap;

    Canvas bitmapCanvas;

    private Paint  paintScreen,
            paintKvadr,
            paint;

    Random r = new Random();

    float x,
            y,
            shag,
            sizeElem,
            otstup,
            otstupY;

    OnKvadrViewListener onKvadrViewListener;

    Context context;

    private static final String TAG = "myLogs";

    /**
     * Touch gate: false until start() and while a removal animation runs, so taps are ignored
     * then.
     */
    Boolean is_clicked = false;

    /**
     * Indexed as [row][column].
     */
    Kvadr[][] matrica;

    /**
     * True while the removal worker runs; volatile because the main thread clears it in stop() and
     * in the handler.
     */
    volatile boolean isPereb = false;

    Long corrTime;

    /**
     * Tick count of the current removal; timeKorr is the number of shrink ticks before the cell is
     * hidden, so the shrink lasts about 150 ms at 25 ms per tick.
     */
    volatile int timeShet = 0;
    int timeKorr = 6;

    public KvadratyView(Context context, ArrayList<Integer> indColor, ArrayList<Integer> indColorGlavn, int uroven) {

        super(context, null);
        this.context = context;
        IndColor  = indColor;
        IndColorGlavn = indColorGlavn;
        this.uroven = uroven;

        this.chisloCvetov = indColorGlavn.size();

        vsegoCvetov = IndColor.size();

        //Создание объекта Paint
        paintScreen = new Paint();

        paint = new Paint();

        paintKvadr = new Paint();

        paintKvadr.setAntiAlias(true);

        // Define the line width
        paintKvadr.setStrokeWidth(1);

        // Fill the shapes
        paintKvadr.setStyle(Paint.Style.FILL);

        // Set the paint to draw rounded rectan-angles
        paintKvadr.setStrokeCap(Paint.Cap.ROUND);

        // Round the corners of the rectangle by 10 pixels
        paintKvadr.setPathEffect(new CornerPathEffect(10));

        paintKvadr.setShadowLayer(3.0f, 2.0f, 2.0f, 0xffabb7b7);
    }

    /**
     * Needs shag and rect from onSizeChanged. Returns a transparent shag-by-shag bitmap with a
     * filled, shadowed square of side sizeElem centred in it, coloured by the resource at
     * color[j].
     */
    public Bitmap createElement(int j){

        Bitmap bit = Bitmap.createBitmap((int)shag, (int)shag, Bitmap.Config.ARGB_8888);
        Canvas canvasBit = new Canvas(bit);
        bit.eraseColor(Color.TRANSPARENT);
        paintKvadr.setColor(context.getResources().getColor(color[j]));
        canvasBit.drawRect(rect, paintKvadr);

        return bit;
    }

    /**
     * Draws every visible cell at (column*shag, otstupY+row*shag); the cell at row i1, column i2
     * is scaled into a rect inset by shag*g on each side. With shag 200 and g 0.1 the inset is 20,
     * so that cell fills a 160 px square. Callers erase the bitmap first because this only draws
     * on top of it.
     */
    public void drawPole(int i1,int i2, float g){

        int pozY, pozX;

        //Отрисовка массива квадратов
        for (int i = 0; i < counY; i++) {

            pozY = (int)(otstupY + i * shag);

            for (int c = 0; c < counX; c++) {

                if(matrica[i][c].uslDraw){

                    pozX = (int)(shag * c);

                    // Coordinates of -1 match no cell, so the whole field is drawn at full size.
                    if((i1 == i)&(i2 == c)){

                        int otstupBig = (int)(shag * g);

                        Rect rect1 = new Rect(0,0, (int)shag, (int)shag);
                        Rect rect2 = new Rect(pozX + otstupBig, pozY + otstupBig, (int)(pozX + shag - otstupBig), (int)(pozY + shag - otstupBig));
                        bitmapCanvas.drawBitmap(matrica[i][c].bit, rect1 , rect2, paint);
                    } else {

                        bitmapCanvas.drawBitmap(matrica[i][c].bit, pozX, pozY, paint);
                    }
                }
            }
        }
    }
    /**
     * Draws every visible cell at full size; when a is true it also sets koordLast to -1, so the
     * next ACTION_MOVE inside the grid counts as entering a new cell.
     */
    public void drawPole(boolean a){

        int pozY, pozX;

        //Отрисовка массива квадратов
        for (int i = 0; i < counY; i++) {

            pozY = (int)(otstupY + i * shag);

            for (int c = 0; c < counX; c++) {

                if(matrica[i][c].uslDraw){

                    pozX = (int)(shag * c);
                    bitmapCanvas.drawBitmap(matrica[i][c].bit, pozX, pozY, paint);
                }
            }
        }

        if(a){

            koordLast[0] = -1; koordLast[1] = -1;
        }
    }

    int counX, counY;
    /**
     * Cell state: usl marks a target colour and uslDraw whether the cell is still shown. A removed
     * target keeps usl but loses uslDraw, so tapping its place again counts for nothing.
     */
    public class Kvadr{

        boolean usl,
                uslDraw;

        Bitmap bit;

        public Kvadr(boolean u, boolean u1, Bitmap b){

            usl = u;
            uslDraw = u1;
            bit = b;
        }

        public void setDraw(boolean b){

            uslDraw = b;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        canvas.drawBitmap(bitmap, 0, 0, paintScreen);
    }

    /**
     * Rebuilds the bitmap, the layout and a new random field each time the size changes, and
     * resets the correct-tap count.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH){

        x = getWidth();
        y = getHeight();

        //Создание объкта bitmap, который будет отображаться в качестве фона
        bitmap = Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);

        //Создание объекта canvas для рисования на bitmap
        bitmapCanvas = new Canvas(bitmap);

        bitmap.eraseColor(Color.TRANSPARENT);

        if(uroven < 10){

            counX = 4;
        } else if((uroven >= 10)&(uroven < 30)){

            counX = 5;
        } else if((uroven >= 30)&(uroven < 60)){

            counX = 6;
        } else if((uroven >= 60)&(uroven < 80)){

            counX = 7;
        } else {

            counX = 8;
        }

        // Example: width 1080 at level 15 gives 5 columns and shag 216; height 1920 then fits 8
        // rows (1920/216 = 8.9), and otstupY = (1920 − 1728)/2 = 96 centres them.
        shag = x / counX;
        counY = (int)(y / shag);

        otstupY = (y - (counY * shag)) / 2;

        // The square takes 80% of the cell, and rect is shifted by the 10% margin so it sits
        // centred in each cell bitmap.
        sizeElem = shag * 0.8f;

        otstup = (shag - sizeElem) / 2;

        //Создание массива matrica
        matrica = new Kvadr[counY][counX];

        rect = new Rect(0, 0, (int)sizeElem, (int)sizeElem);

        rect.offset((int)otstup, (int)otstup);

        //Инициализация случайным образом поля
        int index;

        counSovp = 0;
        counClickVerno = 0;

        for(int i = 0; i < counY; i++){

            for(int c = 0; c < counX; c++){

                // Draws a random value from the pool, repeats allowed; proverka decides whether it
                // is a target.
                index = IndColor.get(r.nextInt(vsegoCvetov));

                boolean dob = proverka(index);

                if(dob) {

                    counSovp = counSovp + 1;
                }

                matrica[i][c] = new Kvadr(dob, true, createElement(index));
            }
        }

        //Если парных нет
        if(counSovp == 0){

            int i2, c2;

            for(int i = 0; i < 2; i++){

                //Клетка, ещё не занятая парным объектом
                do {
                    i2 = r.nextInt(counY);
                    c2 = r.nextInt(counX);
                } while (matrica[i2][c2].usl);

                index = IndColorGlavn.get(r.nextInt(chisloCvetov));

                matrica[i2][c2] = new Kvadr(true, true, createElement(index));
            }

            counSovp = 2;
        }

        drawPole(false);

        // Created here on the main thread; it receives the removal ticks and draws each frame.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                    case STATUS_SEC:

                        bitmap.eraseColor(Color.TRANSPARENT);

                        // koordLast holds [column, row], so the row goes first. The inset fraction
                        // grows by 0.1 per tick: tick 1 gives 0.2 and tick 6 gives 0.7.
                        drawPole(koordLast[1], koordLast[0], timeShet * 0.1f + 0.1f);

                        invalidate();
                        Log.d(TAG, "STATUS_SEC");

                        break;

                    case STATUS_SEC_STOP:

                        // Hides the removed cell, clears the highlight, re-enables touches and
                        // starts the next reaction interval; once correct taps equal counSovp the
                        // intervals are reported.
                        isPereb = false;

                        matrica[koordLast[1]][koordLast[0]].setDraw(false);

                        bitmap.eraseColor(Color.TRANSPARENT);

                        drawPole(true);

                        invalidate();

                        is_clicked = true;

                        corrTime = System.currentTimeMillis();

                        timeShet = 0;

                        is_clicked = true;

                        Log.d(TAG, "STATUS_SEC_STOP");

                        if(counClickVerno == counSovp)
                            onKvadrViewListener.onStop(intervaly);

                        break;
                }
            }
        };
    }
    int[] koordLast = new int[2];

    final int STATUS_SEC = 0;

    final int STATUS_SEC_STOP = 1;

    Handler handler;

    public boolean onTouchEvent(MotionEvent e){

        super.onTouchEvent(e);

        if(is_clicked) {

            float x, y;
            int i, c;

            x = e.getX();
            y = e.getY();
            // Maps the touch to a cell: with otstupY 96 and shag 216, y = 500 gives row (500 −
            // 96)/216 = 1. The y > otstupY check rejects touches above the grid, where the cast
            // would truncate small negatives to row 0.
            i = (int) ((y - otstupY) / shag);
            c = (int) ((x) / shag);

            if ((i < counY) & (c < counX) & (y > otstupY) & (x >= 0)) {

                switch (e.getAction()) {

                    case MotionEvent.ACTION_DOWN:

                        bitmap.eraseColor(Color.TRANSPARENT);

                        drawPole(i, c, 0.1f);

                        invalidate();

                        koordLast[0] = c;
                        koordLast[1] = i;

                        break;

                    case MotionEvent.ACTION_MOVE:

                        // Redraws only when the finger crosses into another cell.
                        if (!(i == koordLast[1])|!(c == koordLast[0])) {

                            bitmap.eraseColor(Color.TRANSPARENT);

                            drawPole(i, c, 0.1f);

                            invalidate();

                            koordLast[0] = c;
                            koordLast[1] = i;
                        }

                        break;

                    case MotionEvent.ACTION_CANCEL:

                        bitmap.eraseColor(Color.TRANSPARENT);

                        drawPole(true);

                        invalidate();

                        break;

                    case MotionEvent.ACTION_UP:

                        // The answer is judged by the cell under the lift point, not by the one
                        // touched first.
                        if (matrica[i][c].uslDraw) {

                            Log.d(TAG, "uslDraw true");

                            if (matrica[i][c].usl) {

                                Log.d(TAG, "usl true");
                                Log.d(TAG, "i = " + i);
                                Log.d(TAG, "c = " + c);

                                long timeTec = System.currentTimeMillis();
                                // Milliseconds since corrTime, which start() or the previous
                                // removal set.
                                int interval = (int)(timeTec - corrTime);

                                intervaly.add(interval);

                                onKvadrViewListener.onOtvet(true);

                                counClickVerno++;

                                // Touches stay off until the handler's stop message after the cell
                                // has been hidden.
                                is_clicked = false;

                                bitmap.eraseColor(Color.TRANSPARENT);

                                drawPole(i, c, 0.1f);

                                invalidate();

                                koordLast[0] = c;
                                koordLast[1] = i;

                                removeElement();

                            } else {

                                Log.d(TAG, "usl false");

                                onKvadrViewListener.onOtvet(false);

                                counClickNeVerno++;

                                is_clicked = true;

                                bitmap.eraseColor(Color.TRANSPARENT);

                                drawPole(true);

                                invalidate();
                            }
                        } else {

                            Log.d(TAG, "uslDraw false");

                            is_clicked = true;

                            bitmap.eraseColor(Color.TRANSPARENT);

                            drawPole(true);

                            invalidate();
                        }

                        break;
                }
            } else if (e.getAction() == MotionEvent.ACTION_UP | e.getAction() == MotionEvent.ACTION_CANCEL) {
                bitmap.eraseColor(Color.TRANSPARENT);
                drawPole(true);
                invalidate();
            }
        }

        // Returning true keeps the view receiving the MOVE and UP events of the gesture.
        return true;
    }

    /**
     * Linear search of the main colours; true if v equals any of them, and false for an empty
     * list.
     */
    public boolean proverka(int v){

        boolean is_exist = false;

        for (int i = 0; i < chisloCvetov; i++){

            if(v == IndColorGlavn.get(i)){

                is_exist = true;
            }
        }

        return is_exist;
    }

    /**
     * The worker sleeps 25 ms per tick. Ticks 1–6 send STATUS_SEC and tick 7 sends STATUS_SEC_STOP
     * and ends the loop, about 175 ms in all. isPereb is checked again after each sleep, so stop()
     * during a sleep prevents any further message. timeShet is set back to 0 by the handler on the
     * stop message.
     */
    public void removeElement(){

        isPereb = true;

        new Thread(new Runnable() {
            @Override
            public void run() {

                while(isPereb){

                    try {
                        TimeUnit.MILLISECONDS.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if(!isPereb){

                        break;
                    }

                    timeShet++;

                    if(timeKorr >= timeShet){

                        handler.sendEmptyMessage(STATUS_SEC);
                    } else {

                        handler.sendEmptyMessage(STATUS_SEC_STOP);

                        isPereb = false;
                    }
                }
            }
        }).start();
    }

    /**
     * onOtvet reports each lift on a visible cell and whether it was a target; onStop delivers the
     * reaction times once all targets are found.
     */
    public interface OnKvadrViewListener{

        void onOtvet(boolean o);

        void onStop(ArrayList<Integer> z);
    }

    public void setOnKvadrViewListener(OnKvadrViewListener l){

        onKvadrViewListener = l;
    }

    /**
     * Must be called before taps count; it also marks the start of the first reaction interval.
     */
    public void start(){

        corrTime = System.currentTimeMillis();

        is_clicked = true;
    }

    /**
     * Ends a running removal worker at its next check.
     */
    public void stop() {

        if(isPereb){

            isPereb = false;
        }
    }

    //Массив цветов-идентификаторов из ресурсов
    int[] color = new int[]{R.color.krasni, R.color.sini, R.color.zeleni, R.color.jelti, R.color.cherni, R.color.fioletovi, R.color.goluboi, R.color.seri, R.color.salatovi, R.color.rozovi};

}
