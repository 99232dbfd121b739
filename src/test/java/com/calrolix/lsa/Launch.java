/*
 * Starts the app's main screen on the Robolectric host and lets the splash pass. It then prints
 * the action bar title and each sliding-menu row, and draws the window into a PNG under target.
 * Native graphics mode makes that drawing produce real pixels. It asserts nothing.
 */
package com.calrolix.lsa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start on its Robolectric host (README: mvn test -Dtest=Launch). Not a test: surefire
 * runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 2500 ms of main-looper time, as in MainActivityTest.start, gets past the splash.
        MainActivityTest.idleFor(2500);
        System.out.println("Title: " + MainActivityTest.title(activity));
        for (String row : MainActivityTest.menuRows(activity)) {
            System.out.println("Menu: " + row);
        }
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the run needs the project root, where
        // target exists.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/screen.png");
    }
}
