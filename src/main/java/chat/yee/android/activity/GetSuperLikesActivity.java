/*
 * Shows the user's Super Like count and their progress toward earning one by sharing, and lets
 * them share an invite link or claim the reward. onCreate shows the cached count and calls
 * getSuperLikeCenter, whose data is stored in growth, drawn by bindGrowth and followed by
 * loadPrivileges, which updates the user's privileges and the shown count. Sharing goes through
 * loadSuperLikeLinks, which caches the links after the first non-null fetch; claiming posts a
 * redeem, refetches the center and opens a dialog. Every request is enqueued through Retrofit, so
 * results arrive later, and the failure callbacks of the center, redeem and privileges requests do
 * nothing.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.Privilege;
import chat.yee.android.data.RedeemResponse;
import chat.yee.android.data.SuperLikeCenter;
import chat.yee.android.data.SuperLikeLinks;
import chat.yee.android.data.response.ApiResponse;
import chat.yee.android.data.response.ProfileResponse;
import chat.yee.android.dialog.EditProfileGuideClaimDialog;
import chat.yee.android.event.ShowFeedEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.stats.SwipeStats;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ApiClient3;

import com.gyf.immersionbar.ImmersionBar;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;

public class GetSuperLikesActivity extends BaseInviteCallActivity {
    @BindView(R.id.tv_super_like_count)
    TextView mSuperLikeCountView;
    @BindView(R.id.iv_close)
    ImageView mCloseView;
    @BindView(R.id.iv_progress_01)
    ImageView mProgress01View;
    @BindView(R.id.iv_progress_02)
    ImageView mProgress02View;
    @BindView(R.id.iv_progress_03)
    ImageView mProgress03View;
    @BindView(R.id.tv_share)
    TextView mShareView;
    @BindView(R.id.tv_claim)
    TextView mClaimView;
    @BindView(R.id.tv_share_title)
    TextView mShareTitleView;
    @BindView(R.id.tv_growth)
    TextView mGrowthView;
    @BindView(R.id.tv_growth_redeem_num)
    TextView mGrowthRedeemView;

    /**
     * Current user snapshot; while it is null the count shows 0, and loadPrivileges looks it up
     * again.
     */
    private CurrentUser user;
    /**
     * Cached share links; stays null until a fetch returns non-null data, so each share before
     * that starts a new request.
     */
    private SuperLikeLinks links;
    /**
     * Last center data received, null until the first successful response; redeemSuperLike reads
     * it for the dialog's number.
     */
    SuperLikeCenter growth;

    @SingleClick
    @OnClick(R.id.tv_share)
    public void onShareClicked(View view) {
        shareSuperLike(this);
    }

    @SingleClick
    @OnClick(R.id.tv_claim)
    public void onClaimClicked(View view) {
        redeemSuperLike(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_super_likes);
        ButterKnife.bind(this);

        // The count falls back to 0 when no current user is available yet.
        user = CurrentUserManager.getInstance().getCurrentUser();
        if ( mSuperLikeCountView != null ) {
            mSuperLikeCountView.setText(String.valueOf(user == null ? 0 : user.getSuperLikeCount()));
        }
        // The shared count on screen is only the cached value until this request and the
        // privileges request that follows it finish.
        getSuperLikeCenter();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.white)
                .init();
    }

    /**
     * No presenter is used; this activity makes its own API calls.
     */
    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @OnClick(R.id.iv_close)
    public void onCloseClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // overridePendingTransition has to come after finish for the exit animations to apply to
        // this screen closing.
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    }

    public void getSuperLikeCenter() {
        Call<ApiResponse<SuperLikeCenter>> call = ApiClient3.getApiService().getSuperLikeCenter();
        ApiClient3.ApiCallback<ApiResponse<SuperLikeCenter>> callback
                = new ApiClient3.ApiCallback<ApiResponse<SuperLikeCenter>>() {
            @Override
            public void onResponseSuccess(Call<ApiResponse<SuperLikeCenter>> call,
                                          ApiResponse<SuperLikeCenter> response) {
                // mShareView becomes null once the binding's unbind has run, so a response
                // arriving after that is dropped instead of touching cleared views.
                if ( mShareView == null || response == null) {
                    return;
                }
                growth = response.getData();
                bindGrowth(growth);
                // The privileges request follows the center so the count text is also refreshed
                // from the server.
                loadPrivileges(false);
            }

            @Override
            public void onResponseFail(Call<ApiResponse<SuperLikeCenter>> call, Throwable t) {

            }
        };
        call.enqueue(callback);
    }

    private void shareSuperLike(final GetSuperLikesActivity activity) {
        // Links come from the cache or the network; onError is empty, so a failed fetch simply
        // shares nothing.
        loadSuperLikeLinks(new ICallback<SuperLikeLinks>() {
            @Override
            public void onResult(SuperLikeLinks result) {
                shareLink(result);
            }

            @Override
            public void onError(Throwable error) {
            }

            public void shareLink(SuperLikeLinks superLikeLinks) {
                // A null result, possible only from a null cached value, opens no share sheet.
                if (superLikeLinks == null) {
                    return;
                }
                Intent imageIntent = new Intent();
                imageIntent.setAction(Intent.ACTION_SEND);
                imageIntent.setType("text/plain");
                // The share link is inserted into a formatted message and sent as plain text.
                imageIntent.putExtra(Intent.EXTRA_TEXT, ResourceUtil.formatString(
                        R.string.get_super_like_sharing_android_msg,
                        superLikeLinks.getShareLink()));
                // The chooser has an empty title and lets the user pick the app that receives the
                // text.
                Intent chooserIntent = Intent.createChooser(imageIntent, "");
                activity.startActivity(chooserIntent);
                // Tracked once the chooser is started, whether or not the user finishes sharing.
                SwipeStats.trackGrowthShare();
            }
        });
    }

    /**
     * The redeem response body is not inspected; any successful response leads to the refresh and
     * the dialog.
     */
    private void redeemSuperLike(GetSuperLikesActivity activity) {
        Call<RedeemResponse> call = ApiClient3.getApiService().superLikeRedeem();
        ApiClient3.ApiCallback<RedeemResponse> apiCallback =
                new ApiClient3.ApiCallback<RedeemResponse>() {
                    @Override
                    public void onResponseSuccess(Call<RedeemResponse> call,
                                                  RedeemResponse response) {
                        handleRedeemResponse(call, response);
                    }

                    public void handleRedeemResponse(Call<RedeemResponse> call,
                                                     RedeemResponse response) {
                        // getSuperLikeCenter only enqueues a request, so the dialog below reads
                        // growth as it was before this redeem, or shows 0 if no center has loaded
                        // yet.
                        getSuperLikeCenter();
                        showClaimDialog(growth == null ? 0 : growth.getGrowthRedeemNum());
                    }

                    @Override
                    public void onResponseFail(Call<RedeemResponse> call, Throwable t) {

                    }
                };
        call.enqueue(apiCallback);
    }

    public void showClaimDialog(int num) {
        EditProfileGuideClaimDialog dialog = new EditProfileGuideClaimDialog();
        // Only the number is passed; the two other arguments are null.
        dialog.setData(null, null, num);
        dialog.showDialog(getSupportFragmentManager());
    }

    /**
     * With links cached the callback runs at once on the calling thread; otherwise it runs when
     * the request completes. A null callback is allowed and just fills the cache.
     */
    public void loadSuperLikeLinks(final ICallback<SuperLikeLinks> callback) {
        if (links == null) {
            Call<ApiResponse<SuperLikeLinks>> call =
                    ApiClient3.getApiService().getSuperLikeLinks();
            ApiClient3.ApiCallback<ApiResponse<SuperLikeLinks>> apiCallback =
                    new ApiClient3.ApiCallback<ApiResponse<SuperLikeLinks>>() {
                        @Override
                        public void onResponseSuccess(Call<ApiResponse<SuperLikeLinks>> call,
                                                      ApiResponse<SuperLikeLinks>
                                                                           superLikeLinksHttpResponse
        ) {
                            handleSuperLikeLinksResponse(call, superLikeLinksHttpResponse);
                        }

                        void handleSuperLikeLinksResponse(Call<ApiResponse<SuperLikeLinks>> call,
                                                          ApiResponse<SuperLikeLinks>
                                                                  superLikeLinksHttpResponse) {
                            if (superLikeLinksHttpResponse == null) {
                                if (callback != null) {
                                    callback.onError(new Throwable("Null superLikeLinksHttpResponse"));
                                }
                                return;
                            }
                            // Assigned before the null check, so null data leaves the cache empty
                            // and the next call fetches again.
                            links = superLikeLinksHttpResponse.getData();
                            if (links == null) {
                                if (callback != null) {
                                    callback.onError(new Throwable("Null mSuperLikeLinks"));
                                }
                                return;
                            }
                            if (callback != null) {
                                callback.onResult(links);
                            }
                        }

                        @Override
                        public void onResponseFail(Call<ApiResponse<SuperLikeLinks>> call, Throwable t) {
                            if (callback != null) {
                                callback.onError(t);
                            }
                        }
                    };
            call.enqueue(apiCallback);
        } else {
            if (callback != null) {
                callback.onResult(links);
            }
        }
    }

    /**
     * Does nothing when the data is null or the views have been unbound.
     */
    public void bindGrowth(SuperLikeCenter growth) {
        if (growth == null || mShareView == null) {
            return;
        }

        int currentGrowthCnt = growth.getCurrentGrowthCnt();
        int growthPrice = growth.getGrowthPrice();
        // Example: count 3 with price 3 shows Claim and hides Share; count 2 with price 3 shows
        // Share.
        if (currentGrowthCnt >= growthPrice) {
            mShareView.setVisibility(View.GONE);
            mClaimView.setVisibility(View.VISIBLE);
        } else {
            mClaimView.setVisibility(View.GONE);
            mShareView.setVisibility(View.VISIBLE);
        }
        mShareTitleView.setText(ResourceUtil.formatString(R.string.get_super_like_des1, growthPrice));
        // The label and the redeem number are joined directly with no separator added.
        mGrowthRedeemView.setText(ResourceUtil.getString(R.string.string_ride) + growth.getGrowthRedeemNum());

        // update progress
        switch (currentGrowthCnt) {
            // The three indicators fill in order whatever growthPrice is: a count of 2 selects the
            // first two, and any value other than 0, 1 or 2 reaches default and selects all three.
            case 0:
                mProgress01View.setSelected(false);
                mProgress02View.setSelected(false);
                mProgress03View.setSelected(false);
                break;
            case 1:
                mProgress01View.setSelected(true);
                mProgress02View.setSelected(false);
                mProgress03View.setSelected(false);
                break;
            case 2:
                mProgress01View.setSelected(true);
                mProgress02View.setSelected(true);
                mProgress03View.setSelected(false);
                break;
            default:
                mProgress01View.setSelected(true);
                mProgress02View.setSelected(true);
                mProgress03View.setSelected(true);
                break;
        }
        // Shown as plain numbers, e.g. "2/3".
        mGrowthView.setText(currentGrowthCnt + "/" + growthPrice);
        // Redrawn from the cached user; loadPrivileges replaces this text after its own request
        // returns.
        mSuperLikeCountView.setText(String.valueOf(user == null ? 0 : user.getSuperLikeCount()));
    }

    /**
     * Fetches privileges, writes them onto the current user, shows the resulting count and reports
     * it to stats with the source label "growth".
     */
    public void loadPrivileges(boolean openPremiumPage) {
        String s = "growth";
        Call<ProfileResponse> call = ApiClient3.getApiService().getPrivileges();
        ApiClient3.ApiCallback<ProfileResponse> apiCallback =
                new ApiClient3.ApiCallback<ProfileResponse>() {
                    @Override
                    public void onResponseSuccess(Call<ProfileResponse> call,
                                                  ProfileResponse response) {
                        handlePrivilegesResponse(call, response);
                    }

                    public void handlePrivilegesResponse(Call<ProfileResponse> call,
                                                  ProfileResponse response) {
                        // Looked up again here in case no user was available when onCreate ran.
                        if (user == null) {
                            user = CurrentUserManager.getInstance().getCurrentUser();
                        }
                        if (response == null || user == null || mSuperLikeCountView == null) {
                            return;
                        }
                        List<Privilege> privileges = response.getData();
                        CurrentUser currentUser = user;
                        // The list is set on the shared user object and the user is set back on
                        // CurrentUserManager, so the manager holds the updated privileges; the
                        // count is read afterwards.
                        currentUser.setPrivileges(privileges);
                        CurrentUserManager.getInstance().setCurrentUser(currentUser);
                        int superLikeCount = currentUser == null ? 0 : currentUser.getSuperLikeCount();
                        mSuperLikeCountView.setText(String.valueOf(superLikeCount));
                        SwipeStats.trackSuperLikeGet(String.valueOf(superLikeCount), s);

                    }

                    @Override
                    public void onResponseFail(Call<ProfileResponse> call, Throwable t) {

                    }
                };
        call.enqueue(apiCallback);
    }

    /**
     * Delivered on the main thread by EventBus; any ShowFeedEvent triggers a full reload of the
     * center data and then the privileges.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSuperLikeGrowthEvent(ShowFeedEvent event) {
        getSuperLikeCenter();
    }

}
