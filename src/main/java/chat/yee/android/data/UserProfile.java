/*
 * Declares the read and write accessors that a user profile exposes, covering identity, avatars,
 * counters, location, status flags and linked accounts. It also holds shared int constants for
 * gender, the official account id and zodiac signs.
 */
package chat.yee.android.data;

import chat.yee.android.data.response.MusicInfo;

import java.util.List;

public interface UserProfile {
    /**
     * Gender codes as ints, separate from getGender, which returns a String.
     */
    int MALE = 1;
    int FEMALE = 0;

    /**
     * ID_OFFICIAL and PISCES share the value 3 but belong to different sets, so compare a value
     * only against constants from the set it came from.
     */
    int ID_OFFICIAL = 3;
    int PISCES = 3;//双鱼座
    /**
     * The zodiac codes run from 1 to 12 in zodiac order, starting with CAPRICOM.
     */
    int CAPRICOM = 1;
    int AQUARIUS = 2;
    int ARIES = 4;
    int TAURUS = 5;
    int GEMINI = 6;
    int CANCER = 7;
    int LEO = 8;
    int VIRGO = 9;
    int LIBRA = 10;
    int SCORPIO = 11;
    int SAGITTARIUS = 12;


    int getUserId();

    List<ImageCard> getImages();

    int getAge();

    int getRealAge();

    String getFirstName();

    void setFirstName(String firstName);

    String getLastName();

    String getUserName();

    String getThumbAvatar();

    int getShowNum();

    void setShowNum(int showNum);

    int getPublishNum();

    void setPublishNum(int publishNum);

    long getActiveTime2P();

    boolean isOnline();

    int getGroup2P();

    String getGender();

    boolean isMale();

    boolean isOfficial();

    String getBirthday();

    boolean isCardPopular();

    int getBananas();

    String getImId();

    String getAddress();

    double getLatitude();

    double getLongitude();

    boolean isEnable2P();

    boolean isUnlock2p();

    void setFollowerCount(long followerCount);

    void setFollowingCount(long followingCount);

    long getFollowerCount();

    long getFollowingCount();

    boolean isMatchMonitor();

    boolean hasPhone();

    String getBigAvatar();

    boolean isUserOnlineSwitch();

    String getMood();

    String getBio();

    /**
     * Boxed so it can be null; UserCursor writes the constellation property only when it is not
     * null.
     */
    Integer getConstellation();

    boolean isGoldenBanana();

    String getCountry();

    String getState();

    String getCity();

    MusicInfo getSong();

    void setSong(MusicInfo musicBrowseBean);

    void setImages(List<ImageCard> list);

    String getSnapchatUserName();

    String getInstagramId();

    int getCharacter();
}
