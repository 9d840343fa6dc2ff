/*
 * Draws a line chart of integer values over a striped 20 by 10 grid, and forces the view's height
 * to half its width. onSizeChanged sets the sizes and paints and creates two bitmaps. One holds
 * the grid and the min and max labels; the other is a transparent layer holding the line. onDraw
 * stacks the two bitmaps. obnovit swaps in new data, recomputes the extremes, redraws both bitmaps
 * and invalidates. It relies on the bitmaps that onSizeChanged creates.
 */
package com.selbedor.vnimanie_2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import java.util.ArrayList;

public class GrafikView extends View {

    private Paint paintPole;
    private Paint paintScreen;
    private Paint paintPolosa;
    private Paint pText;

    float x, y;

    /**
     * The rectangle and fill color of each grid cell, indexed by column then row, rebuilt by each
     * createPole call.
     */
    RectF[][] rectF;

    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    private Bitmap bitmap_graf;
    private Canvas bitmapCanvas_graf;

    int textSize, col;

    private static final String TAG = "myLogs";

    int [][] color_null;

    int size = 0;

    /**
     * shag_x and shag_y are the cell sizes. shag_x_gragik is the spacing between points.
     * shag_y_gragik is pixels per data unit. hodExtem is the value range the line spans.
     */
    float shag_x, shag_y, shag_x_gragik, shag_y_gragik, min, max, hodExtem;
    int tolshinaLinePole;

    /**
     * When true, the min and max labels are divided by 1000.
     */
    boolean usl =  false;

    ArrayList<Integer> intervaly = new ArrayList<Integer>();

    /**
     * perebExtrem reads element 0, so it is only called for a non-empty list. The stroke and text
     * paints are created later in onSizeChanged.
     */
    public GrafikView(Context context, ArrayList<Integer> intervaly, boolean usl){
        super(context);

        rectF = new RectF[20][10];
        color_null = new int [20][10];

        this.intervaly = intervaly;
        this.usl = usl;
        size = intervaly.size();
        if (size>0) {
            perebExtrem();
        }

        paintScreen = new Paint();
        paintPole = new Paint();
        paintPole.setAntiAlias(true);
    }

    public void createPole(Canvas canvas){
        canvas.drawColor(Color.BLACK);

        // 20 columns with 1 px gaps and side margins fit the width. For example, width 400 gives
        // (400 - 23) / 20 = 18.85 px per cell. The rows use 10 cells, 1 px gaps, and an extra 2 px
        // gap after row 4.
        shag_x = (x-23)/20;
        shag_y = (y-14)/10;

        if (size>0) {
            // size + 1 slots leave one step of margin at each end. For example, x 400 with 4
            // values gives 396 / 5 = 79.2, so points sit at 79.2, 158.4, 237.6 and 316.8.
            shag_x_gragik = (x - 4) / (size + 1);
            // The usable height, y minus 4 minus two text heights, is spread over hodExtem.
            shag_y_gragik = (y - 4 - 2*textSize) / hodExtem;
        }

        for (int i=0; i<20; i++){
            float pos_x=2+shag_x*i+1*i;
            // Columns alternate between two colors. From row 5 the colors swap, so the lower half
            // is inverted. col records the fill for color_null.
            if (i%2 == 0){
                paintPole.setColor(0xFFCCFFFF);
                col = 0xFFCCFFFF;
            } else {
                paintPole.setColor(0xFF00BFFF);
                col = 0xFF00BFFF;
            }
            for (int j=0; j<10; j++){
                float pos_y=2+shag_y*j+1*j;
                if (j == 5){
                    if (i%2 == 0){
                        paintPole.setColor(0xFF00BFFF);
                        col = 0xFF00BFFF;
                    } else {
                        paintPole.setColor(0xFFCCFFFF);
                        col = 0xFFCCFFFF;
                    }
                }
                // Rows 5 to 9 are moved down 2 px, separating the two halves.
                if (j>4){
                    pos_y+=2;
                }
                rectF[i][j] = new RectF(pos_x, pos_y, pos_x+shag_x, pos_y+shag_y);
                color_null[i][j]=col;
                canvas.drawRect(rectF[i][j], paintPole);
            }
        }
        if (size>0) {
            // The max label sits at the top and the min label at the bottom. With usl true, 2500
            // is shown as 2.5.
            float min_pr = min;
            float max_pr = max;
            if (usl) {
                min_pr = min_pr / 1000;
                max_pr = max_pr / 1000;
            }
            canvas.drawText(Float.toString(max_pr), shag_x, textSize, pText);
            canvas.drawText(Float.toString(min_pr), shag_x, y - textSize * 0.1f, pText);
        }
    }

