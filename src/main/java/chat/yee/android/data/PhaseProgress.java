/*
 * Tracks a two-level step counter of phases, each split into processes 1 and 2, and gives a delay
 * for the current process. promoteProcess moves on through the processes and rolls over into the
 * next phase. Once the phase reaches 4 the progress is finished, and the delay becomes -1.
 */
package chat.yee.android.data;

public class PhaseProgress {

    public static final int PHASE_ONE = 1;
    public static final int PHASE_TWO = 2;
    public static final int PHASE_THREE = 3;
    private static final int PHASE_END = 4;

    public static final int PROCESS_ONE = 1;
    public static final int PROCESS_TWO = 2;
    public static final int MAX_PROCESS = PROCESS_TWO;

    private int mPhase = PHASE_ONE;
    private int mProcess = PROCESS_ONE;

    public int getPhase() {
        return mPhase;
    }

    public int getProcess() {
        return mProcess;
    }

    /**
     * @return 延时（毫秒），已结束时为 -1
     */
    public long getScheduleDelay() {
        // The finished check comes before the process check, so after the last phase the delay is
        // -1 whatever mProcess holds.
        if (isFinished()) {
            return -1L;
        }
        switch (mProcess) {
            case PROCESS_ONE:
                return 4000L;
            case PROCESS_TWO:
                return 8000L;
        }
        return -1L;
    }

    /**
     * There is no upper bound, so the phase can rise past 4; isFinished uses >= and still reports
     * finished.
     */
    public void promotePhase() {
        mPhase++;
        mProcess = PROCESS_ONE;
    }

    /**
     * Example: phase 1 at process 2 moves to process 3, which is above MAX_PROCESS, so
     * promotePhase gives phase 2 at process 1.
     */
    public void promoteProcess() {
        mProcess++;
        if (mProcess > MAX_PROCESS) {
            promotePhase();
        }
    }

    public boolean isFinished() {
        return mPhase >= PHASE_END;
    }

    @Override
    public String toString() {
        return mPhase + "==>" + mProcess;
    }
}
