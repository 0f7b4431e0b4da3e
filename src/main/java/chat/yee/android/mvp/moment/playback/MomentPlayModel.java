/*
 * Wraps one story for playback and interaction screens. Display values such as avatar, thumbnail
 * and follow status come first from the conversation user cache and the local story record, and
 * only then from the story's own fields. The model also keeps its own share status, marked flag,
 * caption, watched counter and cached big avatar. Equality and hashing use only the story, and
 * setStory replaces it and calls updateInfo. Static helpers report watch progress to the server
 * and prefetch videos through one shared prefetcher.
 */
package chat.yee.android.mvp.moment.playback;

import android.content.Context;
import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.data.User;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.data.request.MomentWatchRequest;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.story.BaseStory;
import chat.yee.android.data.story.IStory;
import chat.yee.android.data.story.StickerExtras;
import chat.yee.android.data.story.Story;
import chat.yee.android.data.story.StoryRecord;
import chat.yee.android.data.UserTemp;
import chat.yee.android.helper.VideoPrefetcher;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.FlagUtils;

import java.io.File;
import java.util.Map;
import java.util.Objects;

import retrofit2.Call;

public class MomentPlayModel extends DelegatingWidget {
    /**
     * Public and replaceable through setStory; most getters treat null as missing and return -1,
     * null, 0 or false.
     */
    public IStory story;

    /**
     * Created lazily in initPlayer and shared by every model.
     */
    private static transient VideoPrefetcher playerHelper;

    private IUser user;

    /**
     * Starts at 1 and is reset to 1 each time a watch report for a shared moment sends it.
     */
    private int watchedCount = 1;
    /**
     * Bit set managed through FlagUtils; bit 0 holds the marked flag.
     */
    private int flags = 0;
    /**
     * Loaded lazily from the story record cache by getRecord.
     */
    private transient StoryRecord record;

    /**
     * Only 1 and 2 mean anything to isShared and isPublished; any other value, including the
     * default 0, counts as neither.
     */
    private int status;

    private String caption;

    // cached big avatar
    private String bigAvatar;

    /**
     * For common stories, registers the author in the conversation user cache through
     * getOrCreateCachedUser, using the story's user id, first name and photo URL.
     */
    public MomentPlayModel(IStory story) {
        this.story = story;
        if (Story.isCommonEntity(story)) {
            ConversationUserService.getInstance()
                    .getOrCreateCachedUser(story.getUserId(), story.getFirstName(), story.getPhotoUrl(),
                            -1);
        }
    }

    // 1: sharing, 2: published
    public boolean isShared() {
        return status == 1
                || status == 2;
    }

    public boolean isPublished() {
        return status == 2;
    }

    public void setMarked(boolean marked) {
        flags = FlagUtils.setFlag(flags, 1 << 0, marked);
    }

    public boolean isMarked() {
        return FlagUtils.hasFlag(flags, 1 << 0);
    }

    public MomentPlayModel setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public String getCaption() {
        return caption;
    }

    public void setStory(BaseStory story) {
        this.story = story;
        updateInfo();
    }

    /**
     * The first lookup's result is kept in the field, so later calls skip the cache; the first
     * call needs a non-null story.
     */
    public StoryRecord getRecord() {
        if (record == null) {
            record = AppManager.getInstance().getStoryRecordCache()
                    .getStoryRecord(story.getStoryId());
        }
        return record;
    }

    public boolean needsUpdate() {
        if (Story.isMyStoryEntity(story)) {
            return ((MyStory)story).needUpdate();
        }
        return false;
    }

    public long getStoryId() {
        return story != null ? story.getStoryId() : -1;
    }

    public String getPhotoUrl() {
        return story != null ? story.getPhotoUrl() : null;
    }

    /**
     * Tries the cached conversation user's avatar first, then the user field's thumbnail, then the
     * story photo, which is null without a story.
     */
    public String getAvatarUrl() {
        UserTemp cachedUser = ConversationUserService.getInstance()
                .findCachedUser(getUserId());
        if (cachedUser != null) {
            return cachedUser.getAvatar();
        }

        if (user != null) {
            return user.getThumbAvatar();
        }

        return getPhotoUrl();
    }

