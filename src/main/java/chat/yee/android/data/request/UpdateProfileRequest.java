/*
 * Carries a profile update as a Gson body. Each field is written under its @SerializedName key, or
 * by default under the Java field name where there is none, such as age, gender, bio, password,
 * token, country, city, address and mood. Every field is a boxed type or a String, so each one can
 * stay null independently of the others; under Gson's default settings, null fields are left out
 * of the JSON. Besides profile data, the body carries account actions, match settings and
 * credentials, and toString hides the credential values when printing.
 */
package chat.yee.android.data.request;

import com.google.gson.annotations.SerializedName;

public class UpdateProfileRequest extends BaseRequest {

    /**
     * Age and birth_date are separate fields. Nothing here keeps them consistent, so each must be
     * set on its own.
     */
    private Integer age;
    @SerializedName("first_name")
    private String firstName;
    private String gender;
    /**
     * Boxed, so both coordinates can be left null, unlike a primitive double, which would hold
     * 0.0.
     */
    private Double longitude;
    private Double latitude;
    /**
     * Kept as a String, so the caller must produce whatever date format the receiver expects.
     */
    @SerializedName("birth_date")
    private String birthday;
    /**
     * A single String under preferred_languages. Any joining of several languages is up to the
     * caller.
     */
    @SerializedName("preferred_languages")
    private String languages;
    /**
     * deleteAccount and cancelDeleteAccount are independent Booleans, and nothing here stops both
     * being set in one request.
     */
    @SerializedName("delete_account")
    private Boolean deleteAccount;
    @SerializedName("cancel_delete_account")
    private Boolean cancelDeleteAccount;
    private String bio;
    /**
     * show_gender is a String, not a Boolean, and this class accepts any text for it.
     */
    @SerializedName("show_gender")
    private String showGender;
    @SerializedName("snapchat_username")
    private String snapChatName;
    /**
     * unique_name is sent as given, with no format or length check in this class.
     */
    @SerializedName("unique_name")
    private String uniqueName;
    /**
     * password and token have no annotation and go out under their Java names, while the two
     * tokens after them use uaa_token and facebook_token.
     */
    private String password;
    private String token;
    @SerializedName("uaa_token")
    private String uaaToken;
    @SerializedName("facebook_token")
    private String facebookToken;
    /**
     * country, city and address have no annotations and go out under their Java names. They are
     * independent of the latitude and longitude above.
     */
    private String country;
    private String city;
    private String address;
    @SerializedName("match_type")
    private Integer matchType;
    /**
     * The Java name MCMatchGender maps to the key chat_match_gender, which is separate from
     * profile_match_gender further down; the two are set independently.
     */
    @SerializedName("chat_match_gender")
    private String MCMatchGender;
    /**
     * The key is receive_in_unsolicited, which differs from the Java name; match server fields by
     * the key.
     */
    @SerializedName("receive_in_unsolicited")
    private Boolean receiveUnsolicited;
    @SerializedName("global_match_status")
    private Boolean globalMatchStatus;
    /**
     * mood has no annotation, so Gson writes it under the key mood. song_id and constellation
     * after it hold Integer values.
     */
    private String mood;
    @SerializedName("song_id")
    private Integer songId;
    @SerializedName("constellation")
    private Integer constellation;
    /**
     * deleteBio and deleteMood are separate from bio and mood. Setting a delete flag does not
     * clear the text field here, so one request can carry both.
     */
    @SerializedName("delete_bio")
    private Boolean deleteBio;
    @SerializedName("delete_mood")
    private Boolean deleteMood;
    @SerializedName("profile_match_gender")
    private String profileMatchGender;
    /**
     * An Integer under pre_filled; this class gives its values no meaning.
     */
    @SerializedName("pre_filled")
    private Integer preFilledStatus;
    // 全量在线用户开关: true 开启, false 关闭
    @SerializedName("user_online_switch")
    private Boolean userOnlineSwitch;

    public Integer getAge() {
        return age;
    }

