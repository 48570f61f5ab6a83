package com.evsaria.Deliveries;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evsaria.Deliveries.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start (README): runs the app in its host. With the stand-in servers up, it launches MainActivity
 * and, doing the host's part and no more, opens each activity the app starts in turn; then it prints
 * the texts on the screen it ends on and saves a picture of that screen as target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        // MainActivity decides the first screen; each activity it starts is then built with the
        // intent the app gave it.
        Activity screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the requests made while the screen opens be answered before looking for the next
        // started activity.
        waitForAnswer();
        Intent next;
        // Stops when an activity starts nothing more, leaving the last one built as the screen.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            waitForAnswer();
        }
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        printTexts(screen.getWindow().getDecorView());

        View root = screen.getWindow().getDecorView();
        // Measures and lays out at exactly 320 by 470 pixels, the bitmap's size, so every run
        // draws a picture of the same size.
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        Bitmap picture = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/screen.png");
    }

    /**
     * Walks visible views depth-first and skips hidden ones with all their children. An empty text
     * field prints its hint in brackets.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  " + (text.length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
