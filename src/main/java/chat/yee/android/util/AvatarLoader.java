/*
 * Loads profile images into an ImageView with Glide, and maps a constellation number to its icon
 * and name resources. An empty URL shows a gendered default drawable at once, and that same
 * drawable is the placeholder while a real URL loads. The last requested URL is kept as a view
 * tag, so a repeat call with the same URL on a view that already shows a drawable does nothing.
 * getConstellationName reads the name resource from the array that getConstellationInfo builds.
 */
package chat.yee.android.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import chat.yee.android.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class AvatarLoader {
    private AvatarLoader(){

    }

    /**
     * The male and female branches run the same steps and differ only in which default drawable is
     * used for an empty URL and as the placeholder.
     */
    public static void loadAvatar(final Context context, final ImageView imageView, final String url,
                                  final boolean isMale){
        if (isMale) {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.icon_monkey_king_male);
                return;
            }
            // The R.id.data_tag tag holds the URL last requested for this view; a reload is
            // skipped only when it matches and a drawable is already shown.
            Object tag = imageView.getTag(R.id.data_tag);
            if (url.equals(tag) && imageView.getDrawable() != null) {
                return;
            }
            // The tag is set before the load starts, so it stays set even when Glide refuses the
            // load below.
            imageView.setTag(R.id.data_tag, url);
           try {
               Glide.with(context).asBitmap().load(url).apply(new RequestOptions()
                       .placeholder(R.drawable.icon_monkey_king_male).fitCenter().dontAnimate()).into(imageView);
           } catch (IllegalArgumentException e) {
               // Glide refused to start the load; skip it
           }
        } else {
            if (TextUtils.isEmpty(url)) {
                imageView.setImageResource(R.drawable.icon_monkey_king_female);
                return;
            }
            Object tag = imageView.getTag(R.id.data_tag);
            if (url.equals(tag) && imageView.getDrawable() != null) {
                return;
            }
            imageView.setTag(R.id.data_tag, url);
            try {
                Glide.with(context).asBitmap().load(url).apply(new RequestOptions()
                        .placeholder(R.drawable.icon_monkey_king_female).fitCenter().dontAnimate()).into(imageView);
            } catch (IllegalArgumentException e) {
                // Glide refused to start the load; skip it
            }
        }
    }

    /**
     * Returns null when getConstellationInfo has no entry, otherwise resolves the name resource at
     * index 1 through the context.
     */
    public static String getConstellationName(Context context,Integer constellation){
        int[] constellationInfo = getConstellationInfo(constellation);
        if (constellationInfo!=null){
            return context.getString(constellationInfo[1]);
        }else {
            return null;
        }
    }

    /**
     *
     * @param constellation : 星座id
     * @return  长度为2的数组，0是icon资源id，1是名字res id
     */
    public static int[] getConstellationInfo(Integer constellation) {
        // Null, zero and negative values return null, and values above 12 fall through to the
        // default case, so only 1 to 12 yield an array.
        if (constellation==null||constellation<=0){
            return null;
        }
        int nameRes, iconRes;
        // For example, 5 yields {R.drawable.ic_constellation_taurus,
        // R.string.option_constellation_taurus}, icon first and name second.
        switch (constellation) {
            case 1:
                nameRes = R.string.option_constellation_capricorn;
                iconRes = R.drawable.ic_constellation_capricorn;
                break;
            case 2:
                nameRes = R.string.option_constellation_aquarius;
                iconRes = R.drawable.ic_constellation_aquarius;
                break;
            case 3:
                nameRes = R.string.option_constellation_pisces;
                iconRes = R.drawable.ic_constellation_pisces;
                break;
            case 4:
                nameRes = R.string.option_constellation_aries;
                iconRes = R.drawable.ic_constellation_aries;
                break;
            case 5:
                nameRes = R.string.option_constellation_taurus;
                iconRes = R.drawable.ic_constellation_taurus;
                break;
            case 6:
                nameRes = R.string.option_constellation_gemini;
                iconRes = R.drawable.ic_constellation_gemini;
                break;
            case 7:
                nameRes = R.string.option_constellation_cancer;
                iconRes = R.drawable.ic_constellation_cancer;
                break;
            case 8:
                nameRes = R.string.option_constellation_leo;
                iconRes = R.drawable.ic_constellation_leo;
                break;
            case 9:
                nameRes = R.string.option_constellation_virgo;
                iconRes = R.drawable.ic_constellation_virgo;
                break;
            case 10:
                nameRes = R.string.option_constellation_libra;
                iconRes = R.drawable.ic_constellation_libra;
                break;
            case 11:
                nameRes = R.string.option_constellation_scorpio;
                iconRes = R.drawable.ic_constellation_scorpio;
                break;
            case 12:
                nameRes = R.string.option_constellation_sagittarius;
                iconRes = R.drawable.ic_constellation_sagittarius;
                break;
            default:
                return null;
        }
        return new int[]{iconRes,nameRes};
    }
}
