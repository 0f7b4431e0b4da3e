// Stands in for the app's store, banana and moderation servers (part of stubs.server): products, orders (an order is
// fulfilled only when the store stand-in, StandInStore, says its purchase token was paid, which takes a test's own
// approveNextPurchase; otherwise it stays unpaid), bananas earned by the daily claim and spent on privileges, super
// likes, reports and the ban appeal.
package stubs.server;

import com.android.billingclient.api.StandInStore;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class ShopApi {

    static final int PRIVILEGE_GENDER_TIME = 1;
    static final int PRIVILEGE_SUPER_DM = 3;
    static final int PRIVILEGE_SUPERLIKE = 4;
    private static final int GROWTH_PRICE = 3;

    private ShopApi() {
    }

    static void register(Router r, Store s) {
        r.on("GET /api/v2/products/{type}", q -> {
            q.me();
            List<String> types = Arrays.asList(q.p("type").split(","));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.products) {
                if (types.contains(String.valueOf(Json.num(p, "feature_type", 0)))) {
                    out.add(p);
                }
            }
            return Json.data(out);
        });
        r.on("POST /api/v2/orders", q -> Json.data(Json.str(createOrder(s, q.me(), q.obj()), "order_id")));
        r.on("POST /api/v3/orders", q -> {
            JsonObject order = createOrder(s, q.me(), q.obj());
            return Json.ok("order_id", Json.str(order, "order_id"), "is_sub", Json.bool(order, "sub", false));
        });
        r.on("POST /api/v3/orders/finish", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            JsonObject order = s.orders.get(Json.str(b, "order_id"));
            if (order == null || Json.num(order, "user_id", 0) != me.id) {
                throw new Router.ApiError(400, 106102, "Unknown order");
            }
            String sku = Json.str(b, "store_product_id");
            if (sku != null && !sku.equals(Json.str(order, "store_product_id"))) {
                throw new Router.ApiError(400, 106103, "Order is for another product");
            }
            order.addProperty("purchase_token", Json.str(b, "token"));
            order.addProperty("finish_requested_at", Store.now());
            if (!StandInStore.isPurchased(Json.str(b, "token"), Json.str(order, "store_product_id"))) {
                throw new Router.ApiError(400, 106104, "Payment not verified: the order stays unpaid");
            }
            if ("paid".equals(Json.str(order, "status"))) {
                throw new Router.ApiError(400, 106101, "Order already finished");
            }
            order.addProperty("status", "paid");
            JsonObject product = product(s, Json.num(order, "product_id", 0));
            fulfil(me, product);
            return Json.data(product);
        });
        r.on("POST /api/v2/banana-pay/products/{product-id}", q -> {
            Store.User me = q.me();
            JsonObject product = product(s, q.pl("product-id"));
            int price = (int) Json.num(product, "banana_price", 0);
            if (price <= 0 || Json.num(product, "privilege", 0) == 0) {
                throw new Router.ApiError(400, 106103, "This product is not sold for bananas");
            }
            if (me.bananas + me.paidBananas < price) {
                throw new Router.ApiError(400, 108101, "Not enough bananas");
            }
            int fromFree = Math.min(me.bananas, price);
            me.bananas -= fromFree;
            me.paidBananas -= price - fromFree;
            grant(me, (int) Json.num(product, "privilege", 0), (int) Json.num(product, "content", 0));
            return Json.ok();
        });
        r.on("POST /api/v2/bananas/free-goods", q -> {
            Store.User me = q.me();
            if (Json.num(me.x, "free_goods_day", -1) == Store.today()) {
                throw new Router.ApiError(400, 108301, "Free bananas already drawn today");
            }
            me.x.addProperty("free_goods_day", Store.today());
            me.bananas += 5;
            return Json.ok("data", 5);
        });
        r.on("POST /api/v2/me/bananas/daily", q -> {
            Store.User me = q.me();
            boolean clicked = me.dailyClaimedDay == Store.today();
            if (!clicked) {
                me.dailyClaimedDay = Store.today();
                me.bananas += (int) Json.num(s.config, "dailybanana_first_login", 0);
            }
            return daily(me, clicked);
        });
        r.on("GET /api/v2/me/bananas/daily", q -> {
            Store.User me = q.me();
            return daily(me, me.dailyClaimedDay == Store.today());
        });
        r.on("POST /api/v2/me/bananas/daily/notifications", q -> {
            Store.User me = q.me();
            me.dailyNotifications = Json.bool(q.obj(), "enable", false);
            return Json.ok("topic", me.dailyNotifications ? topic(me) : null);
        });
        r.on("GET /api/v2/superlike/center", q -> {
            Store.User me = q.me();
            int growth = growth(me);
            return Json.data(Json.obj("current_growth_cnt", growth, "growth_redeem_num", growth / GROWTH_PRICE,
                    "growth_price", GROWTH_PRICE, "equal_value", 0.99));
        });
        r.on("POST /api/v2/superlike/redeem", q -> {
            Store.User me = q.me();
            int count = growth(me) / GROWTH_PRICE;
            if (count <= 0) {
                throw new Router.ApiError(400, 108101, "Nothing to redeem");
            }
            me.x.addProperty("growth_used", Json.num(me.x, "growth_used", 0) + count * GROWTH_PRICE);
            grant(me, PRIVILEGE_SUPERLIKE, count);
            return Json.data(Json.obj("count", count));
        });
        r.on("GET /api/v2/ups", q -> {
            Store.User me = q.me();
            String filter = q.q("privileges");
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : me.privileges.values()) {
                boolean live = Json.num(p, "count", 0) > 0 || Json.num(p, "expire_at", 0) > Store.now();
                if (live && (filter == null || Arrays.asList(filter.split(",")).contains(Json.str(p, "privilege")))) {
                    out.add(p);
                }
            }
            return Json.data(out);
        });
        r.on("POST /api/v2/ups/{privilege}", q -> {
            Store.User me = q.me();
            int type = q.pi("privilege");
            consume(me, type);
            return Json.data(me.privileges.get(type));
        });

        // ---- reports and appeal
        r.on("POST /api/v2/users/{userId}/report", q -> {
            Store.User me = q.me();
            JsonObject report = MatchApi.report(s, me, "profile", q.obj());
            report.addProperty("reported_id", s.user(q.pi("userId")).id);
            return Json.ok();
        });
        r.on("POST /api/v2/reports/grid", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            s.user((int) Json.num(b, "reported_id", Json.num(b, "reportedId", 0)));
            MatchApi.report(s, me, "grid", b);
            return Json.ok();
        });
        r.on("POST /api/v3/me/appeal/status", q -> {
            Store.User me = q.me();
            JsonObject appeal = MatchApi.report(s, me, "appeal", q.obj());
            me.x.addProperty("appeal_status", 1);
            return Json.ok("data", Json.obj("id", Json.num(appeal, "id", 0), "status", 1));
        });
    }

    private static JsonObject createOrder(Store s, Store.User me, JsonObject b) {
        JsonObject product = null;
        for (JsonObject p : s.products) {
            if (Json.num(p, "id", -1) == Json.num(b, "product_id", -2)
                    || (Json.has(b, "store_product_id") && Json.str(p, "store_product_id").equals(Json.str(b, "store_product_id")))) {
                product = p;
            }
        }
        if (product == null) {
            throw new Router.ApiError(400, 106103, "Unknown product");
        }
        JsonObject order = Json.obj("order_id", "o" + s.nextId(), "user_id", me.id, "product_id", Json.num(product, "id", 0),
                "store_product_id", Json.str(product, "store_product_id"), "pay_channel", Json.num(b, "pay_channel", 0),
                "sub", Json.num(product, "product_type", 0) == 2, "status", "unpaid", "created_at", Store.now());
        s.orders.put(Json.str(order, "order_id"), order);
        return order;
    }

    private static void fulfil(Store.User me, JsonObject product) {
        int content = (int) Json.num(product, "content", 0);
        switch ((int) Json.num(product, "feature_type", 0)) {
            case 3:
                me.paidBananas += content;
                break;
            case 11:
                me.x.addProperty("golden_banana", true);
                break;
            default:
                if (Json.num(product, "privilege", 0) != 0) {
                    grant(me, (int) Json.num(product, "privilege", 0), content);
                }
                break;
        }
        me.payCount++;
    }

    private static JsonObject product(Store s, long id) {
        for (JsonObject p : s.products) {
            if (Json.num(p, "id", -1) == id) {
                return p;
            }
        }
        throw new Router.ApiError(404, 106103, "Unknown product " + id);
    }

    private static JsonObject daily(Store.User me, boolean clicked) {
        return Json.ok("has_clicked", clicked, "last_topic", Json.str(me.x, "last_topic"),
                "new_topic", me.dailyNotifications ? topic(me) : null);
    }

    private static String topic(Store.User me) {
        String topic = "daily_banana_" + (me.id % 24);
        me.x.addProperty("last_topic", topic);
        return topic;
    }

    private static int growth(Store.User me) {
        return (int) (me.friends.size() + Json.num(me.x, "contact_invites", 0) - Json.num(me.x, "growth_used", 0));
    }

    static void grant(Store.User me, int privilege, int amount) {
        JsonObject p = me.privileges.get(privilege);
        if (p == null) {
            p = Json.obj("privilege", privilege, "count", 0, "expire_at", 0L, "extra", new JsonObject());
            me.privileges.put(privilege, p);
        }
        if (privilege == PRIVILEGE_GENDER_TIME) {
            long from = Math.max(Store.now(), Json.num(p, "expire_at", 0));
            p.addProperty("expire_at", from + amount * 60000L);
        } else {
            p.addProperty("count", Json.num(p, "count", 0) + amount);
        }
    }

    /** Uses one of a counted privilege, or checks a timed one; refuses with 108101 when there is none. */
    static void consume(Store.User me, int privilege) {
        JsonObject p = me.privileges.get(privilege);
        if (p != null && Json.num(p, "expire_at", 0) > Store.now()) {
            return;
        }
        if (p == null || Json.num(p, "count", 0) <= 0) {
            throw new Router.ApiError(400, 108101, "No privilege left");
        }
        p.addProperty("count", Json.num(p, "count", 0) - 1);
    }
}
