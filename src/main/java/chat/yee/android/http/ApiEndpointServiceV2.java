/*
 * Declares, as a Retrofit interface, the HTTP calls the app makes to its server, covering grids
 * and stories, follows and friendships, blocking and reports, one- and two-person matching, video
 * calls, conversations, orders and bananas, notifications, configuration, login and verification.
 * Retrofit builds the implementation from the annotations, and each method returns a Call that the
 * caller runs once with execute or enqueue, cloning it to send the same request again. Relative
 * paths resolve under the base URL's path, while paths that start with a slash resolve from the
 * host root and drop any path prefix of the base URL. Nothing here holds state. Bodies other than
 * okhttp3.RequestBody pass through the converter, and a null query or header argument is left out
 * of the request.
 */
package chat.yee.android.http;

import chat.yee.android.data.DmMessageRequest;
import chat.yee.android.data.FriendListResponse;
import chat.yee.android.data.HomePage;
import chat.yee.android.data.RedeemResponse;
import chat.yee.android.data.ReportsResponse;
import chat.yee.android.data.RvcGroupResponse;
import chat.yee.android.data.SuperLikeCenter;
import chat.yee.android.data.SuperLikeLinks;
import chat.yee.android.data.User;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.request.AnswerQuestionRequest;
import chat.yee.android.data.request.ContactListRequest;
import chat.yee.android.data.request.ConversationIdsRequest;
import chat.yee.android.data.request.FacebookLoginRequest;
import chat.yee.android.data.request.FcmTokenRequest;
import chat.yee.android.data.request.FriendApplyRequest;
import chat.yee.android.data.request.GetAccountkitRequest;
import chat.yee.android.data.request.GetSmsRequest;
import chat.yee.android.data.request.GetUploadStoryInfoRequest;
import chat.yee.android.data.request.HmuDmRequest;
import chat.yee.android.data.request.InstallRequest;
import chat.yee.android.data.request.KnockRequest;
import chat.yee.android.data.request.MatchFinishRequest;
import chat.yee.android.data.request.MomentWatchRequest;
import chat.yee.android.data.request.PurchaseRequest;
import chat.yee.android.data.request.ReplyMessage;
import chat.yee.android.data.request.ReportGridRequest;
import chat.yee.android.data.request.ReportRequest;
import chat.yee.android.data.request.RvcEvaluationRequest;
import chat.yee.android.data.request.SendMessageRequest;
import chat.yee.android.data.request.SuperDmRequest;
import chat.yee.android.data.request.SyncFbRequest;
import chat.yee.android.data.request.TaskClaimRequest;
import chat.yee.android.data.request.TextCheckRequest;
import chat.yee.android.data.request.UpdateProfileRequest;
import chat.yee.android.data.request.UploadContactRequest;
import chat.yee.android.data.response.AddTimeResponse;
import chat.yee.android.data.response.ApiResponse;
import chat.yee.android.data.response.ApiResponse2;
import chat.yee.android.data.response.AppUpdateConfigResponse;
import chat.yee.android.data.response.AppealResponse;
import chat.yee.android.data.response.AvatarUploadLinkResponse;
import chat.yee.android.data.response.BlockListResponse;
import chat.yee.android.data.response.BlockStatusResponse;
import chat.yee.android.data.response.CancelVideoCallResponse;
import chat.yee.android.data.response.CardsResponse;
import chat.yee.android.data.response.CheckContentResponse;
import chat.yee.android.data.response.ConfigResponse;
import chat.yee.android.data.response.ConversationListResponse;
import chat.yee.android.data.response.CurrentProfile;
import chat.yee.android.data.response.DMResponse;
import chat.yee.android.data.response.DailyNotificationResponse;
import chat.yee.android.data.response.DailyResponse;
import chat.yee.android.data.response.FamousUnlockResponse;
import chat.yee.android.data.response.FollowRequestsResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.FollowerListResponse;
import chat.yee.android.data.response.FollowingFeedResponse;
import chat.yee.android.data.response.FollowingListResponse;
import chat.yee.android.data.response.FriendRequestListResponse;
import chat.yee.android.data.response.GifResponse;
import chat.yee.android.data.response.GuideTasksResponse;
import chat.yee.android.data.response.IgnoreFollowResponse;
import chat.yee.android.data.response.ImTokenResponse;
import chat.yee.android.data.response.ImageGridResponse;
import chat.yee.android.data.response.InstagramResponse;
import chat.yee.android.data.response.InviteConfigs;
import chat.yee.android.data.response.InviteEnableResponse;
import chat.yee.android.data.response.ItemListResponse;
import chat.yee.android.data.response.LinkFacebookResponse;
import chat.yee.android.data.response.LoginResponse;
import chat.yee.android.data.response.MatchFinishResponse;
import chat.yee.android.data.response.MatchRequestResponse;
import chat.yee.android.data.response.MusicResponse;
import chat.yee.android.data.response.MyStoryResponse;
import chat.yee.android.data.response.NearbyResponse;
import chat.yee.android.data.response.NewSenEmsMessageResponse;
import chat.yee.android.data.response.NotificationCountResponse;
import chat.yee.android.data.response.NotificationResponse;
import chat.yee.android.data.response.OrderFinishResponse;
import chat.yee.android.data.response.OrderResponse;
import chat.yee.android.data.response.OrderV3Response;
import chat.yee.android.data.response.PagedResponse;
import chat.yee.android.data.response.PairResponse;
import chat.yee.android.data.response.PairedCountResponse;
import chat.yee.android.data.response.PostProfileResponse;
import chat.yee.android.data.response.ProductsResponse;
import chat.yee.android.data.response.ProfileResponse;
import chat.yee.android.data.response.RefreshTokenResponse;
import chat.yee.android.data.response.ReportResponse;
import chat.yee.android.data.response.SearchUserResponse;
import chat.yee.android.data.response.SingleDataResponse;
import chat.yee.android.data.response.ServerTimeResponse;
import chat.yee.android.data.response.StoryLikerResponse;
import chat.yee.android.data.response.StoryResponse;
import chat.yee.android.data.response.TokenResponse;
import chat.yee.android.data.response.UpdateReadTimeResponse;
import chat.yee.android.data.response.UploadContactResponseData;
import chat.yee.android.data.response.UserListResponse;
import chat.yee.android.data.response.UserVerificationResponse;
import chat.yee.android.data.response.VerificationResponse;
import chat.yee.android.data.response.VideoCallResponse;
import chat.yee.android.data.resource.FeatureConfigResource;
import chat.yee.android.data.resource.JsonResource;
import chat.yee.android.data.story.Story;
import chat.yee.android.data.story.UploadStoryInfo;
import chat.yee.android.mvp.video.model.EventModel;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Interface representing the API endpoints 2.0
 *
 */
