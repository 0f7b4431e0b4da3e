package chat.yee.android.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.adapter.EditProfileGuideClaimAdapter;
import chat.yee.android.base.BaseFragmentDialog;
import chat.yee.android.data.GuideTask;
import chat.yee.android.util.ResourceUtil;

import java.util.List;

/**
 * Tells the user which super likes were just claimed: a list of completed guide tasks, one task
 * with its description and reward, or only a number of super likes. Call setData before showing.
 */
public class EditProfileGuideClaimDialog extends BaseFragmentDialog implements View.OnClickListener {

    private GuideTask task;
    private List<GuideTask> tasks;
    private int superLikes;

    /**
     * A non-empty task list wins over the single task, and the single task over the count.
     */
    public void setData(GuideTask task, List<GuideTask> tasks, int superLikes) {
        this.task = task;
        this.tasks = tasks;
        this.superLikes = superLikes;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_edit_profile_guide_claim;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        setCanceledOnOutsideTouch(true);
        super.onViewCreated(view, savedInstanceState);
        TextView descriptionView = view.findViewById(R.id.tv_description);
        TextView countView = view.findViewById(R.id.tv_add_banana_count);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        view.findViewById(R.id.tv_confirm).setOnClickListener(this);

        if (tasks != null && !tasks.isEmpty()) {
            descriptionView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
            EditProfileGuideClaimAdapter adapter = new EditProfileGuideClaimAdapter();
            adapter.resetItems(tasks);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            String ride = ResourceUtil.getString(R.string.string_ride);
            if (task != null) {
                descriptionView.setVisibility(View.VISIBLE);
                descriptionView.setText(task.getDescription());
                countView.setText(ride + task.getSuperlike());
            } else {
                descriptionView.setVisibility(View.GONE);
                countView.setText(ride + superLikes);
            }
        }
    }

    @Override
    public void onClick(View v) {
        dismissSafely();
    }
}
