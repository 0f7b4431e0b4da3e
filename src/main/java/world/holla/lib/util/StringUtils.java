/*
 * Small string helpers: null-safe emptiness checks, Base64 encoding, trimming of trailing
 * characters, random URL-safe ids, and conversion of a bracket markup into styled Android text.
 */
package world.holla.lib.util;

import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.Spanned;

import com.google.common.base.Strings;
import com.google.common.io.BaseEncoding;

import java.nio.ByteBuffer;
import java.util.UUID;

public class StringUtils {

    public static boolean isEmpty(@Nullable String str) {
        return Strings.isNullOrEmpty(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static String encodeBase64(byte[] data) {
        return BaseEncoding.base64().encode(data);
    }

    /**
     * Null or empty input is returned as is. Only the run of c at the end is removed:
     * trimTrailing("a=b==", '=') gives "a=b".
     */
    public static String trimTrailing(String str, char c) {
        if (isEmpty(str)) {
            return str;
        }

        StringBuilder sb = new StringBuilder(str);
        while (sb.length() > 0 && sb.charAt(sb.length() - 1) == c) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * The 128 bits of a random UUID fill 16 bytes, which Base64 turns into 24 characters ending in
     * two padding signs. Swapping + and / for - and _ and trimming the padding leaves a
     * 22-character id that can be used in URLs.
     */
    public static String generateUrlSafeId() {
        UUID uuid = UUID.randomUUID();
        byte[] uuidBuffer = new byte[16];
        ByteBuffer buffer = ByteBuffer.wrap(uuidBuffer);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        return trimTrailing(encodeBase64(buffer.array()).replace("+", "-").replace("/", "_"), '=');
    }

    private static final char[] EMPTY_CHARS = new char[0];

    /**
     * Square brackets become a fixed-colour font span, braces become bold, and newlines are
     * removed before HTML parsing. For example, "Hi [Bob]{!}" becomes Hi, then Bob inside a font
     * tag, then ! inside strong tags. Any other HTML already in the text is parsed as well.
     */
    public static Spanned formatMarkup(String text) {
        try {
            text = text.replaceAll("[\\[]", "<font color=\"#0fcaa9\">");
            text = text.replaceAll("[]]", "</font>");
            text = text.replaceAll("[{]", "<strong>");
            text = text.replaceAll("[}]", "</strong>");
            text = text.replaceAll("[\n]", "");
        } catch (Exception e) {
            // keep the text as converted so far
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY); // for 24 api and more
        } else {
            return Html.fromHtml(text);
        }
    }
}
