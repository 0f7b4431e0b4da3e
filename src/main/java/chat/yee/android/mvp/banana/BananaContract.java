/*
 * Defines the banana store's view and presenter pair. The presenter loads goods and starts
 * purchases. The view receives the results through its callbacks: goods, banana count, dialog and
 * animation triggers.
 */
package chat.yee.android.mvp.banana;

import chat.yee.android.base.BasePresenter;
import chat.yee.android.base.BaseView;
import chat.yee.android.data.billing.BillingProduct;

import java.util.List;

public interface BananaContract {

    interface View extends BaseView {
        void onGoods(List<BillingProduct> goods);

        void hideProgressDialog();

        void updateBananaCount(int count);

        void refreshList();

        void showGoldBananaDialog();

        void onPayBananaSussess();

        void onDrawFreeBananaSuccess();
    }

    interface Presenter extends BasePresenter {
        void getGoods();

        void purchase(BillingProduct product);
    }
}
