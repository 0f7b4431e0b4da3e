/*
 * Holds the app's general remote configuration as Gson maps each snake_case JSON key onto a field
 * through @SerializedName, with plain getters and setters for reading and overriding values. Two
 * derived checks, isEnableFireStore and isEnableNightFury, read the single imStatus code against
 * the three IM_USE_ constants, so one integer decides which messaging channels are on. The
 * del_profile_string value is parsed in two stages by the nested StringDeserializer: the outer
 * JSON carries it as a string, and that string is parsed again into a DeleteProfileText. The class
 * declares no constructor, so it has the implicit no-arg one, and Gson runs the field
 * initializers, keeping their defaults for keys the response leaves out.
 */
package chat.yee.android.data.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.lang.reflect.Type;
import java.util.Arrays;

public class GeneralConfigs {
    /**
     * Allowed codes for imStatus: 0 selects the FIRE_STORE path alone, 2 the NF path alone, and 1
     * selects both; isEnableFireStore and isEnableNightFury each accept two of these three codes.
     */
    public static final int IM_USE_FIRE_STORE = 0;
    public static final int IM_USE_FIRE_STORE_AND_NF = 1;
    public static final int IM_USE_NF = 2;
    @SerializedName("mf_unlock_snap_link")
    private String mfUnlockSnapLink;

    /**
     * Read by isEnableFireStore and isEnableNightFury; when the key is missing it stays 0, which
     * equals IM_USE_FIRE_STORE, so an absent value turns on only the FIRE_STORE path.
     */
    @SerializedName("im_status")
    private int imStatus;

    @SerializedName("dailybanana_first_login")
    private int dailyBananaFirstLogin;

    @SerializedName("banana_add_friend")
    private int bananaAddFriend;

    @SerializedName("mf_moment_player_entry")
    private boolean mfMomentPlayerEntry;

    @SerializedName("sms_invite_friends")
    private String smsInviteFriends;

    @SerializedName("merch_store_url")
    private String merchStoreUrl;

    @SerializedName("ios_download_link")
    private String iosDownloadLink;

    @SerializedName("mf_nearby_entry")
    private boolean mfNearbyEntry;

    @SerializedName("mf_share_water_link")
    private String mfShareWaterLink;

    @SerializedName("merch_store_product_detail_url")
    private String merchStoreProductDetailUrl;

    @SerializedName("firestore_token")
    private String firestoreToken;

    @SerializedName("mf_rvc_match_entry")
    private boolean mfRvcMatchEntry;

    @SerializedName("tips_display_banned")
    private boolean tipsDisplayBanned;

    @SerializedName("im_use")
    private boolean imUse;

    @SerializedName("mf_unlock_sms_content")
    private String mfUnlockSmsContent;

    @SerializedName("socket_use")
    private boolean socketUse;

    @SerializedName("rvc_grade")
    private int rvcGrade;

    @SerializedName("mf_moment_famous_entry")
    private boolean mfMomentFamousEntry;

    @SerializedName("merch_store_open")
    private boolean merchStoreOpen;

    @SerializedName("merch_store_desc")
    private String merchStoreDesc;

    @SerializedName("mf_discovery_entry")
    private boolean mfDiscoveryEntry;

    /**
     * Stays null when the key is absent, and toString prints it through Arrays.toString so the
     * elements appear rather than the array identity.
     */
    @SerializedName("topics")
    private String[] topics;

    /**
     * The JSON key reads "story" while the field and its accessors read "store"; searches by
     * either name have to allow for both spellings.
     */
    @SerializedName("story_expire_active")
    private boolean storeExpireActive;

    @SerializedName("story_expire_at")
    private long storeExpireAt;

    @SerializedName("gif_entry")
    private boolean gifEntry;

    @SerializedName("gif_key")
    private String gifKey;

    @SerializedName("mf_following_entry")
    private boolean mfFollowingEntry;

    @SerializedName("hmu_entry")
    private boolean hmuEntry;

    /**
     * Unlike most booleans here it starts true, so a response without spotlight_entry still
     * reports the entry as on; no setter exists in this class, so only the JSON or this
     * initializer sets it.
     */
    @SerializedName("spotlight_entry")
    private boolean spotlightEntry = true;