    public String getDisplayAvatar() {
        return !TextUtils.isEmpty(bigAvatar) ? bigAvatar : getAvatarUrl();
    }

    /**
     * Resolves the author's large avatar and caches it in bigAvatar. For the current user it comes
     * from CurrentUserManager, falling back to the thumbnail. For anyone else it is fetched from
     * ConversationUserService, with getAvatarUrl as the value when the user comes back null. Every
     * path ends in onResult, with null when no avatar URL exists, so callers never get onError
     * from here. A failed fetch returns the fallback without caching it.
     */
    public void loadBigAvatar(final ICallback<String> callback) {
        // return cached image
        if (!TextUtils.isEmpty(bigAvatar)) {
            callback.onResult(bigAvatar);
            return;
        }

        // the current user's avatar is known locally
        if (getUserId() == CurrentUserManager.getInstance().getUserId()) {
            String avatar = CurrentUserManager.getInstance().getCurrentUser()
                    .getBigAvatar();
            if (TextUtils.isEmpty(avatar)) {
                avatar = CurrentUserManager.getInstance()
                        .getCurrentUser()
                        .getThumbAvatar();
            }
            bigAvatar = avatar;
            callback.onResult(avatar);
            return;
        }

        final String fallback = getAvatarUrl();
        if (TextUtils.isEmpty(fallback)) {
            // nothing to load avatar
            callback.onResult(null);
            return;
        }

        ConversationUserService.getInstance()
                .fetchUser(getUserId(), "userProfile",
                        new ICallback<IUser>() {
                            @Override
                            public void onResult(IUser user) {
                                if (user != null) {
                                    bigAvatar = user.getBigAvatar();
                                } else {
                                    bigAvatar = fallback;
                                }

                                callback.onResult(bigAvatar);
                            }

                            @Override
                            public void onError(Throwable error) {
                                callback.onResult(fallback);
                            }
                        });
    }

    public int getUserId() {
        return story != null ? story.getUserId() : -1;
    }

    /**
     * The cached conversation user takes priority over the story's value; the result is 0 when
     * neither exists.
     */
    public int getFollowStatus() {
        UserTemp userTemp = ConversationUserService.getInstance()
                .findCachedUser(getUserId());
        if (userTemp != null) {
            return userTemp.getFollowStatus();
        }
        return story != null ? story.getFollowStatus() : 0;
    }

    /**
     * Requests the relation only for non-official users who are missing from the cache or marked
     * new. The returned status is written to the cached entry when there is one, and
     * updateFollowStatus is called either way; failures are ignored.
     */
    public void refreshFollowStatus() {
        if (User.isOfficial(getUserId())) {
            // no need to check status
            return;
        }

        // refresh follow status
        final UserTemp userTemp = ConversationUserService.getInstance()
                .findCachedUser(getUserId());
        if (userTemp == null || userTemp.isNew()) {
            ApiClient3.getApiService()
                    .getUserInfo(getUserId(),
                            "userRelation")
                    .enqueue(new ApiClient3.ApiCallback() {
                        @Override
                        public void onResponseSuccess(Call call, Object o) {
                            handleUserResponse(call, (User) o);
                        }

                        public void handleUserResponse(Call<User> call, User response) {
                            if (userTemp != null) {
                                userTemp.setFollowStatus(response.getFollowStatus());
                            }

                            updateFollowStatus();
                        }

                        @Override
                        public void onResponseFail(Call call, Throwable t) {
                        }
                    });
        }
    }

    public String getVideoUrl() {
        return story != null ? story.getVideoUrl() : null;
    }

    /**
     * Prefers the locally stored thumbnail file while it still exists, then the cover thumb URL
     * when it is non-empty, then the cover URL.
     */
    public String getThumbnailUrl() {
        if (story == null) {
            return null;
        }

        String thumbnail = getRecord().getThumbnail();

        if (thumbnail != null) {
            File file = new File(thumbnail);
            if (file.exists()) {
                return thumbnail;
            }
        }

        if (!TextUtils.isEmpty(story.getCoverThumbUrl())) {
            return story.getCoverThumbUrl();
        }

        return story.getCoverUrl();
    }

