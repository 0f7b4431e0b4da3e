/*
 * Declares the view and presenter roles for the gallery screen; the view's only extra duty is
 * receiving loaded images.
 */
package chat.yee.android.mvp.gallery;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.LocalImage;

import java.util.List;

public class GalleryContract {

    interface GalleryView extends BaseView {

        void showImages(List<LocalImage> images);

    }

    interface GalleryPresenter extends BasePresenter {

    }

}
