/*
 * Draws a random figure of arrow bitmaps on a grid whose cell is a tenth of the view width, and
 * can swap it for a new figure while the old one slides off to the left. onSizeChanged builds the
 * four arrow bitmaps and the offset tables for the chosen variant, then zamena picks a figure
 * shape (izmen_shem), a direction for each arrow (izmen_napr) and a random anchor cell. onDraw
 * paints the arrows from that shared state. obnovit snapshots the current figure into a bitmap,
 * picks a new figure, and starts a worker thread that posts elapsed-time messages every 25 ms to a
 * Handler, whose nextAnimSlide moves the snapshot and redraws. The figure state is only usable
 * after onSizeChanged has run, and izmen_shem and izmen_napr must get the same figure kind so the
 * offset and direction arrays have equal length.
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
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.selbedor.vnimanie_2.R;

import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * Custom View holding one figure at a time; nothing is drawable until a size is known, because
 * every offset is a multiple of the cell size computed in onSizeChanged.
 */
public class StrelkiCentrView extends View {
    private static final String TAG = "myLogs";
    Paint paint;
    /**
     * The four arrow images, indexed by direction: 0 is the up arrow and each next one is the
     * previous turned a quarter turn. Every value in napr indexes this array, so directions must
     * stay in 0..3.
     */
    Bitmap[] bitmap = new Bitmap[4];
    /**
     * shag is the cell side in pixels, the view width divided by 10 with integer division; shag2
     * is two cells. All entries of the offset tables are small multiples of these.
     */
    int shag, shag2;
    Context context;
    Random r;
    /**
     * x and y hold the view width and height in pixels; otstupX and otstupY are the margins that
     * centre the grid of whole cells; tekushX and tekushY are the pixel position of the anchor
     * cell to which every offset in posledovatX and posledovatY is added.
     */
    float x, y, otstupX, otstupY, tekushX, tekushY;
    /**
     * posledovatX and posledovatY point at the offset row of the current figure; the
     * one-dimensional matr tables hold the single figure of kinds 1 and 4.
     */
    float[] posledovatX, posledovatY, matrX2, matrY2, matrX5, matrY5;
    /**
     * Offset tables with several figures per kind: matrX1 has 10 rows of 5, matrX3 9 rows of 9,
     * matrX4 4 rows of 9, matrX6 9 rows of 25, each paired with its Y table at the same index.
     */
    float[][] matrX1, matrY1, matrX3, matrY3, matrX4, matrY4, matrX6, matrY6;
    /**
     * countX and countY are the numbers of whole cells across and down; poprX and poprY are how
     * many cells the current figure reaches from its anchor along each axis, which zamena uses to
     * keep it inside the grid; vernoe_napr is the direction 0..3 stored by the chosen izmen_napr
     * case.
     */
    int countX, countY, poprX, poprY, vernoe_napr = 0;
    /**
     * napr holds one bitmap index per arrow, parallel to posledovatX; poprX3, poprY3, poprX4,
     * poprY4, poprX6 and poprY6 hold the reach of each row of the matching table.
     */
    int[] napr, poprX3, poprY3, poprX4, poprY4, poprX6, poprY6;
    /**
     * Variant from the constructor: 0..5 fix one figure kind, 6 and 7 let zamena mix kinds on
     * every call.
     */
    int var = 0;
    /**
     * Full-view snapshot of the previous figure, overlaid while it slides away.
     */
    Bitmap bitmapZahvPole;
    /**
     * Horizontal pixel shift of the snapshot, moving from 0 towards minus the view width.
     */
    int posXslidePravka = 0;
    /**
     * When true onDraw overlays the snapshot; obnovit sets it and nextAnimSlide clears it after
     * 300 ms.
     */
    boolean isAnimSlide = false;
    /**
     * Receives slide progress messages on the thread that created the view.
     */
    Handler handler;
    /**
     * Message code for one slide step.
     */
    final int STATUS_NEXT = 0;

