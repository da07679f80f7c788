/*
 * Runs the given action at once, on the calling thread.
 */
package common.util.android.action;

/**
 * Runs the action of a click.
 */
public class ClickRunner {
    public static void run(Runnable action) {
        action.run();
    }
}
