/*
 * Draws an animated hint: a square board of six coloured circles in rows of one, two and three,
 * each of which can carry a small closed or passed badge flush with the lower-right corner of its
 * cell. onSizeChanged renders the circles once into an offscreen bitmap and prebuilds both badge
 * bitmaps. onDraw copies that bitmap and then paints each badge at the scale held in mashtab.
 * start launches a thread that adds 50 to timeShet every 50 ms and posts a message. The Handler
 * maps timeShet onto a fixed 6200 ms script of badge states and scales and then invalidates, so
 * the sequence loops until stop.
 */
package com.selbedor.vnimanie_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class PodskazkaView extends View {

    private static final String TAG = "myLogs";

    /**
     * Offscreen copy of the whole board, built in onSizeChanged and drawn unchanged at the start
     * of every onDraw.
     */
    private Bitmap bitmap;
    private Paint paintScreen;
    private Paint paint;

    Context context;

    private Bitmap bitmap_image;
    /**
     * Board geometry in pixels, all derived in onSizeChanged from the height of the centre image;
     * worked numbers are given there.
     */
    float radius_logo;
    float radius_krug;
    float radius_grad;
    float otstup1;
    float otstup2;
    float shag;
    float size;
    float size2;
    float logo_koord;
    float x;
    float y;

    /**
     * Message code the ticker thread posts once per 50 ms tick.
     */
    final int STATUS_SEC = 0;

    Handler handler;
    /**
     * Read by the ticker thread's loop; start sets it and stop clears it.
     */
    boolean isRun = false;
    /**
     * Run generation: start increments it, and a ticker thread exits once it no longer matches the
     * value it captured, so a thread left from an earlier run cannot keep ticking after a stop and
     * restart.
     */
    volatile int zapusk = 0;

    Random r = new Random();

    /**
     * 53 colour resources; createElement picks one with nextInt(53), whose range 0..52 matches
     * this length, so adding or removing entries means changing that bound too.
     */
    int[] color = {R.color.col1,
                R.color.col2,R.color.col3,R.color.col4,R.color.col5,R.color.col6,R.color.col7,R.color.col8,
                R.color.col9,R.color.col10,R.color.col11,R.color.col12,R.color.col13,R.color.col14,R.color.col15,
                R.color.col16,R.color.col17,R.color.col18,R.color.col19,R.color.col20, R.color.col21,R.color.col22,
                R.color.col23,R.color.col24,R.color.col25,R.color.col26,R.color.col27,R.color.col28,R.color.col29,
                R.color.col30, R.color.col31,R.color.col32,R.color.col33,R.color.col34,R.color.col35,R.color.col36,
                R.color.col37,R.color.col38,R.color.col39,R.color.col40, R.color.col41,R.color.col42,R.color.col43,
                R.color.col44,R.color.col45,R.color.col46,R.color.col47,R.color.col48,R.color.col49,R.color.col50,
                R.color.col51,R.color.col52,R.color.col53};

    /**
     * Badge bitmaps for a closed and a passed circle, built by createBitDop at roughly small_shag
     * pixels square.
     */
    private Bitmap bitmap_zakrito;
    private Bitmap bitmap_proideno;

    /**
     * small_koord is the badge offset inside a circle's cell and small_shag the badge's side
     * length; both are set by createBitDop.
     */
    float small_koord;
    float small_shag;

    float[][] posElSmall = new float[6][2]; //координаты x, y маленького значка для каждого кружка

    /**
     * A state of 0 draws no badge, so circle 0 starts bare; circle 5 is never changed by the
     * script and stays closed.
     */
    int[] var = {0,1,1,1,1,1}; // состояние каждого кружка 1-закрыт, 2-проиден

    /**
     * In onDraw a positive value shrinks the badge toward its centre and a negative one enlarges
     * it; 0 draws it at natural size.
     */
    float[] mashtab = {0,0,0,0,0,0}; //масштаб от -1 до 1

    /**
     * Milliseconds into the current hint cycle; the ticker thread adds 50 per tick and the Handler
     * sets it back to 0 at 6200.
     */
    int timeShet = 0;

    public PodskazkaView(Context context) {
        super(context, null);
        this.context=context;

        paintScreen = new Paint();
        paint = new Paint();

        // The Handler uses the looper of the thread running this constructor, so the state changes
        // and invalidate below run there, not on the ticker thread.
        handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (msg.what == STATUS_SEC) {

                    //var: 1-закрыт, 2-проиден

                    if (timeShet>500&&timeShet<=800) {
                        var[0]=2;
                        mashtab[0]=1.0f-(timeShet-500)/300f;
                    }
                    else if ( timeShet>800&&timeShet<=1100 ) {
                        mashtab[0]=0.0f-(timeShet-800)/300f;
                    }
                    else if( timeShet>1100&&timeShet<=1400 ) {
                        mashtab[0]=-1.0f+(timeShet-1100)/300f;
                    }

                    else if (timeShet>2000&&timeShet<=2300) {
                        mashtab[1]=0.0f-(timeShet-2000)/300f;
                        mashtab[2]=0.0f-(timeShet-2000)/300f;
                    }
                    else if ( timeShet>2300&&timeShet<=2600 ) {
                        mashtab[1]=-1.0f+(timeShet-2300)/300f;
                        mashtab[2]=-1.0f+(timeShet-2300)/300f;
                    }
                    else if( timeShet>2600&&timeShet<3500 ) {
                        // The scale rises past 1 toward 3 by 3500; at 2750 it is 0.5, where
                        // onDraw's destination width reaches zero.
                        mashtab[1]=(timeShet-2600)/300f;
                        mashtab[2]=(timeShet-2600)/300f;
                        // The window runs on until the next phase, so a tick handled late still
                        // reaches this. var 0 then hides circles 1 and 2 once they have shrunk away.
                        if (timeShet>=2900) {
                            var[1]=0;
                            var[2]=0;
                        }
                    }

                    else if (timeShet>3500&&timeShet<=3800) {
                        var[1]=2;
                        mashtab[1]=1.0f-(timeShet-3500)/300f;
                    }
                    else if ( timeShet>3800&&timeShet<=4100 ) {
                        mashtab[1]=0.0f-(timeShet-3800)/300f;
                    }
                    else if( timeShet>4100&&timeShet<=4400 ) {
                        mashtab[1]=-1.0f+(timeShet-4100)/300f;
                    }

                    else if (timeShet>5000&&timeShet<=5300) {
                        mashtab[3]=0.0f-(timeShet-5000)/300f;
                        mashtab[4]=0.0f-(timeShet-5000)/300f;
                    }
                    else if ( timeShet>5300&&timeShet<=5600 ) {
                        mashtab[3]=-1.0f+(timeShet-5300)/300f;
                        mashtab[4]=-1.0f+(timeShet-5300)/300f;
                    }
                    else if( timeShet>5600&&timeShet<6200 ) {
                        mashtab[3]=(timeShet-5600)/300f;
                        mashtab[4]=(timeShet-5600)/300f;
                        if (timeShet>=5900) {
                            var[3]=0;
                            var[4]=0;
                        }
                    }

                    else if(timeShet>=6200) {
                        timeShet=0;
                        var = new int[] {0,1,1,1,1,1};
                        mashtab = new float[] {0,0,0,0,0,0};
                    }
                    // One redraw per tick, including ticks that fall in gaps of the script and
                    // change nothing.
                    invalidate();
                    Log.d(TAG,  "STATUS_SEC");
                }
            }
        };
    }

    /**
     * Must run after bitmap_image is decoded, because small_koord depends on its height. With a
     * bit2 height of 40, radius_kurug2 = 26, shag2 = 31.2 and small_shag = 62.4. shag3 equals
     * size, so small_koord = size2 - small_shag, which puts the badge flush with the lower-right
     * corner of its cell. bit1 is placed using bit2's half-height as well.
     */
    public void createBitDop() {
        Bitmap bit1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.galka);
        Bitmap bit2 = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock);

        Paint paint = new Paint();
        Paint paint2 = new Paint();
        Paint paint_grad = new Paint();

        float radius_logo2 = bit2.getHeight()*0.5f;
        float radius_kurug2 = (float) (bit2.getHeight()*0.65);
        float shag2 = radius_kurug2*1.2f;

        float radius_kurug3 = (float) (bitmap_image.getHeight()*0.65);
        float shag3 = radius_kurug3*1.2f;

        small_shag = shag2*2f;
        small_koord = shag3*2f - small_shag;

        // Black at the centre fading to white at radius shag2; the circle drawn with it at 1.1
        // times the badge radius shows only as a shaded rim around the coloured disc.
        RadialGradient grad = new RadialGradient(shag2, //xc
                shag2,//yc,
                shag2,//radius
                0xff000000, //0
                0xffffffff,//1

                Shader.TileMode.CLAMP);

        bitmap_proideno = Bitmap.createBitmap((int)small_shag, (int) small_shag, Bitmap.Config.ARGB_8888); //холст 0
        Canvas c = new Canvas(bitmap_proideno);
        bitmap_proideno.eraseColor(Color.TRANSPARENT);

        paint2.setAntiAlias(true);
        paint2.setStrokeWidth(1);
        paint2.setStyle(Paint.Style.FILL);
        paint2.setStrokeCap(Paint.Cap.ROUND);
        paint_grad.setAntiAlias(true);
        paint_grad.setDither(true);
        paint_grad.setShader(grad);

        c.drawCircle(shag2, shag2, (float)(radius_kurug2*1.1),paint_grad);
        paint2.setColor(context.getResources().getColor(R.color.yellow));
        c.drawCircle(shag2, shag2, radius_kurug2,paint2);


        c.drawBitmap(bit1, shag2-radius_logo2, shag2-radius_logo2, paint);


        bitmap_zakrito = Bitmap.createBitmap((int)shag2*2, (int) shag2*2, Bitmap.Config.ARGB_8888); //холст 0
        c = new Canvas(bitmap_zakrito);
        bitmap_zakrito.eraseColor(Color.TRANSPARENT);

        c.drawCircle(shag2, shag2, (float)(radius_kurug2*1.1),paint_grad);
        paint2.setColor(context.getResources().getColor(R.color.red));
        c.drawCircle(shag2, shag2, radius_kurug2,paint2);

        c.drawBitmap(bit2, shag2-radius_logo2, shag2-radius_logo2, paint);
    }

    /**
     * Draws one board circle centred at (size, size) in a canvas of side size2: a gradient rim of
     * radius_grad, a disc in a random palette colour, then the centre image offset by logo_koord.
     * Every call draws a new random colour, so circles may share a colour, and the colours change
     * whenever onSizeChanged rebuilds the board.
     */
    public void createElement(Canvas c2) {  //создание элемента игрового поля
        Paint paint_obv = new Paint();
        Paint paint_grad = new Paint();
        paint_grad.setAntiAlias(true);
        paint_grad.setDither(true);

        paint_obv.setAntiAlias(true);
        paint_obv.setStrokeWidth(1);
        paint_obv.setStyle(Paint.Style.FILL);
        paint_obv.setStrokeCap(Paint.Cap.ROUND);

        RadialGradient grad = new RadialGradient(size, //xc
                size,//yc,
                size,//radius
                0xff000000, //0
                0xffffffff,//1

                Shader.TileMode.CLAMP);
        paint_grad.setShader(grad);

        c2.drawCircle(size, size, radius_grad,paint_grad);
        paint_obv.setColor(getResources().getColor(color[r.nextInt(53)]));
        c2.drawCircle(size, size, radius_krug,paint_obv);

        c2.drawBitmap(bitmap_image, logo_koord, logo_koord, paint);
    }

    /**
     * One scratch bitmap is erased and reused for all six circles, and each badge's top-left
     * corner is stored in posElSmall for onDraw. The top and middle rows are centred by otstup1
     * and otstup2, and the bottom row fills the full width.
     */
    public void createPole(Canvas canvas) { //создание игрового поля

        //рисуем игровое поле
        Bitmap bitmap2 = Bitmap.createBitmap((int)size2, (int) size2, Bitmap.Config.ARGB_8888);
        Canvas c2 = new Canvas(bitmap2);
        bitmap2.eraseColor(Color.TRANSPARENT);
        createElement(c2);//создаем элемент поля
        canvas.drawBitmap(bitmap2, otstup1, 0, paint); //рисуем элемент в верхнем ряду

        posElSmall[0][0]=otstup1+small_koord;
        posElSmall[0][1]=small_koord;

        bitmap2.eraseColor(Color.TRANSPARENT);
        createElement(c2);//создаем элемент поля
        canvas.drawBitmap(bitmap2, otstup2, size2, paint); //рисуем 1 элемент в среднем ряду

        posElSmall[1][0]=otstup2+small_koord;
        posElSmall[1][1]=size2+small_koord;

        bitmap2.eraseColor(Color.TRANSPARENT);
        createElement(c2);//создаем элемент поля
        canvas.drawBitmap(bitmap2, otstup2+size2, size2, paint); //рисуем 2 элемент в среднем ряду

        posElSmall[2][0]=otstup2+size2+small_koord;
        posElSmall[2][1]=size2+small_koord;

        bitmap2.eraseColor(Color.TRANSPARENT);
        createElement(c2);//создаем элемент поля
        canvas.drawBitmap(bitmap2, 0, size2*2, paint); //рисуем 1 элемент в нижнем ряду

        posElSmall[3][0]=small_koord;
        posElSmall[3][1]=size2*2+small_koord;

        bitmap2.eraseColor(Color.TRANSPARENT);
        createElement(c2);//создаем элемент поля
        canvas.drawBitmap(bitmap2, size2, size2*2, paint); // 2 элемент в нижнем ряду

        posElSmall[4][0]=size2+small_koord;
        posElSmall[4][1]=size2*2+small_koord;

        bitmap2.eraseColor(Color.TRANSPARENT);
        createElement(c2);//создаем элемент поля
        canvas.drawBitmap(bitmap2, size2*2, size2*2, paint); // 3 элемент в нижнем ряду

        posElSmall[5][0]=size2*2+small_koord;
        posElSmall[5][1]=size2*2+small_koord;

    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0, 0, paintScreen);
        for (int i2=0;i2<6;i2++) {

            int y0=(int)posElSmall[i2][1];
            int x1=(int)posElSmall[i2][0];

            // Inset applied on every side: small_shag times the scale when it is positive, a third
            // of that when negative. With small_shag 60, scale 0.25 gives an inset of 15 and a
            // 30-pixel badge, and scale -1 gives -20 and a 100-pixel badge; the int cast truncates
            // toward zero.
            int shag2=(int) ((mashtab[i2])>=0 ? small_shag*(mashtab[i2]): small_shag/3*(mashtab[i2]));
            Rect src = new Rect(0,0,(int)small_shag,(int)small_shag);
            Rect dst = new Rect(x1+shag2,y0+shag2,(int)(small_shag+x1-shag2),(int)(small_shag+y0-shag2));

            if(var[i2]==1) {  //если элемент закрыт
                // At scale 0 the badge is drawn unscaled at its stored corner, without the src/dst
                // mapping.
                if(mashtab[i2]==0) {
                    canvas.drawBitmap(bitmap_zakrito, x1, y0, paint);
                }
                else {
                    canvas.drawBitmap(bitmap_zakrito, src, dst, paint);
                }
            }
            else if( var[i2] ==2) { //если элемент пройден
                if(mashtab[i2]==0) {
                    canvas.drawBitmap(bitmap_proideno, x1, y0, paint);
                }
                else {
                    canvas.drawBitmap(bitmap_proideno, src, dst, paint);
                }
            }
        }
    }

    /**
     * Ignores w and h and sizes everything from the centre image. With an image height of 100:
     * radius_krug = 65, size = 78, size2 = 156, board side x = 468, otstup1 = 156 and otstup2 =
     * 78. createBitDop must run before createPole, since createPole reads small_koord.
     */
    @Override
    public void onSizeChanged(int w, int h, int w2, int h2) {

        bitmap_image = BitmapFactory.decodeResource(context.getResources(), R.drawable.mishlenie);
        radius_logo = bitmap_image.getHeight()*0.5f;
        radius_krug = (float)(bitmap_image.getHeight()*0.65);
        radius_grad = (float)(radius_krug*1.1);
        shag = radius_krug*3f;
        size = radius_krug*1.2f;
        size2 = size*2;
        logo_koord = size-radius_logo;

        x=size2*3f;
        y=x;

        // Writes the computed side into the view's existing layout params, so the view must
        // already have them when its size is first set.
        getLayoutParams().height = (int)(y);
        getLayoutParams().width = (int)(x);

        otstup1 = (x-size2)/2f;
        otstup2 = (x-size2*2)/2f;

        bitmap = Bitmap.createBitmap((int)x, (int) y, Bitmap.Config.ARGB_8888); //холст 0
        Canvas canvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.TRANSPARENT);

        createBitDop();

        createPole(canvas);

    }

    //Потоки:
    public void secundomer() {
        // Called from start right after zapusk is incremented; the captured value identifies this
        // thread's run.
        final int moiZapusk = zapusk;
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (isRun) { //пока не выключим секундомер
                    try {
                        // Секундомер останавливается на 50 миллисекунд
                        TimeUnit.MILLISECONDS.sleep(50);
                    } catch (InterruptedException e) {
                        // An interrupt is only logged; the loop goes on, and the checks below
                        // decide whether to stop.
                        e.printStackTrace();
                    }
                    // Checked after the sleep as well as in the loop condition, so a stop during
                    // the 50 ms wait posts no further tick.
                    if (!isRun || moiZapusk != zapusk) {
                        return;//Выключаем секундомер
                    }
                    timeShet = timeShet+50;
                    // Only the counter advances on this thread; the script itself runs when the
                    // Handler receives the message.
                    handler.sendEmptyMessage(STATUS_SEC);
                }
            }
        }).start(); //Запускаем наш поток
    }

    /**
     * Does nothing while running, so repeated calls never start a second ticker.
     */
    public void start () {
        if (!isRun) { //Если секундомер не запущен, то запускаем.
            isRun = true;
            zapusk++;
            secundomer();
        }
    }
    /**
     * Resets the script to its first frame but does not invalidate, so the last drawn frame stays
     * on screen until the next redraw.
     */
    public void stop () {
        if (isRun) {
            isRun = false;
            timeShet = 0;
            var = new int[] {0,1,1,1,1,1};
            mashtab = new float[] {0,0,0,0,0,0};
        }
    }

}
