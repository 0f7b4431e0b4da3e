/*
 * Makes the files for a share video through a chain of asynchronous steps, then places them on an
 * NvsTimeline. render draws an author page off-screen in the container and saves a capture of it.
 * It then makes a user-name watermark image, an animated watermark file and, only after
 * markPrepared, a QR image, filling the shared ShareCardParams before handing it to the callback.
 * Steps switch threads or resume from layout listeners and image loads, each checks the callback's
 * cancel flag first, and non-empty files already on disk are reused. The static buildTimeline
 * turns the saved files into an author clip and stickers.
 */
package chat.yee.android.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.CancelableCallback;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.data.WatermarkInfo;
import chat.yee.android.data.story.Story;
import chat.yee.android.mvp.moment.playback.MomentPlayModel;
import chat.yee.android.service.CallbackDispatcher;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.FileUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.ThreadUtils;
import chat.yee.android.util.TimelineManager;
import chat.yee.android.util.ViewUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.meicam.sdk.NvsTimeline;
import com.meicam.sdk.NvsTimelineAnimatedSticker;
import com.meicam.sdk.NvsVideoClip;
import com.meicam.sdk.NvsVideoTrack;
import com.meicam.sdk.NvsVideoTransition;

import java.io.File;
import java.util.List;

public class ShareCardBuilder {
  
  private static final String TAG = "";
  
  /**
   * Parent that the off-screen pages and the name label are inflated into and measured against; it
   * also supplies the Context for the chain.
   */
  private ViewGroup container;
  private ShareCardParams params;
  /**
   * Set by markPrepared; while it is false, the chain ends with success right after the animated
   * watermark and leaves qrFile null.
   */
  private boolean prepared = false;
  /**
   * Receives the filled params or the first error. Every step reads its isCancel through isActive,
   * so the callback must be set before render.
   */
  private CancelableCallback<ShareCardParams> callback;
  /**
   * Has three states: null makes render draw the per-user author page, while true or false draws
   * the shared avatars page in its common or other variant.
   */
  private Boolean commonAvatar = null;
  
  /**
   * When the moment belongs to the signed-in user, that profile's big avatar, unique name and
   * gender are used; otherwise they come from the moment's display avatar and story.
   */
  public ShareCardBuilder(ViewGroup container,
                          MomentPlayModel momentPlayModel,
                          String token,
                          boolean topLayout) {
    this.container = container;
    ShareCardParams params = new ShareCardParams(token, topLayout);
    params.uid = momentPlayModel.getUserId();
    CurrentUser cu = CurrentUserManager.getInstance().getCurrentUser();
    if (momentPlayModel.getUserId() == cu.getUserId()) {
      params.avatarUrl = cu.getBigAvatar();
      params.userName = cu.getUniqueName();
      params.male = cu.isMale();
    }
    else {
      params.avatarUrl = momentPlayModel.getDisplayAvatar();
      params.userName = momentPlayModel.story.getUserName();
      params.male = Story.isMaleAuthor(momentPlayModel.story);
    }
    
    this.params = params;
  }
  
  public ShareCardBuilder(ViewGroup container,
                          String token,
                          int uid,
                          String url,
                          String userName,
                          boolean male,
                          boolean topLayout) {
    this.container = container;
    ShareCardParams params = new ShareCardParams(token, topLayout);
    params.uid = uid;
    params.avatarUrl = url;
    params.userName = userName;
    params.male = male;
    this.params = params;
    
  }
  
  /**
   * Shorthand that uses the full-height layout rather than the top one.
   */
  public ShareCardBuilder(ViewGroup container,
                          MomentPlayModel momentPlayModel,
                          String token) {
    this(container, momentPlayModel, token, false);
  }
  
  public ShareCardBuilder(ViewGroup container, String token, CurrentUser currentUser, boolean topLayout) {
    this(container, token, currentUser.getUserId(),
         currentUser.getBigAvatar(), currentUser.getUniqueName(), currentUser.isMale(), topLayout);
  }
  
  public void setCallback(CancelableCallback<ShareCardParams> callback) {
    this.callback = callback;
  }
  
  public void markPrepared() {
    this.prepared = true;
  }
  
