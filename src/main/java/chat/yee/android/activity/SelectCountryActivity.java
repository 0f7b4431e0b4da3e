/*
 * Shows a scrollable list of countries from CountryManager and returns the one the user taps to
 * the calling activity, as the "data" extra with RESULT_OK. onCreate binds the views, fills the
 * list and then installs a scroll listener that keeps a floating header label in step with the
 * rows beneath it. Leaving by the back icon, by a selection or by the system back button all go
 * through the same exit path with a slide-to-bottom animation.
 */
package chat.yee.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import chat.yee.android.adapter.SelectCountryAdapter;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.Country;
import chat.yee.android.helper.CountryManager;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;

import java.util.List;

public class SelectCountryActivity extends BaseInviteCallActivity {
    @BindView(R.id.iv_back)
    ImageView mBack;
    @BindView(R.id.rv_select_country_activity)
    RecyclerView mRecyclerView;
    @BindView(R.id.sticky_view)
    TextView tvStickyHeaderView;
    private SelectCountryAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_country_code);
        ButterKnife.bind(this);
        loadCountries();
        setupStickyHeader();
    }

    private void setupStickyHeader() {
        // Keeps the sticky header's text and offset in step with the list while it scrolls
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The row under the top-left corner supplies the header text through its content
                // description. Rows without a content description leave the text unchanged.
                View stickyInfoView = recyclerView.findChildViewUnder(0, 0);
                if (stickyInfoView != null && stickyInfoView.getContentDescription() != null) {
                    // The text is set only when it differs, which avoids resetting it on every
                    // scroll callback.
                    if (!TextUtils.equals(tvStickyHeaderView.getText(), stickyInfoView.getContentDescription())) {
                        tvStickyHeaderView.setText(stickyInfoView.getContentDescription());
                    }
                }
                // Probes one pixel below the header's bottom edge to find the row the header is
                // about to overlap.
                View transInfoView = recyclerView.findChildViewUnder(0, tvStickyHeaderView.getHeight() + 1);
                if (transInfoView == null || transInfoView.getTag() == null) {
                    return;
                }
                int tag = (int) transInfoView.getTag();
                int dealtY = transInfoView.getTop();
                // A row tagged 1 pushes the header up as it approaches. With a 40 px header and
                // the row's top at 25, the translation is 25 - 40 = -15, so the header slides up
                // 15 px. Once the row's top is at 0 or above the screen, the header returns to
                // rest. A row tagged 2 also resets the header, and untagged rows return early.
                if (tag == 1) {
                    if (dealtY > 0) {
                        tvStickyHeaderView.setTranslationY(dealtY - tvStickyHeaderView.getMeasuredHeight());
                    } else {
                        tvStickyHeaderView.setTranslationY(0);
                    }
                } else if (tag == 2) {
                    tvStickyHeaderView.setTranslationY(0);
                }
            }
        });
    }

    public void loadCountries() {
        showCountries(CountryManager.getInstance().getCountries());
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void showCountries(List<Country> countries) {
        // A null view, a null list or an empty list leaves the list without an adapter or a layout
        // manager.
        if (mRecyclerView == null || countries == null || countries.isEmpty()) {
            return;
        }
        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this, LinearLayout.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        adapter = new SelectCountryAdapter();
        adapter.setData(countries);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new SelectCountryAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(Country data, int position) {
                Intent intent = new Intent();
                intent.putExtra("data", data);
                // The result is set before leaving, so the caller receives the chosen Country in
                // its activity result.
                setResult(Activity.RESULT_OK, intent);
                onBackPressed();
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onBackClicked() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // The overridePendingTransition call after finish replaces the default exit animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.exit_stop_original_place, R.anim.exit_to_bottom);
    }
}
