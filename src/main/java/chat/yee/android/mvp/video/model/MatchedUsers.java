/*
 * Holds one match result parsed by Gson: match and video-channel fields, the matched users, friend
 * ids and per-user friend infos. Lookup helpers find users by id or position, collect their ids,
 * and build TwoPMatchInfo display objects for the first two users. initGlobalUserIds fills each
 * MatchedUser's globalUserId from the match's app type. The class parcels itself by hand:
 * writeToParcel and the Parcel constructor must handle the fields in the same order, and the
 * nested MatchedUser and UserInfo travel inside the parceled lists as Serializable values.
 */
package chat.yee.android.mvp.video.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.info.TwoPMatchInfo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 匹配成功的2p信息
 */
public class MatchedUsers implements Parcelable {

	/**
	 *
	 * @param type 服务器分配标志
	 * @param id 用户 id
	 * @return 用户 id
	 */
	public static int toGlobalUserId(final int type, final int id) {
		// type is ignored and id comes back unchanged, e.g. type 3 with id 42 gives 42.
		return id;
	}

	@SerializedName("match_id")
	private String matchId;

	@SerializedName("video_service")
	private String videoService;

	@SerializedName("channel_key")
	private String channelKey;

	@SerializedName("channel_name")
	private String channelName;

	@SerializedName("match_type")
	private int matchType;

	@SerializedName("match_mode")
	private int matchMode;

	@SerializedName("request_id")
	private String requestId;

	/**
	 * Boxed so that a missing JSON value stays null; getDistance turns that null into -1.
	 */
	@SerializedName("distance")
	private Double distance;

	@SerializedName("fact")
	private String fact;

	@SerializedName("notify_accept")
	private boolean notifyAccept;

	@SerializedName("global_match_app_type")
	private int globalMatchAppType;

	@SerializedName("users")
	private List<MatchedUser> users;

	@SerializedName("friend_relationship")
	private List<Long> friendRelationship;

	@SerializedName("user_infos")
	private List<UserInfo> userInfos;

	private String version;

	//满足后台标识
	public void initGlobalUserIds() {
		// A null user list leaves everything untouched; otherwise each user decides in
		// updateGlobalUserId whether the app type lets it set its id.
		List<MatchedUser> users = getUsers();
		if (users == null) {
			return;
		}

		for (MatchedUser user : users) {
			user.updateGlobalUserId(this);
		}
	}

	public String getMatchId() {
		return matchId;
	}

	public String getVideoService() {
		return videoService;
	}

	public String getChannelKey() {
		return channelKey;
	}

	public String getChannelName() {
		return channelName;
	}

	public int getMatchMode() {
		return matchMode;
	}

	public String getRequestId() {
		return requestId;
	}

	/**
	 * -1 stands for "no distance given", since a real distance from a boxed null would throw on
	 * unboxing.
	 */
	public double getDistance() {
		if (distance == null) {
			return -1d;
		}
		return distance;
	}

	/**
	 * Returns false whatever the fields hold.
	 */
	public boolean isGlobal() {
		return false;
	}

	public List<MatchedUser> getUsers() {
		return users;
	}

	public String getFact() { return fact; }

	// true if userId is not below the id of any matched user
	public boolean isAtLeastAllUserIds(int userId) {
		List<MatchedUser> users = this.users;
		// A null or empty list yields true; with users 5 and 9, userId 9 gives true and 7 gives
		// false.
		if (users != null && !users.isEmpty()) {
			for (MatchedUser user: users) {
				if (userId < user.userId) {
					return false;
				}
			}
		}
		return true;
	}

	public MatchedUser getUserAt(int index) {
		int count = getUserCount();
		// Null when there are no users or index is past the last one, e.g. two users and index 2
		// gives null.
		if (count != 0 && index <= count - 1) {
			return this.users.get(index);
		}
		return null;
	}

	public int getUserCount() {
		return users == null ? 0 : users.size();
	}

	public boolean isAgora() {
		// Exact, case-sensitive match; a null videoService gives false.
		return "agora".equals(videoService);
	}

	public boolean isPremiumMatch() {
		return notifyAccept;
	}

	public MatchedUser findUser(int userId) {
		return getUser(userId);
	}

	public boolean areAllUserInfosFriend() {
		boolean r = true;
		List<UserInfo> userInfos = this.userInfos;

		// ANDs every info's friend flag, so a null or empty list counts as all friends.
		if (userInfos != null && userInfos.size() > 0) {
			for (UserInfo info : userInfos) {
				r &= info.isFriend();
			}
		}

		return r;
	}