    /**
     * Exposed through isSuperDm and setSuperDm rather than accessors named after the field.
     */
    @SerializedName("dm_super_entry")
    private boolean dmSuperEntry;

    @SerializedName("story_loop_group")
    private int storyLoopGroup;

    @SerializedName("story_label_group")
    private int storylabelGroup;

    @SerializedName("match_group")
    private int matchGroup;

    /**
     * Starts true like spotlightEntry, so global matching counts as enabled unless the response
     * sends false.
     */
    @SerializedName("global_match_entry")
    private boolean globalMatchEntry = true;

    /**
     * Written as false to match productSubEnable, though a boolean field would start false anyway.
     */
    @SerializedName("music_entry")
    private boolean musicEntry = false;

    @SerializedName("product_sub_enable")
    private boolean productSubEnable = false;

    /**
     * Filled from the knock_knock_free_count key even though the field and its accessors use the
     * MCFreeCount name.
     */
    @SerializedName("knock_knock_free_count")
    private int MCFreeCount;

    @SerializedName("verification_superlike")
    private int verificationSuperlike;

    @SerializedName("verification_pass_limit")
    private int verificationPassLimit;

    @SerializedName("underage_rule")
    private int underageRule;

    @SerializedName("underage_type")
    private int underageType;

    /**
     * Bound to StringDeserializer rather than Gson's default handling, because the server sends
     * this object as a JSON-encoded string, not as a nested object; it ends up null whenever that
     * inner parse fails.
     */
    @SerializedName("del_profile_string")
    @JsonAdapter(StringDeserializer.class)
    private DeleteProfileText delProfileString;

    @SerializedName("knock_match_entry")
    private boolean knockMatchEntry;

    @SerializedName("knock_match_timeout")
    private int knockMatchTimeout;

    @SerializedName("rvc_evaluation_status")
    private int rvcEvaluationStatus;

    /**
     * Kept as strings, like coolingTimeMax, so any number inside must be parsed by the caller,
     * which has to cope with null or non-numeric text.
     */
    @SerializedName("cooling_time_min")
    private String coolingTimeMin;

    @SerializedName("cooling_time_max")
    private String coolingTimeMax;

    @SerializedName("music_enable")
    private boolean musicEnable;

    @SerializedName("face_identify_group")
    private int faceIdentifyGroup;

    @SerializedName("hands_free_entry_default")
    private boolean handsFreeEntryDefault;

    public String getMfUnlockSnapLink() {
        return mfUnlockSnapLink;
    }

    public void setMfUnlockSnapLink(String mfUnlockSnapLink) {
        this.mfUnlockSnapLink = mfUnlockSnapLink;
    }

    public int getImStatus() {
        return imStatus;
    }

    public void setImStatus(int imStatus) {
        this.imStatus = imStatus;
    }

    public int getDailyBananaFirstLogin() {
        return dailyBananaFirstLogin;
    }

    public void setDailyBananaFirstLogin(int dailyBananaFirstLogin) {
        this.dailyBananaFirstLogin = dailyBananaFirstLogin;
    }

    public boolean isMfMomentPlayerEntry() {
        return mfMomentPlayerEntry;
    }

    public void setMfMomentPlayerEntry(boolean mfMomentPlayerEntry) {
        this.mfMomentPlayerEntry = mfMomentPlayerEntry;
    }

    public String getSmsInviteFriends() {
        return smsInviteFriends;
    }

    public void setSmsInviteFriends(String smsInviteFriends) {
        this.smsInviteFriends = smsInviteFriends;
    }

    public String getMerchStoreUrl() {
        return merchStoreUrl;
    }

    public void setMerchStoreUrl(String merchStoreUrl) {
        this.merchStoreUrl = merchStoreUrl;
    }

    public String getIosDownloadLink() {
        return iosDownloadLink;
    }

    public void setIosDownloadLink(String iosDownloadLink) {
        this.iosDownloadLink = iosDownloadLink;
    }

    public boolean isMfNearbyEntry() {
        return mfNearbyEntry;
    }

    public void setMfNearbyEntry(boolean mfNearbyEntry) {
        this.mfNearbyEntry = mfNearbyEntry;
    }

    public String getMfShareWaterLink() {
        return mfShareWaterLink;
    }

    public void setMfShareWaterLink(String mfShareWaterLink) {
        this.mfShareWaterLink = mfShareWaterLink;
    }

