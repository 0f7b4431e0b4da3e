/*
 * Gson body listing the task ids to claim, under task_ids. The array is held as given, and
 * toString prints it element by element, or as null.
 */
package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class TaskClaimRequest {

    @SerializedName("task_ids")
    private int[] taskIds;

    public TaskClaimRequest(int[] taskIds) {
        this.taskIds = taskIds;
    }

    public int[] getTaskIds() {
        return taskIds;
    }

    public void setTaskIds(int[] taskIds) {
        this.taskIds = taskIds;
    }

    @Override
    public String toString() {
        return "TaskClaimRequest{" +
                "taskIds=" + Arrays.toString(taskIds) +
                '}';
    }
}