	/**
	 * Reads the friend flag on each MatchedUser, not on userInfos; markFriend only updates
	 * userInfos, so the two checks can disagree.
	 */
	public boolean areAllUsersFriend() {
		boolean rv = true;
		if (users != null && users.size() > 0) {
			for (MatchedUser user: users) {
				rv &= user.isFriend();
			}
		}

		return rv;
	}

	public void markFriend(int userId) {
		// Looks up first so a user gets at most one UserInfo from this method; the list is created
		// lazily when absent.
		UserInfo info = getUserInfo(userId);
		if (info == null) {
			info = new UserInfo();
			info.setUserId(userId);
			if (userInfos == null) {
				userInfos = new ArrayList<>(1);
			}
			userInfos.add(info);
		}

		info.setFriend(true);
	}

	/**
	 * Linear scan returning the first info with that user id, or null.
	 */
	public UserInfo getUserInfo(int userId) {
		List<UserInfo> list = userInfos;
		if (list != null && list.size() > 0) {
			for (UserInfo u : list) {
				if (u.getUserId() == userId) {
					return u;
				}
			}
		}

		return null;
	}

	/**
	 * findUser and containsUser both rely on this linear scan, which returns the first user with
	 * the id or null.
	 */
	public MatchedUser getUser(int userId) {
		List<MatchedUsers.MatchedUser> users = this.users;
		if (users == null || users.isEmpty()) {
			return null;
		}
		for (MatchedUser user: users) {
			if (user.getUserId() == userId) {
				return user;
			}
		}

		return null;
	}

	public boolean containsUser(int userId) {
		return getUser(userId) != null;
	}

	/**
	 * Returns null, not an empty array, when there are no users; ids keep the list's order.
	 */
	public int[] getUserIds() {
		List<MatchedUser> users = this.users;
		int sz = users == null? 0: users.size();
		int[] uids = null;
		if (sz > 0) {
			uids = new int[sz];
			for (int i = 0; i < sz; i++) {
				uids[i] = users.get(i).getUserId();
			}
		}

		return uids;
	}

	/**
	 * Like getUserIds but boxed into a list; also null when there are no users.
	 */
	public List<Integer> getUserIdList() {
		List<MatchedUser> users = this.users;
		int sz = users == null? 0: users.size();
		List<Integer> uids = null;
		if (sz > 0) {
			uids = new ArrayList<Integer>(sz);
			for (int i = 0; i < sz; i++) {
				uids.add(users.get(i).getUserId());
			}
		}

		return uids;
	}

	/**
	 * 获取所有用户的im user id
	 */
	public List<String> getImUserIds() {
		// Users with a null or empty IM id are skipped, and the result stays null until one
		// non-empty id is found, e.g. ids "a", "" and null give ["a"], and none usable give null.
		List<MatchedUser> users = this.users;
		int sz = users == null? 0: users.size();
		List<String> imIds = null;
		if (sz > 0) {
			for (int i = 0; i < sz; i++) {
				String imId = users.get(i).getImId();
				if (!TextUtils.isEmpty(imId)) {
					if (imIds == null) {
						imIds = new ArrayList<>(sz);
					}
					imIds.add(imId);
				}
			}
		}

		return imIds;
	}

	public int getGlobalMatchAppType() {
		return globalMatchAppType;
	}

	/**
	 * 区分国际服/地区服
	 */
	public boolean isRegionalAppType() {
		// Every value except 2 and 6 counts as regional, including 0 when the JSON omits the
		// field.
		return globalMatchAppType != 2 && globalMatchAppType != 6;
	}

	@Override
	public String toString() {
		return "MatchedUsers{" +
				"matchId='" + matchId + '\'' +
				", videoService='" + videoService + '\'' +
				", channelKey='" + channelKey + '\'' +
				", channelName='" + channelName + '\'' +
				", matchType=" + matchType +
				", matchMode=" + matchMode +
				", requestId='" + requestId + '\'' +
				", distance=" + distance +
				", fact='" + fact + '\'' +
				", notifyAccept=" + notifyAccept +
				", globalMatchAppType=" + globalMatchAppType +
				", users=" + users +
				", friendRelationship=" + friendRelationship +
				", userInfos=" + userInfos +
				", version='" + version + '\'' +
				'}';
	}


	public boolean isFirstUserFromUnitedStates() {
		// Compares the first user's country with exactly "United States".
		if (users != null && users.get(0) != null) {
			return "United States".equals(users.get(0).getCountry());
		}
		return false;
	}

	public boolean isFirstUserMale() {

		if (users != null && users.get(0) != null) {
			return "male".equals(users.get(0).getGender());
		}
		return false;
	}

