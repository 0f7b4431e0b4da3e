/*
 * Shows a list of Story items as moment rows, with an optional special row at the top.
 * getItemViewType picks the special row only for position 0 when that item's story id is 0.
 * createHolder then builds an MfAdapterHolder, which plays a Lottie animation, and every other
 * item gets an AdapterHolder, which loads avatar and cover images and shows a badge or like count.
 * Full binds go through each holder's bindData, while payload updates refresh only the animation
 * or the like count. Clicks go to the shared ActionListener: item clicks with the story and
 * position, and a click on the special row as onMoreClick.
 */
package chat.yee.android.mvp.moment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BaseListAdapter;
import chat.yee.android.base.BaseViewHolder;
import chat.yee.android.data.User;
import chat.yee.android.data.story.Story;
import chat.yee.android.mvp.widget.annotation.SingleClick;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TextUtil;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class MomentListAdapter extends BaseListAdapter<Story, BaseViewHolder<Story>> {

    /**
     * Day boundaries shared by every AdapterHolder; initDayBounds fills them once, and they stay 0
     * until the first holder is built.
     */
    private static long todayStartMillis;
    private static long yesterdayStartMillis;
    private static long sixDaysAgoStartMillis;

    private Context context;
    private BaseFragment host;
    private ActionListener listener;

    public MomentListAdapter(BaseFragment host, ActionListener listener) {
        this.host = host;
        this.context = host.getContext();
        this.listener = listener;
    }

    @Override
    protected BaseViewHolder<Story> createHolder(ViewGroup parent, int viewType) {
        // Any view type other than 0 gets the special row, though getItemViewType only returns 0
        // or 1.
        if (viewType == 0) {
            return new AdapterHolder(LayoutInflater.from(context).inflate(R.layout.item_moment_list, parent, false), host, listener);
        } else {
            return new MfAdapterHolder(LayoutInflater.from(context).inflate(R.layout.item_famous_moment_list, parent, false), listener);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: if the first story's id is 0, position 0 returns 1; position 1, or position 0
        // with id 5, returns 0.
        if (position == 0 && getItem(position).getStoryId() == 0) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    protected void bindHolder(BaseViewHolder<Story> holder, Story data, int position) {
        holder.bindData(data, position);
    }

    @Override
    protected boolean bindHolderPayloads(BaseViewHolder<Story> holder, Story data, @NonNull List<Object> payloads, int position) {
        // Every call returns true, whatever the holder or payloads. The special row restarts its
        // animation only when the first payload is a Story, while an ordinary row refreshes its
        // like count for any payload.
        if (holder instanceof MfAdapterHolder) {
            if (payloads != null && !payloads.isEmpty()) {
                if (payloads.get(0) instanceof Story) {
                    ((MfAdapterHolder) holder).startAnimation();
                }
            }
        } else if (holder instanceof AdapterHolder) {
            ((AdapterHolder) holder).updateBananaCount(data);
        }
        return true;
    }

    // 根据 storyId 查找其在列表中的位置，找不到时返回 0
    public int findStoryPosition(int currentPosition, int storyId) {
        // 先简单检测当前的位置是否正确
        if (currentPosition >= getItemCount() || currentPosition < 0) {
            return 0;
        }

        // 检查当前位置是否正确
        if (storyId == items.get(currentPosition).getStoryId()) {
            return currentPosition;
        }

        // 当前位置是错误的
        Story storyItem = new Story();
        storyItem.setStoryId(storyId);
        int foundPosition = items.indexOf(storyItem);
        if (foundPosition >= 0) {
            return foundPosition;
        }
        return 0;
    }

    /**
     * Receives row clicks; both holders check for a null listener before calling it.
     */
    interface ActionListener {
        void onItemClick(View v, Story story, int position);
        void onMoreClick();
    }

    static final class AdapterHolder extends BaseViewHolder<Story> {

        @BindView(R.id.monent_cover)
        ImageView monent_cover;
        @BindView(R.id.tv_features)
        ImageView tv_features;
        @BindView(R.id.tv_banana)
        TextView bananaNum;
        @BindView(R.id.ll_banana)
        View bananaGroup;
        @BindView(R.id.cv_avatar_item)
        ImageView mAvatarView;
        @BindView(R.id.card_view)
        CardView mCardView;
        @BindView(R.id.iv_creator)
        ImageView mCreatorView;

        View rootView;
        BaseFragment host;
        ActionListener listener;

        final static int backgroundColors[] = {
                R.color.moment_list_bg_0, R.color.moment_list_bg_1, R.color.moment_list_bg_2,
                R.color.moment_list_bg_3, R.color.moment_list_bg_4, R.color.moment_list_bg_5,
                R.color.moment_list_bg_6, R.color.moment_list_bg_7, R.color.moment_list_bg_8,
                R.color.moment_list_bg_9
        };

        public AdapterHolder(View itemView, BaseFragment host, ActionListener listener) {
            super(itemView);
            rootView = itemView;
            ButterKnife.bind(this, itemView);
            this.host = host;
            this.listener = listener;
            initDayBounds();
        }

        private void initDayBounds() {

            // Every holder calls this, but only the first call in the process computes the bounds,
            // since later calls return early once todayStartMillis is positive.
            if (todayStartMillis > 0) {
                return;
            }

            // Calendar.getInstance uses the default time zone, so todayStartMillis is local
            // midnight; the other two bounds subtract whole 24-hour days, i.e. 86,400,000 ms and
            // 518,400,000 ms.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            todayStartMillis = calendar.getTimeInMillis();
            long oneDayInMillis = TimeUnit.DAYS.toMillis(1);
            yesterdayStartMillis = todayStartMillis - oneDayInMillis;
            sixDaysAgoStartMillis = todayStartMillis - (oneDayInMillis * 6);

        }

        @Override
        public void onBindData(Story data, int adapterPosition) {
            try {
                // Image loading and styling sit inside a try, so a failure there is swallowed and
                // the click listener and badges below are still set.
                mCreatorView.setVisibility(data.isMomentCreator() ? View.VISIBLE : View.GONE);

                //默认头像 根据作者性别选择
                int holderResId = Story.isMaleAuthor(data)
                        ? R.drawable.icon_monkey_king_male
                        : R.drawable.icon_monkey_king_female;

                // Glide.with(host) ties both loads to the fragment's lifecycle; the placeholder
                // chosen by the author's gender shows until the avatar loads.
                Glide.with(host)
                        .load(data.getPhotoUrl())
                        .apply(new RequestOptions()
                                .placeholder(holderResId)
                                .dontAnimate())
                        .into(mAvatarView);

                // 设置cardView背景颜色
                mCardView.setCardBackgroundColor(ResourceUtil.getColor(getBackgroundColor(adapterPosition)));

                Glide.with(host).load(data.getCoverThumbUrl()).apply(new RequestOptions().dontAnimate()).into(monent_cover);
            } catch (Exception e) {
                // ignore
            }
            // The listener captures data and adapterPosition from this bind, so a click reports
            // the values the row was last bound with.
            monent_cover.setOnClickListener(new View.OnClickListener() {

                @SingleClick
                @Override
                public void onClick(View v) {

                    if (listener != null) {
                        listener.onItemClick(v, data, adapterPosition);

                    }
                }
            });

            // Called on every bind, so the repository receives each position as it is bound.
            MomentRepository.getInstance().updateMaxCount(adapterPosition);
            // Badges are chosen in this order: featured, then new, then the like count for
            // non-official authors, else nothing. Every branch sets both views, because a recycled
            // row keeps its old visibility.
            if (data.isForFeatured()) {
                tv_features.setVisibility(View.VISIBLE);
                bananaGroup.setVisibility(View.GONE);
                tv_features.setBackgroundResource(R.drawable.icon_moment_features);

            } else if (data.isNew()) {
                tv_features.setVisibility(View.VISIBLE);
                bananaGroup.setVisibility(View.GONE);
                tv_features.setBackgroundResource(R.drawable.icon_moment_new);
            } else if (data.isBanana() && !User.isOfficial(data.getUserId())) {
                tv_features.setVisibility(View.GONE);
                bananaGroup.setVisibility(View.VISIBLE);
                bananaNum.setText(TextUtil.formatCount(host.getContext(), data.getLikeCount()));
            } else {
                tv_features.setVisibility(View.GONE);
                bananaGroup.setVisibility(View.GONE);
            }
        }

        public int getBackgroundColor(int position) {
            // Example: position 23 gives index 23 % 10 = 3, so the card uses moment_list_bg_3; the
            // colours repeat every ten rows.
            int index = position % backgroundColors.length;
            return backgroundColors[index];
        }

        public void updateBananaCount(Story data) {
            // Used for payload updates; it changes only the count text and leaves badge visibility
            // as last bound.
            bananaNum.setText(TextUtil.formatCount(host.getContext(), data.getLikeCount()));
        }
    }

    static final class MfAdapterHolder extends BaseViewHolder<Story> {

        @BindView(R.id.trending_ani)
        LottieAnimationView mLottieAnimationView;
        ActionListener listener;
        /**
         * Set before playback, so only the first bind of this holder starts the animation; later
         * binds only reattach the click listener.
         */
        boolean animationStarted;

        public MfAdapterHolder(View itemView, ActionListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindData(Story data, int adapterPosition) {
            itemView.setOnClickListener(v -> onHolderClick(v));
            try {
                if (animationStarted) return;
                animationStarted = true;
                mLottieAnimationView.setAnimation("mf_moment_list.json");
                mLottieAnimationView.setVisibility(View.VISIBLE);
                mLottieAnimationView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void onHolderClick(View v) {
            if (listener != null) {
                listener.onMoreClick();
            }
        }

        /**
         * Ignores animationStarted and replays the animation on every call, which is how a Story
         * payload restarts it.
         */
        public void startAnimation() {
            mLottieAnimationView.setAnimation("mf_moment_list.json");
            mLottieAnimationView.setVisibility(View.VISIBLE);
            mLottieAnimationView.playAnimation();
        }
    }
}
