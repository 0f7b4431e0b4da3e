/*
 * Renders a text sticker by applying its text, colour, pixel size and optional background
 * highlight. It then writes the same four values into a StickerEditInfo through StickerTextExtras,
 * so the view and the stored info agree. When no info is passed, StickerEditorView supplies the
 * one attached to this view.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;

import chat.yee.android.data.story.StickerEditInfo;
import chat.yee.android.data.story.StickerTextExtras;

public class TextStickerView extends AppCompatTextView {
    public TextStickerView(Context context) {
        super(context);
    }

    public TextStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextWithBackground(CharSequence text, Integer bgColor) {
        // A null colour means plain text with no span.
        if (bgColor == null) {
            setText(text);
        } else {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(text);
            // The span covers the whole text, and EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge outside the highlight.
            ssb.setSpan(new BackgroundColorSpan(bgColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ssb);
        }
    }

    public void setStickerStyle(CharSequence text, int textColor, Integer bgColor, float textSize) {

        // A null info makes setStickerStyleAndInfo look up the info attached to this view.
        setStickerStyleAndInfo(text, textColor, bgColor, textSize, null);
    }

    public void setStickerStyleAndInfo(CharSequence text, int textColor, Integer bgColor, float textSize, @Nullable StickerEditInfo info) {
        setTextWithBackground(text, bgColor);
        setTextColor(textColor);
        // The size is in pixels, not sp, so the view and the stored textSize use the same number.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        if (info == null) {
            info = StickerEditorView.getStickerInfo(this);
        }

        StickerTextExtras.setText(info, text);
        StickerTextExtras.setTextColor(info, textColor);
        StickerTextExtras.setTextSize(info, textSize);
        // The colour is stored even when null, which records that the sticker has no background.
        StickerTextExtras.setBgColor(info, bgColor);
    }
}
