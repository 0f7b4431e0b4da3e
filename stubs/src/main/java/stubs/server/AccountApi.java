// Stands in for the app's account servers (part of stubs.server): phone codes, sign-up and login, sessions,
// the current user and profile edit, photo grid, verification, guide tasks and the server's configs.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

final class AccountApi {

    private static final long CODE_TTL = 10 * 60 * 1000L;

    private AccountApi() {
    }

    static void register(Router r, Store s) {
        // ---- phone code (VerifyEndpointServiceV1)
        r.on("POST /api/v2/verifycode/request", q -> {
            JsonObject b = q.obj();
            String prefix = digits(Json.str(b, "country_prefix"));
            String national = digits(Json.str(b, "national_number"));
            String number = digits(Json.str(b, "number"));
            if (number.isEmpty()) {
                number = prefix + national;
            }
            if (national.length() < 4 || national.length() > 15 || prefix.isEmpty() || prefix.length() > 4
                    || !number.equals(prefix + national)) {
                return Json.obj("result", 10001, "data", "invalid_phone");
            }
            // entry: code, sent at, failed attempts, codes sent in the window, window start
            long[] entry = s.codes.get(number);
            long now = Store.now();
            boolean inWindow = entry != null && now - entry[4] < 60 * 60 * 1000L;
            if (inWindow && entry[3] >= 5) {
                return Json.obj("result", 10002, "data", "limit");
            }
            // four digits: the app's code entry has four cells
            String code = String.format("%04d", s.random.nextInt(10000));
            s.codes.put(number, new long[]{Long.parseLong(code), now, 0, inWindow ? entry[3] + 1 : 1,
                    inWindow ? entry[4] : now});
            s.lastCodes.put(number, code);
            System.out.println("[yee-server] phone code for +" + number + ": " + code);
            return Json.obj("result", 1, "data", "req" + s.nextId());
        });
        r.on("POST /api/v1/verifycode/verify", q -> {
            JsonObject b = q.obj();
            JsonObject phone = b.has("phone") && b.get("phone").isJsonObject() ? b.getAsJsonObject("phone") : b;
            String number = digits(Json.str(phone, "number"));
            if (number.isEmpty()) {
                number = digits(Json.str(phone, "country_prefix")) + digits(Json.str(phone, "national_number"));
            }
            long[] entry = s.codes.get(number);
            if (entry == null || entry[0] < 0 || Store.now() - entry[1] > CODE_TTL || entry[2] >= 5) {
                return Json.obj("result", 20001, "data", "expired");
            }
            entry[2]++;
            String code = digits(Json.str(b, "code"));
            if (code.isEmpty() || Long.parseLong(code) != entry[0]) {
                return Json.obj("result", 20002, "data", "wrong_code");
            }
            entry[0] = -1;
            String token = s.newToken();
            s.smsTokens.put(token, number + "|" + digits(Json.str(phone, "country_prefix")) + "|"
                    + digits(Json.str(phone, "national_number")));
            return Json.obj("result", 1, "data", token);
        });

        // ---- sign-up, login, sessions
        r.on("POST /api/v4/auth/sms/login", q -> {
            JsonObject b = q.obj();
            String[] phone = takeSmsToken(s, Json.str(b, "token"));
            Store.User u = s.userByPhone(phone[0]);
            boolean register = u == null;
            if (register) {
                u = s.createUser();
                setPhone(u, phone);
                u.p.addProperty("app_lang", q.header("lang"));
            } else {
                s.issueTokens(u);
            }
            boolean askForSync = register && Json.bool(b, "sync", false) && syncable(s, u, false) != null;
            if (askForSync) {
                // the sync of this sign-up (or the login again, when the user declines it) takes the token once more
                s.smsTokens.put(Json.str(b, "token"), String.join("|", phone) + "|" + u.id);
            }
            return Json.data(login(u, register, askForSync));
        });
        Router.Handler accountKit = q -> {
            JsonObject b = q.obj();
            String[] phone = takeSmsToken(s, Json.str(b, "accountkit_token"));
            Store.User u = s.userByPhone(phone[0]);
            boolean register = u == null;
            if (register) {
                if (Json.has(b, "auto_register") && !Json.bool(b, "auto_register", true)) {
                    throw new Router.ApiError(400, 101112, "No account with this phone number");
                }
                u = s.createUser();
                setPhone(u, phone);
            } else {
                s.issueTokens(u);
            }
            return login(u, register, false);
        };
        r.on("POST /api/v2/auth/accountkit", accountKit);
        r.on("POST /api/v3/auth/accountkit", accountKit);
        r.on("POST /api/v2/auth/phone/verify", q -> {
            JsonObject b = q.obj();
            String entry = s.smsTokens.get(Json.str(b, "accountkit_token"));
            String number = entry != null ? entry.split("\\|")[0] : digits(Json.str(b, "number"));
            if (s.userByPhone(number) == null) {
                throw new Router.ApiError(400, 101112, "No account with this phone number");
            }
            return Json.ok();
        });
        r.on("POST /api/v2/auth/login", q -> {
            JsonObject b = q.obj();
            String name = Json.str(b, "username");
            String password = Json.str(b, "password");
            for (Store.User u : s.users.values()) {
                boolean match = name != null && (name.equalsIgnoreCase(Json.str(u.p, "unique_name"))
                        || (u.phone != null && digits(name).equals(u.phone)));
                if (match && u.password != null && u.password.equals(hash(password))) {
                    s.issueTokens(u);
                    return login(u, false, false);
                }
            }
            throw new Router.ApiError(400, 101108, "Wrong user name or password");
        });
        Router.Handler facebook = q -> {
            JsonObject b = q.obj();
            String fbToken = fbToken(b);
            String fbId = "fb" + hash(fbToken).substring(0, 16);
            Store.User u = null;
            for (Store.User x : s.users.values()) {
                if (fbId.equals(x.facebookId)) {
                    u = x;
                }
            }
            boolean register = u == null;
            if (register && Json.bool(b, "sync", false) && syncable(s, null, true) != null) {
                // no account yet: the user may link this Facebook login to the older account instead
                return Json.obj("register", true, "ask_for_sync", true);
            }
            if (register) {
                u = s.createUser();
                u.facebookId = fbId;
            } else {
                s.issueTokens(u);
            }
            return login(u, register, false);
        };
        r.on("POST /api/v2/auth/facebook", facebook);
        r.on("POST /api/v4/auth/third/login", q -> Json.data(facebook.handle(q)));
        r.on("POST /api/v2/auth/refresh", q -> {
            Store.User u = s.byRefresh.get(q.token());
            if (u == null) {
                throw new Router.ApiError(401, 101103, "Invalid refresh token", "unauthorized");
            }
            // a new access token for the session; its refresh token stays
            u.token = s.newToken();
            s.byToken.put(u.token, u);
            return Json.data(u.token);
        });
        r.on("POST /api/v2/me/imlogin", q -> {
            Store.User me = q.me();
            s.issueImToken(me);
            return Json.ok("im_user_id", me.imId, "im_user_token", me.imToken);
        });
        Router.Handler sync = q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            String token = Json.str(b, "token");
            String entry = token == null ? null : s.smsTokens.get(token);
            if (entry != null) {
                String[] phone = takeSmsToken(s, token);
                Store.User owner = s.userByPhone(phone[0]);
                if (owner != null && owner != me) {
                    throw new Router.ApiError(400, 101117, "This phone number is already linked");
                }
                boolean signUp = phone.length > 3 && phone[3].equals(String.valueOf(me.id));
                Store.User older = signUp ? syncable(s, me, false) : null;
                if (older != null) {
                    // the sign-up that this token made moves into the older account: phone and session lead there
                    s.users.remove(me.id);
                    s.byImId.remove(me.imId);
                    s.byImToken.remove(me.imToken);
                    s.byToken.put(me.token, older);
                    s.byRefresh.put(me.refreshToken, older);
                    me = older;
                }
                setPhone(me, phone);
            } else if (token != null && Json.num(b, "type", 0) != 0) {
                linkFacebook(s, me, token);
            } else {
                throw new Router.ApiError(400, 101112, "Nothing to link");
            }
            return Json.ok();
        };
        r.on("POST /api/v2/users/third/sync", sync);
        r.on("POST /api/v2/users/sms/sync", sync);
        r.on("POST /api/v2/users/facebook/associate", q -> {
            Store.User me = q.me();
            try {
                return Json.data(linkFacebook(s, me, fbToken(q.obj())));
            } catch (Router.ApiError e) {
                return Json.obj("result", e.code, "data", null);
            }
        });
        r.on("POST /api/v1.0/instagram_accounts", q -> {
            Store.User me = q.me();
            JsonObject attributes = attributes(q.obj());
            String code = Json.str(attributes, "code");
            if (code == null) {
                throw new Router.ApiError(400, 100001, "Missing code");
            }
            me.p.addProperty("instagram_id", "ig" + hash(code).substring(0, 12));
            return Json.data(Json.obj("type", "instagram_accounts", "id", Json.str(me.p, "instagram_id")));
        });
        r.on("POST /api/v2/fcm", q -> {
            Store.User me = q.me();
            for (java.util.Map.Entry<String, JsonElement> e : q.obj().entrySet()) {
                if (e.getValue().isJsonPrimitive()) {
                    me.fcmToken = e.getValue().getAsString();
                }
            }
            return Json.ok();
        });
        r.on("DELETE /api/v1.3/accounts/me", q -> {
            Store.User me = q.me();
            me.deletedAt = Store.now();
            me.deleteReason = Json.str(attributes(q.obj()), "reason");
            return Json.ok();
        });
        r.on("POST /api/v1.3/accounts/me/resume", q -> {
            q.me().deletedAt = 0;
            return Json.ok();
        });

