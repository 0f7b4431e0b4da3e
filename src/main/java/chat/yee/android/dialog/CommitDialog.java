/*
 * A confirmation dialog with a message, a description and up to three buttons (commit, cancel and
 * left). Each text setter stores its value in a field and also applies it to the view if the view
 * is already bound. onViewCreated then reapplies every stored text, so texts may be set before or
 * after the dialog is shown. Button clicks go to a CommitListener: a listener that returns true
 * keeps the dialog open, while false or no listener dismisses it. newInstance builds and shows a
 * ready-made block confirmation for a conversation's user.
 */
package chat.yee.android.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.IUser;
import chat.yee.android.data.im.RichConversation;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.util.ResourceUtil;

public class CommitDialog extends BaseFragmentDialog implements View.OnClickListener {
    private TextView msgView;
    private TextView descView;
    private TextView commitBtn;
    private TextView cancelBtn;
    private View backView;
    private TextView leftBtn;
    
    private CommitListener listener;

    private CharSequence msgText;
    private CharSequence descText;
    private CharSequence commitText;
    private CharSequence cancelText;
    private CharSequence leftBtnText;
    private boolean cancelable = false;
    private boolean darkStyle = false;

    /**
     * Returns null when the conversation has no user, so callers must check the result. The dialog
     * is shown before the description and listener are set. This works because setDesc either
     * updates a bound view or stores the text for onViewCreated, and the listener is only read
     * when a button is clicked.
     */
    public static CommitDialog newInstance(Context context, RichConversation rc, FragmentManager fm, CommitListener listener){
        IUser user = rc.getUser();
        if (user == null) {
            return null;
        }
        CommitDialog d = new CommitDialog();
        d.setCommitText(ResourceUtil.getString(R.string.string_block)).setCancelText(ResourceUtil.getString(R.string.btn_cancel));

        String firstName = user.getFirstName();
        String userName;
        // A null first name becomes an empty string, so the formatted title and description never
        // contain the word null.
        if (firstName != null) {
            userName = firstName;
        } else {
            userName = "";
        }
        d.setMsg(ResourceUtil.formatString(R.string.popup_block_check_title, userName));
        d.showDialog(fm);
        d.setDesc(context.getString(R.string.popup_block_check_des, userName));
        if (listener != null) {
            d.setListener(listener);
        }
        return d;
    }


    public CommitDialog setListener(CommitListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * The flag is kept even when no Dialog exists yet, so that onViewCreated can apply a
     * full-screen request made before the dialog was created.
     */
    @Override
    public void setFullScreen(boolean bol) {
        if (getDialog() != null) {
            super.setFullScreen(bol);
        }
        cancelable = bol;
    }

    public CommitDialog setMsg(@StringRes int res) {
        return setMsg(AppManager.getAppContext().getString(res));
    }

    public CommitDialog setMsg(CharSequence msg) {
        this.msgText = msg;
        setTextOrHide(msgView, msg);
        return this;
    }

    public CommitDialog setDesc(@StringRes int res) {
        return setDesc(AppManager.getAppContext().getString(res));
    }

    public CommitDialog setDesc(CharSequence desc) {
        this.descText = desc;
        setTextOrHide(descView, desc);
        return this;
    }

    public CommitDialog setCancelText(@StringRes int res) {
        return setCancelText(AppManager.getAppContext().getString(res));
    }

    public CommitDialog setCancelText(CharSequence cancel) {
        this.cancelText = cancel;
        setTextOrHide(cancelBtn, cancel);
        return this;
    }

    public CommitDialog setLeftBtnText(CharSequence text){
        leftBtnText = text;
        setTextOrHide(leftBtn, text);
        return this;
    }

    /**
     * A null view is skipped, which is the case before onViewCreated, and the text stays in its
     * field until then. Null or empty text hides the view with GONE so that it takes no space; for
     * example, no cancel text leaves only the commit button.
     */
    protected void setTextOrHide(TextView tv, CharSequence s) {
        if (tv != null) {
            if (!TextUtils.isEmpty(s)) {
                tv.setText(s);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.GONE);
            }
        }
    }

