/*
 * Asks the user to confirm unpairing from a chat partner, using CommitDialog with a message that
 * names the partner. Build it with newInstance, or call setUser before the view is created,
 * because onViewCreated throws when no user is set. On commit, the conversation is hidden locally
 * right away and a status change is sent to the server. Only a successful answer calls the delete
 * listener and reports the chat-destroy stat. A failed request is ignored, and the conversation
 * stays hidden.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.Conversation;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.service.chatservice.ConversationManager;
import chat.yee.android.service.chatservice.ChatMessageManager;
import chat.yee.android.stats.ChatStats;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.util.ApiClient3;

import retrofit2.Call;

public class MonkeyChatUnPairDialog extends CommitDialog {
    private RichConversation conversation;
    private DeleteConversationListener deleteConversationListener;//删除对话监听器
    private IUser user;


    public static MonkeyChatUnPairDialog newInstance(RichConversation conversation, DeleteConversationListener listener) {
        MonkeyChatUnPairDialog dialog = new MonkeyChatUnPairDialog();
        // Cancel and commit both dismiss the dialog here; the left-button callback does nothing
        // and returns false.
        dialog.setListener(new CommitListener() {
            @Override
            public boolean onCancel(CommitDialog dialog, View v) {
                dialog.dismiss();
                return false;
            }

            @Override
            public boolean onCommit(CommitDialog dialog, View v) {
                dialog.dismiss();
                return true;
            }

            @Override
            public boolean onLeftBtnClicked(CommitDialog dialog, View v) {
                return false;
            }
        });

        // The conversation is read immediately, so it must not be null; the delete listener is
        // optional and stays unset when null is passed.
        dialog.setUser(conversation.getUser());
        dialog.setConversation(conversation);

        //增加一个删除对话的监听器
        if (listener != null) {
            dialog.setDeleteConversationListener(listener);
        }

        return dialog;
    }


    public void setUser(IUser user) {
        this.user = user;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (user == null) {
            throw new IllegalStateException("Please specify user to unpair with.");
        }
        setMsg(getString(R.string.text_chat_unpair_tip, user.getFirstName()));//设置弹出的消息内容
        setCancelText(R.string.string_cancel);//设置取消字符
        setLeftBtnText(R.string.string_destroy);//设置确认字符

        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    protected void onCommitClicked(View view){
        super.onCommitClicked(view);//调用父类的方法

        //更新对话状态
        ApiClient3.getApiService().updateConversationStatus(user.getUserId(), 6).enqueue(new ApiClient3.ApiCallback<Conversation>() {
            @Override
            public void onResponseSuccess(Call<Conversation> call, Conversation data) {
                // 收到删除对话成功的回调
                if (deleteConversationListener!=null) {
                    deleteConversationListener.onDeleteConversationSureClicked(conversation);
                }

                // 聊天销毁曝光
                //true代表发出Message，false代表未发出Message销毁(判断对话的时间戳是否大于0)
                ChatStats.reportNewChatDestroy(user, ChatMessageManager.getInstance().getMessageCache()
                        .countCapped(data.getConversationId(), CurrentUserManager.getInstance().getUserId()) > 0L);            }

            @Override
            public void onResponseFail(Call<Conversation> call, Throwable t) {

            }
        });

        // 隐藏删除的对话
        ConversationManager.getInstance().hideConversationById(user.getUserId());
    }

    public void setDeleteConversationListener(DeleteConversationListener deleteConversationListener) {
        this.deleteConversationListener = deleteConversationListener;
    }

    public void setConversation(RichConversation conversation) {
        this.conversation = conversation;
    }

    public interface DeleteConversationListener {
        void onDeleteConversationSureClicked(RichConversation conversation);
    }
}
