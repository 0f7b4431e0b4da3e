/*
 * Uploads one local image file through ApiClient3 and reports only success or failure to a
 * PictureUploadListener.
 */
package chat.yee.android.util;

import chat.yee.android.base.IProgressCallback;

import java.io.File;

public class PictureHelper {

    /**
     * The body is always labelled image/jpeg whatever the file holds; progress is ignored, and
     * listener must be non-null because both result callbacks call it directly.
     */
    public static void uploadPicture(String url, File file, PictureUploadListener listener){
        okhttp3.RequestBody body = okhttp3.RequestBody.create(okhttp3.MediaType.parse("image/jpeg"), file);
        ApiClient3.getInstance().uploadFile(body, url, new IProgressCallback() {
            @Override
            public void onProgressUpdate(long current, long max) {

            }

            @Override
            public void onResult(Object response) {
                listener.uploadSuccess();
            }

            @Override
            public void onError(Throwable e) {
                listener.uploadFailed();
            }
        });
    }

    public interface PictureUploadListener{

        public void uploadSuccess();

        public void uploadFailed();
    }

    public interface PictureDownloadListener{

        public void downLoadSuccess();

        public void downLoadFiled();
    }
}
