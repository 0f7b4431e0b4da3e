package chat.yee.android.data.db;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One entry of the local debug log (see LogCache). Its creation time is its store key, which
 * TimeUtils.currentTimestamp keeps unique within the process.
 */
@Entity
public class LogData {

    @Id(assignable = true)
    public long createTimeAsId;
    private String title;
    private String value;
    private int dataType;

    public LogData(long createTimeAsId, String title, String value, int dataType) {
        this.createTimeAsId = createTimeAsId;
        this.title = title;
        this.value = value;
        this.dataType = dataType;
    }

    public LogData() {
    }

    public long getCreateTimeAsId() {
        return createTimeAsId;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }

    public int getDataType() {
        return dataType;
    }
}
