package com.torvovik.hitlistapp.testing;

import android.os.Looper;

import com.torvovik.hitlistapp.utils.net.NetworkUtils;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Retrofit answers on OkHttp's threads and posts the callbacks to the main looper: this idles the
 * main looper in a loop, moving its clock on with real time so delayed posts run too, until the
 * condition holds, for at most about 10 seconds.
 */
public final class Wait {

    private static final int STEP_MS = 20;
    private static final int STEPS = 10000 / STEP_MS;

    public interface Condition {
        boolean holds();
    }

    private Wait() {
    }

    public static void until(String what, Condition condition) {
        for (int step = 0; step < STEPS; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
            if (condition.holds()) {
                return;
            }
            try {
                Thread.sleep(STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        throw new AssertionError("Timed out waiting for " + what);
    }

    /** Waits until no request to the backend is queued or under way, then runs the callbacks posted for their answers. */
    public static void forAnswers() {
        final Dispatcher calls = ((OkHttpClient) NetworkUtils.getRetrofit().callFactory()).dispatcher();
        until("no request under way", new Condition() {
            @Override
            public boolean holds() {
                return calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }
}
