/*
 * Runs the app once under Robolectric and routes HTTP through a local server via proxy properties.
 * It starts the chosen screen, prints its visible text and saves a PNG of it. The order is fixed:
 * start the server, set the proxy, build the activity, drain the main looper, print and draw, then
 * stop the server.
 */
package com.quavizo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavizo.app.audit2.view.Audit2MainActivity;
import com.quavizo.app.core.view.FragmentHolderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * Starts the app in its host here, Robolectric (see README): the API server stand-in, then the
 * launcher, or FragmentHolderActivity with the page named by -Dpage. Not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {
    @Test
    public void run() throws Exception {
        // Port 0 lets the server pick a free port, which is read back through port().
        ApiServer server = ApiServer.start(0);
        // HTTP clients that honour the JVM proxy properties then reach the local server, whatever
        // host they name.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        String page = System.getProperty("page", "");
        // Without -Dpage the launcher activity starts; otherwise the holder builds the named page
        // class with no arguments.
        Activity activity = page.isEmpty() ? Robolectric.buildActivity(Audit2MainActivity.class).setup().get()
                : Robolectric.buildActivity(FragmentHolderActivity.class, new Intent()
                .putExtra(FragmentHolderActivity.EXTRA_FRAGMENT, page)).setup().get();
        // Runs queued main-thread work, such as posted layout and callbacks, so the screen is
        // settled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        print(screen);
        // The decor view must have been laid out with a non-zero size, or createBitmap throws.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must exist, and the file is overwritten on each run.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
        server.stop();
    }

    private static void print(View view) {
        // Views that are not visible are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty text is printed, in depth-first order.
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
