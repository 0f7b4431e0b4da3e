/*
 * Holds one guide task that Gson maps from JSON keys such as task_id, completed and claimed, along
 * with two reward counts and a description. Getters and setters only read or write their own
 * field, and nothing here links completed to claimed. toString lists every field, with description
 * placed second rather than in declaration order.
 */
package chat.yee.android.data;

import com.google.gson.annotations.SerializedName;

public class GuideTask {

    /**
     * Named task id values that share the int range of taskId; no other ids are named here.
     */
    public static final int ENABLE_LOCATION = 2;
    public static final int VERIFY = 5;

    @SerializedName("task_id")
    private int taskId;

    @SerializedName("completed")
    private boolean completed;

    @SerializedName("claimed")
    private boolean claimed;

    /**
     * Reward amounts are plain ints, so a key missing from the JSON leaves them at 0.
     */
    @SerializedName("banana")
    private int banana;

    @SerializedName("description")
    private String description;

    @SerializedName("superlike")
    private int superlike;

    public int getTaskId() {
        return taskId;
    }

    /**
     * The setter name follows the JSON key task_id while the getter is getTaskId; both use the
     * same taskId field.
     */
    public void setTask_id(int taskId) {
        this.taskId = taskId;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isClaimed() {
        return claimed;
    }

    public void setClaimed(boolean claimed) {
        this.claimed = claimed;
    }

    public int getBanana() {
        return banana;
    }

    public void setBanana(int banana) {
        this.banana = banana;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getSuperlike() {
        return superlike;
    }

    public void setSuperlike(int superlike) {
        this.superlike = superlike;
    }

    @Override
    public String toString() {
        return "GuideTask{" +
                "taskId=" + taskId +
                ", description='" + description + '\'' +
                ", completed=" + completed +
                ", claimed=" + claimed +
                ", banana=" + banana +
                ", superlike=" + superlike +
                '}';
    }
}
