// Stands in for the app's servers' storage: the one in-memory store of the replacement server (stubs.server).
// Every call that stores something writes it here and every later call reads it back; nothing is prepared in advance
// except the server's own settings (general configs, product list).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

final class Store {

    interface Pusher {
        void command(String imUid, int commandType, String content);

        void message(String imUid, JsonObject message);

        boolean online(String imUid);
    }

    static final class User {
        final int id;
        final String imId;
        final long createdAt = System.currentTimeMillis();
        final JsonObject p = new JsonObject();
        final JsonObject x = new JsonObject();
        String token;
        String refreshToken;
        String imToken;
        String phone;
        String countryPrefix;
        String nationalNumber;
        String password;
        String facebookId;
        String fcmToken;
        String deleteReason;
        long deletedAt;
        int bananas;
        int paidBananas;
        int payCount;
        long dailyClaimedDay = -1;
        boolean dailyNotifications;
        final Set<Integer> following = new LinkedHashSet<>();
        final Set<Integer> blocked = new LinkedHashSet<>();
        final Set<Integer> ignoredFollowers = new LinkedHashSet<>();
        final Set<Integer> cardsSeen = new LinkedHashSet<>();
        final Set<Integer> cardsLiked = new LinkedHashSet<>();
        final Map<Integer, JsonObject> friendRequests = new LinkedHashMap<>();
        final Map<Integer, JsonObject> friends = new LinkedHashMap<>();
        final List<JsonObject> notifications = new ArrayList<>();
        final Map<Integer, JsonObject> privileges = new LinkedHashMap<>();
        final Set<Integer> claimedTasks = new LinkedHashSet<>();
        final Map<Integer, JsonObject> verifications = new LinkedHashMap<>();
        final List<JsonObject> grid = new ArrayList<>();
        final List<String> contacts = new ArrayList<>();
        final Set<Integer> unlockedFamous = new LinkedHashSet<>();
        final List<Integer> recentMatches = new ArrayList<>();
        final Set<Integer> hmuMuted = new LinkedHashSet<>();
        long hmuExpiredAt;

        User(int id) {
            this.id = id;
            this.imId = "im" + id;
        }
    }

    static final class Conv {
        final String id;
        final String imId;
        final int a;
        final int b;
        final long createdAt = System.currentTimeMillis();
        long updatedAt = createdAt;
        long expireAt;
        final Map<Integer, Integer> status = new HashMap<>();
        final Map<Integer, Long> lastReadAt = new HashMap<>();
        final Map<Integer, Integer> unread = new HashMap<>();
        final List<JsonObject> messages = new ArrayList<>();

        Conv(String id, String imId, int a, int b) {
            this.id = id;
            this.imId = imId;
            this.a = a;
            this.b = b;
        }

        int other(int userId) {
            return userId == a ? b : a;
        }
    }

    static final class FileEntry {
        final String contentType;
        final byte[] bytes;

