/*
 * Shows the app's cached log records in a list and lets the user filter them by type, clear them,
 * or open one in a dialog. onCreate binds the views, then loadLogs fills the shared logs list from
 * LogCache, sorts it newest first and attaches a LogAdapter, and setupItemClick wires the row
 * taps. Each tab handler refills that same list from LogCache.findByType, re-sorts it, notifies
 * the adapter and recolours the six tab labels. The click listener and the adapter both read the
 * logs field, so it must stay the list the adapter was given.
 */
package chat.yee.android.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.adapter.LogAdapter;
import chat.yee.android.base.BaseActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.db.LogData;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.cache.LogCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class LogActivity extends BaseActivity {
    
    @BindView(R.id.iv_back_log_activity)
    ImageView mBackImageView;
    @BindView(R.id.tv_event_log_activity)
    TextView mEventTextView;
    @BindView(R.id.tv_http_log_activity)
    TextView mHttpTextView;
    @BindView(R.id.tv_socket_log_activity)
    TextView mSocketTextView;
    @BindView(R.id.tv_agora_log_activity)
    TextView mAgoraTextView;
    @BindView(R.id.tv_clear_base_call_activity)
    TextView mClearTextView;
    @BindView(R.id.tv_other_log_activity)
    TextView mOtherTextView;
    @BindView(R.id.lv_base_call_activity)
    ListView mListView;

    /**
     * Created only in loadLogs; every tab handler calls notifyDataSetChanged on it, so they depend
     * on loadLogs having run during onCreate.
     */
    private LogAdapter logAdapter;
    /**
     * Points at the text view of the most recently opened dialog and is overwritten on each row
     * tap.
     */
    private TextView dialogTextView;

    /**
     * Row positions from the list view index into this list, so it has to match what the adapter
     * shows.
     */
    private List<LogData> logs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        // Binding must come before loadLogs, which calls setAdapter on mListView.
        ButterKnife.bind(this);

        loadLogs();

        setupItemClick();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    public void loadLogs() {//初始化加载所有


        //倒序排序 之前的数据在后面 最近的最新日志在前面
        logs = LogCache.getInstance().getAll();

        sortLogs(logs);

        // The adapter gets this exact list object, which later filters change in place.
        logAdapter = new LogAdapter(this, logs);
        mListView.setAdapter(logAdapter);
    }

    /**
     * Sorts the given list in place, newest first, by comparing createTimeAsId as text with o2
     * before o1.
     */
    public void sortLogs(List<LogData> logsList) {

        Collections.sort(logsList, new Comparator<LogData>() {
            @Override
            public int compare(LogData o1, LogData o2) {
                return compareByTime(o1, o2);
            }

            public int compareByTime(LogData o1, LogData o2) {

                // Strings compare character by character, so with equal digit counts this matches
                // numeric descending order, e.g. "1700000000500" comes before "1700000000100".
                return String.valueOf(o2.createTimeAsId).compareTo(String.valueOf(o1.createTimeAsId));
            }
        });
    }

    public void setupItemClick() {

        // position is the tapped row, used directly as an index into logs, which holds the same
        // order the adapter shows.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");

                // createTimeAsId is passed to Date as milliseconds since the epoch and rendered
                // with the pattern above.
                String dateStr = formatter.format(new Date(logs.get(position).getCreateTimeAsId()));

                // The dialog text is the log value followed by the formatted time.
                showLogDialog(logs.get(position).getValue() + " 时间为：" + dateStr);
            }
        });
    }

    @OnClick(R.id.iv_back_log_activity)
    public void onBackClicked(View view) {
        finish();
    }

    @OnClick(R.id.tv_event_log_activity)
    public void onEventClicked(View view) {

        // Clearing and refilling keeps the same list object, so the adapter and the click listener
        // both see the filtered rows without being rebuilt.
        logs.clear();

        // The event tab asks LogCache for type 1; the other tabs ask for types 2, 3, 4 and 5.
        logs.addAll(LogCache.getInstance().findByType(1));

        sortLogs(logs);

        logAdapter.notifyDataSetChanged();

        // The selected tab gets red_primary and the other five get sky_blue, the same scheme every
        // tab handler uses.
        mEventTextView.setTextColor(ResourceUtil.getColor(R.color.red_primary));
        mHttpTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mSocketTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mOtherTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mAgoraTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mClearTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
    }

    @OnClick(R.id.tv_http_log_activity)
    public void onHttpClicked(View view) {

        logs.clear();

        logs.addAll(LogCache.getInstance().findByType(2));

        sortLogs(logs);

        logAdapter.notifyDataSetChanged();


        mEventTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mHttpTextView.setTextColor(ResourceUtil.getColor(R.color.red_primary));
        mSocketTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mOtherTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mAgoraTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mClearTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
    }

    @OnClick(R.id.tv_socket_log_activity)
    public void onSocketClicked(View view) {



        logs.clear();

        logs.addAll(LogCache.getInstance().findByType(3));

        sortLogs(logs);

        logAdapter.notifyDataSetChanged();


        mEventTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mHttpTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mSocketTextView.setTextColor(ResourceUtil.getColor(R.color.red_primary));
        mOtherTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mAgoraTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mClearTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
    }

    @OnClick(R.id.tv_clear_base_call_activity)
    public void onClearClicked(View view) {

        // Empties the shown list first, then the cache, notifying the adapter after each step.
        logs.clear();

        logAdapter.notifyDataSetChanged();

        // Clears LogCache itself, not only the view.
        LogCache.getInstance().clear();

        logAdapter.notifyDataSetChanged();

        mEventTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mHttpTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mSocketTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mOtherTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mAgoraTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mClearTextView.setTextColor(ResourceUtil.getColor(R.color.red_primary));
    }

    @OnClick(R.id.tv_other_log_activity)
    public void onOtherClicked(View view) {

        logs.clear();

        logs.addAll(LogCache.getInstance().findByType(4));

        sortLogs(logs);

        logAdapter.notifyDataSetChanged();


        mEventTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mHttpTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mSocketTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mOtherTextView.setTextColor(ResourceUtil.getColor(R.color.red_primary));
        mAgoraTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mClearTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
    }

    @OnClick(R.id.tv_agora_log_activity)
    public void onAgoraClicked(View view) {

        logs.clear();

        logs.addAll(LogCache.getInstance().findByType(5));

        sortLogs(logs);

        logAdapter.notifyDataSetChanged();


        mEventTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mHttpTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mSocketTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mOtherTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
        mAgoraTextView.setTextColor(ResourceUtil.getColor(R.color.red_primary));
        mClearTextView.setTextColor(ResourceUtil.getColor(R.color.sky_blue));
    }


    /**
     * Despite its name, position carries the full message text shown in the dialog.
     */
    private void showLogDialog(String position) {

        // Inflated with no parent, since the dialog builder attaches it as its content.
        View view = LayoutInflater.from(this).inflate(R.layout.log_activity_list_view_item_dialog, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setView(view);

        builder.show();

        // The text view is looked up on the inflated view that the dialog now shows, so filling it
        // after show() still updates the visible dialog.
        dialogTextView = view.findViewById(R.id.tv_dialog_log_activity);

        // Lets long log text scroll inside the text view.
        dialogTextView.setMovementMethod(new ScrollingMovementMethod());

        dialogTextView.setText(position);

    }

}
