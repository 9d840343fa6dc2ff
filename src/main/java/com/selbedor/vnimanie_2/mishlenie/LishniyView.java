/*
 * Runs an odd-one-out game on a 4×4 grid: fifteen tiles show the same picture and one shows a
 * variant, and the player must tap the variant. createPole builds the field from the view size,
 * and start() plays a grow-in animation whose end enables touches. A correct tap shrinks the field
 * away, rebuilds it and grows it back; a wrong tap shakes the tapped tile. Each animation is
 * driven by secundomerTime, whose worker thread posts elapsed milliseconds to the handler, and the
 * focus flag stops both the worker and the handling when the game is stopped.
 */
package com.selbedor.vnimanie_2.mishlenie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class LishniyView extends View {

    float x,
            y;

    /**
     * shagBig is the cell size, otstupXBig and otstupYBig centre the grid, and poprShag is the
     * shake amplitude.
     */
    float otstupXBig,
            otstupYBig,
            shagBig,
            sizeElemBig,
            otstupBig,
            poprShag;

    /**
     * List position of the odd tile, compared against the tapped tile's index.
     */
    int index = 0;

    /**
     * Inset fraction used by onDraw for all tiles during the grow and shrink animations; 0 means
     * normal drawing.
     */
    float mashtabPricel = 0;

    /**
     * Tile being shaken, or -1 when none.
     */
    int indexAnimNeVerno = -1;

    final int STATUS_ANIM_ROST = 1;
    final int STATUS_ANIM_UNROST = 2;
    final int STATUS_ANIM_NEVERNO = 4;

    /**
     * matrica maps [row][column] to a position in misheni, matching the row-major order of
     * createPole. Each predm row holds a base picture at 0 and its variants after it.
     */
    int[][] matrica, predm;

    Context context;

    private Paint paintScreen,
            paint;

    private static final String TAG = "myLogs";

    Random r = new Random();

    /**
     * Touch gate, set only when a grow or shake animation ends, and cleared on each answer.
     */
    Boolean is_clicked = false;

    ArrayList<Mishen> misheni = new ArrayList<>();

    /**
     * True between start() and stopLishniy(); worker threads and the handler check it.
     */
    boolean focus = false;

    /**
     * Tile currently highlighted under the finger, or -1.
     */
    int indexLast = -1;

    Handler handler;

    public LishniyView(Context context) {

        super(context, null);
        this.context = context;

        matrica = new int[][]{{0, 1, 2, 3}, {4, 5, 6, 7}, {8, 9, 10, 11}, {12, 13, 14, 15}};

        predm = new int[][]{

                {R.drawable.cofee1, R.drawable.cofee21, R.drawable.cofee22, R.drawable.cofee23, R.drawable.cofee24},
                {R.drawable.divan1, R.drawable.divan21, R.drawable.divan22, R.drawable.divan23, R.drawable.divan24},
                {R.drawable.game1, R.drawable.game21, R.drawable.game22, R.drawable.game23, R.drawable.game24},
                {R.drawable.house1, R.drawable.house21, R.drawable.house22, R.drawable.house23, R.drawable.house24},
                {R.drawable.pikch1, R.drawable.pikch21, R.drawable.pikch22, R.drawable.pikch23, R.drawable.pikch24},
                {R.drawable.podar1, R.drawable.podar21, R.drawable.podar22, R.drawable.podar23, R.drawable.podar24},
                {R.drawable.rocket1, R.drawable.rocket21, R.drawable.rocket22, R.drawable.rocket23, R.drawable.rocket24},
                {R.drawable.shlem1, R.drawable.shlem21, R.drawable.shlem22, R.drawable.shlem23},
                {R.drawable.sofa1, R.drawable.sofa21, R.drawable.sofa22, R.drawable.sofa23, R.drawable.sofa24},
                {R.drawable.water1, R.drawable.water21, R.drawable.water22, R.drawable.water23, R.drawable.water24},
        };

        //Создание объекта Paint
        paintScreen = new Paint();
        paintScreen.setAntiAlias(true);

        paint = new Paint();
        paint.setAntiAlias(true);

        // arg1 carries the elapsed milliseconds from secundomerTime; messages are dropped once
        // focus is cleared.
        handler = new Handler(){

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    case STATUS_ANIM_ROST:

                        int d = msg.arg1;

                        if(focus&(d > 0))
                            nextAnimRost(d);

                        break;

                    case STATUS_ANIM_UNROST:

                        d = msg.arg1;

                        if(focus&(d > 0))
                            nextAnimUnRost(d);

                        break;

                    case STATUS_ANIM_NEVERNO:

                        d = msg.arg1;

                        if(focus&(d > 0))
                            nextAnimOsh(d);

                        break;

                }
            }
        };
    }

    public void createPole(){

        misheni.clear();

        //Часть 1: введение переменных

        float xS = x / 4;
        float yS = y / 4;

        // Cell side is the smaller quarter of width or height, truncated. For 1080×1600 it is 270,
        // giving otstupXBig 0 and otstupYBig (1600 − 1080)/2 = 260.
        shagBig = xS < yS ? (int)(x / 4) : (int)(y / 4);

        // One eighth of a cell, e.g. 33.75 for a 270 px cell.
        poprShag = shagBig /8;

        otstupXBig = (x - (shagBig * 4)) / 2;
        otstupYBig = (y - (shagBig * 4)) / 2;

        sizeElemBig = shagBig * 0.8f;

        otstupBig = (shagBig - sizeElemBig) / 2;

        //Часть2: создание обьектов Bitmap
        int predmInd = r.nextInt(predm.length);

        Bitmap basicBit = BitmapFactory.decodeResource(context.getResources(), predm[predmInd][0]);

        // The variant index is drawn from 1 to length−1, so the base picture is never picked; a
        // row of four pictures gives 1–3.
        Bitmap variantBit = BitmapFactory.decodeResource(context.getResources(), predm[predmInd][r.nextInt(predm[predmInd].length - 1) + 1]);

        // Both pictures are rendered once into cell-sized bitmaps, scaled into the centred 80%
        // square; all fifteen ordinary tiles share bit.
        Bitmap bit = Bitmap.createBitmap((int)shagBig, (int)shagBig, Bitmap.Config.ARGB_8888);

        Canvas canvasBit = new Canvas(bit);

        bit.eraseColor(Color.TRANSPARENT);

        Rect rect1 = new Rect(0, 0, basicBit.getWidth(), basicBit.getHeight());

        Rect rect2 = new Rect((int)otstupBig, (int)otstupBig, (int)(shagBig - otstupBig), (int)(shagBig - otstupBig));

        canvasBit.drawBitmap(basicBit, rect1, rect2, paint);

        Bitmap bitV = Bitmap.createBitmap((int)shagBig, (int)shagBig, Bitmap.Config.ARGB_8888);

        Canvas canvasBitV = new Canvas(bitV);

        bitV.eraseColor(Color.TRANSPARENT);

        canvasBitV.drawBitmap(variantBit, rect1, rect2, paint);

        //Столбец лишнего предмета
        int indexFake = r.nextInt(4);

        //Строка лишнего предмета
        int indexMain = r.nextInt(4);

        float[] pos;

        for (int i = 0; i < 4; i++){

            for (int c = 0; c < 4; c++){

                if((indexFake == c)&(indexMain == i)){

                    // The list is filled row-major, so the size here equals row*4+column, e.g. 9
                    // for row 2, column 1.
                    index = misheni.size();

                    pos = new float[]{(shagBig * c ) + otstupXBig, (shagBig * i ) + otstupYBig};

                    misheni.add(new Mishen(bitV, pos, shagBig));

                } else {

                    pos = new float[]{(shagBig * c ) + otstupXBig, (shagBig * i ) + otstupYBig};

                    misheni.add(new Mishen(bit, pos, shagBig));

                }
            }
        }
    }

    /**
     * Shake offset as a piecewise curve of elapsed time: 0–100 ms rises to 1, 100–200 falls to 0,
     * 200–300 falls to −1 and 300–400 returns to 0, scaled by poprShag. For example d = 150 gives
     * 0.5 and d = 250 gives −0.5. At 400 the offset is cleared and touches come back.
     */
    public void nextAnimOsh(int d){

        float p;

        p = d / 100f;

        if((d > 100)&(d <= 200))
            p = 1 - (d - 100) / 100f;

        else if((d > 200)&(d <= 300)){

            p = d - 200;
            p = -p / 100f;
        }
        else if (d > 300)
            p = -1 + ((d - 300) / 100f);

        misheni.get(indexAnimNeVerno).poprX = p * poprShag;

        if(d >= 400){

            is_clicked = true;

            misheni.get(indexAnimNeVerno).poprX = 0;

            indexAnimNeVerno = -1;
        }

        invalidate();
    }

    /**
     * Grow-in: the inset falls linearly from 1 to 0 over 400 ms, e.g. 0.75 at d = 100; at 400 it
     * is exactly 0 so onDraw returns to normal and touches are enabled.
     */
    public void nextAnimRost(int d){

        mashtabPricel = 1 - d / 400f;

        if(d >= 400){

            mashtabPricel = 0;

            is_clicked = true;
        }

        invalidate();
    }

    /**
     * Shrink-out: the inset rises from 0 to 1; at the end a new field replaces the old and the
     * grow-in starts.
     */
    public void nextAnimUnRost(int d){

        mashtabPricel = d / 400f;

        if(d >= 400){

            mashtabPricel = 1;

            createPole();
            secundomerTime(400, STATUS_ANIM_ROST);
        }

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        for(Mishen m: misheni){

            if (mashtabPricel != 0){

                // Each tile is drawn into its cell shrunk by shag*mashtabPricel on every side.
                float otstup = m.shag * mashtabPricel;


                Rect rect1 = new Rect(0, 0, (int)m.shag, (int)m.shag);

                Rect rect2 = new Rect((int) (m.pos[0] + otstup), (int)(m.pos[1] + otstup), (int)(m.pos[0] + m.shag - otstup), (int)(m.pos[1] + m.shag - otstup));

                canvas.drawBitmap(m.bit, rect1, rect2, paint);

            } else if(m.focus){

                // The tile under the finger is drawn 10% smaller, shifted by any shake offset.
                float otstup = m.shag * 0.1f;

                Rect rect1 = new Rect(0, 0, (int)m.shag, (int)m.shag);

                Rect rect2 = new Rect((int) (m.pos[0] + m.poprX + otstup), (int)(m.pos[1] + otstup), (int)(m.pos[0] + m.poprX + m.shag - otstup), (int)(m.pos[1] + m.shag - otstup));

                canvas.drawBitmap(m.bit, rect1, rect2, paint);

            } else {

                canvas.drawBitmap(m.bit,  m.pos[0] + m.poprX, m.pos[1],paint);
            }
        }
    }

    /**
     * Builds a new random field for the new size.
     */
    public void onSizeChanged(int w, int h, int oldW, int oldH){

        x = getWidth();
        y = getHeight();

        //Создание и обновние изображения на Canvas
        createPole();
    }

    /**
     * One tile: pos is its top-left corner, shag its size, poprX its horizontal shake offset and
     * focus whether the finger is on it.
     */
    public class Mishen{

        float poprX = 0;

        boolean focus = false;

        float[] pos;

        Bitmap bit;

        float shag;

        public Mishen(Bitmap bit, float[] pos, float shag){

            this.pos = pos;

            this.bit = bit;

            this.shag = shag;
        }
    }

    public boolean onTouchEvent(MotionEvent e){

        super.onTouchEvent(e);

        if(is_clicked) {

            float x, y;
            int i, c, index;

            x = e.getX();
            y = e.getY();
            // Maps the touch to a cell; the strict checks against the offsets reject touches left
            // of or above the grid.
            i = (int) ((y - otstupYBig) / shagBig);
            c = (int) ((x - otstupXBig) / shagBig);

            if ((i < 4) & (c < 4) & (y > otstupYBig) & (x > otstupXBig)){

                index = matrica[i][c];

                if(index != -1){

                    switch (e.getAction()) {

                        case MotionEvent.ACTION_DOWN:

                            misheni.get(index).focus = true;

                            indexLast = index;

                            invalidate();

                            break;

                        case MotionEvent.ACTION_MOVE:

                            // When the finger crosses into another cell the highlight moves with
                            // it.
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

                            invalidate();
                            // A cancelled gesture only clears the highlight and is not taken as an
                            // answer.
                            if (e.getAction() == MotionEvent.ACTION_CANCEL) break;

                            // The local index is the tapped tile; this.index is the odd one.
                            if (index == this.index) {

                                secundomerTime(400, STATUS_ANIM_UNROST);

                            } else {

                                indexAnimNeVerno = index;

                                secundomerTime(400, STATUS_ANIM_NEVERNO);
                            }

                            // Touches stay off until the started animation finishes.
                            is_clicked = false;

                            break;
                    }
                }
            } else if (indexLast != -1 & (e.getAction() == MotionEvent.ACTION_UP | e.getAction() == MotionEvent.ACTION_CANCEL)) {
                misheni.get(indexLast).focus = false;
                indexLast = -1;
                invalidate();
            }
        }

        return true;
    }

    /**
     * The worker adds 25 ms per sleep and posts each total in arg1, so a 400 ms run sends 16
     * messages from 25 to 400, and the last one completes the animation. It stops early once focus
     * is cleared.
     */
    public void secundomerTime(final int time, final int STATUS){

        new Thread(new Runnable() {
            @Override
            public void run() {

                int a = 0;

                while((a < time)&focus){

                    a = a + 25;

                    try {
                        TimeUnit.MILLISECONDS.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    //Отправка объекта сообщения из нового потока в главный
                    Message msg = handler.obtainMessage(STATUS, a, 0);

                    if(focus){

                        handler.sendMessage(msg);
                    }
                }
            }
        }).start();
    }

    /**
     * Enables the game and plays the grow-in, whose end turns touches on.
     */
    public void start(){

        focus = true;

        secundomerTime(400, STATUS_ANIM_ROST);
    }

    /**
     * Clearing focus ends running workers and makes the handler ignore their messages.
     */
    public void stopLishniy(){

        focus = false;
    }
}
