/*
 * Connects the video editing screen's layout to its activity. The constructor resolves every view
 * by id and stores it in the activity's fields, some cast to widget types and some kept as plain
 * View. It sets debounced click listeners that call the activity's handler methods. Each clickable
 * view is also remembered here so that unbind can remove its listener; unbind then nulls the
 * activity's fields and these references, and refuses to run twice. Two different views share
 * onAddGifClicked, and the cut view calls onMusicDialogClicked.
 */
package chat.yee.android.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.MarqueeTextView;
import chat.yee.android.mvp.widget.StickerEditorView;

import com.airbnb.lottie.LottieAnimationView;
import com.meicam.sdk.NvsLiveWindow;

import de.hdodenhof.circleimageview.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

public class VideoEditActivity_ViewBinding implements Unbinder {
  private VideoEditActivity target;

  /**
   * These views are remembered only so unbind can detach the listener each one received; nothing
   * else here reads them.
   */
  private View rootClickView;

  private View closeView;

  private View addTextView;

  private View addCoverView;

  private View saveVideoView;

  private View selectTreeView;

  private View addGifView;

  private View gifLottieView;

  private View musicGroupView;

  private View cutView;

  @UiThread
  public VideoEditActivity_ViewBinding(final VideoEditActivity target, View source) {
    this.target = target;

    View view;
    // The root is bound as a plain View with no cast, so any view class with this id is accepted;
    // tapping it calls onViewClicked.
    view = Utils.findRequiredView(source, R.id.auto_view, "field 'mRootView' and method 'onViewClicked'");
    target.mRootView = view;
    rootClickView = view;
    // The callback reads the final constructor parameter, which stays captured even after unbind
    // clears this.target; removing the listener is what breaks that link.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    // Typed as NvsLiveWindow, so a layout view of any other class fails at this cast.
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.videoView_local_video_preview_activity, "field 'mSurfaceView'", NvsLiveWindow.class);
    view = Utils.findRequiredView(source, R.id.btn_close_local_video_preview_activity, "field 'mClose' and method 'onClosedClicked'");
    target.mClose = Utils.castView(view, R.id.btn_close_local_video_preview_activity, "field 'mClose'", ImageButton.class);
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClosedClicked();
      }
    });
    // The add-text control is cast to TextView while the close, cover and save controls are
    // ImageButtons; the layout must use these classes.
    view = Utils.findRequiredView(source, R.id.btn_add_text_local_video_preview_activity, "field 'mAddText' and method 'onAddTextClicked'");
    target.mAddText = Utils.castView(view, R.id.btn_add_text_local_video_preview_activity, "field 'mAddText'", TextView.class);
    addTextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddTextClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_cover_local_video_preview_activity, "field 'mAddCover' and method 'onAddCoverClicked'");
    target.mAddCover = Utils.castView(view, R.id.btn_add_cover_local_video_preview_activity, "field 'mAddCover'", ImageButton.class);
    addCoverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddCoverClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_save_local_video_preview_activity, "field 'mSaveVideo' and method 'onSaveVideoClicked'");
    target.mSaveVideo = Utils.castView(view, R.id.btn_save_local_video_preview_activity, "field 'mSaveVideo'", ImageButton.class);
    saveVideoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSaveVideoClicked();
      }
    });
    // The select-tree control is a whole LinearLayout, so a tap anywhere inside it that no child
    // consumes triggers onSelectTreeClicked.
    view = Utils.findRequiredView(source, R.id.ll_select_tree_local_video_preview_activity, "field 'mSelectTree' and method 'onSelectTreeClicked'");
    target.mSelectTree = Utils.castView(view, R.id.ll_select_tree_local_video_preview_activity, "field 'mSelectTree'", LinearLayout.class);
    selectTreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSelectTreeClicked();
      }
    });
    // The nine views from here through mEmptyTextView get no listener; they are bound only for the
    // activity's own use.
    target.mTestImage = Utils.findRequiredViewAsType(source, R.id.iv_test_pic_local_video_preview_activity, "field 'mTestImage'", ImageView.class);
    target.mSaveDialogImageView = Utils.findRequiredViewAsType(source, R.id.iv_save_dialog_local_video_preview_activity, "field 'mSaveDialogImageView'", ImageView.class);
    target.mSaveDialogFrameLayout = Utils.findRequiredViewAsType(source, R.id.fl_save_dialog_local_video_preview_activity, "field 'mSaveDialogFrameLayout'", FrameLayout.class);
    target.mTrashImageView = Utils.findRequiredViewAsType(source, R.id.iv_trash_local_video_preview_activity, "field 'mTrashImageView'", ImageView.class);
    target.mShowTextBitmap = Utils.findRequiredViewAsType(source, R.id.iv_show2_text_bitmap_local_video_preview_activity, "field 'mShowTextBitmap'", ImageView.class);
    target.mAddTextValue = Utils.findRequiredViewAsType(source, R.id.tv_add_text_value_video_edit_activity, "field 'mAddTextValue'", TextView.class);
    target.mStickerEditorView = Utils.findRequiredViewAsType(source, R.id.sticker_editor, "field 'mStickerEditorView'", StickerEditorView.class);
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.iv_cover, "field 'mCoverView'", ImageView.class);
    target.mEmptyTextView = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'mEmptyTextView'", TextView.class);
    // The add-GIF button and the Lottie view at ltv_gif both route to onAddGifClicked, so a change
    // to that method affects both taps.
    view = Utils.findRequiredView(source, R.id.btn_add_gif, "field 'mAddGif' and method 'onAddGifClicked'");
    target.mAddGif = Utils.castView(view, R.id.btn_add_gif, "field 'mAddGif'", ImageButton.class);
    addGifView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddGifClicked();
      }
    });
    // The first-GIF image and animation are display-only; only the second Lottie view takes taps.
    target.mFirstGifImageView = Utils.findRequiredViewAsType(source, R.id.iv_first_gif, "field 'mFirstGifImageView'", GifImageView.class);
    target.mFirstGifLottie = Utils.findRequiredViewAsType(source, R.id.ltv_first_gif, "field 'mFirstGifLottie'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.ltv_gif, "field 'mGifLottie' and method 'onAddGifClicked'");
    target.mGifLottie = Utils.castView(view, R.id.ltv_gif, "field 'mGifLottie'", LottieAnimationView.class);
    gifLottieView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onAddGifClicked();
      }
    });
    target.mAddTextLottie = Utils.findRequiredViewAsType(source, R.id.ltv_add_text, "field 'mAddTextLottie'", LottieAnimationView.class);
    target.mGifEmptyView = Utils.findRequiredViewAsType(source, R.id.tv_gif_empty_view, "field 'mGifEmptyView'", TextView.class);
    // The music icon, cover and name get no listener of their own; taps reach the activity through
    // the group below.
    target.mMusicIcon = Utils.findRequiredViewAsType(source, R.id.iv_music_icon, "field 'mMusicIcon'", ImageView.class);
    target.mMusicCover = Utils.findRequiredViewAsType(source, R.id.iv_music_cover, "field 'mMusicCover'", CircleImageView.class);
    target.mMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'mMusicName'", MarqueeTextView.class);
    // The group holds the listener, so a tap on any child that does not consume clicks reaches
    // onMusicClicked.
    view = Utils.findRequiredView(source, R.id.ll_music_group, "field 'mMusicGroup' and method 'onMusicClicked'");
    target.mMusicGroup = Utils.castView(view, R.id.ll_music_group, "field 'mMusicGroup'", LinearLayout.class);
    musicGroupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMusicClicked();
      }
    });
    // The cut view, bound as a plain View, calls the music dialog handler rather than a handler of
    // its own.
    view = Utils.findRequiredView(source, R.id.iv_cut, "field 'mCutView' and method 'onMusicDialogClicked'");
    target.mCutView = view;
    cutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onMusicDialogClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoEditActivity target = this.target;
    // This guards against a second unbind; this.target is cleared at once, so the check fails on
    // any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field the constructor set lets the activity drop its layout references; a
    // field added to the constructor needs a matching line here.
    target.mRootView = null;
    target.mSurfaceView = null;
    target.mClose = null;
    target.mAddText = null;
    target.mAddCover = null;
    target.mSaveVideo = null;
    target.mSelectTree = null;
    target.mTestImage = null;
    target.mSaveDialogImageView = null;
    target.mSaveDialogFrameLayout = null;
    target.mTrashImageView = null;
    target.mShowTextBitmap = null;
    target.mAddTextValue = null;
    target.mStickerEditorView = null;
    target.mCoverView = null;
    target.mEmptyTextView = null;
    target.mAddGif = null;
    target.mFirstGifImageView = null;
    target.mFirstGifLottie = null;
    target.mGifLottie = null;
    target.mAddTextLottie = null;
    target.mGifEmptyView = null;
    target.mMusicIcon = null;
    target.mMusicCover = null;
    target.mMusicName = null;
    target.mMusicGroup = null;
    target.mCutView = null;

    // Listeners are removed from all ten remembered views before the references are dropped, so no
    // click can reach the activity after unbind.
    rootClickView.setOnClickListener(null);
    rootClickView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    addTextView.setOnClickListener(null);
    addTextView = null;
    addCoverView.setOnClickListener(null);
    addCoverView = null;
    saveVideoView.setOnClickListener(null);
    saveVideoView = null;
    selectTreeView.setOnClickListener(null);
    selectTreeView = null;
    addGifView.setOnClickListener(null);
    addGifView = null;
    gifLottieView.setOnClickListener(null);
    gifLottieView = null;
    musicGroupView.setOnClickListener(null);
    musicGroupView = null;
    cutView.setOnClickListener(null);
    cutView = null;
  }
}
