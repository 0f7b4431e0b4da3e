/*
 * Hosts the contacts screen. A list fragment fills content_flt, a search fragment can be shown
 * over it, and the toolbar's sync icon asks the list to refresh while spinning. The "data" intent
 * extra, 1 when absent, goes to both fragments in their arguments. After a restore, the fragments
 * the manager brought back are reused instead of added again. Back closes an open search first.
 * getContacts lets other code read the list presenter's contacts.
 */
package chat.yee.android.mvp.friends.contacts;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.mvp.friends.contacts.list.ContactsListFragment;
import chat.yee.android.mvp.friends.contacts.list.ContactsListPresenter;
import chat.yee.android.mvp.friends.contacts.search.ContactsListSearchFragment;
import chat.yee.android.stats.FriendEventStats;
import chat.yee.android.util.PreferenceStore;
import chat.yee.android.util.ResourceUtil;
import chat.yee.android.util.ViewUtils;

import java.util.List;

public class ContactsListActivity extends BaseInviteCallActivity {
    @BindView(R.id.iv_back_left)
    ImageView ivBackLeft;
    @BindView(R.id.title_tv)
    TextView titleTv;

    ContactsListFragment listFragment;
    ContactsListSearchFragment searchFragment;
    private int dataType;
    @BindView(R.id.sync_view)
    ImageView mRefreshContacts;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_list);
        ButterKnife.bind(this);
        initViews();
        // This is read before any fragment is created, because both fragments receive it in their
        // arguments.
        dataType = getIntent().getIntExtra("data", 1);
        // The fragment manager re-creates its fragments after a restore. Picking them up here
        // avoids adding a second list fragment into content_flt.
        if (savedInstanceState != null) {
            for (Object f : getSupportFragmentManager().getFragments()) {
                if (f instanceof ContactsListFragment) {
                    listFragment = (ContactsListFragment) f;
                } else if (f instanceof ContactsListSearchFragment) {
                    searchFragment = (ContactsListSearchFragment) f;
                }
            }
        }
        if (listFragment == null) {
            listFragment = new ContactsListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("data", dataType);
            listFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                .add(R.id.content_flt, listFragment)
                .commit();
        }
        // Set to false every time the screen is created, so it reads false from the first visit
        // on.
        PreferenceStore.getInstance().putBoolean("CONTACTS_FIRST_IN", false);
    }

    private void initViews() {
        ivBackLeft.setVisibility(View.VISIBLE);
        ivBackLeft.setOnClickListener(this::onBackClick);
        titleTv.setText(getString(R.string.string_contacts));
        mRefreshContacts.setImageDrawable(ViewUtils.getScaledDrawable(this, R.drawable.ic_contacts_list_refresh, 24f, 24f));
        mRefreshContacts.setOnClickListener(this::onSyncClick);
    }

    private void onBackClick(View view) {
        finish();
    }
    private void onSyncClick(View v){
        // The spinner started here runs until stopRefreshAnimation() clears it and restores the
        // refresh icon.
        listFragment.refresh();
        startRefreshAnimation();
    }

    public void startRefreshAnimation(){
        mRefreshContacts.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_loading_dark));
        // Turns a full circle around the icon's centre (0.5 of its width and height) every 800 ms
        // at constant speed, and repeats until clearAnimation.
        RotateAnimation rotateAnimation = new RotateAnimation(0,360,
            Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(800);
        mRefreshContacts.startAnimation(rotateAnimation);
    }
    public void stopRefreshAnimation(){
        mRefreshContacts.clearAnimation();
        // Restores the same 24x24 icon that initViews set, because startRefreshAnimation swapped
        // in a loading drawable.
        mRefreshContacts.setImageDrawable(ViewUtils.getScaledDrawable(this, R.drawable.ic_contacts_list_refresh, 24f, 24f));
    }

    /**
     * The search fragment is created once and then reused, so later calls only show it. The
     * show/hide goes on the back stack, so onBackPressed can pop it to bring the list back. The
     * sync icon is hidden while search is open.
     */
    public void showSearch(){
        if (searchFragment == null) {
            searchFragment = new ContactsListSearchFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("data", dataType);
            searchFragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction()
                .add(R.id.content_flt, searchFragment)
                .commit();
        }
        getSupportFragmentManager().beginTransaction()
            .show(searchFragment)
            .hide(listFragment)
            .addToBackStack(null)
            .commit();

        ViewUtils.setVisibilityChanged(mRefreshContacts, false);
        FriendEventStats.trackSearchClick("find_friend");
    }

    @Override
    public void onBackPressed() {
        // Popping undoes the show/hide from showSearch, and the sync icon it hid is shown again.
        if (searchFragment != null && !searchFragment.isHidden()) {
            getSupportFragmentManager().popBackStack();
            ViewUtils.setVisibilityChanged(mRefreshContacts, true);
            return;
        }

        super.onBackPressed();
    }

    @Override
    public BasePresenter getPresenter() {
        // The screen has no presenter of its own; getContacts reaches the list fragment's
        // presenter instead.
        return null;
    }

    /**
     * Returns null when the list fragment does not exist yet or its presenter is not a
     * ContactsListPresenter.
     */
    public List<ContactItem> getContacts() {
        if (listFragment == null) {
            return null;
        }

        BasePresenter presenter = listFragment.getPresenter();
        if (!(presenter instanceof ContactsListPresenter)) {
            return null;
        }

        return ((ContactsListPresenter) presenter).getContacts();
    }
}
