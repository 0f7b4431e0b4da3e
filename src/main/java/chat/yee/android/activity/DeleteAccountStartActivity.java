/*
 * Shows the first account-deletion screen. onCreate inflates the layout and binds its views
 * through ButterKnife; back and cancel both just finish the activity, and delete opens
 * DeleteAccountMiddleActivity. No presenter is used, so getPresenter returns null.
 */
package chat.yee.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.yee.android.R;
import chat.yee.android.base.BaseInviteCallActivity;
import chat.yee.android.base.BasePresenter;

public class DeleteAccountStartActivity extends BaseInviteCallActivity {

  @BindView(R.id.iv_back_delete_account_activity)
  ImageView mBack;

  @BindView(R.id.tv_delete_account_activity)
  TextView mDelete;

  @BindView(R.id.tv_cancel_account_activity)
  TextView mCancel;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_delete_account);
    // bind must follow setContentView, since it looks up views in the inflated layout.
    ButterKnife.bind(this);
  }


  @Override
  public BasePresenter getPresenter() {
    return null;
  }

  @OnClick(R.id.iv_back_delete_account_activity)
  public void onBackClicked() {
    this.finish();
  }

  @OnClick(R.id.tv_delete_account_activity)
  public void onDeleteClicked() {
    // This screen does not finish here, so it stays on the back stack beneath the next one.
    Intent intent = new Intent(this, DeleteAccountMiddleActivity.class);
    startActivity(intent);
  }

  @OnClick(R.id.tv_cancel_account_activity)
  public void onCancelClicked() {
    this.finish();
  }
}
