/*
 * Keeps the text, colour, size and optional background colour of a text sticker in a
 * StickerEditInfo's typed extras, each under its own key. The colour and size getters fall back to
 * 0 when the key is absent, and isValid accepts only a non-null info whose text is non-empty.
 */
package chat.yee.android.data.story;

import android.text.TextUtils;

public class StickerTextExtras {
    public static final String TEXT = "text";
    public static final String TEXT_COLOR = "color";
    public static final String TEXT_SIZE = "text_size";
    public static final String HAS_BACKGROUND_COLOR = "has_background_color";
    public static final String BACKGROUND_COLOR = "background_color";

    public static String getText(StickerEditInfo info) {
        return info.getStringExtra(TEXT);
    }

    /**
     * String.valueOf turns a null text into the string "null", so the stored text is then
     * non-empty and isValid returns true.
     */
    public static void setText(StickerEditInfo info, CharSequence text) {
        info.putStringExtra(TEXT, String.valueOf(text));
    }

    public static int getTextColor(StickerEditInfo info) {
        return info.getIntExtra(TEXT_COLOR, 0);
    }

    public static void setTextColor(StickerEditInfo info, int color) {
        info.putIntExtra(TEXT_COLOR, color);
    }

    public static float getTextSize(StickerEditInfo info) {
        return info.getFloatExtra(TEXT_SIZE, 0);
    }

    public static void setTextSize(StickerEditInfo info, float size) {
        info.putFloatExtra(TEXT_SIZE, size);
    }

    /**
     * Every int is a possible colour, so presence is tracked by a separate boolean flag; without
     * the flag the result is null, and the -1 fallback applies only when the flag is set but the
     * colour key is absent.
     */
    public static Integer getBgColor(StickerEditInfo info) {
        boolean hasBackgroundColor = info.getBoolExtra(HAS_BACKGROUND_COLOR, false);
        return hasBackgroundColor ? info.getIntExtra(BACKGROUND_COLOR, -1) : null;
    }

    /**
     * Passing null removes both keys, so getBgColor returns null afterwards; any other value sets
     * the flag and the colour together.
     */
    public static void setBgColor(StickerEditInfo info, Integer bgColor) {
        if (bgColor == null) {
            info.removeExtra(HAS_BACKGROUND_COLOR);
            info.removeExtra(BACKGROUND_COLOR);
        } else {
            info.putBoolExtra(HAS_BACKGROUND_COLOR, true);
            info.putIntExtra(BACKGROUND_COLOR, bgColor);
        }
    }

    public static boolean isValid(StickerEditInfo info) {
        return info != null && !TextUtils.isEmpty(getText(info));
    }
}
