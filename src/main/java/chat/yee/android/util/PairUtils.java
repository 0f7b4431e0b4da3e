package chat.yee.android.util;

import chat.yee.android.data.CurrentUser;
import chat.yee.android.helper.RemoteConfigManager;

public class PairUtils {

    /**
     * 默认是否有权限使用2P的开关，不看是否已经用完2P的condition
     */
    public static boolean isPairEnabled(CurrentUser currentUser) {
        if (currentUser != null) {
            return currentUser.isEnable2P() && !currentUser.isRVCBan();
        }
        return false;
    }

    public static boolean isPairBlocked(CurrentUser currentUser){
        return false;
    }

    /**
     * 获取2P是否已解锁
     */
    public static boolean isPairUnlocked(CurrentUser currentUser) {
        if (currentUser != null) {
            return currentUser.isUnlock2p();
        }
        return false;
    }

    public static boolean isPairVariantB() {
        return "B".equals(RemoteConfigManager.getInstance().getUnlock2pExperiment()) && !ScreenUtils.hasNoTelephony();
    }

}
