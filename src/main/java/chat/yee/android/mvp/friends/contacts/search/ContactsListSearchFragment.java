/*
 * Runs a search over the contacts list that the host ContactsListActivity already holds, inside
 * that activity. onViewCreated sets up the input listeners and builds the adapter. It then creates
 * the presenter over the host's contacts and hands the presenter back to the adapter, which also
 * serves as the presenter's accept and send friend-request views. Each edit or IME search action
 * goes to presenter.doSearch, which answers through onSearchResult to fill the list or show the
 * empty state. The search icon clears the input and leaves through the activity's back handling.
 */
package chat.yee.android.mvp.friends.contacts.search;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import chat.yee.android.R;
import chat.yee.android.base.BaseFragment;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.response.ContactItem;
import chat.yee.android.logging.LogHelper;
import chat.yee.android.mvp.friends.contacts.ContactsListActivity;
import chat.yee.android.mvp.friends.contacts.ContactsListAdapter;
import chat.yee.android.mvp.widget.CustomLinearLayoutManager;
import chat.yee.android.util.ViewUtils;

import java.util.List;

public class ContactsListSearchFragment extends BaseFragment implements ContactsSearchListContract.View {

    @BindView(R.id.ic_search_view)
    View icSearchView;

    @BindView(R.id.search_et)
    EditText searchEt;

    @BindView(R.id.clear_view)
    View clearView;

    @BindView(R.id.recyclerview)
    RecyclerView mRecyclerView;

    @BindView(R.id.empty_llt)
    LinearLayout emptyLlt;

    Unbinder unbinder;

    /**
     * Both are built in onViewCreated, the adapter first; the adapter is passed to the presenter
     * twice, once as its accept view and once as its send view.
     */
    ContactsListSearchPresenter presenter;
    ContactsListAdapter<ContactsListSearchPresenter> adapter;

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_contacts_list_search, container, false);
        unbinder = ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ContactsListActivity containerActivity = getContactsActivity();

        // Without a ContactsListActivity host, no listeners, adapter or presenter are set up.
        if (containerActivity == null) {
            return;
        }

        setupListeners();
        // setupRecyclerView has to run before the presenter is created, because the adapter it
        // builds is read on the next lines.
        setupRecyclerView();

        presenter = new ContactsListSearchPresenter(this, adapter, adapter, containerActivity.getContacts());
        adapter.setPresenter(presenter);
    }

    private void setupListeners() {
        // Focus goes to the box and the keyboard opens as soon as the view exists, so the user can
        // type at once.
        searchEt.requestFocus();
        ViewUtils.showKeyboard(searchEt);
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                LogHelper.infoTag("Contacts", "editable:" + s);
                // Null, empty and whitespace-only text all count as no search. For example, "  "
                // gives false, while "ab " gives true and is searched untrimmed.
                boolean isSearchingValid = !(s == null || TextUtils.isEmpty("" + s) || TextUtils.isEmpty(("" + s).trim()));
                ViewUtils.setVisibilityChanged(clearView, isSearchingValid);
                // The old empty view is hidden first, so only the new result decides whether it
                // shows.
                hideEmptyState();
                if (isSearchingValid) {
                    presenter.doSearch("" + s);
                } else {
                    // For a cleared box, showEmptyState returns early and only the list empties.
                    // For "  ", the raw text is not empty, so the empty view appears.
                    onSearchResult(null);
                }

            }
        });

        searchEt.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        icSearchView.setOnClickListener(v -> onSearchIconClick(v));

        clearView.setOnClickListener(v -> onClearClick(v));
    }

    /**
     * Returns true only for the IME search action, which consumes it; any other action returns
     * false and keeps its default handling.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            ViewUtils.hideKeyboard(v);

            String text = "" + searchEt.getText();
            // The keyword is trimmed here, unlike in the text watcher. An empty keyword makes
            // doSearch send back the whole contacts list.
            String keyword = TextUtils.isEmpty(text) ? text : text.trim();
            presenter.doSearch(keyword);
            return true;
        }
        return false;
    }

    private void onSearchIconClick(View v) {
        closeSearch();
    }

    private void onClearClick(View v) {
        searchEt.setText("");
    }

    public void setupRecyclerView() {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        Bundle arguments = getArguments();
        // The "data" argument defaults to 1 when the arguments or the key are absent, and it
        // becomes the adapter's action.
        int action = arguments != null ? arguments.getInt("data", 1) : 1;
        adapter = new ContactsListAdapter<>(activity, action);
        mRecyclerView.setVisibility(View.VISIBLE);
        CustomLinearLayoutManager layoutManager = new CustomLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onSearchResult(List<ContactItem> userList) {
        // A null list and an empty list are treated alike: the rows are cleared and the empty view
        // may show.
        if (userList == null || userList.size() == 0) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            showEmptyState();
        } else {
            hideEmptyState();
            adapter.setItems(userList);
        }
    }

    private void showEmptyState() {
        // The empty view is shown only while the box holds text, so an empty box never shows it.
        if (TextUtils.isEmpty(searchEt.getText().toString())) {
            return;
        }
        ViewUtils.setVisibilityChanged(emptyLlt, true);
    }

    private void hideEmptyState() {
        ViewUtils.setVisibilityChanged(emptyLlt, false);
    }

    private ContactsListActivity getContactsActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof ContactsListActivity) {
            return (ContactsListActivity) activity;
        }
        return null;
    }

    private void closeSearch() {
        ViewUtils.hideKeyboard(searchEt);
        // Clearing the text fires the watcher, which empties the list without the empty view. The
        // activity's back handling then runs.
        searchEt.setText("");
        adapter.clearItems();

        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound view fields, so they must not be touched after this; a second
        // unbind throws.
        unbinder.unbind();
    }
}
