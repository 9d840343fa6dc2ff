/*
 * Animates a snake-shaped path drawn bit by bit into an offscreen bitmap: four horizontal rows
 * joined by three half-circle arcs, with the direction switching on each row. start() runs a
 * background thread that posts a message every 50 ms. Each message raises countSlide and calls
 * next(), which redraws the whole path up to the current frame and passes the bitmap to
 * onDrawTime. When countSlide reaches colvoSlide, isStart is cleared, which ends the thread loop,
 * and onStopTime fires. The listener must be set before start(), because the handler and next()
 * call it directly.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.TimeUnit;

public class LiniyView {
    private static final String TAG = "myLogs";

    final int STATUS_NEXT = 0;
    int time;           //общее время
    int countSlide;     //счетчик для анимации
    int colvoSlide;     //колво покадров для анимации
    int timeOtmetkaX;   //время показа линии
    int timeOtmetkaUgol;
    boolean isStart = false;
    float x;
    float y;
    int tolshinaLinePole;
    float otstup;       //отступ
    float shagY;
    
    OnStopListener onStopListener;

    Handler handler;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;


    private Paint p;

    public LiniyView(int time, float x, float y) {

        this.time = time;       //время импульса
        int shag = 50;          //шаг в милисекундах
        // Number of 50 ms frames in the whole run; for example, a time of 3000 gives 60 frames.
        colvoSlide = time/shag; //колво покадров
        tolshinaLinePole = (int) x / 60;

        p = new Paint();
        p.setAntiAlias(true);
        p.setColor(0xff3F51B5);
        p.setStrokeWidth(tolshinaLinePole);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case STATUS_NEXT:
                        // Messages that arrive after isStart is cleared, including the thread's
                        // last one, are ignored here.
                        if(isStart){
                            countSlide++;
                            next();
                            if(countSlide >= colvoSlide){
                                isStart = false;
                                onStopListener.onStopTime();
                            }
                        }
                        break;
                }
            }
        };

        //создаю единичное изображение
        this.x = x;
        this.y = y;
        shagY = y / 5;
        otstup = x / 10;
        // The side margin is a tenth of the width, capped at 0.9 of a row step; for example,
        // x=1000 and y=500 give shagY=100 and otstup=100, which stays.
        if(otstup > shagY) otstup =(float) (shagY*0.9);

        // With 60 frames, each row takes 12 frames and each arc takes 4, so 4*12 + 3*4 = 60 and
        // the path completes on the last frame.
        timeOtmetkaX = colvoSlide / 5;      //одна отметка 1/5 пути
        timeOtmetkaUgol = colvoSlide / 15;  //1/15 пути

        bitmap = Bitmap.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(0x00000000);


    }

    /**
     * Draws the half-circle joining row strPole to row strPole+1, shagY/2 across, starting at the
     * top (270°). Only strPole 1 sits on the left and sweeps the other way.
     */
    public void drawDuga(Canvas canvas, int strPole, float time){
        //вверх вниз
        //расчитываю координаты начального изоброжения
        float xStart = x - otstup;
        float yStart = shagY + shagY * strPole;
        float yEnd = shagY + shagY * (strPole + 1);

        //если это единица, то поворачиваю
        if(strPole == 1) xStart = otstup;
        float rad = shagY / 2;

        //задаю ему время
        int ugol = 180;
        //для левой дуги направление обратное
        if(strPole==1) ugol *= -1;

        // A partial time scales the sweep; for example, 0.5 gives 90°.
        if(time < 1) ugol *= time;

        RectF rect = new RectF(xStart - rad, yStart, xStart + rad, yEnd);
        Path path= new Path();
        path.reset();
        path.addArc(rect, 270, ugol);
        canvas.drawPath(path, p);
    }

    /**
     * Even rows run left to right from otstup and odd rows run right to left; for example, with
     * otstup=100, x=1000 and time 0.5 on an even row, xEnd = 100 + 800*0.5 = 500.
     */
    public void drawLine(Canvas canvas, int strPole, float time){
        float xEnd = x - otstup;
        float yy = shagY + shagY * strPole;

        if (strPole%2 == 0) {           //если это четная страка
            if(time < 1) xEnd = otstup + (xEnd - otstup) * time;
            canvas.drawLine(otstup, yy, xEnd, yy, p);
        } else {                        //если это неч страка
            canvas.drawLine(xEnd, yy, time < 1 ? xEnd + (otstup - xEnd) * time : otstup, yy, p);
        }
    }

    public Bitmap getBitmap() {
        // Marks the start of the top row with a round dot.
        bitmapCanvas.drawPoint(otstup, shagY, p);
        return bitmap;
    }

    public void next(){
        // The bitmap is cleared and every finished segment is redrawn on each frame.
        bitmap.eraseColor(0x00000000);

        int timeSum = 0;
        int strX = 0;
        int strUgol = 0;
        //прохожу по всем стоякам
        for (int yy = 0; yy < 7; yy++) {
            if(yy % 2 == 0){ //если это полка
                // timeSum is the frame where this segment starts. For example, at countSlide 14 of
                // 60, row 0 is full (14/12 clamped to 1), arc 0 is half drawn ((14-12)/4), and row
                // 1 is skipped because its value is negative.
                float time = (float) (countSlide - timeSum) / timeOtmetkaX;
                if(time > 0){                                       //и если таймер уже запустился
                    if(time >= 1) time = 1;
                    drawLine(bitmapCanvas, strX, time);
                    //если отрисов-ось - продолжаю
                    strX++;
                }
                timeSum += timeOtmetkaX;
            } else{
                float time = (float) (countSlide - timeSum) / timeOtmetkaUgol;
                if(time > 0){                                //и если таймер уже запустился
                    if(time >= 1) time = 1;
                    drawDuga(bitmapCanvas, strUgol, time);
                    //если отрисов-ось - продолжаю
                    strUgol++;
                }
                timeSum += timeOtmetkaUgol;
            }
        }
        onStopListener.onDrawTime(0, bitmap);
    }

    public void setOnStopListener(OnStopListener listener){
        onStopListener = listener;
    }

    public void start(){
        // The guard keeps a second call from starting another ticking thread.
        if(!isStart){
            isStart = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while(isStart){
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
