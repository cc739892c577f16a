/*
 * Boots the app through its splash screen into the launcher, waits for the launcher's list to get
 * an adapter, then lays the window out at 480x800. It prints every visible text and renders the
 * window into a PNG under target/screens, reusing ScreensTest's startApp and waitFor so it follows
 * the same start path and looper polling.
 */
package com.jalbeza.app.flies_lock_screen;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalbeza.app.flies_lock_screen.activities.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/**
 * The start (README): starts the app as Android does, follows it to the launcher, prints the screen's
 * texts and writes a picture of it to target/screens/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        LauncherActivity launcher = ScreensTest.startApp();
        final RelativeLayout box = launcher.findViewById(R.id.list_view_box);
        // Drawing before the box's first child, cast to ListView, has an adapter would capture the
        // box without its rows.
        ScreensTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ListView) box.getChildAt(0)).getAdapter() != null;
            }
        });
        View screen = launcher.getWindow().getDecorView();
        // Exact specs give the decor view the same 480x800 size as the bitmap, whatever size the
        // test environment gives the window.
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        printTexts(screen);

        Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File out = new File("target/screens/launcher.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // PNG is lossless, so the quality of 100 has no effect.
            picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screen written to " + out.getAbsolutePath());
    }

    private static void printTexts(View view) {
        // isShown also needs every ancestor visible, so texts in hidden containers are skipped;
        // buttons print too, being TextViews.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
