/*
 * Runs a grid memory game on a custom view: random cells of a 3x3, 4x4 or 5x5 field are shown for
 * a set time and then hidden, and the player taps the cells they remember. When var is 2 or 3, two
 * fields are stacked in the top and bottom halves; when var is 1 or 3, the fields turn by a random
 * multiple of 90 degrees before answering, and taps are mapped back through the inverse turn.
 * Timing comes from secundomerTime, whose thread posts 25 ms ticks to handler. handleMessage
 * advances the animations and moves the game through show, hide, answer and finish, reporting each
 * stage to an OnSecListener. onSizeChanged builds the bitmaps, grid and pattern that drawing and
 * touch handling depend on.
 */
package com.selbedor.vnimanie_2.pamyt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class MatricaView extends View {

    private final static String TAG = "myLogs";

    /**
     * x and y are the view size. X0, Y0 is the first field's centre in its offscreen bitmap, Y02
     * is the second field's centre in view coordinates, and yPol is half the view height, where
     * the second field starts.
     */
    float x, y, Y0, X0, Y02, yPol;
    int size; // размер Bitmap игрового поля
    /**
     * shag is the cell size in pixels; each ugol triple holds a field's current angle, the angle
     * when a turn began and the total turn, blended in next.
     */
    float shag, ugolCanvas, ugolCanvasStart, ugolCanvasHod, ugolCanvas2, ugolCanvasStart2, ugolCanvasHod2;
    /**
     * otstupX and otstupY centre the grid bitmap inside its field, countStor is the grid side, and
     * countHodov is how many cells each field paints and the player must find.
     */
    int tolshinaLinePole, otstupX, otstupY, uroven, time, kolvoTimeUgol, countTimeUgol, var, countStor, var_pole, countHodov;
    /**
     * countHodov splits into kletki_vmeste cells grown as one connected group and odinochn_kletki
     * cells placed anywhere free.
     */
    int odinochn_kletki, kletki_vmeste;
    /**
     * Message what codes; each timer started by secundomerTime posts its ticks under one of them.
     */
    final int STATUS_ANIM_POVOROT = 0, STATUS_OSHIBKA = 1, STATUS_VERNO = 2, STATUS_FINISH = 3, STATUS_START = 4, STATUS_STOP = 5;

    Paint paint, paintKvadr;
    Random r;
    Bitmap bitmap1, bitmap2, bitmapPole;
    Canvas bitCan1, bitCan2;

    Rect rectMatr;

    /**
     * The answer square being animated after a tap; indOtvPole is true when it belongs to the
     * first field.
     */
    Anim otvet;

    boolean indOtvPole, isShowMatr = false;

    ArrayList<Anim> elMatr = new ArrayList<>();
    ArrayList<Anim> elMatr2 = new ArrayList<>();

    /**
     * One cell image: posInd is row then column, and pos is its top-left in the field's offscreen
     * bitmap. usl marks a painted cell as already answered, and shag is the inset fraction used
     * for the animated answer, where 1 draws nothing and 0 draws the full cell.
     */
    public class Anim{
        boolean usl = false;
        int[] posInd;
        float[] pos;
        int ind;
        float shag;
        Bitmap bitmap;

        public Anim(int[] posInd, float[] pos, int ind, float shag, Bitmap bitmap) {
            this.posInd = posInd;
            this.pos = pos;
            this.ind = ind;
            this.shag = shag;
            this.bitmap = bitmap;
        }
    }

    ArrayList<Anim> otveti = new ArrayList<>(); // ответы поле 1
    ArrayList<Anim> otveti2 = new ArrayList<>(); // ответы поле 2
    /**
     * isProverkaHodov turns on drawing of found answers once answering starts; isShowOtvet draws
     * the animated square in otvet.
     */
    boolean isProverkaHodov = false, isShowOtvet = false;

    Context context;

    // пока true, таймеры работают и их сообщения обрабатываются
    boolean focus;

    /**
     * var 2 and 3 give two fields and var 1 and 3 turn them; time is how long the pattern stays
     * visible in ms; uroven, from 0 to 100, moves cells from the connected group to single cells.
     */
    public MatricaView(Context context, int var, int var_pole, int time, int uroven, int countHodov) {
        super(context);
        focus = false;
        this.context = context;
        this.var = var;
        this.var_pole = var_pole;
        this.time = time;
        this.uroven = uroven;
        this.countHodov = countHodov;
        ugolCanvas = 0;
        ugolCanvasStart = 0;
        ugolCanvasHod = 0;
        ugolCanvas2 = 0;
        ugolCanvasStart2 = 0;
        ugolCanvasHod2 = 0;
        countTimeUgol = 0;
        kolvoTimeUgol = 0;
        // Example: countHodov 6 with uroven 50 gives 3 connected and 3 single cells; uroven 100
        // makes all 6 single.
        kletki_vmeste = (int) (countHodov * (1 - (float) uroven/100));
        odinochn_kletki = countHodov - kletki_vmeste;


        countStor = 3; // по умолчанию поле 3 на 3 клетки
        if (var_pole == 1) countStor = 4; // VAR_POLE = 1 - поле 4 на 4
        else if (var_pole == 2) countStor = 5; // VAR_POLE = 2 - поле 5 на 5

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paintKvadr = new Paint();
        paintKvadr.setAntiAlias(true);
        paintKvadr.setStrokeWidth(1);
        paintKvadr.setColor(0xff00bfff);
        paintKvadr.setStyle(Paint.Style.FILL);
        paintKvadr.setStrokeCap(Paint.Cap.ROUND);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(tolshinaLinePole);
        paintKvadr.setPathEffect(cornerPathEffect);
        paintKvadr.setShadowLayer(3, 2,2, 0xffabb7b7);

        r = new Random();
        // Bound to the looper of the thread that builds the view, so every timer tick is handled
        // there together with touch and draw; arg1 is the elapsed ms of the sending timer.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int t = msg.arg1;
                switch (msg.what) {
                    case STATUS_ANIM_POVOROT:
                        // One turn step per tick; 60 steps of 25 ms fill the 1500 ms timer that
                        // povorot starts.
                        if (focus & t > 0){
                                next();

                                // The rotation timer runs for 1500 ms. From 1000 ms on, touches
                                // are accepted; this block runs once, on the 1000 ms tick.
                                if (t == 1000){
                                    isClicked = true;
                                    isProverkaHodov = true;
                                    secListener.zasekSec();
                                }
                            }
                        break;
                    case STATUS_OSHIBKA:
                        if (focus & t > 0){
                                nextAnimOsh(t);
                            }
                        break;
                    case STATUS_VERNO:
                        if (focus & t > 0){
                                nextAnimVerno(t);
                            }
                        break;
                    case STATUS_FINISH:
                        if (focus & t > 0){
                            // A 300 ms timer reaches t 300 only on its last tick, so this runs
                            // once.
                            if (t >= 300) {
                                secListener.onFin();
                            }
                        }
                        break;

                    case STATUS_START:
                        if (focus & t > 0){
                            if (t >= 300) {
                                startMatr();
                            }
                        }
                        break;
                    case STATUS_STOP:
                        if (focus & t > 0){
                            // Runs once, because ticks stop at the first multiple of 25 that
                            // reaches time; for example, time 1010 ends on the 1025 tick.
                            if (t >= time) {
                                secListener.startSec();
                                isShowMatr = false;
                                invalidate();
                            }
                        }
                        break;
                }
            }
        };
    }


    Handler handler;
    /**
     * Grid coordinate pair used while choosing cells; index1 is the column and index2 the row.
     */
    public class Index{
        int index1, index2;
        public Index(int index1, int index2) {
            this.index1 = index1;
            this.index2 = index2;
        }
    }
    /**
     * Builds a shag-sized transparent bitmap holding the centred square rectMatr and places it at
     * the cell's top-left: field offset plus half-cell margin plus indX cells, so shag 270,
     * otstupX 0 and indX 2 give 675.
     */
    public Anim createBitMatr(int indX, int indY){
        float[] pos = new float[2];
        float ot = shag/2;
        int[] posInd = new int[2];
        posInd[0] = indY;
        posInd[1] = indX;
        pos[0] = otstupX + ot + shag * indX;
        pos[1] = otstupY + ot + shag * indY;

        Bitmap bitmap = Bitmap.createBitmap((int) shag, (int) shag, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(0x00000000);
        canvas.drawRect(rectMatr, paintKvadr);

        return new Anim(posInd, pos, 0, 1, bitmap);
    }

    /**
     * Same image as createBitMatr, blue for a correct tap and red for a wrong one, kept in otvet
     * so the timer and onDraw can animate it.
     */
    public void createBitMatrOtv(int indX, int indY, boolean indOtvPole, boolean otvet){
        int ot = (int) shag/2;
        float[] pos = new float[2];
        pos[0] = otstupX + ot + shag * indX;
        pos[1] = otstupY + ot + shag * indY;
        int[] posInd = new int[2];
        posInd[0] = indY;
        posInd[1] = indX;
        Paint paint = new Paint();

        int a = 0xff00bfff;
        if (!otvet) a = 0xffff0000;
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setColor(a);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeCap(Paint.Cap.ROUND);
        CornerPathEffect cornerPathEffect = new CornerPathEffect(tolshinaLinePole);
        paint.setPathEffect(cornerPathEffect);
        paint.setShadowLayer(3, 2,2, 0xffabb7b7);

        Bitmap bitmap = Bitmap.createBitmap((int) shag, (int) shag, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(0x00000000);
        canvas.drawRect(rectMatr, paint);

        this.otvet = new Anim(posInd, pos, 0, 1, bitmap);
        this.indOtvPole = indOtvPole;
    }

    /**
     * Sizes the cells so the grid plus a half-cell margin fits. For one field, 1080x1920 with a
     * 3x3 grid gives shag = min(1080, 1920)/4 = 270, otstupX 0 and otstupY 420.
     */
    public void createMatr(){
        if (var == 0 | var == 1){ // одно игровое поле на весь CANVAS
            // разница в X и Y - берется наименьшая
            float shageX = x / (countStor + 1);
            float shageY = y / (countStor + 1);

            if (shageX < shageY) shag = (int)shageX;
            else shag = (int)shageY;

            // остаток
            otstupX = (int)(x - (shag * (countStor + 1)))/2;
            otstupY = (int)(y - (shag * (countStor + 1)))/2;
        } else {  // два игровых поля, каждое занимает половину высоты CANVAS

            // разница в X и Y - берется наименьшая
            float shageX = x / (countStor + 2);
            // Example for two fields: 1080x1920 with a 4x4 grid gives shageX 180 and shageY 160,
            // so shag 160, otstupX 140 and otstupY 80 within each half.
            float shageY = y / ((countStor + 2) * 2);

            if (shageX < shageY) shag = (int)shageX;
            else shag = (int)shageY;

            // остаток
            otstupX = (int)(x - (shag * (countStor + 1)))/2;
            otstupY = (int)(yPol - (shag * (countStor + 1)))/2;
        }
    }

    /**
     * Draws the grid once: countStor+1 lines each way from shag/2 to size-shag/2 form countStor
     * cells with a half-cell margin, and onDraw lays this bitmap over the cells every frame.
     */
    public void createPole(){
        size = (int)((countStor+1) * shag); // к-во ячеек * их размер
        int start = (int)shag/2; // координата начала линий
        int stop = (int)(size - shag/2); // координата конца линий

        bitmapPole = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapPole);
        bitmapPole.eraseColor(0x00000000);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(0xff3f51b5);
        paint.setStrokeWidth(tolshinaLinePole);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setShadowLayer(tolshinaLinePole, 2,2, 0xffabb7b7);

        Path path = new Path();
        path.reset();

        // на каждом шаге - вертикальная и горизонтальная линия
        for (int i = 0; i < countStor + 1; i++) {
            float x = (int) (start + i * shag);
            path.moveTo(x, start);
            path.lineTo(x, stop);
            path.moveTo(start, x);
            path.lineTo(stop, x);
        }

        canvas.drawPath(path, paint);
    }


    /**
     * Finds a tap's distance and angle from the field centre, adds the field's canvas angle and
     * converts back. Canvas.rotate turns clockwise on screen while getUgol counts
     * counter-clockwise, so adding undoes the turn: with ugolCanvas 90, a tap right of centre maps
     * to the point above it. The result is in view coordinates for either field.
     */
    public float[] getKoordUgol(float x, float y, boolean otPole){
        float r = getRadius(x, y, otPole);
        int ugol = getUgol(x, y, r, otPole);
        float[] koord = new float[2];
        float ugolCan = ugolCanvas;
        float y0 = Y0;
        if (!otPole){
            ugolCan = ugolCanvas2;
            y0 = Y02;
        }
        int ugolItog = (int) (ugol + ugolCan);
        koord[0] = X0 + (float) (r * Math.cos(Math.toRadians(ugolItog)));
        koord[1] = y0 - (float)(r * Math.sin(Math.toRadians(ugolItog)));
        return koord;
    }

    public float getRadius(float x, float y, boolean otPole){
        float y0 = Y0;
        if (!otPole) y0 = Y02;
        return (float) Math.sqrt((Math.pow(x - X0, 2) + Math.pow(y - y0, 2)));
    }

    // координаты Y на экране растут вниз, поэтому для точки выше центра угол равен acos,
    // а для точки ниже центра - 360 минус этот угол; угол отсчитывается от положительной части оси OX
    public int getUgol(float x, float y, float r, boolean otPole){
        int ugol;
        float y0 = Y0;
        if (!otPole) y0 = Y02;
        // A tap exactly on the centre gives r 0 and a NaN angle that casts to 0, but with r 0 the
        // result is still the centre.
        if (y <= y0) ugol = (int)Math.toDegrees(Math.acos((x - X0)/r));
        else ugol = 360 - (int)Math.toDegrees(Math.acos((x - X0)/r));
        return ugol;
    }

    /**
     * Cell index is the offset past the half-cell margin divided by shag: shag 270, otstupX 0 and
     * x 500 give column (500-135)/270 = 1. A first hit starts the 300 ms correct animation and a
     * miss the 600 ms wrong one, and both close taps until they end; a repeat hit on an answered
     * cell changes nothing.
     */
    public void touch(int x, int y, boolean otPole){

        if (isClicked){
            int yp = y;
            // The second field is drawn from yPol down, so taps on it are shifted into its own
            // bitmap's coordinates.
            if (!otPole) yp = (int) (y - yPol);
            Log.d(TAG, "yp = " + yp);

            int indX = (int) ((x - (otstupX + shag/2)) / shag);
            int indY = (int) ((yp - (otstupY + shag/2)) / shag);

            int i = proverkaOtvet(indX, indY, otPole);

            if (i == 0){
                secListener.onOtvet(true);
                isClicked = false;
                createBitMatrOtv(indX, indY, otPole, true);
                secundomerTime(300, STATUS_VERNO);
                isShowOtvet = true;
            } else if (i == -1){
                secListener.onOtvet(false);
                isClicked = false;
                createBitMatrOtv(indX, indY, otPole, false);
                secundomerTime(600, STATUS_OSHIBKA);
                isShowOtvet = true;
            }
        }

    }

    /**
     * Gate for taps: it is false while the pattern shows, for the first 1000 ms of a turn and
     * during an answer animation.
     */
    boolean isClicked = false;

    /**
     * The group is a random walk over the eight neighbours from a random start; when the newest
     * cell has no free neighbour, the walk resumes from the earliest painted cell that still has
     * one. Single cells are drawn uniformly from all unpainted cells, so they may touch the group.
     * countHodov must not exceed countStor squared, or the free list runs out.
     */
    public void zakrasit_kletki(ArrayList<Anim> elMatr){
        boolean[][] bool = zapolnit_bool(countStor);
        int x1 = r.nextInt(countStor), y1 = r.nextInt(countStor), rand; // стартовая точка
        ArrayList<Index> sled_hod = new ArrayList<>();
        ArrayList<Index> proidenH = new ArrayList<>();


        for (int i = 0; i < kletki_vmeste; i++) {

            if (i == 0) {  // если первый
                bool[x1][y1] = true; // отмечаем клетку как закрашенную
                proidenH.add(new Index(x1, y1));
                elMatr.add(createBitMatr(x1, y1)); // закрашиваем
                sled_hod = opred_sled_hod(x1, y1, bool);
            } else {  // если не первый
                rand = r.nextInt(sled_hod.size());
                x1 = sled_hod.get(rand).index1;
                y1 = sled_hod.get(rand).index2;

                bool[x1][y1] = true;
                proidenH.add(new Index(x1, y1));
                elMatr.add(createBitMatr(x1, y1));
                sled_hod = opred_sled_hod(x1, y1, bool);
                int z = 0;
                while (sled_hod.size() == 0) { // ищем среди пройденных клеток ту, у которой есть свободные соседние клетки
                    x1 = proidenH.get(z).index1;
                    y1 = proidenH.get(z).index2;
                    sled_hod = opred_sled_hod(x1, y1, bool);
                    if (z < proidenH.size()) {
                        z++;
                    }
                }
            }

        }

        ArrayList<Index> svob_hod = opred_svob_hod(bool);

        for (int i = 0; i < odinochn_kletki; i++) {
            int hod = r.nextInt(svob_hod.size()); // выбираем случайный свободный ход
            int x = svob_hod.get(hod).index1;
            int y = svob_hod.get(hod).index2;
            bool[x][y] = true;
            elMatr.add(createBitMatr(x, y)); // закрашиваем
            svob_hod.remove(hod); // из арейлиста свободных ходов удаляем клетку, которую закрасили
        }

    }
    public boolean[][] zapolnit_bool(int count){
        boolean[][] bool = new boolean[count][count];
        for (int i = 0; i < count; i++) {
            for (int j = 0; j < count; j++) {
                bool[i][j] = false;
            }
        }
        return bool;
    }
    /**
     * Lists the unpainted cells among the neighbours of (x, y) that lie on the grid; (x, y) itself
     * is always painted when this is called, so it is never listed.
     */
    public ArrayList<Index> opred_sled_hod(int x, int y, boolean[][] bool) {
        ArrayList<Index> arrayList = new ArrayList<>();
        for (int i = -1; i < 2; i++) {
            if (x + i >= 0 & x + i < countStor){
                for (int j = -1; j < 2; j++) {
                    if (y + j >= 0 & y + j < countStor) {
                        if (!bool[x + i][y +j]){
                            arrayList.add(new Index(x + i, y + j));
                        }
                    }
                }
            }
        }
        return arrayList;
    }

    public ArrayList<Index> opred_svob_hod(boolean[][] bool){
        ArrayList<Index> mass = new ArrayList<>();
        int size = bool.length;
        for (int i = 0; i < size; i++) {
            for (int j = 0; j < size; j++) {
                if (!bool[i][j]){
                    mass.add(new Index(i, j));
                }
            }
        }
        return mass;
    }

    /**
     * The angle moves linearly by countTimeUgol/kolvoTimeUgol of the turn, so a 90 degree turn
     * gains 1.5 degrees per step. On the last step the turn ends and an angle of 360 becomes 0.
     * The second field copies the first unless uroven is above 80.
     */
    public void next(){
        if (isCanvasPreobr){
            countTimeUgol++;
            float cc = (float) countTimeUgol/kolvoTimeUgol;
            ugolCanvas = ugolCanvasStart + ugolCanvasHod * cc;
            if (var == 2 | var == 3){
                if (uroven > 80) ugolCanvas2 = ugolCanvasStart2 + ugolCanvasHod2 * cc;
                else ugolCanvas2 = ugolCanvas;
            }
            if (cc == 1){
                isCanvasPreobr = false;
                countTimeUgol = 0;
                if (ugolCanvas == 0 | ugolCanvas == 360) ugolCanvas = 0;
                if (var == 2 | var == 3){
                    if (ugolCanvas2 == 0 | ugolCanvas2 == 360) ugolCanvas2 = 0;
                }
            }
        }
        invalidate();
    }

    /**
     * Until 300 ms the red square grows from nothing to full size (t 150 gives inset 0.5). After
     * that the inset is 1 - (600 - t)/300, so t 450 gives 0.5. At 600 the overlay is hidden and
     * touches are accepted again.
     */
    public void nextAnimOsh(int t){
        if (t > 300) {
            otvet.shag = 1 - (float)(600 - t)/300;
        }
        else {
            otvet.shag = 1 - ((float)t/300);
        }
        if (t >= 600) {
            otvet.shag = 0;
            isClicked = true;
            isShowOtvet = false;
        }
        invalidate();
    }
    /**
     * The blue square grows over 300 ms and then becomes a permanent answer of its field. The game
     * finishes once every shown field holds countHodov answers; otherwise taps open again.
     */
    public void nextAnimVerno(int t){

        otvet.shag = 1 - ((float)t/300);
        if (t >= 300) {
            if (indOtvPole) otveti.add(otvet);
            else otveti2.add(otvet);
            if (var == 2 | var == 3){
                if (otveti.size() == countHodov & otveti2.size() == countHodov) {
                    secundomerTime(300, STATUS_FINISH);
                } else isClicked = true;
            }
            else {
                if (otveti.size() == countHodov) secundomerTime(300, STATUS_FINISH);
                else isClicked = true;
            }
            otvet.shag = 1;
            isShowOtvet = false;
        }

        invalidate();
    }

    /**
     * Starts answering: turning layouts run povorot, which opens taps at 1000 ms; other layouts
     * open taps at once and report it through zasekSec.
     */
    public void stopSec(){
            if (var == 1 | var == 3) povorot(); // если состояние игры CANVAS вращается
            else {
                isClicked = true;
                ugolCanvas = 0;
                isProverkaHodov = true;
                secListener.zasekSec();
            }
    }

    /**
     * Picks ±90, ±180 or ±270 degrees per field, starting from the current angle, and runs the
     * 1500 ms turn under what 0. Turns by multiples of 90 about the field centre keep the square
     * grid in place, so onTouchEvent can hit-test the unturned square.
     */
    public void povorot(){
        int x,y;

        x = r.nextInt(2) == 1 ? (r.nextInt(3) + 1) : -(r.nextInt(3) + 1);
        y = x*90;

        ugolCanvasStart = ugolCanvas;
        kolvoTimeUgol = 60;

            ugolCanvasHod = y;
            if (var == 2 | var == 3) {
                x = r.nextInt(2) == 1 ? (r.nextInt(3) + 1) : -(r.nextInt(3) + 1);
                y = x*90;
                ugolCanvasStart2 = ugolCanvas2;
                ugolCanvasHod2 = y;
            }

        isCanvasPreobr = true;
        secundomerTime(1500, 0);
    }

    /**
     * Returns 0 for the first tap on a painted cell and marks it answered, 1 for a repeat tap on
     * it, and -1 for an unpainted cell.
     */
    public int proverkaOtvet(int indX, int indY, boolean otPole){
        Log.d(TAG, "proverkaOtvet indX = "+ indX + " indY = "+ indY );
        int rez = -1;
        ArrayList<Anim> el = elMatr;
        if (!otPole) el = elMatr2;
        for (Anim kletka:el) {
            if (kletka.posInd[0] == indY & kletka.posInd[1] == indX){
                if (kletka.usl) {
                    rez = 1;
                } else {
                    kletka.usl = true;
                    rez = 0;
                }
            }
        }
        return rez;
    }

    /**
     * The thread only sleeps and posts; all state changes run in handleMessage. It stops after max
     * ms or when focus drops, and when max is a multiple of 25 its last tick carries exactly max.
     */
    public void secundomerTime(int max, int a){

        final int FINISH = max;

        new Thread(new Runnable() {
            @Override
            public void run() {
                int seconds = 0;
                while (seconds < FINISH & focus){
                    seconds += 25;
                    try {
                        TimeUnit.MILLISECONDS.sleep(25);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage(a, seconds, 0);
                    if (focus) handler.sendMessage(msg);
                }
            }
        }).start();
    }

    OnSecListener secListener;

    public void setOnSecListener(OnSecListener secListener) {
        this.secListener = secListener;
    }


    /**
     * onStartMatr fires when the pattern appears, startSec when it hides, zasekSec when taps open,
     * onOtvet for each counted tap and onFin after all cells are found. It must be set before
     * start, because the handler calls it without a check.
     */
    public interface OnSecListener {
        void zasekSec();
        void startSec();
        void onFin();
        void onStartMatr();
        void onOtvet(boolean verno);
    }

    public void startMatr(){
        secListener.onStartMatr();
        isShowMatr = true;
        secundomerTime(time, STATUS_STOP);
        invalidate();
    }


    public void obn(){
        invalidate();
    }

    /**
     * After 300 ms the pattern appears and its hide timer starts.
     */
    public void start(){
        focus = true;
        secundomerTime(300, STATUS_START);
    }

    /**
     * Timer threads leave on their next check of focus, and ticks already queued are ignored.
     */
    public void stop(){
        focus = false;
        isClicked = false;
    }

    boolean isCanvasPreobr = false;

    /**
     * Draw order in each offscreen bitmap is cells, then found answers, then the animated answer,
     * then the grid, so the lines stay on top; the second bitmap is copied to the view at yPol.
     */
    protected void onDraw(Canvas canvas) {

        boolean otPole2 = false;
        if (var == 2 | var == 3) otPole2 = true;

        if (otPole2) {
            bitmap1.eraseColor(0x00000000);
            bitmap2.eraseColor(0x00000000);
        } else bitmap1.eraseColor(0x00000000);

        // onSizeChanged saved the unturned state once; restoring and saving each frame lets rotate
        // apply the absolute angle instead of adding to the last frame's turn. The second bitmap
        // turns about X0, Y0 because its own centre sits there.
        if (ugolCanvas != 0) {
            bitCan1.restore();
            bitCan1.save();
            bitCan1.rotate(ugolCanvas, X0, Y0);
        }
        if (otPole2 & ugolCanvas2 != 0) {
            bitCan2.restore();
            bitCan2.save();
            bitCan2.rotate(ugolCanvas2, X0, Y0);
        }



        if (isShowMatr){
            for (Anim el:elMatr) {
                bitCan1.drawBitmap(el.bitmap, el.pos[0], el.pos[1], paint);
            }

            if (otPole2) {
                for (Anim el : elMatr2) {
                    bitCan2.drawBitmap(el.bitmap, el.pos[0], el.pos[1], paint);
                }
            }
        }
        if (isProverkaHodov){
            for (Anim el:otveti) {
                bitCan1.drawBitmap(el.bitmap, el.pos[0], el.pos[1], paint);
            }

            if (otPole2) {
                for (Anim el : otveti2) {
                    bitCan2.drawBitmap(el.bitmap, el.pos[0], el.pos[1], paint);
                }
            }
        }

        if (isShowOtvet){
            // The inset on each side is otvet.shag of a cell: shag 270 with 0.25 gives 67, a 136
            // px square centred in the cell; at 0.5 the square has zero width.
            int ind = (int) (shag * otvet.shag);
            Rect recOld = new Rect(0,0,(int)shag, (int)shag);
            Rect recNew = new Rect((int)(otvet.pos[0] + ind), (int)(otvet.pos[1] + ind),
                    (int)(otvet.pos[0] + shag - ind), (int)(otvet.pos[1] + shag - ind));
            if (indOtvPole){
                bitCan1.drawBitmap(otvet.bitmap, recOld, recNew, paint);
            } else {
                bitCan2.drawBitmap(otvet.bitmap, recOld, recNew, paint);
            }
        }
        bitCan1.drawBitmap(bitmapPole, otstupX, otstupY, paint);
        if (otPole2) bitCan2.drawBitmap(bitmapPole, otstupX, otstupY, paint);
        canvas.drawColor(0x00000000);
        canvas.drawBitmap(bitmap1, 0, 0, paint);
        if (otPole2) canvas.drawBitmap(bitmap2, 0, yPol, paint);
    }

    /**
     * Rebuilds the layout and deals a fresh pattern on each size change; tolshinaLinePole is a
     * sixtieth of the width, 18 px at 1080.
     */
    public void onSizeChanged (int w, int h, int oldw, int oldh){

        x = getWidth();
        y = getHeight();
        yPol = y / 2;
        tolshinaLinePole = (int) x / 60;

        X0 = x /2;
        if (var == 2 | var == 3) {
            Y0 = y/4;
            Y02 = y - Y0;

            bitmap1 = Bitmap.createBitmap((int) x, (int) (y / 2), Bitmap.Config.ARGB_8888);
            bitCan1 = new Canvas(bitmap1);
            bitCan1.save();

            bitmap2 = Bitmap.createBitmap((int) x, (int) (y / 2), Bitmap.Config.ARGB_8888);
            bitCan2 = new Canvas(bitmap2);
            bitCan2.save();
        } else {
            Y0 = y/2;
            bitmap1 = Bitmap.createBitmap((int) x, (int)y, Bitmap.Config.ARGB_8888);
            bitCan1 = new Canvas(bitmap1);
            bitCan1.save();
        }

        createMatr();

        // Painted squares are 80% of a cell and centred: shag 270 gives a 216 px square offset by
        // 27.
        float shageKvadrHod = shag * 0.8F; // насколько уменьшить закрашеную клетку в списке ходов
        float razn = (shag - shageKvadrHod)/2;
        rectMatr = new Rect(0, 0, (int) shageKvadrHod, (int) shageKvadrHod);
        rectMatr.offset((int) razn, (int) razn);

        createPole();
        elMatr.clear();
        elMatr2.clear();
        zakrasit_kletki(elMatr);
        if (var == 2 | var == 3) zakrasit_kletki(elMatr2);
    }


    /**
     * Acts on a finger lift (action 1, ACTION_UP) inside the square bounded by a field's outer
     * grid lines, for example otstupX+135 to otstupX+945 for shag 270 and size 1080. Returning
     * true keeps the gesture coming so the lift arrives.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == 1){

            int ind = (int)shag/2;
            int sh = size - ind;
            int x = (int) event.getX();
            int y = (int) event.getY();

            if (x > otstupX + ind & x < otstupX + sh &
                    y > otstupY + ind & y < otstupY + sh) { // если нажали на pole1
                // A turned field is first mapped back through getKoordUgol, so touch always gets
                // unturned coordinates.
                if (ugolCanvas != 0){
                    float[] koord = getKoordUgol(x, y, true);
                    touch((int)koord[0], (int)koord[1], true);
                } else touch(x, y, true);
            }
            if (var == 2 | var == 3) {
                if (x > otstupX + ind & x < otstupX + sh &
                        y > yPol + otstupY + ind & y < yPol + otstupY + sh) { // если нажали на pole2
                    if (ugolCanvas != 0){
                        float[] koord = getKoordUgol(x, y, false);
                        touch((int)koord[0], (int)koord[1], false);
                    } else touch(x, y, false);
                }
            }
        }
        invalidate();
        return true;
    }


}
