/*
 * Declares the operations an image loader offers: putting a remote URL or a drawable resource into
 * an ImageView, optionally at a given width and height, or cropped to a circle.
 */
package chat.yee.android.util.imageloader;

import android.widget.ImageView;

/**
 * 图片处理器接口类
 */
@SuppressWarnings("EmptyMethod")
public interface ImageLoaderInterface {

    /**
     * 图片加载的抽象方法
     * @param imageView 用于显示图片的ImageView
     * @param url 被加载图片的URL
     */
    void display(ImageView imageView, String url);
    void display(ImageView imageView, String url, int width, int height);
    void display(ImageView imageView, int resource);
    void display(ImageView imageView, int resource, int width, int height);
    void displayCircleImg(ImageView imageView, String url);
    void displayCircleImg(ImageView imageView, int resource);
}
