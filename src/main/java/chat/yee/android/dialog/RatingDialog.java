/*
 * Prompts the user to rate the app. Back press closes it, but a tap outside does not. Commit opens
 * WebViewActivity on a fixed URL and then dismisses. Cancel only dismisses, and the left-button
 * callback only returns false. All setup happens before the superclass onViewCreated.
 */
package chat.yee.android.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.activity.WebViewActivity;
import chat.yee.android.util.ResourceUtil;

public class RatingDialog extends CommitDialog {

    @Override
    public void onViewCreated(final View view, @Nullable final Bundle savedInstanceState) {
        setBackCancelable(true);
        setCanceledOnOutsideTouch(false);
        setCommitText(ResourceUtil.getString(R.string.btn_kk));
        setCancelText(ResourceUtil.getString(R.string.rating_pop_btn_cancel));
        setMsg(ResourceUtil.getString(R.string.rating_pop_android_title));
        setDesc(ResourceUtil.getString(R.string.rating_pop_android_des));

        setListener(new CommitListener() {
            @Override
            public boolean onCommit(final CommitDialog dialog, final View view) {
                // The fragment's activity is the Intent's context, and the URL goes in as a string
                // extra under the key INTENT_TO_WEBVIEW_ACTIVITY_WITH_URL.
                final Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("INTENT_TO_WEBVIEW_ACTIVITY_WITH_URL",
                        "https://play.google.com/store/apps/details?id=chat.yee.android");
                startActivity(intent);

                // The activity is started before the dialog is dismissed, while the fragment is
                // still attached.
                if (dialog != null) {
                    dialog.dismiss();
                }
                return false;
            }

            @Override
            public boolean onCancel(final CommitDialog dialog, final View view) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                return false;
            }

            @Override
            public boolean onLeftBtnClicked(final CommitDialog dialog, final View view) {
                // Returning false without any other work gives the left button no action of its
                // own here.
                return false;
            }
        });

        super.onViewCreated(view, savedInstanceState);
    }

}
