/*
 * Resolves a media URL to a file in the app's cache directory, and reuses a cached copy when one
 * exists. download checks the cache, asks the video proxy for a URL, then either copies a local
 * file on a background thread or downloads a remote one to a .tmp path, with this object as the
 * download's progress callback. onResult and onDownloadComplete rename the finished .tmp file to
 * its final name. Results, progress and errors all go to the IProgressCallback given to the
 * constructor.
 */
package chat.yee.android.helper;

import android.net.Uri;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.CCApplication;
import chat.yee.android.base.IProgressCallback;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.TextUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CachedFileDownloader extends CallbackDispatcher implements IProgressCallback {

    /**
     * Receives the final cache path, progress updates and errors; it may be null, which
     * onProgressUpdate checks before forwarding.
     */
    private IProgressCallback<String> progressCallback;

    public CachedFileDownloader(String sourceUrl, IProgressCallback<String> progressCallback) {
        this.progressCallback = progressCallback;
        mSourceUrl = sourceUrl;
    }

    /**
     * The URL as given; its unencoded form is what names the cache file, so the cache key is taken
     * before any spaces are encoded.
     */
    private String mSourceUrl;

    public void start() {
        download();
    }

    private void download() {
        String sourceUrl = mSourceUrl;
        // Only URLs starting with http get their spaces encoded before they reach the proxy; local
        // paths pass through unchanged.
        if (sourceUrl.startsWith("http")) {
            sourceUrl = TextUtil.encodeSpaces(sourceUrl);
        }

        //1、对于remote文件，文件已经下载过，直接返回已缓存的路径
        //对于local文件，文件已经copy过，直接返回已缓存的路径
        File cacheFile = new File(FileUtil.getVeditDir(CCApplication.getInstance()),
                                  File.separator + FileUtil.generateFileName(mSourceUrl, null));
        // On a hit the work ends here, with no proxy lookup, copy or network call.
        if (cacheFile.exists()) {
            deliverResult(progressCallback, cacheFile.getAbsolutePath());
            return;
        }

        //2、对于remote文件，则相当于download remote(ProxyUrl);
        //对于local文件，则相当于copy local
        final String proxyUrl = AppManager.getInstance()
                                          .getVideoProxy()
                                          .getProxyUrl(sourceUrl);
        //对于local文件，直接copy到cacheFile
        if (proxyUrl.startsWith("file")) {
            // A proxy URL starting with file means a local source, which is copied rather than
            // downloaded.
            copyLocalFile(proxyUrl, cacheFile);
            return;
        }

        //3、开始下载remote文件到cacheFile
        final String tempCachePath = cacheFile.getAbsolutePath() + ".tmp";
        ApiClient3.getInstance()
                  .downloadFile(proxyUrl, tempCachePath, this);
    }

    private void copyLocalFile(final String uri, final File outFile) {

        // The copy runs on a background thread, and any failure goes to deliverError.
        runOnBackgroundThread(new Runnable() {
            @Override
            public void run() {

                try {
                    CachedFileDownloader.this.copyFromUri(uri, outFile);
                    CachedFileDownloader.this.deliverResult(outFile.getAbsolutePath());
                } catch (Exception e) {
                    // Deleting the partial copy keeps a failed copy from counting as a cache hit
                    // on the next call.
                    outFile.delete();
                    deliverError(progressCallback, e);
                }
            }
        });
    }

    private void copyFromUri(String uri, File outFile) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            Uri localUri = Uri.parse(uri);
            inputStream = new FileInputStream(localUri.getPath());
            outputStream = new FileOutputStream(outFile);
            FileUtil.copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.close();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    private void deliverResult(String result) {
        deliverResult(progressCallback, result);
    }

    @Override
    public void onResult(Object result) {
        // The download result is treated as a path string and handed on for the .tmp rename.
        onDownloadComplete((String) result);
    }

    @Override
    public void onProgressUpdate(long bytesRead, long contentLength) {
        if (progressCallback != null) {
            progressCallback.onProgressUpdate(bytesRead, contentLength);
        }
    }

    /**
     * Removes .tmp from the path and renames the file to match, e.g. /cache/abc.tmp becomes
     * /cache/abc, then delivers the final path; a path without .tmp is delivered as it is.
     */
    public void onDownloadComplete(String result) {
        if (result.contains(".tmp")) {
            String realCachePath = result.replace(".tmp", "");
            File realCacheFile = new File(realCachePath);
            new File(result).renameTo(realCacheFile);
            deliverResult(realCachePath);
        } else {
            deliverResult(result);
        }
    }

    @Override
    public void onError(Throwable err) {
        deliverError(progressCallback, err);
    }

}
