/*
 * Launches the manifest's launcher activity, waits until the featured list holds more items than
 * headers, lays the window out at 480 by 800 pixels, prints the texts it shows and writes a PNG of
 * it under target.
 */
package com.evdafen.start;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import com.evdafen.AppTestSupport;
import com.evdafen.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app the way its host does: the stand-in server, then the manifest's launcher
 * activity, with the main looper running until the Featured tab shows the server's items. Prints
 * the texts on screen and saves a PNG of the window as target/start-screen.png.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        Activity activity = launch(launcherActivity());
        ListView featured = activity.findViewById(R.id.featured_listview);
        idleUntil("the featured items", () -> featured.getCount() > featured.getHeaderViewsCount());

        View window = activity.getWindow().getDecorView();
        // The window is measured and laid out by hand, so it has a fixed 480 by 800 size before
        // drawing.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        System.out.println("---- " + activity.getClass().getSimpleName() + " shows:");
        for (String text : shownTexts(window)) {
            System.out.println(text);
        }

        // The bitmap matches the laid-out size; NATIVE graphics mode makes the drawing produce
        // real pixels.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative to the working directory.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so Android ignores the quality value.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- window saved as " + png.getAbsolutePath());
    }
}
