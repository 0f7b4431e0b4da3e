/*
 * Turns Chinese characters in a string into lowercase toneless pinyin and copies every other
 * character through. For example, "中国 ok" becomes "zhongguo ok".
 */
package chat.yee.android.util;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import android.text.TextUtils;

public class PinyinConverter {

    /**
     * Shared by every call. It is cleared at the start of toPinyin, and the returned String is a
     * separate copy.
     */
    public static StringBuffer buffer = new StringBuffer();

    /**
     * 汉字装拼音，汉字、标点符号、英文保持不变
     */
    public static String toPinyin(String src) {
        // Null or empty input returns "".
        buffer.setLength(0);
        if (!TextUtils.isEmpty(src)) {
            //判断是否为汉字，如果是则转拼音
            char[] chars = src.toCharArray();
            net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
            for (int i = 0; i < chars.length; i++) {
                // Characters above code 128 are looked up, and ASCII passes through unchanged. For
                // a character with several readings, only the first one pinyin4j returns is used.
                // Characters with no reading are copied as-is, and a character whose lookup throws
                // is left out of the result.
                if (chars[i] > 128) {
                    try {
                        if (net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chars[i], defaultFormat) != null && net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chars[i], defaultFormat).length > 0) {
                            buffer.append(net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(chars[i], defaultFormat)[0]);
                        } else {
                            buffer.append(chars[i]);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    buffer.append(chars[i]);
                }
            }
        }
        return buffer.toString();
    }

}
