package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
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

/**
 * Game view where one cell of a grid changes over time and the player must tap it. In mode 0 the
 * changing cell spins; in mode 1 a changed variant fades in over the original. Worker threads only
 * post timer ticks; all state changes and drawing run in the handler on the thread that built the
 * view.
 */
public class IzmeneniyView extends View {
    private static final String TAG = "myLogs";

    Context context;						//Наш контекст
    Paint paint;							//рисовалка
    Paint paintSrc;                         //рисовалка для переходного изображения
    Paint p;
    Random r;								//генератор случайных чисел

    float x;								//! пиксели
    float y;

    int mode;								//режим игры (0-круглое 1-предметы)
    int varPole;					        //вариант конфигурации поля
    int time;                               //время на анализ игрового поля
    int uroven;                             //уровень для расчета сложности

    ArrayList<Anim> anim = new ArrayList<Anim>(); //массив для хранения отдельных анимаций
    float procentStart = 1.0f;
    float procentAnim = 0;                //процент для анимации
    float procentOtvet = 0;
    OnSecListener secListener;
    boolean focus = false;
    boolean isClicked = false;               //разрешено ли действие ноажатие
    boolean isShowOtvet = false;

    int countX;                             //количество юнитов по х
    int countY;
    float shag;                             //pix * pix - размер ячейки
    float otstupX;                          //отступ для центрирования поля
    float otstupY;

    int indexOsh;
    int[] posOtvet;                          //позиция правильного ответа
    int indexOtvet;                          //индекс ответа

    final int STATUS_NEXT = 0;
    final int STATUS_OSHIBKA = 1;
    final int STATUS_VERNO = 2;
    final int STATUS_FINISH = 3;
    final int STATUS_START = 4;

    Handler handler;

    //собираю список возможных изображений
    //Круги с 0 по 8 ищи
    int krugloe[][] = {
            {R.drawable.arbuz, R.drawable.football, R.drawable.volleyball}, //1 - самые простые
            {R.drawable.basketball, R.drawable.wheel, R.drawable.orange, R.drawable.world}, //2 - средне
            {R.drawable.shar, R.drawable.vinyl},                            //3 - сложные
            {R.drawable.arbuz, R.drawable.football, R.drawable.volleyball, R.drawable.basketball, R.drawable.wheel, R.drawable.orange, R.drawable.world, R.drawable.shar, R.drawable.vinyl},
    };
    //удобнее задаваь все предметы в виде массива, чтобы производить работать с ними общим способом, но можно и на прямую писать R.drawable...
    //у каждого предмета первая иконка исходная, остальные - варианты изменения
    int predm[][] = {
            {R.drawable.cofee1, R.drawable.cofee21, R.drawable.cofee22, R.drawable.cofee23,R.drawable.cofee24},
            {R.drawable.divan1, R.drawable.divan21, R.drawable.divan22, R.drawable.divan23,R.drawable.divan24},
            {R.drawable.game1, R.drawable.game21, R.drawable.game22, R.drawable.game23,R.drawable.game24},
            {R.drawable.house1, R.drawable.house21, R.drawable.house22, R.drawable.house23,R.drawable.house24},
            {R.drawable.pikch1, R.drawable.pikch21, R.drawable.pikch22, R.drawable.pikch23,R.drawable.pikch24},
            {R.drawable.podar1, R.drawable.podar21, R.drawable.podar22, R.drawable.podar23,R.drawable.podar24},
            {R.drawable.rocket1, R.drawable.rocket21, R.drawable.rocket22, R.drawable.rocket23,R.drawable.rocket24},
            {R.drawable.shlem1, R.drawable.shlem21, R.drawable.shlem22, R.drawable.shlem23},
            {R.drawable.sofa1, R.drawable.sofa21, R.drawable.sofa22, R.drawable.sofa23,R.drawable.sofa24},
            {R.drawable.water1, R.drawable.water21, R.drawable.water22, R.drawable.water23,R.drawable.water24},
    };

