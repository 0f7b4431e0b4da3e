package chat.yee.android.fragment.card;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;

import java.util.Base64;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import chat.yee.android.R;
import chat.yee.android.SocialTestCase;
import chat.yee.android.activity.GetSuperLikesActivity;
import chat.yee.android.activity.NewFriendActivity;
import chat.yee.android.helper.CurrentUserManager;
import chat.yee.android.mvp.widget.MonkeyPlayerView;
import chat.yee.android.Peer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class CardFragmentTest extends SocialTestCase {

    /** The phone knows where it is, as a device with location on does. */
    private static void deviceAt(double latitude, double longitude) {
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    /** A finger drag on the top card of the deck, from a quarter of its width to the right edge. */
    private static void dragRight(ViewGroup view) {
        View top = view.getChildAt(view.getChildCount() - 1);
        long t = SystemClock.uptimeMillis();
        float y = top.getTop() + top.getHeight() / 2f;
        float from = view.getWidth() / 4f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE,
                    from + (view.getWidth() - from) * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, view.getWidth(), y, 0));
    }

    /** The swipe tab of a device at a place, with the card of the given user (named so) on top of the deck. */
    private static CardFragment cardsWithOnTop(Peer top, String name) throws Exception {
        // The cards of the users made by earlier tests were swiped away before.
        JsonArray ids;
        while ((ids = me().call("GET", "v2/cards", null).getAsJsonObject("data").getAsJsonArray("user_ids")).get(0).getAsInt() != top.id) {
            me().call("POST", "v2/cards/dislike/" + ids.get(0).getAsInt(), null);
        }
        deviceAt(52.52, 13.40);

        AppCompatActivity host = start(AppCompatActivity.class);
        CardFragment cards = new CardFragment();
        // As the main screen does: every tab is added hidden, and selecting the swipe tab shows it.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, cards).hide(cards).commitNow();
        host.getSupportFragmentManager().beginTransaction().show(cards).commitNow();
        ViewGroup deck = cards.getView().findViewById(R.id.rl_card_list_view);
        awaitAdvancing(() -> textsOf(deck).contains(name));
        return cards;
    }

    @Test
    public void swipingRightOnSomeoneWhoLikedYouMakesAMatch() throws Exception {
        Peer bea = peer("Bea", "female");
        signIn(newPhoneNumber());
        bea.call("POST", "v2/cards/like/" + me().id, null);
        CardFragment cards = cardsWithOnTop(bea, "Bea");

        dragRight(cards.getView().findViewById(R.id.rl_card_list_view));
        open(NewFriendActivity.class);
        awaitAdvancing(() -> me().call("GET", "v2/friendships/list", null).toString().contains(String.valueOf(bea.id)));
    }

    @Test
    public void aSuperLikeIsSentWithOneInTheBalanceAndSpendsIt() throws Exception {
        Peer bea = peer("Bea", "female");
        Peer[] friends = {peer("Ann", "female"), peer("Bo", "female"), peer("Cy", "female")};
        signIn(newPhoneNumber());
        for (Peer friend : friends) {
            befriend(friend, me());
        }
        CardFragment cards = cardsWithOnTop(bea, "Bea");
        // one super like, claimed for the three friends on the page that the add button opens
        click(cards.getView().findViewById(R.id.iv_add_super_like));
        GetSuperLikesActivity growth = open(GetSuperLikesActivity.class);
        awaitAdvancing(() -> growth.findViewById(R.id.tv_claim).isShown());
        click(growth.findViewById(R.id.tv_claim));
        awaitAdvancing(() -> CurrentUserManager.getInstance().getCurrentUser().getSuperLikeCount() == 1);

        click(cards.getView().findViewById(R.id.rl_super_like));
        // the host draws no frames: each turn moves the card on as a frame's draw does
        ViewGroup deck = cards.getView().findViewById(R.id.rl_card_list_view);
        awaitAdvancing(() -> {
            deck.computeScroll();
            return me().call("GET", "v2/ups?privileges=4", null).getAsJsonArray("data").size() == 0;
        });
        assertEquals("0", ((TextView) cards.getView().findViewById(R.id.tv_super_like_count)).getText().toString());
    }

    @Test
    public void aCardWhosePhotoIsStillUploadingDoesNotShowThePhotoOfTheCardBefore() throws Exception {
        Peer ann = peer("Ann", "female");
        peer("Bo", "female");
        Peer cy = peer("Cy", "female");
        // Ann's grid has a photo; Cy's photo is still uploading
        String upload = ann.call("POST", "v2/grid/update", "[{\"type\":3,\"position\":0}]")
                .getAsJsonArray("data").get(0).getAsJsonObject().get("image_upload_url").getAsString();
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
        new OkHttpClient().newCall(new Request.Builder().url(upload)
                .put(RequestBody.create(MediaType.parse("image/png"), png)).build()).execute().close();
        cy.call("POST", "v2/grid/update", "[{\"type\":3,\"position\":0}]");
        signIn(newPhoneNumber());
        CardFragment cards = cardsWithOnTop(ann, "Ann");
        ViewGroup deck = cards.getView().findViewById(R.id.rl_card_list_view);
        awaitAdvancing(() -> {
            ImageView cover = deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.cover_view);
            return cover != null && cover.getDrawable() != null;
        });

        // Ann's card leaves, reported as spam; its view comes back beneath Bo's, with Cy on it
        click(deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.tv_report));
        clickInDialog(cards.getChildFragmentManager(), R.id.tv_report_spam);
        awaitAdvancing(() -> {
            deck.computeScroll();
            return textsOf(deck.getChildAt(0)).contains("Cy") && deck.getChildAt(0).findViewById(R.id.cover_view) != null;
        });
        assertNull(((ImageView) deck.getChildAt(0).findViewById(R.id.cover_view)).getDrawable());
    }

    @Test
    public void aVideoCardThatComesBackForTheNextUserHoldsOnlyItsOwnPlayer() throws Exception {
        Peer ann = peer("Ann", "female");
        peer("Bo", "female");
        Peer cy = peer("Cy", "female");
        // Ann's and Cy's grids each hold a video
        ann.call("POST", "v2/grid/update", "[{\"type\":2,\"position\":0}]");
        cy.call("POST", "v2/grid/update", "[{\"type\":2,\"position\":0}]");
        signIn(newPhoneNumber());
        CardFragment cards = cardsWithOnTop(ann, "Ann");
        // the user goes through the swipe guide, which holds the cards back until it is done
        for (int gotIt : new int[]{R.id.ll_got_it_swipe_right, R.id.ll_got_it_swipe_up, R.id.ll_got_it_rule_guide}) {
            clickInDialog(cards.getChildFragmentManager(), gotIt);
        }
        ViewGroup deck = cards.getView().findViewById(R.id.rl_card_list_view);
        awaitAdvancing(() -> players(deck.getChildAt(deck.getChildCount() - 1)) == 1);

        // Ann's and then Bo's card leave, reported as spam; Ann's view comes back with Cy on top
        for (String next : new String[]{"Bo", "Cy"}) {
            click(deck.getChildAt(deck.getChildCount() - 1).findViewById(R.id.tv_report));
            clickInDialog(cards.getChildFragmentManager(), R.id.tv_report_spam);
            awaitAdvancing(() -> {
                deck.computeScroll();
                return textsOf(deck.getChildAt(deck.getChildCount() - 1)).contains(next);
            });
        }
        // Cy's video plays in her card, and no player is left there from Ann's
        View top = deck.getChildAt(deck.getChildCount() - 1);
        awaitAdvancing(() -> players(top) > 0);
        advance(500);
        assertEquals(1, players(top));
    }

    /** The video players that the view holds. */
    private static int players(View view) {
        if (view instanceof MonkeyPlayerView) {
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                count += players(((ViewGroup) view).getChildAt(i));
            }
        }
        return count;
    }
}