public interface ApiEndpointServiceV2 {
    /**
     * The caller builds the JsonArray itself, so the shape of each image entry is not checked at
     * compile time; it is sent as-is as the JSON body.
     */
    @POST("v2/grid/update")
    Call<ImageGridResponse> requestGrid(@Body JsonArray jsonImageList);

    /**
     * The page value is an opaque cursor string passed through as text; passing null leaves the
     * page parameter out of the URL.
     */
    @GET("v2/me/followrequests")
    Call<FollowRequestsResponse> getFollowRequests(@Query("page") String next);

    @POST("v2/friendships/accept/{friendId}")
    Call<SingleDataResponse> acceptFriend(@Path("friendId") int id);

    /**
     * Unlike followUser, the target id travels inside a caller-built JsonObject body rather than
     * in the path.
     */
    @POST("v2/follows/follow")
    Call<FollowResponse> follow(@Body JsonObject userId);

    /**
     * Passing null for origin or matchId drops that query parameter, so with both null this sends
     * the same request as the one-argument overload below.
     */
    @POST("v2/users/{userId}/follow")
    Call<FollowResponse> followUser(@Path("userId") int userId, @Query("origin") String origin, @Query("matchId") String matchId);

    @POST("v2/users/{userId}/follow")
    Call<FollowResponse> followUser(@Path("userId") int userId);

    @POST("v2/users/{userId}/unfollow")
    Call<FollowResponse> unfollowUser(@Path("userId") int userId);

    /**
     * Blocking and unblocking both parse into BlockStatusResponse and differ only in the last path
     * segment.
     */
    @POST("v2/users/{userId}/block")
    Call<BlockStatusResponse> blockUser(@Path("userId") int userId);

    @POST("v2/users/{userId}/unblock")
    Call<BlockStatusResponse> unblockUser(@Path("userId") int userId);



    @GET("v2/users/block-list")
    Call<BlockListResponse> blockList();

    /**
     * Sent as POST with no body; the HomePage arrives inside the ApiResponse generic, so callers
     * unwrap it from there.
     */
    @POST("v2/users/homepage")
    Call<ApiResponse<HomePage>> homePage();

    /**
     * Typed as Call<Object>, so the body has no model class and callers must inspect the parsed
     * structure themselves.
     */
    @GET("v2/follows/following/stories")
    Call<Object> getNewMomentList();

    @GET("v2/stories/users/{userId}/recent")
    Call<Object> getRecentMomnets(@Path("userId") int userId);

    /**
     * A GET on the like path fetches the likers page by page; liking a story uses POST on the v3
     * path in updateStoryLiked.
     */
    @GET("v2/stories/{storyId}/like")
    Call<StoryLikerResponse> getStoryLiker(@Path("storyId") long storyId, @Query("page") String next);

    /**
     * This overload reads one user's stories by path. The one-argument overload below reads
     * v2/stories/grid instead. Both parse into MyStoryResponse.
     */
    @GET("v2/stories/users/{userId}")
    Call<MyStoryResponse> getMyStories(@Path("userId") int userId, @Query("page") String next);

    @GET("v2/stories/grid")
    Call<MyStoryResponse> getMyStories(@Query("page") String next);

    @POST("v2/stories/{storyId}/report")
    Call<FollowResponse> reportStory(@Path("storyId") long storyId, @Body ReportRequest request);

    /**
     * The leading slash makes this path resolve from the host root, so any path in the base URL is
     * not prepended.
     */
    @POST("/api/v2/reports/{reportId}")
    Call<ReportResponse> reportUser(@Path("reportId") int reportId, @Body ReportRequest request);

