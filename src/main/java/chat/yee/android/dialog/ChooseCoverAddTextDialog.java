/*
 * A full-screen dialog where the user types caption text, picks its color from a horizontal
 * palette, and can switch on a background highlight behind the text. The caller seeds the shared
 * fields text, textColor and bgColor with setTextParams. onViewCreated then builds the palette and
 * marks the stored color. onResume puts the text, color and highlight back on the next frame and
 * opens the keyboard. Palette taps change either the text color or the background color, depending
 * on the toggle. The done button reports text, color, size, rotation, anchor and background (only
 * while the toggle is on), and hiding the keyboard closes the dialog.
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
import android.text.SpannableStringBuilder;
import android.text.Spanned;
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

public class ChooseCoverAddTextDialog extends BaseFragmentDialog {

    /**
     * Palette backing list; updateColorSelection replaces it with the adapter's own list, so both
     * refer to the same items afterwards.
     */
    private List<ColorItem> colorItems = new ArrayList<>();
    private ChangeColorRVAdapter colorAdapter;
    @BindView(R.id.edt_add_text_select_color_dialog)
    AutoResizeEditText mEditText;
    @BindView(R.id.rv_change_color_select_color_dialog)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_add_text_down_select_color_dialog)
    TextView mDown;
    @BindView(R.id.tv_select_text_bg)
    TextView mSelectBgTextView;
    @BindView(R.id.ltv_guide)
    LottieAnimationView mBgGuideLottie;
    private String text;
    /**
     * Not used in this class except to be handed back unchanged in the result callback.
     */
    private View anchorView;
    /**
     * Zero means no color was supplied, and onViewCreated then marks nothing beyond the default
     * white item. While the background is on, applyTextStyle overwrites this with black or white.
     */
    private int textColor;
    /**
     * Null means no background color was supplied, or the toggle was off when the dialog paused.
     * Even when set, it is reported only while the background toggle is selected.
     */
    private Integer bgColor;
    /**
     * The last string applyTextStyle styled. Its own setText re-enters through the text watcher
     * with the same string, and this match stops that call from recursing.
     */
    private String lastText;
    private KeyboardDetectHelper keyboardHelper;
    private SelectColorDialogListener listener;
    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The returned unbinder is released in onDestroyView, which nulls every bound view field;
        // the null checks elsewhere guard calls made after that.
        unbinder = ButterKnife.bind(this,  view);
        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_choose_cover_add_text;
    }

    public void setSelectColorDialogListener(SelectColorDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Empties the field so that the copy onResume writes from the text field is what ends up
        // shown.
        if (mEditText != null) {
            mEditText.setText("");
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setFullScreen(true);
        initColorList();
        // bgColor wins over textColor for the highlight. If neither is set, item 0 (white) stays
        // selected because initColorList creates it selected.
        if (bgColor != null) {
            updateColorSelection(bgColor);
        } else if (textColor != 0) {
            updateColorSelection(textColor);
        }
        // The listener dismisses the dialog as soon as the keyboard is reported hidden.
        registerKeyboardListener();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the typed text for onResume. It forgets bgColor when the toggle is off, so the
        // highlight is not reapplied on return.
        if (mEditText != null && mSelectBgTextView != null) {
            text = mEditText.getText().toString();
            if (!mSelectBgTextView.isSelected()) {
                bgColor = null;
            }
        }
    }

    /**
     * The selection highlight changes here only once the adapter exists. Before that,
     * onViewCreated marks the stored color after initColorList builds the palette.
     */
    public void setTextParams(String text, View anchorView, int textColor, Integer bgColor) {
        this.text = text;
        this.anchorView = anchorView;
        this.textColor = textColor;
        this.bgColor = bgColor;
        if (colorAdapter != null) {
            if (bgColor != null) {
                updateColorSelection(bgColor);
            } else {
                updateColorSelection(textColor);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 移除软键盘监听，可选释放监听工具
     */
    private void unregisterKeyboardListener(boolean isReleaseScreenHelper) {
        if (keyboardHelper != null) {
            keyboardHelper.setKeyboardListener(null);
            if (isReleaseScreenHelper) {
                // Passing true drops the helper, so the next registerKeyboardListener builds a new
                // one for the current activity.
                keyboardHelper = null;
            }
        }

    }

    /**
     * 注册软键盘监听
     */
    private void registerKeyboardListener() {
        if (keyboardHelper == null) {
            keyboardHelper = new KeyboardDetectHelper(getActivity());
        }
        keyboardHelper.setKeyboardListener(keyboardListener);
    }

    private KeyboardDetectHelper.KeyboardListener keyboardListener = new KeyboardDetectHelper.KeyboardListener() {
        @Override
        public void onKeyboardChange(boolean isShown) {
            // Closing the keyboard counts as leaving the dialog; the resulting dismiss reaches
            // onDismiss and its listener callback.
            if (!isShown) {
                dismiss();
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();
        showBgGuideAnimation();
        if (listener != null) {
            listener.onSelectColorShowing();
        }
        if (mEditText != null) {
            // Deferred with post so focus, text and keyboard are applied after the view is
            // attached. The toggle is reset to off before the optional highlight is turned back on
            // and applied.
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
                        // Besides adding the span, this forces textColor to black or white against
                        // bgColor.
                        applyTextStyle(bgColor, false);
                    }
                }
            });
        }
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        if (mEditText != null) {
            // The keyboard is hidden before unbinding, while mEditText is still bound.
            ViewUtils.hideKeyboard(mEditText);
        }
        unregisterKeyboardListener(true);
        unbinder.unbind();
    }

    @OnClick(R.id.tv_add_text_down_select_color_dialog)
    public void onCancelClicked(View view) {
        // The done button submits rather than cancels, despite the handler's name.
        submitResult();
    }

    public void submitResult() {
        // A non-null adapter means onViewCreated has run and the views are bound. bgColor is
        // reported only while the toggle is selected, otherwise null.
        if ((listener != null) && (colorAdapter != null)) {
            listener.onSelectColorAddTextResult(mEditText.getText().toString(), textColor, mEditText.getTextSize(),
                    mEditText.getRotation(), anchorView, mSelectBgTextView.isSelected() ? bgColor : null);
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        dismissSafely();
    }

    /**
     * Builds ten swatches, with white first and preselected and black last. Each call creates a
     * new adapter, so the views must already be bound. It runs from onViewCreated before any
     * selection update.
     */
    public void initColorList() {
        colorItems.clear();
        colorItems.add(new ColorItem(true, ResourceUtil.getColor(R.color.white), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_white)));
        colorItems.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color02), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_red)));
        colorItems.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color03), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_orange)));
        colorItems.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color04), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_yellow)));
        colorItems.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color05), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_green)));
        colorItems.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color06), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_light_blue)));
        colorItems.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color07), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_blue)));
        colorItems.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color08), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_deep_blue)));
        colorItems.add(new ColorItem(false, ResourceUtil.getColor(R.color.upload_video_add_text_color09), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_violet)));
        colorItems.add(new ColorItem(false, ResourceUtil.getColor(R.color.black), ResourceUtil.getDrawable(R.drawable.shape_corner_circle_26dp_black)));
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(layoutManager);
        colorAdapter = new ChangeColorRVAdapter(getActivity());
        colorAdapter.setOnItemClickListener(colorClickListener);
        colorAdapter.resetItems(colorItems);
        mRecyclerView.setAdapter(colorAdapter);
    }

    private AdapterView.OnItemClickListener colorClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores taps when no listener is set or the position is beyond the adapter, even
            // though the listener itself is not called here.
            if (listener == null || colorAdapter == null || colorAdapter.getItemCount() <= position || mSelectBgTextView == null) {
                return;
            }
            // With the toggle on, the tapped color becomes the background and the text color is
            // recomputed by applyTextStyle. Otherwise it becomes the plain text color.
            if (mSelectBgTextView.isSelected()) {
                ColorItem colorItem = (ColorItem) colorAdapter.getItem(position);
                if (colorItem != null) {
                    bgColor = colorItem.getColor();
                    applyTextStyle(bgColor, false);
                    updateColorSelection(bgColor);
                }
            } else {
                ColorItem colorItem = (ColorItem) colorAdapter.getItem(position);
                if (colorItem != null) {
                    textColor = colorItem.getColor();
                    mEditText.setTextColor(textColor);
                    updateColorSelection(textColor);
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

    public interface SelectColorDialogListener {
        void onSelectColorAddTextResult(String text, int textColor, float textSize, float deegre, View anchorView, Integer bgColor);

        void onSelectColorShowing();

        void onSelectColorBackprogressed();
    }

    /**
     * Also fires on programmatic setText calls, including the one in applyTextStyle itself.
     */
    @OnTextChanged(R.id.edt_add_text_select_color_dialog)
    public void onInputTextChanged() {
        if (mSelectBgTextView.isSelected() && bgColor != null) {
            applyTextStyle(bgColor, true);
        }
    }

    /**
     * Picks a contrasting text color: white highlight gives black text, and any other highlight
     * gives white. It then wraps the whole string in one BackgroundColorSpan and restores the
     * cursor to the end. For example, a red highlight on "hi" sets white text over a red span
     * covering characters 0 to 2.
     */
    public void applyTextStyle(int color, boolean fromTextChange) {
        if (mEditText == null) {
            return;
        }
        String text = mEditText.getText().toString();
        // Typing-triggered calls skip empty text and unchanged text, which ends the re-entry from
        // the setText below.
        if (fromTextChange && (TextUtils.isEmpty(text) || text.equals(lastText))) {
            return;
        }
        // Explicit calls skip only empty text, so the same string can be restyled with a new
        // color.
        if (!fromTextChange && TextUtils.isEmpty(text)) {
            return;
        }
        // Stored before setText so that the re-entrant watcher call already sees an equal string.
        lastText = text;
        if (color == ResourceUtil.getColor(R.color.white)) {
            textColor = ResourceUtil.getColor(R.color.black);
        } else {
            textColor = ResourceUtil.getColor(R.color.white);
        }
        mEditText.setTextColor(textColor);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(text);
        BackgroundColorSpan backgroundColorSpan = new BackgroundColorSpan(color);
        spannableStringBuilder.setSpan(backgroundColorSpan, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        mEditText.setText(spannableStringBuilder);
        mEditText.setSelection(text.length());
    }

    @OnClick(R.id.tv_select_text_bg)
    public void onSelectBgClicked() {
        if (mSelectBgTextView == null || colorAdapter == null) {
            return;
        }
        // Turning the highlight off makes the old background color the text color. Setting the
        // plain string then drops the span. The toggle is cleared first, so the watcher fired by
        // that setText does not reapply the style.
        if (mSelectBgTextView.isSelected()) {
            mSelectBgTextView.setSelected(false);
            textColor = bgColor;
            updateColorSelection(textColor);
            String text = mEditText.getText().toString();
            mEditText.setText(text);
            mEditText.setSelection(text.length());
            mEditText.setTextColor(textColor);
        } else {
            // Turning it on makes the current text color the background. For example, red text
            // becomes a red highlight with white text.
            mSelectBgTextView.setSelected(true);
            bgColor = textColor;
            updateColorSelection(bgColor);
            applyTextStyle(bgColor, false);
        }
    }

    /**
     * Plays a one-time guide: the preference flag is written before playback, so an interrupted
     * animation is not shown again. Later calls just show the toggle.
     */
    public void showBgGuideAnimation() {
        if (mBgGuideLottie == null) {
            return;
        }
        if (PreferenceStore.getInstance().getBoolean("HAVE_SHOW_ADD_TEXT_BG_LOTTIE")) {
            mSelectBgTextView.setAlpha(1.0f);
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
                    // The views may have been unbound before the animation ends, hence these null
                    // checks.
                    if (mBgGuideLottie == null) {
                        return;
                    }
                    // Fades the guide out and the toggle in together over 200 ms, then hides the
                    // guide and leaves the toggle visible.
                    ObjectAnimator lottieAnimator = ObjectAnimator.ofFloat(mBgGuideLottie, "alpha", 1, 0);
                    ObjectAnimator tvAnimator = ObjectAnimator.ofFloat(mSelectBgTextView, "alpha", 0, 1);
                    AnimatorSet set = new AnimatorSet();
                    set.play(lottieAnimator).with(tvAnimator);
                    set.setDuration(200);
                    set.start();
                    set.addListener(new AnimatorListenerAdapter() {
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
     * Null selects only the first swatch (white). Otherwise every swatch whose color equals the
     * argument is selected, and if none matches, nothing is. Nothing happens until the adapter
     * exists.
     */
    public void updateColorSelection(Integer color) {
        if (color == null && colorAdapter != null) {
            List<ColorItem> colorItems = colorAdapter.getItems();
            if (colorItems == null || colorItems.isEmpty()) {
                return;
            }
            for (int i = 0; i < colorItems.size(); i++) {
                if (i == 0) {
                    colorItems.get(i).setSelected(true);
                } else {
                    colorItems.get(i).setSelected(false);
                }
            }
            colorAdapter.notifyDataSetChanged();
            this.colorItems = colorItems;
        } else if (colorAdapter != null) {
            List<ColorItem> colorItems = colorAdapter.getItems();
            if (colorItems == null || colorItems.isEmpty()) {
                return;
            }
            for (ColorItem colorItem : colorItems) {
                if (colorItem != null && colorItem.getColor() == color) {
                    colorItem.setSelected(true);
                } else {
                    colorItem.setSelected(false);
                }

            }
            colorAdapter.notifyDataSetChanged();
            this.colorItems = colorItems;
        }
    }
}
