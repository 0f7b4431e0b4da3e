/*
 * Shows the banana store page. It is a product list framed by a header, holding the banana count
 * and subscription state, and a footer holding an optional merch store entry. onCreate reads the
 * source extra, loads the current user and general configs, builds the list, then asks the
 * presenter for goods and a free-banana claim. The presenter answers through the
 * BananaContract.View callbacks, which fill the list, update the count, hide the progress dialog
 * and play animations. EventBus subscribers on the main thread handle banana refreshes, payment
 * successes and subscription flag changes.
 */
package chat.yee.android.mvp.banana;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.event.FlagEvent;
import chat.yee.android.event.PaySucceedEvent;
import chat.yee.android.event.UserBananaRefreshEvent;
import chat.yee.android.activity.BananaActivity;
import chat.yee.android.adapter.PayBananaAdapter;
import chat.yee.android.adapter.HeaderFooterAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.Privilege;
import chat.yee.android.data.billing.BillingProduct;
import chat.yee.android.data.response.GeneralConfigs;
import chat.yee.android.dialog.GoldenBananaDialog;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.helper.AnalyticsTracker;
import chat.yee.android.helper.GeneralConfigHelper;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.service.ProductCache;
import chat.yee.android.stats.AnalyticsReporter;
import chat.yee.android.stats.BananaStats;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ProgressDialogFactory;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.tracking.FacebookTracker;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BananaPageActivity extends BaseInviteCallActivity implements
        View.OnClickListener, BananaContract.View {

    /**
     * Created on the first call to getBananaPresenter with the current source; later code reads
     * the field directly and null-checks it.
     */
    BananaPresenter presenter;
    TextView bananaCountView;
    @BindView(R.id.iv_back_left)
    ImageView backLeft;
    private View merchLayout;
    private View emptyView;
    private View textDes;
    private TextView subscribeView;
    private LinearLayout subscribedLayout;
    private CurrentUser user;
    /**
     * Set when the merch web view is opened, so that the next onResume refreshes the banana count
     * once.
     */
    private boolean merchStoreOpened;
    private GeneralConfigs configs;
    private Dialog progressDialog;
    @BindView(R.id.lottie_view)
    LottieAnimationView mLottieView;

    /**
     * Creates the presenter on first use; its constructor captures source, so source should
     * already be assigned by then.
     */
    public BananaPresenter getBananaPresenter() {
        if (presenter == null) {
            presenter = new BananaPresenter(this, source);
        }
        return presenter;
    }

    @Override
    public BasePresenter getPresenter() {
        return getBananaPresenter();
    }

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;
    private PayBananaAdapter adapter;
    private String source;

    private MatchControlDialog matchControlDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banana_page);
        ButterKnife.bind(this);

        // The "id" extra names where the page was opened from, and a missing or empty value
        // becomes "other". "me" selects a different back icon here and a different exit animation
        // in onBackPressed.
        source = getIntent().getStringExtra("id");
        if (TextUtils.isEmpty(source)) {
            source = "other";
        }
        BananaStats.reportBananaStoreEnter(source);
        if ("me".equals(source)) {
            backLeft.setImageResource(R.drawable.icon_text_chat_back);
        } else {
            backLeft.setImageResource(R.drawable.icon_search_fir_clear);
        }

        user = CurrentUserManager.getInstance().getCurrentUser();
        configs = CurrentUserManager.getInstance().getGeneralConfigs();
        // Both values are dereferenced by setupRecyclerView and loadGoods, so the page closes
        // before building anything when either is missing.
        if (user == null || configs == null) {
            finish();
            return;
        }
        setupRecyclerView();
        loadGoods();
    }

    /**
     * Plays the pay_banana animation with images under lsj/. The folder is set before the
     * animation so its images resolve. Exceptions during setup are caught and ignored.
     */
    private void playPayBananaAnimation() {
        try {
            mLottieView.setImageAssetsFolder("lsj/");
            mLottieView.setAnimation("pay_banana.json");
            mLottieView.setVisibility(View.VISIBLE);
            mLottieView.playAnimation();
        } catch (Exception e) {
        }
    }


    /**
     * Same steps as playPayBananaAnimation, but with the first_banana asset and fb/ images; it
     * runs after a free banana claim.
     */
    private void playFreeBananaAnimation() {
        try {
            mLottieView.setImageAssetsFolder("fb/");
            mLottieView.setAnimation("first_banana.json");
            mLottieView.setVisibility(View.VISIBLE);
            mLottieView.playAnimation();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a vertical list whose adapter is wrapped by HeaderFooterAdapter, so the header and
     * footer scroll with the products. A product click shows the progress dialog before
     * purchasing, and the presenter hides it when the purchase returns a result or an error. Retry
     * reloads goods.
     */
    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);

        adapter = new PayBananaAdapter(this);
        adapter.setListener(new PayBananaAdapter.PayBananaAdapterListener() {
            @Override
            public void onProductClicked(BillingProduct product, int position) {
                if (presenter != null) {
                    showProgressDialog();
                    presenter.purchase(product);
                }
            }

            @Override
            public void onRetryClicked() {
                if (presenter != null) {
                    presenter.getGoods();
                }
            }
        });

        HeaderFooterAdapter headerFooterAdapter = new HeaderFooterAdapter(adapter);
        mRecyclerView.setAdapter(headerFooterAdapter);

        // header
        View header = View.inflate(this, R.layout.activity_banana_page_head, null);
        bananaCountView = header.findViewById(R.id.banana_view_count);
        textDes = header.findViewById(R.id.text_des);
        subscribeView = header.findViewById(R.id.tv_subscribe_banana_page);
        subscribedLayout = header.findViewById(R.id.ll_subscribed_banana_page);
        // The first count comes from the cached user; the presenter callbacks and refresh events
        // replace it later.
        updateBananaCount(user.getBananas());

        // footer
        View footer = View.inflate(this, R.layout.activity_banana_page_foot, null);
        merchLayout = footer.findViewById(R.id.ll_banana_merch);
        emptyView = footer.findViewById(R.id.empty_view);
        // The merch entry shows only when configs open the store and the user has no interaction
        // ban; otherwise the empty view takes its place.
        if (configs.isMerchStoreOpen() && !user.isInteractionBan()) {
            merchLayout.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            merchLayout.setOnClickListener(this);
        } else {
            merchLayout.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }


        headerFooterAdapter.setHeader(header);
        headerFooterAdapter.setFooter(footer);

        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes position 4 to the match control dialog along with the loaded products.
                showMatchControlDialog(4);
            }
        });
    }

    /**
     * getBananaPresenter creates the presenter if needed, so the next line can use the field
     * directly.
     */
    private void loadGoods() {
        getBananaPresenter().getGoods();
        presenter.drawFreeBanana(user);
    }

    @OnClick({R.id.iv_back_left, R.id.iv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back_left:
                onBackPressed();
                break;
            case R.id.iv_title_right:
                startActivity(new Intent(this, BananaActivity.class));
                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_stop_original_place);
                break;
            default:
                break;
        }
    }

    private void openMerchStore() {
        if (user != null) {
            // The flag is consumed in onResume, so the count is refreshed on return from the web
            // view.
            merchStoreOpened = true;
            String url = configs.getMerchStoreUrl() + "?token=" + user.getToken();
            ActivityNavigator.openWebViewFromActivity(this, url, true);
            FacebookTracker.getInstance().logEventWithParam("MERCH_STORE_ENTER", "source", "banana_page");
            AnalyticsReporter.logEvent("MERCH_STORE_ENTER", "source", "banana_page");

            // Users created today get an extra sign_up=d1 pair in the tracked event.
            if (user != null && user.isNewUserCreateAtToday()) {
                AnalyticsTracker.getInstance().trackEventWithPairs("MERCH_STORE_ENTER", "source", "banana_page", "sign_up", "d1");
            } else {
                AnalyticsTracker.getInstance().trackEventWithValues("MERCH_STORE_ENTER", "source", "banana_page");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes only after a merch store visit; clearing the flag afterwards keeps later
        // resumes from refreshing again.
        if (merchStoreOpened)
            refreshBananaCount();
        merchStoreOpened = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void updateBananaCount(int bananaCount) {
        if (bananaCountView != null) {
            bananaCountView.setText(TextUtil.formatWithCommas(bananaCount));
        }
    }

    /**
     * Reloads the user from CurrentUserManager if it is missing, then asks the presenter for a
     * fresh count; it does nothing while the user or the presenter is absent.
     */
    public void refreshBananaCount() {
        if (user == null) {
            user = CurrentUserManager.getInstance().getCurrentUser();
        }
        if (user == null || presenter == null) {
            return;
        }
        presenter.refreshBananaCount(user);
    }

    @Override
    public void onGoods(List<BillingProduct> goods) {
        // Results can arrive after the page closes or before setup, so the method returns early
        // when the adapter, list or user is gone.
        if (adapter == null || mRecyclerView == null || user == null) {
            return;
        }
        if (goods != null && !goods.isEmpty()) {
            adapter.setItems(goods);
            // The subscribed state shows only when the user holds a gender option privilege that
            // is still valid; a missing or invalid privilege falls back to updateSubscribeState.
            Privilege privilege = user.getGenderOptionsPrivilege();
            if (privilege == null) {
                updateSubscribeState();
            } else {
                boolean isValid = privilege.isGenderOptionValid();
                if (isValid) {
                    showSubscribedState();
                } else {
                    updateSubscribeState();
                }
            }
        } else {
            // Null goods (a load error) or empty goods hide the subscription section, and the
            // adapter receives exactly one item, a BillingProduct flagged empty.
            textDes.setVisibility(View.GONE);
            BillingProduct product = new BillingProduct();
            product.setEmpty(true);
            adapter.clearItems();
            adapter.addItem(product);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The dialog is created once and reused. Being non-cancelable, it cannot be dismissed by back
     * or an outside touch while a purchase runs. Show failures are only logged.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = ProgressDialogFactory.getInstance().createBlackDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void hideProgressDialog() {
        // Dismissal is skipped once the activity is finishing.
        if (progressDialog != null && progressDialog.isShowing() && !isFinishing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void refreshList() {
        if (mRecyclerView != null && adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showGoldBananaDialog() {
        new GoldenBananaDialog().showDialog(getSupportFragmentManager());
    }

    @Override
    public void onPayBananaSussess() {
        playPayBananaAnimation();
    }

    @Override
    public void onDrawFreeBananaSuccess() {
        playFreeBananaAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRefreshed(UserBananaRefreshEvent event) {
        // Events whose userId equals this activity's hashCode are skipped. The presenter passes
        // that same value to refreshBananas and updates the count through its own callback.
        if (isFinishing() || event == null || user == null) {
            return;
        }
        if (event.userId == hashCode()) {
            return;
        }
        int newBananas = event.getBanana();
        if (bananaCountView != null) {
            bananaCountView.setText(TextUtil.formatWithCommas(newBananas));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListLoc(PaySucceedEvent event) {
        if (presenter != null) {
            presenter.onPurchaseEvent(event);
        }
    }

    @Override
    public void onClick(View view) {
        openMerchStore();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // The exit animation matches the source: "me" slides out to the right, any other source to
        // the bottom.
        if ("me".equals(source)) {
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_right);
        } else {
            overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
        }
    }

    /**
     * Loads products of type 10 from ProductCache and shows the match control dialog with them and
     * the given position. A null or empty list, or a load error, shows nothing. The dialog
     * instance is kept and reused across calls.
     */
    public void showMatchControlDialog(final int position) {
        ProductCache.getInstance().loadProductsOfType(10, new ICallback<ArrayList<BillingProduct>>() {
            @Override
            public void onResult(ArrayList<BillingProduct> obj) {
                handleMatchList(obj);
            }

            public void handleMatchList(ArrayList<BillingProduct> list) {
                if (list != null && list.size() > 0) {
                    if (matchControlDialog == null) {
                        matchControlDialog = new MatchControlDialog();
                    }
                    matchControlDialog.setSkus(list, position);
                    matchControlDialog.showDialog(getSupportFragmentManager());
                }
            }

            @Override
            public void onError(Throwable t) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveSubscribedEvent(FlagEvent event) {
        if (event == null) {
            return;
        }
        // Toggles the subscribe button and the subscribed layout only while the description
        // section is visible. This way the section stays hidden when updateSubscribeState hid it.
        if (textDes != null && textDes.getVisibility() == View.VISIBLE) {
            if (event.isEnabled()) {
                subscribeView.setVisibility(View.GONE);
                subscribedLayout.setVisibility(View.VISIBLE);
            } else {
                subscribedLayout.setVisibility(View.GONE);
                subscribeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With product subscriptions enabled, shows the section with the subscribe button; otherwise
     * hides the whole section.
     */
    public void updateSubscribeState() {
        if (textDes == null) {
            return;
        }
        if (GeneralConfigHelper.getInstance().isProductSubEnabled()) {
            subscribeView.setVisibility(View.VISIBLE);
            subscribedLayout.setVisibility(View.GONE);
            textDes.setVisibility(View.VISIBLE);
        } else {
            textDes.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the section with the subscribed layout instead of the button, whatever the
     * subscription config says.
     */
    public void showSubscribedState() {
        if (textDes == null) {
            return;
        }
        subscribeView.setVisibility(View.GONE);
        subscribedLayout.setVisibility(View.VISIBLE);
        textDes.setVisibility(View.VISIBLE);
    }
}
