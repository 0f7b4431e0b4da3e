/*
 * A card-styled question sticker with an avatar image, a question shown as an input or as plain
 * text, and an answer shown as an input or as plain text. A Butter Knife binding fills the view
 * fields. setMode chooses which of each input/text pair is visible. setTheme applies a row of
 * themeColors as colors and backgrounds, with some colors chosen by the current mode.
 * afterTextChanged keeps the question input within its maximum line count and mirrors it into the
 * read-only question view.
 */
package chat.yee.android.mvp.widget;

import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ResourceUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.makeramen.roundedimageview.RoundedImageView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 问题贴纸
 *
 */

public class StickerView extends CardView implements TextWatcher, View.OnClickListener {

    @Retention(RetentionPolicy.SOURCE)
    public @interface StickerMode {
    }

    @BindView(R.id.image_photo)
    RoundedImageView imagePhoto;
    @BindView(R.id.question_edit_text)
    EditText questionEditText;
    @BindView(R.id.question_text_view)
    TextView questionTextView;
    @BindView(R.id.answer_edit_text)
    EditText answerEditText;
    @BindView(R.id.answer_text_view)
    TextView answerTextView;

    /**
     * Last question text that fitted within the maximum lines. An edit that overflows is replaced
     * with it.
     */
    String lastValidText;
    @StickerMode
    int mode;

    int theme;
    /**
     * Rows indexed by theme. Column 0 is the card background color, 1 the text color, 2 the
     * background resource for both answer views, and 3 the color for answer text and hints.
     */
    int[][] themeColors;

    protected StickerView() {
        super(null);
    }

    public EditText getInputView() {
        return questionEditText;
    }

    /**
     * An empty input falls back to its hint, so an untouched sticker returns the placeholder text.
     * An unbound view returns an empty string.
     */
    public String getQuestionText() {
        if (questionEditText == null) {
            return "";
        }
        String text = questionEditText.getText().toString();
        if (TextUtils.isEmpty(text)) {
            text = questionEditText.getHint().toString();
        }
        return text;
    }

    /**
     * Places the cursor at the end of the new text.
     */
    public void setQuestionText(String text) {
        if (text == null) {
            text = "";
        }
        questionEditText.setText(text);
        questionEditText.setSelection(text.length());
    }

    public void setCursorVisible(boolean visible) {
        if (questionEditText != null) {
            questionEditText.setCursorVisible(visible);
        }
    }

    /**
     * The watcher goes on the answer input, not the question input. Each call adds another
     * watcher.
     */
    public void setWatcher(TextWatcher watcher) {
        answerEditText.addTextChangedListener(watcher);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * When an edit exceeds the maximum line count, the last fitting text is restored with the
     * cursor at the end. Otherwise the new text is recorded as fitting. In both cases the
     * read-only question view gets the current input text.
     */
    public void afterTextChanged(@Nullable Editable s) {
        if (getInputView() == null) {
            return;
        }
        int lineCount = getInputView().getLineCount();
        if (lineCount > getInputView().getMaxLines()) {
            getInputView().setText(lastValidText);
            getInputView().setSelection(lastValidText.length());
        } else if (lineCount <= getInputView().getMaxLines()) {
            lastValidText = s != null ? s.toString() : "";
        }
        questionTextView.setText(getInputView().getText().toString());
    }

    public void onClick(View v) {
    }

    /**
     * Mode 0 makes the question editable, shows a fixed tip as the answer and loads the current
     * user's avatar with a gender-based placeholder. Mode 1 shows the question as text and makes
     * the answer editable. Mode 2 shows both as text, removes card elevation and colors the answer
     * from theme column 3, so themeColors must be set first. Other values only store the mode.
     */
    public void setMode(@StickerMode int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                questionEditText.setVisibility(VISIBLE);
                questionTextView.setVisibility(GONE);
                answerEditText.setVisibility(GONE);
                answerTextView.setVisibility(VISIBLE);
                answerTextView.setText(R.string.question_sticker_default_tips2);
                questionEditText.setHintTextColor(0x7f000000);
                CurrentUser currentUser = CurrentUserManager.getInstance().getCurrentUser();
                if (currentUser != null) {
                    Glide.with(getContext())
                        .asBitmap()
                        .load(currentUser.getThumbAvatar())
                        .apply(new RequestOptions()
                            .placeholder(currentUser.isMale() ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female)
                            .fitCenter().dontAnimate())
                        .into(imagePhoto);
                }
                break;
            case 1:
                questionEditText.setVisibility(GONE);
                questionTextView.setVisibility(VISIBLE);
                answerEditText.setVisibility(VISIBLE);
                answerTextView.setVisibility(GONE);
                break;
            case 2:
                setCardElevation(0);
                questionEditText.setVisibility(GONE);
                questionTextView.setVisibility(VISIBLE);
                answerEditText.setVisibility(GONE);
                answerTextView.setVisibility(VISIBLE);
                answerTextView.setTextColor(ResourceUtil.getColor(themeColors[theme][3]));
                answerTextView.setHintTextColor(ResourceUtil.getColor(themeColors[theme][3]));
                break;
        }
    }

    /**
     * Gives all four text views and their hints one text color. setTheme then overrides some of
     * them per mode.
     */
    public void setColors(@ColorInt int bgColor, @ColorInt int textColor) {
        questionEditText.setHintTextColor(textColor);
        questionEditText.setTextColor(textColor);
        questionTextView.setHintTextColor(textColor);
        questionTextView.setTextColor(textColor);
        answerEditText.setHintTextColor(textColor);
        answerEditText.setTextColor(textColor);
        answerTextView.setHintTextColor(textColor);
        answerTextView.setTextColor(textColor);
        setCardBackgroundColor(bgColor);
    }

    public String getAnswerText() {
        if (answerEditText == null) {
            return "";
        }
        return answerEditText.getText().toString();
    }
    public int getTheme() {
        return theme;
    }

    /**
     * An out-of-range theme is ignored and the previous one kept. setColors runs before the
     * mode-specific overrides, so the overrides win.
     */
    public void setTheme(int theme) {
        if (theme < 0 || theme >= themeColors.length) {
            return;
        }
        this.theme = theme;
        setColors(ResourceUtil.getColor(themeColors[theme][0]),
            ResourceUtil.getColor(themeColors[theme][1]));

        if (mode == 0) {
            questionEditText.setHintTextColor(ResourceUtil.getColor(themeColors[theme][3]));
            answerTextView.setTextColor(ResourceUtil.getColor(themeColors[theme][3]));
        } else if (mode == 2) {
            answerTextView.setTextColor(ResourceUtil.getColor(themeColors[theme][3]));
            answerTextView.setHintTextColor(ResourceUtil.getColor(themeColors[theme][3]));
        } else if (mode == 1) {
            answerEditText.setHintTextColor(ResourceUtil.getColor(themeColors[theme][3]));
        }
        answerEditText.setBackgroundResource(themeColors[theme][2]);
        answerTextView.setBackgroundResource(themeColors[theme][2]);
    }
}