    public IzmeneniyView(Context context, int mode, int varPole, int time, int uroven) {
        super(context);
        this.context = context;
        this.mode = mode;
        this.varPole  = varPole;
        this.time = time;
        this.uroven = uroven;

        //создаю пэйнт
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintSrc = new Paint(Paint.ANTI_ALIAS_FLAG);        //это для второго изображения в ответе
        p = new Paint();
        r = new Random();

        // msg.arg1 carries the elapsed milliseconds of the timer that sent the message. The focus
        // check drops ticks still arriving after stop(), because the timer threads keep posting.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                int time = msg.arg1;

                switch (msg.what) {
                    case STATUS_NEXT:
                        if (focus) {
                            next(time);
                        }
                        break;
                    case STATUS_OSHIBKA:
                        if (focus & time > 0)
                            nextAnimOsh(time);
                        break;
                    case STATUS_FINISH:
                        // STATUS_FINISH ticks arrive as 50, 100 … 300, so onFin fires once, on the
                        // last tick.
                        if (focus & time > 0 & time >= 300)
                            secListener.onFin();
                        break;
                    case STATUS_VERNO:
                        if (focus & time > 0)
                            nextAnimVerno(time);
                        break;
                    case STATUS_START:
                        if (focus & time > 0)
                            nextAnimStart(time);
                        break;
                }
            }
        };
    }

    //расчитываю размеры поля и ячейки
    public void createMatr() {
        // varPole must be 0..7. Any other value leaves both counts at 0, and createPole then
        // throws on r.nextInt(0).
        switch (varPole) {
            case 0:
                countX = mode == 0 ? 3 : 2;
                countY = mode == 0 ? 3 : 2;
                break;

            case 1:
                countX = mode == 0 ? 3 : 2;
                countY = mode == 0 ? 4 : 3;
                break;

            case 2:
                countX = mode == 0 ? 4 : 2;
                countY = mode == 0 ? 4 : 4;
                break;

            case 3:
                countX = mode == 0 ? 4 : 3;
                countY = mode == 0 ? 5 : 4;
                break;

            case 4:
                countX = mode == 0 ? 4 : 4;
                countY = mode == 0 ? 6 : 4;
                break;

            case 5:
                countX = mode == 0 ? 5 : 5;
                countY = mode == 0 ? 6 : 6;
                break;

            case 6:
                countX = mode == 0 ? 5 : 5;
                countY = mode == 0 ? 7 : 7;
                break;

            case 7:
                countX = mode == 0 ? 5 : 5;
                countY = mode == 0 ? 8 : 8;
                break;

        }

        //расчитываю размер ячейки
        float xx = x / (countX + 1);
        float yy = y / (countY + 1);
        if (xx > yy) //выбирается на сколько большой ячеей вписывается меньшее значение изображение, и это значение становится размером квадратной ячейки
            shag = yy;
        else
            shag = xx;

        otstupX = ((int) x - shag * countX) / 2; //центрирование по х
        otstupY = ((int) y - shag * countY) / 2; //центрирование по у
    }

    //расчитываю хранимые пары для анимации
    public void createPole() {
        //определяю группу сложности для поля
        int group = 0; //0... 3 - сложность возрастает
        // Levels map to groups as follows: below 20 is 0, 20–49 is 1, 50–69 is 2, and 70 or more
        // is 3. Group 3 uses krugloe[3], the row with all nine circles.
        if (uroven < 20) group = 0;
        else if (uroven >= 20 & uroven < 50) group = 1;
        else if (uroven >= 50 & uroven < 70) group = 2;
        else group = 3;

        //ищу нужное изображение
        Bitmap bitmap = null;            //изображение всегда о-знач 0
        // In mode 0 the index picks from the group's row; otherwise it picks a predm row, whose
        // column 0 is the original item.
        int index = mode == 0 ? r.nextInt(krugloe[group].length) : r.nextInt(predm.length);    //случайный индекс для изображений
        switch (mode) { //изображение всегда о-знач 0
            case 0: //круги
                bitmap = BitmapFactory.decodeResource(context.getResources(), krugloe[group][index]);
                break;
            case 1://предметы
                bitmap = BitmapFactory.decodeResource(context.getResources(), predm[index][0]);
                break;
        }

        Bitmap bitmapsRand[] = null;    //массив изображений для комбинированного поля
        // Only mode-0 group 3 mixes circles, so all nine are decoded once here and each cell picks
        // one at random.
        if (group == 3 & mode == 0) {
            bitmapsRand = new Bitmap[]{     //создание массива на случай рандомных изображений для сложных кругов
                    BitmapFactory.decodeResource(context.getResources(), krugloe[3][0]),
                    BitmapFactory.decodeResource(context.getResources(), krugloe[3][1]),
                    BitmapFactory.decodeResource(context.getResources(), krugloe[3][2]),
                    BitmapFactory.decodeResource(context.getResources(), krugloe[3][3]),
                    BitmapFactory.decodeResource(context.getResources(), krugloe[3][4]),
                    BitmapFactory.decodeResource(context.getResources(), krugloe[3][5]),
                    BitmapFactory.decodeResource(context.getResources(), krugloe[3][6]),
                    BitmapFactory.decodeResource(context.getResources(), krugloe[3][7]),
                    BitmapFactory.decodeResource(context.getResources(), krugloe[3][8]),
            };
        }

        // The answer cell is picked as {column, row}.
        posOtvet = new int[]{r.nextInt(countX), r.nextInt(countY)};

        for (int yy = 0; yy < countY; yy++) {
            float ypos = otstupY + shag * yy;

            for (int xx = 0; xx < countX; xx++) {
                if(mode == 2){ //для скрытых
                    index = r.nextInt(predm.length); //перейенгерую индекс
                    bitmap = BitmapFactory.decodeResource(context.getResources(), predm[index][0]);

                } else if (mode == 0 & group == 3) {   //если это сложные круги
                    index = r.nextInt(krugloe[group].length);   //перегенерирую индекс в сооавтствии с одержанием
                    bitmap = bitmapsRand[index];
                }

                // Each cell is pre-rendered once into a shag×shag bitmap with a shag/6 margin.
                // onDraw copies that bitmap as is for every cell except the answer.
                Bitmap bitmap1 = Bitmap.createBitmap((int) (shag), (int) (shag), Bitmap.Config.ARGB_8888); //создаю изображение размером с ячейку
                Canvas canvas = new Canvas(bitmap1);
                float xpos = otstupX + shag * xx;

                bitmap1.eraseColor(0x00000000);                         //чищу
                // Only circles get a random angle; items are always drawn upright.
                int ugol = mode == 0 ? r.nextInt(360) : 0;       //выбираю случайный угол для поворота но только у колво предметов

                int mer = (int) shag / 6;
                if (ugol == 0) {
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(mer, mer, (int) (shag - mer), (int) (shag - mer)), paint);
                } else {
                    canvas.rotate(ugol, shag / 2, shag / 2);
                    canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), new Rect(mer, mer, (int) (shag - mer), (int) (shag - mer)), paint);
                }
                Anim anim = new Anim(new float[]{xpos, ypos}, 0, ugol, bitmap1);
                // bitmap1 keeps the unscaled source so the answer cell can be redrawn at a new
                // angle or alpha on each frame.
                anim.bitmap1 = bitmap;

                if (yy == posOtvet[1] & xx == posOtvet[0]) {       //если это позиция ответа

                    //добавить ему второе изображение
                    if(mode == 0) anim.bitmap2 = null;
                    else anim.bitmap2 = BitmapFactory.decodeResource(context.getResources(), predm[index][r.nextInt(predm[index].length - 1) + 1]);

                    // The index of the answer in the row-major anim list, i.e. row × countX +
                    // column.
                    indexOtvet = this.anim.size();
                }

                this.anim.add(anim);
            }
        }
    }

    //расчёт анимации ожидания
    public void next(int time) {
        // procentAnim is 0..1 over the main timer period. It drives the answer's rotation (mode 0)
        // or the variant's alpha.
        procentAnim = (float) time / this.time;
        //обновление экрана
        invalidate();
    }

    //расчет анимации при ошибке (сделать полегче)
    public void nextAnimOsh(int time) {

        // The shake is a triangle wave over 600 ms: 0 → 1 (0–150), 1 → 0 (150–300), 0 → −1
        // (300–450), −1 → 0 (450–600). The amplitude is shag/8; for example, shag 270 gives about
        // 34 px.
        float procent = 0;
        if (time <= 150) procent = (float) time / 150;
        else if (time > 150 & time <= 300) procent = 1 - (float) (time - 150) / 150;
        else if (time > 300 & time <= 450) procent = -(float) (time - 300) / 150;
        else if (time > 450) procent = -1 + (float) (time - 450) / 150;

        Log.d(TAG, "procent = " + procent);
        anim.get(indexOsh).poprX = procent * (shag / 8); //амплитуда покачивания с учетом кадра
        // After a wrong tap, taps are enabled again only once the shake has finished.
        if (time >= 600){        //если время вышло
            isClicked = true;
            anim.get(indexOsh).poprX = 0;               //ставлю на ноль
        }
        //обновление экрана
        invalidate();
    }

    //расчёт анимации начала
    public void nextAnimStart(int time) {
        // procentStart falls from 1 to 0 over 600 ms. onDraw insets each cell by shag ×
        // procentStart, so at 0 the cells appear at full size.
        procentStart = 1 - (float) time / 600;

        if (time >= 600) {
            // onDraw leaves the start phase only when procentStart is exactly 0, so it is forced
            // to 0 rather than trusting the float calculation.
            procentStart = 0;
            startIzmen();
        }
        //обновление экрана
        invalidate();
    }

    //расчет анимации при верном ответе
    public void nextAnimVerno(int time) {
        // The inset rises to its maximum at 300 ms and shrinks back by 600 ms. The image is
        // swapped at the peak.
        procentOtvet = (float) time / 300;

        // Ticks are multiples of 50, so exactly 300 is always reached and the answer cell gets the
        // check-mark image once.
        if(time == 300){
            Bitmap galka = BitmapFactory.decodeResource(context.getResources(), R.drawable.galka_big);

            Bitmap bitmap = Bitmap.createBitmap((int) (shag), (int) (shag), Bitmap.Config.ARGB_8888);
            Canvas gal = new Canvas(bitmap);            //создаю изобра жение к которому рисую
            bitmap.eraseColor(0x00000000);              //чищу

            float sh = (float) shag / 4;
            gal.drawBitmap(galka, new Rect(0,0,galka.getWidth(),galka.getHeight()), new Rect((int)sh, (int) sh, (int) (shag-sh), (int) (shag-sh)), paint);

            //заменяю изображение на готовое с галкой
            anim.get(indexOtvet).bitmap = bitmap;
        }

        if(time > 300) procentOtvet = 1 - (float)(time - 300) / 300;

        if (time >= 600){
            procentOtvet = 0;
            // A 300 ms pause before onFin.
            secundomerTime(300, STATUS_FINISH);
        }

        //обновление экрана
        invalidate();
    }

    //делаю отрисовку полученой анимации
    @Override
    protected void onDraw(Canvas canvas) {

        //чищу экран
        canvas.drawColor(0x00000000);

        //перебираю всю матрицу полученную
        for (int i = 0; i < anim.size(); i++) {
            Anim anim = this.anim.get(i);

            new Matrix().reset();

            //перед тем как это рисовать проверяю, а не старт ли это
            if (procentStart != 0) { //если это начало то отрисовываем красивое изображение

                // The source rect matches anim.bitmap, which was created as shag×shag.
                float segX = (float) shag * procentStart;
                canvas.drawBitmap(anim.bitmap, new Rect(0, 0, (int) shag, (int) shag), new Rect((int) (anim.pos[0] + segX), (int) (anim.pos[1] + segX),
                        (int) (anim.pos[0] + shag - segX), (int) (anim.pos[1] + shag - segX)), paint);

            } else if(i == indexOtvet){ //если это позиция ответа
                //создаю изображение и делаю его подложкой для рисования
                Bitmap bitmap = Bitmap.createBitmap((int) (shag), (int) (shag), Bitmap.Config.ARGB_8888);
                Canvas gal = new Canvas(bitmap);            //создаю изобра жение к которому рисую

                if(isShowOtvet){       //показываю просто ответ
                    float segX = (float) shag * procentOtvet;
                    canvas.drawBitmap(anim.bitmap, new Rect(0, 0, (int) shag, (int) shag), new Rect((int) (anim.pos[0] + segX), (int) (anim.pos[1] + segX),
                            (int) (anim.pos[0] + shag - segX), (int) (anim.pos[1] + shag - segX)), paint);
                }else {                 //задание в игре
                    float sh = (float) shag / 6;
                    //убираю рисовку - поворот
                    float ugol = (mode == 0 ? anim.ugol + procentAnim * 360 : 0);// повернуть на угол

                    //без поворота рисую предметы и круги с нулевым углом
                    if(ugol == 0 | mode != 0){
                        gal.drawBitmap(anim.bitmap1, new Rect(0, 0, anim.bitmap1.getWidth(), anim.bitmap1.getHeight()),
                                new Rect((int) sh, (int) sh, (int) (shag - sh), (int) (shag - sh)), paint);
                        //если есть второе изображение
                        if(anim.bitmap2 != null){
                            // The variant fades in from transparent to opaque as procentAnim goes
                            // from 0 to 1.
                            paintSrc.setAlpha((int)(procentAnim * 255f));   //задаю ему новую прозачность
                            gal.drawBitmap(anim.bitmap2, new Rect(0, 0, anim.bitmap1.getWidth(), anim.bitmap1.getHeight()),
                                    new Rect((int) sh, (int) sh, (int) (shag - sh), (int) (shag - sh)), paintSrc);
                        }
                    }else {
                        gal.rotate(ugol, shag / 2, shag / 2);
                        gal.drawBitmap(anim.bitmap1, new Rect(0, 0, anim.bitmap1.getWidth(), anim.bitmap1.getHeight()),
                                new Rect((int) sh, (int) sh, (int) (shag - sh), (int) (shag - sh)), paint);
                    }

                    canvas.drawBitmap(bitmap, anim.pos[0] + anim.poprX, anim.pos[1], paint);
                }
            } else { //если не старт, то рисовать красивое
                canvas.drawBitmap(anim.bitmap, anim.pos[0] + anim.poprX, anim.pos[1], paint);
            }
        }
    }

    //изменение размера окружающей среды
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The grid depends on the view size, so it is built only once the size is known.
        x = getWidth();
        y = getHeight();
        createMatr();               //создаю массив анимации
        anim.clear();
        createPole();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int event_action = event.getActionMasked();
        int X;
        int Y;

        switch (event_action) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;

            case MotionEvent.ACTION_UP:
                X = (int) event.getX();
                Y = (int) event.getY();
                // Only ACTION_UP selects, and only inside the field rectangle. Returning true
                // keeps the whole gesture, which is needed for ACTION_UP to be delivered after
                // ACTION_DOWN.
                if (X > otstupX & X < x-otstupX & Y > otstupY & Y < y-otstupY) touch(X, Y);
                break;
        }
        invalidate();
        return true;
    }

    public void secundomer() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Counts in 50 ms steps. In mode 0 it wraps to 0 at this.time, so the rotation
                // loops. Otherwise it turns back at this.time and again at 0, so the variant fades
                // in and out. The loop ends when stop() clears focus.
                int time = 0;
                int timeran = 50;
                int lenth = 50;
                while (focus) {
                    time+=timeran;
                    if(time >= IzmeneniyView.this.time) {
                        if(mode== 0) time = 0;
                        else timeran = -lenth;
                    } else if(time <= 0 & timeran < 0) timeran = lenth;
                    try {
                        TimeUnit.MILLISECONDS.sleep(lenth);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage(IzmeneniyView.this.STATUS_NEXT, time, 0);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }
    //отдельный секундомер для анимицаии

    public void secundomerTime(int timeAnim, int STATUS){
        new Thread(new Runnable() {
            @Override
            public void run() {
                int time = 0;
                while(time < timeAnim){
                    time += 50;
                    try {
                        TimeUnit.MILLISECONDS.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage(STATUS, time, 0);
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    public void setOnSecListener(OnSecListener listener) {
        secListener = listener;
    }

    public void start(){
        // focus must be set before the timer starts, or the handler discards the start ticks.
        focus = true;
        secundomerTime(600, IzmeneniyView.this.STATUS_START);      // запускаю старт с задежкой 600
    }

    public void startIzmen(){
        // secListener is called without a null check, so setOnSecListener must be called before
        // start().
        secListener.onStartIzmen();     //запуск изменения изображений сразу
        isClicked = true;
        secundomer();                   //запуск основного секундомера
        invalidate();
    }

    public void stop() {
        focus = false;
        isClicked = false;
    }

    public interface OnSecListener {
        void onOtvet(boolean verno);
        void onFin();
        void onStartIzmen();
    }

    public void touch(int x, final int y){

        // Taps are ignored while an animation is running.
        if(isClicked){
            Anim anim = this.anim.get(indexOtvet);
            boolean ogr = x > anim.pos[0] & x < anim.pos[0] + shag & y > anim.pos[1] & y < anim.pos[1] + shag;
            // A hit on the answer disables taps for the rest of the round.
            if (ogr) {
                secListener.onOtvet(true);
                isClicked = false;
                isShowOtvet = true;
                secundomerTime(600, IzmeneniyView.this.STATUS_VERNO);
            } else {

                boolean flOsh = false;
                //тут нужно перебрать все остальные кнопки и показать какую нажал
                for(int i = 0; i < this.anim.size(); i++){
                    Anim cell = this.anim.get(i);           //беру ячейку
                    boolean obl = x > cell.pos[0] & x < cell.pos[0] + shag & y > cell.pos[1] & y < cell.pos[1] + shag; //попал в ячейку
                    // If a tap hits no cell (for example, exactly on a border), nothing happens
                    // and taps stay enabled.
                    if(obl) {                               //если попал в ячейку...
                        indexOsh = i;                       //это индекс ошибки
                        flOsh = true;
                    }
                }

                if(flOsh) {
                    secListener.onOtvet(false);
                    isClicked = false;
                    secundomerTime(600, IzmeneniyView.this.STATUS_OSHIBKA);
                }
            }
        }
    }

    //создаю класс который описывает анимацию
    public class Anim{
        float[] pos;
        float procent;
        int ugol;
        Bitmap bitmap;
        Bitmap bitmap1 = null;           //изображение исходное
        Bitmap bitmap2 = null;          //второе изображение
        float poprX = 0;         //расширение по х, добавочное

        public Anim(float[] pos, float procent, int ugol, Bitmap bitmap) {
            this.pos = pos;
            this.ugol = ugol;
            this.procent = procent;
            this.bitmap = bitmap;
        }
    }
}
