/*
 * Rebuilds the current user's profile photo grid on the server. uploadPhotos runs on a background
 * thread and turns each slot into a JSON entry. Existing cards go in as they are, and new local or
 * content-id images get a face position from Firebase face detection, while temporary cards are
 * published for the UI. The first slot then decides whether a 360 px square cover is cropped
 * around a face and uploaded through an avatar upload link before submitGrid posts the grid,
 * uploads each new file to the URL returned for its card, and hands the finished ids to
 * finishGrid, which refreshes the user. The uploading, cancelled and userId fields carry state
 * across these asynchronous callbacks, and the failure paths clear the temporary cards and post
 * error and reload events.
 */
package chat.yee.android.manager;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.text.TextUtils;

import chat.yee.android.base.AppManager;
import chat.yee.android.base.CCApplication;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.ImageCard;
import chat.yee.android.data.response.AvatarUploadLinkResponse;
import chat.yee.android.data.response.FollowResponse;
import chat.yee.android.data.response.GuideTasks;
import chat.yee.android.data.response.ImageGridResponse;
import chat.yee.android.event.ExitEvent;
import chat.yee.android.event.HideFeedEvent;
import chat.yee.android.event.ImageCardEvent;
import chat.yee.android.event.extra.ErrorTextMessage;
import chat.yee.android.event.extra.FailureMessage;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.profile.ProfileLoadState;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.stats.ProfileEventStats;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.PictureHelper;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.vision.FirebaseVision;
import com.google.firebase.ml.vision.common.FirebaseVisionImage;
import com.google.firebase.ml.vision.face.FirebaseVisionFace;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetector;
import com.google.firebase.ml.vision.face.FirebaseVisionFaceDetectorOptions;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;

public class PhotoGridUploader {

    /**
     * Single shared uploader, created lazily by getInstance under a class lock so one instance
     * serves every caller.
     */
    private static PhotoGridUploader instance;
    /**
     * Set true when uploadPhotos starts building a grid and set back to false on the failure and
     * completion paths; volatile because callbacks on other threads write it while isUploading
     * reads it.
     */
    private volatile boolean uploading;
    /**
     * When true, uploadPhotos, cropCoverAndUpload, submitGrid, the grid response handler,
     * finishGrid and restoreImages return early without posting events, so the remaining steps are
     * left undone.
     */
    private volatile boolean cancelled = false;
    /**
     * User id captured at the start of uploadPhotos; later callbacks use it to store or clear that
     * user's temporary cards, and restoreImages compares it with the current user. A newer upload
     * overwrites it.
     */
    private int userId;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner one stops two threads that both saw null from building two instances.
     */
    public static PhotoGridUploader getInstance() {
        if (instance == null) {
            synchronized (PhotoGridUploader.class) {
                if (instance == null) {
                    instance = new PhotoGridUploader();
                }
            }
        }
        return instance;
    }

    /**
     * Lets callers see whether a grid save is still in progress.
     */
    public boolean isUploading() {
        return uploading;
    }

    /**
     * Acts only while onboarding is unfinished: it fetches the guide tasks and posts HideFeedEvent
     * once they arrive, and errors are ignored. finishGrid calls it after the grid is confirmed.
     */
    private void refreshUserInfo() {
        if (!CurrentUserManager.getInstance().isOnboardingDone()) {
            CurrentUserManager.getInstance().fetchGuideTasks(true, true, new ICallback<GuideTasks>() {
                @Override
                public void onResult(final GuideTasks result) {
                    handleGuideTasks(result);
                }

                private void handleGuideTasks(GuideTasks result) {
                    HideFeedEvent.post();
                }

                @Override
                public void onError(Throwable t) {
                }
            });
        }
    }

