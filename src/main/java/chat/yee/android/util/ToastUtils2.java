package chat.yee.android.util;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.StringRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import chat.yee.android.R;
import chat.yee.android.base.AppManager;
import chat.yee.android.base.CCApplication;
import chat.yee.android.mvp.widget.MiddleToast;
import chat.yee.android.mvp.widget.UploadVideoSuccessToast;

public class ToastUtils2 {

    private static String lastMessage;
    private static long lastShowTime;
    private static Toast toast;


    public static void showToast(@StringRes int stringId) {
        Context context = AppManager.getAppContext();
        if (context.getString(stringId).equals(lastMessage) && System.currentTimeMillis() - lastShowTime < 2000) {
            return;
        }
        lastShowTime = System.currentTimeMillis();
        lastMessage = context.getString(stringId);
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, stringId, Toast.LENGTH_SHORT);
        toast.show();
    }


    public static void showToast(String message) {
        if (message == null) {
            return;
        }
        if (message.equals(lastMessage) && System.currentTimeMillis() - lastShowTime < 2000) {
            return;
        }
        lastShowTime = System.currentTimeMillis();
        lastMessage = message;
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(AppManager.getAppContext(), message, Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showSimpleToast(String message){
        MiddleToast.showMessage(message);
    }

    public static void showWidgetToast(String message){
        UploadVideoSuccessToast.showMessage(message);
    }

    public static void showBottomToast(@StringRes int stringId){
        try {
            Toast toast = new Toast(CCApplication.getInstance());
            toast.setDuration(Toast.LENGTH_SHORT);
            final View toastView = View.inflate(CCApplication.getInstance(), R.layout.view_toast, null);
            TextView resultText = toastView.findViewById(R.id.toast_text);
            resultText.setText(ResourceUtil.getString(stringId));
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, com.lcodecore.tkrefreshlayout.utils.DensityUtil.dp2px(CCApplication.getInstance(),90));
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {}
    }


    public static void showCenterToast(@StringRes int stringId){
        try {
            Toast toast = new Toast(CCApplication.getInstance());
            toast.setDuration(Toast.LENGTH_SHORT);
            final View toastView = View.inflate(CCApplication.getInstance(), R.layout.view_toast, null);
            TextView resultText = toastView.findViewById(R.id.toast_text);
            resultText.setText(ResourceUtil.getString(stringId));
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {}
    }

    public static void showCenterTextToast(String message){
        try {
            Toast toast = new Toast(CCApplication.getInstance());
            toast.setDuration(Toast.LENGTH_SHORT);
            final View toastView = View.inflate(CCApplication.getInstance(), R.layout.view_toast, null);
            TextView resultText = toastView.findViewById(R.id.toast_text);
            resultText.setText(message);
            toast.setView(toastView);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {
        }
    }

    public static void showStyledToast(String message) {
        try {
            Toast toast = new Toast(CCApplication.getInstance());
            toast.setDuration(Toast.LENGTH_SHORT);
            TextView toastTV = new TextView(CCApplication.getInstance());
            toastTV.setPadding(DimensionUtils.dpToPxInt(16),DimensionUtils.dpToPxInt(10),DimensionUtils.dpToPxInt(16),DimensionUtils.dpToPxInt(10));
            toastTV.setBackgroundResource(R.drawable.shape_center_toastor_bg);
            toastTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            toastTV.setTextColor(Color.WHITE);
            toastTV.setTextAppearance(CCApplication.getInstance(), R.style.TextStyleRobotoRegular);
            toastTV.setGravity(Gravity.CENTER);
            toastTV.setText(message);
            toast.setView(toastTV);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        } catch (Exception e) {}

    }
}