    /**
     * Saves the path to the record, then posts updateThumbnail to the main thread, so this method
     * can be called from any thread.
     */
    public void setThumbnail(String thumb) {
        StoryRecord record = getRecord();
        record.setThumbnail(thumb);
        record.update();

        ThreadUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                updateThumbnail();
            }
        });
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public boolean isExpired() {
        return story != null && story.isExpired();
    }

    public boolean isUnderReview() {
        return story != null && (Story.isAuditOK(story) || Story.isAuditing(story));
    }

    public boolean isDuplicated() {
        return Story.isDuplicated(story);
    }

    /**
     * Copies eight sticker fields into params when the story has sticker extras, putting each
     * value as returned; nothing is added when there are no extras.
     */
    public void fillStickerParams(Map<String, String> params) {
        if (story == null) {
            return;
        }

        StickerExtras extras = story.getStickerExtras();
        if (extras != null) {
            params.put("text", extras.getText());
            params.put("cover_text", extras.getCoverText());
            params.put("text_bg_color", extras.getTextBgColor());
            params.put("cover_bg_color", extras.getCoverBgColor());
            params.put("gif_type", extras.getGifType());
            params.put("gif_id", extras.getGifId());
            params.put("stop_go", extras.getStopGo());
            params.put("timer", extras.getTimer());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MomentPlayModel)) return false;
        MomentPlayModel that = (MomentPlayModel) o;
        // Two models are equal when their stories are equal, which matches hashCode; two models
        // with null stories are equal.
        return Objects.equals(story, that.story);
    }

    @Override
    public int hashCode() {
        return Objects.hash(story);
    }

    @Override
    public String toString() {
        return "MomentPlayModel{" +
                "story=" + story +
                '}';
    }

    /**
     * The size of moment video file
     * @return The length of moment video file
     */
    public long getVideoSize() {
        return story != null ? story.getVideoSize() : 0L;
    }

    public int getType() {
        return pageIndex;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    public long getTimestamp() {
        // The story id stands in as the timestamp, so this is -1 when there is no story.
        return getStoryId();
    }

    @Override
    public boolean isLoaded() {
        return getUserId() == 3;
    }

    public boolean isLive() {
        return false;
    }

    public boolean isFamous() {
        return Story.isFamous(story);
    }

    /**
     * Sends watch progress for common stories only. A shared moment also sends its watched count
     * and resets it to 1 locally before the request completes. The response and any failure are
     * ignored.
     */
    public static void updateWatched(MomentPlayModel moment, Float percent, String data) {
        IStory story = moment != null ? moment.story : null;
        if (story == null || !Story.isCommonEntity(story)) {
            return;
        }

        MomentWatchRequest request;
        if (moment.isShared()) {
            request = new MomentWatchRequest(percent, data, moment.getWatchedCount());
            moment.setWatchedCount(1);
        } else {
            request = new MomentWatchRequest(percent, data);
        }

        ApiClient3.getApiService()
                .updateStoryWatched(story.getStoryId(), request)
                .enqueue(new ApiClient3.ApiCallback() {
                    @Override
                    public void onResponseSuccess(Call call, Object o) {
                        handleWatchedResponse(call, (FollowResponse) o);
                    }

                    public void handleWatchedResponse(Call<FollowResponse> call,
                            FollowResponse response) {
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable t) {

                    }
                });

    }

    public static void initPlayer(Context context, MomentPlayModel moment) {
        // Double-checked creation of the shared prefetcher; the first caller's context builds it,
        // and later calls reuse it whatever context they pass.
        if (playerHelper == null) {
            synchronized (MomentPlayModel.class) {
                if (playerHelper == null) {
                    playerHelper = new VideoPrefetcher(context);
                }
            }
        }

        playerHelper.prefetch(moment);
    }

    public void setWatchedCount(int watchedCount) {
        this.watchedCount = watchedCount;
    }

    public int getWatchedCount() {
        return watchedCount;
    }

}
