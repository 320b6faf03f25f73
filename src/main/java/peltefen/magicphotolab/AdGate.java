/*
 * Process-wide gate that spaces out ad-related actions with a cooldown. One shared instance holds
 * a ready flag. startTimer clears the flag and runs a 16-second countdown whose finish sets it
 * back. While the flag is clear, tryShowAd returns at once; otherwise it may start that countdown
 * by chance. EventScreen writes the screen size fields when it is created.
 */
package peltefen.magicphotolab;

import android.content.Context;
import android.os.CountDownTimer;

import java.util.ArrayList;
import java.util.Random;

public final class AdGate {

    /**
     * Created by getInstance on its first call, without locking.
     */
    public static AdGate instance = null;
    /**
     * True when no cooldown is running; startTimer clears it and GateTimer.onFinish sets it again.
     */
    boolean ready;
    public int screenWidth = 720;
    public int screenHeight = 1280;
    public final String appName = "Magic Photo Effect";
    public ArrayList<String> entries = new ArrayList<>();
    public int counter = 0;
    public int limit = 20;
    CountDownTimer timer = null;

    public AdGate() {
        ready = true;
    }

    public static AdGate getInstance() {
        if (instance == null) {
            instance = new AdGate();
        }
        return instance;
    }

    /**
     * Cancelling any running timer first makes a restart begin a fresh 16 s window, so an older
     * timer cannot set ready early.
     */
    public final void startTimer() {
            try {
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
            } catch (Exception e1) {
            }
            ready = false;
            timer = (new GateTimer(this)).start();
        }


    /**
     * With isSMLEntry the cooldown starts with probability 1/2; otherwise two coin flips must both
     * give 1, which is 1/4.
     */
    public final void tryShowAd(Context context, boolean isSMLEntry) {
        if (!ready) {
            return;
        }
        if (isSMLEntry) {
            maybeStartTimer(context);
        } else if (new Random().nextInt(2) == 1) {
            maybeStartTimer(context);
        } else {
            new Random().nextInt(2);
        }
    }

    private void maybeStartTimer(Context context) {
        if (new Random().nextInt(2) == 1) {
            startTimer();
        }
    }

    class GateTimer extends CountDownTimer {
        final AdGate outer;

        GateTimer(AdGate gate) {
            // 16000 ms in total, ticking every 1000 ms; ticks are ignored and only the finish
            // matters.
            super(16000L, 1000L);
            this.outer = gate;
        }

        @Override
        public final void onFinish() {
            this.outer.ready = true;
        }

        @Override
        public final void onTick(long millisUntilFinished) {
        }
    }
}
