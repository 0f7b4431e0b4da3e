/*
 * Shows a Lottie loading animation and a text line that cycles through tip strings fetched from
 * ResourceCache. A TextRotator posts itself on tipsView every 3000 ms and changes the text on
 * every second tick, so the tip changes about every 6 seconds. Tips are picked round-robin by a
 * counter taken modulo the tip count, not at random. init starts the animation at once, so
 * rotation can run before any tips arrive, and until then the ticks show nothing. The one-argument
 * constructor does not call init, which is why several methods check for null views.
 */
package chat.yee.android.mvp.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.ICallback;
import chat.yee.android.data.resource.StringListResource;
import chat.yee.android.util.ResourceCache;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.util.LogUtils;

import java.util.List;

public class MonkeyChatMatchTipsView extends RelativeLayout {

  private TextView tipsView;

  private LottieAnimationView animationView;

  /**
   * Stays null until the fetch callback delivers a non-null list. tipCount is zero until then,
   * which keeps every access guarded.
   */
  private List<String> tips;

  /**
   * Incremented on every pick and never reset. With 3 tips the picks run 1, 2, 0, 1, and so on.
   */
  private long randomCounter;

  /**
   * Counts rotator ticks across pause and restart, and is never reset.
   */
  private long tickCount;

  private int tipCount;

  private TextRotator textRotator;

  public MonkeyChatMatchTipsView(@NonNull Context context) {
    super(context);
  }

  public MonkeyChatMatchTipsView(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, 0, 0);
  }

  public MonkeyChatMatchTipsView(@NonNull Context context,
                                 @Nullable AttributeSet attrs,
                                 int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs, defStyleAttr, 0);
  }

  public MonkeyChatMatchTipsView(@NonNull Context context,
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
    View child = LayoutInflater.from(context).inflate(R.layout.view_monkey_king_match_tips, this);

    animationView = child.findViewById(R.id.anim_view);
    tipsView = child.findViewById(R.id.tv_match_tips);
    // The animation is loaded by asset file name.
    animationView.setAnimation("loading_green.json");

    ResourceCache.getInstance().fetchChatTips(new ICallback<StringListResource>() {
      @Override
      public void onResult(StringListResource stringListResource) {
        LogUtils.d("APIResourceManager getMCMatchTips onResult stringListResource : "
                + stringListResource);
        if (null == stringListResource) {
          return;
        }
        List<String> list = stringListResource.getList();
        // An empty list sets tipCount to 0, so showRandomTip leaves the current text as it is.
        if (list != null) {
          tips = list;
          tipCount = tips.size();
          showRandomTip();
        }
      }

      @Override
      public void onError(Throwable error) {
        LogUtils.d("APIResourceManager getMCMatchTips onError error : " + error);
      }
    });

    startAnimating();
  }

  public void showRandomTip() {
    if (tipCount > 0 && tipsView != null) {
      int value = getRandomTextValue();
      // The -2 sentinel from getRandomTextValue, or any negative value, maps to empty text.
      tipsView.setText(value < 0 ? "" : tips.get(value));
    }
  }

  public void startAnimating() {
    animationView.playAnimation();

    // The same rotator is reused after pauseAnimating. Only stopAnimating discards it.
    if (textRotator == null) {
      textRotator = new TextRotator();
    }

    // start cancels any pending post before it schedules a new one, so repeated calls never stack
    // runnables.
    textRotator.start();
  }

  /**
   * Returns -2 when there are no tips. Otherwise it returns the counter modulo tipCount. For
   * example, the seventh call with 4 tips gives 7 % 4 = 3.
   */
  public int getRandomTextValue() {
    randomCounter++;

    if (tipCount <= 0) {
      return -2;
    }

    return (int) (randomCounter % tipCount);
  }

  /**
   * Unlike stopAnimating, this keeps the TextRotator, so a later startAnimating resumes with the
   * same instance.
   */
  public void pauseAnimating() {
    if (tipsView == null) {
      return;
    }
    if (textRotator != null) {
      textRotator.stop();
    }

    if (animationView != null) {
      animationView.cancelAnimation();
    }
  }

  public void stopAnimating() {
    if (animationView != null) {
      animationView.cancelAnimation();
    }

    if (textRotator != null) {
      textRotator.stop();
      textRotator = null;
    }
  }

  private class TextRotator implements Runnable {
    /**
     * A run already queued when stop is called exits here without rescheduling, which ends the
     * loop.
     */
    boolean paused = true;

    @Override
    public void run() {
      if (paused) {
        return;
      }
      tickCount++;
      // Only even ticks change the text. Tick 2 falls at 6 s and tick 4 at 12 s.
      if (tickCount % 2 == 0) {
        showRandomTip();
      }

      scheduleNext();
    }

    public void start() {
      paused = false;
      cancelNext();
      scheduleNext();
    }

    private void scheduleNext() {
      if (tipsView != null) {
        // Posting on tipsView runs the rotator on the UI thread. If tipsView is null, nothing is
        // scheduled and the loop never starts.
        tipsView.postDelayed(this, 3000);
      }
    }

    public void stop() {
      paused = true;
      cancelNext();
    }

    private void cancelNext() {
      if (tipsView != null) {
        tipsView.removeCallbacks(this);
      }
    }

  }
}
