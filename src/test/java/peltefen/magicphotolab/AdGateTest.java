/*
 * Checks AdGate's timing gate under Robolectric, where main-looper time advances only through the
 * shadow looper's idleFor. After startTimer, ready must stay false through 15.5 seconds and be
 * true by 16.5, which brackets a sixteen-second countdown. The second test shows that tryShowAd
 * leaves a gate that is not ready untouched.
 */
package peltefen.magicphotolab;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AdGateTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void timerHoldsAdsBackForSixteenSeconds() {
        AdGate gate = new AdGate();
        gate.startTimer();
        assertFalse(gate.ready);
        // Advancing 15.5 s and then 1 s more places the countdown's end between the two checks, so
        // it must fall after 15.5 s and by 16.5 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15500));
        assertFalse(gate.ready);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(gate.ready);
    }

    @Test
    public void noAdWhileNotReady() {
        AdGate gate = new AdGate();
        gate.startTimer();
        // Keeps the running timer so that identity, not equality, proves tryShowAd did not start a
        // replacement.
        CountDownTimer running = gate.timer;
        for (int i = 0; i < 50; i++) {
            gate.tryShowAd(context, true);
        }
        // Fifty calls while ready is false must leave the very same CountDownTimer in place; any
        // new timer object would fail assertSame.
        assertSame(running, gate.timer);
    }
}
