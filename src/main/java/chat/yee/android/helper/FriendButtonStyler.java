/*
 * Applies fixed looks to friend-list widgets: an avatar taken from a user's thumbnail and gender,
 * an online or unread dot for a conversation, four pill-shaped action buttons (DM, accept, add,
 * invite) and a plain "added" label. Every method is static and keeps no state. The four button
 * stylers set the same padding, background, 16sp text, text colour, text appearance and start-side
 * 24x24 icon, and differ only in icon and string. Each styler sets these properties outright, so
 * applying one after another on the same view switches its look; styleAddedLabel removes the
 * background colour, icon and drawable padding that a button style set.
 */
package chat.yee.android.helper;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.util.AvatarLoader;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.OnlineStatusHelper;
import chat.yee.android.util.ViewUtils;

public class FriendButtonStyler {

    /**
     * With a null user, avatar stays null and male stays true, so AvatarLoader is called with no
     * avatar and the male flag.
     */
    public static void loadAvatar(final ImageView imageView, IUser user) {
        boolean male = true;
        String avatar = null;
        if (user != null) {
            male = user.isMale();
            avatar = user.getThumbAvatar();
        }

        AvatarLoader.loadAvatar(imageView.getContext(), imageView, avatar, male);
    }

    /**
     * Does nothing when canShowHmu() is true, leaving the view's drawable and visibility as they
     * were. Otherwise an online user gets the online dot and a visible view. An offline user gets
     * the unread dot, and its visibility follows isUnRead().
     */
    public static void updateOnlineStatus(RichConversation conversation, ImageView imageView) {
        if (!conversation.canShowHmu()) {
            if (OnlineStatusHelper.getInstance().isOnline(conversation.getUserId())) {
                imageView.setImageResource(R.drawable.shape_online_photo);
                ViewUtils.setVisibilityChanged(imageView, true);
            } else {
                imageView.setImageResource(R.drawable.shape_unread_convo);
                ViewUtils.setVisibilityChanged(imageView, conversation.isUnRead());
            }
        }
    }

    /**
     * A null button or a button with no context returns without changing anything. Padding is 8dp
     * left and right and 6dp top and bottom, converted to pixels on each call.
     */
    public static void styleMessageButton(TextView button) {
        if (button == null) return;

        final Context context = button.getContext();
        if (context == null) return;

        button.setPadding(
                DimensionUtils.dpToPxInt(8),
                DimensionUtils.dpToPxInt(6),
                DimensionUtils.dpToPxInt(8),
                DimensionUtils.dpToPxInt(6)
        );
        button.setBackgroundResource(R.drawable.shape_new_friends_list_dm_bg);
        button.setGravity(Gravity.CENTER);
        button.setText(context.getString(R.string.btn_dm));
        button.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Here setTextAppearance runs after setTextColor and setTextSize, so a size or colour
        // defined in the style replaces the 16sp and text_color set above. The other stylers call
        // it first, so their explicit size and colour take effect.
        button.setTextAppearance(context, R.style.TextStyleRobotoMedium);
        // setCompoundDrawables, unlike its WithIntrinsicBounds variant, uses the drawable's
        // existing bounds. Only the start (left) slot gets an icon.
        button.setCompoundDrawables(
                ViewUtils.getScaledDrawable(context, R.drawable.ic_new_friends_dm, 24, 24),
                null, null, null);
        button.setCompoundDrawablePadding(DimensionUtils.dpToPxInt(4));
    }

    /**
     * Same padding, background and text settings as the DM button, with the add-friend icon and
     * the accept text. The text appearance is applied first, so the explicit 16sp and colour are
     * the ones that stay.
     */
    public static void styleAcceptButton(TextView button) {
        if (button == null) return;

        final Context context = button.getContext();
        if (context == null) return;

        button.setTextAppearance(context, R.style.TextStyleRobotoMedium);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        button.setPadding(
                DimensionUtils.dpToPxInt(8),
                DimensionUtils.dpToPxInt(6),
                DimensionUtils.dpToPxInt(8),
                DimensionUtils.dpToPxInt(6)
        );
        button.setBackgroundResource(R.drawable.shape_new_friends_list_dm_bg);
        button.setCompoundDrawables(
                ViewUtils.getScaledDrawable(context, R.drawable.ic_add_friend, 24, 24),
                null, null, null);
        button.setCompoundDrawablePadding(DimensionUtils.dpToPxInt(4));
        button.setText(context.getString(R.string.btn_accept));
    }

    public static void styleAddButton(TextView button) {
        if (button == null) return;

        final Context context = button.getContext();
        if (context == null) return;

        button.setTextAppearance(context, R.style.TextStyleRobotoMedium);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        button.setPadding(
                DimensionUtils.dpToPxInt(8),
                DimensionUtils.dpToPxInt(6),
                DimensionUtils.dpToPxInt(8),
                DimensionUtils.dpToPxInt(6)
        );
        button.setBackgroundResource(R.drawable.shape_new_friends_list_dm_bg);
        button.setCompoundDrawables(
                ViewUtils.getScaledDrawable(context, R.drawable.ic_add_friend, 24, 24),
                null, null, null);
        button.setCompoundDrawablePadding(DimensionUtils.dpToPxInt(4));
        // Reads the string through the view's Resources rather than through the Context as the
        // other stylers do.
        button.setText(button.getResources().getString(R.string.btn_add));
    }

    /**
     * Makes the view a passive label: background colour 0 (fully transparent), 15sp text in
     * text_color_25, no icon or drawable padding, and not clickable. Padding set by an earlier
     * button style is left unchanged.
     */
    public static void styleAddedLabel(TextView label) {
        if (label == null) return;

        final Context context = label.getContext();
        if (context == null) return;

        label.setBackgroundColor(0);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        label.setTextColor(ContextCompat.getColor(context, R.color.text_color_25));
        label.setTextAppearance(context, R.style.TextStyleRobotoMedium);
        label.setCompoundDrawablePadding(0);
        label.setCompoundDrawables(null, null, null, null);
        label.setText(context.getString(R.string.string_added));
        label.setClickable(false);
    }

    /**
     * Same settings as styleAddButton, but with the contacts-invite icon and the invite text.
     */
    public static void styleInviteButton(TextView button) {
        if (button == null) return;

        final Context context = button.getContext();
        if (context == null) return;

        button.setTextAppearance(context, R.style.TextStyleRobotoMedium);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(ContextCompat.getColor(context, R.color.text_color));
        button.setPadding(
                DimensionUtils.dpToPxInt(8),
                DimensionUtils.dpToPxInt(6),
                DimensionUtils.dpToPxInt(8),
                DimensionUtils.dpToPxInt(6)
        );
        button.setBackgroundResource(R.drawable.shape_new_friends_list_dm_bg);
        button.setCompoundDrawables(
                ViewUtils.getScaledDrawable(context, R.drawable.ic_contacts_invite_friend, 24, 24),
                null, null, null);
        button.setCompoundDrawablePadding(DimensionUtils.dpToPxInt(4));
        button.setText(context.getString(R.string.btn_invite));
    }
}
