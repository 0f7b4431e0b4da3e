package chat.yee.android.util;

import a.a.a.a.c;

import android.text.TextUtils;

public class PinyinConverter {

    /**
     * Shared by all calls and cleared at the start of each one.
     */
    public static StringBuffer buffer = new StringBuffer();

    /**
     * 汉字装拼音，汉字、标点符号、英文保持不变
     */
    public static String toPinyin(String src) {
        buffer.setLength(0);
        if (!TextUtils.isEmpty(src)) {
            //判断是否为汉字，如果是则转拼音
            char[] chars = src.toCharArray();
            a.a.a.a.b_2 defaultFormat = new a.a.a.a.b_2();
            defaultFormat.a(a.a.a.a.a_2.b);
            defaultFormat.a(c.b);
            for (int i = 0; i < chars.length; i++) {
                // Only chars above 128 go through the converter. The first result is used, and
                // chars with no result are kept as they are.
                if (chars[i] > 128) {
                    try {
                        if (a.a.a.c.a(chars[i], defaultFormat) != null && a.a.a.c.a(chars[i], defaultFormat).length > 0) {
                            buffer.append(a.a.a.c.a(chars[i], defaultFormat)[0]);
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
