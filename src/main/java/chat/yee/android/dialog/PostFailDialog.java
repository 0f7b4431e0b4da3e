/*
 * Shown after a moment post fails, with discard and retry labels. A commit click runs the base
 * commit handling and then asks StoryUploadManager to retry the upload.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import chat.yee.android.R;
import chat.yee.android.manager.StoryUploadManager;

public class PostFailDialog extends CommitDialog {
    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        setMsg(getString(R.string.moment_postfail_pop_title));
        setDesc(R.string.moment_postfail_pop_des);
        setCancelText(R.string.string_discard);
        setLeftBtnText(R.string.btn_retry);
        setCanceledOnOutsideTouch(true);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onCommitClicked(final View v) {
        // The base handling runs first; the retry starts only after it.
        super.onCommitClicked(v);

        //Retry
        StoryUploadManager.getInstance().retryUpload();
    }
}
