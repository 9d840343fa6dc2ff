package com.selbedor.vnimanie_2.vnimanie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/**
 * Draws a countdown clock face into one reusable bitmap and passes each frame to OnStopListener.
 * setOnStopListener must be called before start, because next() and the stop branch call the
 * listener without a null check.
 */
public class ChasiView { // вьюшка для часов

    private static final String TAG = "myLogs";

    private Paint pKrug, pMin, pSec, pSecT; // пейнты для рисования

    final int STATUS_NEXT = 0;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    float X0, Y0; // центр часов
    float R; // радиус часов
    float sizeX, sizeY; // размер канвы
    int time, colvoSec; // время работы таймера, количество секунд
    int secReal, secKorr, minKorr; // секунда по факту прошедшего времени, секунда для корректировки ошибок рассчетов паузы и минута для корректировки аналогично секунде

    ArrayList<Point> list = new ArrayList<>(); // список данных с точками положения секунд на часах
    Handler handler;
    int timeShet = 0; // тайминг на шестиренки секунд и на корректировку секунды
    boolean isStart = false;
    OnStopListener onStopListener;
    public ChasiView(int time, float sizeX, float sizeY) {
        this.time = time;
        // time is in milliseconds and the remainder is dropped, so 90500 gives 90 seconds.
        colvoSec = this.time / 1000;

        pKrug = new Paint();
        pKrug.setAntiAlias(true);
        pKrug.setColor(0xFFF1FF06);
        pKrug.setStrokeWidth(20);
        pKrug.setStyle(Paint.Style.STROKE);
        pKrug.setStrokeCap(Paint.Cap.ROUND);
        pKrug.setPathEffect(new CornerPathEffect(10));
        pKrug.setShadowLayer(3, 2, 2, 0xFFABB7B7);

        pMin = new Paint();
        pMin.setAntiAlias(true);
        pMin.setColor(0xFF3F51B5);
        pMin.setStrokeWidth(15);
        pMin.setStyle(Paint.Style.STROKE);
        pMin.setStrokeCap(Paint.Cap.ROUND);
        pMin.setPathEffect(new CornerPathEffect(8));
        pMin.setShadowLayer(3, 2, 2, 0xFFABB7B7);

        pSec = new Paint();
        pSec.setAntiAlias(true);
        pSec.setColor(0xFF00BFFF);
        pSec.setStrokeWidth(10);
        pSec.setStyle(Paint.Style.STROKE);
        pSec.setStrokeCap(Paint.Cap.ROUND);
        pSec.setPathEffect(new CornerPathEffect(5));
        pSec.setShadowLayer(3, 2, 2, 0xFFABB7B7);

        pSecT = new Paint();
        pSecT.setAntiAlias(true);
        pSecT.setColor(0xFFF1FF06);
        pSecT.setStrokeWidth(12);
        pSecT.setStyle(Paint.Style.STROKE);
        pSecT.setStrokeCap(Paint.Cap.ROUND);

        // This Handler gets no Looper, so it binds to the thread running the constructor. That
        // thread needs a Looper, and all counter updates and drawing run there, not on the timer
        // thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The isStart check drops a tick that was already queued when the clock stopped.
                if (msg.what == STATUS_NEXT && isStart) {
                    timeShet = timeShet +1; // добавляем каждый раз по одной 0,1 секунды, для отсчета следующей секунды
                    if (timeShet == 10){ // значит прошла секунда
                        timeShet = 0; // обнуляем
                        secKorr = secKorr + 1; // добавляем корректирующую секунду
                        secReal = secReal + 1; // добавляем настоящую секунду
                        if (secKorr == 60) { // если корректирующие секунды стали равны длине массива секунд (60) то
                            secKorr = 0; // начинаем отсчет секунд заново с нулевого элемента
                            minKorr = minKorr + 1; // добавляем минуту корректировки
                        }
                    }
                    // secReal counts ticks, not wall time. Each tick waits at least 100 ms, so a
                    // run never ends sooner than time milliseconds.
                    if (secReal < colvoSec) { // если секунды не дошли до конца
                        next(); // то продолжаем дальше крутить часы, показывать новые секунды
                    }else{ // иначе часы заканчивают работу
                        isStart = false; // выключаем рабочий цикл часов
                        onStopListener.onStopTime(); // вызываем обработчик события остановки работы часов
                    }
                }
            }
        };

        this.sizeX = sizeX;
        this.sizeY = sizeY;
        // The face is centred in the canvas and its radius is a quarter of the height, so a height
        // of 800 gives R = 200.
        X0 =(float) this.sizeX / 2;
        Y0 =(float) this.sizeY / 2;
        R = (float) this.sizeY / 4;
        createSec(); // создаем список точек на экране для 60 секунд
        bitmap = Bitmap.createBitmap((int) this.sizeX, (int) this.sizeY, Bitmap.Config.ARGB_8888);
        // создаем битмап и его канвас для рисования на нем
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(255*0x00000000); // стираем с канвы все цвета до прозрачного
    }

    /**
     * Point j belongs to second j. Angles start at 90° (twelve o'clock) and drop 6° per step, so
     * the points run clockwise at 0.8R, the length of the second hand.
     */
    public void createSec() { // создание списка с точками секунд для изображения
        float r = (float) (R * 0.8);
        int x, y;
        int w1 = 90;
        for (int j = 0; j < 60; j++){
            // Keeps the angle above 0; cosine and sine give the same point either way.
            if (w1 <= 0) w1 = 360+w1;
            x = (int) ((float) X0 + (float) (r * Math.cos(Math.toRadians(w1))));
            // y is subtracted because screen y grows downward.
            y = (int) ((float) Y0 - (float)  (r * Math.sin(Math.toRadians(w1))));
            list.add(new Point(x, y)); // добавляем в список точку с полученными координатами, исходя из расчета градуса
            w1 = w1 - 6;
        }
    }

    public Bitmap drawPole() { // рисуем начальное положение часов, до начала отсчета
        bitmapCanvas.drawCircle(X0, Y0, R, pKrug); // создаем часы, то есть круг

        float[] minutaPole = getKoordKrug(90, (float) (R * 0.6)); // получаем начальный координаты минуты на поле
        bitmapCanvas.drawLine(X0, Y0, minutaPole[0], minutaPole[1], pMin); // рисуем минуту

        // Dot widths are 12, 9, 6, 3 from twelve o'clock onward and 9, 6, 3 behind it, the same
        // sizes next() draws when the hand sits exactly on second 0.
        pSecT.setStrokeWidth(12);
        bitmapCanvas.drawPoint(list.get(0).x, list.get(0).y, pSecT); // рисуем начальную секунду
        pSecT.setStrokeWidth(9);
        bitmapCanvas.drawPoint(list.get(1).x, list.get(1).y, pSecT); // вторую
        pSecT.setStrokeWidth(6);
        bitmapCanvas.drawPoint(list.get(2).x, list.get(2).y, pSecT); // третью
        pSecT.setStrokeWidth(3);
        bitmapCanvas.drawPoint(list.get(3).x, list.get(3).y, pSecT); // четвертую
        pSecT.setStrokeWidth(9);
        bitmapCanvas.drawPoint(list.get(59).x, list.get(59).y, pSecT); // 60 секунд
        pSecT.setStrokeWidth(6);
        bitmapCanvas.drawPoint(list.get(58).x, list.get(58).y, pSecT); // 59 секунду
        pSecT.setStrokeWidth(3);
        bitmapCanvas.drawPoint(list.get(57).x, list.get(57).y, pSecT); // 58 секунду

        float[] secPole = getKoordKrug(90, (float) (R * 0.8)); // получаем позицию секунды на поле, она в начале в одном 60 месте
        bitmapCanvas.drawLine(X0, Y0, secPole[0], secPole[1], pSec); // рисуем секунду

        return bitmap;
    }

    /**
     * va is in degrees counter-clockwise from three o'clock, so 90 points straight up. vr is the
     * distance from the centre.
     */
    public float[] getKoordKrug(float va,float vr) { // метод для нахождения координат точки по радиусу и значению угла градуса
        float[] koord = new float[2];
        koord[0] = (float) (X0 + (float) (vr * Math.cos(Math.toRadians(va))));
        koord[1] = (float) (Y0 - (float)  (vr * Math.sin(Math.toRadians(va))));
        return koord;
    }

    public void next() {
        bitmap.eraseColor(255*0x00000000); // стираем с канвы все цвета до прозрачного
        bitmapCanvas.drawCircle(X0, Y0, R, pKrug); // рисуем там же заново часы

        // secKorr/60 is integer division and secKorr stays below 60, so this term is 0. The minute
        // hand moves in whole 6° steps, once per minute.
        float[] minutaPole = getKoordKrug(90-((6*((minKorr)+(secKorr/60)))), (float) (R * 0.6)); // получаем координаты минуты исходя из количества прошедших минут и корректирующих минут
        bitmapCanvas.drawLine(X0, Y0, minutaPole[0], minutaPole[1], pMin); // рисуем минуту

        // For secKorr 15 and timeShet 5 this gives 90 - 6*15.5 = -3°, just past three o'clock.
        // timeShet is 0..9 here, so the hand moves 0.6° per tick.
        float w1 = 90-(6*(secKorr + (float) timeShet*0.1f)); // текущий угол секундной стрелки с учетом десятых долей секунды
        float w2 = 0;
        float razn;

        for (int x = 0; x < 4; x++) {// четыре прохода: текущая точка и по три точки с каждой стороны от нее
            // размер точки зависит от ее удаленности от секундной стрелки
            if (x == 0) { // первый проход отображает точку на текущем месте секунд
                // The current point needs no width check: the hand is at most 5.4° past it, so the
                // width is at least 9.
                w2 = (float) 90 - (6 * (secKorr)); // получаем угол текущей точки
                razn = Math.abs(w1 - w2);
                // Width drops 3 px per 6° away from the hand: 0° gives 12, 6° gives 9, 12° gives
                // 6, 18° gives 3. At 24° or more the width is 0 or less and the dot is skipped.
                razn = ((float) ((24 - razn) / 2));
                int w = (int) razn;
                pSecT.setStrokeWidth(w);
                bitmapCanvas.drawPoint(list.get(secKorr).x, list.get(secKorr).y, pSecT);
            } else { // точка впереди секунды
                int ss = 0;
                // Neighbour indices wrap around the 60 points.
                if (secKorr + x >= 60) ss = secKorr + x - 60;
                else ss = secKorr + x;
                w2 = (float) 90 - (6 * (secKorr + x));
                razn = Math.abs(w1 - w2);
                razn = ((float) ((24 - razn) / 2));
                int w = (int) razn;
                if (w > 0) {
                    pSecT.setStrokeWidth(w);
                    bitmapCanvas.drawPoint(list.get(ss).x, list.get(ss).y, pSecT);
                }

                // точка позади секунды
                ss = 0;
                if (secKorr - x < 0) ss = secKorr - x + 60;
                else ss = secKorr - x;
                w2 = (float) 90 - (6 * (secKorr - x));
                razn = Math.abs(w1 - w2);
                razn = ((float) ((24 - razn) / 2));
                w = (int) razn;
                if (w > 0) {
                    pSecT.setStrokeWidth(w);
                    bitmapCanvas.drawPoint(list.get(ss).x, list.get(ss).y, pSecT);
                }
            }
        }
        float[] koord = getKoordKrug(w1, (float) (R * 0.8)); // получаем координаты конца секундной стрелки
        bitmapCanvas.drawLine(X0, Y0, koord[0], koord[1], pSec); // рисуем секунду
        // The same bitmap instance is passed on every frame, and it is erased on the next tick.
        onStopListener.onDrawTime(STATUS_NEXT, bitmap);
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    /**
     * The isStart guard stops a second call from starting a second timer thread. After isStart
     * becomes false the loop posts at most one more tick, which the handler ignores. An interrupt
     * only logs, and the tick is still posted.
     */
    public void start() {
        if (!isStart) {
            isStart = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isStart) {
                        try {
                            TimeUnit.MILLISECONDS.sleep(100); // одна десятая секунды таймаут обработки основного рабочего потока
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(STATUS_NEXT); //отправляем хендлеру события
                    }
                }
            }).start();
        }
    }
}
