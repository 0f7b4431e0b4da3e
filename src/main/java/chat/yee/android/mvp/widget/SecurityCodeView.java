/*
 * Builds a four-cell code entry from an inflated layout and keeps the cells in a list whose order
 * drives focus movement. Each cell's state callback moves focus forward when that cell fills. It
 * then rebuilds the shared code buffer from the cells in order and tells the listener whether all
 * four are filled. Pressing delete on an empty cell steps back by clearing the previous cell. A
 * click either selects a filled cell's text or brings up the keyboard, and keyboard requests are
 * posted with a delay rather than shown at once.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.yee.android.R;

import com.blankj.utilcode.util.KeyboardUtils;

import java.util.ArrayList;

public class SecurityCodeView extends RelativeLayout {

    /**
     * Cells in layout order; a cell's list index is its position, used to find its neighbours when
     * moving focus.
     */
    private ArrayList<SecurityCodeEditText> editTexts = new ArrayList<>();
    /**
     * Concatenated cell text, rebuilt on every cell state change; it may hold only a prefix while
     * some cell is empty.
     */
    private StringBuffer code = new StringBuffer();
    onInputChangeListener inputChangeListener;

    public SecurityCodeView(Context context) {
        this(context, null);
    }

    public SecurityCodeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.layout_security_code, this);
        // Binding order fixes list order, so item_code_1 must stay first for focus moves and code
        // assembly to line up.
        bindItem((SecurityCodeEditText) findViewById(R.id.item_code_1));
        bindItem((SecurityCodeEditText) findViewById(R.id.item_code_2));
        bindItem((SecurityCodeEditText) findViewById(R.id.item_code_3));
        bindItem((SecurityCodeEditText) findViewById(R.id.item_code_4));
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if (editTexts != null) {
            for (EditText editText : editTexts) {
                editText.setOnEditorActionListener(listener);
            }
        }
    }

    private void bindItem(final SecurityCodeEditText editText) {
        editTexts.add(editText);
        editText.setListener(new SecurityCodeEditText.OnStateChangeListener() {
            @Override
            public void onStateChanged(boolean filled, SecurityCodeEditText codeEditText) {
                int i = editTexts.indexOf(codeEditText);
                if (filled) {
                    // move focus to the next cell unless this is the last one
                    if (editTexts.indexOf(codeEditText) < 3) {
                        EditText nextEdit = editTexts.get(i + 1);
                        showKeyboardFor(nextEdit);
                    }
                }
                // Rebuilds from scratch and stops at the first empty cell, so cells "1","2","","4"
                // leave the buffer as "12" and report not full.
                code.delete(0, code.length());
                for (EditText editText : editTexts) {
                    String s = editText.getText().toString();
                    if (TextUtils.isEmpty(s)) {
                        notifyInputChange(false);
                        return;
                    } else {
                        code.append(s);
                    }
                }

                notifyInputChange(true);
            }
        });
        editText.setOnClickListener((view) -> onItemClick(editText, view));
        editText.setOnKeyListener((v, keyCode, event) -> onItemKey(editText, v, keyCode, event));
    }

    private void onItemClick(SecurityCodeEditText editText, View view) {
        String code = editText.getText().toString();
        if (!TextUtils.isEmpty(code)) {
            editText.setSelection(0, editText.getText().length());
        } else {
            showKeyboardFor(editText);
        }
    }

    // delete on an empty cell clears the previous cell and moves focus there
    private boolean onItemKey(SecurityCodeEditText editText, View view, int keyCode, KeyEvent event) {
        // Only key-down deletes are handled, so the matching key-up does not clear a second cell.
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN) {
            return false;
        }
        Editable text = editText.getText();
        if (text == null) {
            return false;
        }
        String s = text.toString();
        int pos = editTexts.indexOf(editText);
        if (TextUtils.isEmpty(s)) {
            if (editTexts.indexOf(editText) > 0) {
                EditText preEdit = editTexts.get(pos - 1);
                preEdit.setText("");
                showKeyboardFor(preEdit);
                return true;
            }
        }
        // True above consumes the event; on a non-empty cell or an empty first cell, false lets
        // the field's default delete handling run.
        return false;
    }

    private void notifyInputChange(boolean full) {
        if (this.inputChangeListener != null) {
            inputChangeListener.onInputChange(full, this.code.toString());
        }
    }

    public void showKeyboardFor(EditText editText) {
        if (editText == null) {
            return;
        }
        // Runs the keyboard request after 100 ms on the view's message queue instead of
        // immediately.
        editText.postDelayed(() -> showKeyboard(editText), 100);
    }

    private static void showKeyboard(EditText view) {
        if (view != null)
            KeyboardUtils.showSoftInput(view);
    }

    /**
     * Returns the last buffer built by a state change, which may be a partial prefix rather than
     * the full code.
     */
    public String getCode() {
        return code.toString();
    }

    public void setOnInputChangeListener(onInputChangeListener inputChangeListener) {
        this.inputChangeListener = inputChangeListener;
    }


    /**
     * Focuses the first empty cell, or the last cell when all cells are filled.
     */
    public void focusFirstEmpty() {
        int size = editTexts.size();
        for (int i = 0; i < size; i++) {
            SecurityCodeEditText codeEditText = editTexts.get(i);
            if (TextUtils.isEmpty(codeEditText.getText())) {
                showKeyboardFor(codeEditText);
                break;
            } else {
                if (i == size - 1) {
                    showKeyboardFor(codeEditText);
                }
            }
        }
    }

    public interface onInputChangeListener {
        void onInputChange(boolean full, String code);
    }
}
