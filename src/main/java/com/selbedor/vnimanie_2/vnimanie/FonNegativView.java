/*
 * Paints a static pattern: rows of alternating light and dark 60-pixel squares, each row shifted
 * left by 0, 20, 40 or 20 pixels in turn, with 4-pixel gray lines along the row boundaries. The
 * color pair is picked at random once per instance, and createPole draws onto the single bitmap
 * and returns it.
 */
package com.selbedor.vnimanie_2.vnimanie;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.Random;

public class FonNegativView {
    private static final String TAG = "myLogs";
    int color[] = new int[] {Color.BLACK, Color.rgb(204, 0, 204), Color.BLUE, Color.rgb(204, 51, 0)};
    int colorF[] = new int[] {Color.WHITE, Color.rgb(255, 255, 51), Color.rgb(153, 204, 0), Color.rgb(153, 204, 51)};

    private Paint paintScreen;
    private Bitmap bitmap;
    Bitmap bitPole[] = new Bitmap[2];
    private Canvas bitmapCanvas;

    Random r = new Random();
    /**
     * Set during field initialization, before the constructor calls createEl, and indexes both
     * color arrays.
     */
    int var = r.nextInt(4);
    float x, y; //размеры поля
    public FonNegativView(float x, float y){
        paintScreen = new Paint();

        this.x = x;
        this.y = y;

        //инициализируем переменные для рисования в BitmapCanvas
        bitmap = Bitmap.createBitmap((int)x, (int)y, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);

        createEl();
    }

    public void createEl(){
        bitPole[0] = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitPole[0].eraseColor(colorF[var]);

        bitPole[1] = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        bitPole[1].eraseColor(color[var]);
    }

    public Bitmap createPole(){
        Matrix matrix = new Matrix();

        // Extra pairs cover the left shift: x 1080 gives (1080+40)/120 + 1 = 10 pairs, 1200 px,
        // still past the right edge after a 40 px shift.
        int countEL = ((int)x + 40)/120 + 1;
        int countRow = (int)y/60 + 1;

        int uvel = 0, vver = 0;
        for (int i = 0; i < countRow; i++){
            int newI = i*60;
            int nachalo = uvel*-20;
            for(int j = 0; j < countEL; j ++){
                matrix.reset();
                int newJ = j*120 + nachalo;
                matrix.postTranslate(newJ, newI);

                bitmapCanvas.drawBitmap(bitPole[0], matrix, paintScreen);

                matrix.reset();
                matrix.postTranslate(newJ + 60, newI);
                bitmapCanvas.drawBitmap(bitPole[1], matrix, paintScreen);
            }

            // uvel runs 0, 1, 2, 1, 0, 1, 2, 1 across rows, so the shifts repeat every four rows.
            if(vver == 0){
                uvel ++;
                if(uvel == 3){
                    vver = 1;
                    uvel = 1;
                }
            }else {
                uvel--;
                if(uvel == -1){
                    vver = 0;
                    uvel = 1;
                }
            }
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(4);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);

        for (int i = 0; i < countRow; i++){
            int newI = i*60;
            bitmapCanvas.drawLine(0, newI, x, newI, paint);
        }
        return bitmap;
    }
}
