/*
 * Shows MyStory items as cover thumbnails with a selection number badge, a duration label and a
 * silent-ban marker. The adapter holds highlightPosition and hideSelectBackground; on every bind,
 * full or with payloads, it copies both into the holder through setSelectState and then calls
 * bindStory to draw the row. Since the values are copied only at bind time, changes made through
 * the setters appear only on rows that are bound again.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.IPayloadsViewHolder;
import chat.yee.android.data.db.MyStory;
import chat.yee.android.util.VideoUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

import javax.annotation.Nullable;

public class SelectMomentAdapter extends BaseListAdapter {

  private Context context;
  /**
   * Compared with a story's select number, not with an adapter position; the default 0 matches no
   * selected story, because selected stories have a select number above 0.
   */
  private int highlightPosition;
  /**
   * When true, unselected rows hide the empty selection background.
   */
  private boolean hideSelectBackground;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
    bindHolder((SelectMomentAdapterHolder) holder, (MyStory) data, position);
  }

  @Override
  protected boolean onBindPayloadViewHolder(
      RecyclerView.ViewHolder holder, Object data, @NonNull List list, int position) {
    // The payload list is passed through to bindStory, which redraws the whole row and does not
    // read the list.
    return bindHolderWithPayloads((SelectMomentAdapterHolder) holder, (MyStory) data, list,
        position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public SelectMomentAdapter(Context context) {
    this.context = context;
  }

  public void setHighlightPosition(int highlightPosition) {
    this.highlightPosition = highlightPosition;
  }

  public void setHideSelectBackground(boolean hideSelectBackground) {
    this.hideSelectBackground = hideSelectBackground;
  }

  public int getHighlightPosition() {
    return highlightPosition;
  }

  /**
   * Inflates with the context given to the constructor, not the parent's, and passes that same
   * context to the holder for image loading.
   */
  protected SelectMomentAdapterHolder createHolder(ViewGroup parent, int viewType) {
    return new SelectMomentAdapterHolder(
        LayoutInflater.from(context).inflate(R.layout.item_select_moment_adapter, parent, false),
        context);
  }

  protected void bindHolder(
      SelectMomentAdapterHolder adapterHolder, MyStory story, int position) {
    // setSelectState must come before bindStory, because bindStory reads the holder's copies of
    // these values.
    adapterHolder.setSelectState(highlightPosition, hideSelectBackground);
    adapterHolder.bindStory(story, null, position);
  }

  protected boolean bindHolderWithPayloads(
      SelectMomentAdapterHolder viewHolder, MyStory data,
      @NonNull List<Object> list, int position) {
    viewHolder.setSelectState(highlightPosition, hideSelectBackground);
    viewHolder.bindStory(data, list, position);
    // Always reports the payload bind as handled.
    return true;
  }

  /**
   * Keeps its own copies of the highlight and background flags, set by setSelectState, and
   * bindStory reads those copies, not the adapter's fields.
   */
  public class SelectMomentAdapterHolder extends RecyclerView.ViewHolder implements
      IPayloadsViewHolder {

    private Context context;
    private int highlightPosition;
    private boolean hideSelectBackground;

    @BindView(R.id.iv_item_select_moment_adapter)
    ImageView mMomentView;
    @BindView(R.id.tv_select_bg)
    TextView mSelectBgView;
    @BindView(R.id.tv_select_count)
    TextView mSelectCountView;
    @BindView(R.id.tv_moment_time)
    TextView mMomentTimeView;
    @BindView(R.id.ll_silent_ban)
    LinearLayout mSilentBanView;
    @BindView(R.id.tv_moment_ban)
    TextView mMomentBanView;

    @Override
    public void bindData(Object data, @Nullable List list, int position) {
      bindStory((MyStory) data, list, position);
    }

    public SelectMomentAdapterHolder(View itemView, Context context) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.context = context;
    }

    public void setSelectState(int highlightPosition, boolean hideSelectBackground) {
      this.highlightPosition = highlightPosition;
      this.hideSelectBackground = hideSelectBackground;
    }

    /**
     * Payloads are not read; every call rebinds the whole row.
     */
    public void bindStory(final MyStory story, @Nullable List<Object> payloads, int position) {
      if (story == null) {
        return;
      }
      // Exceptions thrown while starting the Glide load are swallowed so the badge, ban and
      // duration views still bind.
      try {
        Glide.with(context)
            .load(story.getCoverThumbUrl())
            .apply(new RequestOptions().placeholder(R.drawable.shape_me_fragment_mystory_cover)
                .fitCenter()
                .dontAnimate())
            .into(mMomentView);
      } catch (Exception ex) {
        // Ignore
      }

      // selected status
      int selectPosition = story.getSelectPosition();
      // A positive select number is the story's place in the selection. For example, with
      // selectPosition 2 the badge shows "2", and if highlightPosition is also 2 the cover is
      // dimmed to alpha 0.6.
      if (selectPosition > 0) {
        // has select
        mSelectBgView.setSelected(true);
        mSelectCountView.setText(String.valueOf(selectPosition));
        mSelectCountView.setVisibility(View.VISIBLE);
        mSelectBgView.setVisibility(View.VISIBLE);
        mMomentView.setAlpha(selectPosition == highlightPosition ? 0.6f : 1f);
        mMomentBanView.setVisibility(View.GONE);
      } else {
        // no select
        mSelectBgView.setSelected(false);
        mSelectCountView.setVisibility(View.GONE);
        // An unselected story shows the empty background unless hideSelectBackground is set or the
        // story is silent-banned.
        mSelectBgView.setVisibility(
            hideSelectBackground || story.isSilentBan() ? View.GONE : View.VISIBLE);
        mMomentView.setAlpha(1f);
        mMomentBanView.setVisibility(story.isSilentBan() ? View.VISIBLE : View.GONE);
      }

      // This runs whatever the selection state, so a selected banned story shows both its number
      // badge and the ban row.
      mSilentBanView.setVisibility(story.isSilentBan() ? View.VISIBLE : View.GONE);
      mMomentTimeView.setText(VideoUtils.formatDuration(story.getVideoDuration()));
    }
  }
}
