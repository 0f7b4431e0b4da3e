/*
 * Binds the views of MonkeyFamousShareDialog's layout into the dialog's fields and routes taps on
 * the share rows to its click handlers. The constructor looks up every view by resource id in the
 * given root view and writes it into the matching field of the target dialog. It also attaches a
 * click listener to each of the eight FrameLayout rows. Two parallel sets of views are bound, a
 * plain set and a Philippines-prefixed set, and both sets call the same four handler methods.
 * unbind() must be called exactly once; afterwards the dialog's fields are null and the rows no
 * longer forward clicks.
 */
package chat.yee.android.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.yee.android.R;
import chat.yee.android.mvp.widget.CircularProgressView;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Keeps the dialog it filled in and the rows it made clickable, so that unbind() can undo exactly
 * what the constructor did.
 */
public class MonkeyFamousShareDialog_ViewBinding implements Unbinder {
  /**
   * The dialog whose fields are written. The constructor sets it and unbind() clears it, so a null
   * value means the bindings are already gone.
   */
  private MonkeyFamousShareDialog target;

  /**
   * Each of these eight fields keeps a row that was given a click listener. They exist so unbind()
   * can detach those listeners, because unbind() nulls the dialog's own fields before it gets to
   * the listeners.
   */
  private View viewFaceBook;

  private View viewInstagram;

  private View viewWhatsapp;

  private View viewSnapchat;

  private View viewPhilippinesSnapchat;

  private View viewPhilippinesInstagram;

  private View viewPhilippinesWhatsapp;

  private View viewPhilippinesFaceBook;

