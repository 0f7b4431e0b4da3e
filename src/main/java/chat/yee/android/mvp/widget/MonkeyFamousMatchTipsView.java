/*
 * Inflates three icon slots and a text line, fetches tips from ResourceCache, and drives both from
 * one runnable that posts itself on dotOne every 500 ms. Each tick steps a four-phase pattern: the
 * monkey icon moves from slot three to two to one, then a phase shows all stars. Every sixth tick
 * swaps the tip, so the text changes every 3 seconds. Tips are chosen round-robin by a counter
 * modulo the tip count. startAnimation resets the pattern and restarts the loop, and stopAnimation
 * only removes the pending post.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.resource.StringListResource;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.util.ResourceCache;

import com.blankj.utilcode.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Custom view that shows match tips for Monkey Famous
 */
public class MonkeyFamousMatchTipsView extends RelativeLayout {

    private RelativeLayout container;

    private ImageView dotOne;

    private ImageView dotTwo;

    private ImageView dotThree;

    private TextView tipsView;

    private long tickCount;

    /**
     * Starts as an empty list and is replaced only by a non-empty fetched list, so earlier tips
     * survive a later empty result.
     */
    private List<String> tips = new ArrayList<>();

    private int tipCount;

    private long randomCounter;

    /**
     * Reschedules itself on every run with no stop flag. Only removeCallbacks in startAnimation or
     * stopAnimation ends the loop.
     */
    private Runnable dotAnimator = new Runnable() {
        @Override
        public void run() {
            // The views are null when the one-argument constructor skipped init.
            if (null == dotOne) {
                return;
            }
            tickCount++;
            // startAnimation sets phase 0 by hand, so the first run (tick 1) shows the monkey in
            // the middle slot. Tick 2 shows it first, tick 3 shows all stars, and tick 4 shows
            // phase 0 again.
            switch ((int) (tickCount % 4)) {
                case 0:
                    dotOne.setImageResource(R.drawable.icon_star);
                    dotTwo.setImageResource(R.drawable.icon_star);
                    dotThree.setImageResource(R.drawable.icon_mokey);
                    break;
                case 1:
                    dotOne.setImageResource(R.drawable.icon_star);
                    dotTwo.setImageResource(R.drawable.icon_mokey);
                    dotThree.setImageResource(R.drawable.icon_star);
                    break;
                case 2:
                    dotOne.setImageResource(R.drawable.icon_mokey);
                    dotTwo.setImageResource(R.drawable.icon_star);
                    dotThree.setImageResource(R.drawable.icon_star);
                    break;
                case 3:
                    dotOne.setImageResource(R.drawable.icon_star);
                    dotTwo.setImageResource(R.drawable.icon_star);
                    dotThree.setImageResource(R.drawable.icon_star);
                    break;
                default:
                    break;
            }
            // Ticks 6, 12, 18 and so on, at 500 ms each, give a new tip every 3000 ms.
            if (tickCount % 6 == 0) {
                showRandomTip();
            }
            dotOne.postDelayed(dotAnimator, 500);
        }
    };

    public MonkeyFamousMatchTipsView(@NonNull Context context) {
        super(context);
    }

    public MonkeyFamousMatchTipsView(@NonNull Context context,
                                     @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public MonkeyFamousMatchTipsView(@NonNull Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    public MonkeyFamousMatchTipsView(@NonNull Context context,
                                     @Nullable AttributeSet attrs,
                                     int defStyleAttr,
                                     int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(@NonNull Context context,
                      @Nullable AttributeSet attrs,
                      int defStyleAttr,
                      int defStyleRes) {
        View child =
                LayoutInflater.from(context).inflate(R.layout.view_monkey_famous_match_tips, this);

        container = child.findViewById(R.id.ll_match_tips_all);
        dotOne = child.findViewById(R.id.dot_one);
        dotTwo = child.findViewById(R.id.dot_two);
        dotThree = child.findViewById(R.id.dot_three);
        tipsView = child.findViewById(R.id.tv_match_tips);

        ResourceCache.getInstance().fetchFamousTips(new ICallback<StringListResource>() {
            @Override
            public void onResult(StringListResource stringListResource) {
                LogUtils.d("APIResourceManager getMFMatchTips onResult stringListResource : "
                        + stringListResource);
                if (null == stringListResource) {
                    return;
                }
                List<String> tipsInfo = stringListResource.getList();
                // A null or empty list is ignored, which keeps tipCount and tips consistent.
                if (tipsInfo == null || tipsInfo.isEmpty()) {
                    return;
                }
                tips = tipsInfo;
                tipCount = tips.size();
                showRandomTip();
            }

            @Override
            public void onError(Throwable error) {
                LogUtils.d("APIResourceManager getMFMatchTips onError error : " + error);
            }
        });

        // Animation begins right away, before the fetch result arrives. Until then showRandomTip
        // does nothing because tipCount is 0.
        startAnimation();
    }

    private static final LogHelper
            LOGGER = new LogHelper(MonkeyFamousMatchTipsView.class.getSimpleName());

    public void showRandomTip() {
        // tipCount is above 0 only after a non-empty list is stored, so tips.get has a valid
        // range.
        if (tipCount > 0 && tipsView != null) {
            int value = getRandomTextValue();
            tipsView.setText(value < 0 ? "" : tips.get(value));
        }
    }

    /**
     * With 4 tips, successive calls return 1, 2, 3, 0, 1 and so on. It returns -2 only when no
     * tips are loaded.
     */
    public int getRandomTextValue() {
        randomCounter++;

        if (tipCount <= 0) {
            return -2;
        }

        return (int) (randomCounter % tipCount);
    }

    public void startAnimation() {
        if (null == dotOne) {
            return;
        }
        // Removing first keeps a restart from running two loops at double speed.
        dotOne.removeCallbacks(dotAnimator);

        // Together with the icons set below, this is phase 0, matching what tick 4 would show.
        tickCount = 0;
        dotOne.setImageResource(R.drawable.icon_star);
        dotTwo.setImageResource(R.drawable.icon_star);
        dotThree.setImageResource(R.drawable.icon_mokey);
        dotOne.postDelayed(dotAnimator, 500);
    }

    public void stopAnimation() {
        if (null == dotOne) {
            return;
        }
        dotOne.removeCallbacks(dotAnimator);
    }
}
