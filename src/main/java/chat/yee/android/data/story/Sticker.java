/*
 * Abstract base for story stickers, holding the placement data that every kind shares: type code,
 * layer index, position ratios, rotation and scale. parseStickers reads the type of each entry in
 * a story's JSON sticker array and hands the whole entry to Gson as the matching subclass, and
 * convertStickers writes a list back to JSON. Subclasses extend the Parcel layout by calling the
 * base writer and reader first.
 */
package chat.yee.android.data.story;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import chat.yee.android.util.JsonUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Sticker implements Parcelable {

    public static final String KEY_TYPE = "type";

    public static final int TYPE_EXTRAS = -1;//parsed story.extras
    public static final int TYPE_QUESTION = 1;
    public static final int TYPE_AMA = 3;
    public static final int TYPE_GIF = 4;

    @SerializedName("type")
    protected int type;
    /**
     * Boxed so that an absent JSON value stays null; writeToParcel uses writeValue so that null
     * survives the trip.
     */
    protected Integer layerIndex;
    protected Float xRatio;
    protected Float yRatio;
    protected Float rotation;
    @SerializedName("sideScale")
    protected Float scale;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Integer getLayerIndex() {
        return layerIndex;
    }

    public void setLayerIndex(Integer layerIndex) {
        this.layerIndex = layerIndex;
    }

    public Float getxRatio() {
        return xRatio;
    }

    public void setxRatio(Float xRatio) {
        this.xRatio = xRatio;
    }

    public Float getyRatio() {
        return yRatio;
    }

    public void setyRatio(Float yRatio) {
        this.yRatio = yRatio;
    }

    public Float getRotation() {
        return rotation;
    }

    public void setRotation(Float rotation) {
        this.rotation = rotation;
    }

    public Float getScale() {
        return scale;
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    public static String getKeyType() {
        return KEY_TYPE;
    }

    public static int getTypeExtras() {
        return TYPE_EXTRAS;
    }

    public static int getTypeQuestion() {
        return TYPE_QUESTION;
    }

    public static int getTypeAma() {
        return TYPE_AMA;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static String convertStickers(List<Sticker> stickerList) {
        // Null or empty lists give null rather than an empty JSON array.
        if (stickerList != null && !stickerList.isEmpty()) {
            return JsonUtils.toJson(stickerList);
        }
        return null;
    }

    /**
     * Entries of type -1 are not returned but stored on baseStory as its StickerExtras. Types 1
     * and 3 become QuestionSticker and AmaSticker, and any other type, TYPE_GIF included, is
     * dropped; for [{type:1},{type:-1},{type:4}] the result holds one QuestionSticker. Any
     * exception stops the loop and is printed, and the stickers parsed so far are returned. A
     * string that is not a JSON array yields an empty list.
     */
    public static List<Sticker> parseStickers(BaseStory baseStory, String str) {
        if (TextUtils.isEmpty(str)) {
            return Collections.emptyList();
        }
        List<Sticker> list = null;
        try {
            JSONArray jsonObject = new JSONArray(str);
            int length = jsonObject.length();
            list = new ArrayList<>(length);
            for (int i = 0; i < length; i++) {
                JSONObject s = jsonObject.getJSONObject(i);
                // getInt throws when the key is absent, which ends parsing for this and all later
                // entries.
                int type = s.getInt(KEY_TYPE);
                Sticker sticker = null;
                switch (type) {
                    case TYPE_EXTRAS:
                        baseStory.setStickerExtras(JsonUtils.fromJson(String.valueOf(s), StickerExtras.class));
                        break;
                    case TYPE_QUESTION:
                        sticker = JsonUtils.fromJson(String.valueOf(s), QuestionSticker.class);
                        break;
                    case TYPE_AMA:
                        sticker = JsonUtils.fromJson(String.valueOf(s), AmaSticker.class);
                        break;
                }
                if (sticker != null) {
                    list.add(sticker);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list == null ? Collections.emptyList() : list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        // writeValue tags each value with its kind, so null boxed fields round-trip; the Parcel
        // constructor must read them in this same order.
        dest.writeValue(this.layerIndex);
        dest.writeValue(this.xRatio);
        dest.writeValue(this.yRatio);
        dest.writeValue(this.rotation);
        dest.writeValue(this.scale);
    }

    public Sticker() {
    }

    protected Sticker(Parcel in) {
        this.type = in.readInt();
        this.layerIndex = (Integer) in.readValue(Integer.class.getClassLoader());
        this.xRatio = (Float) in.readValue(Float.class.getClassLoader());
        this.yRatio = (Float) in.readValue(Float.class.getClassLoader());
        this.rotation = (Float) in.readValue(Float.class.getClassLoader());
        this.scale = (Float) in.readValue(Float.class.getClassLoader());
    }
}