    /**
     * Allocates the tables with their row counts only; the cell values depend on shag, so the
     * create methods fill them in onSizeChanged. variant selects which kinds are built and drawn.
     */
    public StrelkiCentrView (Context con, int variant)
    {
        super(con);
        // Only the outer sizes matter here, because each createMatr method replaces every row with
        // a fresh array.
        matrX1 = new float[10][5];
        matrY1 = new float[10][5];
        matrX2 = new float[5];
        matrY2 = new float[5];
        matrX3 = new float[9][9];
        matrY3 = new float[9][9];
        // Entry i is the largest absolute offset of row i, in cells: row 1 of matrX3 reaches plus
        // or minus shag2 in x, so poprX3[1] is 2, and only plus or minus shag in y, so poprY3[1]
        // is 1. Changing a table row needs the matching entry changed so the figure still fits.
        poprX3 = new int[] {1, 2, 2, 1, 1, 2, 2, 1, 1};
        poprY3 = new int[] {1, 1, 1, 2, 2, 1, 1, 2, 2};
        matrX4 = new float[4][9];
        matrY4 = new float[4][9];
        poprX4 = new int[] {2, 2, 1, 1};
        poprY4 = new int[] {1, 1, 2, 2};
        matrX5 = new float[13];
        matrY5 = new float[13];
        matrX6 = new float[9][25];
        matrY6 = new float[9][25];
        poprX6 = new int[] {2, 4, 4, 2, 2, 4, 4, 2, 2};
        poprY6 = new int[] {2, 2, 2, 4, 4, 2, 2, 4, 4};
        // Kept for loading the arrow drawable in onSizeChanged.
        context = con;
        var = variant;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        r = new Random();

        // обработчик сообщений
        handler = new Handler() {
            // The no-argument Handler is bound to the looper of the thread that built the view, so
            // this runs there and not on the worker thread of secundomer; arg1 carries the elapsed
            // milliseconds.
            public void handleMessage(android.os.Message msg) {
                int interval = msg.arg1;
                switch (msg.what) {
                    case STATUS_NEXT:
                        nextAnimSlide(interval);
                        break;
                }
            }
        };
    }

    /**
     * Ten five-arrow figures; index 2 of every row is offset (0,0), the anchor cell. Several rows
     * share the same array objects (matrY1[1], matrX1[2] and others are matrX1[0]), so these
     * arrays must never be written in place. Every row reaches two cells on each axis, matching
     * poprX = poprY = 2 in izmen_shem.
     */
    public void createMatr1() {
            // Row 0 is a horizontal line from two cells left to two cells right; row 1 uses the
            // same values as y, giving a vertical line.
            matrX1[0] = new float[] {-shag2, -shag, 0, shag, shag2};
            matrY1[0] = new float[] {0, 0, 0, 0, 0};
            matrX1[1] = new float[] {0, 0, 0, 0, 0};
            matrY1[1] = matrX1[0];
            matrX1[2] = matrX1[0];
            // Row 2 lifts both ends two rows above the centre, a V; row 3 swaps the axes so the
            // ends sit to the left of the centre; row 4 drops the ends below it.
            matrY1[2] = new float[] {-shag2, -shag, 0, -shag, -shag2};
            matrX1[3] = matrY1[2];
            matrY1[3] = matrX1[0];
            matrX1[4] = matrX1[0];
            matrY1[4] = new float[] {shag2, shag, 0, shag, shag2};
            // Row 5: x runs from +2 to -2 while y runs from -2 to +2, a diagonal from top right to
            // bottom left.
            matrX1[5] = new float[] {shag2, shag, 0, -shag, -shag2};
            matrY1[5] = matrX1[0];
            matrX1[6] = matrX1[0];
            // Rows 6 to 9 keep one half on the horizontal line and send the other half diagonally,
            // e.g. row 6 gives cells (-2,-2), (-1,-1), (0,0), (1,0), (2,0).
            matrY1[6] = new float[] {-shag2, -shag, 0, 0, 0};
            matrX1[7] = matrX1[0];
            matrY1[7] = new float[] {0, 0, 0, -shag, -shag2};
            matrX1[8] = matrX1[0];
            matrY1[8] = new float[] {shag2, shag, 0, 0, 0};
            matrX1[9] = matrX1[0];
            matrY1[9] = new float[] {0, 0, 0, shag, shag2};
    }

