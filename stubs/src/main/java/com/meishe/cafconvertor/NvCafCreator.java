// Stand-in for the Meishe sticker converter (an animated image to the SDK's CAF sticker format;
// native in the real SDK). Plain: on a worker thread it decodes the source picture, reports it
// through convertBitmap, writes the destination as a copy of the source and reports
// convertFinished.
package com.meishe.cafconvertor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class NvCafCreator {
    private final String srcPath;
    private final String dstPath;
    private final int width;
    private final int height;
    private OnConvertListener listener;

    public NvCafCreator(Context context, String srcPath, String dstPath, int width, int height, int mode,
                        NvCafOption videoOption, NvCafOption audioOption, int flags) {
        this.srcPath = srcPath;
        this.dstPath = dstPath;
        this.width = width;
        this.height = height;
    }

    public void setOnConvertListener(OnConvertListener listener) {
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = convert();
                OnConvertListener l = listener;
                if (l != null) {
                    l.convertFinished(success);
                }
            }
        }, "NvCafCreator").start();
    }

    private boolean convert() {
        if (srcPath == null || dstPath == null || !new File(srcPath).exists()) {
            return false;
        }
        Bitmap frame = BitmapFactory.decodeFile(srcPath);
        if (frame != null) {
            if (width > 0 && height > 0 && (frame.getWidth() != width || frame.getHeight() != height)) {
                frame = Bitmap.createScaledBitmap(frame, width, height, true);
            }
            OnConvertListener l = listener;
            if (l != null) {
                l.convertBitmap(frame);
            }
        }
        try {
            Files.copy(new File(srcPath).toPath(), new File(dstPath).toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public interface OnConvertListener {
        void convertBitmap(Bitmap bitmap);

        void convertFinished(boolean success);
    }
}
