/*
 * Butter Knife binding for StickerView: it looks up five child views by id in source and assigns
 * them to the sticker's fields. A lookup fails with an exception if a view is missing or of the
 * wrong type. unbind clears the fields.
 */
package chat.yee.android.mvp.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

import com.makeramen.roundedimageview.RoundedImageView;

public class StickerView_ViewBinding implements Unbinder {
  private StickerView target;

  @UiThread
  public StickerView_ViewBinding(StickerView target, View source) {
    this.target = target;

    target.imagePhoto = Utils.findRequiredViewAsType(source, R.id.image_photo, "field 'imagePhoto'", RoundedImageView.class);
    target.questionEditText = Utils.findRequiredViewAsType(source, R.id.question_edit_text, "field 'questionEditText'", EditText.class);
    target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question_text_view, "field 'questionTextView'", TextView.class);
    target.answerEditText = Utils.findRequiredViewAsType(source, R.id.answer_edit_text, "field 'answerEditText'", EditText.class);
    target.answerTextView = Utils.findRequiredViewAsType(source, R.id.answer_text_view, "field 'answerTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is cleared on the first unbind, so a second call throws instead of running twice.
    StickerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imagePhoto = null;
    target.questionEditText = null;
    target.questionTextView = null;
    target.answerEditText = null;
    target.answerTextView = null;
  }
}
