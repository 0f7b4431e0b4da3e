// Stands in for the app's social servers (part of stubs.server): users and search, follows, friends, blocks,
// contacts, the REST side of conversations and direct messages, HMU and notifications.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SocialApi {

    private static final int PAGE = 20;

    private SocialApi() {
    }

    static void register(Router r, Store s) {
        // ---- users
        r.on("GET /api/v2/users", q -> {
            Store.User me = q.me();
            List<Integer> ids = new ArrayList<>();
            for (String id : String.valueOf(q.q("ids")).split(",")) {
                try {
                    ids.add(Integer.parseInt(id.trim()));
                } catch (NumberFormatException ignored) {
                    // not an id
                }
            }
            return Json.data(s.views(ids, me));
        });
        r.on("GET /api/v2/users/{userId}", q -> {
            Store.User me = q.me();
            return s.view(s.user(q.pi("userId")), me);
        });
        r.on("POST /api/v2/users/search/username", q -> {
            Store.User me = q.me();
            String word = String.valueOf(Json.str(q.obj(), "name")).trim().toLowerCase();
            List<Integer> found = new ArrayList<>();
            for (Store.User u : s.users.values()) {
                if (u != me && u.deletedAt == 0 && !u.blocked.contains(me.id) && !word.isEmpty()
                        && (contains(u.p, "unique_name", word) || contains(u.p, "first_name", word))) {
                    found.add(u.id);
                }
            }
            String[] next = new String[1];
            List<Integer> page = Store.page(found, q.q("page"), PAGE, next);
            return Json.ok("data", s.views(page, me), "next_page", next[0]);
        });
        r.on("POST /api/v2/users/homepage", q -> {
            Store.User me = q.me();
            List<String> photos = new ArrayList<>();
            for (Integer id : Store.reversed(me.recentMatches)) {
                String url = Json.str(s.users.get(id).p, "photo_url");
                if (url != null && photos.size() < 3) {
                    photos.add(url);
                }
            }
            return Json.data(Json.obj("rvc_nm", String.valueOf(me.recentMatches.size()),
                    "swipe_num", String.valueOf(me.cardsSeen.size()),
                    "knock_num", String.valueOf(s.knocks.containsKey(me.id) ? 1 : 0), "img_urls", photos));
        });
        r.on("GET /api/v2/users/group/features", q -> {
            q.me();
            JsonArray out = new JsonArray();
            for (String id : String.valueOf(q.q("ids")).split(",")) {
                Store.User u = s.users.get(parseInt(id));
                if (u != null) {
                    out.add(Json.obj("user_id", u.id, "match_group", Json.num(s.config, "match_group", 0),
                            "story_loop_group", Json.num(s.config, "story_loop_group", 0)));
                }
            }
            return Json.data(out);
        });

        // ---- follows
        r.on("POST /api/v2/users/{userId}/follow", q -> {
            follow(s, q.me(), s.user(q.pi("userId")));
            return Json.ok();
        });
        r.on("POST /api/v2/follows/follow", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            if (b.has("ids") && b.get("ids").isJsonArray()) {
                for (JsonElement id : b.getAsJsonArray("ids")) {
                    follow(s, me, s.user(id.getAsInt()));
                }
            }
            return Json.ok();
        });
        r.on("POST /api/v2/users/{userId}/unfollow", q -> {
            q.me().following.remove(q.pi("userId"));
            return Json.ok();
        });
        r.on("GET /api/v2/me/followrequests", q -> {
            Store.User me = q.me();
            List<Integer> ids = new ArrayList<>();
            for (Store.User u : s.users.values()) {
                if (u.following.contains(me.id) && !me.following.contains(u.id) && !me.ignoredFollowers.contains(u.id)) {
                    ids.add(u.id);
                }
            }
            String[] next = new String[1];
            return Json.ok("user_ids", Store.page(Store.reversed(ids), q.q("page"), PAGE, next), "next_page", next[0]);
        });
        r.on("POST /api/v2/me/followrequests/{userId}/ignore", q -> {
            q.me().ignoredFollowers.add(q.pi("userId"));
            return Json.ok();
        });
        r.on("GET /api/v2/users/{userId}/followers", q -> {
            q.me();
            Store.User u = s.user(q.pi("userId"));
            List<Integer> ids = new ArrayList<>();
            for (Store.User other : s.users.values()) {
                if (other.following.contains(u.id)) {
                    ids.add(other.id);
                }
            }
            return idPage(ids, q.q("page"), "user_ids");
        });
        r.on("GET /api/v2/users/{userId}/followings", q -> {
            q.me();
            return idPage(new ArrayList<>(s.user(q.pi("userId")).following), q.q("page"), "user_ids");
        });
        r.on("GET /api/v2/me/bothfollows", q -> {
            Store.User me = q.me();
            List<Integer> ids = new ArrayList<>();
            for (Integer id : me.following) {
                if (s.users.get(id).following.contains(me.id)) {
                    ids.add(id);
                }
            }
            return Json.data(ids);
        });
        r.on("GET /api/v2/follows/followrecommendation", q -> {
            Store.User me = q.me();
            List<Store.User> candidates = new ArrayList<>();
            for (Store.User u : s.users.values()) {
                if (u != me && u.deletedAt == 0 && !me.following.contains(u.id) && s.blockStatus(me, u) == 0) {
                    candidates.add(u);
                }
            }
            candidates.sort((x, y) -> Integer.compare(s.followerCount(y), s.followerCount(x)));
            List<JsonObject> out = new ArrayList<>();
            for (int i = 0; i < candidates.size() && i < PAGE; i++) {
                out.add(s.view(candidates.get(i), me));
            }
            return Json.data(out);
        });

        // ---- blocks
        r.on("POST /api/v2/users/{userId}/block", q -> {
            Store.User me = q.me();
            Store.User u = s.user(q.pi("userId"));
            me.blocked.add(u.id);
            me.following.remove(u.id);
            u.following.remove(me.id);
            return Json.ok("block_status", s.blockStatus(me, u));
        });
        r.on("POST /api/v2/users/{userId}/unblock", q -> {
            Store.User me = q.me();
            Store.User u = s.user(q.pi("userId"));
            me.blocked.remove(u.id);
            return Json.ok("block_status", s.blockStatus(me, u));
        });
        r.on("GET /api/v2/users/block-list", q -> Json.data(q.me().blocked));

        // ---- contacts
        Router.Handler upload = q -> {
            Store.User me = q.me();
            // v3 (the 2P unlock board) lists every uploaded contact to invite; v2 only those on the app
            boolean all = q.path.startsWith("/api/v3/");
            JsonObject b = q.obj();
            String country = AccountApi.digits(Json.str(b, "country_code"));
            if (b.has("phones") && b.get("phones").isJsonArray()) {
                for (JsonElement phone : b.getAsJsonArray("phones")) {
                    // Kept as uploaded: the app finds its own contact by the number it sent.
                    String number = phone.getAsString().trim();
                    if (!AccountApi.digits(number).isEmpty() && !me.contacts.contains(number)) {
                        me.contacts.add(number);
                    }
                }
            }
            return Json.data(contacts(s, me, country, all));
        };
        r.on("POST /api/v2/contacts", upload);
        r.on("POST /api/v3/contacts", upload);
        r.on("GET /api/v2/contacts", q -> {
            Store.User me = q.me();
            return Json.data(contacts(s, me, me.countryPrefix, false));
        });
        r.on("POST /api/v2/contactinvitations/{type}/sms", q -> {
            Store.User me = q.me();
            List<String> phones = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : q.obj().entrySet()) {
                if (e.getValue().isJsonArray()) {
                    for (JsonElement phone : e.getValue().getAsJsonArray()) {
                        phones.add(phone.getAsString());
                    }
                }
            }
            int invited = (int) Json.num(me.x, "contact_invites", 0) + phones.size();
            me.x.addProperty("contact_invites", invited);
            // remain_times: the invites still needed to unlock the 2P board
            me.p.addProperty("contact_invite_remain_times", Math.max(0, Store.INVITES_TO_UNLOCK_2P - invited));
            if (invited >= Store.INVITES_TO_UNLOCK_2P) {
                me.p.addProperty("unlocked_two_p", true);
            }
            return Json.ok("remain_times", Math.max(0, Store.INVITES_TO_UNLOCK_2P - invited),
                    "unlock2p", invited >= Store.INVITES_TO_UNLOCK_2P,
                    "phone_numbers", phones);
        });

        // ---- friends
        r.on("POST /api/v2/friendships/apply", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            Store.User u = s.user((int) Json.num(b, "user_id", Json.num(b, "userId", 0)));
            applyFriend(s, me, u, (int) Json.num(b, "origin", 1), false);
            return Json.data(s.friendship(me, u));
        });
        r.on("POST /api/v2/friendships/accept/{friendId}", q -> {
            Store.User me = q.me();
            Store.User u = s.user(q.pi("friendId"));
            if (!me.friendRequests.containsKey(u.id) && !me.friends.containsKey(u.id)) {
                throw new Router.ApiError(400, 102101, "No friend request from " + u.id);
            }
            if (!me.friends.containsKey(u.id)) {
                int origin = (int) Json.num(me.friendRequests.get(u.id), "origin", 1);
                s.makeFriends(me, u, origin, false);
                s.pushNotice(u, 54, me, Json.str(me.p, "first_name"), Json.obj("friend_id", me.id));
            }
            return Json.data(s.friendship(me, u));
        });
        r.on("POST /api/v2/friendships/apply/ignore/{userId}", q -> {
            q.me().friendRequests.remove(q.pi("userId"));
            return Json.ok();
        });
        r.on("GET /api/v2/friendships/apply/unread", q -> {
            int unread = 0;
            for (JsonObject req : q.me().friendRequests.values()) {
                if (!Json.bool(req, "read", false)) {
                    unread++;
                }
            }
            return Json.data(unread);
        });
        r.on("GET /api/v2/friendships/apply/list", q -> {
            Store.User me = q.me();
            List<JsonObject> items = new ArrayList<>();
            for (Map.Entry<Integer, JsonObject> e : me.friendRequests.entrySet()) {
                Store.User requester = s.users.get(e.getKey());
                items.add(Json.obj("requester_id", requester.id, "apply_time", Json.num(e.getValue(), "apply_time", 0),
                        "origin", Json.num(e.getValue(), "origin", 1), "read", Json.bool(e.getValue(), "read", false),
                        "user", s.view(requester, me)));
                e.getValue().addProperty("read", true);
            }
            String[] next = new String[1];
            List<JsonObject> page = Store.page(Store.reversed(items), q.q("page"), PAGE, next);
            return Json.ok("data", page, "next_page", next[0], "page_size", PAGE,
                    "total_page", (items.size() + PAGE - 1) / PAGE);
        });
        r.on("GET /api/v2/friendships/list", q -> {
            Store.User me = q.me();
            Store.User u = q.q("userId") == null || parseInt(q.q("userId")) <= 0 ? me : s.user(parseInt(q.q("userId")));
            return idPage(new ArrayList<>(u.friends.keySet()), q.q("page"), "data");
        });
        r.on("POST /api/v2/friendships/search", q -> {
            Store.User me = q.me();
            String word = String.valueOf(Json.str(q.obj(), "first_name")).trim().toLowerCase();
            List<Integer> ids = new ArrayList<>();
            for (Integer id : me.friends.keySet()) {
                Store.User u = s.users.get(id);
                if (contains(u.p, "first_name", word) || contains(u.p, "unique_name", word)) {
                    ids.add(id);
                }
            }
            return idPage(ids, q.q("page"), "data");
        });
        r.on("POST /api/v2/friendships/permission/{friendId}/{permission}", q -> {
            Store.User me = q.me();
            Store.User u = s.user(q.pi("friendId"));
            JsonObject f = me.friends.get(u.id);
            if (f == null) {
                throw new Router.ApiError(400, 102102, "Not friends");
            }
            f.addProperty("permission", q.pi("permission"));
            return Json.data(s.friendship(me, u));
        });
        r.on("POST /api/v3/conversations/relationcheck/{friendId}", q -> {
            Store.User me = q.me();
            return Json.data(s.friendship(me, s.user(q.pi("friendId"))));
        });

        // ---- conversations (REST side; messages travel over the IM socket)
        r.on("GET /api/v2/conversations", q -> {
            Store.User me = q.me();
            long since = q.ql("modifiedAt", 0);
            List<JsonObject> out = new ArrayList<>();
            for (Store.Conv c : s.convs.values()) {
                if ((c.a == me.id || c.b == me.id) && c.updatedAt > since) {
                    out.add(s.restConv(c, me));
                }
            }
            return Json.data(out);
        });
        r.on("GET /api/v3/conversations/recent", q -> {
            Store.User me = q.me();
            long after = q.ql("updatedAtOpen", 0);
            // updatedAtInit ends the page only when the app pages back through older ones (loadInit)
            long before = "true".equals(q.q("loadInit")) ? q.ql("updatedAtInit", 0) : 0;
            int num = (int) q.ql("num", 0);
            List<Store.Conv> mine = new ArrayList<>();
            for (Store.Conv c : s.convs.values()) {
                Integer status = c.status.get(me.id);
                if ((c.a == me.id || c.b == me.id) && (status == null || status != 3)
                        && (after <= 0 || c.updatedAt > after) && (before <= 0 || c.updatedAt < before)) {
                    mine.add(c);
                }
            }
            mine.sort((x, y) -> Long.compare(y.updatedAt, x.updatedAt));
            List<JsonObject> out = new ArrayList<>();
            for (Store.Conv c : mine) {
                if (num > 0 && out.size() >= num) {
                    break;
                }
                out.add(s.restConv(c, me));
            }
            return Json.data(out);
        });
        r.on("GET /api/v2/conversations/friends/{chatUserId}", q -> {
            Store.User me = q.me();
            Store.User u = s.user(q.pi("chatUserId"));
            if (s.blockStatus(me, u) != 0) {
                throw new Router.ApiError(403, 104003, "Blocked");
            }
            return s.restConv(s.conv(me, u), me);
        });
        r.on("GET /api/v2/friendships/conversations/{friendshipId}", q -> {
            Store.User me = q.me();
            for (Store.Conv c : s.convs.values()) {
                if (Store.friendshipId(c).equals(q.p("friendshipId")) && (c.a == me.id || c.b == me.id)) {
                    return s.restConv(c, me);
                }
            }
            throw new Router.ApiError(404, 104001, "No such friendship");
        });
        r.on("POST /api/v2/conversations/{chatUserId}/status/{status}", q -> {
            Store.User me = q.me();
            Store.Conv c = s.conv(me, s.user(q.pi("chatUserId")));
            c.status.put(me.id, q.pi("status"));
            c.updatedAt = Math.max(Store.now(), c.updatedAt + 1);
            return s.restConv(c, me);
        });
        r.on("DELETE /api/v2/conversations/conversations/{chatUserId}", q -> {
            Store.User me = q.me();
            Store.Conv c = s.conv(me, s.user(q.pi("chatUserId")));
            c.status.put(me.id, 3);
            return Json.ok();
        });
        r.on("POST /api/v2/friendships/conversations/{conversationId}/read", q -> {
            Store.User me = q.me();
            Store.Conv c = member(s, me, q.p("conversationId"));
            long now = Store.now();
            c.lastReadAt.put(me.id, now);
            c.unread.put(me.id, 0);
            return Json.data(Json.obj("conversation_id", c.id, "last_read_at", now));
        });
        r.on("POST /api/v2/conversations/read", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            if (b.has("conversation_ids") && b.get("conversation_ids").isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : b.getAsJsonObject("conversation_ids").entrySet()) {
                    Store.Conv c = member(s, me, e.getKey());
                    c.lastReadAt.put(me.id, e.getValue().getAsLong());
                    c.unread.put(me.id, 0);
                }
            }
            return Json.ok();
        });
        r.on("POST /api/v2/friendships/conversations/{conversationId}/message", q -> {
            Store.User me = q.me();
            Store.Conv c = member(s, me, q.p("conversationId"));
            JsonObject b = q.obj();
            String content = Json.str(b, "content");
            checkWords(s, content);
            JsonObject im = Json.copy(b);
            im.addProperty("conversation_id", c.id);
            im.addProperty("sender_id", me.id);
            String id = Json.has(b, "id") ? Json.str(b, "id") : "m" + s.nextId();
            im.addProperty("id", id);
            im.remove("reply");
            s.addMessage(c, me, id, 1, content, Json.text(im), 0);
            return Json.data(Json.obj("conversation_resource", s.restConv(c, me)));
        });
        r.on("POST /api/v2/conversations/checkmessages", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            boolean sensitive = hasSensitiveWord(s, Json.str(b, "word"));
            Store.User to = s.users.get((int) Json.num(b, "receiver_id", 0));
            return Json.data(Json.obj("has_sensitive_word", sensitive,
                    "conversation_resource", to == null ? null : s.restConv(s.conv(me, to), me)));
        });
        r.on("POST /api/v2/users/{userId}/dm", q -> dm(s, q.me(), s.user(q.pi("userId")), q.obj(), 8, null));
        r.on("POST /api/v3/hmu/{userId}/dm", q -> dm(s, q.me(), s.user(q.pi("userId")), q.obj(), 1, null));

        // ---- HMU
        r.on("POST /api/v3/hmu/free", q -> {
            Store.User me = q.me();
            me.hmuExpiredAt = Store.now() + 30 * 60 * 1000L;
            return Json.data(Json.obj("user_id", me.id, "expired_at", me.hmuExpiredAt, "duration", 1800));
        });
        r.on("DELETE /api/v3/hmu/free", q -> {
            Store.User me = q.me();
            me.hmuExpiredAt = 0;
            return Json.data(Json.obj("user_id", me.id, "expired_at", 0, "duration", 0));
        });
        r.on("GET /api/v3/hmu/friends", q -> {
            Store.User me = q.me();
            List<JsonObject> out = new ArrayList<>();
            for (Integer id : me.friends.keySet()) {
                Store.User u = s.users.get(id);
                if (u.hmuExpiredAt > Store.now()) {
                    JsonObject v = s.view(u, me);
                    v.add("hmu_info", Json.obj("user_id", u.id, "expired_at", u.hmuExpiredAt,
                            "is_muted", me.hmuMuted.contains(u.id)));
                    out.add(v);
                }
            }
            return Json.data(out);
        });
        r.on("DELETE /api/v3/hmu/conversation/{userId}", q -> {
            Store.User me = q.me();
            s.conv(me, s.user(q.pi("userId"))).status.put(me.id, 3);
            return Json.ok();
        });
        r.on("POST /api/v3/hmu/mute/{userId}", q -> {
            q.me().hmuMuted.add(q.pi("userId"));
            return Json.ok();
        });
        r.on("DELETE /api/v3/hmu/mute/{userId}", q -> {
            q.me().hmuMuted.remove(q.pi("userId"));
            return Json.ok();
        });

        // ---- notifications
        r.on("GET /api/v2/notifications", q -> {
            Store.User me = q.me();
            int from = (int) Math.max(0, q.ql("page", 0));
            List<JsonObject> all = me.notifications;
            int to = Math.min(all.size(), from + PAGE);
            List<JsonObject> page = from < to ? new ArrayList<>(all.subList(from, to)) : new ArrayList<>();
            for (JsonObject n : page) {
                n.addProperty("read", true);
            }
            return Json.ok("data", page, "next_page", (long) Math.max(to, from));
        });
        r.on("GET /api/v2/notifications/count", q -> {
            Store.User me = q.me();
            long since = q.ql("created_at", 0);
            int count = 0;
            for (JsonObject n : me.notifications) {
                if (Json.num(n, "created_at", 0) > since) {
                    count++;
                }
            }
            return Json.ok("data", count, "count", count);
        });
    }

    static void follow(Store s, Store.User me, Store.User u) {
        if (u == me) {
            throw new Router.ApiError(400, 102001, "Can't follow yourself");
        }
        if (s.blockStatus(me, u) != 0) {
            throw new Router.ApiError(403, 102002, "Blocked");
        }
        if (me.following.add(u.id)) {
            s.notify(u, "follow", me, 0);
            boolean mutual = u.following.contains(me.id);
            s.pushNotice(u, mutual ? 35 : 29, me, Json.str(me.p, "first_name"), Json.obj("user_id", me.id));
        }
    }

    static void applyFriend(Store s, Store.User me, Store.User u, int origin, boolean superLike) {
        if (u == me) {
            throw new Router.ApiError(400, 102103, "Can't befriend yourself");
        }
        if (s.blockStatus(me, u) != 0) {
            throw new Router.ApiError(403, 102104, "Blocked");
        }
        if (me.friends.containsKey(u.id)) {
            return;
        }
        if (me.friendRequests.containsKey(u.id)) {
            s.makeFriends(me, u, origin, superLike);
            s.pushNotice(u, 54, me, Json.str(me.p, "first_name"), Json.obj("friend_id", me.id));
            s.pushNotice(me, 1, u, Json.str(u.p, "first_name"), Json.obj("friend_id", u.id));
            return;
        }
        if (!u.friendRequests.containsKey(me.id)) {
            u.friendRequests.put(me.id, Json.obj("origin", origin, "apply_time", Store.now(), "read", false,
                    "super_like", superLike));
            s.pushNotice(u, 53, me, Json.str(me.p, "first_name"), Json.obj("user_id", me.id, "origin", origin));
        }
    }

    /** A direct message written through REST: stored in the pair's conversation and delivered over IM. */
    static JsonObject dm(Store s, Store.User me, Store.User to, JsonObject b, int appType, JsonObject extra) {
        if (to == me) {
            throw new Router.ApiError(400, 104002, "Can't message yourself");
        }
        if (s.blockStatus(me, to) != 0) {
            throw new Router.ApiError(403, 104003, "Blocked");
        }
        String text = null;
        for (String key : new String[]{"message", "content", "text", "msg"}) {
            if (text == null && Json.has(b, key)) {
                text = Json.str(b, key);
            }
        }
        boolean sensitive = hasSensitiveWord(s, text);
        Store.Conv c = s.conv(me, to);
        if (!sensitive) {
            JsonObject extras = extra == null ? Json.copy(b) : extra;
            s.addAppMessage(c, me, appType, text == null ? "" : text, extras);
        }
        return Json.data(Json.obj("conversation_resource", s.restConv(c, me), "has_sensitive_word", sensitive));
    }

    private static boolean hasSensitiveWord(Store s, String text) {
        String words = Json.str(s.config, "sensitive_words");
        if (text == null || words == null) {
            return false;
        }
        for (String w : words.split(",")) {
            if (!w.trim().isEmpty() && text.toLowerCase().contains(w.trim().toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    private static void checkWords(Store s, String text) {
        if (hasSensitiveWord(s, text)) {
            throw new Router.ApiError(400, 104004, "Message has sensitive words");
        }
    }

    private static Store.Conv member(Store s, Store.User me, String id) {
        Store.Conv c = s.convById(id);
        if (c.a != me.id && c.b != me.id) {
            throw new Router.ApiError(403, 104005, "Not a member of " + id);
        }
        return c;
    }

    private static List<JsonObject> contacts(Store s, Store.User me, String country, boolean all) {
        List<JsonObject> out = new ArrayList<>();
        for (String phone : me.contacts) {
            Store.User u = s.userByPhone(AccountApi.digits(phone));
            if (u == null && country != null) {
                u = s.userByPhone(AccountApi.digits(country) + AccountApi.digits(phone));
            }
            if (u != null && u != me) {
                out.add(Json.obj("phone", phone, "user_id", u.id, "friend_status", s.friendStatus(me, u),
                        "name", Json.str(u.p, "first_name"), "avatarUrl", Json.str(u.p, "photo_url")));
            } else if (u == null && all) {
                out.add(Json.obj("phone", phone, "user_id", 0, "friend_status", 0));
            }
        }
        return out;
    }

    private static JsonObject idPage(List<Integer> ids, String cursor, String key) {
        String[] next = new String[1];
        List<Integer> page = Store.page(ids, cursor, PAGE, next);
        return Json.ok(key, page, "next_page", next[0]);
    }

    private static boolean contains(JsonObject p, String key, String word) {
        String v = Json.str(p, key);
        return v != null && v.toLowerCase().contains(word);
    }

    static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return -1;
        }
    }
}
