/*
 * Downloads a file from a URL to local storage, either into the public DCIM folder or into the
 * app's vedit folder. The source is first routed through the shared video proxy. A file: URL is
 * copied on a background thread, and anything else is downloaded by ApiClient3, which reports back
 * through this object's IProgressCallback methods. Both paths end in finishDownload, which
 * triggers a media scan for gallery saves and then hands the path to the caller's callback.
 */
package chat.yee.android.helper;

import android.net.Uri;
import android.os.Environment;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.CCApplication;
import chat.yee.android.base.IProgressCallback;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.TextUtil;
import chat.yee.android.util.VideoUtils;

import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileDownloadTask extends CallbackDispatcher implements IProgressCallback {
    private String sourceUrl;
    private IProgressCallback<String> progressCallback;
    private boolean saveToGallery;

    @Override
    public void onResult(Object result) {
        // ApiClient3 reports completion here with the destination path, which joins the local-copy
        // path in finishDownload.
        handleResult((String) result);
    }

    public FileDownloadTask(String sourceUrl, boolean saveToGallery, IProgressCallback<String> progressCallback) {
        this.progressCallback = progressCallback;
        this.sourceUrl = sourceUrl;
        this.saveToGallery = saveToGallery;
    }

    public void start() {
        download();
    }

    private void download() {
        String url = this.sourceUrl;
        // Only http(s) URLs get spaces encoded, and the destination name is still generated from
        // the unencoded sourceUrl.
        if (url.startsWith("http")) {
            url = TextUtil.encodeSpaces(url);
        }
        final File dest;
        if (saveToGallery) {
            String filename = FileUtil.generateFileName(sourceUrl, null);
            dest = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), File.separator + filename);
        } else {
            // Non-gallery downloads get a ".tmp" name inside the vedit directory.
            String filename = FileUtil.generateFileName(sourceUrl, ".tmp", false);
            File destDir = FileUtil.getVeditDir(CCApplication.getInstance());
            dest = new File(destDir, File.separator + filename);
        }
        HttpProxyCacheServer videoProxy = AppManager.getInstance().getVideoProxy();
        // HttpProxyCacheServer returns a file: URI when the whole resource is already cached and a
        // local proxy URL otherwise, which is what the "file" check below relies on.
        url = videoProxy.getProxyUrl(url);
        if (url.startsWith("file")) {
            copyLocalFile(url, dest);
        } else {
            // This object is passed as the callback, so progress, result and error arrive at
            // onProgressUpdate, onResult and onError.
            ApiClient3.getInstance().downloadFile(url, dest.getAbsolutePath(), this);
        }
    }

    private void copyLocalFile(final String source, final File dest) {
        runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {
                try {
                    copyFile(source, dest);
                    // The path is delivered only after the copy has finished without throwing; any
                    // failure is sent to progressCallback as an error instead.
                    finishDownload(dest.getAbsolutePath());
                } catch (Exception e) {
                    deliverError(progressCallback, e);
                }
            }
        });
    }

    private void copyFile(String source, File dest) throws IOException {
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(Uri.parse(source).getPath());
            out = new FileOutputStream(dest);
            FileUtil.copyStream(in, out);
            // Streams are closed here and set to null so the finally block closes only what an
            // exception left open. A close failure in that block is printed and does not hide the
            // original exception.
            in.close();
            in = null;
            out.close();
            out = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void finishDownload(String path) {
        if (saveToGallery) {
            // The media scan makes a file saved into DCIM visible to gallery apps before the
            // caller is told.
            VideoUtils.scanMediaFiles(AppManager.getAppContext(), path);
        }
        deliverResult(progressCallback, path);
    }

    @Override
    public void onProgressUpdate(long current, long total) {
        if (progressCallback != null) {
            progressCallback.onProgressUpdate(current, total);
        }
    }

    public void handleResult(String result) {
        finishDownload(result);
    }

    @Override
    public void onError(Throwable e) {
        if (progressCallback != null) {
            progressCallback.onError(e);
        }
    }
}
