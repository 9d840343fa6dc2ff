/*
 * Builds a static background from a small 50-pixel element repeated with rotations. The
 * constructor picks index at random, which selects a color pair and an image pair, and createEl
 * prepares the element: for var 0 a drawn two-tone ring with a colored disc in bitEl[0], for var 1
 * two scaled images in bitEl[0] and bitEl[1]. getBitmap then runs a layout for var and returns the
 * shared bitmap; layouts that use bitEl[1] are reached only for var 1.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.selbedor.vnimanie_2.R;

import java.util.Random;

public class FonObmanView {
    private static final String TAG = "myLogs";

    /**
     * Paired images: entry index of id1 goes into bitEl[0] and the same entry of id2 into
     * bitEl[1].
     */
    int[] id1 = {R.drawable.obman1, R.drawable.obman3, R.drawable.obman5, R.drawable.obman7};
    int[] id2 = {R.drawable.obman2, R.drawable.obman4, R.drawable.obman6, R.drawable.obman8};

    /**
     * color fills the ring's disc and colorF the background, both chosen by index.
     */
    int[] color = {Color.rgb(0, 153, 51), Color.rgb(204, 0, 204), Color.BLUE, Color.rgb(204, 51, 0)};
    int[] colorF = {Color.rgb(255, 51, 51), Color.rgb(255, 255, 51), Color.rgb(153, 204, 0), Color.rgb(153, 204, 51)};

    private Paint paintScreen;
    private Bitmap bitmap;
    Bitmap bitEl[] = new Bitmap[2];
    private Canvas bitmapCanvas;
    int var;

    Random r = new Random();
    float x, y; //размеры поля
    int index;
    Context context;
    public FonObmanView(Context context, int var, float x, float y){
        this.var = var;
        this.context = context;
        paintScreen = new Paint();
        this.x = x;
        this.y = y;
        index = r.nextInt(4);
        //инициализируем переменные для рисования в BitmapCanvas
        bitmap = Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        createEl();
    }

    public void createEl() {
        switch (var) {
            case 0: {
                bitEl[0] = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas BTCAS = new Canvas(bitEl[0]);
                bitEl[0].eraseColor(Color.TRANSPARENT);

                Paint paint = new Paint();
                paint.setAntiAlias(true);
                paint.setStrokeWidth(6);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeCap(Paint.Cap.ROUND);

                // Android measures angles clockwise from the right, so the sweep of 180 from 180
                // draws the upper half of the ring in black and the negative sweep the lower half
                // in white; the disc of radius 14 then covers the inner part of the stroke, which
                // spans radii 12 to 18.
                RectF oval = new RectF(10, 10, 40, 40);
                BTCAS.drawArc(oval, 180, 180, false, paint);

                paint.setColor(Color.WHITE);
                BTCAS.drawArc(oval, 180, -180, false, paint);

                paint.setColor(color[index]);
                paint.setStyle(Paint.Style.FILL);
                BTCAS.drawCircle(25, 25, 14, paint);
                break;
            }
            case 1: {
                bitEl[0] = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas BTCAS = new Canvas(bitEl[0]);
                Bitmap bitmap =
                        BitmapFactory.decodeResource(context.getResources(), id1[index]);
                // src is taken from the first image and reused for the second, so the pair is
                // expected to share dimensions.
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect dst = new Rect(0, 0, 50, 50);
                BTCAS.drawBitmap(bitmap, src, dst, paintScreen);

                bitEl[1] = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
                Canvas BTCAS2 = new Canvas(bitEl[1]);
                Bitmap bitmap2 =
                        BitmapFactory.decodeResource(context.getResources(), id2[index]);
                BTCAS2.drawBitmap(bitmap2, src, dst, paintScreen);
                break;
            }
        }
    }

    /**
     * Fills the background and covers the field with a 50-pixel grid of bitEl[0], each turned
     * about its own center by 30 degrees per step right or down: row 2, column 3 gets (2+3)*30 =
     * 150 degrees. One extra row and column overhang the edges.
     */
    public void createPole(){
        bitmap.eraseColor(colorF[index]);

        Matrix matrix = new Matrix();
        int countEL = (int)x/50 + 1, countRow = (int)y/50 + 1;
        for (int i = 0; i < countRow; i++){
            int nachalo = i*30;
            int newI = i*50;
            for(int j = 0; j < countEL; j ++){
                matrix.reset();
                int newJ = j*50;
                int uvelNachalo = nachalo + j*30;
                matrix.postRotate(uvelNachalo, 25, 25);
                matrix.postTranslate(newJ, newI);
                bitmapCanvas.drawBitmap(bitEl[0], matrix, paintScreen);
            }
        }
    }

    /**
     * Draws 12 copies of the element in a 200-pixel tile, each moved 60 down and then turned about
     * the tile center in 30-degree steps, and lays whole tiles centered on the field. With x 1080
     * that is 5 columns and a margin of (1080-1000)/2 = 40; a side under 200 gets no tiles, only
     * the fill.
     */
    public void createPole4(){
        bitmap.eraseColor(colorF[index]);
        Matrix matrix = new Matrix();

        int countCol  = (int)x/200;
        int countRow  = (int)y/200;

        Bitmap bitmap1 = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas1 = new Canvas(bitmap1);
        bitmap1.eraseColor(Color.TRANSPARENT);
        for(int i = 0; i < 12; i++){
            matrix.reset();
            matrix.postTranslate(0, 60);
            matrix.postRotate(i*30, 100, 100);
            canvas1.drawBitmap(bitEl[0], matrix, paintScreen);
        }

        int nachaloX = (((int)(x-(countCol*200)))/2), nachaloY = (((int)(y-(countRow*200)))/2);
        for(int i = 0; i < countRow; i++){
            int newI = i*200 + nachaloY;

            for(int k = 0; k < countCol; k++){
                bitmapCanvas.drawBitmap(bitmap1, k*200+nachaloX, newI, paintScreen);
            }
        }
    }

    /**
     * Draws a checkerboard of both elements, each turned by the matr entry for its row and column
     * taken modulo 16. No background fill is made, so it draws over whatever the bitmap holds.
     */
    public void createPole5(){
        Matrix matrix = new Matrix();
        int countEL = (int)x/50 + 1, countRow = (int)y/50 + 1;
        int p = 0, u = 0;

        for (int i = 0; i < countRow; i ++){
            int verKor = i;
            // p rises with i, so this keeps the row index within the 16 rows of matr.
            if(p > 15){
                verKor = p - (p/16)*16;
            }
            if(i%2 == 0){
                u = 1;
            }

            int newI = i*50;
            for(int z = 0; z < countEL; z++){
                int gorKor = z;
                if(z > 15){
                    gorKor = z - (z/16)*16;
                }
                matrix.reset();
                matrix.postRotate(matr[verKor][gorKor], 25, 25);
                matrix.postTranslate(z*50, newI);

                // u is 1 only on even rows, so bitEl[0] goes where row and column parity match:
                // cells (0,0) and (1,1) get bitEl[0], cell (0,1) gets bitEl[1].
                if((i%2 != 0 & z%2 != 0) | (u == 1 & z%2 == 0)){
                    bitmapCanvas.drawBitmap(bitEl[0], matrix, paintScreen);
                }else{
                    bitmapCanvas.drawBitmap(bitEl[1], matrix, paintScreen);
                }
            }

            p++;
            u = 0;
        }
    }
    /**
     * Rotation angles in degrees for createPole5, 16 rows by 16 columns.
     */
    int[][] matr = new int[][]{
            {0,     180,    0,      180,    90,     -90, 90, -90,   180,    0,      180,    0,      -90,    90, -90, 90},
            {180,  0,      180,     0,      -90,    90,  -90,    90,    0,      180,    0,      180,    90,     -90, 90,  -90},
            {0, 180,     0,      180,    90,     -90, 90, -90,     180, 0,   180,    0,    -90, 90,      -90, 90},
            {180,  0,      180,     0,      -90,    90, -90,    90,     0,   180,    0,    180,    90,     -90,90, -90},

            {-90, 90, -90, 90, 180, 0, 180, 0, 90, -90, 90, -90, 0, 180, 0, 180},
            {90, -90, 90, -90, 0, 180, 0, 180, -90, 90, -90, 90, 180, 0, 180, 0},
            {-90, 90, -90, 90, 180, 0, 180, 0, 90, -90, 90, -90, 0, 180, 0, 180},
            {90, -90, 90, -90, 0, 180, 0, 180, -90, 90, -90, 90, 180, 0, 180, 0},

            {180,   0,      180,     0,      -90,    90, -90, 90,    0,      180,    0,      180,    90,     -90, 90, -90},
            {0, 180,     0,      180,    90,     -90, 90, -90,    180,    0,      180,    0,      -90,    90, -90, 90},
            {180,   0,      180,     0,      -90,    90, -90, 90,    0,      180,    0,      180,    90,     -90, 90, -90},
            {0, 180,     0,      180,    90,     -90, 90, -90,    180,    0,      180,    0,      -90,    90, -90, 90},

            {90, -90, 90, -90, 0, 180, 0, 180, -90, 90, -90, 90, 180, 0, 180, 0},
            {-90, 90, -90, 90, 180, 0, 180, 0, 90, -90, 90, -90, 0, 180, 0, 180},
            {90, -90, 90, -90, 0, 180, 0, 180, -90, 90, -90, 90, 180, 0, 180, 0},
            {-90, 90, -90, 90, 180, 0, 180, 0, 90, -90, 90, -90, 0, 180, 0, 180}};

    /**
     * Draws rows of element pairs 100 pixels wide, swapping the order on odd rows for a
     * checkerboard, and turns every element by korrGrad, which flips between 0 and 180 every three
     * rows: rows 0 to 2 at 0, rows 3 to 5 at 180. It makes no background fill.
     */
    public void createPole6(){
        Matrix matrix = new Matrix();
        int countEL = (int)x/100 + 1, countRow = (int)y/50 + 1;

        int  korrGrad = 0;
        int uvel = 0;
        for (int i = 0; i < countRow; i++){
            int newI = i*50;

            for(int j = 0; j < countEL; j ++){
                if(i%2 == 0){
                    matrix.reset();
                    matrix.postRotate(korrGrad, 25, 25);
                    matrix.postTranslate(j*100, newI);
                    bitmapCanvas.drawBitmap(bitEl[0], matrix, paintScreen);

                    matrix.reset();
                    matrix.postRotate(korrGrad, 25, 25);
                    matrix.postTranslate(j*100 + 50, newI);
                    bitmapCanvas.drawBitmap(bitEl[1], matrix, paintScreen);
                }else{
                    matrix.reset();
                    matrix.postRotate(korrGrad, 25, 25);
                    matrix.postTranslate(j*100, newI);
                    bitmapCanvas.drawBitmap(bitEl[1], matrix, paintScreen);

                    matrix.reset();
                    matrix.postRotate(korrGrad, 25, 25);
                    matrix.postTranslate(j*100 + 50, newI);
                    bitmapCanvas.drawBitmap(bitEl[0], matrix, paintScreen);
                }
            }
            uvel ++;
            if(uvel >= 3){
                if(korrGrad == 0){
                    korrGrad = 180;
                }else{
                    korrGrad = 0;
                }
                uvel = 0;
            }
        }
    }



    /**
     * For var 0 each call picks createPole or createPole4 at random; for var 1 the parity of index
     * fixes createPole6 or createPole5, the layouts needing bitEl[1]. Any other var returns the
     * bitmap undrawn, and repeated calls draw onto the same bitmap.
     */
    public Bitmap getBitmap(){
        switch (var){
            case 0:
                if(r.nextInt(2) == 0) {
                    createPole();
                }
                else {
                    createPole4();
                }
                break;
            case 1:
                if(index%2 == 0) {
                    createPole6();
                } else {
                    createPole5();
                }
                break;
        }
        return bitmap;

    }
}
