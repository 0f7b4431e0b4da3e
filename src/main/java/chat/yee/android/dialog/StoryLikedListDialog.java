/*
 * A full-screen dialog that lists, page by page, the users who liked one story. newInstance puts
 * the story id and like count into the arguments, and onViewCreated reads them back, shows the
 * count, sets the refresh layout to load-more only, and requests the first page. loadLikers
 * fetches liker ids with the pageNumber cursor, ConversationUserService turns those ids into
 * users, and the users are added to likedUsers and shown through LikedAdapter. Each callback
 * checks the bound views because a reply can arrive after the views are unbound. Sliding, the back
 * icon, the root view and the back key close the dialog.
 */
package chat.yee.android.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.adapter.LikedAdapter;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.IUser;
import chat.yee.android.data.response.StoryLikerResponse;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.mvp.widget.StoryLikeSlideGroup;
import chat.yee.android.mvp.widget.TwinklingRefreshLayoutFooter;
import chat.yee.android.service.ConversationUserService;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.TextUtil;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class StoryLikedListDialog extends BaseFragmentDialog implements AdapterView.OnItemClickListener,
        LikedAdapter.LikedAdapterListener {

    @BindView(R.id.root_liked_dialog)
    LinearLayout rootLikedDialog;

    @BindView(R.id.rv_liked_dialog)
    RecyclerView mRecyclerView;

    @BindView(R.id.tv_no_liked_dialog)
    TextView mTips;

    @BindView(R.id.refresh_layout_liked_dialog)
    TwinklingRefreshLayout mRefreshLayout;

    @BindView(R.id.slide_liked_dialog)
    StoryLikeSlideGroup slide_liked_dialog;

    @BindView(R.id.liked_icon_count)
    TextView like_count;

    @BindView(R.id.liked_icon)
    ImageView likedIcon;

    @BindView(R.id.back_liked_dialog)
    ImageView backLikedDialog;
    Unbinder unbinder;
    private long storyId;
    private int likeCount;
    /**
     * The users loaded so far across all pages; a refresh clears it and a load-more appends to it.
     * The adapter is given this same list each time.
     */
    private List<IUser> likedUsers = new ArrayList<>();
    private CustomLinearLayoutManager mLinearLayoutManager;
    private LikedAdapter mCommentDetailAdapter;
    /**
     * Paging cursor from the last response; null asks for the first page.
     */
    String pageNumber;

    /**
     * The keys written here must match the ones read in onViewCreated.
     */
    public static StoryLikedListDialog newInstance(long id, int count) {
        StoryLikedListDialog dialog = new StoryLikedListDialog();
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putInt("EXTRA_COUNT", count);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View bindView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, bindView);
        slide_liked_dialog.setTargetView(mRecyclerView);
        return bindView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFullScreen(true);
        Bundle arguments = getArguments();

        // Without arguments, storyId and likeCount stay 0.
        if (arguments != null) {
            storyId = arguments.getLong("id");
            likeCount = arguments.getInt("EXTRA_COUNT");
        }

        initSlideListener();
        //update likeCount
        setupRefreshLayout();
        loadLikedList();
    }

    private void initSlideListener() {
        slide_liked_dialog.setmListener(
                new StoryLikeSlideGroup.SlideListener() {
                    @Override
                    public void onClose() {
                        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss
                        // throws after the state has been saved.
                        dismissAllowingStateLoss();
                    }
                }
        );
    }

    private void loadLikedList() {
        loadLikers(true);
    }

    public void setupRefreshLayout() {
        // Shows the count passed in the arguments, not the size of the loaded list.
        updateLikeCount(likeCount);
        mRefreshLayout.setEnableOverScroll(false);
        // Pull-to-refresh is off, so the onRefresh override below never starts a load; only
        // load-more at the bottom fetches more pages.
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setBottomView(new TwinklingRefreshLayoutFooter(getContext()));
        mRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            /**
             * 加载更多
             */
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadLikers(false);
            }

            /**
             * 刷新
             */
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
            }
        });
    }

    private void loadLikers(boolean isRefresh) {
        if (isRefresh) {
            // A refresh resets the cursor, so the request starts from the first page.
            pageNumber = null;
        }
        ApiClient3.getApiService().getStoryLiker(storyId, pageNumber).enqueue(new ApiClient3.ApiCallback() {

            @Override
            public void onResponseSuccess(Call call, Object o) {
                handleLikers(call, (StoryLikerResponse) o);
            }

            public void handleLikers(Call<StoryLikerResponse> call, StoryLikerResponse response) {
                // The reply can come after onDestroyView has nulled the views; then it is ignored.
                if(mRefreshLayout == null){
                    return;
                }
                int[] ids = response.getIds();
                // An empty first page shows the "none" text and hides the list.
                if (isRefresh && (ids == null || ids.length == 0)) {
                    mTips.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.GONE);
                } else {
                    String pageNumber = response.getPageNumber();
                    // Load-more stops when the response gives no cursor, repeats the cursor just
                    // sent, or has no ids. A repeated cursor would otherwise request the same page
                    // again forever.
                    if ((TextUtils.isEmpty(pageNumber) || TextUtils.equals(pageNumber, StoryLikedListDialog.this.pageNumber)) || ids == null || ids.length == 0) {
                        mRefreshLayout.setEnableLoadmore(false);
                        mRefreshLayout.finishLoadmore();
                    } else {
                        mRefreshLayout.setEnableLoadmore(true);
                        // The next cursor is kept only while paging goes on.
                        StoryLikedListDialog.this.pageNumber = response.getPageNumber();
                    }
                    if (ids != null && ids.length > 0) {
                        // The users are fetched for these ids with the listed field groups, and
                        // the request is tagged with this dialog's hashCode.
                        ConversationUserService.getInstance().fetchUsers("user,userProfile,blockStatus,ringStatus", true, new ICallback() {
                            @Override
                            public void onError(Throwable t) {
                                finishLoading(isRefresh);
                            }

                            @Override
                            public void onResult(Object o) {
                                showUsers((List<IUser>) o);
                            }

                            public void showUsers(List<IUser> iUsers) {
                                if(mRefreshLayout == null){
                                    return;
                                }
                                if (iUsers != null && iUsers.size() > 0) {
                                    // A refresh replaces the list and a load-more appends to it;
                                    // both then show the whole list.
                                    if (isRefresh) {
                                        likedUsers.clear();
                                    }
                                    likedUsers.addAll(iUsers);
                                    showLikedUsers(likedUsers);
                                } else if (likedUsers.isEmpty()) {
                                    mTips.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                                finishLoading(isRefresh);

                            }
                        }, StoryLikedListDialog.this.hashCode(), ids);
                    }
                }
            }

            @Override
            public void onResponseFail(Call call, Throwable t) {
                finishLoading(isRefresh);
            }
        });
    }

    /**
     * Ends the indicator that matches the request: refreshing for the first page, load-more for
     * later ones.
     */
    private void finishLoading(boolean isRefresh) {
        if (mRefreshLayout == null) {
            return;
        }
        if (isRefresh) {
            mRefreshLayout.finishRefreshing();
        } else {
            mRefreshLayout.finishLoadmore();
        }
    }

    public void showLikedUsers(List<IUser> iUsers) {
        if (iUsers != null && iUsers.size() > 0 && mRecyclerView != null) {
            mTips.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            // The layout manager and adapter are created on the first non-empty result; later
            // pages go through updateData.
            if (mLinearLayoutManager == null) {
                mLinearLayoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                mRecyclerView.setLayoutManager(mLinearLayoutManager);
            }

            if (mCommentDetailAdapter == null) {
                mCommentDetailAdapter = new LikedAdapter(getActivity(), this);
                mCommentDetailAdapter.setData(iUsers);
                mCommentDetailAdapter.setOnItemClickListener(this);
                mRecyclerView.setAdapter(mCommentDetailAdapter);
            } else {
                mCommentDetailAdapter.updateData(iUsers);
            }
        } else if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
            mTips.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the adapter when the dialog becomes visible again, for example after returning
        // from a profile.
        if (mCommentDetailAdapter != null) {
            mCommentDetailAdapter
                    .refresh();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // dialog and window are inherited fields, assigned here rather than declared in this
        // class.
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        window = dialog.getWindow();
        if (window != null) {
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Example: a preferred height of 1920 and a status bar of 72 give a 1848-pixel window.
            // A result of 0 falls back to MATCH_PARENT.
            int windowHeight = ScreenUtils.getPreferredHeight() - DimensionUtils.getStatusBarHeight(getContext());
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, windowHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : windowHeight);
            WindowManager.LayoutParams lp = window.getAttributes();
            // Dimming is turned off and the background is transparent, so the screen behind stays
            // fully visible.
            lp.dimAmount = 0.0f;
            lp.windowAnimations = R.style.DialogSlideFromBottomToMiddleAnimation;
            window.setAttributes(lp);
        }

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the key-down of back is handled, and only when cancelOnBack is set;
                // returning true consumes it, and false leaves the default handling in place.
                if (cancelOnBack && keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    onBackKey();
                    return true;
                }
                return false;
            }
        });

        return dialog;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_story_liked;
    }

    /**
     * Tapping the root view or the back icon closes the dialog.
     */
    @OnClick({R.id.root_liked_dialog, R.id.back_liked_dialog})
    public void onViewClicked() {
        dismiss();
    }

    private void updateLikeCount(int likeCount) {
        if (like_count != null) {
            String countText = TextUtil.formatCompactCount((long) likeCount);
            like_count.setText(countText);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ActivityNavigator.openUserProfile(getActivity(), (IUser) mCommentDetailAdapter.getItem(position), "likelist");
    }

    @Override
    public void onAvatarClicked(IUser user, int mReportPosition) {
        // The user argument is not used; the profile comes from the adapter at the reported
        // position, with "likelist" as the source tag.
        ActivityNavigator.openUserProfile(getActivity(), (IUser) mCommentDetailAdapter.getItem(mReportPosition), "likelist");
    }
}
