package stub.live;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the live engine (camera capture and stream push), a device that is not rebuilt
 * here (the README names it). Once started it reports the preparation states in order on the main
 * thread: device 0, init live 3, login room 4, vid 5, load live 12, ready 15. A step set by
 * {@link #failAtStep} reports its failure state instead (1, 9, 10, 11, 14) and the rest are not
 * reported.
 */
public class LiveEngine {
    private static final int[] PENDING_STATES = {0, 3, 4, 5, 12};
    private static final int[] FAILED_STATES = {1, 9, 10, 11, 14};
    private static final int READY_STATE = 15;

    private static int failingStep = 0;

    public interface StateListener {
        void onPrepareState(int state);
    }

    /**
     * @param step the step that fails, 1 (device) to 5 (load live), or 0 for none
     */
    public static void failAtStep(int step) {
        failingStep = step;
    }

    public static void start(final StateListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        for (int i = 0; i < PENDING_STATES.length; i++) {
            final int pending = PENDING_STATES[i];
            main.post(() -> listener.onPrepareState(pending));
            if (failingStep == i + 1) {
                final int failed = FAILED_STATES[i];
                main.post(() -> listener.onPrepareState(failed));
                return;
            }
        }
        main.post(() -> listener.onPrepareState(READY_STATE));
    }
}
