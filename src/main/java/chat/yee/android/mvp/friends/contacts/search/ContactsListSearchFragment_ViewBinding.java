/*
 * Fills the search fragment's five view fields by looking each id up in the given root view and
 * casting it to the field's type, and nulls them again on unbind.
 */
package chat.yee.android.mvp.friends.contacts.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.yee.android.R;

public class ContactsListSearchFragment_ViewBinding implements Unbinder {
    private ContactsListSearchFragment target;

    @UiThread
    public ContactsListSearchFragment_ViewBinding(ContactsListSearchFragment target, View source) {
        this.target = target;

        // The quoted text names the field in the error raised when the id is not found in the root
        // view.
        target.icSearchView = Utils.findRequiredView(source, R.id.ic_search_view, "field 'icSearchView'");
        target.searchEt = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'searchEt'", EditText.class);
        target.clearView = Utils.findRequiredView(source, R.id.clear_view, "field 'clearView'");
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
        target.emptyLlt = Utils.findRequiredViewAsType(source, R.id.empty_llt, "field 'emptyLlt'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ContactsListSearchFragment target = this.target;
        // Each binding can be cleared once; a second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Each field is nulled so the fragment keeps no views after its view is destroyed.
        target.icSearchView = null;
        target.searchEt = null;
        target.clearView = null;
        target.mRecyclerView = null;
        target.emptyLlt = null;
    }
}
