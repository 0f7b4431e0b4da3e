// Stand-in for Snap Creative Kit's send API (social share): without Snapchat it reports
// SNAPCHAT_NOT_INSTALLED; with it, it hands the video to the Snapchat app in a share intent.
package com.snapchat.kit.sdk.creative.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.snapchat.kit.sdk.creative.models.SnapContent;
import com.snapchat.kit.sdk.creative.models.SnapVideoContent;
import com.snapchat.kit.sdk.util.SnapUtils;

public class SnapCreativeKitApi {
    private static final String SNAPCHAT_PACKAGE = "com.snapchat.android";

    private final Context context;

    public SnapCreativeKitApi(Context context) {
        this.context = context;
    }

    public void sendWithCompletionHandler(SnapContent content, SnapCreativeKitCompletionCallback callback) {
        if (!SnapUtils.isSnapchatInstalled(context.getPackageManager(), SNAPCHAT_PACKAGE)) {
            callback.onSendFailed(SnapCreativeKitSendError.SNAPCHAT_NOT_INSTALLED);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setPackage(SNAPCHAT_PACKAGE);
        if (content instanceof SnapVideoContent) {
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(((SnapVideoContent) content).getVideoFile().getFile()));
        }
        if (content.getAttachmentUrl() != null) {
            intent.putExtra(Intent.EXTRA_TEXT, content.getAttachmentUrl());
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (RuntimeException e) {
            callback.onSendFailed(SnapCreativeKitSendError.UNKNOWN);
            return;
        }
        callback.onSendSuccess();
    }
}
