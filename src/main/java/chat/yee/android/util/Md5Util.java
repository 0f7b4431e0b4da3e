/*
 * Hashes a string's UTF-8 bytes with MD5 and returns 32 lowercase hex digits, or the input
 * unchanged if any step throws.
 */
package chat.yee.android.util;

import java.security.MessageDigest;

public class Md5Util {
    public static String md5(String data) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] cipher = digest.digest(data.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(cipher.length * 2);
            for (byte c : cipher) {
                int v = c & 0xFF;
                // Pads values below 16, so 0x0a becomes "0a" and each byte gives two digits.
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return data;
        }
    }
}
