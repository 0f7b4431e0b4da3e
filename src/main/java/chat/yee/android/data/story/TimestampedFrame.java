/*
 * Pairs a Bitmap with a final long timestamp; the image can only be read back.
 */
package chat.yee.android.data.story;

import android.graphics.Bitmap;

public class TimestampedFrame {
    public final long timeStamp;
    private Bitmap mImage;

    public TimestampedFrame(long timeStamp, Bitmap bmp) {
        this.timeStamp = timeStamp;
        this.mImage = bmp;
    }

    public Bitmap getImage() {
        return mImage;
    }

}
