/*
 * Shows Country items in a RecyclerView, one row each with a flag, the English name, the dialing
 * code, and a group header on the first country of a group. The base adapter's create and bind
 * hooks route to createHolder and bindHolder, which build and fill a SelectCountryAdapterHolder.
 * Clicks on a row go to the listener through the holder's onItemClick.
 */
package chat.yee.android.adapter;

import android.content.Context;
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
import chat.yee.android.base.IViewHolder;
import chat.yee.android.data.Country;
import chat.yee.android.util.ResourceUtil;

public class SelectCountryAdapter extends BaseListAdapter {

  /**
   * Read only when a holder is created, so it must be set before rows exist; holders made earlier
   * keep the listener they were given.
   */
  public OnItemClickListener itemClickListener;

  @Override
  protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object data, int position) {
    bindHolder((SelectCountryAdapterHolder) holder, (Country) data, position);
  }

  @Override
  protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
    return createHolder(parent, viewType);
  }

  public interface OnItemClickListener {
    void onItemClicked(Country country, int position);
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  protected void bindHolder(
      SelectCountryAdapterHolder adapterHolder, Country country, int position) {
    adapterHolder.bindCountry(country, position);
  }

  /**
   * Inflates without attaching to parent; RecyclerView attaches the row itself.
   */
  protected SelectCountryAdapterHolder createHolder(ViewGroup parent, int viewType) {
    return new SelectCountryAdapterHolder(
        LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_select_country_adapter, parent, false),
        itemClickListener);
  }

  public static class SelectCountryAdapterHolder extends RecyclerView.ViewHolder
      implements IViewHolder {

    private OnItemClickListener listener;

    @BindView(R.id.tv_group)
    TextView mGroupView;
    @BindView(R.id.iv_flag)
    ImageView mFlagView;
    @BindView(R.id.tv_country_name)
    TextView mCountryNameView;
    @BindView(R.id.tv_country_code)
    TextView mCountryCodeView;
    @BindView(R.id.ll_country_item)
    LinearLayout mCountryItem;

    @Override
    public void bindData(Object data, int position) {
      bindCountry((Country) data, position);
    }

    public SelectCountryAdapterHolder(View itemView, OnItemClickListener itemClickListener) {
      super(itemView);
      ButterKnife.bind(this, itemView);
      this.listener = itemClickListener;
    }

    /**
     * A null country returns early and leaves whatever an earlier bind put in the row's views.
     */
    public void bindCountry(final Country country, final int position) {
      if (country == null) {
        return;
      }
      Context context = itemView.getContext();
      // Only the first country of a group shows the header with its initial; every other row hides
      // it with GONE, so recycled rows don't keep a stale header.
      if (country.isFirst()) {
        mGroupView.setText(country.getInitial());
        mGroupView.setVisibility(View.VISIBLE);
      } else {
        mGroupView.setVisibility(View.GONE);
      }
      // Resolves the icon name to a drawable id in the "chat.yee.android" package; getIdentifier
      // yields 0 when no drawable has that name.
      int icon =
          context.getResources().getIdentifier(country.getIcon(), "drawable", "chat.yee.android");
      mFlagView.setBackground(ResourceUtil.getDrawable(icon));
      mCountryNameView.setText(country.getEn());
      // For example, a code of 44 is shown as "(+44)".
      mCountryCodeView.setText("(+" + country.getCode() + ")");
      // The listener is replaced on each bind, so a click reports the country and position from
      // the latest bind.
      mCountryItem.setOnClickListener(view -> onItemClick(country, position, view));
      itemView.setContentDescription(country.getInitial());
      // Tag is 1 for a group's first country and 2 for the rest; the content description carries
      // the group initial.
      itemView.setTag(country.isFirst() ? 1 : 2);
    }

    /**
     * Without a listener a click does nothing; with one, the row is marked selected before the
     * callback, and bindCountry does not reset that selected state.
     */
    private void onItemClick(Country country, int position, View view) {
      if (listener != null) {
        mCountryItem.setSelected(true);
        listener.onItemClicked(country, position);
      }
    }
  }
}