    @DELETE("v2/stories/{storyId}")
    Call<FollowResponse> deleteStory(@Path("storyId") long storyId);


    /**
     * Same URL as getMyStories(int, String), but parsed into StoryResponse, so the two calls give
     * different model types for one endpoint.
     */
    @GET("v2/stories/users/{userId}")
    Call<StoryResponse> getOtherProfileStories(@Path("userId") int id, @Query("page") String next);

    @POST("v2/reports/grid")
    Call<FollowResponse> otherProfileReport(@Body ReportGridRequest gridRequest);

    /**
     * Shares ReportRequest with reportStory and reportUser; only the path decides whether a story,
     * a report id or a user is reported.
     */
    @POST("v2/users/{userId}/report")
    Call<ReportResponse> otherProfileReportUser(@Path("userId") int userId, @Body ReportRequest request);

    /**
     * Same path as getPrivileges further down; with a null privilegeIDs the query is omitted and
     * the two requests are identical.
     */
    @GET("v2/ups")
    Call<ProfileResponse> getPrivilege(@Query("privileges") String privilegeIDs);

    /**
     * A boxed Long, so null leaves next_page out entirely, while any number is sent as its decimal
     * text.
     */
    @GET("v2/stories/following/feed")
    Call<FollowingFeedResponse> followingFeed(@Query("next_page") Long next_Page);

    /**
     * The watched list is whatever JsonObject the caller builds; nothing here constrains its keys.
     */
    @POST("v2/stories/cover/watched")
    Call<FollowResponse> coverWatched(@Body JsonObject watchedList);

    @GET("v2/follows/followrecommendation")
    Call<ApiResponse<List<User>>> followreCommendation();

    /**
     * The int privilege becomes a path segment, so privilege 3 posts to v2/ups/3.
     */
    @POST("v2/ups/{privilege}")
    Call<PostProfileResponse> postProfile(@Path("privilege") int privilege);

    /**
     * The server sees the annotation names, not the Java names: fillNearby goes out as
     * enable_nearby and matchId as random. The boxed Integer lets random be left out by passing
     * null. The primitive match_mode and enable_nearby are always sent, the boolean as "true" or
     * "false". The token goes in the Authorization header and is omitted if null.
     */
    @GET("v2/matches/request/onep")
    Call<MatchRequestResponse> matchRequestOneP(@Header("Authorization") String authorization,
                                                @Query("request_id") String requestId,
                                                @Query("match_mode") int matchMode,
                                                @Query("enable_nearby") boolean fillNearby,
                                                @Query("random") Integer matchId
                                               );

    @POST("v2/matches/finish")
    Call<MatchFinishResponse> matchFinish(@Body MatchFinishRequest matchFinishRequest);

    /**
     * A POST with no body; the reply is untyped and left to the caller to read.
     */
    @POST("v2/matches/request/chat")
    Call<Object> monkeyChatMatchRequest();

    /**
     * Two-person match request, a GET keyed by request_id and pair_id with an explicit
     * Authorization header.
     */
    @GET("v2/matches/request/twop")
    Call<FollowResponse> matchRequestTwoP(@Header("Authorization") String authorization,
                                          @Query("request_id") String requestId,
                                          @Query("pair_id") String pairId
                                         );

    /**
     * Absolute path with a trailing slash, kept exactly as written.
     */
    @GET("/api/v2/2ppairs/")
    Call<ItemListResponse> get2PPairList();

    /**
     * The DM routes differ by target: a story id here, a user id in sendDMToUser, and the v3 hmu
     * path with its own HmuDmRequest body.
     */
    @POST("v2/stories/{storyId}/dm")
    Call<DMResponse> sendDMMessage(@Path("storyId") long storyId, @Body DmMessageRequest request);

    @POST("v2/users/{userId}/dm")
    Call<DMResponse> sendDMToUser(@Path("userId") int userId, @Body DmMessageRequest request);

    @POST("v3/hmu/{userId}/dm")
    Call<DMResponse> sendHmuDMMessage(@Path("userId") int userId, @Body HmuDmRequest request);

    @POST("v2/users/facebook/associate")
    Call<LinkFacebookResponse> linkFaceBook(@Body FacebookLoginRequest loginRequest);

    /**
     * The V2 and V3 calls share one signature and differ only in the version segment. V4 takes a
     * GetSmsRequest and wraps LoginResponse in ApiResponse, so its callers unwrap one level more.
     * The lang header is filled from the parameter named country.
     */
    @POST("v2/auth/accountkit")
    Call<LoginResponse> getAccountkitV2(@Body GetAccountkitRequest request,@Header("lang")String country,@Header("device-id")String deviceId);

    @POST("v3/auth/accountkit")
    Call<LoginResponse> getAccountkitV3(@Body GetAccountkitRequest request,@Header("lang")String country,@Header("device-id")String deviceId);

    @POST("v4/auth/sms/login")
    Call<ApiResponse<LoginResponse>> getAccountkitV4(@Body GetSmsRequest request,@Header("lang")String country,@Header("device-id")String deviceId);

