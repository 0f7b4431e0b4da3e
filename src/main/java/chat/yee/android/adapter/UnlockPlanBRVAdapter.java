/*
 * Lists contacts in a RecyclerView and lets the user toggle each one through its send-message
 * icon. Each row shows an avatar, a name and a phone number. bindContact chooses between the send
 * icon and the sent icon from the item's haveSendMessage flag, and sets the send icon's selected
 * state from the item's selected flag. A click flips the view and the item flag, adds the item to
 * or removes it from selectedContacts, and passes that list to the listener. markSelectionSent
 * flags sent items and drops them from the same list, so selectedContacts is state shared between
 * clicks and that method.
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
import chat.yee.android.data.response.ContactItem;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class UnlockPlanBRVAdapter extends RecyclerView.Adapter {

    private Context context;

    /**
     * Replaced by reference in the constructor and in setContacts, so the adapter reads and flags
     * the caller's own ContactItem objects.
     */
    private List<ContactItem> contacts = new ArrayList<>();
    /**
     * The same list instance is handed to the listener on every change, so a listener that keeps
     * it sees later additions and removals.
     */
    private List<ContactItem> selectedContacts = new ArrayList<>();

    /**
     * Public, and also set through setListener; while it is null, selection changes are not
     * reported.
     */
    public UnlockPlanBRVAdapterListener listener;

    public void setListener(UnlockPlanBRVAdapterListener listener) {
        this.listener = listener;
    }

    public interface UnlockPlanBRVAdapterListener {
        void onContactSelected(List<ContactItem> selectedContacts);
    }

    public UnlockPlanBRVAdapter(List<ContactItem> contacts, Context context) {
        this.context = context;
        // The list is kept as given; a null list makes getItemCount throw.
        this.contacts = contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createContactHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContact((ContactListDataHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public ContactListDataHolder createContactHolder(ViewGroup viewGroup, int i) {
        // The parent's context is used for inflation, while the stored context is used only for
        // Glide.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_unlock_planb_contact_list, viewGroup, false);
        return new ContactListDataHolder(view);
    }

    public void bindContact(ContactListDataHolder holder, final int position) {
        // Both branches set both icons, so a recycled holder last used for another contact shows
        // this contact's state.
        if (contacts.get(position).isHaveSendMessage()) {
            holder.mSendMessage.setVisibility(View.GONE);
            holder.mHaveSendMessageImageView.setVisibility(View.VISIBLE);
        } else {
            holder.mHaveSendMessageImageView.setVisibility(View.GONE);
            holder.mSendMessage.setVisibility(View.VISIBLE);
        }
        if (contacts.get(position).isContactIsSelected()) {
            holder.mSendMessage.setSelected(true);
        } else {
            holder.mSendMessage.setSelected(false);
        }
        try {
            // Any exception from the image load is swallowed, so name and phone number are still
            // set below.
            Glide.with(context)
                    .load(contacts.get(position).getAvatarUrl())
                    .apply(new RequestOptions()
                            .placeholder(R.drawable.icon_normal)
                            .fitCenter()
                            .dontAnimate())
                    .into(holder.mAvatar);
        } catch (Exception e) {
        }

        holder.mName.setText(contacts.get(position).getName());
        holder.mPhoneNumber.setText(contacts.get(position).getPhoneNumber());

        // A new listener replaces the previous one on every bind, and it captures the position
        // this row had at bind time.
        holder.mSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view's selected state, set from the item flag during binding, decides
                // whether this click selects or deselects.
                if (view.isSelected()) {
                    view.setSelected(false);
                    // remove uses equals, so it drops the first element equal to this contact.
                    selectedContacts.remove(contacts.get(position));
                    contacts.get(position).setContactIsSelected(false);
                } else {
                    view.setSelected(true);
                    selectedContacts.add(contacts.get(position));
                    contacts.get(position).setContactIsSelected(true);
                }
                if (listener != null) {
                    listener.onContactSelected(selectedContacts);
                }
            }
        });
    }

    /**
     * Its fields are filled by ButterKnife.bind through the generated
     * UnlockPlanBRVAdapter$ContactListDataHolder_ViewBinding.
     */
    public static class ContactListDataHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cv_avatar_item_unlock_planb_contact_list)
        CircleImageView mAvatar;
        @BindView(R.id.tv_name_item_unlock_planb_contact_list)
        TextView mName;
        @BindView(R.id.tv_phone_number_item_unlock_planb_contact_list)
        TextView mPhoneNumber;
        @BindView(R.id.ll_item_unlock_planb_contact_list)
        LinearLayout mItem;
        @BindView(R.id.fl_invite_item_unlock_planb_contact_list)
        FrameLayout mInVite;
        @BindView(R.id.invite_item_unlock_planb_contact_list)
        ImageView mInviteImageView;
        @BindView(R.id.iv_have_send_message_item_unlock_planb_contact_list)
        ImageView mHaveSendMessageImageView;
        @BindView(R.id.iv_send_message_item_unlock_planb_contact_list)
        ImageView mSendMessage;

        public ContactListDataHolder(View view) {
            super(view);
            // A layout without one of the bound ids fails here, when the holder is created.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * selectedContacts is not cleared, so it can still hold items from the previous list.
     */
    public void setContacts(List<ContactItem> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    /**
     * If the caller passes back the list it got from the listener, that list is selectedContacts
     * itself, so removeAll below empties it and the listener receives an empty list.
     */
    public void markSelectionSent(List<ContactItem> sent) {
        for (ContactItem selected : sent) {
            // indexOf uses equality and returns -1 for sent items that are no longer in
            // contacts, for example after setContacts. Those items are skipped.
            int index = contacts.indexOf(selected);
            if (index >= 0) {
                contacts.get(index).setHaveSendMessage(true);
            }
        }
        notifyDataSetChanged();
        // The sent contacts are removed before the listener runs, so the listener receives the
        // same list instance, now holding only selected contacts that were not sent.
        selectedContacts.removeAll(sent);
        if (listener != null) {
            listener.onContactSelected(selectedContacts);
        }
    }
}
