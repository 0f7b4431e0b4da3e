/*
 * Turns an ordered parameter list into a Base64 HMAC-SHA256 signature. Only the values are
 * concatenated, in list order, and the Mac, keyed once in the constructor, digests their UTF-8
 * bytes.
 */
package chat.yee.android.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import world.holla.lib.util.StringUtils;

/**
 * Signs request parameters with HMAC-SHA256.
 */
public class HmacSigner {

    private Mac mac;

    /**
     * The key must be a byte array. A wrong type or a failed init is only printed, which leaves
     * mac null or unkeyed, so sign throws later.
     */
    public HmacSigner(Object key) {
        try {
            mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec((byte[]) key, "HmacSHA256"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String sign(ArrayList<NameValuePair> params) {
        String payload = buildPayload(params);
        // doFinal also resets the Mac, so one instance can sign again, though not from two threads
        // at once.
        return StringUtils.encodeBase64(mac.doFinal(payload.getBytes(StandardCharsets.UTF_8)));
    }

    public String buildPayload(ArrayList<NameValuePair> params) {
        return joinValues(params);
    }

    private String joinValues(ArrayList<NameValuePair> params) {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair pair : params) {
            sb.append(pair.getValue());
        }
        return sb.toString();
    }
}
