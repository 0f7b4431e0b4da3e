/*
 * Wraps a titled list of guide tasks and answers summary questions about it by scanning the list
 * in order. Every check treats a null list like an empty one, so with no tasks the boolean checks
 * return true, getVerifyTask returns null and the super-like total is 0. The task with id 5 is
 * treated as the verification task: isProfileCompleted leaves it out and getVerifyTask looks it
 * up.
 */
package chat.yee.android.data.response;

import chat.yee.android.data.GuideTask;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuideTasks {
    @SerializedName("title")
    private String title;
    @SerializedName("tasks")
    private List<GuideTask> taskList;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<GuideTask> getTaskList() {
        return taskList;
    }

    public void setTaskList(List<GuideTask> taskList) {
        this.taskList = taskList;
    }

    /**
     * Checks the claimed flag, not the completed flag, so a task that is completed but not yet
     * claimed keeps this false.
     */
    public boolean isFinished() {
        int length = taskList != null ? taskList.size() : 0;
        for (int i = 0; i < length; i++) {
            if (!taskList.get(i).isClaimed()) {
                return false;
            }
        }
        return true;
    }

    public boolean isCompleted() {
        int length = taskList != null ? taskList.size() : 0;
        for (int i = 0; i < length; i++) {
            if (!taskList.get(i).isCompleted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same as isCompleted except that the verification task is ignored, so a list whose only
     * unfinished task has id 5 still returns true.
     */
    public boolean isProfileCompleted() {
        int length = taskList != null ? taskList.size() : 0;
        // task id of the verification task
        int verifyTaskId = 5;
        for (int i = 0; i < length; i++) {
            GuideTask task = taskList.get(i);
            if (task.getTaskId() == verifyTaskId) {
                continue;
            }
            if (!task.isCompleted()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the first task with id 5, or null when there is none.
     */
    public GuideTask getVerifyTask() {
        int length = taskList != null ? taskList.size() : 0;
        // task id of the verification task
        int verifyTaskId = 5;
        for (int i = 0; i < length; i++) {
            GuideTask task = taskList.get(i);
            if (task.getTaskId() == verifyTaskId) {
                return task;
            }
        }
        return null;
    }

    /**
     * Example: tasks with super-like values 1, 2 and 0 give 3.
     */
    public int getAllTaskSuperLikeCount() {
        int count = 0;
        int length = taskList != null ? taskList.size() : 0;
        for (int i = 0; i < length; i++) {
            GuideTask task = taskList.get(i);
            count += task.getSuperlike();
        }
        return count;
    }

    @Override
    public String toString() {
        return "GuideTasks{" +
                "title='" + title + '\'' +
                ", taskList=" + taskList +
                '}';
    }
}
