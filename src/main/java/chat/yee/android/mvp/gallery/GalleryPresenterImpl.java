/*
 * Loads JPEG and PNG images from shared external storage, newest first, off the main thread and
 * hands the list to the gallery view. onStart triggers the query, and detachView clears the view
 * so that a finished query can tell whether anyone is still waiting for the list.
 */
package chat.yee.android.mvp.gallery;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import chat.yee.android.base.BaseMvpPresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.LocalImage;

import java.util.ArrayList;
import java.util.List;

public class GalleryPresenterImpl extends BaseMvpPresenter implements GalleryContract.GalleryPresenter {

    private GalleryContract.GalleryView view;

    public GalleryPresenterImpl(GalleryContract.GalleryView view) {
        this.view = view;
    }

    @Override
    public void onStart() {
        startLoading();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    protected void detachView() {
        this.view = null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void startLoading() {
        // The serial executor runs queries one at a time off the UI thread, so repeated onStart
        // calls are queued rather than run in parallel.
        AsyncTask.SERIAL_EXECUTOR.execute(this::queryImages);
    }

    private void queryImages() {
        List<LocalImage> imageList = new ArrayList<>();
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projection = new String[]{
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.SIZE,
                MediaStore.MediaColumns.WIDTH,
                MediaStore.MediaColumns.HEIGHT,
                MediaStore.MediaColumns.DISPLAY_NAME
        };
        // Taking a local copy means that a detachView call during the query cannot null the
        // reference used below.
        GalleryContract.GalleryView currentView = view;
        if (currentView == null) {
            return;
        }
        Activity activityContext = currentView.getActivityContext();
        if (activityContext == null) {
            return;
        }
        // Two MIME arguments restrict results to JPEG or PNG, ordered by last modification date,
        // newest first.
        Cursor cursor = activityContext.getContentResolver().query(images,
                projection,
                MediaStore.Images.Media.MIME_TYPE + "=? or "
                        + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"},
                MediaStore.Images.Media.DATE_MODIFIED + " desc");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));

                // Converts bytes to kilobytes with integer division, for example 2,500,000 bytes
                // becomes 2441.
                int size = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)) / 1024;

                int width = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH));
                int height = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                imageList.add(new LocalImage(path, size, displayName, width, height));
            }
            // Closing the cursor releases the query's resources; a null cursor simply yields an
            // empty list.
            cursor.close();
        }
        // Results are delivered only if isViewAttached() reports the view as still attached;
        // otherwise they are dropped.
        if (isViewAttached()) {
            currentView.showImages(imageList);
        }
    }
}
