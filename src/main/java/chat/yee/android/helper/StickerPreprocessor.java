/*
 * Turns a list of sticker edits into files on disk, one sticker at a time. Text, ama and question
 * stickers are drawn from their view into a bitmap and saved on the main thread. GIF stickers are
 * converted to a .caf file on a background thread through NvCafCreator unless their output file
 * exists. Each step calls processNext when done, and the full list goes to the callback after the
 * last one. cancel stops the chain and bumps a generation counter so late callbacks from the
 * cancelled run are ignored, and resume restarts it.
 */
package chat.yee.android.helper;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.CancelableCallback;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.story.StickerEditInfo;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.ViewUtils;

import com.meishe.cafconvertor.NvCafCreator;

import java.io.File;
import java.util.List;

public class StickerPreprocessor {
    private static final String TAG = "aa";

    private List<StickerEditInfo> stickers;
    ICallback<List<StickerEditInfo>> callback;
    /**
     * Position of the next sticker to take; processSticker has already advanced it past the
     * sticker in flight.
     */
    private int index;
    private boolean cancelled;
    /**
     * Incremented on each cancel. Callbacks capture the value at their start and do nothing if it
     * has changed since.
     */
    private int generation;

    public StickerPreprocessor(List<StickerEditInfo> stickers, ICallback<List<StickerEditInfo>> callback) {
        this.stickers = stickers;
        this.callback = callback;
        index = 0;
        cancelled = false;
    }

    public void cancel() {
        cancelled = true;
        generation++;
    }

    public void resume() {
        boolean wasCancelled = cancelled;
        cancelled = false;
        // Starts the chain when nothing has been taken yet. After a cancel partway through
        // the list, the interrupted sticker is taken again.
        if (index <= 0) {
            processNext();
        } else if (wasCancelled) {
            index--;
            processNext();
        }
    }

    private void processNext() {
        // A cancelled chain stops without delivering, leaving index past the interrupted sticker
        // for resume to step back.
        if (cancelled) return;
        if (index < stickers.size()) {
            processSticker(stickers.get(index++));
        } else {
            // Reached also for an empty list, so resume on no stickers delivers the same list at
            // once.
            CallbackDispatcher.deliverResult(callback, stickers);
        }
    }

    private void processSticker(StickerEditInfo info) {
        String type = info.getStickerType();
        // Switching on a null sticker type throws NullPointerException.
        switch (type) {
            case "text":
            case "ama":
            case "question":
                renderSticker(info);
                break;
            case "gif":
                if (info.getDstPath() == null || !new File(info.getDstPath()).exists()) {
                    final int gen = generation;
                    // Conversion errors do not stop the chain; the sticker is left without a
                    // destination path and the next one is processed.
                    prepareStickerFile(info, new CancelableCallback() {
                        @Override
                        public void onResult(Object result) {
                            handleResult((String) result);
                        }

                        @Override
                        public boolean isCancel() {
                            return cancelled || gen != generation;
                        }

                        public void handleResult(String result) {
                            if (gen != generation) return;
                            processNext();
                        }

                        @Override
                        public void onError(Throwable e) {
                            if (gen != generation) return;
                            processNext();
                        }
                    });
                } else {
                    // Types without processing and GIFs that already have an existing output file
                    // are passed over without work.
                    processNext();
                }
                break;
            default:
                processNext();
                break;
        }
    }

