/*
 * Builds a grid of solid colored rectangles on one full-size bitmap and then recolors random cells
 * with an animation, either sliding the new color in from one side or shrinking the old cell and
 * growing the new one. createElementy must run first: it sizes the grid from varView, fills list
 * with one Kvadr per cell and draws them. start launches a thread that posts a message every 50
 * ms. On each message the handler may schedule a cell and then calls next, which redraws every
 * cell, advances moving ones through smeshen or mashtab and passes the bitmap to onStopListener.
 * countAnim tracks how many cells are moving, against the cap maxCountAnim.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FonKvadrView {

    private Paint paintScreen;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    float x, y; //размеры поля

    /**
     * Color resource ids; a cell keeps an index into this array as colorInd or newColor, and
     * createKvadr resolves it through the context's resources.
     */
    int[] color = {
            R.color.col1,
            R.color.col2,
            R.color.col3,
            R.color.col4,
            R.color.col5,
            R.color.col6,
            R.color.col7,
            R.color.col8,
            R.color.col9,
            R.color.col10,
            R.color.col11,
            R.color.col12,
            R.color.col13,
            R.color.col14,
            R.color.col15,
            R.color.col16,
            R.color.col17,
            R.color.col18,
            R.color.col19,
            R.color.col20,
            R.color.col21,
            R.color.col22,
            R.color.col23,
            R.color.col24,
            R.color.col25,
            R.color.col26,
            R.color.col27,
            R.color.col28,
            R.color.col29,
            R.color.col30,
            R.color.col31,
            R.color.col32,
            R.color.col33,
            R.color.col34,
            R.color.col35,
            R.color.col36,
            R.color.col37,
            R.color.col38,
            R.color.col39,
            R.color.col40,
            R.color.col41,
            R.color.col42,
            R.color.col43,
            R.color.col44,
            R.color.col45,
            R.color.col46,
            R.color.col47,
            R.color.col48,
            R.color.col49,
            R.color.col50,
            R.color.col51,
            R.color.col52,
            R.color.col53,};//цвета квадратов

    Random r = new Random();
    Context context;
    int varView, uroven;

    /**
     * One Kvadr per cell, added row by row; the handler picks random entries, so createElementy
     * must fill it before ticks arrive, because nextInt(0) on an empty list throws.
     */
    ArrayList<Kvadr> list = new ArrayList<>();

    int countX, countY; //количество квадратов
    int shagX, shagY; //размеры квадратов

    int maxCountAnim;
    final int STATUS_NEXT = 0;

    //счётчик количества элементов анимации
    int countAnim = 0;
    /**
     * secKorr gains 50 per tick until it reaches timeOtmetka, the randomized wait in milliseconds
     * before the next chance to start an animation.
     */
    int secKorr = 0;
    int timeOtmetka = 500;
    float shagAnimX, shagAnimY;


    boolean isStart = false;

    public FonKvadrView(Context context, int varView, int uroven, float x, float y) {
        this.context = context;
        this.varView = varView;
        this.uroven = uroven;
        // For example uroven 8 gives (int)(8*0.25 + 5) = 7 cells animating at once, and uroven 0
        // gives 5.
        maxCountAnim = (int)(uroven*0.25 + 5);
        paintScreen = new Paint();

        // Created without a Looper argument, so it binds to the thread that constructs this
        // object, and all cell and bitmap changes from ticks run there rather than on the worker
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == STATUS_NEXT & isStart){
                    secKorr += 50;
                    // With timeOtmetka 230, secKorr reaches 250 after five ticks; the next wait is
                    // drawn from 1 to 1000 ms, and only then is there a one-in-two chance to pick
                    // a cell.
                    if(secKorr >= timeOtmetka){
                        timeOtmetka = r.nextInt(1000)+1;
                        secKorr = 0;
                        if(r.nextInt(2)==1){
                            Kvadr kvadr = list.get(r.nextInt(list.size()));
                            // If the picked cell is already moving or the cap is reached, this
                            // tick starts nothing and no other cell is tried.
                            if(kvadr.statusAnim == -1 & countAnim < maxCountAnim){
                                countAnim++;
                                kvadr.statusAnim = 0;
                                kvadr.varAnim = r.nextInt(5);//назначаем вариант анимации
                                kvadr.newColor = r.nextInt(color.length);//новый цвет, не совпадающий с текущим
                                while (kvadr.newColor == kvadr.colorInd){
                                    kvadr.newColor = r.nextInt(color.length);
                                }
                            }
                        }
                    }
                    next();
                }
            }
        };
        this.x = x;
        this.y = y;

        //инициализируем переменные для рисования в BitmapCanvas
        bitmap = Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        bitmap.eraseColor(Color.TRANSPARENT);
    }

    Handler handler;

    /**
     * Chooses the grid from varView, creates and draws every cell and returns the shared bitmap;
     * varView must be 0, 1 or 2, otherwise countX stays 0 and the division below throws
     * ArithmeticException.
     */
    public Bitmap createElementy(){
        //перемещаемые
        switch (varView){
            case 0: {//4 4
                countX = 4;
                countY = 4;
                break;
            }case 1:{//5 5
                countX = 5;
                countY = 5;
                break;
            }case 2:{//8 6
                countX = 8;
                countY = 6;
                break;
            }
        }
        // The cast applies to x before dividing, so x 1080 with 4 columns gives shagX 270, and
        // shagAnimX is 270/20 = 13 in integer arithmetic, the slide distance per frame.
        shagX = (int)x/countX;
        shagY = (int)y/countY;
        shagAnimY = (int)shagY/20;//делится на 20, потому что при анимации пробегает такое количество кардов, столько ячеек анимации
        shagAnimX = (int)shagX/20;

        for(int varY = 0; varY < countY; varY ++){
            int ysh = shagY*varY;// сдвиг маленькой колоники
            float y;
            // The last row takes the leftover height so rows fill y exactly: y 1900 with 6 rows
            // gives shagY 316 and a last row of 1900 - 5*316 = 320.
            if(varY == countY-1){
                y = (int)this.y - shagY*varY;//последняя колонка для того чтобы учесть все ошибки при делении
            }else{
                y = shagY;
            }
            for (int var = 0; var < countX; var ++){
                int xsh = shagX*var;//сдвиг маленького квадрата
                int r = this.r.nextInt(color.length);

                Bitmap bitmap1 = createKvadr(r, (int)y);
                Kvadr kvadr = new Kvadr(xsh, ysh, bitmap1, r, (int)y);
                list.add(kvadr);
                bitmapCanvas.drawBitmap(bitmap1, xsh, ysh, paintScreen);
            }
        }

        return bitmap;
    }

    public Bitmap createKvadr(int col, int yRazmer){
        Bitmap bit1 =  Bitmap.createBitmap(this.shagX, yRazmer, Bitmap.Config.ARGB_8888);
        bit1.eraseColor(context.getResources().getColor(color[col]));
        return bit1;
    }

    /**
     * Shrink-and-grow variant. Status 0 creates newBit and draws the old cell; later frames
     * increment statusAnim first, so frames 2 to 10 draw the old bitmap shrinking about its center
     * and frames 11 to 20 the new one growing. Since next erased the bitmap before this call, the
     * area around the shrinking cell stays transparent. Status 20 makes the new bitmap the cell's
     * own and releases the slot.
     */
    public void mashtab(Kvadr kvadr){
        if(kvadr.statusAnim == 0){
            kvadr.statusAnim++;
            kvadr.newBit         = createKvadr(kvadr.newColor, kvadr.Ysize);
            bitmapCanvas.drawBitmap(kvadr.bit, kvadr.x, kvadr.y, paintScreen);
        }else if(kvadr.statusAnim > 0 & kvadr.statusAnim < 20){
            kvadr.statusAnim ++;
            Rect src = new Rect(0,  0, shagX, shagY);
            // zn uses the value after the increment: frame 3 gives zn 0.15, and with shagX 270 that
            // is an inset of 40 px on each side.
            float zn = kvadr.statusAnim*0.05f;
            float xSubtraction  = (int)(shagX  * zn);
            float ySubtraction  = (int)(shagY  * zn);
            if(kvadr.statusAnim < 11){
                RectF dst = new RectF(kvadr.x + xSubtraction,  kvadr.y + ySubtraction,
                                kvadr.x + shagX - xSubtraction, kvadr.y + shagY - ySubtraction);
                bitmapCanvas.drawBitmap(kvadr.bit,  src, dst, paintScreen);
            }else {
                // Frame 17 gives zn 0.15, the same inset as frame 3 but with the new bitmap; frame
                // 20 gives 0, which is full size.
                zn = (20 - kvadr.statusAnim)*0.05f;
                xSubtraction  = (int)(shagX  * zn);
                ySubtraction  = (int)(shagY  * zn);
                RectF dst = new RectF(kvadr.x + xSubtraction,  kvadr.y + ySubtraction,
                        kvadr.x + shagX - xSubtraction, kvadr.y + shagY - ySubtraction);
                bitmapCanvas.drawBitmap(kvadr.newBit,  src, dst, paintScreen);
            }
        }else if(kvadr.statusAnim == 20){
            kvadr.statusAnim    = -1;
            kvadr.varAnim       = -1;
            kvadr.colorInd      = kvadr.newColor;
            kvadr.bit           = kvadr.newBit;
            kvadr.newBit        = null;
            kvadr.newColor      = -1;

            bitmapCanvas.drawBitmap(kvadr.bit, kvadr.x, kvadr.y, paintScreen);
            countAnim--;
        }
    }

    /**
     * Called on every tick; while no cell is moving it draws nothing and skips the listener, so
     * the last frame remains. Otherwise it clears the bitmap and redraws every cell, which
     * requires onStopListener to be set beforehand.
     */
    public void next(){
        if(countAnim > 0){
            bitmap.eraseColor(Color.TRANSPARENT);
            for(int cikl = 0; cikl < list.size(); cikl++){
                Kvadr kvadr = list.get(cikl);
                switch (kvadr.varAnim){
                    case -1: {//статика
                        bitmapCanvas.drawBitmap(kvadr.bit, kvadr.x, kvadr.y, paintScreen);
                        break;
                    }case 0: {//с права
                        // The new bitmap starts a full cell to the right and moves in by shagAnimX
                        // per frame using statusAnim before smeshen increments it: with shagX 270
                        // and step 13, status 1 puts it at x + 257.
                        smeshen(kvadr.x + shagX - kvadr.statusAnim*shagAnimX, kvadr.y, kvadr);
                        break;
                    }case 1: {//слева
                        smeshen(kvadr.x - shagX + kvadr.statusAnim*shagAnimX, kvadr.y, kvadr);
                        break;
                    }case 2: {//снизу
                        smeshen(kvadr.x, kvadr.y + shagY - kvadr.statusAnim*shagAnimY, kvadr);
                        break;
                    }case 3: {//сверху
                        smeshen(kvadr.x, kvadr.y - shagY + kvadr.statusAnim*shagAnimY, kvadr);
                        break;
                    }case 4: {//масштаб
                        mashtab(kvadr);
                        break;
                    }
                }
            }
            onStopListener.onDrawTime(2, bitmap);
        }
    }

    //устанавливаем слушатель
    OnStopListener onStopListener;
    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }


    /**
     * Slide variant; x and y are where next places the incoming bitmap this frame. Each frame
     * draws the old bitmap in place and the new one at that offset, clipped to the cell between
     * save and restore so it cannot paint over neighbours and the clip does not carry into later
     * draws. Status 20 swaps in the new bitmap and frees the slot.
     */
    public void smeshen(float x, float y, Kvadr kvadr){//элемент уезжает и выезжает рисуем второй
        if(kvadr.statusAnim == 0){
            kvadr.statusAnim++;
            kvadr.newBit = createKvadr(kvadr.newColor, kvadr.Ysize);
            bitmapCanvas.drawBitmap(kvadr.bit, kvadr.x, kvadr.y, paintScreen);
        }else if(kvadr.statusAnim > 0 & kvadr.statusAnim < 20){//отсчёт времени анимации
            kvadr.statusAnim ++;
            bitmapCanvas.drawBitmap(kvadr.bit, kvadr.x, kvadr.y, paintScreen);
            bitmapCanvas.save();
            bitmapCanvas.clipRect(kvadr.x, kvadr.y, (kvadr.x + shagX), (kvadr.y + shagY));
            bitmapCanvas.drawBitmap(kvadr.newBit, x, y, paintScreen);
            bitmapCanvas.restore();
        }else if(kvadr.statusAnim == 20){
            kvadr.statusAnim    = -1;
            kvadr.varAnim       = -1;
            kvadr.colorInd      = kvadr.newColor;
            kvadr.bit           = kvadr.newBit;
            kvadr.newBit        = null;
            kvadr.newColor      = -1;

            bitmapCanvas.drawBitmap(kvadr.bit, kvadr.x, kvadr.y, paintScreen);
            countAnim--;
        }
    }

    /**
     * Per-cell state: x and y are the top-left corner, bit the current bitmap, colorInd its color
     * index and Ysize its height. statusAnim is -1 when idle, 0 once scheduled and 1 to 20 while
     * moving; varAnim is -1 or the variant 0 to 4.
     */
    public class Kvadr {
        int colorInd, Ysize;
        int statusAnim = -1, varAnim = -1,//варианты разбега по поверхности
            newColor   = -1;
        Bitmap bit;
        Bitmap newBit = null;

        float x, y;
        public Kvadr(float x, float y, Bitmap bit1, int col1, int ysize){
            this.x = x;
            this.y = y;
            this.bit = bit1;
            this.colorInd = col1;
            Ysize = ysize;
        }
    }
    private static final String TAG = "myLogs";
    /**
     * The isStart check lets only the first call start a thread. It sleeps 50 ms, matching the 50
     * added to secKorr per tick, then posts STATUS_NEXT; an interrupt is printed and the loop goes
     * on.
     */
    public void start(){
        if(isStart == false){
            isStart = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isStart){
                        try {
                            TimeUnit.MILLISECONDS.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(STATUS_NEXT);
                    }
                }
            }).start();
        }
    }

}
