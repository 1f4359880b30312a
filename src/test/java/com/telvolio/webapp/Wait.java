package com.telvolio.webapp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

// Runs the main looper until the condition holds, for at most five seconds.
public class Wait {

    public static void until(BooleanSupplier condition) throws InterruptedException {
        // 100 × 50 ms is five seconds; timing out returns quietly, so callers assert afterwards.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }
}
