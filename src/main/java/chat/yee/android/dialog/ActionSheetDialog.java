/*
 * Shows a dialog that lists tappable rows, one per ActionSheetItem, inside a vertical container,
 * with an optional title above them. Items added before the view exists wait in pendingItems and
 * are inflated in onViewCreated; once rootView is set, addItem inflates them at once. The title
 * works the same way: it is stored and applied whenever the title view exists, and a null title
 * hides it. A tap on a row hands the row's view id to itemClickListener, or dismisses the dialog
 * when no listener is set.
 */
package chat.yee.android.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;

import java.util.ArrayList;

public class ActionSheetDialog extends BaseFragmentDialog implements View.OnClickListener {

    private LinearLayout container;

    private ItemClickListener itemClickListener;

    /**
     * Queue of items added before onViewCreated; it is cleared once they are inflated, so no item
     * is inflated twice.
     */
    private ArrayList<ActionSheetItem> pendingItems = new ArrayList<>();

    /**
     * Becomes non-null in onViewCreated, and addItem uses it to choose between inflating an item
     * now and queueing it.
     */
    private View rootView;

    private TextView titleView;
    /**
     * Kept so that a setTitle call made before the view exists still takes effect in
     * onViewCreated.
     */
    private CharSequence title;

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_action_sheet;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        container = view.findViewById(R.id.container);
        // This lookup runs before any rows, which reuse the title_view id, are added to the
        // container.
        titleView = view.findViewById(R.id.title_view);
        if (title != null) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }
        // Must come after container is looked up, because createItemView adds each row to it.
        createPendingItems();
    }

    // Items added before the view existed are created now
    private void createPendingItems() {
        for (ActionSheetItem asi : pendingItems) {
            createItemView(asi.id, asi.icon, asi.text, asi.highlighted, asi.position, asi.enabled, asi.colorRes);
        }
        pendingItems.clear();
    }

    public void addItem(ActionSheetItem item) {
        if (rootView != null) {
            createItemView(item.id, item.icon, item.text, item.highlighted, item.position, item.enabled, item.colorRes);
        } else {
            pendingItems.add(item);
        }
    }

    /**
     * Updates the visible title when the view exists and always stores the text for a later
     * onViewCreated.
     */
    public void setTitle(CharSequence text) {
        if (titleView != null) {
            titleView.setVisibility(text == null ? View.GONE : View.VISIBLE);
            titleView.setText(text);
        }
        title = text;
    }

    /**
     * Picks the no-icon row layout when icon is null. The id becomes the row's view id, which
     * onClick reports. A highlighted row uses the fixed highlight color and ignores colorRes. A
     * position of 0 or more inserts the row at that index, and a negative one appends it: an item
     * left at the default -1 goes last, while position 0 puts it first.
     */
    protected View createItemView(int id, Drawable icon, CharSequence text, boolean highlighted, int position, boolean enabled, int colorRes) {
        int layoutId;
        if (icon == null) {
            layoutId = R.layout.item_actionsheet_dialog_no_icon;
        } else {
            layoutId = R.layout.item_actionsheet_dialog;
        }
        // Inflated without attaching, so that the addView calls below decide where the row goes.
        View v = LayoutInflater.from(getActivity()).inflate(layoutId, container, false);
        v.setId(id);
        if (icon != null) {
            getIconView(v).setImageDrawable(icon);
        }
        // This local is the row's own text view, not the dialog's title field.
        TextView titleView = getTitleView(v);
        titleView.setText(text);
        if (highlighted) {
            titleView.setTextColor(getResources().getColor(R.color.text_actionsheet_highlight));
        } else {
            titleView.setTextColor(getResources().getColorStateList(colorRes));
        }
        v.setOnClickListener(this);
        // A row that is disabled keeps the listener but gets no onClick calls.
        v.setEnabled(enabled);
        if (position >= 0) {
            container.addView(v, position);
        } else {
            container.addView(v);
        }
        return v;
    }

    public ImageView getIconView(View view) {
        return view.findViewById(R.id.icon_view);
    }

    public TextView getTitleView(View view) {
        return view.findViewById(R.id.title_view);
    }

    @Override
    public void onClick(View view) {
        // With a listener set, dismissing is up to the listener. The id passed here is the row's
        // view id, not an index.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, view, view.getId());
        } else {
            dismiss();
        }
    }

    public interface ItemClickListener {
        void onItemClick(ActionSheetDialog dialog, View itemView, int position);
    }

    /**
     * Describes one row. The id becomes the view id, a position of -1 appends, and colorRes is
     * read as a color state list unless highlighted is true.
     */
    public static class ActionSheetItem {
        protected int id;
        protected CharSequence text;
        protected Drawable icon;
        protected boolean highlighted = false;
        protected boolean enabled = true;
        protected boolean visible = true;
        protected int position = -1;
        protected int colorRes = R.color.black;

        private Context context;

        /**
         * Resolves the text from a string resource and leaves highlighted false.
         */
        public ActionSheetItem(Context context, int id, @StringRes int textId) {
            this.context = context;
            this.id = id;
            text = context.getString(textId);
        }

        public ActionSheetItem(Context context, int id, @StringRes int textId, boolean highlighted) {
            this(context, id, context.getString(textId), highlighted);
        }

        public ActionSheetItem(Context context, int id, CharSequence text) {
            this(context, id, text, false);
        }

        public ActionSheetItem(Context context, int id, CharSequence text, boolean highlighted) {
            this.context = context;
            this.id = id;
            this.text = text;
            this.highlighted = highlighted;
        }

        /**
         * Returns this, so calls can be chained when building an item.
         */
        public ActionSheetItem setColorRes(int colorRes) {
            this.colorRes = colorRes;
            return this;
        }

        public ActionSheetItem setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }
}