  public void setCommonAvatar(boolean commonAvatar) {
    this.commonAvatar = commonAvatar;
  }
  
  /**
   * Needs callback to be set; returns false once the callback reports cancellation, which stops
   * every pending step at its next check.
   */
  public boolean isActive() {
    return !callback.isCancel();
  }
  
  protected Context getContext() {
    return container.getContext();
  }
  
  /**
   * Only starts the chain; the result arrives later through the callback, not from this call.
   */
  public void render() {
    if (commonAvatar == null) {
      renderAuthorPage(this.params);
    }
    else {
      renderAuthorAvatarPage(this.params, commonAvatar);
    }
  }
  
  private void renderAuthorPage(final ShareCardParams params) {
    if (!isActive()) return; //canceled
    Context context = getContext();
    if (container == null) {
      notifyError(new NullPointerException("Set Render container first."));
      return;
    }
    
    // Drops any earlier view with id author_panel from the container before a new page is added.
    final View oldClip = container.findViewById(R.id.author_panel);
    if (oldClip != null) {
      container.removeView(oldClip);
    }
    
    // topLayout picks the top variant of the page; the same flag later picks the watermark's
    // vertical bound (360 or 640) and the saved file name.
    int authorLayout = params.topLayout ? R.layout.lt_author_page_top : R.layout.lt_author_page_full;
    final View authorPage = LayoutInflater.from(context).inflate(authorLayout, container, false);
    // INVISIBLE rather than GONE keeps the page in layout, so it gets a size and can be captured
    // without being shown.
    authorPage.setVisibility(View.INVISIBLE);
    
    int maxHeight = container.getHeight();
    int maxWidth = container.getWidth();
    // shrink to a 9:16 page that fits the container width
    float clipHeight = maxHeight;
    // Example: an 800x1600 container gives a width of 900, which is too wide, so the height drops
    // by 10 until 1420 x 0.5625 = 798.75 fits, giving a 798x1420 page. A 1000x1600 container keeps
    // 900x1600.
    float clipWidth = clipHeight * 0.5625f;
    if (clipWidth > maxWidth) {
      do {
        clipHeight = clipHeight - 10;
        clipWidth = clipHeight * 0.5625f;
      } while (clipWidth > maxWidth);
    }
    
    container.addView(authorPage, new ViewGroup.LayoutParams((int)clipWidth, (int)clipHeight));
    
    final ImageView avatarView = authorPage.findViewById(R.id.avatar_view);
    TextView userNameView = authorPage.findViewById(R.id.name_view);
    String avatarUrl = params.avatarUrl;
    final String userName = params.userName;
    userNameView.setText(context.getString(R.string.format_user_name, userName));
    // Avatar load target: on success it shows the bitmap and captures the page once the page has a
    // width; on failure it reports an error and removes the page.
    SimpleTarget<Bitmap> authorTarget = new SimpleTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
        onBitmapReady(bitmap, transition);
      }
      
      @Override
      public void onLoadFailed(@Nullable Drawable errorDrawable) {
        super.onLoadFailed(errorDrawable);
        if (!isActive()) return; //canceled
        notifyError(new IllegalStateException());
        container.removeView(authorPage);
      }
      
