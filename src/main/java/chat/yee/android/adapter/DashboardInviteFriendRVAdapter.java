/*
 * Shows phone contacts as rows with an avatar, a name, a number, and either an invite button or a
 * sent mark, and sends an invite when the button is tapped. The constructor reads a per-user map
 * from phone number to SPContactInfo out of preferences. A tap opens an SMS with the user's share
 * link and also asks the server to send a system SMS to that number. When the server reports
 * success, the row switches to the sent mark, the contact is flagged, and the map is updated and
 * written back under the same per-user key.
 */
package chat.yee.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.SPContactInfo;
import chat.yee.android.data.request.ContactListRequest;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.data.response.NewSenEmsMessageResponse;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.JsonUtils;
import chat.yee.android.util.PreferenceStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;

public class DashboardInviteFriendRVAdapter extends BaseListAdapter {

    private Context context;
    /**
     * Keyed by phone number. It stays null when no user was given, and may be null after parsing a
     * missing entry, so the send callback checks for null before writing.
     */
    private HashMap<String, SPContactInfo> contactMap;
    private CurrentUser userInfo;

    /**
     * The casts assume the list holds only ContactItem values and that holders come from
     * createItemHolder.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindInviteItem((DashboardInviteFriendRVAdapterHolder) holder, (ContactItem) item, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createInviteHolder(parent, viewType);
    }

    /**
     * The preference key is the fixed prefix plus the user id; for example, user id 42 gives
     * SP_CONTACT_KEY42. The same key is used when saving after a successful send.
     */
    public DashboardInviteFriendRVAdapter(Context context, CurrentUser userInfo) {
        this.context = context;
        this.userInfo = userInfo;
        if (this.userInfo != null) {
            String listJson = PreferenceStore.getInstance().getString
                    ("SP_CONTACT_KEY" + this.userInfo.getUserId());
            // The anonymous TypeToken subclass captures the full generic map type, so the parser
            // yields SPContactInfo values rather than untyped maps.
            Type type = new TypeToken<HashMap<String, SPContactInfo>>(){}.getType();
            this.contactMap = JsonUtils.fromJson(listJson, type);
        }
    }

    protected DashboardInviteFriendRVAdapterHolder createInviteHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_unlock_plana_contact_list, parent, false);
        DashboardInviteFriendRVAdapterHolder holder = new DashboardInviteFriendRVAdapterHolder(view);
        // With recycling off, the holder captured by the send callback is not handed to another
        // contact's row before the server reply arrives.
        holder.setIsRecyclable(false);
        return holder;
    }

    protected void bindInviteItem(final DashboardInviteFriendRVAdapterHolder holder, final ContactItem contact, int index) {
        // Both branches set both views, because a bound holder may carry visibility from an
        // earlier state. Sent shows only the mark; otherwise only the invite button is shown.
        if (contact.isHaveSendMessage()) {
            holder.mInVite.setVisibility(View.GONE);
            holder.mHaveSendMessageImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mInVite.setVisibility(View.VISIBLE);
            holder.mHaveSendMessageImageView.setVisibility(View.GONE);
        }

        // Any exception while starting the Glide load is swallowed, so the name and number below
        // are still filled in.
        try {
            Glide.with(this.context).load(contact.getAvatarUrl()).apply(new RequestOptions()
                    .placeholder(R.drawable.icon_normal)
                    .fitCenter()
                    .dontAnimate())
                    .into(holder.mAvatar);
        } catch (Exception e) {
        }
        holder.mName.setText(contact.getName());
        holder.mPhoneNumber.setText(contact.getPhoneNumber());
        // A new listener is set on every bind and replaces the one from any earlier bind of this
        // holder.
        holder.mInVite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a user the SMS screen is skipped, but the server request below is still
                // sent.
                if (DashboardInviteFriendRVAdapter.this.userInfo != null) {
                    String smsContent = userInfo.getTwoPShareLink();
                    ActivityNavigator.sendSms(smsContent, DashboardInviteFriendRVAdapter.this.context, contact.getPhoneNumber());
                }

                ContactListRequest contactListRequest = new ContactListRequest();
                List<String> contactList = new ArrayList<String>();
                contactList.add(contact.getPhoneNumber());

                contactListRequest.setContactList(contactList);
                // Requests a system SMS to this single number. The row's state changes only in the
                // success callback, not here.
                ApiClient3.getApiService().newSendEmsMessage(
                        "systemsms", contactListRequest, ApiClient3.getAuthHeader())
                        .enqueue(new ApiClient3.ApiCallback() {

                    @Override
                    public void onResponseSuccess(Call call, Object senEmsMessageResponse) {
                        handleSendSuccess(call, (NewSenEmsMessageResponse) senEmsMessageResponse);
                    }

                    @Override
                    public void onResponseFail(Call call, Throwable t) {
                        // On failure only a log line is written. The invite button stays visible,
                        // so the user can tap again.
                        LogHelper.logMonkey("UnlockPlanAFragment senEmsMessage failed 222 senEmsMessageResponse ");
                    }

                    // Updates the holder and contact captured at bind time, then persists the
                    // change for this user.
                    public void handleSendSuccess(Call<NewSenEmsMessageResponse> call, NewSenEmsMessageResponse senEmsMessageResponse) {
                        holder.mInVite.setVisibility(View.GONE);
                        holder.mHaveSendMessageImageView.setVisibility(View.VISIBLE);
                        contact.setHaveSendMessage(true);

                        // Because the map is keyed by phone number, this entry replaces any
                        // earlier one for the same number.
                        SPContactInfo spContactInfo = new SPContactInfo(contact.getPhoneNumber(), false, true);
                        if (DashboardInviteFriendRVAdapter.this.contactMap == null) {
                            DashboardInviteFriendRVAdapter.this.contactMap = new HashMap<>();
                        }
                        DashboardInviteFriendRVAdapter.this.contactMap.put(contact.getPhoneNumber(), spContactInfo);
                        // 本地存储
                        if (DashboardInviteFriendRVAdapter.this.userInfo != null) {
                            // Writes the whole map as JSON under the key read in the constructor.
                            // Without a user the change stays in memory only.
                            PreferenceStore.getInstance().putString("SP_CONTACT_KEY" + DashboardInviteFriendRVAdapter.this.userInfo.getUserId(), JsonUtils.toJson(DashboardInviteFriendRVAdapter.this.contactMap));
                        }
                    }
                });
            }
        });
    }

    /**
     * Static, so the holder keeps no reference to the adapter. Its fields are filled by the
     * generated binding class that ButterKnife.bind locates.
     */
    public static class DashboardInviteFriendRVAdapterHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_avatar_item_unlock_plana_contact_list)
        CircleImageView mAvatar;
        @BindView(R.id.tv_name_item_unlock_plana_contact_list)
        TextView mName;
        @BindView(R.id.tv_phone_number_item_unlock_plana_contact_list)
        TextView mPhoneNumber;
        @BindView(R.id.ll_item_unlock_plana_contact_list)
        LinearLayout mItem;
        @BindView(R.id.fl_invite_item_unlock_plana_contact_list)
        FrameLayout mInVite;
        @BindView(R.id.invite_item_unlock_plana_contact_list)
        ImageView mInviteImageView;
        @BindView(R.id.iv_have_send_message_item_unlock_plana_contact_list)
        ImageView mHaveSendMessageImageView;

        public DashboardInviteFriendRVAdapterHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