        // ---- current user and profile
        r.on("GET /api/v2/me", q -> {
            Store.User me = q.me();
            return s.view(me, me);
        });
        r.on("GET /api/v2/me/profile", q -> {
            Store.User me = q.me();
            return Json.ok("match_gender", Json.str(me.p, "match_gender"),
                    "birth_updatable", !Json.has(me.p, "birthday"),
                    "username_update_at", Json.num(me.x, "username_update_at", 0), "tree_id", me.id % 10,
                    "chat_match_gender", Json.str(me.p, "chat_match_gender"), "rvc_gender_only_group", 0,
                    "match_type", Json.num(me.p, "match_type", 0));
        });
        r.on("POST /api/v2/me/profile", q -> {
            Store.User me = q.me();
            updateProfile(s, me, q.obj());
            return s.view(me, me);
        });
        r.on("POST /api/v2/me/unique-name/checker", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            checkUniqueName(s, me, Json.has(b, "unique_name") ? Json.str(b, "unique_name") : "");
            return Json.ok();
        });
        Router.Handler avatarLink = q -> {
            Store.User me = q.me();
            String[] url = new String[1];
            url[0] = s.newUpload("avatar", () -> {
                me.p.addProperty("photo_url", url[0]);
                me.p.addProperty("thumb_photo_url", url[0]);
            });
            return Json.data(url[0]);
        };
        r.on("GET /api/v2/me/avatarUploadLink", avatarLink);
        r.on("GET /api/v3/me/avatarUploadLink", avatarLink);
        r.on("POST /api/v2/grid/update", q -> {
            Store.User me = q.me();
            JsonElement body = q.json();
            List<JsonObject> grid = new ArrayList<>();
            if (body.isJsonArray()) {
                for (JsonElement e : body.getAsJsonArray()) {
                    if (e.isJsonObject()) {
                        grid.add(gridCard(s, me, e.getAsJsonObject()));
                    }
                }
            }
            me.grid.clear();
            me.grid.addAll(grid);
            me.grid.sort((x, y) -> Long.compare(Json.num(x, "position", 0), Json.num(y, "position", 0)));
            return Json.data(me.grid);
        });
        r.on("POST /api/v2/grid/uploading/finish", q -> {
            Store.User me = q.me();
            JsonElement body = q.json();
            if (body.isJsonArray()) {
                for (JsonElement id : body.getAsJsonArray()) {
                    for (JsonObject card : me.grid) {
                        if (Json.num(card, "id", 0) == id.getAsLong() && Json.has(card, "image_url")) {
                            card.addProperty("status", 2);
                        }
                    }
                }
            }
            return Json.ok();
        });

        // ---- verification
        r.on("GET /api/v2/verification/uploadurl", q -> {
            q.me();
            return Json.data(s.newUpload("selfie", null));
        });
        r.on("GET /api/v2/verification", q -> {
            Store.User me = q.me();
            List<JsonObject> out = new ArrayList<>();
            for (int type = 1; type <= 3; type++) {
                JsonObject v = me.verifications.get(type);
                out.add(v != null ? v : Json.obj("verification_type", type, "verification_status", 0));
            }
            return Json.data(out);
        });
        r.on("POST /api/v2/verification", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            int type = (int) Json.num(b, "verification_type", 0);
            int status;
            if (type == 1) {
                JsonObject param = b.has("selfie_param") ? b.getAsJsonObject("selfie_param") : new JsonObject();
                if (!s.isOwnFile(Json.str(param, "photo_url"))) {
                    throw new Router.ApiError(400, 107101, "Selfie not uploaded");
                }
                status = 1;
            } else if (type == 2) {
                JsonObject param = b.has("fb_param") ? b.getAsJsonObject("fb_param") : new JsonObject();
                String token = Json.str(param, "token");
                if (token == null) {
                    throw new Router.ApiError(400, 107102, "Missing Facebook token");
                }
                linkFacebook(s, me, token);
                status = 2;
            } else if (type == 3) {
                JsonObject param = b.has("yoti_param") ? b.getAsJsonObject("yoti_param") : new JsonObject();
                if (Json.str(param, "token") == null) {
                    throw new Router.ApiError(400, 107103, "Missing Yoti token");
                }
                status = 1;
            } else {
                throw new Router.ApiError(400, 107100, "Unknown verification type");
            }
            me.verifications.put(type, Json.obj("verification_type", type, "verification_status", status));
            return Json.data(Json.obj("verification_status", status, "reason", status == 1 ? "reviewing" : null));
        });

        // ---- guide tasks
        r.on("GET /api/v2/guide/tasks", q -> Json.data(Json.obj("title", "Get started", "tasks", tasks(s, q.me()))));
        r.on("POST /api/v2/guide/task/claim", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            JsonArray ids = b.has("task_ids") && b.get("task_ids").isJsonArray() ? b.getAsJsonArray("task_ids") : new JsonArray();
            for (JsonElement id : ids) {
                for (JsonObject task : tasks(s, me)) {
                    if (Json.num(task, "task_id", 0) == id.getAsInt()) {
                        if (!Json.bool(task, "completed", false) || Json.bool(task, "claimed", false)) {
                            throw new Router.ApiError(400, 108201, "Task not claimable");
                        }
                        me.claimedTasks.add(id.getAsInt());
                        ShopApi.grant(me, ShopApi.PRIVILEGE_SUPERLIKE, (int) Json.num(task, "superlike", 0));
                    }
                }
            }
            return Json.ok();
        });

        // ---- general and configuration
        r.on("GET /api/v3/general/servertime", q -> Json.ok("time", Store.now(), "data", Store.now()));
        r.on("GET /api/v3/general/appUpdateConfig", q -> {
            String latest = Json.str(s.config, "latest_version");
            String min = Json.str(s.config, "min_version");
            String version = q.q("version");
            int type = min != null && compareVersions(version, min) < 0 ? 2
                    : latest != null && compareVersions(version, latest) < 0 ? 1 : 0;
            return Json.data(Json.obj("update_type", type, "update_description",
                    type == 0 ? null : Json.str(s.config, "update_description"), "latest_version", latest));
        });
        r.on("POST /api/v3/general/install", q -> {
            JsonObject record = Json.copy(q.obj());
            record.addProperty("device_id", q.header("device-id"));
            record.addProperty("installed_at", Store.now());
            s.installs.add(record);
            return Json.ok();
        });
        r.on("GET /api/v3/configuration/generalConfigs", q -> {
            JsonObject configs = Json.copy(s.config);
            Store.User me = q.userOrNull();
            int age = me == null ? 0 : Store.ageOf(Json.str(me.p, "birthday"));
            configs.addProperty("underage_type", me != null && Json.has(me.p, "birthday") && age < 13 ? 3 : 0);
            return Json.data(configs);
        });
        r.on("GET /api/v3/configuration/resources", q -> {
            JsonObject versions = new JsonObject();
            for (java.util.Map.Entry<String, Long> e : s.resourceVersions.entrySet()) {
                versions.addProperty(e.getKey(), e.getValue());
            }
            return Json.data(versions);
        });
        r.on("GET /api/v3/configuration/resource", q -> {
            JsonObject data = new JsonObject();
            String names = q.q("resourceNames");
            if (names != null) {
                for (String name : names.split(",")) {
                    if (s.resources.containsKey(name.trim())) {
                        data.add(name.trim(), s.resources.get(name.trim()));
                    }
                }
            }
            return Json.data(data);
        });
        r.on("GET /api/v3/configuration/twoPConfigs", q -> Json.data(Json.obj("invite_limit",
                Json.num(s.config, "verification_pass_limit", 3), "pair_expire_seconds", 600)));
        r.on("GET /api/v3/configuration/superlike/links", q -> {
            Store.User me = q.me();
            String link = s.baseUrl + "/share/" + me.id;
            return Json.data(Json.obj("share_link", link, "sp_share_link", link + "?via=sms",
                    "fb_share_link", link + "?via=facebook"));
        });
        r.on("GET /api/v3/configuration/inviteConfigs", q -> {
            Store.User me = q.me();
            String link = s.baseUrl + "/invite/" + me.id;
            return Json.data(Json.obj("message_sms_link", link + "?via=sms", "message_popup_link", link,
                    "groupchat_sms_link", link + "?via=group_sms", "groupchat_popup_link", link + "?via=group",
                    "settings_popup_link", link + "?via=settings", "text", link));
        });
    }

    static JsonObject login(Store.User u, boolean register, boolean askForSync) {
        return Json.obj("user_id", u.id, "token", u.token, "refresh_token", u.refreshToken, "register", register,
                "id", String.valueOf(u.id), "country_code", u.countryPrefix, "phone_number", u.nationalNumber,
                "ask_for_sync", askForSync);
    }

    /**
     * An older account that password login reaches and that has no phone (or no Facebook login) yet, so that a
     * sync can bring the sign-up's one over to it; null when there is none.
     */
    private static Store.User syncable(Store s, Store.User signUp, boolean facebook) {
        for (Store.User u : s.users.values()) {
            if (u != signUp && u.deletedAt == 0 && u.password != null
                    && (u.phone != null || Json.has(u.p, "unique_name")) && (facebook ? u.facebookId : u.phone) == null) {
                return u;
            }
        }
        return null;
    }

    private static String[] takeSmsToken(Store s, String token) {
        String entry = token == null ? null : s.smsTokens.remove(token);
        if (entry == null) {
            throw new Router.ApiError(400, 101102, "Invalid or used phone token");
        }
        return entry.split("\\|", -1);
    }

    private static void setPhone(Store.User u, String[] phone) {
        u.phone = phone[0];
        u.countryPrefix = phone.length > 1 && !phone[1].isEmpty() ? phone[1] : null;
        u.nationalNumber = phone.length > 2 && !phone[2].isEmpty() ? phone[2] : phone[0];
    }

    private static String fbToken(JsonObject b) {
        for (String key : new String[]{"facebook_token", "token", "access_token", "facebookToken"}) {
            if (Json.has(b, key)) {
                return Json.str(b, key);
            }
        }
        throw new Router.ApiError(400, 101110, "Missing Facebook token");
    }

    private static String linkFacebook(Store s, Store.User me, String token) {
        String fbId = "fb" + hash(token).substring(0, 16);
        for (Store.User other : s.users.values()) {
            if (other != me && fbId.equals(other.facebookId)) {
                throw new Router.ApiError(400, 10003, "Facebook account already used");
            }
        }
        me.facebookId = fbId;
        return fbId;
    }

    static JsonObject attributes(JsonObject body) {
        JsonObject data = body.has("data") && body.get("data").isJsonObject() ? body.getAsJsonObject("data") : body;
        return data.has("attributes") && data.get("attributes").isJsonObject() ? data.getAsJsonObject("attributes") : data;
    }

    private static void checkUniqueName(Store s, Store.User me, String name) {
        String n = name == null ? "" : name.trim();
        if (n.length() < 3) {
            throw new Router.ApiError(400, 105107, "User name too short");
        }
        if (n.length() > 30 || !n.matches("[A-Za-z0-9._]+")) {
            throw new Router.ApiError(400, 105108, "User name has invalid characters");
        }
        for (Store.User other : s.users.values()) {
            if (other != me && n.equalsIgnoreCase(Json.str(other.p, "unique_name"))) {
                throw new Router.ApiError(400, 105109, "User name taken");
            }
        }
    }

    private static void updateProfile(Store s, Store.User me, JsonObject b) {
        JsonObject p = me.p;
        if (b.has("first_name") && !b.get("first_name").isJsonNull()) {
            String name = Json.str(b, "first_name").trim();
            if (name.isEmpty()) {
                throw new Router.ApiError(400, 105103, "First name is empty");
            }
            if (!name.matches("[\\p{L}\\p{M}\\p{N} .'_-]+")) {
                throw new Router.ApiError(400, 105104, "First name has special characters");
            }
            p.addProperty("first_name", name);
        }
        if (Json.has(b, "unique_name")) {
            checkUniqueName(s, me, Json.str(b, "unique_name"));
            p.addProperty("unique_name", Json.str(b, "unique_name").trim());
            me.x.addProperty("username_update_at", Store.now());
        }
        if (Json.has(b, "birth_date")) {
            String birthday = Json.str(b, "birth_date");
            if (Store.ageOf(birthday) < 13) {
                throw new Router.ApiError(400, 101109, "Under age");
            }
            p.addProperty("birthday", birthday);
        }
        if (Json.has(b, "password")) {
            String password = Json.str(b, "password");
            // the phone token proves the reset: "token" (Account Kit) or "uaa_token" (in-house code)
            String phoneToken = Json.has(b, "token") ? Json.str(b, "token") : Json.str(b, "uaa_token");
            if (phoneToken != null) {
                String entry = s.smsTokens.get(phoneToken);
                if (entry == null || (me.phone != null && !entry.startsWith(me.phone + "|"))) {
                    throw new Router.ApiError(400, 105112, "Invalid phone token");
                }
            }
            if (password.length() < 6) {
                throw new Router.ApiError(400, 105111, "Password too short");
            }
            if (me.password != null && me.password.equals(hash(password))) {
                throw new Router.ApiError(400, 105113, "New password equals the old one");
            }
            me.password = hash(password);
            if (phoneToken != null) {
                s.smsTokens.remove(phoneToken);
            }
        }
        if (Json.has(b, "facebook_token")) {
            linkFacebook(s, me, Json.str(b, "facebook_token"));
        }
        String[] copied = {"gender", "bio", "show_gender", "snapchat_username", "country", "city", "address",
                "chat_match_gender", "mood", "profile_match_gender", "latitude", "longitude", "match_type",
                "receive_in_unsolicited", "global_match_status", "constellation", "user_online_switch", "age"};
        for (String key : copied) {
            if (Json.has(b, key)) {
                p.add(key, b.get(key));
            }
        }
        if (Json.has(b, "show_gender")) {
            // who the user wants to meet: sent as show_gender, read back (and matched on) as match_gender
            p.add("match_gender", b.get("show_gender"));
        }
        if (Json.has(b, "preferred_languages")) {
            p.add("app_lang", b.get("preferred_languages"));
        }
        if (Json.has(b, "pre_filled")) {
            p.add("pre_filled_status", b.get("pre_filled"));
        }
        if (Json.bool(b, "delete_bio", false)) {
            p.remove("bio");
        }
        if (Json.bool(b, "delete_mood", false)) {
            p.remove("mood");
        }
        if (Json.has(b, "song_id")) {
            long songId = Json.num(b, "song_id", 0);
            JsonObject song = null;
            for (JsonObject m : s.music) {
                if (Json.num(m, "id", -1) == songId) {
                    song = m;
                }
            }
            if (song == null && songId != 0) {
                throw new Router.ApiError(400, 109001, "Unknown song");
            }
            if (song == null) {
                p.remove("song");
            } else {
                p.add("song", song);
            }
        }
        if (Json.bool(b, "delete_account", false)) {
            me.deletedAt = Store.now();
        }
        if (Json.bool(b, "cancel_delete_account", false)) {
            me.deletedAt = 0;
        }
    }

    private static JsonObject gridCard(Store s, Store.User me, JsonObject in) {
        long id = Json.num(in, "id", 0);
        int position = (int) Json.num(in, "position", 0);
        for (JsonObject card : me.grid) {
            if (id > 0 && Json.num(card, "id", 0) == id) {
                card.addProperty("position", position);
                return card;
            }
        }
        int type = (int) Json.num(in, "type", 3);
        JsonObject card = Json.obj("id", s.nextId(), "type", type, "position", position, "status", 4,
                "face_position_x", in.get("face_position_x"), "face_position_y", in.get("face_position_y"));
        if (type == 1) {
            JsonObject story = s.stories.get(Json.num(in, "content_id", 0));
            if (story == null || Json.num(story, "user_id", 0) != me.id) {
                throw new Router.ApiError(400, 103001, "Unknown story for the grid");
            }
            card.addProperty("content_id", Json.num(story, "id", 0));
            card.add("image_url", story.get("cover_url"));
            card.add("image_thumb_url", story.get("cover_thumb_url"));
            card.add("video_url", story.get("video_url"));
            card.addProperty("status", 2);
        } else {
            card.addProperty("image_upload_url", s.newUpload("grid", () -> card.add("image_url",
                    card.get("image_upload_url"))));
            card.addProperty("image_thumb_upload_url", s.newUpload("grid", () -> card.add("image_thumb_url",
                    card.get("image_thumb_upload_url"))));
            if (type == 2) {
                card.addProperty("video_upload_url", s.newUpload("grid", () -> card.add("video_url",
                        card.get("video_upload_url"))));
            }
        }
        return card;
    }

    private static List<JsonObject> tasks(Store s, Store.User me) {
        boolean profile = Json.has(me.p, "first_name") && Json.has(me.p, "birthday") && Json.has(me.p, "gender");
        // the app knows task 2 as "enable location" and task 5 as "verify" (GuideTask)
        boolean[] completed = {profile, Json.has(me.p, "latitude") && Json.has(me.p, "longitude"), !me.friends.isEmpty(),
                s.storyCount(me) > 0, Store.verified(me)};
        String[] names = {"Complete your profile", "Share your location", "Add a friend", "Post a moment", "Get verified"};
        // super likes; the verify task gives what the verification page promises
        int[] rewards = {5, 5, 10, 10, (int) Json.num(s.config, "verification_superlike", 0)};
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            out.add(Json.obj("task_id", i + 1, "completed", completed[i], "claimed", me.claimedTasks.contains(i + 1),
                    "description", names[i], "superlike", rewards[i]));
        }
        return out;
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("[^0-9]+");
        String[] y = b == null ? new String[0] : b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int xi = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int yi = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (xi != yi) {
                return Integer.compare(xi, yi);
            }
        }
        return 0;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