    public String getMerchStoreProductDetailUrl() {
        return merchStoreProductDetailUrl;
    }

    public void setMerchStoreProductDetailUrl(String merchStoreProductDetailUrl) {
        this.merchStoreProductDetailUrl = merchStoreProductDetailUrl;
    }

    public String getFirestoreToken() {
        return firestoreToken;
    }

    public void setFirestoreToken(String firestoreToken) {
        this.firestoreToken = firestoreToken;
    }

    public boolean isMfRvcMatchEntry() {
        return mfRvcMatchEntry;
    }

    public void setMfRvcMatchEntry(boolean mfRvcMatchEntry) {
        this.mfRvcMatchEntry = mfRvcMatchEntry;
    }

    public boolean isTipsDisplayBanned() {
        return tipsDisplayBanned;
    }

    public void setTipsDisplayBanned(boolean tipsDisplayBanned) {
        this.tipsDisplayBanned = tipsDisplayBanned;
    }

    public boolean isImUse() {
        return imUse;
    }

    public void setImUse(boolean imUse) {
        this.imUse = imUse;
    }

    public String getMfUnlockSmsContent() {
        return mfUnlockSmsContent;
    }

    public void setMfUnlockSmsContent(String mfUnlockSmsContent) {
        this.mfUnlockSmsContent = mfUnlockSmsContent;
    }

    public boolean isSocketUse() {
        return socketUse;
    }

    public void setSocketUse(boolean socketUse) {
        this.socketUse = socketUse;
    }

    public int getRvcGrade() {
        return rvcGrade;
    }

    public void setRvcGrade(int rvcGrade) {
        this.rvcGrade = rvcGrade;
    }

    public boolean isMfMomentFamousEntry() {
        return mfMomentFamousEntry;
    }

    public void setMfMomentFamousEntry(boolean mfMomentFamousEntry) {
        this.mfMomentFamousEntry = mfMomentFamousEntry;
    }

    public boolean isMerchStoreOpen() {
        return merchStoreOpen;
    }

    public void setMerchStoreOpen(boolean merchStoreOpen) {
        this.merchStoreOpen = merchStoreOpen;
    }

    public String getMerchStoreDesc() {
        return merchStoreDesc;
    }

    public void setMerchStoreDesc(String merchStoreDesc) {
        this.merchStoreDesc = merchStoreDesc;
    }

    public boolean isMfDiscoveryEntry() {
        return mfDiscoveryEntry;
    }

    public void setMfDiscoveryEntry(boolean mfDiscoveryEntry) {
        this.mfDiscoveryEntry = mfDiscoveryEntry;
    }

    /**
     * Returns the stored array itself, so a caller that changes its elements changes this config
     * as well.
     */
    public String[] getTopics() {
        return topics;
    }

    public void setTopics(String[] topics) {
        this.topics = topics;
    }

    public int getBananaAddFriend() {
        return bananaAddFriend;
    }

    public void setBananaAddFriend(int bananaAddFriend) {
        this.bananaAddFriend = bananaAddFriend;
    }

    public boolean isStoreExpireActive() {
        return storeExpireActive;
    }

    public void setStoreExpireActive(boolean storeExpireActive) {
        this.storeExpireActive = storeExpireActive;
    }

    public long getStoreExpireAt() {
        return storeExpireAt;
    }

    public void setStoreExpireAt(long storeExpireAt) {
        this.storeExpireAt = storeExpireAt;
    }

    /**
     * For imStatus 1 this and isEnableNightFury both return true; for an unknown code such as 3
     * both return false. The non-short-circuit | only means both comparisons always run, and the
     * result matches ||.
     */
    public boolean isEnableFireStore(){
        return ((imStatus == IM_USE_FIRE_STORE) | (imStatus == IM_USE_FIRE_STORE_AND_NF));
    }

    /**
     * Example: imStatus 2 gives true here and false in isEnableFireStore, while imStatus 0 gives
     * false here.
     */
    public boolean isEnableNightFury(){
        return ((imStatus == IM_USE_NF) | (imStatus == IM_USE_FIRE_STORE_AND_NF));
    }

    public static class StringDeserializer implements JsonDeserializer<DeleteProfileText> {


