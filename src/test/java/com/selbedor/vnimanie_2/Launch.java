/*
 * Launches the app the way a launcher does, under Robolectric with native graphics. It prints the
 * header's balance, energy and timer text and saves a rendering of the main screen as a PNG.
 * waitStart is also called from Igra.start, so every test that starts the app first waits for
 * first-run seeding to finish.
 */
package com.selbedor.vnimanie_2;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way the launcher does, under Robolectric: `mvn -q test -Dtest=Launch`.
 * Prints the main screen's header and writes target/main_screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first activity in this package that answers MAIN with the LAUNCHER category;
        // get(0) throws if there is none.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        Activity activity = Robolectric.buildActivity(cls, main).setup().get();
        waitStart(activity);
        System.out.println("Title:   " + activity.getTitle());
        System.out.println("Balance: " + ((TextView) activity.findViewById(R.id.cm_tv_tabl)).getText());
        System.out.println("Energy:  " + ((TextView) activity.findViewById(R.id.cm_tv_energi)).getText());
        System.out.println("Timer:   " + ((TextView) activity.findViewById(R.id.cm_tv_time)).getText());
        View root = activity.getWindow().getDecorView();
        // The size comes from the layout pass done by setup(); a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; the target directory must
        // already exist.
        try (FileOutputStream out = new FileOutputStream("target/main_screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen:  target/main_screen.png");
    }

    /** Lets the first-run seeding thread finish and runs what it posted to the main looper. */
    static void waitStart(Activity activity) throws InterruptedException {
        // Polls at most 600 times at 50 ms, about 30 s, until cm_ekran shows; the sleep gives the
        // seeding thread real time, and each idle runs what it posted.
        for (int i = 0; i < 600 && activity.findViewById(R.id.cm_ekran).getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Runs anything posted after the view became visible; a timeout is not reported here and
        // surfaces in the caller's assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
