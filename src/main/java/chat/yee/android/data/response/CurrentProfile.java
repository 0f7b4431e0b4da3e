package chat.yee.android.data.response;

import com.google.gson.annotations.SerializedName;

public class CurrentProfile {

    @SerializedName("match_gender")
    private String matchGender;
    @SerializedName("birth_updatable")
    private boolean birthUpdatable;
    /**
     * Raw timestamp in milliseconds, since getUsernameUpdateAt compares it with
     * System.currentTimeMillis. toString prints this raw value.
     */
    @SerializedName("username_update_at")
    private long usernameUpdateAt;
    @SerializedName("tree_id")
    private int treeId;
    @SerializedName("chat_match_gender")
    private String chatMatchGender;
    /**
     * The JSON key rvc_gender_only_group maps to this shorter name.
     */
    @SerializedName("rvc_gender_only_group")
    private int genderOnlyGroup;
    @SerializedName("match_type")
    private int matchType;

    public String getMatchGender() {
        return matchGender;
    }

    public void setMatchGender(String matchGender) {
        this.matchGender = matchGender;
    }

    public boolean isBirthUpdatable() {
        return birthUpdatable;
    }

    public void setBirthUpdatable(boolean birthUpdatable) {
        this.birthUpdatable = birthUpdatable;
    }

    /**
     * @return username can change after how many days, 0 means yes
     */
    public long getUsernameUpdateAt() {
        // A day is 86,400,000 ms. Integer division truncates toward zero, so 2.9 days left gives
        // 2. Anything under a day before the deadline gives 1, since the change is not yet allowed,
        // and anything under a day after it gives 0. Deadlines more than a day past give negative
        // values.
        long remaining = usernameUpdateAt - System.currentTimeMillis();
        long days = remaining / (24 * 60 * 60 * 1000);
        return remaining > 0 && days == 0 ? 1 : days;
    }

    public void setUsernameUpdateAt(long usernameUpdateAt) {
        this.usernameUpdateAt = usernameUpdateAt;
    }

    public int getTreeId() {
        return treeId;
    }

    public void setTreeId(int treeId) {
        this.treeId = treeId;
    }

    public String getChatMatchGender() {
        return chatMatchGender;
    }

    public void setChatMatchGender(String chatMatchGender) {
        this.chatMatchGender = chatMatchGender;
    }

    public int getGenderOnlyGroup() {
        return genderOnlyGroup;
    }

    public void setGenderOnlyGroup(int genderOnlyGroup) {
        this.genderOnlyGroup = genderOnlyGroup;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    @Override
    public String toString() {
        return "CurrentProfile{" +
                "matchGender='" + matchGender + '\'' +
                ", birthUpdatable=" + birthUpdatable +
                ", usernameUpdateAt=" + usernameUpdateAt +
                ", treeId=" + treeId +
                ", chatMatchGender='" + chatMatchGender + '\'' +
                ", genderOnlyGroup=" + genderOnlyGroup +
                ", matchType=" + matchType +
                '}';
    }
}