    private void renderSticker(StickerEditInfo info) {
        final int gen = generation;
        // Drawing must happen on the main thread. From another thread the call is reposted there,
        // and it is dropped if a cancel happened in between.
        if (!CallbackDispatcher.isOnMainThread()) {
            CallbackDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (gen == generation) renderSticker(info);
                }
            });
            return;
        }
        if (cancelled) return;
        View view = info.getView();
        if (view == null) {
            // A sticker without a view is skipped, and so are failures to capture or a null
            // bitmap.
            processNext();
            return;
        }
        try {
            final Bitmap bitmap = getStickerBitmap(info, view);
            if (bitmap != null) {
                CallbackDispatcher.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled || gen != generation) return;
                        // The file gets a .png name from the current time, but it is written
                        // through saveAsWebp. The destination path is set only when that write
                        // succeeds.
                        File thumbnailFile = new File(FileUtil.getVeditDir(AppManager.getAppContext()), "sticker" + System.currentTimeMillis() + ".png");
                        if (FileUtil.saveAsWebp(bitmap, thumbnailFile)) {
                            info.setDstPath(thumbnailFile.getAbsolutePath());
                        }
                        processNext();
                    }
                });
            } else {
                processNext();
            }
        } catch (Exception e) {
            processNext();
        }
    }

    private Bitmap getStickerBitmap(StickerEditInfo info, View view) {
        Bitmap ret;
        // The stored ama bitmap is used only for "ama" stickers that have one; every other case
        // captures the view.
        if (!"ama".equals(info.getStickerType()) || info.getAMABitmap() == null) {
            ret = ViewUtils.captureViewCache(view);
        } else {
            ret = info.getAMABitmap();
        }
        return ret;
    }

    public static void prepareStickerFile(final StickerEditInfo info, final CancelableCallback<String> callback) {
        // The work proceeds only off the main thread. On the main thread the call re-enters itself
        // through runOnBackgroundThread.
        if (CallbackDispatcher.isOnMainThread()) {
            CallbackDispatcher.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    prepareStickerFile(info, callback);
                }
            });
            return;
        }
        if (callback.isCancel()) return;
        View sticker = info.getView();
        if (sticker == null) {
            CallbackDispatcher.deliverError(callback, new IllegalStateException("\"No invalid view\""));
            return;
        }
        // The output size is the view's current laid-out width and height, so a view not yet laid
        // out gives zero.
        int width = sticker.getWidth();
        int height = sticker.getHeight();
        StickerPreprocessor.convertToCaf(info.getSrcPath(), null, width, height, new CancelableCallback() {
            @Override
            public void onResult(Object result) {
                handleResult((String) result);
            }

            public void handleResult(String result) {
                // The path is stored on the sticker before the caller is notified, so
                // needsProcessing sees the GIF as done from then on.
                info.setDstPath(result);
                callback.onResult(result);
            }

            @Override
            public void onError(Throwable e) {
                callback.onError(e);
            }

            @Override
            public boolean isCancel() {
                return callback.isCancel();
            }
        });
    }

    public static void convertToCaf(final String srcPath, final String suggestedOutName, final int width, final int height, final CancelableCallback<String> callback) {
        if (CallbackDispatcher.isOnMainThread()) {
            CallbackDispatcher.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    convertToCaf(srcPath, suggestedOutName, width, height, callback);
                }
            });
            return;
        }
        // Cancellation is checked once before starting; a conversion already running is not
        // stopped by it.
        if (callback.isCancel()) return;
        File source = srcPath == null ? null : new File(srcPath);
        if (source == null || !source.exists()) {
            CallbackDispatcher.deliverError(callback, new IllegalStateException("Source file does not exist"));
            return;
        }
        final File result;
        if (TextUtils.isEmpty(suggestedOutName)) {
            String srcName = source.getName();
            // Swaps the extension, e.g. a.gif becomes a.caf in the vedit dir. A name with no dot
            // gets .caf appended.
            int dot = srcName.lastIndexOf(".");
            String outName = (dot < 0 ? srcName : srcName.substring(0, dot)) + ".caf";
            result = new File(FileUtil.getVeditDir(AppManager.getAppContext()), outName);
        } else {
            result = new File(suggestedOutName);
        }
        // An existing non-empty output is returned at once, e.g. a.caf from an earlier run.
        // Otherwise conversion writes a.caf.tmp and renames it when done, so a partial file never
        // sits at the final name.
        final File tmp;
        if (!result.exists() || result.length() <= 0) {
            tmp = new File(result.getAbsolutePath() + ".tmp");
        } else {
            CallbackDispatcher.deliverResult(callback, result.getAbsolutePath());
            return;
        }
        com.meishe.cafconvertor.NvCafOption videoOption = new com.meishe.cafconvertor.NvCafOption(20, 1);
        com.meishe.cafconvertor.NvCafOption audioOption = new com.meishe.cafconvertor.NvCafOption(1, 1);
        NvCafCreator nvCafCreator = new NvCafCreator(AppManager.getAppContext(), srcPath, tmp.getAbsolutePath(),
                width, height, 2, videoOption, audioOption, 1);
        nvCafCreator.setOnConvertListener(new NvCafCreator.OnConvertListener() {
            @Override
            public void convertBitmap(Bitmap bitmap) {
                Log.e(TAG, "cafConvert");
            }

            @Override
            public void convertFinished(boolean success) {
                // Failure is logged and delivered as an error.
                if (!success) {
                    Log.e(TAG, "Convert caf fail");
                    CallbackDispatcher.deliverError(callback, new IllegalStateException("Convert caf fail"));
                    return;
                } else {
                    // When the finish callback arrives on the main thread, the rename and delivery
                    // move to a background thread. That branch renames only if the final file is
                    // still missing or empty.
                    if (CallbackDispatcher.isOnMainThread()) {
                        CallbackDispatcher.runOnBackgroundThread(new Runnable() {
                            @Override
                            public void run() {
                                // On this branch the rename happens only when the final file does
                                // not exist yet or is empty.
                                if (!result.exists() || result.length() <= 0) {
                                    tmp.renameTo(result);
                                }
                                CallbackDispatcher.deliverResult(callback, result.getAbsolutePath());
                            }
                        });
                        return;
                    } else {
                        // Off the main thread the temporary file is renamed unconditionally, and
                        // the result is delivered just below.
                        tmp.renameTo(result);
                    }
                }
                CallbackDispatcher.deliverResult(callback, result.getAbsolutePath());
            }
        });
        nvCafCreator.start();
    }

    public static boolean anyNeedsProcessing(List<StickerEditInfo> stickers) {
        // A null list is treated as empty and returns false.
        int size = stickers == null ? 0 : stickers.size();
        for (int i = 0; i < size; ++i) {
            if (needsProcessing(stickers.get(i)))
                return true;
        }
        return false;
    }

    /**
     * Mirrors the cases in processSticker: rendered types always need work, and a GIF needs work
     * only while its output file is missing.
     */
    public static boolean needsProcessing(StickerEditInfo info) {
        String type = info.getStickerType();
        switch (type) {
            case "text":
            case "ama":
            case "question":
                return true;
            case "gif":
                if (info.getDstPath() == null || !new File(info.getDstPath()).exists()) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }
}
