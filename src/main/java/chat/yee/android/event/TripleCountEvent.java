package chat.yee.android.event;

/**
 * Normal-level showable event holding three ints, with the message type set to
 * INNER_GROUP_NOTIFICATION in both constructors. The no-argument form leaves the values at 0 for
 * setters; the three-argument form sets them through the setters.
 */
public class TripleCountEvent extends ShowableEvent {
    private int firstValue;
    private int secondValue;
    private int thirdValue;

    public TripleCountEvent() {
        super(LEVEL_NORMAL);
        // Repeated in both constructors, so an instance built either way reports the same message
        // type.
        setMsgType(INNER_GROUP_NOTIFICATION);
    }

    public TripleCountEvent(int firstValue, int secondValue, int thirdValue) {
        super(LEVEL_NORMAL);
        setMsgType(INNER_GROUP_NOTIFICATION);
        // Goes through the setters rather than direct assignment, so any logic later put in a
        // setter also applies at construction.
        setFirstValue(firstValue);
        setSecondValue(secondValue);
        setThirdValue(thirdValue);
    }

    public int getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(int firstValue) {
        this.firstValue = firstValue;
    }

    public int getSecondValue() {
        return secondValue;
    }

    public void setSecondValue(int secondValue) {
        this.secondValue = secondValue;
    }

    public int getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(int thirdValue) {
        this.thirdValue = thirdValue;
    }
}
