/*
 * Runs the app end to end inside one Robolectric test. A BackendServer serves the API. Each
 * started activity is built in turn from the intent the previous one fired, and the last one is
 * reported as text lines and a PNG of its window. NetworkUtils finds the backend through the
 * hitlist.api.url system property, which it reads every time a client is requested.
 */
package com.torvovik.hitlistapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hitlistapp.backend.BackendServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start on the Robolectric host (README): starts the backend stand-in, launches the
 * launcher activity or the activity a links.example URL resolves to (-Dstart.url), follows the
 * screens it opens, then prints the top activity and its texts and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        BackendServer backend = BackendServer.start(0);
        // NetworkUtils rebuilds its Retrofit clients whenever this property differs from the URL
        // they were built with, so the new URL takes effect even if clients already exist.
        System.setProperty("hitlist.api.url", backend.baseUrl());
        try {
            String url = System.getProperty("start.url", "");
            Intent intent = url.isEmpty()
                    ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.hitlistapp.android")
                    : new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setPackage("com.hitlistapp.android");
            Activity top = null;
            // Follows at most ten screens. The loop ends early when a screen starts nothing within
            // its wait.
            for (int step = 0; intent != null && step < 10; step++) {
                ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                Class<? extends Activity> type = Class.forName(target.activityInfo.name).asSubclass(Activity.class);
                top = Robolectric.buildActivity(type, intent).setup().get();
                intent = null;
                // Each tick advances the main looper 100 ms and also sleeps 20 ms of real time,
                // which gives work on other threads a chance to post back. Fifty ticks allow five
                // seconds of looper time.
                for (int tick = 0; tick < 50 && intent == null; tick++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(20);
                    Intent next;
                    // Drains every queued start and keeps the last one, so the screen started
                    // latest is the one followed.
                    while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                        intent = next;
                    }
                }
            }
            System.out.println("Top activity: " + top.getClass().getName());
            View root = top.getWindow().getDecorView();
            printTexts(root);
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
