/*
 * Draws a static grid background: five evenly spaced rows, enough columns to cover the width, and
 * a round dot at each crossing. The colors come from one of three line/dot pairs, picked at random
 * in the constructor. createPole() paints into the bitmap and returns it.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

public class FonRazmitView {
    int[] color ={0xff999999, 0xffff0000, 0xff3399cc};
    int[] colorP ={0xffffffff, 0xffffff33, 0xffffcc00};
    Random r = new Random();;
    int varView, countX;
    float xSize, ySize, shag, otstupY, otstupX;
    private Paint p;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;
    private static final String TAG="myLogs";


    public FonRazmitView(float xs, float ys) {
        p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(15);
        p.setColor(0xffff33ff);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        xSize=xs;
        ySize=ys;
        // Rows are spaced one fifth of the height apart, columns use the same pitch, and the grid
        // is centered. Example: 1000x500 gives shag 100 and countX 10; since 10*100 <= 1000,
        // countX becomes 11 and otstupX = (1100-1000)/2-100 = -50. That puts columns at 50..1050
        // and rows at 50..450.
        shag=ys/5f;
        countX=(int)(xs/shag);
        otstupY = -shag/2;
        if ((countX*shag)>xs){
            otstupX=((countX*shag)-xs)/2-shag;
        }
        else if ((countX*shag)<=xs){
            countX=countX+1;
            otstupX=((countX*shag)-xs)/2-shag;
        }
        bitmap = Bitmap.createBitmap((int)xs, (int)ys, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(0xff000000);

        varView =r.nextInt(3);
    }

    public Bitmap createPole(){
        int col=color[varView];
        int colP=colorP[varView];
        p.setColor(col);
        for(int i=0;i<5;i++){
            float i1=(-otstupY+(i*shag));
            bitmapCanvas.drawLine(otstupX, i1, xSize-otstupX, i1, p);
        }
        for (int i=0;i<countX;i++){
            float i1=(otstupX+shag+(i*shag));
            bitmapCanvas.drawLine( i1,otstupY, i1 , ySize-otstupY, p);
        }
        float[] otst={otstupY+shag, otstupY+2*shag, otstupY+3*shag, otstupY+4*shag, otstupY+5*shag};
        // Dots are 20 px wide with the round cap, so they cover the 15 px line crossings.
        p.setStrokeWidth(20);
        p.setColor(colP);
        for (int i=0;i<countX;i++){
            float i1=otstupX+shag+(i*shag);
            bitmapCanvas.drawPoint(i1,otst[0], p);
            bitmapCanvas.drawPoint(i1,otst[1], p);
            bitmapCanvas.drawPoint(i1,otst[2], p);
            bitmapCanvas.drawPoint(i1,otst[3], p);
            bitmapCanvas.drawPoint(i1,otst[4], p);
        }
        return bitmap;
    }
}