    /**
     * Five arrows in the order above, left, centre, right, below the anchor; one cell of reach,
     * hence poprX = poprY = 1.
     */
    public void createMatr2() {
        matrX2 = new float[] {0, -shag, 0, shag, 0};
        matrY2 = new float[] {-shag, 0, 0, 0, shag};
    }

    /**
     * Nine three-by-three figures with the anchor at index 4 in every row. Row 0 is a plain block;
     * the others shift the outer rows or columns by one cell.
     */
    public void createMatr3() {
        matrX3[0] = new float[] {-shag, 0, shag, -shag, 0, shag, -shag, 0, shag};
        matrY3[0] = new float[] {-shag, -shag, -shag, 0, 0, 0, shag, shag, shag};
        // Row 1 moves the top row one cell right and the bottom row one cell left; row 2 does the
        // opposite, so both reach two cells in x.
        matrX3[1] = new float[] {0, shag, shag2, -shag, 0, shag, -shag2, -shag, 0};
        matrY3[1] = new float[] {-shag, -shag, -shag, 0, 0, 0, shag, shag, shag};
        matrX3[2] = new float[] {-shag2, -shag, 0, -shag, 0, shag, 0, shag, shag2};
        matrY3[2] = new float[] {-shag, -shag, -shag, 0, 0, 0, shag, shag, shag};
        matrX3[3] = new float[] {-shag, 0, shag, -shag, 0, shag, -shag, 0, shag};
        // Rows 3 and 4 shift the left and right columns vertically instead, so they reach two
        // cells in y and one in x, matching entries 1 and 2 of poprX3 and poprY3.
        matrY3[3] = new float[] {0, -shag, -shag2, shag, 0, -shag, shag2, shag, 0};
        matrX3[4] = new float[] {-shag, 0, shag, -shag, 0, shag, -shag, 0, shag};
        matrY3[4] = new float[] {shag2, shag, 0, shag, 0, -shag, 0, -shag, -shag2};
        // Rows 5 and 6 shift both outer rows the same way, bending the block so its middle row
        // sticks out; rows 7 and 8 bend it vertically.
        matrX3[5] = new float[] {-shag2, -shag, 0, -shag, 0, shag, -shag2, -shag, 0};
        matrY3[5] = new float[] {-shag, -shag, -shag, 0, 0, 0, shag, shag, shag};
        matrX3[6] = new float[] {0, shag, shag2, -shag, 0, shag, 0, shag, shag2};
        matrY3[6] = new float[] {-shag, -shag, -shag, 0, 0, 0, shag, shag, shag};
        matrX3[7] = new float[] {-shag, 0, shag, -shag, 0, shag, -shag, 0, shag};
        matrY3[7] = new float[] {0, -shag, 0, shag, 0, shag, shag2, shag, shag2};
        matrX3[8] = new float[] {-shag, 0, shag, -shag, 0, shag, -shag, 0, shag};
        matrY3[8] = new float[] {-shag2, -shag, -shag2, -shag, 0, -shag, 0, shag, 0};
    }
    /**
     * Nine-arrow triangles of 1, 3 and 5 cells: row 0 has the apex above the anchor and the base
     * row below; row 1 flips y; rows 2 and 3 swap the axes so the apex is to the right or left.
     * The base reaches two cells and the apex one, hence poprX4 {2,2,1,1} and poprY4 {1,1,2,2}.
     */
    public void createMatr4() {
        matrX4[0] = new float[] {0, -shag, 0, shag, -shag2, -shag, 0, shag, shag2};
        matrY4[0] = new float[] {-shag, 0, 0, 0, shag, shag, shag, shag, shag};
        matrX4[1] = new float[] {0, -shag, 0, shag, -shag2, -shag, 0, shag, shag2};
        matrY4[1] = new float[] {shag, 0, 0, 0, -shag, -shag, -shag, -shag, -shag};
        matrX4[2] = new float[] {shag, 0, 0, 0, -shag, -shag, -shag, -shag, -shag};
        matrY4[2] = new float[] {0, -shag, 0, shag, -shag2, -shag, 0, shag, shag2};
        matrX4[3] = new float[] {-shag, 0, 0, 0, shag, shag, shag, shag, shag};
        matrY4[3] = new float[] {0, -shag, 0, shag, -shag2, -shag, 0, shag, shag2};
    }
    /**
     * A 13-arrow diamond with rows of 1, 3, 5, 3 and 1 cells; index 6 is the anchor and reach is
     * two cells on both axes.
     */
    public void createMatr5() {
        matrX5 = new float[] {0, -shag, 0, shag, -shag2, -shag, 0, shag, shag2, -shag, 0, shag, 0};
        matrY5 = new float[] {-shag2, -shag, -shag, -shag, 0, 0, 0, 0, 0, shag, shag, shag, shag2};
    }
    /**
     * Twenty-five arrows as five rows of five, listed row by row with the anchor at index 12. Row
     * 0 is a square; rows 1 and 2 shift each row by one cell per row horizontally, rows 3 and 4 do
     * it vertically; rows 5 to 8 bend the block in the middle.
     */
    public void createMatr6() {
        matrX6[0] = new float[] {-shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2};
        matrY6[0] = new float[] {-shag2, -shag2, -shag2, -shag2, -shag2, -shag, -shag, -shag, -shag, -shag, 0, 0, 0, 0, 0, shag, shag, shag, shag, shag, shag2, shag2, shag2, shag2, shag2};
        // Row 1: the top row starts at -4 cells and each lower row sits one cell further right,
        // ending at +4, so poprX6[1] is 4 while y stays within two cells.
        matrX6[1] = new float[] {-shag*4, -shag*3, -shag2, -shag, 0, -shag*3, -shag2, -shag, 0, shag, -shag2, -shag, 0, shag, shag2, -shag, 0, shag, shag2, shag*3, 0, shag, shag2, shag*3, shag*4};
        matrY6[1] = new float[] {-shag2, -shag2, -shag2, -shag2, -shag2, -shag, -shag, -shag, -shag, -shag, 0, 0, 0, 0, 0, shag, shag, shag, shag, shag, shag2, shag2, shag2, shag2, shag2};
        matrX6[2] = new float[] {0, shag, shag2, shag*3, shag*4, -shag, 0, shag, shag2, shag*3, -shag2, -shag, 0, shag, shag2, -shag*3, -shag2, -shag, 0, shag, -shag*4, -shag*3, -shag2, -shag, 0};
        matrY6[2] = new float[] {-shag2, -shag2, -shag2, -shag2, -shag2, -shag, -shag, -shag, -shag, -shag, 0, 0, 0, 0, 0, shag, shag, shag, shag, shag, shag2, shag2, shag2, shag2, shag2};
        matrX6[3] = new float[] {-shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2};
        matrY6[3] = new float[] {0, -shag, -shag2, -shag*3, -shag*4, shag, 0, -shag, -shag2, -shag*3, shag2, shag, 0, -shag, -shag2, shag*3, shag2, shag, 0, -shag, shag*4, shag*3, shag2, shag, 0};
        matrX6[4] = new float[] {-shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2};
        matrY6[4] = new float[] {-shag*4, -shag*3, -shag2, -shag, 0, -shag*3, -shag2, -shag, 0, shag, -shag2, -shag, 0, shag, shag2, -shag, 0, shag, shag2, shag*3, 0, shag, shag2, shag*3, shag*4};
        // Row 5 keeps the top and bottom rows at -4..0 and the middle at -2..2, so the middle row
        // sticks out to the right; row 6 mirrors this to the left.
        matrX6[5] = new float[] {-shag*4, -shag*3, -shag2, -shag, 0, -shag*3, -shag2, -shag, 0, shag, -shag2, -shag, 0, shag, shag2, -shag*3, -shag2, -shag, 0, shag, -shag*4, -shag*3, -shag2, -shag, 0};
        matrY6[5] = new float[] {-shag2, -shag2, -shag2, -shag2, -shag2, -shag, -shag, -shag, -shag, -shag, 0, 0, 0, 0, 0, shag, shag, shag, shag, shag, shag2, shag2, shag2, shag2, shag2};
        matrX6[6] = new float[] {0, shag, shag2, shag*3, shag*4, -shag, 0, shag, shag2, shag*3, -shag2, -shag, 0, shag, shag2, -shag, 0, shag, shag2, shag*3, 0, shag, shag2, shag*3, shag*4};
        matrY6[6] = new float[] {-shag2, -shag2, -shag2, -shag2, -shag2, -shag, -shag, -shag, -shag, -shag, 0, 0, 0, 0, 0, shag, shag, shag, shag, shag, shag2, shag2, shag2, shag2, shag2};
        matrX6[7] = new float[] {-shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2};
        // Rows 7 and 8 apply the same bend vertically, reaching four cells down or up.
        matrY6[7] = new float[] {0, -shag, -shag2, -shag, 0, shag, 0, -shag, 0, shag, shag2, shag, 0, shag, shag2, shag*3, shag2, shag, shag2, shag*3, shag*4, shag*3, shag2, shag*3, shag*4};
        matrX6[8] = new float[] {-shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2, -shag2, -shag, 0, shag, shag2};
        matrY6[8] = new float[] {-shag*4, -shag*3, -shag2, -shag*3, -shag*4, -shag*3, -shag2, -shag, -shag2, -shag*3, -shag2, -shag, 0, -shag, -shag2, -shag, 0, shag, 0, -shag, 0, shag, shag2, shag, 0};
    }
    /**
     * bar1 and bar2 are drawn independently from 0..3, so one time in four they are equal, every
     * arrow then gets the same direction and vernoe_napr equals it. vid must be the kind just
     * passed to izmen_shem, because the napr lengths 5, 5, 9, 9, 13 and 25 match those tables; a
     * vid outside 0..5 leaves napr and vernoe_napr as they were.
     */
    public void izmen_napr (int vid)
    {
        int bar1 = r.nextInt(4);
        int bar2 = r.nextInt(4);
        switch (vid)
        {
            case 0: izmen_napr1(bar1, bar2); break;
            case 1: izmen_napr2(bar1, bar2); break;
            case 2: izmen_napr3(bar1, bar2); break;
            case 3: izmen_napr4(bar1, bar2); break;
            case 4: izmen_napr5(bar1, bar2); break;
            case 5: izmen_napr6(bar1, bar2); break;
        }
    }
    /**
     * Five-entry patterns for kind 0; the bound 11 equals the number of cases, so each is picked
     * with chance 1/11. Example: a = 0, b = 1 and case 1 give napr {0,0,1,0,0}; index 2 is the
     * anchor in every matrX1 row, so only the centre arrow uses bitmap[1] and vernoe_napr becomes
     * 1.
     */
    public void izmen_napr1(int napravlenie_a, int napravlenie_b)
    {
        switch (r.nextInt(11))
        {
            case 0: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 1: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 2: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 3: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 4: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 5: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 6: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 7: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 8: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 9: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 10: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_a; break;
        }
    }
    /**
     * Twelve equally likely five-entry patterns for kind 1, indexed in the order above, left,
     * centre, right, below; e.g. case 3 {a,b,a,a,b} turns the left and lower arrows to b and
     * stores a.
     */
    public void izmen_napr2(int napravlenie_a, int napravlenie_b)
    {
        switch (r.nextInt(12))
        {
            case 0: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 1: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 2: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_a; break;
            case 3: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_a; break;
            case 4: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 5: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 6: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 7: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 8: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 9: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_a; break;
            case 10: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 11: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_a; break;
        }
    }
    /**
     * Nineteen equally likely nine-entry patterns for kind 2, in row order with the anchor at
     * index 4; case 1 changes only the centre arrow.
     */
    public void izmen_napr3(int napravlenie_a, int napravlenie_b)
    {
        switch (r.nextInt(19))
        {
            case 0: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 1: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 2: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 3: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 4: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 5: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 6: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 7: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 8: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 9: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 10: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 11: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 12: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 13: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 14: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 15: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 16: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 17: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 18: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
        }
    }
    /**
     * Six nine-entry patterns for kind 3: index 0 is the apex, 1..3 the middle row and 4..8 the
     * base; e.g. case 2 turns the apex and the middle row to b.
     */
    public void izmen_napr4(int napravlenie_a, int napravlenie_b)
    {
        switch (r.nextInt(6))
        {
            case 0: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 1: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 2: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 3: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 4: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 5: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
        }
    }
    /**
     * Twenty-five thirteen-entry patterns for kind 4 in diamond row order; index 6 is the anchor,
     * and case 1 changes only it.
     */
    public void izmen_napr5(int napravlenie_a, int napravlenie_b)
    {
        switch (r.nextInt(25))
        {
            case 0: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 1: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 2: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 3: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 4: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 5: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 6: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 7: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 8: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 9: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 10: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 11: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 12: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 13: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 14: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 15: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 16: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_a; break;
            case 17: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 18: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 19: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 20: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 21: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 22: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 23: napr = new int[] {napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 24: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_a; break;
        }
    }
    /**
     * Twenty twenty-five-entry patterns for kind 5 in the same row order as the offsets; e.g. case
     * 13 turns the first two rows (indices 0..9) to b and the rest to a.
     */
    public void izmen_napr6(int napravlenie_a, int napravlenie_b)
    {
        switch (r.nextInt(20))
        {
            case 0: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 1: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 2: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 3: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 4: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 5: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 6: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_a; break;
            case 7: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 8: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 9: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 10: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 11: napr = new int[] {napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 12: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
            case 13: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 14: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_a; break;
            case 15: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_a; break;
            case 16: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_a; break;
            case 17: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 18: napr = new int[] {napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a}; vernoe_napr = napravlenie_b; break;
            case 19: napr = new int[] {napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b, napravlenie_b, napravlenie_a, napravlenie_a, napravlenie_a, napravlenie_b, napravlenie_b}; vernoe_napr = napravlenie_b; break;
        }
    }
    /**
     * Points posledovatX and posledovatY at an offset row of the chosen kind, without copying it,
     * and sets the reach for zamena. A vid outside 0..5 keeps the previous figure and reach.
     */
    public void izmen_shem(int vid)
    {
        int i = 0;
        Log.d(TAG, "var = "+vid);
        switch (vid)
        {
            // Kind 0 picks one of the ten rows at random; all share a reach of two cells.
            case 0: i = r.nextInt(10);
                posledovatX = matrX1[i];
                posledovatY = matrY1[i];
                poprX = 2;
                poprY = 2;
                break;
            case 1: posledovatX = matrX2;
                posledovatY = matrY2;
                poprX = 1;
                poprY = 1;
                break;
            // The same index i selects the row and its reach entries, so figure and margin stay
            // matched.
            case 2: i = r.nextInt(9);
                posledovatX = new float[matrX3[i].length];
                posledovatY = new float[matrY3[i].length];
                posledovatX = matrX3[i];
                posledovatY = matrY3[i];
                poprX = poprX3[i];
                poprY = poprY3[i];
                break;
            case 3: i = r.nextInt(4);
                posledovatX = new float[matrX4[i].length];
                posledovatY = new float[matrY4[i].length];
                posledovatX = matrX4[i];
                posledovatY = matrY4[i];
                poprX = poprX4[i];
                poprY = poprY4[i];
                break;
            case 4: posledovatX = new float[matrX5.length];
                posledovatY = new float[matrY5.length];
                posledovatX = matrX5;
                posledovatY = matrY5;
                poprX = 2;
                poprY = 2;
                break;
            // Kind 5 reaches up to four cells, so countY must exceed 4 for zamena to place it.
            case 5: i = r.nextInt(9);
                posledovatX = new float[matrX6[i].length];
                posledovatY = new float[matrY6[i].length];
                posledovatX = matrX6[i];
                posledovatY = matrY6[i];
                poprX = poprX6[i];
                poprY = poprY6[i];
                break;
        }
    }

    /**
     * Needs posledovatX and napr from zamena, which first runs at the end of onSizeChanged; before
     * that both are null.
     */
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT);
        // Each arrow's top-left corner is the anchor plus its offset, and napr[i] selects the
        // bitmap; napr must be at least as long as posledovatX.
        for (int i=0; i<posledovatX.length; i++)
        {
            canvas.drawBitmap(bitmap[napr[i]], tekushX + posledovatX[i], tekushY + posledovatY[i], paint);
        }
        // Drawn after the arrows, so the sliding snapshot lies on top of the new figure.
        if (isAnimSlide) {
            canvas.drawBitmap(bitmapZahvPole, posXslidePravka, 0, paint);
        }
    }

