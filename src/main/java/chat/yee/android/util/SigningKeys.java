/*
 * Holds the byte arrays the signing code reads; ApiClient2 filters signingKey before using it as a
 * key.
 */
package chat.yee.android.util;

public class SigningKeys {

    public static final byte[] signingKey = new byte[]{
        	};

    public static final byte[] fallbackKey = new byte[]{
        	};
}
