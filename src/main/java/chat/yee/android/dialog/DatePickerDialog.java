package chat.yee.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.util.DimensionUtils;

import java.util.Calendar;
import java.util.Locale;

/**
 * Birthday picker: a spinner date picker over a cancel and a confirm button. Dates after today
 * cannot be picked. Confirm hands the date to the listener as zero-padded strings ("2001", "04",
 * "09") together with the local midnight of that day in milliseconds. The listener decides when
 * the dialog closes.
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener {

    private final boolean cancelable;

    private DatePicker datePicker;
    private TextView cancelView;
    private TextView okView;

    private OnSelectedListener listener;

    /**
     * cancelable: whether back and a touch outside close the dialog.
     */
    public DatePickerDialog(Context context, int themeResId, boolean cancelable) {
        super(context, themeResId);
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);

        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_Holo_DatePicker);
        datePicker.setCalendarViewShown(false);
        datePicker.setMaxDate(System.currentTimeMillis());
        root.addView(datePicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        cancelView = createButton(context, R.string.btn_cancel);
        okView = createButton(context, R.string.btn_sure);
        buttons.addView(cancelView, new LinearLayout.LayoutParams(0, DimensionUtils.dpToPxInt(48), 1f));
        buttons.addView(okView, new LinearLayout.LayoutParams(0, DimensionUtils.dpToPxInt(48), 1f));
        root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private TextView createButton(Context context, int textRes) {
        TextView button = new TextView(context);
        button.setText(textRes);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(0xFF000000);
        button.setTextSize(16);
        button.setOnClickListener(this);
        return button;
    }

    public void setListener(OnSelectedListener listener) {
        this.listener = listener;
    }

    public void showPicker() {
        show();
    }

    public void dismissPicker() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == cancelView) {
            if (listener != null) {
                listener.cancel(this);
            } else {
                dismiss();
            }
        } else if (v == okView) {
            int year = datePicker.getYear();
            int month = datePicker.getMonth() + 1;
            int day = datePicker.getDayOfMonth();
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(year, month - 1, day, 0, 0, 0);
            if (listener != null) {
                listener.ok(this, String.valueOf(year), String.format(Locale.US, "%02d", month),
                        String.format(Locale.US, "%02d", day), calendar.getTimeInMillis());
            } else {
                dismiss();
            }
        }
    }

    public interface OnSelectedListener {
        void ok(DatePickerDialog dialog, String year, String month, String day, long birthday);

        void cancel(DatePickerDialog dialog);
    }
}
