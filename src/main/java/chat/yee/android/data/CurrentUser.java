/*
 * Holds one account's profile and session state as a mutable bean implementing UserProfile, with
 * plain getters and setters beside a few methods that combine several fields into one answer. Ban
 * flags feed ban(), isShowAppeal() and isBanned(). Privileges live in one list that setPrivileges,
 * setPrivilege and the remove methods edit in place. Image cards come from images unless a
 * temporary tempImages list overrides them. Some getters change state when read: getBirthday
 * rewrites the stored date format and getCreateAt caches a parsed timestamp, while the dot-hint
 * methods combine progress, first name, image audit status, password and region into badge
 * decisions.
 */
package chat.yee.android.data;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import chat.yee.android.data.response.MusicInfo;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.DeviceUtils;
import chat.yee.android.util.ListUtils;
import chat.yee.android.util.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CurrentUser implements UserProfile {

    /**
     * Ban type codes read by setBanInfo; each code present in the incoming set turns on exactly
     * one of the three ban flags.
     */
    public static final int BAN_TYPE_RVC = 1;
    public static final int BAN_TYPE_MOMENT = 2;
    public static final int BAN_TYPE_INTERACTION = 3;

    /**
     * isFinishProfile needs profileProgress to equal exactly this value, while hasProfileDotHint
     * uses its own lower threshold of 80.
     */
    public static final int FINISH_PROFILE_PROGRESS = 100;

    private int userId;
    private int age;
    private int realAge;
    private String token;
    private String gender;
    private String snapchatUserName;
    private String firstName;
    /**
     * Stored as received; getBirthday converts a slash form read as MM/dd/yyyy into yyyy-MM-dd and
     * writes the result back into this field.
     */
    private String birthDate;
    private long secondsInApp;
    private boolean hasPassword;
    private boolean hasPhone;
    private String phoneNumber;
    private double latitude;
    private double longitude;
    private int bananas;
    private int paidBanana;
    private String avatar;
    private boolean hasMicPhonePermission;
    private boolean hasCameraPermission;
    private boolean hasLocationPermission;
    private String showGender;
    private boolean globalMatchStatus;
    private String country;
    private String city;
    private boolean updateBirthDate;
    private long updateUsernameTime;
    /**
     * Text creation time, parsed lazily into createAtTS by getCreateAt; once createAtTS holds a
     * positive value this text is no longer consulted.
     */
    private String createAt;
    private long createAtTS;
    private String instagramAccountId;
    private String contact2pEmsLink;
    private String contact2pEmsContent;
    private int contactInviteRemainTimes;
    private boolean enable2p;
    private boolean unlock2p;
    private int group2p;
    private int matchType;
    private String twoPShareLink;
    private boolean matchMonitor;
    private String refreshToken;
    private String uniqueName;
    private String lastName;
    private String bio;
    private long follower;
    private long following;
    private int publishNum;

    private String imId;
    private String imToken;
    private String bigAvatar;

    private boolean dailyBananaNotification;

    /**
     * Public as well as exposed through getMonkeyChatPairWith and setMonkeyChatPairWith, so other
     * code can also write it directly without the setter.
     */
    public String monkeyChatPairWith;
    private boolean monkeyChatDoNotGetPairFromOthers;

    private int genderOnlyGroup;

    /**
     * Created once and never reassigned: setPrivileges and the remove methods mutate this same
     * list, so a reference obtained from getPrivileges keeps reflecting later changes.
     */
    private List<Privilege> privileges = new ArrayList<>();
    private int payCount;

    private boolean recentMatch;
    private boolean goldenBanana;
    private boolean freeBanana;
    private int hmuFreeCount;
    /**
     * Raw stored value; getSuperDmGroup clamps it to 1 or 2 before handing it out, while toString
     * prints it unclamped.
     */
    private int superDmGroup;

    private int character;

    private boolean lgbtqStatus;

    private boolean isBanned;
    private boolean isRVCBan;
    private boolean isMomentBan;
    private boolean isInteractionBan;

    private String facebookId;
    /**
     * Boxed so that null can mean no value; getConstellation returns it as is, so callers unboxing
     * it must handle null.
     */
    private Integer constellation;
    private String mood;
    private String state;

    private int profileProgress;
    private boolean profileFinished;
    private MusicInfo song;
    private List<ImageCard> images;

    /**
     * Boxed and null unless a value has been stored; unboxing the result of isAutoAccept() while
     * it is null throws NullPointerException.
     */
    private Boolean isAutoAccept;
    private boolean isNearByControl;

    /**
     * Null or empty means getProfileMatchGender falls back to the gender opposite isMale().
     */
    private String profileMatchGender;

    private int preFilledStatus;
    private String fbPicture;
    private String facebookBirthday;
    private String facebookGender;

    private long hmuLastOpenTime;
    private long hmuLastStopTime;

    /**
     * Takes precedence over images in getImages while non-null; marked transient, so serialization
     * that honors the modifier leaves it out.
     */
    private transient List<ImageCard> tempImages;

    private UserVerification[] userVerifications;

    /**
     * Starts true, unlike the other boolean fields which default to false.
     */
    private boolean userOnlineSwitch = true;

    private int cardStatus;

    /**
     * isMonkeySync treats any positive value as synced.
     */
    private long syncAt;

    private String yeeCreatTs;

    private int rvcEvaluationGroup;

    private String messageSmsLink;
    private String messagePopupLink;

    private String groupChatSmsLink;
    private String groupChatPopupLink;

    private String settingsPopupLink;
    private String shareText;

    private int friendCount;

    /**
     * True when at least one of the three ban flags is set; the bitwise | on booleans evaluates
     * all three but gives the same result as ||.
     */
    public boolean isShowAppeal() {
        return (isRVCBan | isMomentBan | isInteractionBan);
    }

    public boolean isRVCBan() {
        return isRVCBan;
    }

    public void setRVCBan(boolean RVCBan) {
        isRVCBan = RVCBan;
    }

    public boolean isMomentBan() {
        return isMomentBan;
    }

    public void setMomentBan(boolean momentBan) {
        isMomentBan = momentBan;
    }

    public boolean isInteractionBan() {
        return isInteractionBan;
    }

    public void setInteractionBan(boolean interactionBan) {
        isInteractionBan = interactionBan;
    }

    public boolean hasPassword() {
        return hasPassword;
    }

    public void setHasPassword(boolean hasPassword) {
        this.hasPassword = hasPassword;
    }

    @Override
    public int getUserId() {
        return userId;
    }

    @Override
    public String getBirthday() {
        // Locks this instance so two concurrent readers cannot both rewrite birthDate at once;
        // SimpleDateFormat instances are created per call because that class is not thread-safe.
        synchronized (this) {
            // Only slash-separated values are converted: 07/04/2001 parses as July 4 2001 and is
            // stored back as 2001-07-04, so later calls find no slash and return the field
            // directly.
            if (birthDate != null && birthDate.contains("/")) {
                try {
                    // Parsing is lenient by default, so an out-of-range value such as 13/01/2001
                    // rolls over to January 2002 instead of throwing.
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                    Date date = formatter.parse(birthDate);
                    formatter = new SimpleDateFormat("yyyy-MM-dd");
                    birthDate = formatter.format(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            return birthDate;
        }
    }

    public void setBirthday(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    @Override
    public int getRealAge() {
        return realAge;
    }

    public void setRealAge(int realAge) {
        this.realAge = realAge;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    @Override
    public String getSnapchatUserName() {
        return snapchatUserName;
    }

    public void setSnapchatUserName(String snapchatUserName) {
        this.snapchatUserName = snapchatUserName;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    @Override
    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public long getSecondsInApp() {
        return secondsInApp;
    }

    public void setSecondsInApp(long secondsInApp) {
        this.secondsInApp = secondsInApp;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    /**
     * Returns uniqueName, the same value getUniqueName gives.
     */
    @Override
    public String getUserName() {
        return uniqueName;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    @Override
    public int getBananas() {
        return bananas;
    }

    @Override
    public String getInstagramId() {
        return instagramAccountId;
    }

    @Override
    public boolean isEnable2P() {
        return enable2p;
    }

    public void setBananas(int bananas) {
        this.bananas = bananas;
    }

    /**
     * Reports the RVC ban flag alone; moment and interaction bans do not change the result.
     */
    public boolean isBanned() {
        return isRVCBan;
    }

    /**
     * Builds a comma-separated label from the ban flags in the fixed order rvc, moment_post,
     * interaction, returning normal when none is set. Example: moment and interaction bans give
     * moment_post,interaction, and all three give rvc,moment_post,interaction.
     */
    public String ban() {
        String ban = "";
        if (isRVCBan) {
            ban = "rvc";
        }

        if (isMomentBan) {
            // The empty check decides whether a separator is needed, so the first label added
            // never starts with a comma.
            if (TextUtils.isEmpty(ban)) {
                ban = ban + "moment_post";
            } else {
                ban = ban + ",moment_post";
            }
        }

        if (isInteractionBan) {
            if (TextUtils.isEmpty(ban)) {
                ban = ban + "interaction";
            } else {
                ban = ban + ",interaction";
            }
        }

        return TextUtils.isEmpty(ban) ? "normal" : ban;
    }

    public void setBanned(boolean banned) {
        isBanned = banned;
    }

    public boolean isHasMicPhonePermission() {
        return hasMicPhonePermission;
    }

    public void setHasMicPhonePermission(boolean hasMicPhonePermission) {
        this.hasMicPhonePermission = hasMicPhonePermission;
    }

    public boolean isHasCameraPermission() {
        return hasCameraPermission;
    }

    public void setHasCameraPermission(boolean hasCameraPermission) {
        this.hasCameraPermission = hasCameraPermission;
    }

    public boolean isHasLocationPermission() {
        return hasLocationPermission;
    }

    public void setHasLocationPermission(boolean hasLocationPermission) {
        this.hasLocationPermission = hasLocationPermission;
    }

    public String getShowGender() {
        return showGender;
    }

    public void setShowGender(String showGender) {
        this.showGender = showGender;
    }

    @Override
    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isUpdateBirthDate() {
        return updateBirthDate;
    }

    public void setUpdateBirthDate(boolean updateBirthDate) {
        this.updateBirthDate = updateBirthDate;
    }

    public long getUpdateUsernameTime() {
        return updateUsernameTime;
    }

    public void setUpdateUsernameTime(long updateUsernameTime) {
        this.updateUsernameTime = updateUsernameTime;
    }

    /**
     * Returns the numeric creation time, parsing the createAt text through TimeUtils.parseTime the
     * first time it is needed and caching the result in createAtTS.
     */
    public long getCreateAt() {
        // Parses only when no positive timestamp is cached and text exists; if parsing yields zero
        // or less the parse repeats on every call, and with no text the stored value, 0 by
        // default, is returned.
        if (createAtTS <= 0 && !TextUtils.isEmpty(createAt)) {
            createAtTS = TimeUtils.parseTime(createAt);
        }

        return createAtTS;
    }

    /**
     * Writes the numeric form directly; any positive value stored here stops getCreateAt from
     * consulting the createAt text.
     */
    public void setCreateAt(long createAt) {
        createAtTS = createAt;
    }

    public void setInstagramAccountId(String instagramAccountId) {
        this.instagramAccountId = instagramAccountId;
    }

    public String getContact2pEmsLink() {
        return contact2pEmsLink;
    }

    public void setContact2pEmsLink(String contact2pEmsLink) {
        this.contact2pEmsLink = contact2pEmsLink;
    }

    public String getContact2pEmsContent() {
        return contact2pEmsContent;
    }

    public void setContact2pEmsContent(String contact2pEmsContent) {
        this.contact2pEmsContent = contact2pEmsContent;
    }

    public int getContactInviteRemainTimes() {
        return contactInviteRemainTimes;
    }

    public void setContactInviteRemainTimes(int contactInviteRemainTimes) {
        this.contactInviteRemainTimes = contactInviteRemainTimes;
    }

    @Override
    public int getGroup2P() {
        return group2p;
    }

    public void setEnable2p(boolean enable2p) {
        this.enable2p = enable2p;
    }

    @Override
    public boolean isUnlock2p() {
        return unlock2p;
    }

    public void setUnlock2p(boolean unlock2p) {
        this.unlock2p = unlock2p;
    }

    public void setGroup2P(int group2p) {
        this.group2p = group2p;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    @Override
    public boolean isMatchMonitor() {
        return matchMonitor;
    }

    @Override
    public String getThumbAvatar() {
        return avatar;
    }

    public void setThumbAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setMatchMonitor(boolean matchMonitor) {
        this.matchMonitor = matchMonitor;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String uniqueName) {
        this.uniqueName = uniqueName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public String getBio() {
        return bio;
    }

    @Override
    public long getFollowerCount() {
        return follower;
    }

    @Override
    public long getFollowingCount() {
        return following;
    }

    @Override
    public void setFollowerCount(long follower) {
        this.follower = follower;
    }

    @Override
    public void setFollowingCount(long following) {
        this.following = following;
    }

    /**
     * Returns true whatever userOnlineSwitch holds.
     */
    @Override
    public boolean isOnline() {
        return true;
    }

    /**
     * Compares the user id with ID_OFFICIAL, a constant reached through UserProfile.
     */
    @Override
    public boolean isOfficial() {
        return getUserId() == ID_OFFICIAL;
    }



    /**
     * Fixed value: returns 0 whatever the state of this object.
     */
    @Override
    public long getActiveTime2P() {
        return 0L;
    }

    @Override
    public String getAddress() {
        return null;
    }

    /**
     * Always returns null; a value passed to setLastName is kept only in the lastName field, which
     * toString prints.
     */
    @Override
    public String getLastName() {
        return null;
    }

    /**
     * Accepts and discards the value, and getShowNum always returns 0.
     */
    @Override
    public void setShowNum(int showNum) {

    }

    @Override
    public int getShowNum() {
        return 0;
    }

    @Override
    public boolean isCardPopular() {
        return false;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    @Override
    public int getPublishNum() {
        return publishNum;
    }

    @Override
    public void setPublishNum(int publishNum) {
        this.publishNum = publishNum;
    }

    @Override
    public String getImId() {
        return imId;
    }

    @Override
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getProfileProgress() {
        return profileProgress;
    }

    public void setProfileProgress(int profileProgress) {
        this.profileProgress = profileProgress;
    }

    public boolean isProfileFinished() {
        return profileFinished;
    }

    public void setProfileFinished(boolean profileFinished) {
        this.profileFinished = profileFinished;
    }

    /**
     * True only when profileProgress is exactly 100; the separate profileFinished flag is not read
     * here.
     */
    public boolean isFinishProfile() {
        return profileProgress == FINISH_PROFILE_PROGRESS;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getImToken() {
        return imToken;
    }

    public void setImToken(String imToken) {
        this.imToken = imToken;
    }

    @Override
    public String getBigAvatar() {
        return bigAvatar;
    }

    public void setBigAvatar(String bigAvatar) {
        this.bigAvatar = bigAvatar;
    }

    public boolean isDailyBananaNotification() {
        return dailyBananaNotification;
    }

    public void setDailyBananaNotification(boolean dailyBananaNotification) {
        this.dailyBananaNotification = dailyBananaNotification;
    }

    public String getMonkeyChatPairWith() {
        return monkeyChatPairWith;
    }

    public void setMonkeyChatPairWith(String monkeyChatPairWith) {
        this.monkeyChatPairWith = monkeyChatPairWith;
    }

    public boolean isMonkeyChatDoNotGetPairFromOthers() {
        return monkeyChatDoNotGetPairFromOthers;
    }

    public void setMonkeyChatDoNotGetPairFromOthers(boolean monkeyChatDoNotGetPairFromOthers) {
        this.monkeyChatDoNotGetPairFromOthers = monkeyChatDoNotGetPairFromOthers;
    }

    public int getGenderOnlyGroup() {
        return genderOnlyGroup;
    }

    public void setGenderOnlyGroup(int genderOnlyGroup) {
        this.genderOnlyGroup = genderOnlyGroup;
    }

    public List<Privilege> getPrivileges() {
        return privileges;
    }

    /**
     * Replaces the list contents in place, keeping entries that are super-like or valid and
     * dropping the rest; a null argument just empties the list, and a null element would throw
     * NullPointerException at the isSuperLike call.
     */
    public void setPrivileges(List<Privilege> newPrivileges) {
        List<Privilege> privileges = this.privileges;
        // Clearing instead of assigning a new list keeps the field's single list object, so
        // references handed out by getPrivileges stay attached.
        privileges.clear();
        int size = newPrivileges != null ? newPrivileges.size() : 0;
        for (int i = 0; i < size; i++) {
            Privilege privilege = newPrivileges.get(i);
            // Super-like entries are kept even when isValid is false.
            if (privilege.isSuperLike() || privilege.isValid()) {
                privileges.add(privilege);
            }
        }
    }

    /**
     * Returns the first privilege in list order whose type matches, or null; invalid entries are
     * not filtered out on this path.
     */
    public Privilege getPrivilege(int type) {
        return getFirstPrivilege(type);
    }

    /**
     * Types are searched with Arrays.binarySearch, which requires them in ascending order; a
     * single type meets that trivially.
     */
    private Privilege getFirstPrivilege(int... types) {
        for (Privilege privilege : privileges) {
            if (Arrays.binarySearch(types, privilege.getType()) >= 0) {
                return privilege;
            }
        }
        return null;
    }

    public Privilege removePrivilege(int type) {
        return removeFirstPrivilege(type);
    }

    /**
     * Walks the list once, removing each invalid entry it passes until it reaches the first valid
     * entry whose type matches, which it removes and returns. Example: [invalid A, valid type 3,
     * invalid B] with type 3 removes A and the type-3 entry and returns the latter, while B stays
     * because the scan stopped.
     */
    private Privilege removeFirstPrivilege(int... types) {
        Privilege privilege;
        for (Iterator<Privilege> it = privileges.iterator(); it != null && it.hasNext();) {
            privilege = it.next();
            if (!privilege.isValid()) {
                it.remove();
            } else if (Arrays.binarySearch(types, privilege.getType()) >= 0) {
                it.remove();
                return privilege;
            }
        }
        return null;
    }

    /**
     * Scans the whole list, removing every invalid entry and every entry whose type is in types;
     * the types array must be ascending for binarySearch to find each one, and calling with no
     * types only prunes invalid entries.
     */
    public void removePrivileges(int... types) {
        for (Iterator<Privilege> it = privileges.iterator(); it.hasNext(); ) {
            Privilege privilege = it.next();
            if (!privilege.isValid() || Arrays.binarySearch(types, privilege.getType()) >= 0) {
                it.remove();
            }
        }
    }

    /**
     * Null is rejected explicitly because the annotation alone does not stop a null at run time. A
     * valid privilege goes to ListUtils.replaceEqual, while an invalid one is removed with
     * List.remove, which matches by equals.
     */
    public void setPrivilege(@NonNull Privilege privilege) {
        if (privilege == null) {
            throw new NullPointerException();
        }
        if (privilege.isValid()) {
            ListUtils.replaceEqual(privileges, privilege);
        } else {
            privileges.remove(privilege);
        }
    }

    /**
     * Looks up privilege type 1 through getFirstPrivilege, so the first matching entry wins.
     */
    public Privilege getGenderOptionsPrivilege() {
        return getFirstPrivilege(1);
    }

    /**
     * Goes through getPrivilege with type 3, which reaches the same getFirstPrivilege lookup.
     */
    public Privilege getSuperDMPrivilege() {
        return getPrivilege(3);
    }

    /**
     * Case-sensitive match on showGender; null or any other value gives false.
     */
    public boolean isMatchGenderonlyMOronlyF() {
        return ("onlyM".equals(showGender) || "onlyF".equals(showGender));
    }

    /**
     * True for any positive genderOnlyGroup; 0 and negatives give false.
     */
    public boolean isInGenderOnlyGroup() {
        return genderOnlyGroup > 0;
    }

    public String getTwoPShareLink() {
        return twoPShareLink;
    }

    public void setTwoPShareLink(String twoPShareLink) {
        this.twoPShareLink = twoPShareLink;
    }

    public int getPayCount() {
        return payCount;
    }

    public void setPayCount(int payCount) {
        this.payCount = payCount;
    }

    /**
     * True for any positive payCount.
     */
    public boolean isMonkeyPay() {
        return payCount > 0;
    }

    /**
     * Reads showGender, not the lgbtqStatus field; isLgbtqStatusOpen is the method that returns
     * that field.
     */
    public boolean isLgbtqStatus() {
        return "lgbtq".equals(showGender);
    }

    public boolean isRecentMatch() {
        return recentMatch;
    }

    public boolean isLgbtqStatusOpen() {
        return lgbtqStatus;
    }

    public void setLgbtqStatus(boolean lgbtqStatus) {
        this.lgbtqStatus = lgbtqStatus;
    }

    public void setRecentMatch(boolean recentMatch) {
        this.recentMatch = recentMatch;
    }

    @Override
    public boolean isGoldenBanana() {
        return goldenBanana;
    }

    public void setGoldenBanana(boolean goldenBanana) {
        this.goldenBanana = goldenBanana;
    }

    public boolean isFreeBanana() {
        return freeBanana;
    }

    public void setFreeBanana(boolean freeBanana) {
        this.freeBanana = freeBanana;
    }

    public int getHmuFreeCount() {
        return hmuFreeCount;
    }

    public void setHmuFreeCount(int hmuFreeCount) {
        this.hmuFreeCount = hmuFreeCount;
    }

    /**
     * Clamps the stored group to 1 or 2: 0, 1 or a negative value give 1, and 2 or more give 2, so
     * a stored 5 gives 2.
     */
    public int getSuperDmGroup() {
        return superDmGroup < 2 ? 1 : 2;
    }

    public void setSuperDmGroup(int superDmGroup) {
        this.superDmGroup = superDmGroup;
    }

    /**
     * Constant-first equals makes a null gender give false; a gender that is neither male nor
     * female makes both isMale and isFemale false.
     */
    @Override
    public boolean isMale() {
        return "male".equals(gender);
    }

    public boolean isFemale() {
        return "female".equals(gender);
    }

    @Override
    public int getCharacter() {
        return character;
    }

    @Override
    public Integer getConstellation() {
        return constellation;
    }

    public void setConstellation(Integer constellation) {
        this.constellation = constellation;
    }

    @Override
    public String getMood() {
        return mood;
    }

    @Override
    public MusicInfo getSong() {
        return song;
    }

    /**
     * The temporary list wins whenever it is non-null, even when empty, so an empty tempImages
     * hides the stored images.
     */
    @Override
    public List<ImageCard> getImages() {
        if (tempImages != null) {
            return tempImages;
        }
        return images;
    }

    public List<ImageCard> getTempImages() {
        return tempImages;
    }

    /**
     * Copies the caller's list into a new ArrayList so later edits to the argument do not change
     * the override, though the ImageCard objects themselves are shared; null clears the override
     * so getImages falls back to images.
     */
    public void setTempImages(List<ImageCard> tempImages) {
        if (tempImages != null) {
            this.tempImages = new ArrayList<>();
            this.tempImages.addAll(tempImages);
        } else {
            this.tempImages = null;
        }
    }

    @Override
    public void setImages(List<ImageCard> images) {
        if (images != null) {
            Collections.sort(images);
        }
        this.images = images;
    }

    /**
     * Checks the stored images only, ignoring any tempImages override.
     */
    public boolean hasImages() {
        return images != null && !images.isEmpty();
    }

    /**
     * True when the first stored card, in sorted order, has audited status; tempImages is not
     * considered, and a null or empty list gives false.
     */
    public boolean isMajorImageAudited() {
        return images != null && !images.isEmpty() && images.get(0).getStatus() == ImageCard.STATUS_AUDITED;
    }

    @Override
    public void setSong(MusicInfo song) {
        this.song = song;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public void setCharacter(int character) {
        this.character = character;
    }

    /**
     * Both of these flags are derived from the character value by static helpers on User.
     */
    public boolean isMomentCreator() {
        return User.isMomentCreator(character);
    }

    public boolean isVerified() {
        return User.isVerified(character);
    }

    /**
     * Same-day test of getCreateAt against the current clock, so calling it can trigger the lazy
     * parse of createAt.
     */
    public boolean isCreateAtToday() {
        return TimeUtils.isSameDay(getCreateAt(), System.currentTimeMillis());
    }

    /**
     * The && short-circuits, so CurrentUserManager is only consulted when the account was created
     * today.
     */
    public boolean isNewUserCreateAtToday() {
        return TimeUtils.isSameDay(getCreateAt(), System.currentTimeMillis()) &&
                CurrentUserManager.getInstance().shouldShowAccountKit();
    }

    /**
     * Exact, case-sensitive match on the stored country name.
     */
    public boolean isFromUnitedStates() {
        return "United States".equals(country);
    }

    /**
     * True when either birthDate or gender is null or empty; reads the field directly, so no date
     * conversion happens here.
     */
    public boolean isCurrentUserInfoEmpty() {
        return TextUtils.isEmpty(birthDate) || TextUtils.isEmpty(gender);
    }

    public int getPaidBanana() {
        return paidBanana;
    }

    public void setPaidBanana(int paidBanana) {
        this.paidBanana = paidBanana;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public boolean hasPhone() {
        return hasPhone;
    }

    public void setHasPhone(boolean hasPhone) {
        this.hasPhone = hasPhone;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public boolean isGlobalMatchStatus() {
        return globalMatchStatus;
    }

    public void setGlobalMatchStatus(boolean globalMatchStatus) {
        this.globalMatchStatus = globalMatchStatus;
    }

    /**
     * A null set leaves all three flags unchanged, while a non-null set overwrites every flag, so
     * types absent from it are cleared. Example: {1, 3} sets the RVC and interaction bans and
     * clears the moment ban.
     */
    public void setBanInfo(HashSet<Integer> banTypes) {
        if (banTypes != null) {
            isRVCBan = banTypes.contains(BAN_TYPE_RVC);
            isMomentBan = banTypes.contains(BAN_TYPE_MOMENT);
            isInteractionBan = banTypes.contains(BAN_TYPE_INTERACTION);
        }
    }

    public String getFacebookId() {
        return facebookId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    /**
     * A null or empty facebookId counts as not linked.
     */
    public boolean isLinkFaceBook() {
        return !TextUtils.isEmpty(facebookId);
    }

    /**
     * Returns true in the US region whatever the account state; elsewhere the result is whether
     * facebookId is non-empty.
     */
    public boolean isNotUsLinkFaceBook() {
        if (DeviceUtils.isUsRegion()) {
            return true;
        }

        return isLinkFaceBook();
    }

    public boolean isPhilippines() {
        return "Philippines".equals(country);
    }

    /**
     * Shows the settings hint when outside the US region without a linked facebookId, or when no
     * password is set. Example: US region with a password gives false, while a non-US region with
     * no facebookId and a password gives true.
     */
    public boolean hasSettingsDotHint() {
        return !isNotUsLinkFaceBook() || !hasPassword();
    }

    /**
     * Threshold check on progress: 79 gives true and 80 gives false, independent of the 100 used
     * by isFinishProfile.
     */
    public boolean hasProfileDotHint() {
        return profileProgress < 80;
    }

    /**
     * True when the first name is null or empty or when any image card failed audit.
     */
    public boolean hasAuditDotHint() {
        return TextUtils.isEmpty(firstName) || hasAuditFailCards();
    }

    /**
     * Reads through getImages, so a non-null tempImages list is checked in place of the stored
     * one.
     */
    private boolean hasAuditFailCards() {
        List<ImageCard> images = getImages();
        int size = images != null ? images.size() : 0;
        for (int i = 0; i < size; i++) {
            if (images.get(i).getStatus() == ImageCard.STATUS_AUDIT_FAILED) {
                return true;
            }
        }
        return false;
    }

    /**
     * True as soon as one card has any status other than audit failed; null or empty lists give
     * false, and so does a list where every card failed.
     */
    public boolean hasAuditNotFailCards() {
        List<ImageCard> images = getImages();
        if (images == null || images.isEmpty()) {
            return false;
        }

        for (ImageCard imageCard : images) {
            if (imageCard.getStatus() != ImageCard.STATUS_AUDIT_FAILED) {
                return true;
            }
        }

        return false;
    }

    /**
     * Combines the profile and audit hints only; the settings hint from hasSettingsDotHint is not
     * part of this result.
     */
    public boolean hasDotHint() {
        return hasProfileDotHint() || hasAuditDotHint();
    }

    public Boolean isAutoAccept() {
        return isAutoAccept;
    }

    public void setAutoAccept(boolean autoAccept) {
        isAutoAccept = autoAccept;
    }

    public boolean isNearByControl() {
        return isNearByControl;
    }

    public void setNearByControl(boolean nearByControl) {
        isNearByControl = nearByControl;
    }

    /**
     * Without a stored preference the default is the opposite of isMale(): a male user gets female
     * and anyone else, including a null gender, gets male.
     */
    public String getProfileMatchGender() {
        if (TextUtils.isEmpty(profileMatchGender)) {
            return isMale() ? "female" : "male";
        }

        return profileMatchGender;
    }

    public boolean isProfileMatchGenderMale() {
        return "male".equals(getProfileMatchGender());
    }

    public boolean isProfileMatchGenderFemale() {
        return "female".equals(getProfileMatchGender());
    }

    public void setProfileMatchGender(String profileMatchGender) {
        this.profileMatchGender = profileMatchGender;
    }

    /**
     * Zero when no super-like privilege is present; otherwise the count of the first one found.
     */
    public int getSuperLikeCount() {
        Privilege superLike = getSuperLikePrivilege();
        if (superLike == null) {
            return 0;
        }

        return superLike.getCount();
    }

    /**
     * Scans the privileges list in order, skips null entries and returns the first super-like
     * entry whether or not it is valid.
     */
    public Privilege getSuperLikePrivilege() {
        List<Privilege> privileges = getPrivileges();
        if (privileges == null || privileges.isEmpty()) {
            return null;
        }

        for (Privilege privilege : privileges) {
            if (privilege != null && privilege.isSuperLike()) {
                return privilege;
            }
        }
        return null;
    }

    public int getPreFilledStatus() {
        return preFilledStatus;
    }

    public void setPreFilledStatus(int preFilledStatus) {
        this.preFilledStatus = preFilledStatus;
    }

    /**
     * Only PRE_FILLED counts; PRE_NOT_FILLED and PRE_FILLED_EDIT both give false.
     */
    public boolean isPreFilled() {
        return preFilledStatus == PRE_FILLED;
    }

    public String getFbPicture() {
        return fbPicture;
    }

    public void setFbPicture(String fbPicture) {
        this.fbPicture = fbPicture;
    }

    public String getFacebookBirthday() {
        return facebookBirthday;
    }

    public void setFacebookBirthday(String facebookBirthday) {
        this.facebookBirthday = facebookBirthday;
    }

    public String getFacebookGender() {
        return facebookGender;
    }

    public void setFacebookGender(String facebookGender) {
        this.facebookGender = facebookGender;
    }

    /**
     * Constant-first comparisons on facebookGender, independent of the account's own gender field,
     * so null gives false.
     */
    public boolean isFacebookMale() {
        return "male".equals(facebookGender);
    }

    public boolean isFacebookFemale() {
        return "female".equals(facebookGender);
    }

    public UserVerification[] getUserVerifications() {
        return userVerifications;
    }

    public void setUserVerifications(UserVerification[] userVerifications) {
        this.userVerifications = userVerifications;
    }

    public long getHmuLastOpenTime() {
        return hmuLastOpenTime;
    }

    public void setHmuLastOpenTime(long hmuLastOpenTime) {
        this.hmuLastOpenTime = hmuLastOpenTime;
    }

    public long getHmuLastStopTime() {
        return hmuLastStopTime;
    }

    public void setHmuLastStopTime(long hmuLastStopTime) {
        this.hmuLastStopTime = hmuLastStopTime;
    }

    @Override
    public boolean isUserOnlineSwitch() {
        return userOnlineSwitch;
    }

    public void setUserOnlineSwitch(boolean userOnlineSwitch) {
        this.userOnlineSwitch = userOnlineSwitch;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

    /**
     * Any positive syncAt counts as synced; 0 or a negative value does not.
     */
    public boolean isMonkeySync() {
        return syncAt > 0;
    }

    public long getSyncAt() {
        return syncAt;
    }

    public void setSyncAt(long syncAt) {
        this.syncAt = syncAt;
    }

    public String getYeeCreatTs() {
        return yeeCreatTs;
    }

    public void setYeeCreatTs(String yeeCreatTs) {
        this.yeeCreatTs = yeeCreatTs;
    }

    public int getRvcEvaluationGroup() {
        return rvcEvaluationGroup;
    }

    public void setRvcEvaluationGroup(int rvcEvaluationGroup) {
        this.rvcEvaluationGroup = rvcEvaluationGroup;
    }

    public String getMessageSmsLink() {
        return messageSmsLink;
    }

    public void setMessageSmsLink(String messageSmsLink) {
        this.messageSmsLink = messageSmsLink;
    }

    public String getMessagePopupLink() {
        return messagePopupLink;
    }

    public void setMessagePopupLink(String messagePopupLink) {
        this.messagePopupLink = messagePopupLink;
    }

    public String getGroupChatSmsLink() {
        return groupChatSmsLink;
    }

    public void setGroupChatSmsLink(String groupChatSmsLink) {
        this.groupChatSmsLink = groupChatSmsLink;
    }

    public String getGroupChatPopupLink() {
        return groupChatPopupLink;
    }

    public void setGroupChatPopupLink(String groupChatPopupLink) {
        this.groupChatPopupLink = groupChatPopupLink;
    }

    public String getSettingsPopupLink() {
        return settingsPopupLink;
    }

    public void setSettingsPopupLink(String settingsPopupLink) {
        this.settingsPopupLink = settingsPopupLink;
    }

    public String getShareText() {
        return shareText;
    }

    public void setShareText(String shareText) {
        this.shareText = shareText;
    }

    public int getFriendCount() {
        return friendCount;
    }

    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    /**
     * Prints raw field values rather than getter results, so birthDate appears in whatever format
     * is stored and superDmGroup unclamped; userVerifications goes through Arrays.toString to show
     * its elements, and friendCount is not included.
     */
    @Override
    public String toString() {
        return "CurrentUser{" +
                "userId=" + userId +
                ", age=" + age +
                ", realAge=" + realAge +
                ", token='" + token + '\'' +
                ", gender='" + gender + '\'' +
                ", snapchatUserName='" + snapchatUserName + '\'' +
                ", firstName='" + firstName + '\'' +
                ", birthDate='" + birthDate + '\'' +
                ", secondsInApp=" + secondsInApp +
                ", hasPassword=" + hasPassword +
                ", hasPhone=" + hasPhone +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", bananas=" + bananas +
                ", paidBanana=" + paidBanana +
                ", avatar='" + avatar + '\'' +
                ", hasMicPhonePermission=" + hasMicPhonePermission +
                ", hasCameraPermission=" + hasCameraPermission +
                ", hasLocationPermission=" + hasLocationPermission +
                ", showGender='" + showGender + '\'' +
                ", globalMatchStatus=" + globalMatchStatus +
                ", country='" + country + '\'' +
                ", city='" + city + '\'' +
                ", updateBirthDate=" + updateBirthDate +
                ", updateUsernameTime=" + updateUsernameTime +
                ", createAt='" + createAt + '\'' +
                ", createAtTS=" + createAtTS +
                ", instagramAccountId='" + instagramAccountId + '\'' +
                ", contact2pEmsLink='" + contact2pEmsLink + '\'' +
                ", contact2pEmsContent='" + contact2pEmsContent + '\'' +
                ", contactInviteRemainTimes=" + contactInviteRemainTimes +
                ", enable2p=" + enable2p +
                ", unlock2p=" + unlock2p +
                ", group2p=" + group2p +
                ", matchType=" + matchType +
                ", twoPShareLink='" + twoPShareLink + '\'' +
                ", matchMonitor=" + matchMonitor +
                ", refreshToken='" + refreshToken + '\'' +
                ", uniqueName='" + uniqueName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", bio='" + bio + '\'' +
                ", follower=" + follower +
                ", following=" + following +
                ", publishNum=" + publishNum +
                ", imId='" + imId + '\'' +
                ", imToken='" + imToken + '\'' +
                ", bigAvatar='" + bigAvatar + '\'' +
                ", dailyBananaNotification=" + dailyBananaNotification +
                ", monkeyChatPairWith='" + monkeyChatPairWith + '\'' +
                ", monkeyChatDoNotGetPairFromOthers=" + monkeyChatDoNotGetPairFromOthers +
                ", genderOnlyGroup=" + genderOnlyGroup +
                ", privileges=" + privileges +
                ", payCount=" + payCount +
                ", recentMatch=" + recentMatch +
                ", goldenBanana=" + goldenBanana +
                ", freeBanana=" + freeBanana +
                ", hmuFreeCount=" + hmuFreeCount +
                ", superDmGroup=" + superDmGroup +
                ", character=" + character +
                ", lgbtqStatus=" + lgbtqStatus +
                ", isBanned=" + isBanned +
                ", isRVCBan=" + isRVCBan +
                ", isMomentBan=" + isMomentBan +
                ", isInteractionBan=" + isInteractionBan +
                ", facebookId='" + facebookId + '\'' +
                ", constellation=" + constellation +
                ", mood='" + mood + '\'' +
                ", state='" + state + '\'' +
                ", profileProgress=" + profileProgress +
                ", profileFinished=" + profileFinished +
                ", song=" + song +
                ", images=" + images +
                ", isAutoAccept=" + isAutoAccept +
                ", isNearByControl=" + isNearByControl +
                ", profileMatchGender='" + profileMatchGender + '\'' +
                ", preFilledStatus=" + preFilledStatus +
                ", fbPicture='" + fbPicture + '\'' +
                ", facebookBirthday='" + facebookBirthday + '\'' +
                ", facebookGender='" + facebookGender + '\'' +
                ", hmuLastOpenTime=" + hmuLastOpenTime +
                ", hmuLastStopTime=" + hmuLastStopTime +
                ", tempImages=" + tempImages +
                ", userVerifications=" + Arrays.toString(userVerifications) +
                ", userOnlineSwitch=" + userOnlineSwitch +
                ", cardStatus=" + cardStatus +
                ", syncAt=" + syncAt +
                ", yeeCreatTs='" + yeeCreatTs + '\'' +
                ", rvcEvaluationGroup=" + rvcEvaluationGroup +
                ", messageSmsLink='" + messageSmsLink + '\'' +
                ", messagePopupLink='" + messagePopupLink + '\'' +
                ", groupChatSmsLink='" + groupChatSmsLink + '\'' +
                ", groupChatPopupLink='" + groupChatPopupLink + '\'' +
                ", settingsPopupLink='" + settingsPopupLink + '\'' +
                ", shareText='" + shareText + '\'' +
                '}';
    }

    /**
     * Value that isPreFilled compares preFilledStatus against.
     */
    public static final int PRE_FILLED = 1;
    /**
     * 未预填
     */
    public static final int PRE_NOT_FILLED = 2;

    /**
     * Not matched by isPreFilled, which accepts only PRE_FILLED.
     */
    public static final int PRE_FILLED_EDIT = 3;

}
