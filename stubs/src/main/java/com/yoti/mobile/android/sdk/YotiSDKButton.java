// Stand-in for the Yoti SDK's button (identity verification, sign-in kind). A tap starts the
// registered scenario: it reports onStartScenario, then opens the Yoti app and reports
// onYotiCalled. Without a scenario or without the Yoti app it reports onStartScenarioError.
package com.yoti.mobile.android.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.yoti.mobile.android.sdk.exceptions.YotiSDKException;
import com.yoti.mobile.android.sdk.model.Scenario;

public class YotiSDKButton extends Button {
    private static final String YOTI_APP_PACKAGE = "com.yoti.mobile.android.live";

    private OnYotiButtonClickListener buttonClickListener;
    private OnYotiCalledListener calledListener;

    public YotiSDKButton(Context context) {
        this(context, null);
    }

    public YotiSDKButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public YotiSDKButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startScenario();
            }
        });
    }

    public void setOnYotiButtonClickListener(OnYotiButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public void setOnYotiCalledListener(OnYotiCalledListener listener) {
        this.calledListener = listener;
    }

    private void startScenario() {
        Scenario scenario = YotiSDK.getDefaultScenario();
        if (scenario == null) {
            reportError(new YotiSDKException("No scenario has been added to the Yoti SDK"));
            return;
        }
        if (buttonClickListener != null) {
            buttonClickListener.onStartScenario();
        }
        Intent intent = getContext().getPackageManager().getLaunchIntentForPackage(YOTI_APP_PACKAGE);
        if (intent == null) {
            reportError(new YotiSDKException("The Yoti app is not installed"));
            return;
        }
        intent.putExtra("useCaseId", scenario.getUseCaseId());
        intent.putExtra("clientSDKId", scenario.getClientSDKId());
        intent.putExtra("scenarioId", scenario.getScenarioId());
        intent.putExtra("callbackAction", scenario.getCallbackAction());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (RuntimeException e) {
            reportError(new YotiSDKException("The Yoti app could not be opened"));
            return;
        }
        if (calledListener != null) {
            calledListener.onYotiCalled();
        }
    }

    private void reportError(YotiSDKException error) {
        if (buttonClickListener != null) {
            buttonClickListener.onStartScenarioError(error);
        }
    }

    public interface OnYotiButtonClickListener {
        void onStartScenario();

        void onStartScenarioError(YotiSDKException cause);
    }

    public interface OnYotiCalledListener {
        void onYotiCalled();
    }
}
