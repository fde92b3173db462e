package com.torvovik.hitlistapp.testing;

import android.os.Looper;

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
}