	public boolean isSecondUserFromUnitedStates() {
		if (users != null && users.get(1) != null) {
			return "United States".equals(users.get(1).getCountry());
		}
		return false;
	}

	public boolean isSecondUserMale() {
		if (users != null && users.get(1) != null) {
			return "male".equals(users.get(1).getGender());
		}
		return false;
	}


	/**
	 * 第一个用户的信息
	 */
	public TwoPMatchInfo getFirstUserMatchInfo() {

		// Returns null when there is no list or its first entry is null. The address is the city
		// only for a United States user with a non-empty city, e.g. country "United States" and
		// city "Boston" gives "Boston", an empty city gives "United States", and any other country
		// gives the country.
		TwoPMatchInfo info = new TwoPMatchInfo();
		if (users != null && users.get(0) != null) {
			MatchedUser user = users.get(0);
			info.setAvatarUrl(user.getPhotoUrl()); //头像
			info.setMale(isFirstUserMale()); //是否男生
			info.setAge(user.getAge()); //年龄
			info.setCharacter(user.getFlag()); //性格
			//国家和地区
			info.setAddress(isFirstUserFromUnitedStates() && !TextUtils.isEmpty(user.getCity())? user.getCity(): user.getCountry());
			info.setFirstName(user.getFirstName()); //昵称
		}else {
			return null;
		}
		return info;
	}

	/**
	 * 第二个用户的信息
	 */
	public TwoPMatchInfo getSecondUserMatchInfo() {
		TwoPMatchInfo info = new TwoPMatchInfo();
		// Needs at least two users and a non-null second entry before reading index 1; the address
		// is chosen the same way as for the first user.
		if (users != null && users.size() > 1 && users.get(1) != null) {
			MatchedUser user = users.get(1);
			info.setAvatarUrl(user.getPhotoUrl()); //头像路径
			info.setMale(isSecondUserMale());  //是否是男性
			info.setAge(user.getAge()); //年龄
			info.setCharacter(user.getFlag()); //性格
			//国家和地区
			info.setAddress(isSecondUserFromUnitedStates() && !TextUtils.isEmpty(user.getCity()) ? user.getCity() : user.getCountry());
			info.setFirstName(user.getFirstName()); //昵称
		}else {
			return null;
		}
		return info;
	}

	/**
	 * Separate per-user record keyed by user_id, holding a friend flag and bio; markFriend and
	 * getUserInfo work on these, not on MatchedUser.
	 */
	public static class UserInfo implements Serializable {
		private static final long serialVersionUID = -8344297218524479712L;

		@SerializedName("user_id")
		private int userId;

		@SerializedName("friend")
		private boolean friend;

		@SerializedName("bio")
		private String bio;

		public int getUserId() {
			return userId;
		}

		public void setUserId(int userId) {
			this.userId = userId;
		}

		public boolean isFriend() {
			return friend;
		}

		public void setFriend(boolean friend) {
			this.friend = friend;
		}

		@Override
		public String toString() {
			return "UserInfo{" +
					"user_id=" + userId +
					", bio='" + bio + '\'' +
					'}';
		}
	}
	/**
	 * Serializable because writeToParcel puts these users into the parcel through writeList.
	 */
	public static class MatchedUser implements Serializable {

		private static final long serialVersionUID = -4427826284735699229L;

		@SerializedName("country")
		private String country;

		@SerializedName("gender")
		private String gender;

		@SerializedName("city")
		private String city;

		@SerializedName("id")
		private int userId;

		@SerializedName("first_name")
		private String firstName;

		@SerializedName("age")
		private int age;

		@SerializedName("photo_read_url")
		private String photoUrl;

		@SerializedName("match_monitor")
		private boolean matchMonitor;

		@SerializedName("device_type")
		private String deviceType;

		@SerializedName("app_version")
		private String appVersion;

		@SerializedName("im_user_id")
		private String imId;

		@SerializedName("lgbtq_status")
		private boolean lgbtqStatus;

		@SerializedName("flag")
		private int flag;

		@SerializedName("show_gender")
		private String showGender;

		@SerializedName("friend")
		private boolean friend;

		private int globalUserId;

		public int getUserId() {
			return userId;
		}

		public int getGlobalUserId() {
			return globalUserId;
		}

		public String getCountry() {
			return country;
		}

		public String getGender() {
			return gender;
		}

		public String getCity() {
			return city;
		}

		public String getFirstName() {
			return firstName;
		}

		public int getAge() {
			return age;
		}

		public String getPhotoUrl() {
			return photoUrl;
		}

		public boolean isMatchMonitor() {
			return matchMonitor;
		}

		public String getDeviceType() {
			return deviceType;
		}