    /**
     * syncFb and syncSms send the same SyncFbRequest body type and differ only in path.
     */
    @POST("v2/users/third/sync")
    Call<FollowResponse> syncFb(@Header("Authorization") String authorization, @Body SyncFbRequest request);

    @POST("v2/users/sms/sync")
    Call<FollowResponse> syncSms(@Header("Authorization") String authorization, @Body SyncFbRequest request);

    @POST("v3/general/install")
    Call<FollowResponse> install(@Body InstallRequest installRequest);

    @POST("v2/guide/task/claim")
    Call<FollowResponse> taskClaim(@Body TaskClaimRequest taskClaimRequest);

    /**
     * Parameter order does not matter to Retrofit; the body and header are placed by their
     * annotations.
     */
    @POST("v2/fcm")
    Call<PagedResponse> updateFcmToken(@Body FcmTokenRequest fcmTokenRequest, @Header("Authorization") String authorization);

    @GET("v2/users/{userId}/followers")
    Call<FollowerListResponse> getFollower(@Path("userId") int userId, @Query("page") String next);

    @GET("v2/users/{userId}/followings")
    Call<FollowingListResponse> getFollowing(@Path("userId") int userId, @Query("page") String next);

    /**
     * Absolute path; the token to refresh is passed explicitly as the Authorization header.
     */
    @POST("/api/v2/auth/refresh")
    Call<RefreshTokenResponse> refreshToken(@Header("Authorization") String authorization);

    @GET("v3/configuration/twoPConfigs")
    Call<Object> getTwoPConfigs();

    @GET("v2/me/profile")
    Call<CurrentProfile> getCurrentProfile();

    /**
     * The raw HashMap body is serialized by the converter as it stands, with no compile-time check
     * of keys or value types; the page cursor goes in the query.
     */
    @POST("v2/users/search/username")
    Call<SearchUserResponse> searchUser(@Body HashMap body, @Query("page") String next);

    @POST("v2/auth/phone/verify")
    Call<FollowResponse> checkPhoneNumberLinkUser(@Body GetAccountkitRequest accountkitRequest);

    /**
     * The Deprecated annotation makes the compiler warn at each call site. A null timestamp omits
     * modifiedAt.
     */
    @GET("v2/conversations")
    @Deprecated
    Call<ConversationListResponse> getAllConversations(@Query("modifiedAt") Long timestamp);

    /**
     * All six parameters are primitives, so every one is always in the query and none can be left
     * out by passing null. For example, type 1 with num 20 sends type=1 and num=20 alongside both
     * timestamps and both flags.
     */
    @GET("v3/conversations/recent")
    Call<ConversationListResponse> fetchConversations(@Query("type") int type,
                                                      @Query("updatedAtOpen") long updatedAtOpen,
                                                      @Query("updatedAtInit") long updatedAtInit,
                                                      @Query("loadOpen") boolean loadOpen,
                                                      @Query("loadInit") boolean loadInit,
                                                      @Query("num") int num
    );



    /**
     * The two getConversation overloads hit different endpoints, and the compile-time argument
     * type picks one: an int goes to v2/conversations/friends, a String to
     * v2/friendships/conversations. An Integer argument unboxes to the int overload.
     */
    @GET("v2/conversations/friends/{chatUserId}")
    Call<Conversation> getConversation(@Path("chatUserId") int chatUserId);

    @GET("v2/friendships/conversations/{friendshipId}")
    Call<Conversation> getConversation(@Path("friendshipId") String friendshipId);

    /**
     * Same URL and response type as getConversation(int).
     */
    @GET("v2/conversations/friends/{friendId}")
    Call<Conversation> getNewConversation(@Path("friendId") int friendId);

    @POST("v2/friendships/conversations/{conversationId}/message")
    Call<CheckContentResponse> transferMessage(@Path("conversationId")String conversationId, @Body ReplyMessage replyMessage);

    /**
     * The video call routes all put the friend id in the path. Cancel and miss also take a chat
     * id, and only request and cancel carry an explicit Authorization header.
     */
    @POST("v2/videocall/request/{friendId}")
    Call<VideoCallResponse> twoPVideoCall(@Path("friendId") int friendId, @Header("Authorization") String authorization);

    @POST("v2/videocall/cancel/{friendId}/{chatId}")
    Call<CancelVideoCallResponse> twoPCancelVideoCall(@Path("friendId") int friendId, @Path("chatId") String chatId, @Header("Authorization") String authorization);

    @POST("v2/videocall/miss/{friendId}/{chatId}")
    Call<PagedResponse> videoCallTimeOut(@Path("friendId") int frienId, @Path("chatId") String chatId);

    @POST("v2/matches/command")
    Call<FollowResponse> sendGlobalCommandMessage(@Body SendMessageRequest request);

    /**
     * The HashMap<String,String> body becomes a flat JSON object of the caller's keys.
     */
    @POST("v2/stories/{storyId}/ama")
    Call<DMResponse> sendAMADm(@Path("storyId")long id, @Body HashMap<String,String> content);

    /**
     * Two add-friend routes inside a match: this one uses only the friend id, while
     * addFriend(String, int) uses an absolute path that also carries the match id.
     */
    @POST("v2/matches/addfriend/{friendId}")
    Call<FollowResponse> rvcMatchAddFriend(@Path("friendId") int friendId);