    /**
     * Rebuilds bitmaps and tables from getWidth and getHeight on every size change, then picks a
     * new figure, so a resize also shows a different figure.
     */
    @Override
    public void onSizeChanged(int ww, int hh, int ow, int oh)
    {
        x = getWidth();
        y = getHeight();
        // The cast binds to x before the division: width 1080 gives shag 108 and shag2 216. A
        // width under 10 gives shag 0, and Bitmap.createBitmap throws for a zero size.
        shag = (int) x/10;
        shag2 = shag*2;
        // стрелка вверх, остальные направления — её повороты на 90°
        bitmap[0] = Bitmap.createBitmap(shag, shag, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap[0]);
        Bitmap bit = BitmapFactory.decodeResource(context.getResources(), R.drawable.top);
        canvas.drawBitmap(bit, new Rect(0, 0, bit.getWidth(), bit.getHeight()), new Rect(0, 0, shag, shag), paint);
        // Each bitmap is the previous one turned 90 degrees about the cell centre, so it stays
        // inside the square; positive angles turn clockwise on Android's downward y axis, making
        // index 1 right, 2 down and 3 left.
        for (int i = 1; i < 4; i++)
        {
            bitmap[i] = Bitmap.createBitmap(shag, shag, Bitmap.Config.ARGB_8888);
            Canvas can = new Canvas(bitmap[i]);
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.postRotate(90, shag/2f, shag/2f);
            can.drawBitmap(bitmap[i-1], matrix, paint);
        }
        // For 1080 by 1920: countX = 10 with otstupX 0, countY = floor(1920/108) = 17 with otstupY
        // = (1920 - 1836)/2 = 42.
        countX = (int)Math.floor(x/shag);
        countY = (int)Math.floor(y/shag);
        otstupX = (x-shag*countX)/2;
        otstupY = (y-shag*countY)/2;

        // Builds only the tables this variant can draw; the values are fixed at the current shag,
        // which is why they are rebuilt here.
        switch (var)
        {
            case 0: createMatr1(); break;
            case 1: createMatr2(); break;
            case 2: createMatr3(); break;
            case 3: createMatr4(); break;
            case 4: createMatr5(); break;
            case 5: createMatr6(); break;
            // Variant 6 draws kinds 2..4 and variant 7 kinds 2..5 in zamena, which need tables
            // 3..5 and 3..6.
            case 6: createMatr3();
                createMatr4();
                createMatr5();
                break;
            case 7: createMatr3();
                createMatr4();
                createMatr5();
                createMatr6();
                break;
        }

        // Sizes and tables are ready now, so the first figure can be chosen.
        zamena();
    }

