/*
 * Starts the dashboard once outside the form tests and records what it shows. A system property
 * names the JSON file before any activity is built, and Picasso's provider is created explicitly
 * so image loading has its context. The pending main-looper work is run, and then the visible
 * texts are printed and the window drawn into a PNG. NATIVE graphics mode gives real pixels in the
 * drawing, and the qualifier fixes the screen size the layout is measured against.
 */
package com.quanetia.pubgroombook;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanetia.pubgroombook.Dashboard.Dashboard_Activity;
import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The host's part in starting the app (mvn test -Dtest=Launch): the server's data comes from
 * stubs/database.json, Robolectric launches the launcher activity, and the dashboard's texts are
 * printed and its screen saved as target/dashboard.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class Launch {

    @Test
    public void start() throws Exception {
        // Must be set before buildActivity so it is in place when the dashboard first reaches the
        // database.
        System.setProperty("firebase.database.json", "stubs/database.json");
        Robolectric.setupContentProvider(PicassoProvider.class);
        Dashboard_Activity activity = Robolectric.buildActivity(Dashboard_Activity.class).setup().get();
        // Runs work the dashboard posted during setup, so texts filled in later are present before
        // printing.
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        print(screen);
        // Prints null if the dashboard started nothing over itself.
        System.out.println("Opened on top: " + shadowOf(activity).getNextStartedActivity());

        // The bitmap takes the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist. PNG is lossless, so the quality argument of 100
        // has no effect.
        try (FileOutputStream out = new FileOutputStream("target/dashboard.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Prints each visible, non-empty TextView in pre-order, Buttons included; a view that is not
     * VISIBLE skips its whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
