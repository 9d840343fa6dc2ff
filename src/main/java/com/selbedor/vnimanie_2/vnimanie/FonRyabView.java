/*
 * Runs a timed stripe illusion on one bitmap. createPole() draws horizontal black stripes on green
 * in the left half and vertical stripes on red in the right half, then start() posts a message
 * every 5 s. The handler, on the Looper of the constructing thread, counts seconds in timeShet and
 * calls zamena(), which swaps the halves. Once timeShet passes 70% of the duration, stad becomes
 * 2, zamena() draws a random final figure through fin(), and the next tick clears isStart, ending
 * the thread loop. createPole() must run before start().
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class FonRyabView {
    int time;
    final int STATUS_NEXT = 0;
    Random r= new Random();

    private static final String TAG="myLogs";

    private Paint p,pCol, paintScreen;
    Bitmap[] bitEl=new Bitmap[2];
    int stad=0, timeShet=0;
    Handler handler;
    Boolean isStart=false;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    OnStopListener onStopListener;
    float x, y, xSer, ySer;

    public FonRyabView(int t, float xs, float ys) {
        // Integer division by 1000; for example, t = 60000 gives time 60.
        time=t/1000;
        p = new Paint();
        paintScreen = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(20);
        p.setColor(0xff000000);
        p.setStyle(Paint.Style.FILL);
        p.setStrokeCap(Paint.Cap.BUTT);
        pCol = new Paint();
        pCol.setAntiAlias(true);
        pCol.setStyle(Paint.Style.FILL);
        pCol.setStrokeCap(Paint.Cap.BUTT);
        handler = new Handler() {
            public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATUS_NEXT:
                    if (isStart){
                        if (stad==2){
                            isStart=false;
                        }
                        else {
                            timeShet=timeShet+5;
                            // With time 60 the limit is 42. Each tick adds 5, so swaps happen at
                            // 5..40; at 45 stad turns 2, and this same zamena() call draws the
                            // final figure, after which the next tick stops the loop.
                            if (timeShet>(int)(time*0.7)){
                                stad=2;
                            }
                            zamena();
                        }
                    }
                    break;

                default:
                    break;
            }
            }
        };
        x=xs;
        y=ys;
        xSer=x/2;
        ySer=y/2;
        bitmap = Bitmap.createBitmap((int)xs, (int)ys, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
    }

    public Bitmap createPole(){
        bitEl[0] = Bitmap.createBitmap((int)xSer, (int)y, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvasH = new Canvas(bitEl[0]);
        bitEl[0].eraseColor(0xff00ff00);
        // dl stripes, each 20 px thick, are placed 40 px apart starting at 10, giving equal black
        // and colored bands. Stripes past the bottom fall outside the half-width bitmap.
        int dl=(int)y/20;
        for (int i=0;i<dl;i++){
            float yl=(i*40+10);
            bitmapCanvasH.drawLine(0,yl,xSer,yl,p);
        }


        bitEl[1] = Bitmap.createBitmap((int)xSer, (int)y, Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvasV = new Canvas(bitEl[1]);
        bitEl[1].eraseColor(0xffff0000);
        // Same spacing for the vertical stripes, but the count comes from the full width.
        int dh=(int)x/20;
        for (int i=0;i<dh;i++){
            float xl=(i*40+10);
            bitmapCanvasV.drawLine(xl,0,xl,y,p);
        }

        bitmapCanvas.drawBitmap(bitEl[0],0,0, paintScreen);
        bitmapCanvas.drawBitmap(bitEl[1],xSer,0, paintScreen);
        return bitmap;
    }

    /**
     * Repaints the whole bitmap white, then picks one of six layouts: two corner quarters, a
     * diamond or a circle, each with the stripe directions in either order. Each layout first
     * clips to the area outside the figure and fills it with stripes in one direction, then clips
     * to the figure itself and fills it with the other direction.
     */
    public void fin(){
        bitmap.eraseColor(0xffffffff);
        int s=r.nextInt(6);
       Region.Op uni= Region.Op.UNION;
        Region.Op xor= Region.Op.XOR;
        RectF big = new RectF(0,0,x,y);  //задаем размер холста
        RectF roug = new RectF(0,0,xSer,ySer);  //размер маленького квадрата слева сверху
        RectF roug2 = new RectF(xSer,ySer,x,y);  //размер маленького квадрата внизу справа

        // The diamond has vertices at top center and bottom center and a half-width of ySer, so it
        // spans the full height.
        Path path = new Path();     //ромб имя "path"
        path.moveTo(xSer,0);
        path.lineTo(xSer+ySer,ySer);
        path.lineTo(xSer,y);
        path.lineTo(xSer-ySer,ySer);
        path.close();

        Path cir = new Path();     //круг имя "cir"
        // A radius of 0.8*ySer keeps the circle inside the height.
        cir.addCircle(xSer, ySer, ySer*0.8f, Path.Direction.CW);

        // Each case restores and saves again between its two passes, so the second clip starts
        // from the full canvas instead of being combined with the first. The two restores balance
        // the two saves.
        bitmapCanvas.save();

        switch(s){
            //--- линии + квадрат----
            case 0:
                // ---рисуем с маленькой дырой----
                bitmapCanvas.clipRect(big);
                // XOR of the full canvas with both quarters leaves the canvas minus the top-left
                // and bottom-right quarters.
                bitmapCanvas.clipRect(roug,xor);
                bitmapCanvas.clipRect(roug2,xor);
                zakrasPole(y,0);
                bitmapCanvas.restore();
                bitmapCanvas.save();

                // ---рисуем с маленькой закрашеной области-----
                bitmapCanvas.clipRect(roug);
                // UNION makes the clip the two quarters together.
                bitmapCanvas.clipRect(roug2,uni);
                zakrasPole(x,1);
                bitmapCanvas.restore();
                break;

            case 1:
                // ---рисуем с маленькой дырой----
                bitmapCanvas.clipRect(big);
                bitmapCanvas.clipRect(roug,xor);
                bitmapCanvas.clipRect(roug2,xor);
                zakrasPole(x,1);
                bitmapCanvas.restore();
                bitmapCanvas.save();

                // ---рисуем с маленькой закрашеной области-----
                bitmapCanvas.clipRect(roug);
                bitmapCanvas.clipRect(roug2,uni);
                zakrasPole(y,0);
                bitmapCanvas.restore();
                break;
            //----линии + ромб----
            case 2:
                // ---рисуем с маленькой дырой----
                bitmapCanvas.clipRect(big);
                bitmapCanvas.clipPath(path,xor);
                zakrasPole(y,0);
                bitmapCanvas.restore();
                bitmapCanvas.save();

                // ---рисуем с маленькой закрашеной области-----
                bitmapCanvas.clipPath(path);
                zakrasPole(x,1);
                bitmapCanvas.restore();
                break;

            case 3:
                // ---рисуем с маленькой дырой----
                bitmapCanvas.clipRect(big);
                bitmapCanvas.clipPath(path,xor);
                zakrasPole(x,1);
                bitmapCanvas.restore();
                bitmapCanvas.save();

                // ---рисуем с маленькой закрашеной области-----
                bitmapCanvas.clipPath(path);
                zakrasPole(y,0);
                bitmapCanvas.restore();
                break;
            //----линии + круг----
            case 4:
                // ---рисуем с маленькой дырой----
                bitmapCanvas.clipRect(big);
                bitmapCanvas.clipPath(cir,xor);
                zakrasPole(y,0);
                bitmapCanvas.restore();
                bitmapCanvas.save();

                // ---рисуем с маленькой закрашеной области-----
                bitmapCanvas.clipPath(cir);
                zakrasPole(x,1);
                bitmapCanvas.restore();
                break;

            case 5:
                // ---рисуем с маленькой дырой----
                bitmapCanvas.clipRect(big);
                bitmapCanvas.clipPath(cir,xor);
                zakrasPole(x,1);
                bitmapCanvas.restore();
                bitmapCanvas.save();

                // ---рисуем с маленькой закрашеной области-----
                bitmapCanvas.clipPath(cir);
                zakrasPole(y,0);
                bitmapCanvas.restore();
                break;

        }
    }

    //слушатель для прорисовки
    public void setOnStopListener(OnStopListener onStopListener) {
        this.onStopListener = onStopListener;
    }

    /**
     * Only one thread starts per run. It posts every 5 s, which matches the 5 added to timeShet
     * per message.
     */
    public void start(){
        if (!isStart){
            isStart = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (isStart){
                        try {
                            TimeUnit.SECONDS.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        handler.sendEmptyMessage(STATUS_NEXT);
                    }
                }
            }).start();
        }
    }

    /**
     * Draws dl/20 stripes, 20 px thick, at 10, 50, 90 and so on. por 0 gives horizontal stripes
     * across the full width; any other value gives vertical stripes over the full height. Callers
     * pass y with 0 and x with 1, so the count follows the dimension the stripes step along.
     */
    public void zakrasPole(float dl, int por){
        int dll=(int)dl/20;

        for (int i=0;i<dll;i++){
            int yl=(i*40+10);
            if (por==0){
                bitmapCanvas.drawLine(0,yl,x,yl,p);
            }
            else {
                bitmapCanvas.drawLine(yl,0,yl,y,p);
            }
        }
    }

    /**
     * stad 0 draws the halves swapped and moves to 1; stad 1 draws them back and moves to 0; stad
     * 2 draws the final figure. Every call then hands the bitmap to onStopListener, which must be
     * set before start().
     */
    public void zamena(){
        switch(stad){
            case(0):
                bitmapCanvas.drawBitmap(bitEl[1],0,0, paintScreen);
                bitmapCanvas.drawBitmap(bitEl[0],xSer,0, paintScreen);

                stad=1;
                break;
            case(1):
                bitmapCanvas.drawBitmap(bitEl[0],0,0, paintScreen);
                bitmapCanvas.drawBitmap(bitEl[1],xSer,0, paintScreen);
                stad=0;
                break;
            case(2):
                fin();
                break;
        }

        onStopListener.onDrawTime(2, bitmap);
    }

}
