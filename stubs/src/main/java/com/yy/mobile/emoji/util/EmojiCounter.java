// Stand-in for the emoji utility library's EmojiCounter: counts the emoji in a text, where one
// emoji is a whole sequence (skin tone, variation selector, keycap, flag pair, ZWJ-joined parts).
package com.yy.mobile.emoji.util;

public class EmojiCounter {

    public static int count(CharSequence text) {
        if (text == null) {
            return 0;
        }
        String s = text.toString();
        int count = 0;
        int i = 0;
        int length = s.length();
        while (i < length) {
            int cp = s.codePointAt(i);
            int next = i + Character.charCount(cp);
            if (isRegionalIndicator(cp)) {
                count++;
                if (next < length && isRegionalIndicator(s.codePointAt(next))) {
                    next += Character.charCount(s.codePointAt(next));
                }
                i = next;
                continue;
            }
            boolean keycapBase = (cp >= '0' && cp <= '9') || cp == '#' || cp == '*';
            if (!isEmoji(cp) && !(keycapBase && isKeycapSequence(s, next))) {
                i = next;
                continue;
            }
            count++;
            i = skipSequence(s, next);
        }
        return count;
    }

    private static boolean isKeycapSequence(String s, int index) {
        if (index < s.length() && s.charAt(index) == 0xFE0F) {
            index++;
        }
        return index < s.length() && s.charAt(index) == 0x20E3;
    }

    // Moves past everything that belongs to the emoji that ended just before index.
    private static int skipSequence(String s, int index) {
        int length = s.length();
        while (index < length) {
            int cp = s.codePointAt(index);
            if (isModifier(cp)) {
                index += Character.charCount(cp);
            } else if (cp == 0x200D) {
                index += 1;
                if (index < length) {
                    index += Character.charCount(s.codePointAt(index));
                }
            } else {
                break;
            }
        }
        return index;
    }

    private static boolean isModifier(int cp) {
        return cp == 0xFE0F || cp == 0xFE0E || cp == 0x20E3
                || (cp >= 0x1F3FB && cp <= 0x1F3FF)
                || (cp >= 0xE0020 && cp <= 0xE007F);
    }

    private static boolean isRegionalIndicator(int cp) {
        return cp >= 0x1F1E6 && cp <= 0x1F1FF;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2B05 && cp <= 0x2B55)
                || (cp >= 0x2190 && cp <= 0x21FF)
                || (cp >= 0x25AA && cp <= 0x25FE)
                || cp == 0x00A9 || cp == 0x00AE || cp == 0x203C || cp == 0x2049
                || cp == 0x2122 || cp == 0x2139 || cp == 0x24C2 || cp == 0x2934 || cp == 0x2935
                || cp == 0x3030 || cp == 0x303D || cp == 0x3297 || cp == 0x3299;
    }
}
