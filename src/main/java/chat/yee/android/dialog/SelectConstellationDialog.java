/*
 * Shows a dialog that slides up from the bottom with a vertical wheel of twelve zodiac names read
 * from string resources. The caller passes a 1-based selection through setInitialSelection before
 * the view is created, and onViewCreated scrolls to that selection minus one. Done reads the first
 * fully visible position and reports that position plus one to the CommitListener, then dismisses;
 * cancel only dismisses.
 */
package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.adapter.ConstellationAdapter;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.mvp.widget.wheel.WheelRecyclerView;
import chat.yee.android.util.ResourceUtil;

import java.util.ArrayList;

public class SelectConstellationDialog extends BaseFragmentDialog {
    @BindView(R.id.wheel_recyclerview)
    public WheelRecyclerView mWheelRecyclerview;
    Unbinder unbinder;

    /**
     * The order here defines the reported values: Capricorn at index 0 is 1, and Sagittarius at
     * index 11 is 12.
     */
    int[] nameIds = {
            R.string.option_constellation_capricorn,
            R.string.option_constellation_aquarius,
            R.string.option_constellation_pisces,
            R.string.option_constellation_aries,
            R.string.option_constellation_taurus,
            R.string.option_constellation_gemini,
            R.string.option_constellation_cancer,
            R.string.option_constellation_leo,
            R.string.option_constellation_virgo,
            R.string.option_constellation_libra,
            R.string.option_constellation_scorpio,
            R.string.option_constellation_sagittarius
    };

    /**
     * initialIndex defaults to 0, so without a selection the wheel starts at the first name.
     * selectedIndex follows the wheel when it stops and is recomputed on done.
     */
    int initialIndex, selectedIndex;

    private LinearLayoutManager layoutManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_constellation_select;
    }

    @Override
    protected int getAnimationStyle() {
        return R.style.DialogSlideFromBottomToMiddleAnimation;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mWheelRecyclerview.setLayoutManager(layoutManager);
        ConstellationAdapter adapter = new ConstellationAdapter(getContext());
        ArrayList<String> names = new ArrayList<>();
        for (int i = 0; i < nameIds.length; i++) {
            names.add(ResourceUtil.getString(nameIds[i]));
        }
        adapter.setItems(names);

        mWheelRecyclerview.setAdapter(adapter);

        mWheelRecyclerview.setScrollListener(new WheelRecyclerView.ScrollListener() {
            @Override
            public void scrollChanged(int scrollState) {
                // Records the first fully visible position once the wheel reports scroll state 0.
                if (scrollState == 0) {
                    selectedIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
                }
            }
        });
        // Example: a selection of 3 gives index 2 (Pisces). A selection of 0 gives -1, and no
        // scroll happens.
        if (initialIndex >= 0) {
            mWheelRecyclerview.scrollToPosition(initialIndex);

        }
    }

    public void setInitialSelection(Integer initialSelection) {
        // Null keeps the previous index.
        if (initialSelection != null) {
            this.initialIndex = initialSelection - 1;
        }
    }

    @OnClick(R.id.tv_done)
    public void doneClick() {
        // Without a commit listener, done does nothing at all, not even dismiss.
        if (commitListener != null) {
            // Reads the position again instead of trusting the scroll listener. If no item is
            // fully visible the layout manager returns -1, and 0 is reported.
            selectedIndex = layoutManager.findFirstCompletelyVisibleItemPosition();
            commitListener.onCommit(selectedIndex + 1);
            dismissSafely();
        }
    }

    private CommitListener commitListener;

    public void setCommitListener(CommitListener commitListener) {
        this.commitListener = commitListener;
    }

    @OnClick(R.id.cancel_view)
    public void onViewClicked() {
        dismissSafely();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        unbinder.unbind();
    }

    public interface CommitListener {
        void onCommit(int constellation);
    }
}
