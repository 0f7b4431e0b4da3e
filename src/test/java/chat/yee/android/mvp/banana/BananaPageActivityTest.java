package chat.yee.android.mvp.banana;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.billingclient.api.TestPayments;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import chat.yee.android.ProfiledTestCase;
import chat.yee.android.R;
import chat.yee.android.data.CurrentUser;
import chat.yee.android.dialog.MatchControlDialog;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.video.view.VideoChatActivity;
import chat.yee.android.util.ActivityNavigator;
import chat.yee.android.util.ApiClient3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BananaPageActivityTest extends ProfiledTestCase {

    private BananaPageActivity page;

    @Test
    public void bananasAreGrantedOnlyForAPurchaseTheStoreTookPaymentFor() throws Exception {
        page = openBananaPage();

        // the free bananas are drawn on the first visit; the server's products are listed with their Play prices
        await(() -> "5".equals(balance()));
        await(() -> productRow("$0.99") != null && productRow("$4.99") != null);
        for (String price : new String[]{"$0.99", "$4.99"}) {
            // each pack's size shows whole beside its price
            TextView size = productRow(price).findViewById(R.id.rl_good_buy_des);
            assertTrue(size.getWidth() >= size.getPaint().measureText(size.getText().toString()));
        }

        // the store takes no payment: the flow is cancelled and nothing is granted
        page.findViewById(R.id.lottie_view).setVisibility(View.GONE);
        productRow("$0.99").performClick();
        idleFor(500);
        assertEquals(View.GONE, page.findViewById(R.id.lottie_view).getVisibility());
        assertEquals(5, serverBananas());

        // the test pays for one purchase: the order is finished with the server, which grants the bananas
        TestPayments.approveNextPurchase();
        productRow("$0.99").performClick();
        await(() -> "55".equals(balance()));
        assertEquals(View.VISIBLE, page.findViewById(R.id.lottie_view).getVisibility());
        assertEquals(55, serverBananas());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theSubscriptionRowOffersTheGenderOptions() throws Exception {
        page = openBananaPage();

        // the server's configs offer product subscriptions: the row shows once the products are listed
        View subscribe = page.findViewById(R.id.tv_subscribe_banana_page);
        await(subscribe::isShown);
        click(subscribe);
        MatchControlDialog dialog = shown(page, MatchControlDialog.class);

        // the offer lists the server's gender-option subscription, below the offer's header, with its Play price
        RecyclerView list = dialog.getView().findViewById(R.id.recyclerview);
        awaitAdvancing(() -> textsOf(list).contains("$2.99 a month"));
        // on a phone the header's title and description, set as the offer opens, and the row's last line show in full
        for (int id : new int[] {R.id.tv_gender_option_title, R.id.tv_des, R.id.tv_tips}) {
            TextView text = list.findViewById(id);
            Rect shown = new Rect();
            assertTrue(text.getGlobalVisibleRect(shown) && shown.height() == text.getHeight()
                    && text.getLayout().getHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
        }

        // a tap on it goes to the store, which takes no payment: the user gets no gender option
        click(list.findViewHolderForAdapterPosition(1).itemView);
        idleFor(500);
        assertTrue(ApiClient3.getApiService().getPrivileges().execute().body().getData().isEmpty());
    }

    /** A new user opens the bananas page from the main screen. */
    private static BananaPageActivity openBananaPage() throws Exception {
        signIn(newPhoneNumber());
        VideoChatActivity main = start(VideoChatActivity.class);
        clearStarted();
        ActivityNavigator.openBananaPage(main, "me");
        Intent intent = shadowOf(main).getNextStartedActivity();
        return start(BananaPageActivity.class, intent);
    }

    private String balance() {
        return ((TextView) page.findViewById(R.id.banana_view_count)).getText().toString();
    }

    private View productRow(String price) {
        RecyclerView list = page.findViewById(R.id.recyclerview);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView priceView = row.findViewById(R.id.tv_good_price);
            if (priceView != null && price.contentEquals(priceView.getText())) {
                return row;
            }
        }
        return null;
    }

    private static int serverBananas() throws Exception {
        Object fresh = answer(callback -> CurrentUserManager.getInstance().refreshBananas(callback, 0));
        return ((CurrentUser) fresh).getBananas();
    }
}