    @POST("/api/v2/matches/{matchId}/addfriend/{friendId}")
    Call<PagedResponse> addFriend(@Path("matchId") String matchId, @Path("friendId") int friendId);

    /**
     * The token is passed explicitly; a null fields value omits that query parameter.
     */
    @GET("v2/me")
    Call<User> getCurrentUser(@Header("Authorization") String authorization, @Query("fields") String fields);

    @POST("v2/me/profile")
    Call<User> updateProfile(@Body UpdateProfileRequest request);

    @GET("v2/stories/me")
    Call<MyStoryResponse> getMyStory(@Query("ids") String id);

    //trending
    @GET("v3/stories/trending")
    Call<StoryResponse> getTrending(@Query("extras") String extras, @Query("load") boolean hasNextPage);

    //discover
    @GET("v2/stories")
    Call<StoryResponse> getStories(@Query("ids") String mIds);

    /**
     * The version string fills the APP_VERSION segment and is URL-encoded by Retrofit, so
     * characters such as spaces do not break the path.
     */
    @GET("v1.3/experiments/{APP_VERSION}/match")
    Call<EventModel> eventMode(@Path(value = "APP_VERSION") String version, @Header("Authorization") String authorization);

    /**
     * Two overloads post to the same super-dm path, one with a SuperDmRequest body and one with
     * none.
     */
    @POST("v2/stories/{storyId}/super-dm")
    Call<DMResponse> sendSuperDM(@Path(value = "storyId") long storyId, @Body SuperDmRequest request);

    @POST("v2/stories/{storyId}/super-dm")
    Call<DMResponse> sendSuperDM(@Path(value = "storyId") long storyId);

    @POST("v2/bananas/free-goods")
    Call<FollowResponse> drawFreeBanana();

    /**
     * The same path is used twice: POST here and a GET in hasDaily, each parsed into
     * DailyResponse.
     */
    @POST("v2/me/bananas/daily")
    Call<DailyResponse> getDaily();

    @GET("v2/me/bananas/daily")
    Call<DailyResponse> hasDaily();

    @GET("v2/cards")
    Call<CardsResponse> getCards();

    /**
     * A RequestBody is sent exactly as built, bypassing the converter, so the caller sets its
     * content and media type. The same holds for matchCancelTwop, updateChatInfo,
     * uploadInstagramCode, matchReports, deleteAccount and screenshot.
     */
    @POST("v2/matches/cancel/onep")
    Call<FollowResponse> matchCancelOneP(@Body RequestBody body, @Header("Authorization") String authorization);

    @POST("v2/matches/cancel/twop")
    Call<FollowResponse> matchCancelTwop(@Body RequestBody body, @Header("Authorization") String authorization);

    /**
     * PATCH keyed by chat id in the path.
     */
    @PATCH("v1.3/match_request/{chat_id}")
    Call<Object> updateChatInfo(@Path("chat_id") String chatId, @Body RequestBody body, @Header("Authorization") String authorization);

    /**
     * Both path values are ints, so id 42 with status 2 posts to v2/conversations/42/status/2.
     */
    @POST("v2/conversations/{chatUserId}/status/{status}")
    Call<Conversation> updateConversationStatus(@Path("chatUserId") int id, @Path("status") int status);

    /**
     * The v2 and v3 contact uploads share request, header and response types and differ only in
     * path.
     */
    @POST("v2/contacts/")
    Call<UploadContactResponseData> uploadContact(@Body UploadContactRequest body, @Header("Authorization") String authorization);

    @POST("v3/contacts/")
    Call<UploadContactResponseData> uploadContactV3(@Body UploadContactRequest body, @Header("Authorization") String authorization);

    @POST("v1.0/instagram_accounts")
    Call<InstagramResponse> uploadInstagramCode(@Body RequestBody body, @Header("Authorization") String authorization);

    /**
     * The literal type=0 in the path is kept and the page is appended, so page 2 requests
     * v2/music/recommendations?type=0&page=2.
     */
    @GET("v2/music/recommendations?type=0")
    Call<MusicResponse> getMusic(@Query("page") int page);

    /**
     * Same fixed type=0 as the recommendations call. The user's query text is URL-encoded when
     * appended.
     */
    @GET("v2/music/search?type=0")
    Call<MusicResponse> searchMusic(@Query("page") int page, @Query("query") String query);

    /**
     * The Map<String,String> body becomes a flat JSON object.
     */
    @POST("v2/auth/login")
    Call<LoginResponse> login(@Body Map<String, String> body);

    /**
     * A primitive long, so page is always sent, including 0.
     */
    @GET("v2/notifications")
    Call<NotificationResponse> getNotifications(@Query("page") long next);

    /**
     * created_at is always present as a decimal long.
     */
    @GET("v2/notifications/count")
    Call<NotificationCountResponse> getNotificationCount(@Query("created_at") long createdAt);

    @GET("v2/superlike/center")
    Call<ApiResponse<SuperLikeCenter>> getSuperLikeCenter();

    @GET("v3/configuration/superlike/links")
    Call<ApiResponse<SuperLikeLinks>> getSuperLikeLinks();

