/*
 * Checks the database rules behind the level map and the statistics, on a fresh MainActivity
 * started before each test. The helpers uroven, stat and lastUr each open the connector, move a
 * cursor to one row, copy the needed columns into plain ints and close the connector before
 * returning. Tests drive DatabaseConnector through startUpr, stopUpr and updateUrovni, then read
 * back which cells are open or passed, the summed statistics and the category's last_ur. karta and
 * proiti flatten a category into cells numbered uroven * exercises + uprajnenie, so later tests
 * can pass cells in any order.
 */
package com.selbedor.vnimanie_2;

import android.database.Cursor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

/** The rules the level map and the statistics rest on: unlocking after a pass, last_ur, best times. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseConnectorTest {

    MainActivity a;
    DatabaseConnector db;

    @Before
    public void setUp() throws Exception {
        a = Igra.start();
        db = new DatabaseConnector(a);
    }

    /**
     * Returns _id, otkrit, proiden and popitka, in that order, from row ur of getUrovniUpr(kat,
     * upr); tests pick a value by index, e.g. [1] is otkrit.
     */
    int[] uroven(int kat, int upr, int ur) {
        db.open();
        Cursor c = db.getUrovniUpr(kat, upr);
        c.moveToPosition(ur);
        int[] r = {c.getInt(c.getColumnIndex("_id")), c.getInt(c.getColumnIndex("otkrit")), c.getInt(c.getColumnIndex("proiden")),
                c.getInt(c.getColumnIndex("popitka"))};
        db.close();
        return r;
    }

    /**
     * Returns seven statistics columns in a fixed order, so index 5 is vremy_igri_obsh and index 6
     * is scor_reshen.
     */
    int[] stat(int kat, int upr, int ur) {
        db.open();
        Cursor c = db.getStat(kat, upr);
        c.moveToPosition(ur);
        int[] r = {c.getInt(c.getColumnIndex("proiden")), c.getInt(c.getColumnIndex("proiden_n")), c.getInt(c.getColumnIndex("popitki")),
                c.getInt(c.getColumnIndex("galki")), c.getInt(c.getColumnIndex("oshibki")), c.getInt(c.getColumnIndex("vremy_igri_obsh")),
                c.getInt(c.getColumnIndex("scor_reshen"))};
        db.close();
        return r;
    }

    int lastUr(int kat) {
        db.open();
        Cursor c = db.getKateg();
        c.moveToPosition(kat);
        int r = c.getInt(c.getColumnIndex("last_ur"));
        db.close();
        return r;
    }

    @Test
    public void posevKategoriyIUrovnei() {
        db.open();
        // 1100 levels in all: 400 in each of two four-exercise categories plus 300 in category 2,
        // which has 3 exercises of 100 levels.
        assertEquals(1100, db.getUrovni().getCount());
        assertEquals(300, db.getUrovniKat(2).getCount());
        db.close();
        // A fresh database opens only the first cell: level 0 of exercise 0 in category 1 is open,
        // while the next exercise and the next level stay locked.
        assertEquals(1, uroven(1, 0, 0)[1]);
        assertEquals(0, uroven(1, 1, 0)[1]);
        assertEquals(0, uroven(0, 0, 1)[1]);
    }

    @Test
    public void prohojdenieOtkrivaetSleduyushieKletki() {
        db.startUpr(0, 0, 0, 1);
        // A failed round (second-to-last argument 0) neither marks the cell passed nor unlocks the
        // next one.
        db.stopUpr(0, 0, 0, 9, 1, 50, 0, 900);
        assertEquals(0, uroven(0, 0, 0)[2]);
        assertEquals(0, uroven(0, 1, 0)[1]);
        db.stopUpr(0, 0, 0, 9, 0, 40, 1, 800);
        // cell 0 opens cells 1 and 2: level 0 of exercises 1 and 2
        assertArrayEquals(new int[]{1, 1, 0}, new int[]{uroven(0, 0, 0)[1], uroven(0, 0, 0)[2], uroven(0, 0, 0)[3]});
        assertEquals(1, uroven(0, 1, 0)[1]);
        assertEquals(1, uroven(0, 2, 0)[1]);
        assertEquals(0, uroven(0, 3, 0)[1]);
        // Passing cell 0 moves the category's last_ur from 0 to 1.
        assertEquals(1, lastUr(0));
        // statistics: attempts, ticks and errors add up, the best time of a pass stays
        assertArrayEquals(new int[]{1, 1, 1, 18, 1, 40, 800}, stat(0, 0, 0));
        db.stopUpr(0, 0, 0, 9, 0, 45, 1, 700);
        // Worked totals: galki 9 + 9 = 18, then 27; oshibki stays 1 because the passing rounds add
        // 0; proiden_n counts the two passes.
        assertArrayEquals(new int[]{1, 2, 1, 27, 1, 40, 800}, stat(0, 0, 0));
        db.stopUpr(0, 0, 0, 9, 0, 30, 1, 700);
        // The time 40 survived the failed 50 and the slower pass of 45, and the faster pass of 30
        // now replaces it.
        assertEquals(30, stat(0, 0, 0)[5]);
    }

    @Test
    public void noviRyadVoVtoromBloke() {
        // category 2: 3 exercises a level; every cell up to 46 passed, last_ur 47 (block 1, row 8)
        db.open();
        Cursor c = db.getUrovniKat(2);
        // Marks the first 47 rows of category 2, in getUrovniKat order, with 1, 1, 0, reopening
        // the connector after each update.
        for (int i = 0; i < 47; i++) {
            c.moveToPosition(i);
            db.updateUrovni(c.getInt(c.getColumnIndex("_id")), 1, 1, 0);
            db.open();
        }
        db.close();
        android.content.ContentValues cv = new android.content.ContentValues();
        cv.put("last_ur", 47);
        // Sets last_ur to 47 in the kategorii table through a separate helper, writing the table
        // directly without going through DatabaseConnector.
        new DatabaseOpenHelper(a, "Vnimanie", null, 1).getWritableDatabase().update("kategorii", cv, "kategoriy = 2", null);
        // cell 47 is level 15 of exercise 2; its pass moves last_ur to cell 48, row 9 of block 1
        db.stopUpr(2, 2, 15, 5, 0, 20, 1, 500);
        // With 3 exercises, cell 47 is level 47 / 3 = 15 of exercise 47 % 3 = 2.
        assertEquals(48, lastUr(2));
        // The pass opens cells 48 and 49 (level 16 of exercises 0 and 1), but cell 50 (level 16 of
        // exercise 2) stays locked.
        assertEquals(1, uroven(2, 0, 16)[1]);
        assertEquals(1, uroven(2, 1, 16)[1]);
        assertEquals(0, uroven(2, 2, 16)[1]);
    }

    /** Cells of a category (uroven * exercises + uprajnenie): 1 open and unpassed, 2 passed, 0 locked. */
    int[] karta(int kat) {
        // Category 2 has 3 exercises a level and the others 4, so the grid holds 300 or 400 cells.
        int e = kat == 2 ? 3 : 4;
        int[] k = new int[100 * e];
        db.open();
        Cursor c = db.getUrovniKat(kat);
        // A passed row always maps to 2 whatever its otkrit value, so karta never reports a passed
        // cell as merely open.
        while (c.moveToNext())
            k[c.getInt(c.getColumnIndex("uroven")) * e + c.getInt(c.getColumnIndex("uprajnenie"))] =
                    c.getInt(c.getColumnIndex("proiden")) == 1 ? 2 : c.getInt(c.getColumnIndex("otkrit"));
        db.close();
        return k;
    }

    /** Passes an open cell, as the end dialog of a passed round does. */
    void proiti(int kat, int kletka) {
        // The cell splits into exercise kletka % e and level kletka / e; cell 41 of category 0 is
        // exercise 1 of level 10.
        int e = kat == 2 ? 3 : 4;
        // Fails with the cell's number before stopUpr can be called on a locked cell.
        assertNotEquals("cell " + kletka + " is locked", 0, karta(kat)[kletka]);
        db.stopUpr(kat, kletka % e, kletka / e, 5, 0, 20, 1, 500);
    }

    @Test
    public void kletkiProidennieNePoPoryadku() {
        for (int i = 0; i <= 40; i++) proiti(0, i);
        // Cells 41 to 44 cover level 10, exercises 1 to 3, and level 11, exercise 0; cell 41 is
        // passed last.
        for (int i : new int[]{42, 43, 44, 41}) proiti(0, i);
        // last_ur lands on 45, after the highest passed cell, even though the passes ended with
        // cell 41.
        assertEquals(45, lastUr(0));
        assertArrayEquals(new int[]{1, 1}, new int[]{karta(0)[45], karta(0)[46]});
        // across a block: cell 25 is passed before 24
        for (int i = 0; i <= 23; i++) proiti(1, i);
        proiti(1, 25);
        proiti(1, 24);
        assertEquals(26, lastUr(1));
        assertArrayEquals(new int[]{1, 1}, new int[]{karta(1)[26], karta(1)[27]});
    }

    @Test
    public void vsyaKartaVSluchainomPoryadke() {
        // The fixed seed makes the random pass order the same on every run.
        java.util.Random r = new java.util.Random(7);
        // 300 steps equals category 2's cell count; since only unpassed open cells are picked,
        // each step passes a new cell.
        for (int shag = 0; shag < 300; shag++) {
            int[] k = karta(2);
            java.util.List<Integer> otkr = new java.util.ArrayList<>();
            for (int i = 0; i < k.length; i++) if (k[i] == 1) otkr.add(i);
            // Fails as soon as unlocking leaves no open cell while locked cells remain.
            assertFalse("no open cell after " + shag + " passes", otkr.isEmpty());
            proiti(2, otkr.get(r.nextInt(otkr.size())));
        }
        // After 300 new passes every cell of category 2 must read 2.
        for (int i : karta(2)) assertEquals(2, i);
    }
}
