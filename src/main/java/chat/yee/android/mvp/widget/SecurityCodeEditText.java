/*
 * Edit text that selects all its text on focus and, after every edit, tells a listener whether it
 * now holds any text, passing itself so one listener can serve several fields.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class SecurityCodeEditText extends AppCompatEditText {

    public SecurityCodeEditText(Context context) {
        this(context, null);
    }

    public SecurityCodeEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupWatcher();
    }

    interface OnStateChangeListener {
        void onStateChanged(boolean enabled, SecurityCodeEditText editText);
    }

    /**
     * Needs to be set before the text first changes, because afterTextChanged calls it directly.
     */
    OnStateChangeListener listener;

    public void setListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    private void setupWatcher() {
        // Selecting all on focus lets a newly typed character replace the whole code.
        setSelectAllOnFocus(true);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    // enabled is true for any non-empty text; clearing the field reports false.
                    listener.onStateChanged(s.length() > 0, SecurityCodeEditText.this);
                }
            }
        });
    }
}
