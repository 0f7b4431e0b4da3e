/*
 * Runs a full-screen dialog where the user types a caption into an auto-resizing field and picks a
 * color from a horizontal strip of ten swatches. A toggle view decides whether a pick sets the
 * text color or a background span laid behind the whole caption. The shared state is textColor,
 * bgColor and text. setInitialData seeds that state, onViewCreated builds the swatches and
 * highlights the starting color, onResume restores the caption and background on a posted
 * runnable, and onPause saves them back. The done view sends text, color, size, rotation, anchor
 * and optional background to the listener, and hiding the keyboard dismisses the dialog.
 */
package chat.yee.android.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.adapter.ChangeColorRVAdapter;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.ColorItem;
import chat.yee.android.helper.KeyboardDetectHelper;
import chat.yee.android.mvp.widget.AutoResizeEditText;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ViewUtils;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.List;

public class SelectColorDialog extends BaseFragmentDialog {
    /**
     * Caption carried across pause and resume: setInitialData seeds it, onPause copies the field
     * into it, and onResume writes it back into the field.
     */
    private String text;

    @BindView(R.id.rv_change_color_select_color_dialog)
    RecyclerView mRecyclerView;

    @BindView(R.id.edt_add_text_select_color_dialog)
    AutoResizeEditText mEditText;

    @BindView(R.id.tv_add_text_down_select_color_dialog)
    TextView mDown;

    @BindView(R.id.tv_select_text_bg)
    TextView mSelectBgTextView;

    @BindView(R.id.ltv_guide)
    LottieAnimationView mBgGuideLottie;

    /**
     * Current text color as an ARGB int. onViewCreated treats 0 as no color and highlights no
     * swatch from it, and applyTextBackground overwrites it with black or white.
     */
    private int textColor;
    /**
     * Null means no background. onPause clears it while the toggle is off, so a background
     * outlives a pause only while the toggle is selected.
     */
    private Integer bgColor;
    /**
     * Swatch list handed to the adapter; selectColor reassigns it to the adapter's own list after
     * each highlight.
     */
    private List<ColorItem> colors = new ArrayList<>();
    private ChangeColorRVAdapter colorAdapter;

    private SelectColorDialogListener listener;