		public String getAppVersion() {
			return appVersion;
		}

		public boolean isMale() {
			// Exact, case-sensitive comparison; a null gender is not male.
			return "male".equals(gender);
		}

		public String getImId() {
			return imId;
		}

		/**
		 * @return 对端user是否为lgbtq用户
		 */
		public boolean isLgbtq() {
			// Either the lgbtq_status flag or a show_gender of exactly "lgbtq" is enough.
			return lgbtqStatus || "lgbtq".equals(showGender);
		}

		/**
		 * @return 自己和对端user是否都为lgbtq用户
		 */
		public boolean isBothLgbtq() {
			// Reads the signed-in user from the CurrentUserManager singleton; with no current user
			// the answer is false.
			CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
			if (currentUser == null) {
				return false;
			}
			return isLgbtq() && currentUser.isLgbtqStatus();
		}

		public int getFlag() {
			return flag;
		}

		/**
		 * Called from the outer initGlobalUserIds; for app types 2 and 6 it returns early and
		 * leaves globalUserId as it was.
		 */
		private void updateGlobalUserId(MatchedUsers match) {
			if (!match.isRegionalAppType()) {
				return;
			}

			globalUserId = MatchedUsers.toGlobalUserId(match.getGlobalMatchAppType(), userId);
		}

		public boolean isFriend() {
			return friend;
		}

		public void setFriend(boolean friend) {
			this.friend = friend;
		}

		@Override
		public String toString() {
			return "User{" +
					"country='" + country + '\'' +
					", gender='" + gender + '\'' +
					", city='" + city + '\'' +
					", id=" + userId +
					", first_name='" + firstName + '\'' +
					", age=" + age +
					", profile_picture='" + photoUrl + '\'' +
					", matchMonitor=" + matchMonitor +
					", platform='" + deviceType + '\'' +
					", appVersion='" + appVersion + '\'' +
					", imId='" + imId + '\'' +
					", lgbtqStatus=" + lgbtqStatus +
					", character=" + flag +
					", showGender='" + showGender + '\'' +
					", friend=" + friend +
					", mGlobalUserId=" + globalUserId +
					'}';
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order is the wire format: the Parcel constructor reads the same fields in the same
		// order, so adding a field means adding it at the same position in both.
		dest.writeString(this.matchId);
		dest.writeString(this.videoService);
		dest.writeString(this.channelKey);
		dest.writeString(this.channelName);
		dest.writeInt(this.matchType);
		dest.writeInt(this.matchMode);
		dest.writeString(this.requestId);
		// writeValue is used so that a null distance survives the round trip.
		dest.writeValue(this.distance);
		dest.writeString(this.fact);
		// Parcel has no plain boolean write here, so the flag goes as byte 1 or 0 and is read back
		// as nonzero.
		dest.writeByte(this.notifyAccept ? (byte) 1 : (byte) 0);
		dest.writeInt(this.globalMatchAppType);
		dest.writeList(this.users);
		dest.writeList(this.friendRelationship);
		dest.writeList(this.userInfos);
		dest.writeString(this.version);
	}

	public MatchedUsers() {
	}

	protected MatchedUsers(Parcel in) {
		this.matchId = in.readString();
		this.videoService = in.readString();
		this.channelKey = in.readString();
		this.channelName = in.readString();
		this.matchType = in.readInt();
		this.matchMode = in.readInt();
		this.requestId = in.readString();
		this.distance = (Double) in.readValue(Double.class.getClassLoader());
		this.fact = in.readString();
		this.notifyAccept = in.readByte() != 0;
		this.globalMatchAppType = in.readInt();
		// readList appends into an existing list, so each list is created first; a list that was
		// null when parceled therefore comes back empty rather than null.
		this.users = new ArrayList<MatchedUsers.MatchedUser>();
		in.readList(this.users, MatchedUser.class.getClassLoader());
		this.friendRelationship = new ArrayList<>();
		in.readList(this.friendRelationship, Long.class.getClassLoader());
		this.userInfos = new ArrayList<>();
		in.readList(this.userInfos, UserInfo.class.getClassLoader());
		this.version = in.readString();
	}

	/**
	 * Android uses this creator to rebuild instances through the Parcel constructor and to
	 * allocate arrays of them.
	 */
	public static final Parcelable.Creator<MatchedUsers> CREATOR = new Parcelable.Creator<MatchedUsers>() {
		@Override
		public MatchedUsers createFromParcel(Parcel source) {
			return new MatchedUsers(source);
		}

		@Override
		public MatchedUsers[] newArray(int size) {
			return new MatchedUsers[size];
		}
	};
}