    /**
     * Entry point for saving a reordered grid; the list index is the slot position and index 0 is
     * the cover. Glide's blocking get, BitmapFactory decoding and Tasks.await must not run on the
     * main thread, so a main-thread call re-posts itself to a background thread and returns at
     * once.
     */
    public void uploadPhotos(final List<ProfileLoadState> photos) {
        if (CallbackDispatcher.isOnMainThread()) {
            CallbackDispatcher.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    uploadPhotos(photos);
                }
            });
            return;
        }

        if (cancelled) {
            return;
        }

        // Captured before any request so that all callbacks of this run address the same user's
        // temporary cards.
        userId = CurrentUserManager.getInstance().getUserId();
        uploading = true;
        // Maps slot index to the local file path of each image that must be uploaded as a new
        // file; upload callbacks later remove entries, possibly from different threads, hence the
        // concurrent map.
        ConcurrentHashMap<Integer, String> imagesToUpload = new ConcurrentHashMap<>();
        JsonArray gridJson = new JsonArray();
        // Cards shown while the upload runs; they follow gridJson entry for entry.
        List<ImageCard> tempImages = new ArrayList<>();
        // Slots with neither a card nor a path add nothing, but positions still come from the
        // index i, so a skipped slot leaves a gap; for example, filled slots 0 and 2 give
        // positions 0 and 2.
        for (int i = 0; i < photos.size(); i++) {
            ProfileLoadState photo = photos.get(i);
            ImageCard card = photo.getImage();
            String localImagePath = photo.getPageNumber();
            long contentId = photo.getLastUpdate();
            // An existing card keeps its own JSON and only its position changes; setPosition is
            // applied to the copy, not to the caller's card.
            if (card != null) {
                JsonObject imageJson = card.toJson();
                imageJson.addProperty("position", i);
                gridJson.add(imageJson);
                ImageCard tempImage = new ImageCard();
                tempImage.copy(card);
                tempImage.setPosition(i);
                tempImages.add(tempImage);
            } else if (!TextUtils.isEmpty(localImagePath)) {
                JsonObject imageJson = new JsonObject();
                ImageCard tempImage;
                // A content id of 0 or less means a local file: it is sent as type 3 and queued in
                // imagesToUpload so processGridResponse uploads it later. A positive id is sent as
                // type 1 with content_id and is never queued.
                if (contentId <= 0) {
                    imageJson.addProperty("type", 3);
                    // RGB_565 uses half the memory per pixel of ARGB_8888, which is enough for
                    // face detection.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeFile(localImagePath, options);
                    // putFacePosition recycles the bitmap, so it is not used again here; if
                    // decoding fails, the entry simply carries no face position.
                    if (bitmap != null) {
                        putFacePosition(imageJson, bitmap);
                    }
                    imagesToUpload.put(i, localImagePath);
                    // The temporary card is parsed from the same JSON so that it carries the type
                    // and face fields; its cover points at the local path so the UI can show the
                    // file before the upload.
                    tempImage = new Gson().fromJson(imageJson, ImageCard.class);
                    tempImage.setCoverUrl(localImagePath);
                } else {
                    imageJson.addProperty("type", 1);
                    imageJson.addProperty("content_id", contentId);
                    // Blocks until Glide delivers a file of at most 720x1280; a failure is logged
                    // and only drops the face position, and the entry is still sent.
                    try {
                        File file = Glide.with(CCApplication.getInstance())
                                .load(localImagePath)
                                .downloadOnly(720, 1280)
                                .get();
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                        if (bitmap != null) {
                            putFacePosition(imageJson, bitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    tempImage = new Gson().fromJson(imageJson, ImageCard.class);
                    tempImage.setCoverUrl(localImagePath);
                }
                imageJson.addProperty("position", i);
                tempImage.setPosition(i);
                // Temp cards are marked uploading. Server cards move to auditing only after their
                // file upload succeeds.
                tempImage.setStatus(ImageCard.STATUS_UPLOADING);
                tempImages.add(tempImage);
                gridJson.add(imageJson);
            }
        }
        // Temporary cards are published only when at least one new file must be uploaded;
        // otherwise the grid goes out with no placeholder state.
        if (imagesToUpload.size() > 0) {
            CurrentUserManager.getInstance().setTempImagesForUser(tempImages, userId);
        }

        // Slot 0 is the cover, and photos must not be empty because get(0) throws on an empty
        // list. A new image in slot 0 is decoded and cropped around a detected face. An unchanged
        // cover (no card, or a card already at position 0) submits the grid directly. An existing
        // card moved into slot 0 is downloaded and cropped using its stored face position.
        ProfileLoadState prevSelected = photos.get(0);
        final ImageCard prevSelectedCard = prevSelected.getImage();
        if (!TextUtils.isEmpty(prevSelected.getPageNumber())) {
            // Same split as in the loop: a content id of 0 or less reads the local file, otherwise
            // the path is fetched through Glide.
            if (prevSelected.getLastUpdate() <= 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(prevSelected.getPageNumber(), options);
                if (bitmap != null) {
                    prepareCover(photos, bitmap, gridJson, imagesToUpload);
                } else {
                    onRearrangeFailed();
                }
            } else {
                try {
                    File file = Glide.with(CCApplication.getInstance())
                            .load(prevSelected.getPageNumber())
                            .downloadOnly(720, 1280)
                            .get();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap != null) {
                        prepareCover(photos, bitmap, gridJson, imagesToUpload);
                    } else {
                        onRearrangeFailed();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    onRearrangeFailed();
                }
            }
        } else if (prevSelectedCard == null || prevSelectedCard.getPosition() == 0) {
            //cover image unchanged
            submitGrid(gridJson, imagesToUpload);
        } else {
            // Downloads the moved card's cover. Any exception or undecodable file clears the
            // temporary cards and uploading, then posts the rearrange error with a null
            // ImageCardEvent, as onRearrangeFailed does.
            try {
                File file = Glide.with(CCApplication.getInstance())
                        .load(prevSelectedCard.getCoverUrl())
                        .downloadOnly(720, 1280)
                        .get();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                if (bitmap != null) {
                    // cropCoverAndUpload reads only center.y. A stored face y of 0 or less falls
                    // back to the middle; for example, fy 0.3 on a 1920 px tall bitmap gives 0.3 *
                    // 1920 = 576, while fy 0 gives 960.
                    float fy = prevSelectedCard.getFaceY();
                    float fx = prevSelectedCard.getFaceX();
                    int w = bitmap.getWidth();
                    int h = bitmap.getHeight();
                    //use position of the first image
                    PointF faceCenter = new PointF((fx <= 0 ? w * 0.5f : fx) * w, (fy <= 0 ? 0.5f : fy) * h);
                    cropCoverAndUpload(photos, bitmap, bitmap.getWidth(), bitmap.getHeight(), faceCenter, gridJson, imagesToUpload);
                } else {
                    CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
                    uploading = false;
                    ErrorTextMessage.postRearrangeFailed();
                    ImageCardEvent.post(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
                uploading = false;
                ErrorTextMessage.postRearrangeFailed();
                ImageCardEvent.post(null);
            }
        }
    }

    /**
     * The temp images are dropped, the flag is cleared and the grid is reloaded; no request is sent.
     */
    private void onRearrangeFailed() {
        CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
        uploading = false;
        ImageCardEvent.post(null);
        ErrorTextMessage.postRearrangeFailed();
    }

    /**
     * Delivers the face result on the UI thread: directly when already there, otherwise posted
     * through CallbackDispatcher.
     */
    private void notifyFaceResult(final ICallback<Boolean> callback, final Boolean result) {
        if (CallbackDispatcher.isOnMainThread()) {
            callback.onResult(result);
        } else {
            CallbackDispatcher.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(result);
                }
            });
        }
    }

    /**
     * Runs the Firebase detector in FAST mode and blocks on Tasks.await, so it must be called off
     * the main thread. After detection returns the bitmap is recycled, so the caller must not use
     * it again. Any exception yields false.
     */
    private boolean hasFace(Bitmap bitmap) {
        try {
            FirebaseVisionFaceDetectorOptions options = new FirebaseVisionFaceDetectorOptions.Builder().setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST).build();
            FirebaseVisionImage firebaseImage = FirebaseVisionImage.fromBitmap(bitmap);

            FirebaseVisionFaceDetector detector = FirebaseVision.getInstance()
                    .getVisionFaceDetector(options);
            //faces
            List<FirebaseVisionFace> faces = Tasks.await(detector.detectInImage(firebaseImage));
            bitmap.recycle();
            if (faces != null && faces.size() > 0) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports through the callback, on the UI thread, whether the cover in slot 0 shows a face. An
     * existing card answers from its stored hasFace flag without detection; a positive content id
     * downloads the path through Glide; otherwise the path is decoded as a local file. A null or
     * empty list, a failed download or an undecodable file falls through to false.
     */
    public void detectFaces(final List<ProfileLoadState> photos, final ICallback<Boolean> callback) {
        if (CallbackDispatcher.isOnMainThread()) {
            CallbackDispatcher.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    detectFaces(photos, callback);
                }
            });
            return;
        }

        if (photos != null && photos.size() > 0) {
            ProfileLoadState prevSelected = photos.get(0);
            final ImageCard prevSelectedCard = prevSelected.getImage();
            if (prevSelectedCard != null) {
                notifyFaceResult(callback, prevSelectedCard.hasFace());
                return;
            } else if (prevSelected.getLastUpdate() > 0) {
                try {
                    File file = Glide.with(CCApplication.getInstance())
                            .load(prevSelected.getPageNumber())
                            .downloadOnly(720, 1280)
                            .get();
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
                    if (bitmap != null) {
                        notifyFaceResult(callback, hasFace(bitmap));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(prevSelected.getPageNumber(), options);
                if (bitmap != null) {
                    notifyFaceResult(callback, hasFace(bitmap));
                    return;
                }
            }
        }
        notifyFaceResult(callback, false);
    }


    /**
     * Turns the fractional face center from findFaceCenter into pixels before cropping; for
     * example, 0.5 and 0.3 on a 1080x1920 image give 540 and 576. A null bitmap returns with no
     * callback or event, which is why the callers shown check for null first.
     */
    private void prepareCover(final List<ProfileLoadState> photos, Bitmap bitmap,
                              final JsonArray gridJson,
                              final ConcurrentHashMap<Integer, String> images) {
        if (bitmap == null) {
            return;
        }

        final int imageW = bitmap.getWidth();
        final int imageH = bitmap.getHeight();

        //use position of the first image
        PointF faceCenter = new PointF();
        // findFaceCenter leaves the bitmap intact, unlike putFacePosition and hasFace; this
        // matters because the same bitmap is cropped next.
        findFaceCenter(faceCenter, bitmap);
        float centerX = faceCenter.x * imageW;
        float centerY = faceCenter.y * imageH;
        PointF center = new PointF(centerX, centerY);

        cropCoverAndUpload(photos, bitmap, imageW, imageH, center, gridJson, images);
    }


    /**
     * Cuts a square window whose side is the shorter of imageW and imageH, placed so that centerY
     * sits in its middle and clamped
     * to the image. For 1080x1920, centerY 576 gives y = 36. centerY 300 gives y = 0, because it
     * is less than 540. centerY 1700 gives y = 1920 - 1080 = 840.
     */
    private void cropCoverAndUpload(final List<ProfileLoadState> photos, Bitmap bitmap, int imageW, int imageH, PointF center, final JsonArray gridJson,
                                    final ConcurrentHashMap<Integer, String> images) {
        if (bitmap == null) {
            return;
        }

        float centerY = center.y;
        Matrix matrix = new Matrix();

        // side is the shorter edge, so the square fits whichever way the image is oriented.
        int side = Math.min(imageW, imageH);
        // Scales by 360 / the shorter side, so the square comes out 360 px on each side. For
        // example, 1080 wide gives a scale of 0.333. An image that is already 360x360 keeps the
        // identity matrix.
        if (imageW != 360 || imageH != 360) {
            float scale = 360f / side;
            matrix.setScale(scale, scale);
        }
        int y = 0;
        if (centerY < (float) side / 2) {
            y = 0;
        } else if (imageH - centerY < (float) side / 2) {
            y = imageH - side;
        } else {
            y = (int) (centerY - (float) side / 2);
        }

        //always crop a square
        Bitmap squareBitMap = Bitmap.createBitmap(bitmap, 0, y, side, side, matrix, true);
        // The file is named by the current time in milliseconds inside the avatars directory and
        // written as WebP at quality 90.
        final File file = new File(FileUtil.getAvatarsDir(AppManager.getAppContext()), System.currentTimeMillis() + ".webp");
        FileUtil.saveAsWebp(squareBitMap, file, 90);

        // A cancel that comes after the file is written stops before any network call, and the
        // file stays on disk.
        if (cancelled) {
            return;
        }
        //request upload link
        ApiClient3.getApiService().requestAvatarUploadLink().enqueue(new ApiClient3.ApiCallback<AvatarUploadLinkResponse>() {

            @Override
            public void onResponseSuccess(Call<AvatarUploadLinkResponse> call, AvatarUploadLinkResponse response) {
                handleAvatarLinkResponse(call, response);
            }

            private void handleAvatarLinkResponse(Call<AvatarUploadLinkResponse> call, AvatarUploadLinkResponse response) {
                PictureHelper.uploadPicture(response.getData(), new File(file.getPath()), new PictureHelper.PictureUploadListener() {
                    @Override
                    public void uploadSuccess() {
                        submitGrid(gridJson, images);
                    }

                    @Override
                    public void uploadFailed() {
                        CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
                        ErrorTextMessage.postRearrangeFailed();
                        ImageCardEvent.post(null);
                        uploading = false;
                        ExitEvent.post();
                    }
                });
            }

            @Override
            public void onResponseFail(Call<AvatarUploadLinkResponse> call, Throwable t) {
                CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
                ErrorTextMessage.postRearrangeFailed();
                ImageCardEvent.post(null);
                uploading = false;
                ExitEvent.post();
            }
        });
    }

    /**
     * Posts gridJson to the server, re-posting itself to a background thread if called on the main
     * thread. images maps slot index to the local paths still to upload; an empty map means only
     * existing or content-id images, so no file uploads follow.
     */
    private void submitGrid(final JsonArray gridJson, final ConcurrentHashMap<Integer, String> images) {
        if (CallbackDispatcher.isOnMainThread()) {
            CallbackDispatcher.runOnBackgroundThread(new Runnable() {
                @Override
                public void run() {
                    submitGrid(gridJson, images);
                }
            });
            return;
        }

        if (cancelled) {
            return;
        }

        // The edit is tracked before the request goes out, whatever the outcome.
        ProfileEventStats.trackEditProfileAction(CurrentUserManager.getInstance().getCurrentUser());
        ApiClient3.getApiService().requestGrid(gridJson).enqueue(new ApiClient3.ApiCallback<ImageGridResponse>() {

            @Override
            public void onResponseSuccess(Call<ImageGridResponse> call, ImageGridResponse response) {
                handleGridResponse(call, response);
            }

            private void handleGridResponse(Call<ImageGridResponse> call, final ImageGridResponse response) {
                if (cancelled) {
                    return;
                }

                // Any exception while handling the response on this thread becomes the
                // upload-failed message and a grid reload, with the temporary cards cleared.
                try {
                    processGridResponse(response);
                } catch (Exception e) {
                    uploading = false;
                    CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
                    ErrorTextMessage.postUploadFailed();
                    ImageCardEvent.post(null);
                }
            }

            // Sorts the returned cards by ImageCard's own ordering and keeps a second list,
            // existingCopy, from which failed uploads are removed; comparing the two sizes at the
            // end tells whether every file made it.
            private void processGridResponse(final ImageGridResponse response) {
                if (CallbackDispatcher.isOnMainThread()) {
                    CallbackDispatcher.runOnBackgroundThread(new Runnable() {
                        @Override
                        public void run() {
                            processGridResponse(response);
                        }
                    });
                    return;
                }

                final List<ImageCard> uploadedCards = response.getData();
                Collections.sort(uploadedCards);
                final List<ImageCard> existingCopy = new ArrayList<ImageCard>(uploadedCards);

                // With no local files there is nothing to upload, so success is posted straight
                // away and the grid event waits for the user refresh, whose error is ignored.
                if (images.size() == 0) {
                    CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
                    uploading = false;
                    FailureMessage.postEditSuccess();
                    CurrentUserManager.getInstance().refreshCurrentUser(new ICallback<CurrentUser>() {

                        @Override
                        public void onResult(CurrentUser result) {
                            handleUserRefreshed(result);
                        }

                        private void handleUserRefreshed(CurrentUser result) {
                            ImageCardEvent.post(null);
                        }

                        @Override
                        public void onError(Throwable t) {

                        }
                    });
                    return;
                }

                // The server cards replace the local placeholders, and ExitEvent is posted before
                // the file uploads start, so the rest of the work continues in the background.
                CurrentUserManager.getInstance().setTempImagesForUser(uploadedCards, userId);
                ExitEvent.post();

                // Ids of cards whose file upload succeeded; the list is synchronized because
                // upload callbacks may add to it from different threads.
                final List<Long> finishedIds = Collections.synchronizedList(new ArrayList<Long>());

                // Each server card is matched to a local file by its position; cards with no
                // queued path are existing images and are skipped.
                for(int parIndex = 0; parIndex < uploadedCards.size(); parIndex++) {
                    final ImageCard card = uploadedCards.get(parIndex);
                    final String url = card.getCoverUploadUrl();
                    final int position = card.getPosition();
                    final String imagePath = images.get(position);
                    if(TextUtils.isEmpty(imagePath)) {
                        continue;
                    }
                    final String originalCoverUrl = card.getCoverUrl();
                    // While uploading, the card shows the local file; the server cover URL is kept
                    // so it can be restored on success.
                    card.setCoverUrl(imagePath);
                    PictureHelper.uploadPicture(url, new File(imagePath), new PictureHelper.PictureUploadListener() {
                        @Override
                        public void uploadSuccess() {
                            // Each callback removes its slot, and the one that empties the map
                            // calls finishGrid. For example, with 3 uploads where 1 fails,
                            // existingCopy ends one shorter than uploadedCards, so
                            // allImagesUploaded is false and the upload-failed message follows the
                            // refresh.
                            images.remove(position);
                            card.setStatus(ImageCard.STATUS_AUDITING);
                            card.setCoverUrl(originalCoverUrl);
                            finishedIds.add(card.getId());

                            if (images.isEmpty()) {
                                finishGrid(uploadedCards.size() == existingCopy.size(), existingCopy, finishedIds);
                            }
                            ImageCardEvent.post(card);
                        }

                        @Override
                        public void uploadFailed() {
                            images.remove(position);
                            // A failed card is dropped from existingCopy, so restoreImages would
                            // not list it, and its id is never sent to gridFinish.
                            existingCopy.remove(card);

                            if (images.isEmpty()) {
                                finishGrid(uploadedCards.size() == existingCopy.size(), existingCopy, finishedIds);
                            }

                            ImageCardEvent.post(card);
                        }
                    });
                }
            }

            @Override
            public void onResponseFail(Call<ImageGridResponse> call, Throwable t) {
                // The grid request failed before any file upload began, so the temporary cards are
                // dropped and the grid is reloaded.
                ErrorTextMessage.postUploadFailed();
                uploading = false;
                CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
                ImageCardEvent.post(null);
                ExitEvent.post();
            }

        });
    }


    /**
     * Confirms the uploaded card ids with the server. With no finished ids, which happens when
     * every file upload failed, it only clears uploading and the temporary cards and posts no
     * event or message. On success the user is refreshed, then success or upload-failed is posted
     * according to allImagesUploaded; a failed confirm or refresh falls back to restoreImages with
     * the surviving cards.
     */
    private void finishGrid(final boolean allImagesUploaded, final List<ImageCard> uploadedCards, final List<Long> finishedIds) {
        if (cancelled) {
            return;
        }

        if (finishedIds == null || finishedIds.size() <= 0) {
            uploading = false;
            CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
            return;
        }

        ApiClient3.getApiService().gridFinish(finishedIds).enqueue(new ApiClient3.ApiCallback<FollowResponse>() {

            @Override
            public void onResponseSuccess(Call<FollowResponse> call, FollowResponse response) {
                handleFinishResponse(call, response);
            }

            @Override
            public void onResponseFail(Call<FollowResponse> call, Throwable t) {
                restoreImages(uploadedCards);
            }

            private void handleFinishResponse(Call<FollowResponse> call, FollowResponse response) {
                CurrentUserManager.getInstance().refreshCurrentUser(new ICallback<CurrentUser>() {
                    @Override
                    public void onResult(CurrentUser result) {
                        handleUserRefreshed(result);
                    }

                    private void handleUserRefreshed(CurrentUser result) {
                        uploading = false;
                        CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
                        ImageCardEvent.post(null);
                        if (allImagesUploaded) {
                            FailureMessage.postEditSuccess();
                        } else {
                            ErrorTextMessage.postUploadFailed();
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        restoreImages(uploadedCards);
                    }
                });
                // Runs right after the refresh starts, without waiting for it.
                refreshUserInfo();
            }

        });
    }

    /**
     * Fallback when the server state could not be reloaded: it puts the surviving cards straight
     * onto the current user so the grid shows them. If another user is now signed in, only the
     * flag and temporary cards are cleared and no event is posted; with no current user the events
     * still go out.
     */
    private void restoreImages(List<ImageCard> cards) {
        if (cancelled) {
            return;
        }
        uploading = false;
        CurrentUserManager.getInstance().setTempImagesForUser(null, userId);
        //in case refresh somehow fails, restore current user's images
        CurrentUser cu = CurrentUserManager.getInstance().getCurrentUser();
        if (cu != null) {
            if (userId != cu.getUserId()) {
                return;
            }
            cu.setImages(cards);
        }
        ImageCardEvent.post(null);
        ExitEvent.post();
    }

    /**
     * Adds face_position_x and face_position_y, the first face's box center divided by the image
     * size; for example, a center of 540, 480 in a 1080x1920 image gives 0.5 and 0.25. With no
     * face, or on an error, nothing is added. The size is read before detection because the bitmap
     * is recycled afterwards.
     */
    private void putFacePosition(JsonObject jsonObject, Bitmap bitmap) {
        try {
            int imageW = bitmap.getWidth();
            int imageH = bitmap.getHeight();
            FirebaseVisionFaceDetectorOptions options = new FirebaseVisionFaceDetectorOptions.Builder().setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST).build();
            FirebaseVisionImage firebaseImage = FirebaseVisionImage.fromBitmap(bitmap);
            FirebaseVisionFaceDetector detector = FirebaseVision.getInstance()
                    .getVisionFaceDetector(options);
            //faces
            List<FirebaseVisionFace> faces = Tasks.await(detector.detectInImage(firebaseImage));
            bitmap.recycle();
            if (faces != null && faces.size() > 0) {
                // Faces without a bounding box are passed over; only the first usable face counts.
                for (int i = 0; i < faces.size(); i++) {
                    Rect bounds = faces.get(i).getBoundingBox();
                    if (bounds != null) {
                        float centerX = bounds.exactCenterX();
                        float centerY = bounds.exactCenterY();
                        PointF faceCenter = new PointF(centerX / imageW, centerY / imageH);
                        jsonObject.addProperty("face_position_x", faceCenter.x);
                        jsonObject.addProperty("face_position_y", faceCenter.y);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the first usable face center into faceCenter as fractions of the image size and
     * returns. With no face, or on any exception, it falls back to the image center at 0.5, 0.5.
     * It blocks on Tasks.await, so it must run off the main thread.
     */
    private void findFaceCenter(PointF faceCenter, Bitmap bitmap) {
        try {
            int imageW = bitmap.getWidth();
            int imageH = bitmap.getHeight();
            FirebaseVisionFaceDetectorOptions options = new FirebaseVisionFaceDetectorOptions.Builder().setPerformanceMode(FirebaseVisionFaceDetectorOptions.FAST).build();
            FirebaseVisionImage firebaseImage = FirebaseVisionImage.fromBitmap(bitmap);
            FirebaseVisionFaceDetector detector = FirebaseVision.getInstance()
                    .getVisionFaceDetector(options);
            //faces
            List<FirebaseVisionFace> faces = Tasks.await(detector.detectInImage(firebaseImage));
            if (faces != null && faces.size() > 0) {
                for (int i = 0; i < faces.size(); i++) {
                    Rect bounds = faces.get(i).getBoundingBox();
                    if (bounds != null) {
                        float centerX = bounds.exactCenterX();
                        float centerY = bounds.exactCenterY();
                        faceCenter.x = centerX / imageW;
                        faceCenter.y = centerY / imageH;
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
        //use the center of the image if can't find a face
        faceCenter.x = 0.5f;
        faceCenter.y = 0.5f;
    }
}
