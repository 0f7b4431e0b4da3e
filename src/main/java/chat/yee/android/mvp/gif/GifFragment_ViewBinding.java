/*
 * Connects a GifFragment to its inflated layout. The constructor finds each required view by id,
 * casts it to the field's type and stores it on the fragment. It hooks the back, clear and empty
 * views to click handlers and the search box to a text watcher. Views that carry a listener are
 * also kept in this object's fields, so unbind can remove the listeners later. unbind clears every
 * bound field on the fragment and detaches the listeners; a second call throws.
 */
package chat.yee.android.mvp.gif;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.BlurSlideGroup;
import chat.yee.android.mvp.widget.flowview.TagFlowLayout;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class GifFragment_ViewBinding implements Unbinder {
  /**
   * The fragment that receives the views. unbind sets it to null, which is how a repeated unbind
   * is detected.
   */
  private GifFragment target;

  /**
   * Each view that gets a listener is kept in a field like this one, so unbind can clear that
   * listener without another lookup.
   */
  private View searchBackView;

  /**
   * The search box is kept together with searchTextWatcher, because removing the watcher in unbind
   * needs the exact instance that was added.
   */
  private View searchEditView;

  private TextWatcher searchTextWatcher;

  private View searchClearView;

  private View emptyView;

  @UiThread
  public GifFragment_ViewBinding(final GifFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up the id in source and casts the view. The quoted text
    // describes the binding in the error raised if the lookup or the cast fails.
    target.mAllView = Utils.findRequiredViewAsType(source, R.id.rl_all_view, "field 'mAllView'", CardView.class);
    target.mSearchIcon = Utils.findRequiredViewAsType(source, R.id.iv_search_icon, "field 'mSearchIcon'",
        ImageView.class);
    // One local reference is reused for every binding that needs both a field and a listener: the
    // view is looked up once, cast into the field and then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_search_back, "field 'mSearchBack' and method 'onSearchBackClicked'");
    target.mSearchBack = Utils.castView(view, R.id.iv_search_back, "field 'mSearchBack'", ImageView.class);
    searchBackView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks, so a quick double tap does not
    // call onSearchBackClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSearchBackClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_search_view, "field 'mSearchEdit' and method 'onInputTextChanged'");
    target.mSearchEdit = Utils.castView(view, R.id.edt_search_view, "field 'mSearchEdit'", EditText.class);
    searchEditView = view;
    // Only onTextChanged forwards to the fragment. onInputTextChanged receives no arguments, so it
    // has to read the current text from mSearchEdit itself.
    searchTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onInputTextChanged();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(searchTextWatcher);
    view = Utils.findRequiredView(source, R.id.iv_clear, "field 'mSearchClear' and method 'onClearClicked'");
    target.mSearchClear = Utils.castView(view, R.id.iv_clear, "field 'mSearchClear'", ImageView.class);
    searchClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClearClicked();
      }
    });
    target.mSearchALL = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'mSearchALL'", LinearLayout.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_gif, "field 'mViewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.tv_empty, "field 'mEmptyTextView' and method 'onEmptyClicked'");
    target.mEmptyTextView = Utils.castView(view, R.id.tv_empty, "field 'mEmptyTextView'", TextView.class);
    emptyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onEmptyClicked();
      }
    });
    target.mGifRecyclerView = Utils.findRequiredViewAsType(source, R.id.rlv_gif, "field 'mGifRecyclerView'", RecyclerView.class);
    target.mTwinklingRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_gif, "field 'mTwinklingRefreshLayout'", TwinklingRefreshLayout.class);
    target.mSearchGiphyTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_giphy_title, "field 'mSearchGiphyTitle'", TextView.class);
    target.mSearchProgressALL = Utils.findRequiredViewAsType(source, R.id.ll_search_progress, "field 'mSearchProgressALL'", LinearLayout.class);
    target.mSearchProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_gif, "field 'mSearchProgressBar'", ProgressBar.class);
    target.mSearchProgressTitle = Utils.findRequiredViewAsType(source, R.id.tv_search_progress_title, "field 'mSearchProgressTitle'", TextView.class);
    target.mSlideGroup = Utils.findRequiredViewAsType(source, R.id.slidegroup, "field 'mSlideGroup'", BlurSlideGroup.class);
    target.mSearchEmptyLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_search_empty, "field 'mSearchEmptyLinearLayout'", LinearLayout.class);
    target.mGifEmptyTagFlow = Utils.findRequiredViewAsType(source, R.id.tfl_gif_empty, "field 'mGifEmptyTagFlow'", TagFlowLayout.class);
    target.mSearchResultEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_search_result_empty_view, "field 'mSearchResultEmptyView'", TextView.class);
    // mRootView is bound as a plain View, so no cast is made.
    target.mRootView = Utils.findRequiredView(source, R.id.root, "field 'mRootView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Reading target into a local first lets the null check detect a second unbind, which then
    // throws instead of repeating the work.
    GifFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this binding stops holding the fragment even though the local
    // copy is still used below.
    this.target = null;

    // Every bound field is nulled, so the fragment keeps no references to the views of an unbound
    // layout.
    target.mAllView = null;
    target.mSearchIcon = null;
    target.mSearchBack = null;
    target.mSearchEdit = null;
    target.mSearchClear = null;
    target.mSearchALL = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.mEmptyTextView = null;
    target.mGifRecyclerView = null;
    target.mTwinklingRefreshLayout = null;
    target.mSearchGiphyTitle = null;
    target.mSearchProgressALL = null;
    target.mSearchProgressBar = null;
    target.mSearchProgressTitle = null;
    target.mSlideGroup = null;
    target.mSearchEmptyLinearLayout = null;
    target.mGifEmptyTagFlow = null;
    target.mSearchResultEmptyView = null;
    target.mRootView = null;

    // Listeners are removed through the views saved in this object, because the fragment's fields
    // were just nulled above.
    searchBackView.setOnClickListener(null);
    searchBackView = null;
    ((TextView) searchEditView).removeTextChangedListener(searchTextWatcher);
    // The watcher is removed before its reference is dropped; removal only works with the same
    // instance that was added in the constructor.
    searchTextWatcher = null;
    searchEditView = null;
    searchClearView.setOnClickListener(null);
    searchClearView = null;
    emptyView.setOnClickListener(null);
    emptyView = null;
  }
}