        @Override
        public DeleteProfileText deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            try {
                // Takes the raw text of the element and parses it with a new Gson instance, so any
                // custom adapters registered on the outer Gson are not used for DeleteProfileText.
                return new Gson().fromJson(json.getAsString(), DeleteProfileText.class);
            } catch (Exception e) {
                // Any failure, such as an element that is an object instead of a string or inner
                // text that is not valid JSON, is absorbed here, so the rest of the config still
                // loads and only delProfileString becomes null.
                return null;
            }
        }
    }

    public boolean isGifEntry() {
        return gifEntry;
    }

    public void setGifEntry(boolean gifEntry) {
        this.gifEntry = gifEntry;
    }

    public String getGifKey() {
        return gifKey;
    }

    public void setGifKey(String gifKey) {
        this.gifKey = gifKey;
    }

    public boolean isMfFollowingEntry() {
        return mfFollowingEntry;
    }

    public void setMfFollowingEntry(boolean mfFollowingEntry) {
        this.mfFollowingEntry = mfFollowingEntry;
    }

    public boolean isHmuEntry() {
        return hmuEntry;
    }

    public boolean isSpotlightEntry() {
        return spotlightEntry;
    }

    public void setHmuEntry(boolean hmuEntry) {
        this.hmuEntry = hmuEntry;
    }

    /**
     * Reads dmSuperEntry, filled from the dm_super_entry key.
     */
    public boolean isSuperDm() {
        return dmSuperEntry;
    }

    public void setSuperDm(boolean dmSuperEntry) {
        this.dmSuperEntry = dmSuperEntry;
    }

    public int getStoryLoopGroup() {
        return storyLoopGroup;
    }

    public void setStoryLoopGroup(int storyLoopGroup) {
        this.storyLoopGroup = storyLoopGroup;
    }

    public int getStorylabelGroup() {
        return storylabelGroup;
    }

    public void setStorylabelGroup(int storylabelGroup) {
        this.storylabelGroup = storylabelGroup;
    }

    public int getMatchGroup() {
        return matchGroup;
    }

    public void setMatchGroup(int matchGroup) {
        this.matchGroup = matchGroup;
    }

    public boolean isGlobalMatchEntry() {
        return globalMatchEntry;
    }

    public void setGlobalMatchEntry(boolean globalMatchEntry) {
        this.globalMatchEntry = globalMatchEntry;
    }

    public boolean isMusicEntry() {
        return musicEntry;
    }

    public void setMusicEntry(boolean musicEntry) {
        this.musicEntry = musicEntry;
    }

    public boolean isProductSubEnable() {
        return productSubEnable;
    }

    public void setProductSubEnable(boolean productSubEnable) {
        this.productSubEnable = productSubEnable;
    }

    public int getMCFreeCount() {
        return MCFreeCount;
    }

    public void setMCFreeCount(int MCFreeCount) {
        this.MCFreeCount = MCFreeCount;
    }

    public int getVerificationSuperlike() {
        return verificationSuperlike;
    }

    public void setVerificationSuperlike(int verificationSuperlike) {
        this.verificationSuperlike = verificationSuperlike;
    }

    public int getVerificationPassLimit() {
        return verificationPassLimit;
    }

    public void setVerificationPassLimit(int verificationPassLimit) {
        this.verificationPassLimit = verificationPassLimit;
    }

    public int getUnderageRule() {
        return underageRule;
    }

    public void setUnderageRule(int underageRule) {
        this.underageRule = underageRule;
    }

    public int getUnderageType() {
        return underageType;
    }

    public void setUnderageType(int underageType) {
        this.underageType = underageType;
    }

    public DeleteProfileText getDelProfileString() {
        return delProfileString;
    }

    public void setDelProfileString(DeleteProfileText delProfileString) {
        this.delProfileString = delProfileString;
    }

    public boolean isKnockMatchEntry() {
        return knockMatchEntry;
    }

    public void setKnockMatchEntry(boolean knockMatchEntry) {
        this.knockMatchEntry = knockMatchEntry;
    }

    public int getKnockMatchTimeout() {
        return knockMatchTimeout;
    }

    public void setKnockMatchTimeout(int knockMatchTimeout) {
        this.knockMatchTimeout = knockMatchTimeout;
    }

    public int getRvcEvaluationStatus() {
        return rvcEvaluationStatus;
    }

    public void setRvcEvaluationStatus(int rvcEvaluationStatus) {
        this.rvcEvaluationStatus = rvcEvaluationStatus;
    }

    public String getCoolingTimeMin() {
        return coolingTimeMin;
    }

    public void setCoolingTimeMin(String coolingTimeMin) {
        this.coolingTimeMin = coolingTimeMin;
    }

    public String getCoolingTimeMax() {
        return coolingTimeMax;
    }

    public void setCoolingTimeMax(String coolingTimeMax) {
        this.coolingTimeMax = coolingTimeMax;
    }

    public boolean isMusicEnable() {
        return musicEnable;
    }

    public void setMusicEnable(boolean musicEnable) {
        this.musicEnable = musicEnable;
    }

    public int getFaceIdentifyGroup() {
        return faceIdentifyGroup;
    }

    public void setFaceIdentifyGroup(int faceIdentifyGroup) {
        this.faceIdentifyGroup = faceIdentifyGroup;
    }

    public boolean isHandsFreeEntryDefault() {
        return handsFreeEntryDefault;
    }

    public void setHandsFreeEntryDefault(boolean handsFreeEntryDefault) {
        this.handsFreeEntryDefault = handsFreeEntryDefault;
    }

    @Override
    public String toString() {
        // Covers the fields up to knockMatchTimeout; delProfileString, rvcEvaluationStatus, the
        // cooling times, musicEnable, faceIdentifyGroup and handsFreeEntryDefault are not part of
        // the output.
        return "GeneralConfigs{" +
                "mfUnlockSnapLink='" + mfUnlockSnapLink + '\'' +
                ", imStatus=" + imStatus +
                ", dailyBananaFirstLogin=" + dailyBananaFirstLogin +
                ", bananaAddFriend=" + bananaAddFriend +
                ", mfMomentPlayerEntry=" + mfMomentPlayerEntry +
                ", smsInviteFriends='" + smsInviteFriends + '\'' +
                ", merchStoreUrl='" + merchStoreUrl + '\'' +
                ", iosDownloadLink='" + iosDownloadLink + '\'' +
                ", mfNearbyEntry=" + mfNearbyEntry +
                ", mfShareWaterLink='" + mfShareWaterLink + '\'' +
                ", merchStoreProductDetailUrl='" + merchStoreProductDetailUrl + '\'' +
                ", firestoreToken='" + firestoreToken + '\'' +
                ", mfRvcMatchEntry=" + mfRvcMatchEntry +
                ", tipsDisplayBanned=" + tipsDisplayBanned +
                ", imUse=" + imUse +
                ", mfUnlockSmsContent='" + mfUnlockSmsContent + '\'' +
                ", socketUse=" + socketUse +
                ", rvcGrade=" + rvcGrade +
                ", mfMomentFamousEntry=" + mfMomentFamousEntry +
                ", merchStoreOpen=" + merchStoreOpen +
                ", merchStoreDesc='" + merchStoreDesc + '\'' +
                ", mfDiscoveryEntry=" + mfDiscoveryEntry +
                ", topics=" + Arrays.toString(topics) +
                ", storeExpireActive=" + storeExpireActive +
                ", storeExpireAt=" + storeExpireAt +
                ", gifEntry=" + gifEntry +
                ", gifKey='" + gifKey + '\'' +
                ", mfFollowingEntry=" + mfFollowingEntry +
                ", hmuEntry=" + hmuEntry +
                ", spotlightEntry=" + spotlightEntry +
                ", dmSuperEntry=" + dmSuperEntry +
                ", storyLoopGroup=" + storyLoopGroup +
                ", storylabelGroup=" + storylabelGroup +
                ", matchGroup=" + matchGroup +
                ", globalMatchEntry=" + globalMatchEntry +
                ", musicEntry=" + musicEntry +
                ", productSubEnable=" + productSubEnable +
                ", MCFreeCount=" + MCFreeCount +
                ", verificationSuperlike=" + verificationSuperlike +
                ", verificationPassLimit=" + verificationPassLimit +
                ", underageRule=" + underageRule +
                ", underageType=" + underageType +
                ", knockMatchEntry=" + knockMatchEntry +
                ", knockMatchTimeout=" + knockMatchTimeout +
                '}';
    }
}
