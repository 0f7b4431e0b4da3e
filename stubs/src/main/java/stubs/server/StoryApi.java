// Stands in for the app's story and media servers (part of stubs.server): stories (moments) with their uploads,
// feeds, likes and replies, the music catalogue, the Giphy-like sticker search under /giphy/, and the file store
// under /files/ (uploads to the URLs handed out, downloads of what was uploaded).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class StoryApi {

    private static final int PAGE = 20;
    private static final long STORY_TTL = 24 * 3600 * 1000L;

    private StoryApi() {
    }

    static void register(Router r, Store s) {
        r.on("POST /api/v2/stories", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            long now = Store.now();
            long id = s.nextId();
            JsonObject story = Json.obj("id", id, "user_id", me.id, "created_at", now, "updated_at", now,
                    "expire_at", now + STORY_TTL, "status", 10, "category_id", 0, "like_num", 0, "watched_num", 0,
                    "share_num", 0, "video_size", Json.num(b, "video_size", 0),
                    "video_duration", Json.num(b, "video_duration", 0), "stickers", Json.str(b, "stickers"),
                    "description", Json.str(b, "video_text"), "cover_text", Json.str(b, "cover_text"),
                    "famous_id", Json.num(b, "famous_id", 0), "song_id", Json.num(b, "song_id", 0),
                    "allow_nearby", Json.bool(b, "allow_nearby", false), "latitude", Json.dbl(b, "latitude", 0),
                    "longitude", Json.dbl(b, "longitude", 0), "tag_types", new JsonArray());
            s.stories.put(id, story);
            JsonObject info = Json.obj("id", id, "created_at", now, "updated_at", now, "user_id", me.id,
                    "category_id", 0, "like_num", 0, "watched_num", 0, "share_num", 0,
                    "first_name", Json.str(me.p, "first_name"), "photo_url", Json.str(me.p, "photo_url"),
                    "gender", Json.str(me.p, "gender"), "status", 10, "video_size", Json.num(b, "video_size", 0),
                    "tag_types", new JsonArray());
            String[] urls = new String[4];
            urls[0] = s.newUpload("story", () -> {
                story.addProperty("video_url", urls[0]);
                story.addProperty("status", 20);
                story.addProperty("updated_at", Store.now());
                s.pushNotice(me, 18, me, "uploaded", Json.obj("story_id", id, "status", 20));
            });
            urls[1] = s.newUpload("story", () -> story.addProperty("cover_url", urls[1]));
            urls[2] = s.newUpload("story", () -> story.addProperty("cover_thumb_url", urls[2]));
            urls[3] = s.newUpload("story", () -> story.addProperty("cover_dynamic_url", urls[3]));
            info.addProperty("video_upload_url", urls[0]);
            info.addProperty("cover_upload_url", urls[1]);
            info.addProperty("cover_thumb_upload_url", urls[2]);
            info.addProperty("cover_dynamic_upload_url", urls[3]);
            return info;
        });
        r.on("GET /api/v2/stories/{storyId}", q -> {
            Store.User me = q.me();
            return view(s, story(s, q.pl("storyId"), me), me);
        });
        r.on("DELETE /api/v2/stories/{storyId}", q -> {
            Store.User me = q.me();
            JsonObject story = story(s, q.pl("storyId"), me);
            if (Json.num(story, "user_id", 0) != me.id) {
                throw new Router.ApiError(403, 103002, "Not your story");
            }
            s.stories.remove(Json.num(story, "id", 0));
            return Json.ok();
        });
        r.on("GET /api/v2/stories", q -> {
            Store.User me = q.me();
            List<JsonObject> out = new ArrayList<>();
            for (String id : String.valueOf(q.q("ids")).split(",")) {
                JsonObject story = s.stories.get((long) SocialApi.parseInt(id));
                if (story != null && visible(s, story, me)) {
                    out.add(view(s, story, me));
                }
            }
            return Json.ok("data", out, "extras", null, "next_page", null);
        });
        r.on("GET /api/v2/stories/me", q -> {
            Store.User me = q.me();
            Set<String> ids = q.q("ids") == null ? null : new HashSet<>(Arrays.asList(q.q("ids").split(",")));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject story : Store.reversed(new ArrayList<>(s.stories.values()))) {
                if (Json.num(story, "user_id", 0) == me.id && (ids == null || ids.contains(Json.str(story, "id")))) {
                    out.add(Json.copy(story));
                }
            }
            return Json.ok("data", out, "next_page", null, "page_size", out.size());
        });
        r.on("GET /api/v2/stories/grid", q -> {
            Store.User me = q.me();
            return userStories(s, me, me, q.q("page"), false);
        });
        r.on("GET /api/v2/stories/users/{userId}", q -> {
            Store.User me = q.me();
            return userStories(s, s.user(q.pi("userId")), me, q.q("page"), false);
        });
        r.on("GET /api/v2/stories/users/{userId}/recent", q -> {
            Store.User me = q.me();
            return userStories(s, s.user(q.pi("userId")), me, null, true);
        });
        r.on("GET /api/v2/follows/following/stories", q -> {
            Store.User me = q.me();
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject story : feed(s, me)) {
                if (Json.num(story, "expire_at", 0) > Store.now()) {
                    out.add(view(s, story, me));
                }
            }
            return Json.data(out);
        });
        r.on("GET /api/v2/stories/following/feed", q -> {
            Store.User me = q.me();
            long before = q.ql("next_page", 0);
            List<JsonObject> special = new ArrayList<>();
            List<JsonObject> normal = new ArrayList<>();
            Long next = null;
            for (JsonObject story : feed(s, me)) {
                long created = Json.num(story, "created_at", 0);
                if (before > 0 && created >= before) {
                    continue;
                }
                if (special.size() + normal.size() >= PAGE) {
                    next = Json.num(normal.isEmpty() ? special.get(special.size() - 1) : normal.get(normal.size() - 1), "created_at", 0);
                    break;
                }
                boolean friend = me.friends.containsKey((int) Json.num(story, "user_id", 0));
                (friend ? special : normal).add(view(s, story, me));
            }
            return Json.ok("special", special, "normal", normal, "next_page", next);
        });
        r.on("GET /api/v3/stories/trending", q -> {
            Store.User me = q.me();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject story : s.stories.values()) {
                if (visible(s, story, me) && Json.num(story, "expire_at", 0) > Store.now()) {
                    all.add(story);
                }
            }
            all.sort((x, y) -> Json.num(y, "like_num", 0) != Json.num(x, "like_num", 0)
                    ? Long.compare(Json.num(y, "like_num", 0), Json.num(x, "like_num", 0))
                    : Long.compare(Json.num(y, "created_at", 0), Json.num(x, "created_at", 0)));
            String[] next = new String[1];
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject story : Store.page(all, q.q("extras"), PAGE, next)) {
                out.add(view(s, story, me));
            }
            // the last page hands on a cursor past the end, which the app sends back for an empty page
            return Json.ok("data", out, "extras", next[0] != null ? next[0] : String.valueOf(all.size()),
                    "next_page", next[0]);
        });
        r.on("GET /api/v3/stories/nearby", q -> {
            Store.User me = q.me();
            double lat = Double.parseDouble(q.q("latitude") == null ? "0" : q.q("latitude"));
            double lon = Double.parseDouble(q.q("longitude") == null ? "0" : q.q("longitude"));
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject story : s.stories.values()) {
                if (visible(s, story, me) && Json.bool(story, "allow_nearby", false)
                        && Json.num(story, "expire_at", 0) > Store.now()) {
                    double d = distanceKm(lat, lon, Json.dbl(story, "latitude", 0), Json.dbl(story, "longitude", 0));
                    if (d <= 100) {
                        out.add(Json.obj("id", Json.num(story, "id", 0), "distance", d));
                    }
                }
            }
            out.sort((x, y) -> Double.compare(Json.dbl(x, "distance", 0), Json.dbl(y, "distance", 0)));
            return Json.data(out);
        });
        r.on("GET /api/v2/stories/{storyId}/like", q -> {
            Store.User me = q.me();
            JsonObject story = story(s, q.pl("storyId"), me);
            List<Integer> likers = Store.reversed(new ArrayList<>(likes(s, Json.num(story, "id", 0))));
            String[] next = new String[1];
            return Json.ok("user_ids", Store.page(likers, q.q("page"), PAGE, next), "next_page", next[0]);
        });
        r.on("POST /api/v3/stories/{storyId}/like", q -> {
            Store.User me = q.me();
            JsonObject story = story(s, q.pl("storyId"), me);
            long id = Json.num(story, "id", 0);
            if (likes(s, id).add(me.id)) {
                story.addProperty("like_num", likes(s, id).size());
                Store.User owner = s.users.get((int) Json.num(story, "user_id", 0));
                if (owner != me) {
                    s.notify(owner, "like", me, id);
                    s.pushNotice(owner, 28, me, Json.str(me.p, "first_name"), Json.obj("story_id", id));
                }
            }
            return Json.ok();
        });
        r.on("POST /api/v2/stories/{storyId}/watched", q -> {
            Store.User me = q.me();
            JsonObject story = story(s, q.pl("storyId"), me);
            JsonArray watchers = story.has("watchers") ? story.getAsJsonArray("watchers") : new JsonArray();
            if (!watchers.contains(Json.tree(me.id))) {
                watchers.add(me.id);
            }
            story.add("watchers", watchers);
            story.addProperty("watched_num", watchers.size());
            return Json.ok();
        });
        r.on("POST /api/v2/stories/cover/watched", q -> {
            Store.User me = q.me();
            JsonObject b = q.obj();
            JsonArray seen = me.x.has("covers_watched") ? me.x.getAsJsonArray("covers_watched") : new JsonArray();
            if (b.has("ids") && b.get("ids").isJsonArray()) {
                for (JsonElement id : b.getAsJsonArray("ids")) {
                    if (!seen.contains(id)) {
                        seen.add(id);
                    }
                }
            }
            me.x.add("covers_watched", seen);
            return Json.ok();
        });
        r.on("POST /api/v2/stories/{storyId}/report", q -> {
            Store.User me = q.me();
            JsonObject story = story(s, q.pl("storyId"), me);
            JsonObject report = MatchApi.report(s, me, "story", q.obj());
            report.addProperty("story_id", Json.num(story, "id", 0));
            return Json.ok();
        });
        r.on("POST /api/v2/stories/{storyId}/dm", q -> storyDm(s, q, 9));
        r.on("POST /api/v2/stories/{storyId}/super-dm", q -> {
            ShopApi.consume(q.me(), ShopApi.PRIVILEGE_SUPER_DM);
            return storyDm(s, q, 13);
        });
        r.on("POST /api/v2/stories/{storyId}/ama", q -> storyDm(s, q, 12));
        r.on("POST /api/v2/stories/{storyId}/questions/answer", q -> storyDm(s, q, 6));

        // ---- music
        r.on("GET /api/v2/music/recommendations", q -> {
            q.me();
            return musicPage(s.music, q.ql("page", 1));
        });
        r.on("GET /api/v2/music/search", q -> {
            q.me();
            String word = String.valueOf(q.q("query")).toLowerCase();
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject m : s.music) {
                if (String.valueOf(Json.str(m, "name")).toLowerCase().contains(word)
                        || String.valueOf(Json.str(m, "artist")).toLowerCase().contains(word)) {
                    found.add(m);
                }
            }
            return musicPage(found, q.ql("page", 1));
        });

        // ---- Giphy-like stickers (api key = GeneralConfigs.gif_key)
        r.on("GET /giphy/v1/stickers/trending", q -> gifs(s, q, null));
        r.on("GET /giphy/v1/stickers/search", q -> gifs(s, q, String.valueOf(q.q("q")).toLowerCase()));

        // ---- files
        Router.Handler upload = q -> {
            String key = q.p("kind") + "/" + q.p("key");
            if (!s.uploadHooks.containsKey(key) && !s.files.containsKey(key)) {
                throw new Router.ApiError(403, 403, "Upload URL not issued");
            }
            String type = q.header("Content-Type");
            byte[] bytes = q.body;
            if (type != null && type.startsWith("multipart/")) {
                Object[] part = firstPart(bytes, type);
                type = (String) part[0];
                bytes = (byte[]) part[1];
            }
            s.putFile(key, type, bytes);
            return Json.ok("url", s.fileUrl(key), "size", bytes.length);
        };
        r.on("PUT /files/{kind}/{key}", upload);
        r.on("POST /files/{kind}/{key}", upload);
        r.on("GET /files/{kind}/{key}", q -> {
            Store.FileEntry f = s.files.get(q.p("kind") + "/" + q.p("key"));
            if (f == null) {
                throw new Router.ApiError(404, 404, "No such file");
            }
            String range = q.header("Range");
            if (range != null && range.startsWith("bytes=") && f.bytes.length > 0) {
                String[] se = range.substring(6).split("-", -1);
                int start = se[0].isEmpty() ? Math.max(0, f.bytes.length - Integer.parseInt(se[1])) : Integer.parseInt(se[0]);
                int end = se[0].isEmpty() || se[1].isEmpty() ? f.bytes.length - 1 : Math.min(f.bytes.length - 1, Integer.parseInt(se[1]));
                if (start <= end) {
                    Router.Raw part = new Router.Raw(206, f.contentType, Arrays.copyOfRange(f.bytes, start, end + 1));
                    part.headers.put("Content-Range", "bytes " + start + "-" + end + "/" + f.bytes.length);
                    return part;
                }
            }
            return new Router.Raw(200, f.contentType, f.bytes);
        });
    }

    private static JsonObject story(Store s, long id, Store.User viewer) {
        JsonObject story = s.stories.get(id);
        if (story == null || !visible(s, story, viewer)) {
            throw new Router.ApiError(404, 103001, "Story not found: " + id);
        }
        return story;
    }

    private static boolean visible(Store s, JsonObject story, Store.User viewer) {
        Store.User owner = s.users.get((int) Json.num(story, "user_id", 0));
        if (owner == viewer) {
            return true;
        }
        return owner != null && owner.deletedAt == 0 && Json.num(story, "status", 0) == 20
                && s.blockStatus(viewer, owner) == 0;
    }

    private static Set<Integer> likes(Store s, long storyId) {
        Set<Integer> set = s.storyLikes.get(storyId);
        if (set == null) {
            set = new java.util.LinkedHashSet<>();
            s.storyLikes.put(storyId, set);
        }
        return set;
    }

    /** The app's Story JSON: the story's own keys plus its author and the viewer's relation. */
    static JsonObject view(Store s, JsonObject story, Store.User viewer) {
        JsonObject o = Json.copy(story);
        o.remove("watchers");
        Store.User owner = s.users.get((int) Json.num(story, "user_id", 0));
        o.addProperty("liked", likes(s, Json.num(story, "id", 0)).contains(viewer.id));
        o.addProperty("followed", viewer.following.contains(owner.id));
        o.addProperty("follow_status", owner == viewer ? 0 : s.followStatus(viewer, owner));
        o.addProperty("unique_name", Json.str(owner.p, "unique_name"));
        o.addProperty("first_name", Json.str(owner.p, "first_name"));
        o.addProperty("photo_url", Json.str(owner.p, "photo_url"));
        o.addProperty("gender", Json.str(owner.p, "gender"));
        o.addProperty("user_flag", Json.num(owner.p, "flag", 0));
        double lat = Json.dbl(viewer.p, "latitude", 0);
        double lon = Json.dbl(viewer.p, "longitude", 0);
        o.addProperty("distance", Json.bool(story, "allow_nearby", false) && (lat != 0 || lon != 0)
                ? distanceKm(lat, lon, Json.dbl(story, "latitude", 0), Json.dbl(story, "longitude", 0)) : 0);
        o.add("labels", new JsonArray());
        return o;
    }

    private static JsonObject userStories(Store s, Store.User owner, Store.User me, String page, boolean recent) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject story : Store.reversed(new ArrayList<>(s.stories.values()))) {
            if (Json.num(story, "user_id", 0) == owner.id && Json.num(story, "status", 0) == 20 && visible(s, story, me)
                    && (!recent || Json.num(story, "expire_at", 0) > Store.now())) {
                all.add(view(s, story, me));
            }
        }
        String[] next = new String[1];
        List<JsonObject> out = Store.page(all, page, PAGE, next);
        return Json.ok("data", out, "extras", next[0], "next_page", next[0], "page_size", PAGE);
    }

    private static List<JsonObject> feed(Store s, Store.User me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject story : Store.reversed(new ArrayList<>(s.stories.values()))) {
            int owner = (int) Json.num(story, "user_id", 0);
            if ((me.following.contains(owner) || me.friends.containsKey(owner)) && visible(s, story, me)) {
                out.add(story);
            }
        }
        return out;
    }

    private static JsonObject storyDm(Store s, Router.Req q, int appType) {
        Store.User me = q.me();
        JsonObject story = story(s, q.pl("storyId"), me);
        Store.User owner = s.users.get((int) Json.num(story, "user_id", 0));
        JsonObject extra = Json.copy(q.obj());
        extra.add("story", Json.obj("id", Json.num(story, "id", 0), "cover_url", Json.str(story, "cover_url"),
                "expire_at", Json.num(story, "expire_at", 0), "status", Json.num(story, "status", 0)));
        return SocialApi.dm(s, me, owner, q.obj(), appType, extra);
    }

    private static JsonObject musicPage(List<JsonObject> all, long page) {
        String[] next = new String[1];
        List<JsonObject> out = Store.page(all, String.valueOf(Math.max(0, page - 1) * PAGE), PAGE, next);
        return Json.data(Json.obj("music_infos", out, "page", page, "has_more", next[0] != null));
    }

    private static JsonObject gifs(Store s, Router.Req q, String word) {
        if (!Json.str(s.config, "gif_key").equals(q.q("api_key"))) {
            throw new Router.ApiError(403, 403, "Invalid api key", "forbidden");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject g : s.gifs) {
            if (word == null || String.valueOf(Json.str(g, "title")).toLowerCase().contains(word)) {
                found.add(g);
            }
        }
        int limit = (int) Math.max(1, q.ql("limit", 25));
        int offset = (int) Math.max(0, q.ql("offset", 0));
        String[] next = new String[1];
        List<JsonObject> page = Store.page(found, String.valueOf(offset), limit, next);
        return Json.obj("data", page, "pagination", Json.obj("total_count", found.size(), "count", page.size(),
                "offset", offset), "meta", Json.obj("status", 200, "msg", "OK"),
                "first_page_create_at", s.gifs.isEmpty() ? 0 : Store.now());
    }

    static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The content type and body of the first part of a multipart body. */
    private static Object[] firstPart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            return new Object[]{null, body};
        }
        String boundary = "--" + contentType.substring(b + 9).replace("\"", "").split(";")[0].trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int start = text.indexOf(boundary);
        int headerEnd = start < 0 ? -1 : text.indexOf("\r\n\r\n", start);
        int end = headerEnd < 0 ? -1 : text.indexOf("\r\n" + boundary, headerEnd + 4);
        if (end < 0) {
            return new Object[]{null, body};
        }
        String type = null;
        for (String line : text.substring(start, headerEnd).split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                type = line.substring(13).trim();
            }
        }
        return new Object[]{type, Arrays.copyOfRange(body, headerEnd + 4, end)};
    }
}
