package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;
import chat.yee.android.data.response.PagedResponse;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;
import chat.yee.android.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;

/**
 * Shown after signing in to an account that is scheduled for deletion, with the time it will be
 * deleted. Restoring cancels the deletion on the server and starts the app again from the welcome
 * screen; leaving signs the user out.
 */
public class AppearDeleteAccountActivity extends BaseInviteCallActivity implements View.OnClickListener {

    private boolean requesting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appear_delete_account);

        // The deletion time in milliseconds, as LoginHelper passes it.
        long deletedAt = getIntent().getLongExtra("IINTENT_APPEAR_DELETE_ACCOUNT_ACTIVITY", 0);
        TextView descriptionView = findViewById(R.id.tv_description);
        String date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(new Date(deletedAt));
        descriptionView.setText(ResourceUtil.formatString(R.string.appear_delete_account_des, date));

        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public BasePresenter getPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_confirm:
                resumeAccount();
                break;
            case R.id.iv_back:
            case R.id.tv_cancel:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        ActivityNavigator.signOut(this, null, null);
        finish();
    }

    private void resumeAccount() {
        if (requesting) {
            return;
        }
        requesting = true;
        ApiClient3.getApiService().resumeDeleteAccount(ApiClient3.getAuthHeader())
                .enqueue(new ApiClient3.ApiCallback<PagedResponse>() {
                    @Override
                    public void onResponseSuccess(Call<PagedResponse> call, PagedResponse response) {
                        requesting = false;
                        Intent intent = new Intent(AppearDeleteAccountActivity.this, WelcomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onResponseFail(Call<PagedResponse> call, Throwable t) {
                        requesting = false;
                    }
                });
    }
}
