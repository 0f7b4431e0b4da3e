package chat.yee.android.mvp.video.view;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import chat.yee.android.mvp.video.model.Message2;
import chat.yee.android.util.DimensionUtils;

import java.util.Iterator;
import java.util.List;

/**
 * Text messages sent during a video chat, shown over the video. The list is the presenter's own
 * message list, so refresh() only redraws it. A message of type "typing" stands for the other
 * side typing and is shown as "…" until hideTypingIndicator() removes it.
 */
public class VideoChatMessageAdapter extends RecyclerView.Adapter<VideoChatMessageAdapter.MessageViewHolder> {

    private static final String TYPE_TYPING = "typing";

    private final List<Message2> messages;
    private final int selfUserId;

    public VideoChatMessageAdapter(List<Message2> messages, int selfUserId) {
        this.messages = messages;
        this.selfUserId = selfUserId;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void clear() {
        if (messages != null) {
            messages.clear();
        }
        notifyDataSetChanged();
    }

    public void hideTypingIndicator() {
        if (messages == null) {
            return;
        }
        boolean removed = false;
        Iterator<Message2> iterator = messages.iterator();
        while (iterator.hasNext()) {
            if (TYPE_TYPING.equals(iterator.next().getType())) {
                iterator.remove();
                removed = true;
            }
        }
        if (removed) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public MessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView textView = new TextView(parent.getContext());
        textView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = DimensionUtils.dpToPxInt(4.0F);
        textView.setPadding(DimensionUtils.dpToPxInt(16.0F), padding, DimensionUtils.dpToPxInt(16.0F), padding);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        textView.setTextColor(Color.WHITE);
        textView.setShadowLayer(2, 0, 1, Color.BLACK);
        return new MessageViewHolder(textView);
    }

    @Override
    public void onBindViewHolder(MessageViewHolder holder, int position) {
        Message2 message = messages.get(position);
        // Own messages are aligned right, the other side's left.
        holder.textView.setGravity(message.getSender() == selfUserId ? Gravity.END : Gravity.START);
        if (TYPE_TYPING.equals(message.getType())) {
            holder.textView.setText("\u2026");
        } else {
            holder.textView.setText(message.getBody());
        }
    }

    static class MessageViewHolder extends RecyclerView.ViewHolder {

        final TextView textView;

        MessageViewHolder(TextView textView) {
            super(textView);
            this.textView = textView;
        }
    }
}
