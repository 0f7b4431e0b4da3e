/*
 * Shares a local video file through the Facebook share dialog and reports the outcome to one
 * ICallback. The constructor registers a FacebookCallback on the dialog through a CallbackManager;
 * the host activity has to forward its activity results to getCallbackManager() for that callback
 * to fire. Each shareVideo call replaces the stored callback, so only the latest caller hears the
 * result.
 */
package chat.yee.android.helper;

import android.net.Uri;
import android.support.v7.app.AppCompatActivity;

import chat.yee.android.base.ICallback;
import chat.yee.android.logging.LogHelper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareVideo;
import com.facebook.share.model.ShareVideoContent;
import com.facebook.share.widget.ShareDialog;

import java.io.File;

public class FacebookShareHelper {

    private static final LogHelper LOG = new LogHelper(FacebookShareHelper.class.getSimpleName());


    private CallbackManager callbackManager;

    private ShareDialog shareDialog;


    private ICallback callback;

    private AppCompatActivity activity;

    public FacebookShareHelper(AppCompatActivity activity){
        this.activity = activity;
        callbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(this.activity);
        // Success passes the Sharer.Result to onResult. Both cancel and error go to onError, a
        // cancel as a plain Throwable with the message onCancel(), so a cancel can be told from a
        // failure only by that message.
        shareDialog.registerCallback(callbackManager, new FacebookCallback() {//get callback of the share action
            @Override
            public void onSuccess(Object result) {
                handleSuccess((Sharer.Result) result);
            }

            public void handleSuccess(Sharer.Result result) {
                LOG.debug("registerCallback onSuccess  result : " + result);
                if (callback != null) {
                    callback.onResult(result);
                }
            }

            @Override
            public void onCancel() {
                LOG.debug("registerCallback onCancel()");
                if (callback != null) {
                    callback.onError(new Throwable("onCancel()"));
                }
            }

            @Override
            public void onError(FacebookException error) {
                LOG.debug("registerCallback onError error : " + error);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        });
    }

    /**
     * The tag gets a # prefix, so music becomes #music; AUTOMATIC lets the SDK choose how the
     * dialog is shown.
     */
    public void shareVideo(File videoFile,String tag, ICallback callback){
        LOG.debug("shareVideoWithTag videoFile : " + videoFile);
        this.callback = callback;
        if(shareDialog != null){
            Uri videoFileUri = Uri.fromFile(videoFile);
            ShareVideo shareVideo = new ShareVideo.Builder().setLocalUrl(videoFileUri).build();
            ShareVideoContent videoContent = new ShareVideoContent.Builder().setVideo(shareVideo).setShareHashtag(new ShareHashtag.Builder().setHashtag("#" + tag).build()).build();

            shareDialog.show(videoContent, ShareDialog.Mode.AUTOMATIC);
        }else{
            if(this.callback != null){
                this.callback.onError(new Throwable("shareDialog is Null"));
            }
        }
    }

    public CallbackManager getCallbackManager(){
        return callbackManager;
    }

}
