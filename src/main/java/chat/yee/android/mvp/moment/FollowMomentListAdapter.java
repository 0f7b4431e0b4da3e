/*
 * Feeds a RecyclerView with Story items, drawing each as a moment card or, for a leading item with
 * story id 0, as an animated famous-moments entry. The base class's create and bind hooks cast
 * items to Story and route them to createHolder and bindHolder, which choose the holder by view
 * type. Card holders share static day boundaries that decide how a creation time is labelled, and
 * they forward cover taps through SingleClickListener to the listener given at construction.
 */
package chat.yee.android.mvp.moment;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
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
import chat.yee.android.data.story.Story;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.TimeUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class FollowMomentListAdapter extends BaseListAdapter {

    /**
     * Receives row taps: onStoryClick for a card, with the tapped view, its story and the bound
     * position, and onFamousMomentClick for the famous-moments entry.
     */
    interface OnStoryClickListener {
        void onStoryClick(View view, Story story, int position);

        void onFamousMomentClick();
    }

    /**
     * Owner of every Glide request that the card holders start; context is read from it once, for
     * inflating rows.
     */
    private BaseFragment host;
    private Context context;
    private OnStoryClickListener clickListener;

    public FollowMomentListAdapter(BaseFragment host, OnStoryClickListener listener) {
        this.host = host;
        context = host.getContext();
        clickListener = listener;
    }

    // A first item with story id 0 is shown as the famous-moments entry.
    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            Story story = (Story) getItem(position);
            if (story.getStoryId() == 0) {
                return 1;
            }
        }
        return 0;
    }

    protected BaseViewHolder<Story> createHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new AdapterHolder(LayoutInflater.from(context).inflate(R.layout.item_moment_list, parent, false), host, clickListener);
        }
        return new MfAdapterHolder(LayoutInflater.from(context).inflate(R.layout.item_famous_moment_list, parent, false), clickListener);
    }

    protected void bindHolder(BaseViewHolder<Story> holder, Story story, int position) {
        holder.bindData(story, position);
    }

    @Override
    protected void onBindItem(RecyclerView.ViewHolder holder, Object item, int position) {
        bindHolder((BaseViewHolder<Story>) holder, (Story) item, position);
    }

    @Override
    protected boolean bindPayloads(RecyclerView.ViewHolder holder, Object item, @NonNull List payloads, int position) {
        return bindHolderWithPayloads((BaseViewHolder<Story>) holder, (Story) item, payloads, position);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    protected boolean bindHolderWithPayloads(BaseViewHolder<Story> holder, Story item, @NonNull List<Object> payloads, int position) {
        // A payload update on the famous-moments row replays its animation through startAnimation,
        // which bypasses the once-only flag in onBind; card rows are left untouched.
        if (holder instanceof MfAdapterHolder) {
            ((MfAdapterHolder)holder).startAnimation();
            return true;
        }
        return true;
    }

    /**
     * Returns the position of the story with the given id, or 0 if it isn't found.
     */
    public int findPositionForStory(int position, int storyId) {
        if (position >= getItemCount() || position < 0) {
            return 0;
        }
        List<?> data = items;
        // Fast path: the caller's guess is confirmed when the story at that index already has the
        // id, so index 3 holding id 42, asked for 42, returns 3.
        if (storyId == ((Story)data.get(position)).getStoryId()) {
            return position;
        } else {
            // Otherwise indexOf searches with a probe Story that carries only the id and matches
            // it by Story.equals; an absent id such as 99 yields -1 and so 0.
            Story target = new Story();
            target.setStoryId(storyId);
            int found = data.indexOf(target);
            return found >= 0 ? found : 0;
        }
    }

    /**
     * Card row with a cover thumbnail, author avatar, creation-time label and creator badge, on a
     * card whose background cycles through ten colours.
     */
    static final class AdapterHolder extends BaseViewHolder<Story> {
        @BindView(R.id.monent_cover)
        ImageView monent_cover;
        @BindView(R.id.cv_avatar_item)
        ImageView mAvatarView;
        @BindView(R.id.tv_time)
        TextView mTimeView;
        @BindView(R.id.card_view)
        CardView mCardView;
        @BindView(R.id.iv_creator)
        ImageView mCreatorView;

        View rootView;
        BaseFragment host;
        OnStoryClickListener listener;
        final static int[] bgColors = {
                R.color.moment_list_bg_0,
                R.color.moment_list_bg_1,
                R.color.moment_list_bg_2,
                R.color.moment_list_bg_3,
                R.color.moment_list_bg_4,
                R.color.moment_list_bg_5,
                R.color.moment_list_bg_6,
                R.color.moment_list_bg_7,
                R.color.moment_list_bg_8,
                R.color.moment_list_bg_9
        };
        public AdapterHolder(View itemView, BaseFragment host, OnStoryClickListener listener) {
            super(itemView);
            this.rootView = itemView;
            // Views are bound before onBind touches them, and the day boundaries are filled here
            // so that the first bound row already has them.
            ButterKnife.bind(this, itemView);
            this.host = host;
            this.listener = listener;
            initDayBoundaries();
        }

        // Computes once the start of today, of yesterday and of six days ago.
        private void initDayBoundaries() {
            // todayStart stays 0 until the first holder computes it; later holders reuse the
            // shared static values.
            if (todayStart > 0) {
                return;
            }
            Calendar t = Calendar.getInstance();
            int year = t.get(Calendar.YEAR);
            int month = t.get(Calendar.MONTH);
            int day = t.get(Calendar.DAY_OF_MONTH);
            // set(year, month, day, h, m, s) leaves the milliseconds untouched, so the next line
            // zeroes them to land exactly on local midnight.
            t.set(year, month, day, 0, 0, 0);
            t.set(Calendar.MILLISECOND, 0);
            todayStart = t.getTimeInMillis();
            long oneDayInMillis = TimeUnit.DAYS.toMillis(1);
            yesterdayStart = todayStart - oneDayInMillis;
            // The offset is six days, not seven, so today plus the six days before it make a week:
            // if today is a Wednesday, weekAgoStart is the previous Thursday at 00:00.
            weekAgoStart = todayStart - 6 * oneDayInMillis;
        }

        @Override
        public void onBind(Story story, int position) {
            mTimeView.setVisibility(View.VISIBLE);
            long createdTime = story.getCreatedAt();
            // Ranges are tested newest first: a story from yesterday at 23:00 is below todayStart
            // but not below yesterdayStart, so it shows Yesterday; one from eight days ago falls
            // through to a full date.
            if (createdTime >= todayStart) {
                mTimeView.setText(TimeUtils.formatTimeOfDay(createdTime));
            } else if (createdTime >= yesterdayStart) {
                mTimeView.setText("Yesterday");
            } else if (createdTime >= weekAgoStart) {
                mTimeView.setText(TimeUtils.formatDayOfWeek(createdTime));
            } else {
                mTimeView.setText(TimeUtils.formatDate(createdTime));
            }
            mCreatorView.setVisibility(story.isMomentCreator()? View.VISIBLE : View.GONE);
            // A failure in the image loads or the colour lookup is swallowed, so the cover still
            // gets its click listener.
            try {
                Glide.with(host).load(story.getPhotoUrl())
                        .apply(new RequestOptions().placeholder(Story.isMaleAuthor(story) ? R.drawable.icon_monkey_king_male : R.drawable.icon_monkey_king_female).dontAnimate())
                        .into(mAvatarView);
                mCardView.setCardBackgroundColor(ResourceUtil.getColor(getBgColor(position)));
                Glide.with(host).load(story.getCoverThumbUrl())
                        .apply(new RequestOptions().dontAnimate())
                        .into(monent_cover);
            } catch (Exception ignore) {
            }
            // A new listener on each bind captures this row's story and position, so a recycled
            // holder reports the story it shows now.
            monent_cover.setOnClickListener(new SingleClickListener(this, story, position));
            MomentRepository.getInstance().updateMaxCount(position);
        }

        /**
         * Position 12 maps to bgColors[12 % 10], the third colour, so rows ten apart share a
         * background.
         */
        public int getBgColor(int position) {
            return bgColors[position % bgColors.length];
        }
    }

    /**
     * Famous-moments row: a Lottie animation plays on the first bind, and a tap anywhere on the
     * row calls onFamousMomentClick.
     */
    static final class MfAdapterHolder extends BaseViewHolder<Story> {

        @BindView(R.id.trending_ani)
        LottieAnimationView mLottieAnimationView;

        OnStoryClickListener listener;

        /**
         * Set on this holder's first bind; later binds of the same holder neither reload nor
         * restart the animation.
         */
        boolean animationStarted;

        public MfAdapterHolder(View itemView, OnStoryClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBind(Story story, int position) {
            // Set on every bind, before the early return below, so the row stays tappable after
            // the animation has started.
            itemView.setOnClickListener(this::onItemClicked);

            try {
                if (animationStarted) {
                    return;
                }
                animationStarted = true;
                mLottieAnimationView.setAnimation("mf_moment_list.json");
                mLottieAnimationView.setVisibility(View.VISIBLE);
                mLottieAnimationView.playAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        private void onItemClicked(View view) {
            if (listener != null) {
                listener.onFamousMomentClick();
            }
        }

        public void startAnimation() {
            mLottieAnimationView.setAnimation("mf_moment_list.json");
            mLottieAnimationView.setVisibility(View.VISIBLE);
            mLottieAnimationView.playAnimation();
        }
    }

    /**
     * Start of today, of yesterday and of six days ago in epoch milliseconds, shared by all card
     * holders; a value of 0 means not yet computed.
     */
    private static long todayStart;
    private static long yesterdayStart;
    private static long weekAgoStart;
}
