// Stands in for the app's match and call servers (part of stubs.server): random 1P/2P video matching (a match
// found for two waiting users is pushed to both over IM with its channel), cards, 2P pairs, knocks, friend video
// calls, in-match actions and match reports. Video runs on a third-party RTC service; this server only issues
// channel names and keys.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class MatchApi {

    private static final long WAIT_TTL = 60 * 1000L;
    private static final long CALL_TTL = 60 * 1000L;

    private MatchApi() {
    }

    static void register(Router r, Store s) {
        // ---- random video match
        r.on("GET /api/v2/matches/request/onep", q -> {
            Store.User me = q.me();
            JsonObject entry = Json.obj("user_id", me.id, "request_id", q.q("request_id"),
                    "match_mode", q.ql("match_mode", 0), "nearby", "true".equals(q.q("enable_nearby")),
                    "at", Store.now(), "members", Json.arr(java.util.Collections.singletonList(me.id)));
            return request(s, me, entry);
        });
        r.on("GET /api/v2/matches/request/twop", q -> {
            Store.User me = q.me();
            JsonObject pair = s.pairs.get(q.q("pair_id"));
            if (pair == null || Json.num(pair, "status", 0) != 1
                    || (Json.num(pair, "user_id", 0) != me.id && Json.num(pair, "invitee_id", 0) != me.id)) {
                throw new Router.ApiError(400, 103201, "No active 2P pair");
            }
            JsonObject entry = Json.obj("user_id", me.id, "request_id", q.q("request_id"), "match_mode", 2,
                    "pair_id", q.q("pair_id"), "at", Store.now(),
                    "members", Json.arr(java.util.Arrays.asList(Json.num(pair, "user_id", 0), Json.num(pair, "invitee_id", 0))));
            return request(s, me, entry);
        });
        Router.Handler cancel = q -> {
            Store.User me = q.me();
            s.waiting.remove(me.id);
            return Json.ok();
        };
        r.on("POST /api/v2/matches/cancel/onep", cancel);
        r.on("POST /api/v2/matches/cancel/twop", cancel);
        r.on("POST /api/v2/matches/finish", q -> {
            Store.User me = q.me();
            s.waiting.remove(me.id);
            return Json.data(Json.obj("remain_bananas", me.bananas + me.paidBananas));
        });
        r.on("POST /api/v2/matches/command", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            String content = Json.str(b, "content");
            int sent = 0;
            if (b.has("recipient_im_user_ids") && b.get("recipient_im_user_ids").isJsonArray()) {
                for (JsonElement id : b.getAsJsonArray("recipient_im_user_ids")) {
                    Store.User to = s.byImId.get(id.getAsString());
                    if (to != null && s.blockStatus(me, to) == 0 && s.pusher != null) {
                        s.pusher.command(to.imId, ImServer.CMD_PROJECT_CUSTOMIZED, content);
                        sent++;
                    }
                }
            }
            return Json.ok("sent", sent);
        });
        r.on("POST /api/v2/matches/addfriend/{friendId}", q -> {
            Store.User me = q.me();
            Store.User u = s.user(q.pi("friendId"));
            if (!me.recentMatches.contains(u.id)) {
                throw new Router.ApiError(400, 103101, "Not matched with " + u.id);
            }
            SocialApi.applyFriend(s, me, u, 2, false);
            return Json.ok("data", s.friendship(me, u));
        });
        r.on("POST /api/v2/matches/{matchId}/addfriend/{friendId}", q -> {
            Store.User me = q.me();
            JsonObject match = match(s, me, q.p("matchId"));
            Store.User u = s.user(q.pi("friendId"));
            if (!members(match).contains(u.id)) {
                throw new Router.ApiError(400, 103101, "Not in this match");
            }
            SocialApi.applyFriend(s, me, u, 2, false);
            return Json.ok();
        });
        r.on("POST /api/v2/matches/renew/{channelName}", q -> {
            Store.User me = q.me();
            String channel = q.p("channelName");
            for (JsonObject m : allChannels(s)) {
                if (channel.equals(Json.str(m, "channel_name")) && members(m).contains(me.id)) {
                    m.addProperty("channel_key", s.newToken());
                    return Json.data(Json.str(m, "channel_key"));
                }
            }
            throw new Router.ApiError(404, 103102, "Unknown channel");
        });
        r.on("POST /api/v2/matches/{matchId}/addtime", q -> {
            Store.User me = q.me();
            JsonObject match = match(s, me, q.p("matchId"));
            JsonArray asked = match.has("add_time_by") ? match.getAsJsonArray("add_time_by") : new JsonArray();
            if (!asked.contains(Json.tree(me.id))) {
                asked.add(me.id);
            }
            match.add("add_time_by", asked);
            boolean all = asked.size() >= members(match).size();
            if (all) {
                match.addProperty("duration", Json.num(match, "duration", 0) + 60);
                // time added for everyone: the next request starts a new round
                match.remove("add_time_by");
            }
            for (Integer id : members(match)) {
                if (id != me.id) {
                    s.pushCommand(s.users.get(id), 2, Json.obj("sender", me.id, "type", "add_time",
                            "match_id", Json.str(match, "match_id"), "time", Store.now() / 1000.0,
                            "target", Json.arr(java.util.Collections.singletonList(id)), "body", all ? "added" : "request"));
                }
            }
            return Json.data(Json.obj("match_id", Json.str(match, "match_id"), "added", all,
                    "duration", Json.num(match, "duration", 0)));
        });
        r.on("PATCH /api/v1.3/match_request/{chat_id}", q -> {
            Store.User me = q.me();
            JsonObject match = match(s, me, q.p("chat_id"));
            for (Map.Entry<String, JsonElement> e : AccountApi.attributes(q.obj()).entrySet()) {
                match.add("info_" + e.getKey(), e.getValue());
            }
            return Json.ok();
        });
        r.on("GET /api/v2/matches/paired-count", q -> {
            Store.User me = q.me();
            long today = Store.today();
            long count = Json.num(me.x, "paired_day", -1) == today ? Json.num(me.x, "paired_count", 0) : 0;
            return Json.ok("data", count, "paired_count", count);
        });
        r.on("PATCH /api/v2/matches/paired-count/{chatUserId}", q -> {
            Store.User me = q.me();
            s.user(q.pi("chatUserId"));
            long today = Store.today();
            long count = Json.num(me.x, "paired_day", -1) == today ? Json.num(me.x, "paired_count", 0) : 0;
            me.x.addProperty("paired_day", today);
            me.x.addProperty("paired_count", count + 1);
            return Json.ok();
        });
        r.on("POST /api/v2/matches/request/chat", q -> {
            Store.User me = q.me();
            Integer other = null;
            for (Map.Entry<Integer, Integer> k : s.knocks.entrySet()) {
                Store.User u = s.users.get(k.getKey());
                if (k.getKey() != me.id && k.getValue() == 0 && s.blockStatus(me, u) == 0) {
                    other = k.getKey();
                }
            }
            if (other == null) {
                s.knocks.put(me.id, 0);
                return Json.data(Json.obj("status", "waiting"));
            }
            s.knocks.remove(other);
            s.knocks.remove(me.id);
            return Json.data(Json.obj("status", "paired", "conversation", pairChat(s, me, s.users.get(other))));
        });
        r.on("POST /api/v3/knock/request", q -> {
            // pair_with: the gender the user wants to text with ("male", "female"; "both" or empty: anyone)
            Store.User me = q.me();
            String pairWith = Json.str(q.obj(), "pair_with");
            me.x.addProperty("knock_pair_with", pairWith == null ? "" : pairWith);
            for (Integer id : new ArrayList<>(s.knocks.keySet())) {
                Store.User u = s.users.get(id);
                if (id != me.id && s.knocks.get(id) == 0 && s.blockStatus(me, u) == 0
                        && knockWants(me, u) && knockWants(u, me)) {
                    s.knocks.remove(id);
                    s.knocks.remove(me.id);
                    Store.Conv c = openPairChat(s, me, u);
                    s.pushNotice(me, 51, u, Json.str(u.p, "first_name"), Json.obj("conversation", s.restConv(c, me)));
                    s.pushNotice(u, 51, me, Json.str(me.p, "first_name"), Json.obj("conversation", s.restConv(c, u)));
                    return Json.ok();
                }
            }
            s.knocks.put(me.id, 0);
            return Json.ok();
        });
        r.on("DELETE /api/v3/knock/request", q -> {
            s.knocks.remove(q.me().id);
            return Json.ok();
        });
        r.on("GET /api/v1.3/experiments/{APP_VERSION}/match", q -> {
            q.me();
            JsonObject event = s.config.has("event") ? s.config.getAsJsonObject("event") : null;
            return Json.ok("events", event, "convo_tips", s.config.has("convo_tips") ? s.config.get("convo_tips") : new JsonArray(),
                    "match_tips", s.config.has("match_tips") ? s.config.get("match_tips") : new JsonArray());
        });

        // ---- reports during matches
        r.on("POST /api/v1.2/reports", q -> {
            Store.User me = q.me();
            JsonObject report = report(s, me, "match", AccountApi.attributes(q.obj()));
            return Json.data(Json.obj("type", "reports", "id", Json.num(report, "id", 0), "attributes", report));
        });
        r.on("POST /api/v1.3/screenshot", q -> {
            Store.User me = q.me();
            JsonObject report = report(s, me, "screenshot", AccountApi.attributes(q.obj()));
            String[] url = new String[1];
            url[0] = s.newUpload("screenshot", () -> report.addProperty("screenshot_url", url[0]));
            report.addProperty("upload_url", url[0]);
            return Json.data(Json.obj("type", "screenshots", "id", Json.num(report, "id", 0), "attributes", report));
        });
        r.on("POST /api/v2/reports/{reportId}", q -> {
            Store.User me = q.me();
            JsonObject report = report(s, me, "user", q.obj());
            report.addProperty("reported_id", q.pi("reportId"));
            return Json.ok("data", Json.num(report, "id", 0));
        });
        r.on("POST /api/v2/rvc/rvcEvaluation", q -> {
            Store.User me = q.me();
            report(s, me, "rvc_evaluation", q.obj());
            return Json.ok();
        });
        r.on("GET /api/v2/rvc/rvcEvaluationGroup", q -> {
            q.me();
            return Json.data(Json.obj("group", Json.num(s.config, "rvc_evaluation_status", 0)));
        });

        // ---- cards
        r.on("GET /api/v2/cards", q -> {
            Store.User me = q.me();
            List<Integer> ids = new ArrayList<>();
            int total = 0;
            for (Store.User u : s.users.values()) {
                if (u != me && u.deletedAt == 0 && s.blockStatus(me, u) == 0 && !me.friends.containsKey(u.id)
                        && Json.has(u.p, "first_name") && Json.has(u.p, "gender")) {
                    total++;
                    if (!me.cardsSeen.contains(u.id) && ids.size() < 10) {
                        ids.add(u.id);
                    }
                }
            }
            int likedMe = 0;
            for (Store.User u : s.users.values()) {
                if (u.cardsLiked.contains(me.id) && !me.cardsSeen.contains(u.id)) {
                    likedMe++;
                }
            }
            long nextDay = (Store.today() + 1) * 86400L;
            return Json.data(Json.obj("like_count", likedMe, "next_update_time", nextDay,
                    "user_ids", ids, "swipe_times", me.cardsSeen.size(), "card_times", ids.size(),
                    "remaining_card", ids.size(), "sufficient", !ids.isEmpty(), "total_count", total));
        });
        r.on("POST /api/v2/cards/like/{id}", q -> Json.data(like(s, q.me(), s.user(q.pi("id")), false)));
        r.on("POST /api/v2/cards/superlike/{id}", q -> {
            Store.User me = q.me();
            ShopApi.consume(me, ShopApi.PRIVILEGE_SUPERLIKE);
            return Json.data(like(s, me, s.user(q.pi("id")), true));
        });
        r.on("POST /api/v2/cards/dislike/{id}", q -> {
            q.me().cardsSeen.add(q.pi("id"));
            return Json.ok();
        });
        r.on("POST /api/v2/cards/refresh/one-day", q -> {
            q.me().cardsSeen.clear();
            return Json.ok();
        });

        // ---- 2P pairs and invitations
        r.on("GET /api/v2/2ppairs", q -> {
            Store.User me = q.me();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject p : s.pairs.values()) {
                if ((Json.num(p, "user_id", 0) == me.id || Json.num(p, "invitee_id", 0) == me.id)
                        && Json.num(p, "expire_at", 0) > Store.now()) {
                    out.add(p);
                }
            }
            return Json.data(out);
        });
        r.on("POST /api/v2/2ppairs/request/{friend_id}", q -> {
            Store.User me = q.me();
            Store.User u = friend(s, me, q.pi("friend_id"));
            JsonObject theirs = pendingPair(s, u.id, me.id);
            if (theirs != null) {
                return activatePair(s, theirs);
            }
            JsonObject mine = pendingPair(s, me.id, u.id);
            if (mine != null && Json.num(mine, "next_invite_at", 0) > Store.now()) {
                return mine;
            }
            long now = Store.now();
            JsonObject pair = Json.obj("pair_id", "pair" + s.nextId(), "user_id", me.id, "invitee_id", u.id,
                    "invite_at", now, "next_invite_at", now + 60000L, "expire_at", now + 600000L, "status", 0);
            if (mine != null) {
                s.pairs.remove(Json.str(mine, "pair_id"));
            }
            s.pairs.put(Json.str(pair, "pair_id"), pair);
            s.pushNotice(u, 3, me, Json.str(me.p, "first_name"), Json.obj("expire_time", now + 600000L,
                    "pair_id", Json.str(pair, "pair_id")));
            return pair;
        });
        r.on("POST /api/v2/2ppairs/accept/{friend_id}", q -> {
            Store.User me = q.me();
            Store.User u = friend(s, me, q.pi("friend_id"));
            JsonObject pair = pendingPair(s, u.id, me.id);
            if (pair == null) {
                throw new Router.ApiError(400, 103202, "No pair request from " + u.id);
            }
            return activatePair(s, pair);
        });
        r.on("POST /api/v2/2pinvitations/request/{friendId}", q -> {
            Store.User me = q.me();
            Store.User u = friend(s, me, q.pi("friendId"));
            long now = Store.now();
            JsonArray invites = u.x.has("two_p_invites") ? u.x.getAsJsonArray("two_p_invites") : new JsonArray();
            invites.add(Json.obj("user_id", me.id, "invite_at", now));
            u.x.add("two_p_invites", invites);
            me.p.addProperty("two_pinvite_times", Json.num(me.p, "two_pinvite_times", 0) + 1);
            s.pushNotice(u, 2, me, Json.str(me.p, "first_name"), Json.obj("user_id", me.id));
            return Json.ok("timestamp", now);
        });
        r.on("POST /api/v2/2pinvitations/accept/{friendId}", q -> {
            Store.User me = q.me();
            Store.User u = s.user(q.pi("friendId"));
            me.p.addProperty("enabled_two_p", true);
            me.p.addProperty("unlocked_two_p", true);
            me.p.addProperty("support_two_p", true);
            s.pushNotice(u, 0, me, Json.str(me.p, "first_name"), Json.obj("user_id", me.id));
            return Json.ok();
        });
        r.on("GET /api/v2/2pinvitations", q -> {
            Store.User me = q.me();
            return Json.data(me.x.has("two_p_invites") ? me.x.get("two_p_invites") : new JsonArray());
        });

        // ---- friend video calls
        r.on("POST /api/v2/videocall/request/{friendId}", q -> {
            Store.User me = q.me();
            Store.User u = friend(s, me, q.pi("friendId"));
            long now = Store.now();
            Store.Conv c = s.conv(me, u);
            JsonObject call = Json.obj("chat_id", "call" + s.nextId(), "inviter_id", me.id, "friend_id", u.id,
                    "channel_name", "ch" + s.nextId(), "channel_key", s.newToken(), "video_service", "agora",
                    "notify_accept", true, "expire_time", now + CALL_TTL, "status", "ringing",
                    "members", Json.arr(java.util.Arrays.asList(me.id, u.id)));
            s.calls.put(Json.str(call, "chat_id"), call);
            s.pushNotice(u, 7, me, Json.str(me.p, "first_name"), Json.obj("friend_id", me.id,
                    "friendship_id", Store.friendshipId(c), "channel_key", Json.str(call, "channel_key"),
                    "channel_name", Json.str(call, "channel_name"), "chat_id", Json.str(call, "chat_id"),
                    "inviter_id", me.id, "expire_time", now + CALL_TTL, "notify_accept", true, "video_service", "agora"));
            return Json.ok("chat_id", Json.str(call, "chat_id"), "friend_id", u.id,
                    "channel_name", Json.str(call, "channel_name"), "channel_key", Json.str(call, "channel_key"),
                    "video_service", "agora", "notify_accept", true, "expire_time", now + CALL_TTL,
                    "conversation_id", c.id);
        });
        r.on("POST /api/v2/videocall/cancel/{friendId}/{chatId}", q -> endCall(s, q.me(), q.pi("friendId"), q.p("chatId"), "cancelled"));
        r.on("POST /api/v2/videocall/miss/{friendId}/{chatId}", q -> endCall(s, q.me(), q.pi("friendId"), q.p("chatId"), "missed"));

        r.on("POST /api/v2/me/famous/{famousId}/unlock", q -> {
            q.me().unlockedFamous.add(q.pi("famousId"));
            return Json.ok();
        });
    }

    /** Queues the entry and pairs it with a compatible waiting entry; both sides get the match over IM. */
    private static JsonObject request(Store s, Store.User me, JsonObject entry) {
        long now = Store.now();
        for (Iterator<JsonObject> it = s.waiting.values().iterator(); it.hasNext(); ) {
            if (now - Json.num(it.next(), "at", 0) > WAIT_TTL) {
                it.remove();
            }
        }
        s.waiting.remove(me.id);
        JsonObject peer = null;
        for (JsonObject other : s.waiting.values()) {
            if (compatible(s, entry, other)) {
                peer = other;
                break;
            }
        }
        if (peer == null) {
            s.waiting.put(me.id, entry);
            return Json.data(Json.obj("request_id", Json.str(entry, "request_id"), "status", "waiting"));
        }
        s.waiting.remove((int) Json.num(peer, "user_id", 0));
        JsonObject match = Json.obj("match_id", "match" + s.nextId(), "channel_name", "ch" + s.nextId(),
                "channel_key", s.newToken(), "match_mode", Json.num(entry, "match_mode", 0), "created_at", now,
                "duration", 0);
        List<Integer> all = new ArrayList<>();
        all.addAll(members(peer));
        all.addAll(members(entry));
        match.add("members", Json.arr(all));
        s.matches.put(Json.str(match, "match_id"), match);
        for (Integer id : all) {
            Store.User u = s.users.get(id);
            for (Integer otherId : all) {
                if (!otherId.equals(id)) {
                    u.recentMatches.remove(otherId);
                    u.recentMatches.add(otherId);
                }
            }
            JsonObject own = members(entry).contains(id) ? entry : peer;
            s.pushCommand(u, 1, Json.obj("msg_id", "p" + s.nextId(), "msg_type", 38,
                    "content", Json.text(matchedUsers(s, match, own, u, all))));
        }
        return Json.data(Json.obj("request_id", Json.str(entry, "request_id"), "status", "matched",
                "match_id", Json.str(match, "match_id")));
    }

    private static boolean compatible(Store s, JsonObject a, JsonObject b) {
        if (Json.num(a, "match_mode", 0) != Json.num(b, "match_mode", 0)) {
            return false;
        }
        for (Integer x : members(a)) {
            for (Integer y : members(b)) {
                Store.User ux = s.users.get(x);
                Store.User uy = s.users.get(y);
                if (x.equals(y) || s.blockStatus(ux, uy) != 0 || !wants(ux, uy) || !wants(uy, ux)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean knockWants(Store.User u, Store.User other) {
        String want = Json.str(u.x, "knock_pair_with");
        return want == null || want.isEmpty() || "both".equals(want) || want.equals(Json.str(other.p, "gender"));
    }

    private static boolean wants(Store.User u, Store.User other) {
        String want = Json.str(u.p, "match_gender");
        return want == null || want.isEmpty() || "both".equals(want) || "all".equals(want)
                || want.equals(Json.str(other.p, "gender"));
    }

    private static JsonObject matchedUsers(Store s, JsonObject match, JsonObject own, Store.User viewer, List<Integer> all) {
        JsonArray users = new JsonArray();
        JsonArray infos = new JsonArray();
        List<Integer> friends = new ArrayList<>();
        for (Integer id : all) {
            // the receiver sees the other side only: not itself, nor its own 2P pair friend
            if (members(own).contains(id)) {
                continue;
            }
            Store.User u = s.users.get(id);
            boolean friend = viewer.friends.containsKey(id);
            if (friend) {
                friends.add(id);
            }
            users.add(Json.obj("id", u.id, "first_name", Json.str(u.p, "first_name"),
                    "age", Store.ageOf(Json.str(u.p, "birthday")), "gender", Json.str(u.p, "gender"),
                    "country", Json.str(u.p, "country"), "city", Json.str(u.p, "city"),
                    "photo_read_url", Json.str(u.p, "photo_url"), "im_user_id", u.imId,
                    "device_type", "android", "app_version", Json.str(u.p, "app_version"),
                    "match_monitor", false, "lgbtq_status", Json.bool(u.p, "lgbtq_status", false),
                    "flag", Json.num(u.p, "flag", 0), "show_gender", Json.str(u.p, "show_gender"),
                    "friend", friend, "globalUserId", u.id));
            infos.add(Json.obj("user_id", u.id, "friend", friend, "bio", Json.str(u.p, "bio")));
        }
        return Json.obj("match_id", Json.str(match, "match_id"), "video_service", "agora",
                "channel_key", Json.str(match, "channel_key"), "channel_name", Json.str(match, "channel_name"),
                "match_type", all.size() > 2 ? 2 : 1, "match_mode", Json.num(match, "match_mode", 0),
                "request_id", Json.str(own, "request_id"), "notify_accept", false, "global_match_app_type", 0,
                "users", users, "friend_relationship", friends, "user_infos", infos, "version", "1");
    }

    private static JsonObject like(Store s, Store.User me, Store.User u, boolean superLike) {
        if (s.blockStatus(me, u) != 0) {
            throw new Router.ApiError(403, 103401, "Blocked");
        }
        me.cardsSeen.add(u.id);
        me.cardsLiked.add(u.id);
        if (u.cardsLiked.contains(me.id)) {
            s.makeFriends(me, u, 3, superLike);
            s.pushNotice(u, 1, me, Json.str(me.p, "first_name"), Json.obj("friend_id", me.id));
            return s.restConv(s.conv(me, u), me);
        }
        if (superLike) {
            SocialApi.applyFriend(s, me, u, 3, true);
        }
        return null;
    }

    private static JsonObject pairChat(Store s, Store.User a, Store.User b) {
        Store.Conv c = openPairChat(s, a, b);
        s.pushNotice(a, 23, b, Json.str(b.p, "first_name"), Json.obj("conversation_id", c.id, "user_id", b.id));
        s.pushNotice(b, 23, a, Json.str(a.p, "first_name"), Json.obj("conversation_id", c.id, "user_id", a.id));
        return s.restConv(c, a);
    }

    /** The pair's conversation, opened as a paired chat (status 5) that expires in a day. */
    private static Store.Conv openPairChat(Store s, Store.User a, Store.User b) {
        Store.Conv c = s.conv(a, b);
        c.status.put(a.id, 5);
        c.status.put(b.id, 5);
        c.expireAt = Store.now() + 24 * 3600 * 1000L;
        c.updatedAt = Math.max(Store.now(), c.updatedAt + 1);
        return c;
    }

    private static JsonObject activatePair(Store s, JsonObject pair) {
        long now = Store.now();
        pair.addProperty("status", 1);
        pair.addProperty("channel_name", "ch" + s.nextId());
        pair.addProperty("channel_key", s.newToken());
        pair.addProperty("expire_at", now + 600000L);
        pair.add("members", Json.arr(java.util.Arrays.asList(Json.num(pair, "user_id", 0), Json.num(pair, "invitee_id", 0))));
        Store.User inviter = s.users.get((int) Json.num(pair, "user_id", 0));
        Store.User invitee = s.users.get((int) Json.num(pair, "invitee_id", 0));
        for (Store.User[] side : new Store.User[][]{{inviter, invitee}, {invitee, inviter}}) {
            s.pushNotice(side[0], 4, side[1], Json.str(side[1].p, "first_name"), Json.obj("friend_id", side[1].id,
                    "channel_key", Json.str(pair, "channel_key"), "channel_name", Json.str(pair, "channel_name"),
                    "expire_time", now + 600000L, "pair_id", Json.str(pair, "pair_id")));
        }
        return pair;
    }

    private static JsonObject pendingPair(Store s, int inviter, int invitee) {
        for (JsonObject p : s.pairs.values()) {
            if (Json.num(p, "user_id", 0) == inviter && Json.num(p, "invitee_id", 0) == invitee
                    && Json.num(p, "status", 0) == 0 && Json.num(p, "expire_at", 0) > Store.now()) {
                return p;
            }
        }
        return null;
    }

    private static JsonObject endCall(Store s, Store.User me, int friendId, String chatId, String status) {
        JsonObject call = s.calls.get(chatId);
        if (call == null || !members(call).contains(me.id) || !members(call).contains(friendId)) {
            throw new Router.ApiError(404, 103501, "Unknown call " + chatId);
        }
        call.addProperty("status", status);
        s.pushNotice(s.user(friendId), 8, me, Json.str(me.p, "first_name"), Json.obj("friend_id", me.id, "chat_id", chatId));
        return Json.ok();
    }

    private static Store.User friend(Store s, Store.User me, int id) {
        Store.User u = s.user(id);
        if (!me.friends.containsKey(u.id)) {
            throw new Router.ApiError(400, 102102, "Not friends with " + id);
        }
        if (s.blockStatus(me, u) != 0) {
            throw new Router.ApiError(403, 102104, "Blocked");
        }
        return u;
    }

    private static JsonObject match(Store s, Store.User me, String id) {
        JsonObject m = s.matches.get(id);
        if (m == null) {
            m = s.calls.get(id);
        }
        if (m == null || !members(m).contains(me.id)) {
            throw new Router.ApiError(404, 103103, "Unknown match " + id);
        }
        return m;
    }

    private static List<JsonObject> allChannels(Store s) {
        List<JsonObject> all = new ArrayList<>(s.matches.values());
        all.addAll(s.calls.values());
        all.addAll(s.pairs.values());
        return all;
    }

    static List<Integer> members(JsonObject o) {
        List<Integer> out = new ArrayList<>();
        if (o.has("members") && o.get("members").isJsonArray()) {
            for (JsonElement e : o.getAsJsonArray("members")) {
                out.add(e.getAsInt());
            }
        }
        return out;
    }

    static JsonObject report(Store s, Store.User me, String kind, JsonObject body) {
        JsonObject report = Json.copy(body);
        report.addProperty("id", s.nextId());
        report.addProperty("kind", kind);
        report.addProperty("reporter_id", me.id);
        report.addProperty("created_at", Store.now());
        s.reports.add(report);
        return report;
    }
}