    /**
     * Accepts null, which removes an age set earlier on the same object.
     */
    public void setAge(Integer age) {
        this.age = age;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLanguages() {
        return languages;
    }

    public void setLanguages(String languages) {
        this.languages = languages;
    }

    public Boolean getDeleteAccount() {
        return deleteAccount;
    }

    public void setDeleteAccount(Boolean deleteAccount) {
        this.deleteAccount = deleteAccount;
    }

    public Boolean getCancelDeleteAccount() {
        return cancelDeleteAccount;
    }

    public void setCancelDeleteAccount(Boolean cancelDeleteAccount) {
        this.cancelDeleteAccount = cancelDeleteAccount;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public String getShowGender() {
        return showGender;
    }

    public void setShowGender(String showGender) {
        this.showGender = showGender;
    }

    public String getSnapChatName() {
        return snapChatName;
    }

    public void setSnapChatName(String snapChatName) {
        this.snapChatName = snapChatName;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUaaToken() {
        return uaaToken;
    }

    public void setUaaToken(String uaaToken) {
        this.uaaToken = uaaToken;
    }

    public String getFacebookToken() {
        return facebookToken;
    }

    public void setFacebookToken(String facebookToken) {
        this.facebookToken = facebookToken;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getMatchType() {
        return matchType;
    }

    /**
     * Takes an Integer, so passing null clears a match type set earlier.
     */
    public void setMatchType(Integer matchType) {
        this.matchType = matchType;
    }

    public String getMCMatchGender() {
        return MCMatchGender;
    }

    public void setMCMatchGender(String MCMatchGender) {
        this.MCMatchGender = MCMatchGender;
    }

    public Boolean getReceiveUnsolicited() {
        return receiveUnsolicited;
    }

    public void setReceiveUnsolicited(Boolean receiveUnsolicited) {
        this.receiveUnsolicited = receiveUnsolicited;
    }

    public Boolean getGlobalMatchStatus() {
        return globalMatchStatus;
    }

    public void setGlobalMatchStatus(Boolean globalMatchStatus) {
        this.globalMatchStatus = globalMatchStatus;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public Integer getSongId() {
        return songId;
    }

    public void setSongId(Integer songId) {
        this.songId = songId;
    }

    public Integer getConstellation() {
        return constellation;
    }

    public void setConstellation(Integer constellation) {
        this.constellation = constellation;
    }

    public Boolean getDeleteBio() {
        return deleteBio;
    }

    public void setDeleteBio(Boolean deleteBio) {
        this.deleteBio = deleteBio;
    }

    public Boolean getDeleteMood() {
        return deleteMood;
    }

    public void setDeleteMood(Boolean deleteMood) {
        this.deleteMood = deleteMood;
    }

    public String getProfileMatchGender() {
        return profileMatchGender;
    }

    public void setProfileMatchGender(String profileMatchGender) {
        this.profileMatchGender = profileMatchGender;
    }

    public Integer getPreFilledStatus() {
        return preFilledStatus;
    }

    public void setPreFilledStatus(Integer preFilledStatus) {
        this.preFilledStatus = preFilledStatus;
    }

    public Boolean getUserOnlineSwitch() {
        return userOnlineSwitch;
    }

    /**
     * Under default Gson settings, null leaves the switch out of the body, while false sends an
     * explicit off.
     */
    public void setUserOnlineSwitch(Boolean userOnlineSwitch) {
        this.userOnlineSwitch = userOnlineSwitch;
    }

    /**
     * An empty password or token still prints ***, because only null is shown as null. Boxed
     * fields print null when unset.
     */
    @Override
    public String toString() {
        // Prints every field in declaration order, with the password and tokens masked; a new field needs its own entry here to appear.
        return "UpdateProfileRequest{" +
                "age=" + age +
                ", firstName='" + firstName + '\'' +
                ", gender='" + gender + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", birthday='" + birthday + '\'' +
                ", languages='" + languages + '\'' +
                ", deleteAccount=" + deleteAccount +
                ", cancelDeleteAccount=" + cancelDeleteAccount +
                ", bio='" + bio + '\'' +
                ", showGender='" + showGender + '\'' +
                ", snapChatName='" + snapChatName + '\'' +
                ", uniqueName='" + uniqueName + '\'' +
                ", password='" + (password == null ? null : "***") + '\'' +
                ", token='" + (token == null ? null : "***") + '\'' +
                ", uaaToken='" + (uaaToken == null ? null : "***") + '\'' +
                ", facebookToken='" + (facebookToken == null ? null : "***") + '\'' +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", address='" + address + '\'' +
                ", matchType=" + matchType +
                ", MCMatchGender='" + MCMatchGender + '\'' +
                ", receiveUnsolicited=" + receiveUnsolicited +
                ", globalMatchStatus=" + globalMatchStatus +
                ", mood='" + mood + '\'' +
                ", songId=" + songId +
                ", constellation=" + constellation +
                ", deleteBio=" + deleteBio +
                ", deleteMood=" + deleteMood +
                ", profileMatchGender='" + profileMatchGender + '\'' +
                ", preFilledStatus=" + preFilledStatus +
                ", userOnlineSwitch=" + userOnlineSwitch +
                '}';
    }
}
