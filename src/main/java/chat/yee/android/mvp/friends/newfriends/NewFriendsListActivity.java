/*
 * Shows a vertical list of new-friend conversations, fed by a sticky EventBus event carrying a
 * list of RichConversation rather than by a presenter. onCreate binds the views, sets up the title
 * bar with a back arrow and gives the adapter the conversations list. OnReceiverData replaces that
 * list's contents on the main thread and pushes it to the adapter when one exists.
 */
package chat.yee.android.mvp.friends.newfriends;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.im.RichConversation;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewFriendsListActivity extends BaseInviteCallActivity {

    @BindView(R.id.new_friends_list)
    RecyclerView newFriendsList;

    @BindView(R.id.title_tv)
    TextView titleTv;

    @BindView(R.id.iv_back_left)
    ImageView ivBackLeft;

    NewFriendsListAdapter adapter;
    /**
     * One list instance is shared by onCreate and the event handler, so whichever runs last hands
     * the adapter the current items.
     */
    List<RichConversation> conversations = new ArrayList<>();

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends_list);
        ButterKnife.bind(this);
        initTitleBar();
        adapter = new NewFriendsListAdapter(this);
        newFriendsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        newFriendsList.setAdapter(adapter);
        // If the sticky event arrived before the adapter existed, the handler only filled
        // conversations; this call hands those items over.
        adapter.setItems(conversations);
    }

    private void initTitleBar() {
        ivBackLeft.setVisibility(View.VISIBLE);
        titleTv.setText(getString(R.string.new_friends_title));

    }

    @OnClick(R.id.iv_back_left)
    public void onBackClick() {
        finish();
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void OnReceiverData(List<RichConversation> list) {
        // Clears before adding, so each event replaces the shown items instead of appending to
        // them.
        conversations.clear();
        conversations.addAll(list);
        // The handler can run while adapter is still null; then only the list is filled, and
        // setItems in onCreate picks it up.
        if (adapter != null) {
            adapter.setItems(conversations);
        }
    }
}