    public void drawPole(){
        bitmap_graf.eraseColor(Color.TRANSPARENT);
        if (size>0) {
            Path path = new Path();
            path.reset();
            // Each point's height is y - textSize - (value - min) * shag_y_gragik. min lands at y
            // - textSize and max at textSize + 4. When all values are equal, every point lands on
            // the min line.
            path.moveTo(shag_x_gragik, y-textSize - (intervaly.get(0) - min) * shag_y_gragik);
            for (int i = 1; i < size; i++) {
                path.lineTo(shag_x_gragik + i * shag_x_gragik, y-textSize - (intervaly.get(i) - min) * shag_y_gragik);
            }
            bitmapCanvas_graf.drawPath(path, paintPolosa);
        }
    }

    public void obnovit(ArrayList<Integer> intervaly, boolean usl){
        this.intervaly = intervaly;
        this.usl = usl;
        size = intervaly.size();
        if (size>0) {
            perebExtrem();
        }
        // Both layers are wiped before redrawing, so nothing is left from the previous data.
        bitmap.eraseColor(Color.BLACK);
        bitmap_graf.eraseColor(Color.TRANSPARENT);
        createPole(bitmapCanvas);
        drawPole();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, 0,0, paintScreen);
        canvas.drawBitmap(bitmap_graf, 0,0, paintScreen);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Height is half the width and the text size is a sixth of the height. For example, width
        // 600 gives y 300, textSize 50 and a line width of 10. Setting the layout height here
        // takes effect on a later layout pass.
        x = getWidth();
        y = x/2;
        getLayoutParams().height = (int)y;
        textSize = (int)(y/6);

        tolshinaLinePole = (int)x/60;

        paintPolosa = new Paint();
        paintPolosa.setAntiAlias(true);
        paintPolosa.setStrokeWidth(tolshinaLinePole);
        paintPolosa.setColor(0xFF3F51B5);
        paintPolosa.setStyle(Paint.Style.STROKE);
        paintPolosa.setStrokeCap(Paint.Cap.ROUND);

        pText = new Paint();
        pText.setAntiAlias(true);
        pText.setColor(0xFF3F51B5);
        pText.setTextSize((int)(textSize*0.9));
        pText.setTypeface(
                Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
        pText.setShadowLayer(tolshinaLinePole/2, 2.0f, 2.0f,
                0xFFABB7B7);

        // Both bitmaps are created again at the new size on every size change.
        bitmap = Bitmap.createBitmap((int)x,(int)y, Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        bitmap.eraseColor(Color.BLACK);

        bitmap_graf = Bitmap.createBitmap((int)x,(int)y, Bitmap.Config.ARGB_8888);
        bitmapCanvas_graf = new Canvas(bitmap_graf);
        bitmap_graf.eraseColor(Color.TRANSPARENT);

        createPole(bitmapCanvas);
        drawPole();
    }

    /**
     * Needs at least one value. When all values are equal, the range is taken as the value itself
     * rather than zero, or as 1 when that value is zero.
     */
    public void perebExtrem(){
        // Starts from the first element, so an empty list would throw; callers check the size
        // first.
        min=intervaly.get(0);
        max=intervaly.get(0);

        for (Integer el : intervaly){
            long temp = el.intValue();
            if (temp<min){
                min=temp;
            }
            if (temp>max){
                max=temp;
            }
        }

        if (min==max){
            hodExtem = (max != 0) ? max : 1;
        } else {
            // For example, values 3, 9 and 5 give min 3, max 9 and a range of 6.
            hodExtem = max - min;
        }
    }
}