    Unbinder unbinder;
    /**
     * Not read here; it is passed back unchanged in the result callback.
     */
    private View anchorView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Binding fills the @BindView fields and wires the click and text-change handlers; the
        // returned Unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    public void setListener(SelectColorDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Empties the field so the caption comes only from the text field, which onResume writes
        // back.
        if (mEditText != null) {
            mEditText.setText("");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFullScreen(true);

        // initColors must come first because selectColor does nothing while colorAdapter is null.
        // A background color wins over the text color for the highlight; with bgColor null and
        // textColor 0, the white swatch that initColors marks stays selected.
        initColors();
        if (bgColor != null) {
            selectColor(bgColor);
        } else if (textColor != 0) {
            selectColor(textColor);
        }
        attachKeyboardHelper();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mEditText != null && mSelectBgTextView != null) {
            text = mEditText.getText().toString();
            // Drops the background unless the toggle is on, so onResume does not apply a
            // background the user switched off.
            if (!mSelectBgTextView.isSelected()) {
                bgColor = null;
            }
        }
    }

    /**
     * May be called before or after the view exists: with an adapter the swatch is highlighted at
     * once, otherwise onViewCreated does it from the stored fields.
     */
    public void setInitialData(String text, View anchorView, int color, Integer bgColor) {
        this.text = text;
        this.anchorView = anchorView;
        this.textColor = color;
        this.bgColor = bgColor;

        if (colorAdapter != null) {
            if (bgColor != null) {
                selectColor(bgColor);
            } else {
                selectColor(color);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Removes the listener so keyboard changes stop dismissing the dialog; with detach true the
     * helper is also dropped, so the next attach builds a new one.
     */
    private void detachKeyboardHelper(boolean detach) {
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);

            if (detach) {
                keyboardHelper = null;
            }
        }
    }

    private KeyboardDetectHelper keyboardHelper;

    /**
     * Reuses an existing helper and only swaps its listener in.
     */
    private void attachKeyboardHelper() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardDetectHelper(getActivity());
        }
        keyboardHelper.setKeyboardListener(keyboardListener);
    }

    @Override
    public void onResume() {
        super.onResume();

        showBgGuide();

        if (listener != null) {
            listener.onSelectColorShowing();
        }
        if (mEditText != null) {
            // Posted so it runs after the field is attached, which focus and showing the keyboard
            // need. The toggle is first cleared and then set again only when bgColor exists, and
            // the span is applied after setText so it covers the restored caption; an empty
            // caption gets no span.
            mEditText.post(new Runnable() {
                @Override
                public void run() {
                    mEditText.requestFocus();
                    mEditText.setTextColor(textColor);
                    if (!TextUtils.isEmpty(text)) {
                        mEditText.setText(text);
                        mEditText.setSelection(text.length());
                    }

                    mSelectBgTextView.setSelected(false);
                    ViewUtils.showKeyboard(mEditText);
                    if (bgColor != null) {
                        mSelectBgTextView.setSelected(true);
                        applyTextBackground(bgColor, false);
                    }
                }
            });
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_select_dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (mEditText != null) {
            ViewUtils.hideKeyboard(mEditText);
        }

        detachKeyboardHelper(true);
        // Runs after super so the null checks above still see bound views.
        unbinder.unbind();
    }

    @OnClick(R.id.tv_add_text_down_select_color_dialog)
    public void onCancelClicked(View view) {
        submitResult();
    }

    /**
     * The background is reported only while the toggle is selected, otherwise null. Nothing is
     * reported before initColors has created the adapter.
     */
    public void submitResult() {
        if (listener != null && colorAdapter != null) {
            listener.onSelectColorAddTextResult(mEditText.getText().toString(), textColor, mEditText.getTextSize(), mEditText.getRotation(), anchorView, mSelectBgTextView.isSelected() ?  bgColor : null);
        }

        // Hides the keyboard through the field's window token before the dialog is dismissed.
        InputMethodManager InputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (InputManager != null) {
            InputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        dismissSafely();
    }

    /**
     * Builds ten swatches with white first and pre-selected, then attaches a horizontal layout and
     * a new adapter to the strip.
     */
    public void initColors() {
        colors.clear();
        colors.add(new ColorItem(true, ResourceUtil.getColor(R.color.white), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_white)));
        colors.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color02), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_red)));
        colors.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color03), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_orange)));
        colors.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color04), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_yellow)));
        colors.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color05), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_green)));
        colors.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color06), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_light_blue)));
        colors.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color07), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_blue)));
        colors.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color08), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_deep_blue)));
        colors.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color09), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_violet)));
        colors.add(new ColorItem(false, ResourceUtil.getColor(R.color.black), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_black)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        colorAdapter = new ChangeColorRVAdapter(getActivity());
        colorAdapter.setOnItemClickListener(itemClickListener);
        colorAdapter.resetItems(colors);
        mRecyclerView.setAdapter(colorAdapter);
    }

    /**
     * With the toggle on, a tap sets bgColor and rebuilds the span, which also forces the text to
     * black or white; with it off, the tap sets the text color. Taps are ignored until a listener
     * is set or when the position is past the adapter's item count.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            if (listener != null && colorAdapter != null && colorAdapter.getItemCount() > position && mSelectBgTextView != null) {
                if (mSelectBgTextView.isSelected()) {
                    ColorItem item = (ColorItem) colorAdapter.getItem(position);
                    if (item != null) {
                        bgColor = item.getColor();
                        applyTextBackground(bgColor, false);
                        selectColor(bgColor);
                    }
                } else {
                    ColorItem item = (ColorItem) colorAdapter.getItem(position);
                    if (item != null) {
                            textColor = item.getColor();
                            mEditText.setTextColor(textColor);
                            selectColor(textColor);
                    }
                }
            }
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onSelectColorBackprogressed();
        }
    }

    /**
     * Closing the keyboard closes the dialog, so the dialog lives only while the keyboard is up.
     */
    private KeyboardDetectHelper.KeyboardListener keyboardListener = new KeyboardDetectHelper.KeyboardListener() {
        @Override
        public void onKeyboardChange(boolean boolShow) {
            if (!boolShow) {
                dismiss();
            }
        }
    };

    /**
     * Rewraps the caption in the background span while the toggle is on; applyTextBackground's own
     * setText fires this again, and lastText stops that loop.
     */
    @OnTextChanged(R.id.edt_add_text_select_color_dialog)
    public void onInputTextChanged() {
        if (mSelectBgTextView.isSelected() && bgColor != null) {
            applyTextBackground(bgColor, true);
        }
    }

    /**
     * Last caption wrapped in a span, used to skip the change event caused by rewriting the same
     * string.
     */
    private String lastText;

    /**
     * With input true (typing), it skips an empty or unchanged caption: typing "ab" then "abc"
     * sets lastText to "abc", and the echo from setText then returns early. With input false
     * (explicit calls) it skips only an empty caption and always rebuilds the span.
     */
    public void applyTextBackground(int color, boolean input) {
        if (mEditText == null) {
            return;
        }
        String text = mEditText.getText().toString();
        if (input && (TextUtils.isEmpty(text) || text.equals(lastText))) {
            return;
        }

        if (!input && TextUtils.isEmpty(text)) {
            return;
        }

        lastText = text;

        // Text is drawn black on a white background and white on any other
        if (color == ResourceUtil.getColor(R.color.white)) {
            textColor = ResourceUtil.getColor(R.color.black);
        } else {
            textColor = ResourceUtil.getColor(R.color.white);
        }
        mEditText.setTextColor(textColor);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(text);
        BackgroundColorSpan span = new BackgroundColorSpan(color);
        // One span over the whole caption from 0 to its length, rebuilt on each change.
        sb.setSpan(span, 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mEditText.setText(sb);
        // setText moves the caret, so it is put back at the end of the caption.
        mEditText.setSelection(text.length());
    }

    @OnClick(R.id.tv_select_text_bg)
    public void onSelectBgClicked() {
        if (mSelectBgTextView == null || colorAdapter == null) {
            return;
        }

        // Turning the toggle off turns the background color into the text color. Turning it on
        // makes the current text color the background, and applyTextBackground then switches the
        // text to black or white. Example: red text becomes a red background with white text, and
        // turning the toggle off gives red text again.
        if (mSelectBgTextView.isSelected()) {
            mSelectBgTextView.setSelected(false);
            textColor = bgColor;
            selectColor(textColor);

            String s = mEditText.getText().toString();
            // Setting a plain String removes the background span.
            mEditText.setText(s);
            mEditText.setSelection(s.length());
            mEditText.setTextColor(textColor);
        } else {
            mSelectBgTextView.setSelected(true);
            bgColor = textColor;
            selectColor(bgColor);

            applyTextBackground(bgColor, false);
        }
    }

    /**
     * The guide plays only while the preference flag is unset, and the flag is written before it
     * plays, so an interrupted guide is not shown again. Later calls just make the toggle fully
     * visible. The callbacks check for null because unbinding can clear the views while an
     * animation runs.
     */
    public void showBgGuide() {
        if (mBgGuideLottie == null) {
            return;
        }

        if (PreferenceStore.getInstance().getBoolean("HAVE_SHOW_ADD_TEXT_BG_LOTTIE")) {
            mSelectBgTextView.setAlpha(1f);
            mSelectBgTextView.setVisibility(View.VISIBLE);
        } else {
            PreferenceStore.getInstance().putBoolean("HAVE_SHOW_ADD_TEXT_BG_LOTTIE", true);
            mBgGuideLottie.setAnimation("text_add_bg.json");
            mBgGuideLottie.setVisibility(View.VISIBLE);
            mBgGuideLottie.playAnimation();
            mBgGuideLottie.addAnimatorListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if (mBgGuideLottie == null) {
                        return;
                    }
                    // The guide fades out while the toggle fades in, both over 200 ms, and the
                    // guide is then removed from the layout.
                    ObjectAnimator mBgLottieFadeIn = ObjectAnimator.ofFloat(mBgGuideLottie, "alpha", 1.0f, 0.0f);

                    ObjectAnimator mBgTextViewFadeIn = ObjectAnimator.ofFloat(mSelectBgTextView, "alpha", 0.0f, 1.0f);

                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(mBgLottieFadeIn).with(mBgTextViewFadeIn);
                    animatorSet.setDuration(200);
                    animatorSet.start();
                    animatorSet.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            if (mBgGuideLottie == null) {
                                return;
                            }
                            mBgGuideLottie.setVisibility(View.GONE);
                            mSelectBgTextView.setVisibility(View.VISIBLE);
                        }
                    });
                }
            });
        }

    }

    /**
     * Null highlights the first swatch. Otherwise each item whose color equals the argument is
     * marked and every other item is cleared, so a color that matches no swatch leaves none
     * selected. Either way the adapter is refreshed.
     */
    public void selectColor(Integer color) {
        if (color == null && colorAdapter != null) {
            // Without a color the first item is selected
            List<ColorItem> items = colorAdapter.getItems();
            if (items == null || items.isEmpty()) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                    if (i == 0) {
                        items.get(i).setSelected(true);
                    } else {
                        items.get(i).setSelected(false);
                    }
            }
            colorAdapter.notifyDataSetChanged();
            colors = items;
        } else if (colorAdapter != null) {
            List<ColorItem> items = colorAdapter.getItems();
            if (items == null || items.isEmpty()) {
                return;
            }
            for (ColorItem item : items) {
                if (item != null && item.getColor() == color) {
                    item.setSelected(true);
                } else {
                    item.setSelected(false);
                }
            }
            colorAdapter.notifyDataSetChanged();
            colors = items;
        }
    }

    /**
     * onSelectColorAddTextResult gets a null bgColor when there is no background,
     * onSelectColorShowing fires on each onResume, and onSelectColorBackprogressed fires from
     * onDismiss.
     */
    public interface SelectColorDialogListener {
        void onSelectColorAddTextResult(String addText, int checkedColor, float fontSize, float rotation, View anchorView, Integer bgColor);

        void onSelectColorShowing();

        void onSelectColorBackprogressed();
    }
}
