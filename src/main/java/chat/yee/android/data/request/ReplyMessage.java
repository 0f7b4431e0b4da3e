/*
 * Builds an IMMessage from a stored DBMessage by copying its id, type, sender, content, extras,
 * conversation, creation time and reply flag, and keeps that flag in a field of its own.
 */
package chat.yee.android.data.request;

import chat.yee.android.data.db.DBMessage;
import chat.yee.android.data.im.IMMessage;

public class ReplyMessage extends IMMessage {

    private boolean reply;

    public ReplyMessage(DBMessage msg) {
        setMsgId(msg.getMsgId());
        setType(msg.getType());
        setSenderId(msg.getSenderId());
        setContent(msg.getContent());
        setExtras(msg.getExtras());
        setConversationId(msg.getConversationId());
        setCreatedAt(msg.getCreatedAt());
        setReply(msg.isReply());
    }

    public boolean isReply() {
        return reply;
    }

    public void setReply(boolean reply) {
        this.reply = reply;
    }

    @Override
    public String toString() {
        // Appends the reply flag after the parent's text.
        return super.toString() + "{" +
                " reply=" + reply +
                "}";
    }
}
