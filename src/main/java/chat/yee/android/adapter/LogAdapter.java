/*
 * Feeds LogData entries to a ListView, one numbered title per row. Row views are reused through
 * holders kept in each view's tag.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.data.db.LogData;

import java.util.ArrayList;
import java.util.List;

public class LogAdapter extends BaseAdapter
{
    /**
     * The constructor replaces this empty list with the caller's list, which the adapter then
     * reads directly.
     */
    private List<LogData> logs = new ArrayList<LogData>();
    private LayoutInflater inflater;
    private LogAdapterViewHolder viewHolder;

    public LogAdapter(Context context, List<LogData> logDatas)
    {
        this.logs = logDatas;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return logs.size();
    }

    @Override
    public Object getItem(int position)
    {
        return logs.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are just positions, so an item's id changes when the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            // A new row gets a holder stored in its tag, so later reuse skips the view lookup.
            // Because the parent is null, layout params set on the XML root are dropped.
            convertView = inflater.inflate(R.layout.item_log_adapter, null);
            viewHolder = new LogAdapterViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            // Get the holder
            viewHolder = (LogAdapterViewHolder) convertView.getTag();
        }
        // Numbering is one-based: position 2 with title "Boot" shows "3 - Boot".
        viewHolder.tvItemTitle.setText((position+1) + " - " + logs.get(position).getTitle());
        return convertView;
    }

    class LogAdapterViewHolder
    {
        @BindView(R.id.tv_title_log_adapter)
        TextView tvItemTitle;

        public LogAdapterViewHolder(View view)
        {
            ButterKnife.bind(this, view);
        }
    }
}
