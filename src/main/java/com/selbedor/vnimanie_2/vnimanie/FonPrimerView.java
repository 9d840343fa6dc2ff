/*
 * Animates solved arithmetic examples that drift in straight lines across a transparent
 * full-screen layer. start() runs a background thread that posts STATUS_NEXT every 50 ms. The
 * handler is bound to the Looper of the thread that constructed the object; now and then it adds a
 * new example, then calls next(), which moves each example one step and passes the redrawn layer
 * to onStopListener. The example list and the layer are changed inside handleMessage, so the
 * background thread only posts messages.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

import com.selbedor.vnimanie_2.R;

import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FonPrimerView {

    final int STATUS_NEXT = 0;
    private static final String TAG="myLogs";

    private Paint p, paintScreen;
    Context context;
    int maxCountPr, countPr=0, secKorr=0, timeOtmetka = 500;
    Handler handler;
    boolean isStart = false;
    Random r = new Random();
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    OnStopListener onStopListener;
    ArrayList<Primer> list = new ArrayList<Primer>();
    float x, y;
    int[] color= {R.color.col1,R.color.col2,R.color.col3,R.color.col4,R.color.col5,R.color.col6,R.color.col7,
            R.color.col8,R.color.col9,R.color.col10,R.color.col11,R.color.col12,R.color.col13,R.color.col14,R.color.col15,
            R.color.col16,R.color.col17,R.color.col18,R.color.col19,R.color.col20,R.color.col21,R.color.col22,R.color.col23,
            R.color.col24,R.color.col25,R.color.col26,R.color.col27,R.color.col28,R.color.col29,R.color.col30,R.color.col31,
            R.color.col32,R.color.col33,R.color.col34,R.color.col35,R.color.col36,R.color.col37,R.color.col38,R.color.col39,
            R.color.col40,R.color.col41,R.color.col42,R.color.col43,R.color.col44,R.color.col45,R.color.col46,R.color.col47,
            R.color.col48,R.color.col49,R.color.col50,R.color.col51,R.color.col52,R.color.col53};

    public FonPrimerView(Context c, int count, float xsize, float ysize){
    context =c;
        //наибольшее число примеров на экране одновременно
    maxCountPr = (int) (count*0.15+5);
    paintScreen = new Paint();
    p = new Paint();

    p.setPathEffect(new CornerPathEffect(10) );
    p.setShadowLayer(3, 2, 2, 0xffabb7b7);

    handler = new Handler() {
        public void handleMessage(Message msg) {
        switch (msg.what) {
            case STATUS_NEXT:
                if (isStart){
                    secKorr=secKorr+50;
                    if (secKorr>=timeOtmetka){
                        // Each message adds 50 ms to secKorr. Once secKorr reaches the random wait
                        // timeOtmetka, a new wait of 1..1000 ms is drawn, and a coin flip decides
                        // whether an example spawns, provided fewer than maxCountPr are moving.
                        timeOtmetka = r.nextInt(1000)+1;
                        secKorr=0;
                        if ((r.nextInt(2)==1)&&(countPr<maxCountPr)){
                            countPr++;
                            Bitmap bit =  createPrimer(r.nextInt(4));
                            float[] koord = getKoord(bit.getWidth(), bit.getHeight());
                            // shag is the fraction of the path covered per tick: 1/((10..19)*20)
                            // means 200 to 380 ticks, about 10 to 19 s.
                            float shag = 1/((r.nextInt(10)+10)*20.0f);
                            list.add(new Primer(koord[0], koord[1], koord[2], koord[3], shag, bit));
                        }
                    }

                    next();
                }
                break;

            default:
                break;
        }
        }
    };
    x=xsize;
    y=ysize;
    bitmap = Bitmap.createBitmap((int)xsize, (int)ysize, Bitmap.Config.ARGB_8888);
    bitmapCanvas = new Canvas(bitmap);
}

    /**
     * Builds a transparent bitmap with one solved example. Type 0 adds two numbers 1..100; type 1
     * subtracts the smaller from the larger, so the result is never negative; type 2 multiplies
     * numbers 1..10; type 3 divides a product by one of its factors, so the quotient is exact.
     */
    public Bitmap createPrimer(int tipPrimer){
        int a=0, b=0;
        String s="";
        switch(tipPrimer){
            case 0:
                a=r.nextInt(100)+1;
                b=r.nextInt(100)+1;
                s=a+" + "+b+" = "+(a+b);
                break;
            case 1:
                a=r.nextInt(100)+1;
                b=r.nextInt(100)+1;
                if (a>=b){
                    s=a+" - "+b+" = "+(a-b);
                }
                else{
                    s=b+" - "+a+" = "+(b-a);
                }
                break;
            case 2:
                a=r.nextInt(10)+1;
                b=r.nextInt(10)+1;
                s=a+" × " + b+" = "+(a*b);
                break;
            case 3:
                a=r.nextInt(10)+1;
                b=r.nextInt(10)+1;
                s=(a*b)+" ÷ "+a+" = "+b;
                break;
        }
        p.setStrokeWidth(2);
        int t = r.nextInt(50)+50;
        p.setTextSize(t);
        p.setColor(context.getResources().getColor(color[r.nextInt(color.length)]));

        //разбиваем по ширине
        float sz[]=new float[1];
        // sz[0] receives the width of the part of s that fits in 1000 px.
        p.breakText(s, true, 1000, sz);

        // The text size t (50..99) also sets the margins: with t=60 and 300 px of measured text,
        // the bitmap is 360x120 and the baseline starts at (30, 90).
        Bitmap bitmap = Bitmap.createBitmap((int)sz[0]+t, (int)t*2, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(0x000000);
        bitmapCanvas.drawText(s, (int)t/2, t*1.5f, p);
        return bitmap;
    }


    /**
     * Returns {startX, startY, endX, endY}. A random side is picked; the start lies outside that
     * side and the end beyond the opposite side, so each example enters and leaves fully off
     * screen. The other coordinate is drawn from -size to screen+size-1 at both ends, so paths can
     * slant.
     */
    public float[] getKoord(float wbit,float hbit){
        float[] xy = new float[4];
        int typ = r.nextInt(4);
        switch(typ){
            case 0: //верхняя сторона
                xy[0]=r.nextInt((int)(x+wbit*2))-wbit;
                xy[1]=-hbit;
                xy[2]=r.nextInt((int)(x+wbit*2))-wbit;;
                xy[3]=y+hbit;
                break;
            case 1:  //правая
                xy[0]=x+wbit;
                xy[1]=r.nextInt((int)(y+hbit*2))-hbit;
                xy[2]=-wbit;
                xy[3]=r.nextInt((int)(y+hbit*2))-hbit;;
                break;
            case 2: //нижняя сторона
                xy[0]=r.nextInt((int)(x+wbit*2))-wbit;
                xy[1]=y+hbit;
                xy[2]=r.nextInt((int)(x+wbit*2))-wbit;;
                xy[3]=-hbit;
                break;
            case 3: //левая
                xy[0]=-wbit;
                xy[1]=r.nextInt((int)(y+hbit*2))-hbit;
                xy[2]=x+wbit;
                xy[3]=r.nextInt((int)(y+hbit*2))-hbit;
                break;
        }
        return xy;
    }

    /**
     * Removing an example does not advance i, because the next element shifts into slot i. Nothing
     * is drawn or reported while countPr is 0, and onStopListener must be set before the first
     * example appears.
     */
    public void next(){
        if (countPr>0){
            bitmap.eraseColor(0x00000000);
            for (int i=0; i<countPr; ){
                Primer t = list.get(i);
                t.procent = t.procent+t.shag;
                float xs = t.xNach+(t.xKon-t.xNach)*t.procent;
                float ys = t.yNach+(t.yKon-t.yNach)*t.procent;
                bitmapCanvas.drawBitmap(t.bit,xs, ys, paintScreen);
                if (t.procent>=1) {
                    list.remove(i);
                    countPr--;
                    continue;
                }
                i++;
            }

            onStopListener.onDrawTime(2, bitmap);
        }
    }

    //слушатель для прорисовки
    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    /**
     * A second call while isStart is true starts no extra thread; the loop posts a tick every 50
     * ms for as long as isStart stays true.
     */
    public void start() {
        if (!isStart){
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

    public class Primer{
        /**
         * procent is the part of the path already covered, starting at 0; the example is removed
         * once procent reaches 1.
         */
        float xNach, yNach, xKon, yKon, shag, procent=0;
        Bitmap bit;
        public Primer (float x1, float y1, float x2, float y2, float shag, Bitmap bitm){
            xNach=x1;
            yNach=y1;
            xKon=x2;
            yKon=y2;
            this.shag=shag;
            bit = bitm;
        }
    }
}
