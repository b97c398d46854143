/*
 * Counts 500 ms timer ticks, calls the action once the count reaches the timeout in ticks, and
 * then starts counting again; ping() restarts the count and stop() cancels the timer.
 */
package vfd;

import java.util.Timer;
import java.util.TimerTask;

public class Watchdog extends TimerTask {

    private WatchdogAction action;
    private Timer timer;
    private SynchronizedCounter counter;
    private long timeout_ticks;

    public Watchdog(WatchdogAction action,
                    long timeout_ms) {

        this.action = action;
        this.counter = new SynchronizedCounter();
        counter.reset();

        timer = new Timer();
        long tick_ms = 500L;
        // Integer division: 5000 ms gives 10 ticks, while anything under 1500 ms gives at most 1
        // tick and then no task is scheduled.
        timeout_ticks = timeout_ms/tick_ms;
        if (timeout_ticks > 1L) {
            // Runs every tick, so the first timeout also comes after timeout_ticks ticks.
            timer.schedule(this, tick_ms, tick_ms);
        }
    }

    public void ping() {
        counter.reset();
    }

    @Override
    public void run() {

        counter.increment();

        if (counter.getvalue() >= timeout_ticks) {
            counter.reset();
            action.onTimeout();
        }
    }

    public void stop() {
        timer.cancel();
    }
}