        FileEntry(String contentType, byte[] bytes) {
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final Random random = new SecureRandom();
    volatile String baseUrl = "";
    volatile Pusher pusher;
    private long seq = 1;
    private int nextUserId = 1001;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, User> byToken = new HashMap<>();
    final Map<String, User> byRefresh = new HashMap<>();
    final Map<String, User> byImToken = new HashMap<>();
    final Map<String, User> byImId = new HashMap<>();
    final Map<String, long[]> codes = new HashMap<>();
    final Map<String, String> smsTokens = new HashMap<>();
    final Map<String, String> lastCodes = new HashMap<>();
    final Map<String, Conv> convs = new LinkedHashMap<>();
    final Map<String, Conv> convsByIm = new HashMap<>();
    final Map<Long, JsonObject> stories = new LinkedHashMap<>();
    final Map<Long, Set<Integer>> storyLikes = new HashMap<>();
    final List<JsonObject> music = new ArrayList<>();
    final List<JsonObject> gifs = new ArrayList<>();
    final List<JsonObject> products = new ArrayList<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final List<JsonObject> events = new ArrayList<>();
    final List<JsonObject> installs = new ArrayList<>();
    final Map<String, FileEntry> files = new HashMap<>();
    final Map<String, Runnable> uploadHooks = new HashMap<>();
    final Map<String, JsonObject> resources = new LinkedHashMap<>();
    final Map<String, Long> resourceVersions = new LinkedHashMap<>();
    final Map<Integer, JsonObject> waiting = new LinkedHashMap<>();
    final Map<String, JsonObject> matches = new HashMap<>();
    final Map<String, JsonObject> calls = new HashMap<>();
    final Map<String, JsonObject> pairs = new LinkedHashMap<>();
    final Map<Integer, Integer> knocks = new LinkedHashMap<>();
    final JsonObject config = new JsonObject();

    /** Contacts a user invites by SMS to unlock the 2P board. */
    static final int INVITES_TO_UNLOCK_2P = 3;

    Store() {
        config.addProperty("im_status", 2);
        config.addProperty("im_use", true);
        config.addProperty("socket_use", true);
        config.addProperty("gif_entry", true);
        config.addProperty("gif_key", Long.toHexString(random.nextLong()));
        config.addProperty("music_entry", true);
        config.addProperty("music_enable", true);
        config.addProperty("hmu_entry", true);
        config.addProperty("global_match_entry", true);
        config.addProperty("mf_discovery_entry", true);
        config.addProperty("mf_following_entry", true);
        config.addProperty("mf_nearby_entry", true);
        config.addProperty("knock_match_entry", true);
        config.addProperty("knock_match_timeout", 30);
        config.addProperty("dailybanana_first_login", 10);
        config.addProperty("banana_add_friend", 0);
        config.addProperty("underage_rule", 13);
        config.addProperty("verification_pass_limit", 3);
        config.addProperty("verification_superlike", 10);
        config.addProperty("product_sub_enable", true);
        config.addProperty("story_expire_active", true);
        // face check group 1: the guide once, then matching (a face scan needs a face detector this host lacks)
        config.addProperty("face_identify_group", 1);
        addProduct(1, "banana_50", 1, 3, 50, "50 Bananas", "$0.99", 0, 0);
        addProduct(2, "banana_300", 1, 3, 300, "300 Bananas", "$4.99", 0, 0);
        addProduct(3, "vip_month", 2, 11, 30, "VIP month", "$9.99", 0, 0);
        addProduct(4, "superlike_5", 1, 10, 5, "5 Super Likes", "", 50, 4);
        addProduct(5, "superdm_3", 1, 10, 3, "3 Super DMs", "", 30, 3);
        addProduct(6, "gender_filter_60", 1, 10, 60, "Gender filter, 60 minutes", "", 20, 1);
        addProduct(7, "gender_filter_month", 2, 10, 43200, "Gender filter, monthly", "$2.99", 0, 1);
        // the gender-option subscription (extra style "2") with its offer row's texts, listed before the banana options
        JsonObject genderSub = products.get(products.size() - 1);
        genderSub.addProperty("sequence_number", 0);
        genderSub.addProperty("extra", Json.obj("style", "2", "title", "Gender filter, every match", "top_right",
                "Monthly", "bottom_right", "%s a month", "bottom_left", "Choose who you meet, all month").toString());
    }

    private void addProduct(long id, String sku, int productType, int featureType, long content, String name,
                            String price, int bananaPrice, int privilege) {
        products.add(Json.obj("id", id, "store_product_id", sku, "product_type", productType, "feature_type",
                featureType, "group_id", featureType, "sequence_number", products.size() + 1, "content", content,
                "name", name, "price", price, "banana_price", bananaPrice, "privilege", privilege));
        // configured with the app's Play catalogue too (the store stand-in): same SKU, type and price
        com.android.billingclient.api.StandInStore.addSkuDetails(productType == 2 ? "subs" : "inapp", sku, price);
    }

    long nextId() {
        return seq++;
    }

    String newToken() {
        return Long.toHexString(random.nextLong() & Long.MAX_VALUE) + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
    }

    static long now() {
        return System.currentTimeMillis();
    }

    // ---- users and sessions

    User createUser() {
        User u = new User(nextUserId++);
        users.put(u.id, u);
        byImId.put(u.imId, u);
        u.p.addProperty("user_online_switch", true);
        u.p.addProperty("receive_in_unsolicited", true);
        // 2P (duo chat) is on for everyone; the dashboard stays locked until unlocked_two_p
        u.p.addProperty("enabled_two_p", true);
        u.p.addProperty("contact_invite_remain_times", INVITES_TO_UNLOCK_2P);
        issueTokens(u);
        issueImToken(u);
        return u;
    }

    /** A new session; earlier sessions of the user (other devices) stay valid. */
    void issueTokens(User u) {
        u.token = newToken();
        u.refreshToken = newToken();
        byToken.put(u.token, u);
        byRefresh.put(u.refreshToken, u);
    }

    void issueImToken(User u) {
        byImToken.remove(u.imToken);
        u.imToken = newToken();
        byImToken.put(u.imToken, u);
    }

    synchronized User userByToken(String token) {
        return token == null ? null : byToken.get(token);
    }

    User userByPhone(String number) {
        for (User u : users.values()) {
            if (number != null && number.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        if (u == null) {
            throw new Router.ApiError(404, 100404, "User not found: " + id);
        }
        return u;
    }

    static int ageOf(String birthday) {
        if (birthday == null || birthday.length() < 8) {
            return 0;
        }
        try {
            String[] ymd = birthday.split("-");
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - Integer.parseInt(ymd[0]);
            int month = Integer.parseInt(ymd[1]);
            int day = Integer.parseInt(ymd[2]);
            if (now.get(Calendar.MONTH) + 1 < month || (now.get(Calendar.MONTH) + 1 == month && now.get(Calendar.DAY_OF_MONTH) < day)) {
                age--;
            }
            return age;
        } catch (RuntimeException e) {
            return 0;
        }
    }

    boolean online(User u) {
        Pusher p = pusher;
        return p != null && p.online(u.imId) && Json.bool(u.p, "user_online_switch", true);
    }

    int followStatus(User viewer, User u) {
        boolean iFollow = viewer.following.contains(u.id);
        boolean followsMe = u.following.contains(viewer.id);
        return iFollow && followsMe ? 3 : iFollow ? 1 : followsMe ? 2 : 0;
    }

    int blockStatus(User viewer, User u) {
        boolean iBlock = viewer.blocked.contains(u.id);
        boolean blocksMe = u.blocked.contains(viewer.id);
        return iBlock && blocksMe ? 3 : iBlock ? 1 : blocksMe ? 2 : 0;
    }

    /** 1 none, 2 I applied, 3 they applied to me, 4 friends. */
    int friendStatus(User viewer, User u) {
        if (viewer.friends.containsKey(u.id)) {
            return 4;
        }
        if (u.friendRequests.containsKey(viewer.id)) {
            return 2;
        }
        if (viewer.friendRequests.containsKey(u.id)) {
            return 3;
        }
        return 1;
    }

    JsonObject friendship(User viewer, User u) {
        JsonObject f = viewer.friends.get(u.id);
        return Json.obj("friend_origin", f == null ? 0 : Json.num(f, "origin", 0),
                "friend_permission", f == null ? 0 : Json.num(f, "permission", 0),
                "friend_super_like", f != null && Json.bool(f, "super_like", false),
                "friend_status", friendStatus(viewer, u));
    }

    int storyCount(User u) {
        int n = 0;
        for (JsonObject s : stories.values()) {
            if (Json.num(s, "user_id", 0) == u.id && Json.num(s, "status", 0) == 20) {
                n++;
            }
        }
        return n;
    }

    int followerCount(User u) {
        int n = 0;
        for (User other : users.values()) {
            if (other.following.contains(u.id)) {
                n++;
            }
        }
        return n;
    }

    /** The user object (BaseUser keys) as the viewer sees it; viewer == u gives the private fields too. */
    JsonObject view(User u, User viewer) {
        JsonObject o = Json.copy(u.p);
        String birthday = Json.str(u.p, "birthday");
        int age = birthday != null ? ageOf(birthday) : (int) Json.num(u.p, "age", 0);
        o.addProperty("id", u.id);
        o.addProperty("age", age);
        o.addProperty("real_age", age);
        o.addProperty("created_at", u.createdAt);
        o.addProperty("im_user_id", u.imId);
        o.addProperty("online", online(u));
        o.addProperty("follower", followerCount(u));
        o.addProperty("following", u.following.size());
        o.addProperty("friend_count", u.friends.size());
        o.addProperty("publish_num", storyCount(u));
        o.addProperty("deleted", u.deletedAt > 0);
        o.addProperty("deleted_at", u.deletedAt);
        if (viewer == u) {
            o.addProperty("im_user_token", u.imToken);
            o.addProperty("phone", u.phone);
            o.addProperty("has_phone", u.phone != null);
            o.addProperty("has_password", u.password != null);
            o.addProperty("facebook_id", u.facebookId);
            o.addProperty("bananas", u.bananas + u.paidBananas);
            o.addProperty("paid_bananas", u.paidBananas);
            o.addProperty("pay_count", u.payCount);
            o.addProperty("free_banana", Json.num(u.x, "free_goods_day", -1) == today());
            o.addProperty("golden_banana", Json.bool(u.x, "golden_banana", false));
            o.addProperty("daily_banana_notification", u.dailyNotifications);
            o.add("ban_info", u.x.has("ban_info") ? u.x.get("ban_info") : new JsonArray());
            o.add("verification_info", Json.arr(u.verifications.values()));
            o.add("user_grid", Json.arr(u.grid));
            o.add("hmu_info", Json.obj("user_id", u.id, "expired_at", u.hmuExpiredAt,
                    "duration", u.hmuExpiredAt > now() ? (u.hmuExpiredAt - now()) / 1000 : 0, "is_muted", false));
            o.addProperty("recent_match", !u.recentMatches.isEmpty());
            o.addProperty("progress", progress(u));
        } else if (viewer != null) {
            o.addProperty("follow_status", followStatus(viewer, u));
            o.addProperty("block_status", blockStatus(viewer, u));
            JsonObject f = friendship(viewer, u);
            for (Map.Entry<String, JsonElement> e : f.entrySet()) {
                o.add(e.getKey(), e.getValue());
            }
            JsonObject friend = viewer.friends.get(u.id);
            if (friend != null) {
                o.addProperty("friend_created_at", Json.num(friend, "created_at", 0));
            }
            o.add("user_grid", Json.arr(u.grid));
            o.add("verification_info", Json.arr(u.verifications.values()));
        }
        return o;
    }

    /** Profile completeness in percent: 10 for each filled field of the profile editor, 10 for a passed verification. */
    int progress(User u) {
        int filled = u.grid.isEmpty() ? 0 : 1;
        String[] fields = {"first_name", "birthday", "gender", "bio", "mood", "song", "constellation", "latitude"};
        for (String key : fields) {
            filled += Json.has(u.p, key) ? 1 : 0;
        }
        return (filled + (verified(u) ? 1 : 0)) * 10;
    }

    static boolean verified(User u) {
        boolean verified = false;
        for (JsonObject v : u.verifications.values()) {
            verified |= Json.num(v, "verification_status", 0) == 2;
        }
        return verified;
    }

    List<JsonObject> views(List<Integer> ids, User viewer) {
        List<JsonObject> out = new ArrayList<>();
        for (Integer id : ids) {
            User u = users.get(id);
            if (u != null) {
                out.add(view(u, viewer));
            }
        }
        return out;
    }

    static long today() {
        return now() / 86400000L;
    }

    // ---- relations

    void makeFriends(User a, User b, int origin, boolean superLike) {
        long t = now();
        a.friendRequests.remove(b.id);
        b.friendRequests.remove(a.id);
        a.friends.put(b.id, Json.obj("origin", origin, "permission", 1, "super_like", superLike, "created_at", t));
        b.friends.put(a.id, Json.obj("origin", origin, "permission", 1, "super_like", superLike, "created_at", t));
        Conv c = conv(a, b);
        // a new friendship's conversation stays new (9) until its first message
        int status = c.messages.isEmpty() ? 9 : 1;
        c.status.put(a.id, status);
        c.status.put(b.id, status);
        c.updatedAt = t;
    }

    static String friendshipId(Conv c) {
        return "f" + Math.min(c.a, c.b) + "_" + Math.max(c.a, c.b);
    }

    // ---- conversations and messages

    Conv conv(User a, User b) {
        for (Conv c : convs.values()) {
            if ((c.a == a.id && c.b == b.id) || (c.a == b.id && c.b == a.id)) {
                return c;
            }
        }
        long n = nextId();
        Conv c = new Conv("c" + n, "ic" + n, a.id, b.id);
        c.status.put(a.id, 1);
        c.status.put(b.id, 1);
        convs.put(c.id, c);
        convsByIm.put(c.imId, c);
        Pusher p = pusher;
        if (p != null) {
            p.command(a.imId, 1, Json.text(imConv(c, a)));
            p.command(b.imId, 1, Json.text(imConv(c, b)));
        }
        return c;
    }

    Conv convById(String id) {
        Conv c = id == null ? null : convs.get(id);
        if (c == null && id != null) {
            c = convsByIm.get(id);
        }
        if (c == null) {
            throw new Router.ApiError(404, 104001, "Conversation not found: " + id);
        }
        return c;
    }

    /** The app's Conversation JSON (data.im.Conversation keys) for one of its two users. */
    JsonObject restConv(Conv c, User viewer) {
        int status = c.status.containsKey(viewer.id) ? c.status.get(viewer.id) : 1;
        User other = users.get(c.other(viewer.id));
        boolean friends = viewer.friends.containsKey(c.other(viewer.id));
        return Json.obj("conversation_id", c.id, "im_conversation_id", c.imId,
                "friendship_id", friends ? friendshipId(c) : null,
                "last_read_at", c.lastReadAt.containsKey(viewer.id) ? c.lastReadAt.get(viewer.id) : 0L,
                "chat_user_id", other == null ? 0 : other.id, "modified_at", c.updatedAt, "created_at", c.createdAt,
                "deleted_at", status == 3 ? c.updatedAt : 0L, "expire_at", c.expireAt, "status", status,
                "updated_at", c.updatedAt);
    }

    /** The IM library's conversation resource for one of its two users. */
    JsonObject imConv(Conv c, User viewer) {
        User a = users.get(c.a);
        User b = users.get(c.b);
        JsonObject latest = c.messages.isEmpty() ? null : c.messages.get(c.messages.size() - 1);
        return Json.obj("conversation_id", c.imId, "updated_at", c.updatedAt, "created_at", c.createdAt,
                "last_read_at", c.lastReadAt.containsKey(viewer.id) ? c.lastReadAt.get(viewer.id) : c.createdAt,
                "unread", c.unread.containsKey(viewer.id) ? c.unread.get(viewer.id) : 0,
                "latest_message_id", latest == null ? null : Json.str(latest, "message_id"),
                "users", Json.arr(java.util.Arrays.asList(a.imId, b.imId)), "type", 1, "latest_message", latest);
    }

    /** Stores a message of sender in the conversation and delivers it to the recipient's live sockets. */
    JsonObject addMessage(Conv c, User sender, String messageId, int type, String content, String extras, long createdAt) {
        for (JsonObject m : c.messages) {
            if (messageId != null && messageId.equals(Json.str(m, "message_id"))) {
                return m;
            }
        }
        long t = Math.max(createdAt > 0 ? createdAt : now(), c.updatedAt + 1);
        JsonObject m = Json.obj("message_id", messageId != null ? messageId : "m" + nextId(), "conversation_id", c.imId,
                "sender_uid", sender.imId, "type", type, "content", content == null ? "" : content,
                "extras", extras == null ? "" : extras, "created_at", t, "updated_at", t);
        c.messages.add(m);
        c.updatedAt = t;
        User recipient = users.get(c.other(sender.id));
        c.unread.put(recipient.id, (c.unread.containsKey(recipient.id) ? c.unread.get(recipient.id) : 0) + 1);
        // a new friendship's conversation (9) opens for both, one the recipient deleted (3) comes back for the recipient
        List<User> moved = new ArrayList<>();
        for (Map.Entry<Integer, Integer> e : c.status.entrySet()) {
            if (e.getValue() == 9 || (e.getValue() == 3 && e.getKey() == recipient.id)) {
                e.setValue(1);
                moved.add(users.get(e.getKey()));
            }
        }
        Pusher p = pusher;
        if (p != null) {
            p.message(recipient.imId, m);
        }
        // the app learns of a conversation's new status from the IM push UPDATE_CONVERSATION (17)
        for (User u : moved) {
            pushNotice(u, 17, sender, Json.str(sender.p, "first_name"), Json.obj("conversation_id", c.id));
        }
        return m;
    }

    /** A message written by the server on behalf of sender (story replies, DMs): extras carry the app's message JSON. */
    JsonObject addAppMessage(Conv c, User sender, int appType, String content, JsonObject extra) {
        long t = Math.max(now(), c.updatedAt + 1);
        String id = "m" + nextId();
        JsonObject im = Json.obj("id", id, "sender_id", sender.id, "conversation_id", c.id, "content", content,
                "created_at", t, "type", appType, "extras", extra == null ? null : Json.text(extra));
        return addMessage(c, sender, id, 1, content, Json.text(im), t);
    }

    // ---- pushes (IM PROJECT_CUSTOMIZED commands carrying the app's CommandMessage JSON)

    void pushCommand(User to, int category, JsonObject msg) {
        Pusher p = pusher;
        if (p != null && to != null) {
            p.command(to.imId, 2, Json.text(Json.obj("type", category, "msg", msg)));
        }
    }

    /** PushMessage (category 3) with msg_type, sender and ext. */
    void pushNotice(User to, int msgType, User sender, String content, JsonObject ext) {
        pushCommand(to, 3, Json.obj("msg_id", "p" + nextId(), "msg_type", msgType,
                "sender_id", sender == null ? 0 : sender.id, "content", content, "ext", ext));
    }

    void notify(User to, String type, User from, long storyId) {
        JsonObject n = Json.obj("id", nextId(), "type", type, "user_id", from.id, "story_id", storyId,
                "created_at", now(), "read", false);
        to.notifications.add(0, n);
    }

    // ---- files

    String newUpload(String kind, Runnable onUploaded) {
        String key = kind + "/" + newToken();
        uploadHooks.put(key, onUploaded != null ? onUploaded : () -> { });
        return fileUrl(key);
    }

    String fileUrl(String key) {
        return baseUrl + "/files/" + key;
    }

    boolean isOwnFile(String url) {
        if (url == null || !url.startsWith(baseUrl + "/files/")) {
            return false;
        }
        return files.containsKey(url.substring((baseUrl + "/files/").length()));
    }

    void putFile(String key, String contentType, byte[] bytes) {
        files.put(key, new FileEntry(contentType == null ? "application/octet-stream" : contentType, bytes));
        Runnable hook = uploadHooks.remove(key);
        if (hook != null) {
            hook.run();
        }
    }

    // ---- paging over a list with an offset cursor

    static <T> List<T> page(List<T> all, String cursor, int size, String[] next) {
        int from = 0;
        try {
            from = cursor == null ? 0 : Integer.parseInt(cursor);
        } catch (NumberFormatException e) {
            from = 0;
        }
        from = Math.max(0, Math.min(from, all.size()));
        int to = Math.min(all.size(), from + size);
        next[0] = to < all.size() ? String.valueOf(to) : null;
        return new ArrayList<>(all.subList(from, to));
    }

    static <T> List<T> reversed(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }
}
