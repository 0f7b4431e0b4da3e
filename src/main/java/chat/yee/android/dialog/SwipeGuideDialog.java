/*
 * Walks the user through three guide panels in turn: swipe right, then swipe up, then the rule
 * guide. It runs inside a dialog that the back key can cancel, and the last "got it" dismisses it.
 * The card count set by setCardCount is shown in a text view. Once that view is laid out it is
 * captured as a bitmap and spliced as an image into the rule guide text, where the string resource
 * has its placeholder. Views are bound in onCreateView and released in onDestroyView, so the click
 * handlers and the layout listener touch views only between those two calls.
 */
package chat.yee.android.dialog;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.util.DimensionUtils;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ScreenUtils;
import chat.yee.android.util.ViewUtils;

public class SwipeGuideDialog extends BaseFragmentDialog {

    @BindView(R.id.ll_got_it_swipe_right)
    LinearLayout mSwipeRightGotItView;

    @BindView(R.id.ll_got_it_swipe_up)
    LinearLayout mSwipeUpGotItView;

    @BindView(R.id.ll_got_it_rule_guide)
    LinearLayout mRuleGuideGotItView;

    @BindView(R.id.ll_swipe_right_all)
    RelativeLayout mSwipeRightAllView;

    @BindView(R.id.rl_swipe_up_all)
    RelativeLayout mSwipeUpAllView;

    @BindView(R.id.rl_swipe_up_rule_guide)
    RelativeLayout mRuleGuideAllView;

    @BindView(R.id.tv_card_count)
    TextView mCardCountView;

    @BindView(R.id.tv_rule_guide_des)
    TextView guideTipsView;

    @BindView(R.id.iv_rule_line)
    View mRuleLineView;

    Unbinder unbinder;

    /**
     * Read only in onViewCreated, so setCardCount must be called before the view is created for a
     * new value to appear; 21 is shown otherwise.
     */
    int cardCount = 21;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setBackCancelable(true);

        // The line is placed only while its translation is still zero, so a value already set is
        // kept. On a 1080-pixel-wide screen the first term is 675 pixels, and the 40 dp offset is
        // subtracted from that.
        if (mRuleLineView != null && mRuleLineView.getTranslationX() == 0) {
            mRuleLineView.setTranslationX(ScreenUtils.getScreenWidth() * 0.625f - DimensionUtils.dpToPxInt(40f));
        }

        mCardCountView.setText(String.valueOf(cardCount));
        // The count view has no size until layout, so capturing it is deferred to a global layout
        // callback.
        ViewTreeObserver observer = mCardCountView.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Snapshot of the card count view replaces the placeholder in the guide text
                Bitmap bitmap = ViewUtils.captureViewCache(mCardCountView);

                String orgText = ResourceUtil.getString(R.string.swipe_rule_guide);

                // Removing the placeholder shifts nothing before it, so position still indexes the
                // stripped text. For a text such as "Swipe %1$s now" the placeholder starts at 6,
                // the stripped text is "Swipe  now", and the image span covers index 6, the second
                // space.
                int position = orgText.indexOf("%1$s");
                String text = orgText.replace("%1$s", "");
                SpannableStringBuilder ssb = new SpannableStringBuilder(text);
                ImageSpan imageSpan = new ImageSpan(getContext(),
                        bitmap, ImageSpan.ALIGN_BASELINE);
                ssb.setSpan(imageSpan, position, position + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                guideTipsView.setText(ssb);

                // Keep listening until the snapshot has real content
                if (null == bitmap || bitmap.getHeight() <= 0) {
                    return;
                }

                // The listener is removed only after a non-empty snapshot; every earlier layout
                // pass rebuilds the guide text and sets it again.
                ViewTreeObserver obs = mCardCountView.getViewTreeObserver();
                obs.removeOnGlobalLayoutListener(this);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_swipe_right;
    }

    @OnClick(R.id.ll_got_it_swipe_right)
    public void onSwipeRightGotItClicked(View view) {
        // unbind nulls the bound fields, so this returns instead of dereferencing when a click
        // arrives after the view is destroyed. Only this field is checked, standing in for all the
        // panels.
        if (mSwipeRightAllView == null) {
            return;
        }
        // Hides the first and third panels and shows the swipe-up panel, the second step of the
        // guide.
        mSwipeRightAllView.setVisibility(View.GONE);
        mRuleGuideAllView.setVisibility(View.GONE);
        mSwipeUpAllView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ll_got_it_swipe_up)
    public void onSwipeUpGotItClicked(View view) {
        if (mSwipeRightAllView == null) {
            return;
        }
        // Hides the first two panels and shows the rule guide, the third and last step.
        mSwipeRightAllView.setVisibility(View.GONE);
        mSwipeUpAllView.setVisibility(View.GONE);
        mRuleGuideAllView.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.ll_got_it_rule_guide)
    public void onRuleGuideGotItClicked(View view) {
        dismissSafely();
    }

    public void setCardCount(int count) {
        cardCount = count;
    }

    @Override
    protected int getThemeResId() {
        return R.style.CustomDialog85;
    }
}
