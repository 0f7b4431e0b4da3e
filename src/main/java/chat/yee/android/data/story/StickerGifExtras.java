/*
 * Reads and writes three GIF-related string values on a StickerEditInfo through its string extras,
 * each under a fixed key, so storing and reading code share one spelling of each key.
 */
package chat.yee.android.data.story;

public class StickerGifExtras {
    /**
     * These are the keys the values are stored under; renaming one leaves values saved under the
     * old key unreachable through these accessors.
     */
    public static final String GIF_TYPE = "gif_type";
    public static final String GIF_ID = "gif_id";
    public static final String GIF_TYPE_ID = "gif_type_id";

    public static String getGifType(StickerEditInfo info) {
        return info.getStringExtra(GIF_TYPE);
    }

    public static void setGifType(StickerEditInfo info, String giftype) {
        info.putStringExtra(GIF_TYPE, giftype);
    }

    public static String getGifId(StickerEditInfo info) {
        return info.getStringExtra(GIF_ID);
    }

    public static void setGifId(StickerEditInfo info, String gifId) {
        info.putStringExtra(GIF_ID, gifId);
    }

    public static String getGifTypeId(StickerEditInfo info) {
        return info.getStringExtra(GIF_TYPE_ID);
    }

    public static void setGifTypeId(StickerEditInfo info, String gifTypeId) {
        info.putStringExtra(GIF_TYPE_ID, gifTypeId);
    }

}
