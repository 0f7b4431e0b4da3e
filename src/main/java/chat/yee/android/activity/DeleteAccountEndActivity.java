/*
 * Last step of account deletion: the delete button does nothing until the user types the exact
 * word DELETE. It reads two strings passed in by the previous screen. It sends the first as the
 * reason attribute of a JSON request, and on success logs the second to both trackers and signs
 * the user out. Typing sets deleteConfirmed through onEditTextChanged, and onDeleteClicked checks
 * that flag, so a tap only counts after the text watcher has run.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.response.PagedResponse;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.tracking.AmplitudeTracker;
import chat.yee.android.util.tracking.FacebookTracker;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

public class DeleteAccountEndActivity extends BaseInviteCallActivity {

    @BindView(R.id.iv_back_delete_account_end_activity)
    ImageView mBack;
    @BindView(R.id.tv_title_delete_account_end_activity)
    TextView mTitle;
    @BindView(R.id.edit_delete_account_end_activity)
    EditText mEditText;
    @BindView(R.id.tv_delete_account_end_activity)
    TextView mDelete;
    @BindView(R.id.tv_cancel_account_end_activity)
    TextView mCancel;

    /**
     * Sent to the server as the reason attribute. The previous screen passes either an option
     * number such as "3" or the user's free text; it is null if the extra is absent.
     */
    private String confirmation;
    /**
     * Label of the chosen option. It is used only for tracking events and is not part of the
     * request body.
     */
    private String reason;

    /**
     * True only while the field holds exactly DELETE. It gates both the request and the button's
     * opacity.
     */
    private boolean deleteConfirmed = false;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delete_account_end);
		ButterKnife.bind(this);

        Intent intent = getIntent();
        confirmation = intent.getStringExtra("IINTENT_DELETE_ACCOUNT_END_ACTIVITY");
        reason = intent.getStringExtra("IINTENT_DELETE_ACCOUNT_END_ACTIVITY_RESAON");
        // Html.fromHtml with a mode flag exists from API 24 (N); older devices use the
        // single-argument form. Both render the word DELETE in the given colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mTitle.setText(Html.fromHtml("Please type <font color='#fffc01'>DELETE </font>" + "in the box to delete your Monkey account.", Html.FROM_HTML_MODE_LEGACY));
        } else {
            mTitle.setText( Html.fromHtml("Please type <font color='#fffc01'>DELETE </font>" + "in the box to delete your Monkey account."));
        }
	}

    @OnClick(R.id.iv_back_delete_account_end_activity)
    public void onBackClicked() {
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }


    @OnClick(R.id.tv_delete_account_end_activity)
    public void onDeleteClicked() {
        if (!deleteConfirmed) {
            return;
        }
        // When confirmation is "3", this builds
        // {"data":{"type":"deleteAccount","attributes":{"reason":"3"}}}. If confirmation is null,
        // org.json's put removes the key, so attributes is sent empty.
        JSONObject mainObject = new JSONObject();
        JSONObject dataObject = new JSONObject();
        JSONObject attributeObject = new JSONObject();
        try {
            attributeObject.put("reason",confirmation);
            dataObject.put("type", "deleteAccount");
            dataObject.put("attributes", attributeObject);

            mainObject.put("data", dataObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), mainObject.toString());
        // Sent with the stored auth header. The outcome arrives through the callback's success or
        // failure hook once the call completes.
        ApiClient3.getApiService().deleteAccount(body, ApiClient3.getAuthHeader()).enqueue(new ApiClient3.ApiCallback<PagedResponse>() {
            @Override
            public void onResponseSuccess(Call<PagedResponse> call, PagedResponse response) {
                AmplitudeTracker.getInstance().logEventWithParam("REMOVE_ACCOUNT_REQUEST","reason",reason);
                FacebookTracker.getInstance().logEventWithParam("REMOVE_ACCOUNT_REQUEST","reason",reason);
                // Both tracking events are logged before signOut, which is passed the
                // "account_deleted" cause.
                ActivityNavigator.signOut(DeleteAccountEndActivity.this, "account_deleted", null);
            }

            @Override
            public void onResponseFail(Call<PagedResponse> call, Throwable e) {
                // The user stays on this screen with the text still typed, so another tap retries
                // the request.
                Toast.makeText(DeleteAccountEndActivity.this, "Could not delete your account. Please try again.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @OnClick(R.id.tv_cancel_account_end_activity)
    public void onCancelClicked() {
        finish();
    }

    /**
     * Full opacity when confirmed, half when not. This is only visual, since onDeleteClicked
     * checks the flag itself; until the first edit the button keeps the layout's opacity.
     */
    public void updateDeleteButton() {
        if(deleteConfirmed){
            mDelete.setAlpha(1.0f);
        }else{
            mDelete.setAlpha(0.5f);
        }
    }

    /**
     * Runs after each edit. The match is exact and case-sensitive: "delete" or "DELETE " (trailing
     * space) leaves the flag false.
     */
    @OnTextChanged(value = R.id.edit_delete_account_end_activity, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void onEditTextChanged(CharSequence s) {
        if(!TextUtils.isEmpty(s.toString()) && (s.toString().equals("DELETE"))){
            deleteConfirmed = true;
        }else{
            deleteConfirmed = false;
        }
        updateDeleteButton();

    }

}