    /**
     * A worker thread sleeps 25 ms at a time and sends the elapsed time; for time 300 it sends 12
     * messages carrying 25, 50, ..., 300, the last one ending the slide. A time of 0 or less sends
     * nothing.
     */
    public void secundomer(final int time)
    {
        Thread t = new Thread(new Runnable() {
            Message msg;
            public void run() {
                int timer = 0;
                while (timer < time) {
                    timer += 25;
                    try {
                        TimeUnit.MILLISECONDS.sleep(25);
                    } catch (InterruptedException e) {
                        // An interrupted sleep is only printed; the step still counts as 25 ms and
                        // the loop goes on.
                        e.printStackTrace();
                    }
                    // obtainMessage(what, arg1, arg2) takes a pooled Message; sendMessage queues
                    // it to the handler thread, so the view is only touched there.
                    msg = handler.obtainMessage(STATUS_NEXT, timer, 0);
                    handler.sendMessage(msg);
                }
            }
        });
        t.start();
    }

    /**
     * Paints the current figure into a full-view bitmap at the same positions onDraw uses, so at
     * shift 0 the overlay matches the screen. Must run before zamena replaces the figure, and
     * needs a non-zero width and height.
     */
    public void zahvatCanv ()
    {
        bitmapZahvPole = Bitmap.createBitmap((int) x, (int) y, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmapZahvPole);
        canvas.drawColor(Color.TRANSPARENT);

        Log.d(TAG, "var = "+var);
        for (int i=0; i<posledovatX.length; i++)
        {
            canvas.drawBitmap(bitmap[napr[i]], tekushX + posledovatX[i], tekushY + posledovatY[i], paint);
        }
    }

