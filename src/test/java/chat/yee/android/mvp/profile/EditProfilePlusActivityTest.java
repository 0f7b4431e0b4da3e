package chat.yee.android.mvp.profile;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.LocalImage;
import chat.yee.android.dialog.CommitDialog;
import chat.yee.android.event.EditProfileSelectResultEvent;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.manager.PhotoGridUploader;
import chat.yee.android.mvp.gallery.GalleryActivity;

import static org.junit.Assert.assertEquals;

public class EditProfilePlusActivityTest extends ProfiledTestCase {

    @Test
    public void savesTheProfileAndUploadsAPhotoToTheGrid() throws Exception {
        signInWithProfile("Ada");
        EditProfilePlusActivity edit = start(EditProfilePlusActivity.class);
        assertEquals("Ada", ((TextView) edit.findViewById(R.id.et_name)).getText().toString());

        // without a photo the first save asks for one; a name the server refuses is pointed out on the name row
        ((TextView) edit.findViewById(R.id.et_name)).setText("Ada#1");
        edit.findViewById(R.id.tv_done).performClick();
        await(() -> edit.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommitDialog));
        edit.findViewById(R.id.tv_done).performClick();
        await(() -> edit.findViewById(R.id.ll_name_tips).getVisibility() == View.VISIBLE);

        // a new bio and a photo picked from the gallery
        ((TextView) edit.findViewById(R.id.et_name)).setText("Ada");
        ((TextView) edit.findViewById(R.id.et_about)).setText("Hello there");
        File photo = photo("crop.jpg", 90, 160, Color.RED);
        LocalImage picked = new LocalImage(photo.getPath());
        picked.setCropPath(photo.getPath());
        EditProfileSelectResultEvent.post(Collections.singletonList(picked), null, 2, 0);
        edit.findViewById(R.id.tv_done).performClick();
        await(edit::isFinishing);
        await(() -> "Hello there".equals(CurrentUserManager.getInstance().getCurrentUser().getBio()));

        // the photo goes to the upload URL the server handed out and lands in the user's grid
        await(() -> {
            List<ImageCard> images = CurrentUserManager.getInstance().getCurrentUser().getImages();
            return !PhotoGridUploader.getInstance().isUploading() && images != null && images.size() == 1
                    && images.get(0).getCoverUrl() != null && images.get(0).getCoverUrl().startsWith("http");
        });
        String url = CurrentUserManager.getInstance().getCurrentUser().getImages().get(0).getCoverUrl();
        try (InputStream in = new URL(url).openStream()) {
            long n = 0;
            byte[] buf = new byte[4096];
            for (int r; (r = in.read(buf)) > 0; ) {
                n += r;
            }
            assertEquals(photo.length(), n);
        }
    }

    @Test
    public void aGalleryPhotoUsedBeforeItIsShownIsCroppedAtItsOwnPlace() throws Exception {
        signInWithProfile("Ada");
        LocalImage tall = galleryPhoto("tall.jpg", 90, 160, Color.RED);
        LocalImage wide = galleryPhoto("wide.jpg", 160, 90, Color.BLUE);
        GalleryActivity gallery = start(GalleryActivity.class, new Intent().putExtra("data", 3));
        // what the gallery's query of the device's photos finds
        gallery.showImages(Arrays.asList(tall, wide));
        RecyclerView grid = gallery.findViewById(R.id.rl_gallery);
        awaitAdvancing(() -> grid.getChildCount() == 2);
        click(grid.getChildAt(0));
        Dialog loading = ShadowDialog.getLatestDialog();
        awaitAdvancing(() -> gallery.findViewById(R.id.view_overlay).getWidth() > 0 && !loading.isShowing());

        // the wide photo is picked and used at once, before it is decoded and shown
        grid.getChildAt(1).performClick();
        gallery.findViewById(R.id.tv_use).performClick();
        await(gallery::isFinishing);
        // the wide photo fills the crop window by its height, so the crop is as tall as the photo (90 pixels), with
        // nothing from outside it
        assertEquals(90, BitmapFactory.decodeFile(wide.getCropPath()).getHeight());
    }

    private static LocalImage galleryPhoto(String name, int width, int height, int color) throws Exception {
        File file = photo(name, width, height, color);
        // the gallery lists it at a size it takes (it leaves out small photos)
        return new LocalImage(file.getPath(), (int) file.length() / 1024, name, 720, 1280);
    }

    /** A photo of one colour, saved as a JPEG in the app's cache. */
    private static File photo(String name, int width, int height, int color) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }
}
