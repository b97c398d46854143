package vfd;

/**
 * Callback Watchdog runs on its Timer thread when its count expires.
 */
public interface WatchdogAction {
    public void onTimeout();
}