    public void setDarkStyle(boolean dark) {
        darkStyle = dark;
    }

    public CommitDialog setLeftBtnText(@StringRes int res){
        return setCommitText(AppManager.getAppContext().getString(res));
    }

    public CommitDialog setCommitText(CharSequence commit) {
        this.commitText = commit;
        setTextOrHide(commitBtn, commit);
        return this;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        if (cancelable) {
            super.setFullScreen(true);
        }
        super.onViewCreated(view, savedInstanceState);
        msgView = view.findViewById(R.id.msg_view);
        descView = view.findViewById(R.id.desc_view);
        commitBtn = view.findViewById(R.id.commit_btn);
        cancelBtn = view.findViewById(R.id.cancel_btn);
        leftBtn = view.findViewById(R.id.tv_left_btn);
        backView = view.findViewById(R.id.rl_back);

        // Setters that ran before this point found null views, so every stored text is pushed to
        // the newly bound views here.
        setTextOrHide(msgView, msgText);
        setTextOrHide(descView, descText);
        setTextOrHide(commitBtn, commitText);
        setTextOrHide(cancelBtn, cancelText);
        setTextOrHide(leftBtn, leftBtnText);

        commitBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);

        if (darkStyle) {
            msgView.setTextColor(ResourceUtil.getColor(R.color.commit_text_color));
            descView.setTextColor(ResourceUtil.getColor(R.color.commit_text_color));
            // This runs after setTextOrHide, so the visibility reflects cancelText. The commit
            // button turns black when it stands alone and blue when a cancel button is shown
            // beside it.
            if (cancelBtn.getVisibility() != View.VISIBLE) {
                commitBtn.setTextColor(ResourceUtil.getColor(R.color.black));
            } else {
                commitBtn.setTextColor(ResourceUtil.getColor(R.color.blue));
            }
            cancelBtn.setTextColor(ResourceUtil.getColor(R.color.commit_text_color));
            leftBtn.setTextColor(ResourceUtil.getColor(R.color.commit_text_color));
        }

    }

    /**
     * The default branch dismisses for any other view that uses this listener; only the three
     * buttons are registered above.
     */
    @SingleClick
    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.tv_left_btn:
                onLeftBtnClicked(v);
                break;
            case R.id.commit_btn:
                onCommitClicked(v);
                break;
            case R.id.cancel_btn:
                onCancelClicked(v);
                break;
            default:
                dismiss();
                break;

        }
    }

    /**
     * The listener's return value decides the outcome: true means the click was handled and the
     * dialog stays open, while false or a missing listener dismisses it. The two handlers below
     * follow the same rule.
     */
    protected void onCommitClicked(View v) {
        if (listener == null || !listener.onCommit(this, v)) {
            dismiss();
        }
    }

    protected void onCancelClicked(View v) {
        if (listener == null || !listener.onCancel(this, v)) {
            dismiss();
        }
    }

    protected void onLeftBtnClicked(View v){
        if(listener == null || !listener.onLeftBtnClicked(this, v)){
            dismiss();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_commit;
    }

    /**
     * Each callback returns true to keep the dialog open, or false to let it dismiss.
     */
    public interface CommitListener {
        boolean onCommit(CommitDialog dialog, View v);
        boolean onCancel(CommitDialog dialog, View v);
        boolean onLeftBtnClicked(CommitDialog dialog, View v);
    }

    /**
     * Every default returns false, so each button dismisses unless a subclass overrides that
     * callback.
     */
    public abstract static class EmptyCommitListener implements CommitListener {
        @Override
        public boolean onCommit(CommitDialog dialog, View v) {
            return false;
        }

        @Override
        public boolean onCancel(CommitDialog dialog, View v) {
            return false;
        }

        @Override
        public boolean onLeftBtnClicked(CommitDialog dialog, View v) {
            return false;
        }
    }
}