  /**
   * Must run on the main thread. Every lookup is required: Butterknife's Utils throws an
   * IllegalStateException, quoting the field description, when an id is missing from source or the
   * view has a different type. So a layout change that drops or retypes any of these ids fails
   * here, not later with a null field.
   */
  @UiThread
  public MonkeyFamousShareDialog_ViewBinding(final MonkeyFamousShareDialog target, View source) {
    this.target = target;

    target.mShareToAll = Utils.findRequiredViewAsType(source, R.id.ll_share_to_all, "field 'mShareToAll'", LinearLayout.class);
    // Reused for each clickable row. For each row it is looked up, cast into the dialog field,
    // stored in the matching viewXxx field and given a listener, and then the next row overwrites
    // it.
    View view;
    // The description names both the field and the click method, so the error for a missing row
    // mentions both.
    view = Utils.findRequiredView(source, R.id.fl_snapchat, "field 'mSnapchatFrameLayout' and method 'onSnapChatClicked'");
    target.mSnapchatFrameLayout = Utils.castView(view, R.id.fl_snapchat, "field 'mSnapchatFrameLayout'", FrameLayout.class);
    viewSnapchat = view;
    // DebouncingOnClickListener ignores further clicks, on this or any other debounced view, until
    // the main thread has finished with the first click. This stops a double tap from starting the
    // same share twice. The clicked view passed to doClick is ignored; only the handler is called.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSnapChatClicked();
      }
    });
    // Each row's CircularProgressView is bound right after its frame. The plain Snapchat row also
    // has the mEmpty1 TextView, and the Philippines set mirrors this with mPhilippinesEmpty1.
    target.mSnapchatCircularProgress = Utils.findRequiredViewAsType(source, R.id.cpv_snapchat, "field 'mSnapchatCircularProgress'", CircularProgressView.class);
    target.mEmpty1 = Utils.findRequiredViewAsType(source, R.id.tv_empty1, "field 'mEmpty1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_instagram, "field 'mInstagramFrameLayout' and method 'onInstagramClicked'");
    target.mInstagramFrameLayout = Utils.castView(view, R.id.fl_instagram, "field 'mInstagramFrameLayout'", FrameLayout.class);
    viewInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramClicked();
      }
    });
    target.mInstagramCircularProgress = Utils.findRequiredViewAsType(source, R.id.cpv_instagram, "field 'mInstagramCircularProgress'", CircularProgressView.class);
    view = Utils.findRequiredView(source, R.id.fl_whatsapp, "field 'mWhatsappFrameLayout' and method 'onWhatsAppClicked'");
    target.mWhatsappFrameLayout = Utils.castView(view, R.id.fl_whatsapp, "field 'mWhatsappFrameLayout'", FrameLayout.class);
    viewWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhatsAppClicked();
      }
    });
    target.mWhatsappCircularProgress = Utils.findRequiredViewAsType(source, R.id.cpv_whatsapp, "field 'mWhatsappCircularProgress'", CircularProgressView.class);
    // Only the frame rows are clickable. The image, progress and Lottie views are bound so the
    // dialog can update them, and they get no listeners here.
    target.mSnapchatImageView = Utils.findRequiredViewAsType(source, R.id.iv_snapchat, "field 'mSnapchatImageView'", ImageView.class);
    target.mInstagramImageView = Utils.findRequiredViewAsType(source, R.id.iv_instagram, "field 'mInstagramImageView'", ImageView.class);
    target.mWhatsappImageView = Utils.findRequiredViewAsType(source, R.id.iv_whatsapp, "field 'mWhatsappImageView'", ImageView.class);
    target.mSnapchatLottie = Utils.findRequiredViewAsType(source, R.id.ltv_snapchat_famous_share, "field 'mSnapchatLottie'", LottieAnimationView.class);
    target.mInstagramLottie = Utils.findRequiredViewAsType(source, R.id.ltv_instagram_famous_share, "field 'mInstagramLottie'", LottieAnimationView.class);
    target.mWhatsappLottie = Utils.findRequiredViewAsType(source, R.id.ltv_whatsapp_famous_share, "field 'mWhatsappLottie'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.fl_face_book, "field 'mFaceBookFrameLayout' and method 'onFaceBookAppClicked'");
    target.mFaceBookFrameLayout = Utils.castView(view, R.id.fl_face_book, "field 'mFaceBookFrameLayout'", FrameLayout.class);
    viewFaceBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaceBookAppClicked();
      }
    });
    target.mFaceBookCircularProgress = Utils.findRequiredViewAsType(source, R.id.cpv_face_book, "field 'mFaceBookCircularProgress'", CircularProgressView.class);
    target.mFaceBookImageView = Utils.findRequiredViewAsType(source, R.id.iv_face_book, "field 'mFaceBookImageView'", ImageView.class);
    target.mFaceBookLottie = Utils.findRequiredViewAsType(source, R.id.ltv_face_book_famous_share, "field 'mFaceBookLottie'", LottieAnimationView.class);
    // A second, Philippines-prefixed set of the same views, bound from ids with a _philippines
    // suffix. Because every lookup is required, both sets must be present in the layout.
    target.mPhilippinesShareToAll = Utils.findRequiredViewAsType(source, R.id.ll_share_to_all_philippines, "field 'mPhilippinesShareToAll'", LinearLayout.class);
    // This row calls the same onSnapChatClicked() as the plain Snapchat row. Since doClick passes
    // no arguments to the handler, the handler cannot tell which set was tapped.
    view = Utils.findRequiredView(source, R.id.fl_snapchat_philippines, "field 'mPhilippinesSnapchatFrameLayout' and method 'onSnapChatClicked'");
    target.mPhilippinesSnapchatFrameLayout = Utils.castView(view, R.id.fl_snapchat_philippines, "field 'mPhilippinesSnapchatFrameLayout'", FrameLayout.class);
    viewPhilippinesSnapchat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSnapChatClicked();
      }
    });
    target.mPhilippinesSnapchatCircularProgress = Utils.findRequiredViewAsType(source, R.id.cpv_snapchat_philippines, "field 'mPhilippinesSnapchatCircularProgress'", CircularProgressView.class);
    target.mPhilippinesEmpty1 = Utils.findRequiredViewAsType(source, R.id.tv_empty1_philippines, "field 'mPhilippinesEmpty1'", TextView.class);
    view = Utils.findRequiredView(source, R.id.fl_instagram_philippines, "field 'mPhilippinesInstagramFrameLayout' and method 'onInstagramClicked'");
    target.mPhilippinesInstagramFrameLayout = Utils.castView(view, R.id.fl_instagram_philippines, "field 'mPhilippinesInstagramFrameLayout'", FrameLayout.class);
    viewPhilippinesInstagram = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInstagramClicked();
      }
    });
    target.mPhilippinesInstagramCircularProgress = Utils.findRequiredViewAsType(source, R.id.cpv_instagram_philippines, "field 'mPhilippinesInstagramCircularProgress'", CircularProgressView.class);
    view = Utils.findRequiredView(source, R.id.fl_whatsapp_philippines, "field 'mPhilippinesWhatsappFrameLayout' and method 'onWhatsAppClicked'");
    target.mPhilippinesWhatsappFrameLayout = Utils.castView(view, R.id.fl_whatsapp_philippines, "field 'mPhilippinesWhatsappFrameLayout'", FrameLayout.class);
    viewPhilippinesWhatsapp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWhatsAppClicked();
      }
    });
    target.mPhilippinesWhatsappCircularProgress = Utils.findRequiredViewAsType(source, R.id.cpv_whatsapp_philippines, "field 'mPhilippinesWhatsappCircularProgress'", CircularProgressView.class);
    target.mPhilippinesSnapchatImageView = Utils.findRequiredViewAsType(source, R.id.iv_snapchat_philippines, "field 'mPhilippinesSnapchatImageView'", ImageView.class);
    target.mPhilippinesInstagramImageView = Utils.findRequiredViewAsType(source, R.id.iv_instagram_philippines, "field 'mPhilippinesInstagramImageView'", ImageView.class);
    target.mPhilippinesWhatsappImageView = Utils.findRequiredViewAsType(source, R.id.iv_whatsapp_philippines, "field 'mPhilippinesWhatsappImageView'", ImageView.class);
    target.mPhilippinesSnapchatLottie = Utils.findRequiredViewAsType(source, R.id.ltv_snapchat_famous_share_philippines, "field 'mPhilippinesSnapchatLottie'", LottieAnimationView.class);
    target.mPhilippinesInstagramLottie = Utils.findRequiredViewAsType(source, R.id.ltv_instagram_famous_share_philippines, "field 'mPhilippinesInstagramLottie'", LottieAnimationView.class);
    target.mPhilippinesWhatsappLottie = Utils.findRequiredViewAsType(source, R.id.ltv_whatsapp_famous_share_philippines, "field 'mPhilippinesWhatsappLottie'", LottieAnimationView.class);
    view = Utils.findRequiredView(source, R.id.fl_face_book_philippines, "field 'mPhilippinesFaceBookFrameLayout' and method 'onFaceBookAppClicked'");
    target.mPhilippinesFaceBookFrameLayout = Utils.castView(view, R.id.fl_face_book_philippines, "field 'mPhilippinesFaceBookFrameLayout'", FrameLayout.class);
    viewPhilippinesFaceBook = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFaceBookAppClicked();
      }
    });
    target.mPhilippinesFaceBookCircularProgress = Utils.findRequiredViewAsType(source, R.id.cpv_face_book_philippines, "field 'mPhilippinesFaceBookCircularProgress'", CircularProgressView.class);
    target.mPhilippinesFaceBookImageView = Utils.findRequiredViewAsType(source, R.id.iv_face_book_philippines, "field 'mPhilippinesFaceBookImageView'", ImageView.class);
    target.mPhilippinesFaceBookLottie = Utils.findRequiredViewAsType(source, R.id.ltv_face_book_famous_share_philippines, "field 'mPhilippinesFaceBookLottie'", LottieAnimationView.class);
  }

  /**
   * Clears every dialog field the constructor set and detaches all eight click listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    MonkeyFamousShareDialog target = this.target;
    // A second call reaches here with target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the dialog's view fields lets the views be released once the dialog's view is
    // destroyed. Any later use of these fields fails with a NullPointerException instead of
    // touching stale views.
    target.mShareToAll = null;
    target.mSnapchatFrameLayout = null;
    target.mSnapchatCircularProgress = null;
    target.mEmpty1 = null;
    target.mInstagramFrameLayout = null;
    target.mInstagramCircularProgress = null;
    target.mWhatsappFrameLayout = null;
    target.mWhatsappCircularProgress = null;
    target.mSnapchatImageView = null;
    target.mInstagramImageView = null;
    target.mWhatsappImageView = null;
    target.mSnapchatLottie = null;
    target.mInstagramLottie = null;
    target.mWhatsappLottie = null;
    target.mFaceBookFrameLayout = null;
    target.mFaceBookCircularProgress = null;
    target.mFaceBookImageView = null;
    target.mFaceBookLottie = null;
    target.mPhilippinesShareToAll = null;
    target.mPhilippinesSnapchatFrameLayout = null;
    target.mPhilippinesSnapchatCircularProgress = null;
    target.mPhilippinesEmpty1 = null;
    target.mPhilippinesInstagramFrameLayout = null;
    target.mPhilippinesInstagramCircularProgress = null;
    target.mPhilippinesWhatsappFrameLayout = null;
    target.mPhilippinesWhatsappCircularProgress = null;
    target.mPhilippinesSnapchatImageView = null;
    target.mPhilippinesInstagramImageView = null;
    target.mPhilippinesWhatsappImageView = null;
    target.mPhilippinesSnapchatLottie = null;
    target.mPhilippinesInstagramLottie = null;
    target.mPhilippinesWhatsappLottie = null;
    target.mPhilippinesFaceBookFrameLayout = null;
    target.mPhilippinesFaceBookCircularProgress = null;
    target.mPhilippinesFaceBookImageView = null;
    target.mPhilippinesFaceBookLottie = null;

    // Listeners are removed through the stored views, not the dialog's fields, which were nulled
    // above. After this the rows no longer call back into the dialog.
    viewSnapchat.setOnClickListener(null);
    viewSnapchat = null;
    viewInstagram.setOnClickListener(null);
    viewInstagram = null;
    viewWhatsapp.setOnClickListener(null);
    viewWhatsapp = null;
    viewFaceBook.setOnClickListener(null);
    viewFaceBook = null;
    viewPhilippinesSnapchat.setOnClickListener(null);
    viewPhilippinesSnapchat = null;
    viewPhilippinesInstagram.setOnClickListener(null);
    viewPhilippinesInstagram = null;
    viewPhilippinesWhatsapp.setOnClickListener(null);
    viewPhilippinesWhatsapp = null;
    viewPhilippinesFaceBook.setOnClickListener(null);
    viewPhilippinesFaceBook = null;
  }
}