    /**
     * part is the fraction of the 300 ms slide; the shift runs from 0 to minus the width. Example
     * with width 1080: timer 150 gives part 0.5 and shift -540; timer 300 gives -1080, fully past
     * the left edge. A timer of 0 counts as finished.
     */
    public void nextAnimSlide(int timer)
    {
        float part = 1;
        if (timer != 0)
            part = timer / 300f;
        else
            part = 1;
        posXslidePravka = (int) (0 + part * (0 - x));

        // Clearing the flag stops the overlay; the invalidate below then redraws only the new
        // figure.
        if (timer >= 300)
        {
            if (isAnimSlide)
            {
                isAnimSlide = false;
            }
        }

        invalidate();
    }

    /**
     * Order matters: snapshot the old figure, replace it, switch on the overlay, then start the
     * timed slide.
     */
    public void obnovit ()
    {
        // Taken first, while posledovatX, napr and the anchor still describe the old figure.
        zahvatCanv();
        zamena();
        // From here onDraw overlays the snapshot until nextAnimSlide clears the flag.
        isAnimSlide = true;

        // The 300 here must match the divisor and end check in nextAnimSlide.
        secundomer(300);
        invalidate();
    }

    /**
     * Chooses the figure kind for the variant, then a random anchor cell that keeps the whole
     * figure inside the grid. The single & evaluates both comparisons, with the same result as &&.
     */
    public void zamena ()
    {
        if (var != 6 & var != 7)
        {
            izmen_shem(var);
            izmen_napr(var);
        }
        else if (var == 6)
        {
            // nextInt(3) + 2 gives kinds 2, 3 or 4.
            int vid = r.nextInt(3)+2;
            izmen_shem(vid);
            izmen_napr(vid);
        }
        else
        {
            // nextInt(4) + 2 gives kinds 2 to 5.
            int vid = r.nextInt(4)+2;
            izmen_shem(vid);
            izmen_napr(vid);
        }
        // These must be positive, since Random.nextInt throws IllegalArgumentException for a bound
        // of 0 or less; with countX 10 and a reach of 4, tmpX is 6.
        int tmpX = countX-poprX;
        int tmpY = countY-poprY;
        // The local x and y are cell indices that hide the width and height fields. nextInt gives
        // 0..tmp-1, raised to at least the reach, so the anchor lies in [popr, count-popr-1].
        // Example countX 10, poprX 2: 0..7 becomes 2..7, and column 7 plus two cells is column 9,
        // the last.
        int x = r.nextInt(tmpX); if (x < poprX) {x=poprX;}
        int y = r.nextInt(tmpY); if (y < poprY) {y=poprY;}
        // Converts the cell to pixels: column 7 with shag 108 and otstupX 0 puts the anchor at
        // 756.
        tekushX = otstupX+shag*x;
        tekushY = otstupY+shag*y;
    }
}
