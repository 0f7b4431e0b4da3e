package chat.yee.android.helper;

/**
 * Checks on a user's display name.
 */
public class NameValidator {

    /**
     * True when the name has any character outside ASCII; only such names can hold an emoji.
     */
    public static boolean needsEmojiCheck(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            if (name.charAt(i) > 0x7F) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the name holds an emoji or pictograph: a character beyond the basic plane, a
     * dingbat or miscellaneous symbol, a variation selector or the zero-width joiner.
     */
    public static boolean containsEmoji(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); ) {
            int codePoint = name.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int codePoint) {
        return codePoint >= 0x1F000
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)
                || (codePoint >= 0xFE00 && codePoint <= 0xFE0F)
                || codePoint == 0x200D || codePoint == 0x20E3
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x2122;
    }
}