      public void onBitmapReady(Bitmap bitmap,
                                Transition<? super Bitmap> transition) {
        if (!isActive()) return; //canceled
        avatarView.setImageBitmap(bitmap);
        // If layout has already happened, the page is captured now. Otherwise the listener waits
        // for the first layout with a positive width and then unregisters itself, so the capture
        // runs once.
        if (authorPage.getWidth() > 0) {
          saveAuthorImage(params, userName, authorPage);
        }
        else {
          authorPage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
              if (v.getWidth() <= 0) {
                return;
              }
              saveAuthorImage(params, userName, authorPage);
              v.removeOnLayoutChangeListener(this);
            }
          });
        }
        
      }
    };
    
    // An empty avatar URL falls back to the male or female built-in drawable, so Glide always has
    // something to load.
    Object image = TextUtils.isEmpty(avatarUrl) ?
                   (params.male ?
                    R.drawable.icon_monkey_king_male :
                    R.drawable.icon_monkey_king_female) :
                   avatarUrl;
    Glide.with(context).asBitmap()
        .load(image)
        .into(authorTarget);
    
  }
  
  private void renderAuthorAvatarPage(final ShareCardParams params, boolean commonAvatar) {
    if (!isActive()) return; //canceled
    Context context = getContext();
    if (container == null) {
      notifyError(new NullPointerException("Set Render container first."));
      return;
    }
    
    // This cache file is keyed only by the common or special variant, not by user, because the
    // page shows a fixed drawable. A non-empty file skips drawing and goes straight to the name
    // watermark.
    final File authorFile = new File(FileUtil.getVeditDir(container.getContext()),
                                     "author_avatars_" + (commonAvatar ? "common" : "special") + ".png");
    if (authorFile.exists() && authorFile.length() > 0) {
      params.avatarFile = authorFile;
      addUserNameWatermark(params, params.userName);
      return;
    }
    
    final View oldClip = container.findViewById(R.id.author_panel);
    if (oldClip != null) {
      container.removeView(oldClip);
    }
    
    final View authorPage = LayoutInflater.from(context).inflate(R.layout.lt_avatars_author_page,
                                                                 container, false);
    authorPage.setVisibility(View.INVISIBLE);
    
    int maxHeight = container.getHeight();
    int maxWidth = container.getWidth();
    // shrink to a 9:16 page that fits the container width
    float clipHeight = maxHeight;
    float clipWidth = clipHeight * 0.5625f;
    if (clipWidth > maxWidth) {
      do {
        clipHeight = clipHeight - 10;
        clipWidth = clipHeight * 0.5625f;
      } while (clipWidth > maxWidth);
    }
    
    container.addView(authorPage, new ViewGroup.LayoutParams((int)clipWidth, (int)clipHeight));
    
    final ImageView avatarView = authorPage.findViewById(R.id.avatar_view);
    int drawable = commonAvatar ? R.drawable.ic_share_avatars_common : R.drawable.ic_share_avatars_phlip;
    avatarView.setImageResource(drawable);
    // Same wait-for-layout pattern as the author page: capture at once if the page is already
    // sized, otherwise capture once on the first layout with a positive width.
    if (authorPage.getWidth() > 0) {
      saveAvatarsAuthorImage(params, authorPage, authorFile);
    }
    else {
      authorPage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
          if (v.getWidth() <= 0) {
            return;
          }
          saveAvatarsAuthorImage(params, authorPage, authorFile);
          v.removeOnLayoutChangeListener(this);
        }
      });
    }
  }
  
  private boolean saveBitmap(Bitmap bitmap, File target) {
    return FileUtil.saveAsWebp(bitmap, target);
  }
  
  private void saveAuthorImage(final ShareCardParams params, final String userName, final View authorPage) {
    // The page is removed right after capture, before the save is posted, so it does not stay in
    // the container even when saving fails.
    final Bitmap bitmap = ViewUtils.captureViewCache(authorPage);
    container.removeView(authorPage);
    if (bitmap != null) {
      CallbackDispatcher.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (!isActive()) return; //canceled
          Bitmap scaled = null;
          try {
            // Scaled to 720x1280 before saving. The finally block recycles both the capture and
            // the scaled copy on every path, so neither bitmap may be used after this runnable.
            scaled = FileUtil.scaleBitmap(bitmap, 720, 1280, true);
            // Example: uid 42 with the full layout gives author_full42.png, and with the top
            // layout author_clip42.png, so each user and layout has its own file.
            File target = new File(FileUtil.getVeditDir(authorPage.getContext()),
                                   "author_" + (params.topLayout ? "clip" : "full") + params.uid + ".png");
            boolean saved = saveBitmap(scaled, target);
            if (saved) {
              // avatarFile is what buildTimeline later appends as the author clip.
              params.avatarFile = target;
              addUserNameWatermark(params, userName);
            }
            else {
              ActivityNavigator.runTask(new Runnable() {
                @Override
                public void run() {
                  notifyError(new IllegalStateException("Fail to create author image"));
                }
              });
            }
          }
          finally {
            bitmap.recycle();
            if (scaled != null) {
              scaled.recycle();
            }
          }
        }
      });
      
    }
    else {
      notifyError(new IllegalStateException("Fail to create author page"));
    }
  }
  
  private void saveAvatarsAuthorImage(final ShareCardParams params, final View authorPage, final File authorFile) {
    // Same capture, scale and save steps as saveAuthorImage, but the result goes to the shared
    // variant file so later renders can reuse it.
    final Bitmap bitmap = ViewUtils.captureViewCache(authorPage);
    container.removeView(authorPage);
    if (bitmap != null) {
      CallbackDispatcher.runOnMainThread(new Runnable() {
        @Override
        public void run() {
          if (!isActive()) return; //canceled
          Bitmap scaled = null;
          try {
            scaled = FileUtil.scaleBitmap(bitmap, 720, 1280, true);
            boolean saved = saveBitmap(scaled, authorFile);
            if (saved) {
              params.avatarFile = authorFile;
              addUserNameWatermark(params, params.userName);
            }
            else {
              ActivityNavigator.runTask(new Runnable() {
                @Override
                public void run() {
                  notifyError(new IllegalStateException("Fail to create avatars author page"));
                }
              });
            }
          }
          finally {
            bitmap.recycle();
            if (scaled != null) {
              scaled.recycle();
            }
          }
        }
      });
      
    }
    else {
      notifyError(new IllegalStateException("Fail to create avatars author page"));
    }
  }
  
  private void addUserNameWatermark(final ShareCardParams params, final String userName) {
    // The body works with views, so it goes on only on the main thread. On any other thread it
    // reschedules itself through ActivityNavigator.runTask and returns, and the check repeats when
    // it runs again.
    if (!ThreadUtils.isMainThread()) {
      ActivityNavigator.runTask(new Runnable() {
        @Override
        public void run() {
          addUserNameWatermark(params, userName);
        }
      });
      return;
    }
    
    if (!isActive()) return; //canceled
    Context context = getContext();
    
    // The watermark image is cached per user, for example uid42.png for uid 42. It is reused only
    // if it is non-empty and its decoded width and height are both positive; otherwise it is drawn
    // again.
    File watermarkFile = new File(FileUtil.getVeditDir(context), "uid" + params.uid + ".png");
    if (watermarkFile.exists() && watermarkFile.length() > 0) {
      int[] nSize = FileUtil.getImageSize(watermarkFile.getAbsolutePath());
      if (nSize[0] > 0 && nSize[1] > 0) {
        params.watermark = new WatermarkInfo(watermarkFile.getAbsolutePath(), nSize[0], nSize[1]);
        addWatermarkAnim(params);
        return;
      }
    }
    
    if (container == null) {
      notifyError(new NullPointerException("Set Render container first."));
      return;
    }
    
    //create watermark image file
    TextView textView = container.findViewById(R.id.name_panel);
    // Reuses a name_panel label already in the container, or inflates one attached to it and hides
    // it. INVISIBLE keeps the label measured but unseen.
    if (textView == null) {
      final View view = LayoutInflater.from(context).inflate(R.layout.lt_watermark_user_name, container);
      textView = view.findViewById(R.id.name_panel);
      textView.setVisibility(View.INVISIBLE);
    }
    textView.setText(context.getString(R.string.format_user_name, userName));
    
    // The label is captured after its next layout with a positive width. The listener removes
    // itself before capturing, so it fires only once.
    textView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
      @Override
      public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        if (v.getWidth() <= 0) {
          return;
        }
        v.removeOnLayoutChangeListener(this);
        final Bitmap bitmap = ViewUtils.captureViewCache(v);
        if (bitmap != null) {
          CallbackDispatcher.runOnMainThread(new Runnable() {
            @Override
            public void run() {
              if (!isActive()) return;//canceled
              try {
                boolean saved = saveBitmap(bitmap, watermarkFile);
                if (saved) {
                  // The watermark is stored at its captured pixel size; buildTimeline later
                  // divides this width by the screen width to scale the sticker.
                  params.watermark = new WatermarkInfo(watermarkFile.getAbsolutePath(),
                                                       bitmap.getWidth(), bitmap.getHeight());
                  addWatermarkAnim(params);
                }
                else {
                  ActivityNavigator.runTask(new Runnable() {
                    @Override
                    public void run() {
                      notifyError(new IllegalStateException("Create user name image fail"));
                    }
                  });
                }
              }
              finally {
                // The capture is recycled whether or not saving worked.
                bitmap.recycle();
              }
            }
          });
        }
        else {
          notifyError(new IllegalStateException("Create user name image fail"));
        }
      }
    });
  }
  
  private void addWatermarkAnim(final ShareCardParams params) {
    // Unlike the watermark step, the file work and conversion here run off the main thread, so a
    // call on the main thread reposts itself to a background thread.
    if (ThreadUtils.isMainThread()) {
      CallbackDispatcher.runOnBackgroundThread(new Runnable() {
        @Override
        public void run() {
          addWatermarkAnim(params);
        }
      });
      return;
    }
    
    if (!isActive()) return;//canceled
    Context context = getContext();
    
    // The converted .caf file is shared by all users; if a non-empty one exists, the conversion is
    // skipped.
    final File cafFile = new File(FileUtil.getFilesDir(context),
                                  File.separator + "share_watermark_anim.caf");
    if (cafFile.exists() && cafFile.length() > 0) {
      params.animPath = cafFile.getAbsolutePath();
      addQrCode(params);
      return;
    }
    
    //copy the gif asset and convert it to caf
    final File gifFile = new File(FileUtil.getFilesDir(context),
                                  File.separator + "share_watermark_anim.gif");
    // Uses a non-empty gif already in the files directory, or else copies the asset there. An
    // error is reported only if both fail.
    if ((gifFile.exists() && gifFile.length() > 0) ||
        (FileUtil.copyAsset(context.getResources(), "share_watermark_anim.gif", gifFile))) {
      
      int width = 452;
      int height = 132;
      // Converted at 452x132. The callback's isCancel follows isActive, so cancelling the share
      // also cancels the conversion.
      StickerPreprocessor.convertToCaf(gifFile.getPath(), cafFile.getAbsolutePath(), width, height, new CancelableCallback<String>() {
        @Override
        public void onResult(String target) {
          onConverted(target);
        }
        
        @Override
        public boolean isCancel() {
          return !isActive();
        }
  
        public void onConverted(String target) {
          if (isActive()) {
            params.animPath = target;
            addQrCode(params);
          }
          // The temporary gif is deleted after conversion even when the share was cancelled, so
          // only the .caf stays cached.
          gifFile.delete();
        }
  
        @Override
        public void onError(Throwable error) {
          if (!isActive()) return;//canceled
          notifyError(error);
        }
      });
      return;
    }
    ActivityNavigator.runTask(new Runnable() {
      @Override
      public void run() {
        if (!isActive()) return;//canceled
        notifyError(new IllegalStateException("Fail to create anim watermark file"));
      }
    });
    
  }
  
  private void addQrCode(final ShareCardParams params) {
    // Without markPrepared the chain ends here with success and qrFile stays null, which
    // addQrSticker treats as nothing to add.
    if (!prepared) {
      notifySuccess();
      return;
    }
    if (ThreadUtils.isMainThread()) {
      // Re-enters through retryQrCode on a background thread, where the file checks below run.
      CallbackDispatcher.runOnBackgroundThread(() -> retryQrCode(params));
      return;
    }
    
    Context context = AppManager.getAppContext();
    File qrCode = new File(FileUtil.getFilesDir(context), "");
    // A non-empty existing QR file is reused without writing it again.
    if (qrCode.exists() && qrCode.length() > 0) {
      params.qrFile = qrCode;
      notifySuccess();
      return;
    }

    // Only a BitmapDrawable exposes a bitmap to save; any other drawable type, or a failed write,
    // ends the chain with an error.
    Drawable drawable = context.getDrawable(R.drawable.ic_qr_code);
    if (drawable instanceof BitmapDrawable) {
      Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
      if (bitmap != null && saveBitmap(bitmap, qrCode)) {
        params.qrFile = qrCode;
        notifySuccess();
        return;
      }
    }

    notifyError(new IllegalStateException("Fail to create qr file"));
  }

  private void retryQrCode(final ShareCardParams params) {
    addQrCode(params);
  }
  
  /**
   * Both notify methods go through CallbackDispatcher with the shared callback; success delivers
   * the params object filled in by the earlier steps.
   */
  protected void notifyError(Throwable error) {
    CallbackDispatcher.deliverError(callback, error);
  }
  
  protected void notifySuccess() {
    CallbackDispatcher.deliverResult(callback, params);
  }
  
  /**
   * Needs params from a chain that succeeded: watermark and animPath must be set, while avatarFile
   * and qrFile may be null. Returns false as soon as a clip or sticker cannot be added.
   */
  public static boolean buildTimeline(NvsTimeline timeline, ShareCardParams params) {
    // The screen width becomes the divisor that turns the watermark image's pixel width into a
    // sticker scale.
    params.scale = ScreenUtils.getScreenWidth();

    // Duration is read before the author clip is appended, so every sticker spans only the
    // original content and not the author clip.
    long duration = timeline.getDuration();
    File authorClip = params.avatarFile;
    NvsVideoTrack videoTrack = timeline.getVideoTrackByIndex(0);
    if (authorClip != null && authorClip.exists()) {
      // Example: a timeline of 12,500,000 leaves 2,300,000, which is below 3,000,000, so with
      // limited set the author clip is skipped. A timeline of 10,000,000 leaves 4,800,000 and the
      // clip is added. Without limited, the remaining time is not checked.
      long remaining = 14_800_000L - timeline.getDuration();
      if (!params.limited || remaining >= 3_000_000) {
        NvsVideoClip clip = videoTrack.appendClip(authorClip.getAbsolutePath(), 0, 3_000_000);
        if (clip == null) {
          Log.w(TAG, "add author image fail");
          return false;
        }
        // Pan and scan at scale 1 with image motion turned off shows the author image without
        // movement. The built-in Dip To Black transition is set at clip index 0 with its duration
        // scaled by 0.4.
        clip.setPanAndScan(0, 1);
        clip.setImageMotionAnimationEnabled(false);
        NvsVideoTransition transition = videoTrack.setBuiltinTransition(0, "Dip To Black");
        if (transition != null) {
          transition.setVideoTransitionDurationScaleFactor(0.4f);
        }
      }
    }
  
    // Stickers are added in this order, and && stops at the first failure, so a false result can
    // leave some stickers already on the timeline.
    return addWatermarkStickers(params, timeline, duration) &&
           addSecondWatermarkStickers(params, timeline, duration) && addQrSticker(params, timeline, duration);
  }

  public static boolean addQrSticker(ShareCardParams params, NvsTimeline timeline, long duration) {
    File qrFile = params.qrFile;
    // A missing QR file is not an error; the sticker is simply left out.
    if (qrFile == null) {
      return true;
    }

    NvsTimelineAnimatedSticker sticker = timeline.addCustomAnimatedSticker(0, duration, TimelineManager.getInstance().getAssetPath(), qrFile.getAbsolutePath());
    if (sticker != null) {
      // Scaled by 80/360. The absolute coordinates of the first bounding vertex are used as width
      // and height. Example: a first vertex at (-40, 40) moves the sticker to (300, 536), which is
      // 20 and 64 in from 360 and 640.
      sticker.setScale(80 / 360f);

      List<PointF> coords = sticker.getBoundingRectangleVertices();
      float width = Math.abs(coords.get(0).x);
      float height = Math.abs(coords.get(0).y);

      PointF p = new PointF(360f - width - 20, 640f - height - 64);
      sticker.setTranslation(p);

      return true;
    }

    return false;
  }

  private static boolean addWatermarkStickers(ShareCardParams params, NvsTimeline timeline, long duration) {
    long delay = 0;
    // The first set covers the span from 0 for duration/2. With integer division, an odd duration
    // such as 9,999,999 gives two spans of 4,999,999 each.
    long halfDuration = duration/2;
    String iPath = TimelineManager.getInstance().getAssetPath();
    float ss = params.scale;
    // Vertical bound: 360 for the top layout, 640 for the full one.
    float oh = params.topLayout ? 360f : 640f;
    WatermarkInfo watermark = params.watermark;
    NvsTimelineAnimatedSticker sticker = timeline.addCustomAnimatedSticker(delay, halfDuration,
                                                                           iPath,
                                                                           watermark.filePath);
    if (sticker == null) {
      Log.w(TAG, "Add username sticker fail");
      return false;
    }
    // Example: a name image 300 pixels wide on a 1080-pixel screen gives a scale of 300/1080 x
    // 0.95, about 0.264.
    sticker.setScale(watermark.width / ss * 0.95f);
    List<PointF> vertexes = sticker.getBoundingRectangleVertices();
    float w = Math.abs(vertexes.get(0).x);
    float h = Math.abs(vertexes.get(0).y);
    // Places the name 18 in from the -360 side and at oh - 20 - h. The animated sticker below uses
    // the same x rule at oh - 42 - 1.5h.
    PointF p = new PointF(w - 360f + 18, oh - 20 - h);
    sticker.setTranslation(p);
  
    //anim sticker
    NvsTimelineAnimatedSticker sticker2 = timeline.addCustomAnimatedSticker(delay, halfDuration,
                                                                            iPath,
                                                                            params.animPath);
    if (sticker2 == null) {
      Log.w(TAG, "Add anim sticker fail");
      return false;
    }
    sticker2.setScale(0.32f);
    vertexes = sticker2.getBoundingRectangleVertices();
    w = Math.abs(vertexes.get(0).x);
    h = Math.abs(vertexes.get(0).y);
    p = new PointF(w - 360f + 18, oh - 42 - h*1.5f);
    sticker2.setTranslation(p);
    
    return true;
  }
  
  private static boolean addSecondWatermarkStickers(ShareCardParams params, NvsTimeline timeline, long duration) {
    // The second set starts at duration/2 and lasts the same half, so the watermark changes
    // position halfway through the video.
    long delay = duration/2;
    long halfDuration = duration/2;
    String iPath = TimelineManager.getInstance().getAssetPath();
    float ss = params.scale;
    float oh = params.topLayout ? 360f : 640f;
    WatermarkInfo watermark = params.watermark;
    NvsTimelineAnimatedSticker sticker = timeline.addCustomAnimatedSticker(delay, halfDuration,
                                                           iPath,
                                                           watermark.filePath);
    if (sticker == null) {
      Log.w(TAG, "Add second username sticker fail");
      return false;
    }
    sticker.setScale(watermark.width / ss * 0.95f);
    List<PointF> vertexes = sticker.getBoundingRectangleVertices();
    float w = Math.abs(vertexes.get(0).x);
    float h = Math.abs(vertexes.get(0).y);
    // Mirrored to the +360 side and measured from -oh: the name goes to -oh + 59 + 2.8h and the
    // animated sticker below to -oh + 20 + h, both 18 in from the edge.
    PointF p = new PointF(360f - w - 18, -oh + 59 + h*2.8f);
    sticker.setTranslation(p);
    
    //anim sticker
    NvsTimelineAnimatedSticker sticker2 = timeline.addCustomAnimatedSticker(delay, halfDuration,
                                                                            iPath,
                                                                            params.animPath);
    if (sticker2 == null) {
      Log.w(TAG, "Add second sticker fail");
      return false;
    }
    sticker2.setScale(0.32f);
    vertexes = sticker2.getBoundingRectangleVertices();
    w = Math.abs(vertexes.get(0).x);
    h = Math.abs(vertexes.get(0).y);
    p = new PointF(360f - w - 18, -oh + 20 + h);
    sticker2.setTranslation(p);
    return true;
  }

  /**
   * Mutable state shared by every step of the chain and by the static timeline methods; only the
   * outer class can create it or touch its private fields.
   */
  public static class ShareCardParams {
    public final String token;
    public final boolean topLayout;
  
    private long uid;
    private String avatarUrl;
    private String userName;
    private boolean male;
    private File avatarFile;
    private File qrFile;
    private WatermarkInfo watermark;
    private String animPath;
    /**
     * Set by buildTimeline to the screen width.
     */
    private float scale;
    
    /**
     * When true, buildTimeline adds the author clip only if at least 3,000,000 of the 14,800,000
     * budget remain after the existing content.
     */
    private boolean limited;
    
    private ShareCardParams(String token, boolean topLayout) {
      this.token = token;
      this.topLayout = topLayout;
    }
    
  }
  
}
