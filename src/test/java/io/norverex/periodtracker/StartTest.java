/*
 * Checks how SplashActivity routes a launch. Without onboarding it starts RestoreProfileActivity.
 * After onboarded(2) it starts FakeCalculationActivity, which opens MainActivity once its delay
 * has passed and then finishes.
 */
package io.norverex.periodtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import io.norverex.periodtracker.activity.FakeCalculationActivity;
import io.norverex.periodtracker.activity.MainActivity;
import io.norverex.periodtracker.activity.RestoreProfileActivity;
import io.norverex.periodtracker.activity.SplashActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Shadows;

/** The launcher routes a first start to onboarding and a later one to the main screen. */
public class StartTest extends AppTestBase {

    @Test
    public void firstStartOpensRestoreProfile() {
        SplashActivity splash = start(SplashActivity.class);
        assertEquals(RestoreProfileActivity.class.getName(), nextStarted(splash));
    }

    @Test
    public void laterStartCalculatesAndOpensMain() throws Exception {
        onboarded(2);
        SplashActivity splash = start(SplashActivity.class);
        Activity calculation = follow(splash);
        assertEquals(FakeCalculationActivity.class, calculation.getClass());
        // Advancing the main looper's clock 100 ms lets the delayed start of MainActivity run,
        // since without it nothing more would be started yet.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class, follow(calculation).getClass());
        assertTrue(calculation.isFinishing());
    }
}