    @POST("v2/superlike/redeem")
    Call<RedeemResponse> superLikeRedeem();

    @POST("v2/cards/refresh/one-day")
    Call<FollowResponse> test();

    /**
     * DELETE with only the chat user id in the path.
     */
    @DELETE("v2/conversations/conversations/{chatUserId}")
    Call<FollowResponse> deleteConversation(@Path("chatUserId") int chatUserId);

    /**
     * The list of Long ids is serialized by the converter as the JSON body.
     */
    @POST("v2/grid/uploading/finish")
    Call<FollowResponse> gridFinish(@Body List<Long> results);

    /**
     * The key travels as an ordinary api_key query parameter. limit and offset are ints and always
     * sent.
     */
    @GET("v1/stickers/trending")
    Call<GifResponse> getGifTrending(@Query("api_key") String key, @Query("limit") int limit, @Query("offset") int offset);

    @GET("v1/stickers/search")
    Call<GifResponse> getGifSearch(@Query("api_key")String key, @Query("q") String query, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * A null deviceType or version leaves that query parameter out; the config arrives inside
     * ApiResponse.
     */
    @GET("v3/general/appUpdateConfig")
    Call<ApiResponse<AppUpdateConfigResponse>> getAppUpdateConfig(@Query("deviceType") String deviceType, @Query("version") String version);

    /**
     * Path names may contain a hyphen; the product id is a long written into the path.
     */
    @POST("v2/banana-pay/products/{product-id}")
    Call<FollowResponse> bananaPay(@Path("product-id") long productId);

    @POST("v2/stories/{storyId}/watched")
    Call<FollowResponse> updateStoryWatched(@Path("storyId") long storyId, @Body MomentWatchRequest request);

    /**
     * Liking goes to a v3 path with a Map<String,String> body.
     */
    @POST("v3/stories/{storyId}/like")
    Call<FollowResponse> updateStoryLiked(@Path("storyId") long storyId, @Body Map<String, String> body);

    /**
     * The HashMap<String,Boolean> body serializes each flag under the caller's key.
     */
    @POST("v2/me/bananas/daily/notifications")
    Call<DailyNotificationResponse> dailyNotifications(@Body HashMap<String, Boolean> boolHashMap);

    /**
     * Posts to the v1.2 reports path with a prebuilt RequestBody and an explicit token, and parses
     * into ApiResponse<ReportsResponse>, the same type screenshot returns.
     */
    @POST("v1.2/reports")
    Call<ApiResponse<ReportsResponse>> matchReports(@Body RequestBody body, @Header("Authorization") String authorization);

    @POST("v2/rvc/rvcEvaluation")
    Call<FollowResponse> rvcEvaluation(@Body RvcEvaluationRequest request);

    @GET("v2/rvc/rvcEvaluationGroup")
    Call<RvcGroupResponse> rvcEvaluationGroup();

    /**
     * This addFriend overload posts a FriendApplyRequest body, unlike the absolute-path overload
     * that puts the match and friend ids in the URL.
     */
    @POST("v2/friendships/apply")
    Call<SingleDataResponse> addFriend(@Body FriendApplyRequest friendApplyRequest);

    @GET("v2/guide/tasks")
    Call<GuideTasksResponse> getGuideTasks();

    /**
     * Marks one conversation read by id in the path; updateIMLastReadAt below posts several ids in
     * one ConversationIdsRequest body.
     */
    @POST("v2/friendships/conversations/{conversationId}/read")
    Call<UpdateReadTimeResponse> updateIMLastReadTime(@Path("conversationId") String conversationId);

    @POST("v2/conversations/read")
    Call<FollowResponse> updateIMLastReadAt(@Body ConversationIdsRequest request);

    /**
     * Boxed Doubles, so null latitude or longitude leaves that parameter out of the query.
     */
    @GET("v3/stories/nearby")
    Call<NearbyResponse> nearby(@Query("latitude") Double latitude, @Query("longitude") Double longitude);

    /**
     * The trailing slash in the path is sent as written.
     */
    @POST("v2/stories/")
    Call<UploadStoryInfo> getUploadStoryInfo(@Body GetUploadStoryInfoRequest request);

    @GET("v3/configuration/generalConfigs")
    Call<ConfigResponse> getGeneralConfigs();

    @GET("v2/stories/{storyId}")
    Call<Story> getStory(@Path("storyId") long id);

    /**
     * Both path values are ints, for example friend 7 and permission 1 give
     * v2/friendships/permission/7/1.
     */
    @POST("v2/friendships/permission/{friendId}/{permission}")
    Call<SingleDataResponse> updatePermission(@Path("friendId") int friendId, @Path("permission") int permission);

    /**
     * The unread count arrives as an Integer inside ApiResponse.
     */
    @GET("v2/friendships/apply/unread")
    Call<ApiResponse<Integer>> getFriendRequestCount();

    @GET("v2/friendships/apply/list")
    Call<FriendRequestListResponse> getFriendRequestList(@Query("page") String next);

    /**
     * Posts to the 2pinvitations accept path, not the friendships apply flow, and carries an
     * explicit token.
     */
    @POST("v2/2pinvitations/accept/{friendId}")
    Call<PagedResponse> acceptFriendRequest(@Path("friendId") int friendId, @Header("Authorization") String authorization);

    /**
     * ignoreFriend clears a friend application, while ignoreSearchFollow targets the
     * follow-requests path.
     */
    @POST("v2/friendships/apply/ignore/{userId}")
    Call<FollowResponse> ignoreFriend(@Path("userId") int friendId);

    @POST("v2/me/followrequests/{userId}/ignore")
    Call<IgnoreFollowResponse> ignoreSearchFollow(@Path("userId") int userId);

    /**
     * userId is a primitive int and is always sent; only the page cursor can be omitted with null.
     */
    @GET("v2/friendships/list")
    Call<FriendListResponse> friendList(@Query("page") String next, @Query("userId") int userId);

    @POST("v2/conversations/checkmessages")
    Call<CheckContentResponse> checkMessageContent(@Body TextCheckRequest request);

    /**
     * The v2 and v3 avatar upload link calls share the response type and differ only in path.
     */
    @GET("v2/me/avatarUploadLink")
    Call<AvatarUploadLinkResponse> getAvatarUploadLink();

    @GET("v3/me/avatarUploadLink")
    Call<AvatarUploadLinkResponse> requestAvatarUploadLink();

    @POST("v2/me/unique-name/checker")
    Call<FollowResponse> checkerUserName(@Body Map<String, String> userId);

    /**
     * The page cursor goes in the query while the search terms go in the map body.
     */
    @POST("v2/friendships/search")
    Call<FriendListResponse> searchFriend(@Query("page") String next,@Body Map<String, String> body);

    /**
     * The resource names are passed as one string in resourceNames; any joining is left to the
     * caller.
     */
    @GET("v3/configuration/resource")
    Call<JsonResource> getResources(@Query("resourceNames") String departments);

    @GET("v3/configuration/resources")
    Call<FeatureConfigResource> getResourcesVersions();

    @GET("v2/me/bothfollows")
    Call<Object> getMutualFollowers();

    /**
     * Absolute path; ids and fields are single strings, and null omits either.
     */
    @GET("/api/v2/users")
    Call<UserListResponse> getUsers(@Query("ids") String ids , @Query("fields") String fields);

    /**
     * Superlike and like parse into ApiResponse2<Conversation>, while dislike parses into
     * FollowResponse.
     */
    @POST("v2/cards/superlike/{id}")
    Call<ApiResponse2<Conversation>> superlike(@Path("id") int id);

    @POST("v2/cards/like/{id}")
    Call<ApiResponse2<Conversation>> likeCard(@Path("id") int id);

    @POST("v2/cards/dislike/{id}")
    Call<FollowResponse> unlikeCard(@Path("id") int id);

    @GET("v2/ups")
    Call<ProfileResponse> getPrivileges();

    /**
     * Absolute path to the 2pinvitations request route.
     */
    @POST("/api/v2/2pinvitations/request/{friendId}")
    Call<InviteEnableResponse> inviteEnable2P(@Path("friendId") int friendId);

    @POST("v3/conversations/relationcheck/{friendId}")
    Call<SingleDataResponse> checkRelation(@Path("friendId") int friendId);

    @GET("v2/matches/paired-count")
    Call<PairedCountResponse> getMonkeyChatRemainderTimes();

    @POST("v2/me/famous/{famousId}/unlock")
    Call<FamousUnlockResponse> monkeyFamousUnlock(@Path("famousId") int famousId);

    /**
     * Retrofit's DELETE annotation does not allow a body, so the generic HTTP annotation with
     * hasBody = true sends the RequestBody on a DELETE.
     */
    @HTTP(method = "DELETE", path = "v1.3/accounts/me", hasBody = true)
    Call<PagedResponse> deleteAccount(@Body RequestBody body, @Header("Authorization") String authorization);

    @POST("v1.3/screenshot")
    Call<ApiResponse<ReportsResponse>> screenshot(@Body RequestBody body, @Header("Authorization") String authorization);

    @POST("v2/stories/{storyId}/questions/answer")
    Call<DMResponse> answerQuestion(@Path("storyId") long storyId, @Body AnswerQuestionRequest request);

    /**
     * Absolute path; the channel name is URL-encoded into the final segment.
     */
    @POST("/api/v2/matches/renew/{channelName}")
    Call<TokenResponse> renewChannel(@Path("channelName") String channelName);

    /**
     * v2 and v3 orders take the same PurchaseRequest but parse into different responses.
     * ordersFinish then posts a caller-built JsonObject.
     */
    @POST("v2/orders")
    Call<OrderResponse> createOrders(@Body PurchaseRequest request);

    @POST("v3/orders")
    Call<OrderV3Response> createOrdersV3(@Body PurchaseRequest request);

    @POST("v3/orders/finish")
    Call<OrderFinishResponse> ordersFinish(@Body JsonObject orderId);

    /**
     * The match id is a String path value, and the token is passed explicitly.
     */
    @POST("v2/matches/{matchId}/addtime")
    Call<AddTimeResponse> addtime(@Path("matchId") String matchId,@Header("Authorization") String authorization);

    /**
     * PATCH with only a path value and no body.
     */
    @PATCH("v2/matches/paired-count/{chatUserId}")
    Call<AppealResponse> updatePairedCount(@Path("chatUserId") int chatUserId);

    /**
     * The HashMap<String,Object> body can mix value types, each serialized as the converter
     * handles it.
     */
    @POST("v3/me/appeal/status")
    Call<AppealResponse> appeal(@Body HashMap<String, Object> body);

    @GET("v2/products/{type}")
    Call<ProductsResponse> getProducts(@Path("type") String type);

    /**
     * Posts to the accounts/me resume path with an explicit token, the counterpart of the DELETE
     * in deleteAccount.
     */
    @POST("v1.3/accounts/me/resume")
    Call<PagedResponse> resumeDeleteAccount(@Header("Authorization") String mToken);


    /**
     * Accept and invite share the path shape and PairResponse, differing only in the action
     * segment.
     */
    @POST("v2/2ppairs/accept/{friend_id}")
    Call<PairResponse> accept2PPair(@Path("friend_id") int friendId);

    @POST("v2/2ppairs/request/{friend_id}")
    Call<PairResponse> invite2PPair(@Path("friend_id") int friendId);
    /**
     * Absolute path with a trailing slash; the reply is untyped.
     */
    @GET("/api/v2/2pinvitations/")
    Call<Object> getFriend2pInvitation(@Header("Authorization") String authorization);

    /**
     * The fixed verification_type=1 query is part of the path string, so every call sends it.
     */
    @GET("v2/verification/uploadurl?verification_type=1")
    Call<ApiResponse2<String>> getVerificationUploadurl();

    @GET("v2/verification")
    Call<UserVerificationResponse> getUserVerification();

    /**
     * The JsonObject body is sent as the caller builds it.
     */
    @POST("v2/verification")
    Call<VerificationResponse> updateVerification(@Body JsonObject nullool);

    /**
     * The same fields-style query as getCurrentUser, but for any user by id and without an
     * explicit token.
     */
    @GET("v2/users/{userId}")
    Call<User> getUserInfo(@Path("userId") int user_id, @Query("fields") String fields);

    @GET("v2/users/group/features")
    Call<Object> getFeature(@Query("ids") String ids);

    @POST("v2/me/imlogin")
    Call<ImTokenResponse> refreshIMToken();

    @GET("v3/configuration/inviteConfigs")
    Call<ApiResponse<InviteConfigs>> inviteConfigs();

    /**
     * POST creates and DELETE with no body cancels on the same knock path; startHmu and cancelHmu
     * pair the same way.
     */
    @POST("v3/knock/request")
    Call<FollowResponse> knockRequest(@Body KnockRequest request);

    @DELETE("v3/knock/request")
    Call<FollowResponse> cancelKnockRequest();

    @POST("v3/hmu/free")
    Call<Object> startHmu();

    @DELETE("v3/hmu/free")
    Call<Object> cancelHmu();

    @DELETE("v3/hmu/conversation/{userId}")
    Call<FollowResponse> deleteConversationHMU(@Path("userId") int userId);

    @GET("v3/hmu/friends")
    Call<Object> getHmuUserList();

    /**
     * Mute and unmute use the same path and differ only by HTTP method.
     */
    @POST("v3/hmu//mute/{userId}")
    Call<FollowResponse> muteHmu(@Path("userId") int userId);

    @DELETE("v3/hmu//mute/{userId}")
    Call<FollowResponse> unMuteHmu(@Path("userId") int userId);


    /**
     * The argument named facebook fills the type path segment. The contact list goes in the body
     * and the token in the header.
     */
    @POST("v2/contactinvitations/{type}/sms")
    Call<NewSenEmsMessageResponse> newSendEmsMessage(@Path("type") String facebook,
                                                     @Body ContactListRequest contactListRequest,
                                                     @Header("Authorization") String authorization);

    @GET("v2/contacts/")
    Call<UploadContactResponseData> getContactList(@Header("Authorization") String authorization);

    /**
     * Each value goes out as a named header. The boolean cold-boot is sent as "true" or "false",
     * and any null String drops that header. The lang header takes the parameter named ddd, and
     * device-id takes imeiMd5.
     */
    @GET("v3/general/servertime")
    Call<ServerTimeResponse> getServerTime(@Header("cold-boot")boolean coldBoot,
                                           @Header("device-id")String imeiMd5,
                                           @Header("lang")String ddd,
                                           @Header("os")String systemVersion,
                                           @Header("icc")String networkCountryIso,
                                           @Header("user-id")String userId,
                                           @Header("client")String deviceSystem,
                                           @Header("device-type")String brandModel);

    /**
     * faceBookRegister parses a bare LoginResponse, while faceBookRegisterYee on the v4
     * third-party path wraps it in ApiResponse.
     */
    @POST("v2/auth/facebook")
    Call<LoginResponse> faceBookRegister(@Body FacebookLoginRequest facebookLoginRequest,@Header("lang")String ddd,@Header("device-id")String imeiMd5);

    @POST("v4/auth/third/login")
    Call<ApiResponse<LoginResponse>> faceBookRegisterYee(@Body FacebookLoginRequest facebookLoginRequest,@Header("lang")String ddd,@Header("device-id")String imeiMd5);
}
