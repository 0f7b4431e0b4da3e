/*
 * Formats and checks strings for display: it replaces non-printable characters, zero-pads numbers,
 * handles spaces, and builds compact counts with suffixes from string resources. It also caps
 * notification badges, picks chat type labels and checks XML characters. Most methods are pure;
 * the rest need a Context or the CCApplication instance.
 */
package chat.yee.android.util;

import android.content.Context;
import android.text.TextUtils;

import chat.yee.android.R;
import chat.yee.android.base.CCApplication;

import java.text.DecimalFormat;

import okio.Buffer;

public class TextUtil {

    /**
     * Replaces every character outside printable ASCII with '?'.
     */
    public static String sanitizeAscii(String s) {
        // Scans without allocating until the first character outside 0x20–0x7E; only then copies
        // the clean prefix and rewrites the rest. A clean string therefore comes back as the same
        // object, and a supplementary character such as an emoji, being one code point, becomes a
        // single '?'.
        for (int i = 0, len = s.length(); i < len; ) {
            int c = s.codePointAt(i);
            if (c <= 0x1f || c >= 0x7f) {
                Buffer buffer = new Buffer();
                buffer.writeUtf8(s, 0, i);
                while (i < len) {
                    c = s.codePointAt(i);
                    buffer.writeUtf8CodePoint(c > 0x1f && c < 0x7f ? c : '?');
                    i += Character.charCount(c);
                }
                s = buffer.readUtf8();
                break;
            }
            i += Character.charCount(c);
        }
        return s;
    }

    public static String padTwoDigits(int num) {
        // 9 gives "09", while 10 and above are returned unchanged.
        if (num < 10) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }

    public static String padTwoDigits(long num) {
        if (num < 10) {
            return "0" + num;
        } else {
            return String.valueOf(num);
        }
    }

    public static String removeSpaces(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // replaceAll takes a regex, but a single space has no special meaning in one, so every
        // space is removed; tabs and other whitespace stay.
        return s.replaceAll(" ", "");
    }

    public static String encodeSpaces(String s) {
        if (TextUtils.isEmpty(s)) {
            return s;
        }
        // Only spaces are encoded; other characters that would need URL escaping are left as they
        // are.
        return s.replaceAll(" ", "%20");
    }

    public static String formatCompactCount(long count) {
        // The long is narrowed to int before formatting.
        return TextUtil.formatCount(CCApplication.getInstance(), (int) count);
    }

    /**
     * Rounds up to one decimal of the unit before formatting. For 1,234 the remainder 34 adds 66,
     * giving 1,300; its hundreds digit 3 is non-zero, so the decimal branch is taken. For 2,000
     * there is no remainder and the hundreds digit is zero, so it becomes the integer "2". Counts
     * below 1,000 are shown as they are.
     */
    public static String formatCount(final Context context, int count) {

        String result;

        if (count >= 1000000) {
            // Equals count % 100000, the part below a tenth of a million: 1,250,000 leaves 50,000,
            // which rounds it up to 1,300,000.
            int remain = (count % 1000000) % 100000;
            if (0 != remain) {
                count += (100000 - remain);
            }

            String m = count / 100000 % 10 > 0
                    ? String.format("", count / 1000000f)
                    : String.valueOf(count / 1000000);
            result = context.getResources().getString(R.string.mill_count, m);
        } else if (count >= 1000) {
            int remain = (count % 1000) % 100;
            if (0 != remain) {
                count += (100 - remain);
            }

            String k = count / 100 % 10 > 0
                    ? String.format("", count / 1000f)
                    : String.valueOf(count / 1000);
            result = context.getResources().getString(R.string.kilo_count, k);
        } else {
            result = String.valueOf(count);
        }

        return result;
    }

    public static String formatNotificationCount(final Context context, int count) {
        // Up to 99 the number is shown; anything larger uses the capped badge text from resources.
        if (count <= 99) {
            return String.valueOf(count);
        } else {
            return context.getString(R.string.max_notification_count);
        }
    }

    /**
     * Tests UTF-16 chars one at a time, so each half of a surrogate pair is checked on its own;
     * those halves lie between 0xD7FF and 0xE000, so a string with an emoji counts as invalid.
     */
    public static boolean hasInvalidChars(CharSequence s) {
        if (TextUtils.isEmpty(s)) {
            return false;
        }

        int len = s.length();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            if (!isValidXmlChar(c)) {
                return true;
            }
        }

        return false;
    }

    public static String formatWithCommas(int num) {
        // Uses the default locale's grouping separator: 1234567 gives "1,234,567" in English but
        // may use another separator elsewhere.
        return new DecimalFormat("#,###").format(num);
    }

    public static String getChatTypeLabel(Context context, int type) {
        // Types 4 and 5, and any other unlisted value, fall back to the suggested label.
        switch (type) {
            case 1:
                return context.getString(R.string.string_video_chat);
            case 2:
                return context.getString(R.string.string_swipe);
            case 3:
                return context.getString(R.string.string_text_chat);
            case 6:
                return context.getString(R.string.string_contacts);
            case 7:
                return context.getString(R.string.string_solo_video_chat);
            case 8:
                return context.getString(R.string.string_group_video_chat);
            case 9:
                return context.getString(R.string.string_event_video_chat);
            default:
                return context.getString(R.string.string_suggested);
        }
    }

    /**
     * Whether the character is allowed in XML 1.0 content.
     *
     * @param c character
     */
    private static boolean isValidXmlChar(char c) {
        return (
                c == 0x0 || c == 0x9 || c == 0xA
                        || c == 0xD || (c >= 0x20 && c <= 0xD7FF)
                        || (c >= 0xE000 && c <= 0xFFFD)
                        || (c >= 0x10000 && c <= 0x10FFFF)
        );
    }

    public static String nullToEmpty(String str) {
        return str == null ? "" : str;
    }
}
