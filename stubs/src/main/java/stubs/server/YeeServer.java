// Stands in for the app's servers, which can't be had: one small in-memory server on the loopback address that
// serves the main REST API under /api/ (ApiEndpointServiceV2), the phone-code API at the root
// (VerifyEndpointServiceV1: /api/v2/verifycode/request, /api/v1/verifycode/verify), the Giphy-like calls under
// /giphy/, the data-warehouse event upload under /dwh/, uploads and downloads under /files/, and the IM WebSocket
// at /im on the same port (each TCP connection is handed to the HTTP or the WebSocket side by its request line).
// Start: YeeServer.main([port]) prints the base URL for the app's "yee.server" setting.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class YeeServer {

    private final Store store = new Store();
    private HttpServer http;
    private ImServer im;
    private ServerSocket front;
    private ExecutorService pool;
    private volatile boolean running;

    public synchronized YeeServer start(int port) throws IOException {
        if (running) {
            return this;
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "yee-server");
            t.setDaemon(true);
            return t;
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        front = new ServerSocket();
        front.setReuseAddress(true);
        front.bind(new InetSocketAddress(loopback, port));
        store.baseUrl = "http://127.0.0.1:" + front.getLocalPort();

        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        Router router = new Router(store);
        AccountApi.register(router, store);
        SocialApi.register(router, store);
        MatchApi.register(router, store);
        StoryApi.register(router, store);
        ShopApi.register(router, store);
        router.on("POST /dwh/events", q -> {
            JsonElement json = q.json();
            Store.User uploader = q.userOrNull();
            List<JsonElement> events = new ArrayList<>();
            if (json.isJsonObject() && json.getAsJsonObject().get("events") instanceof JsonArray) {
                json.getAsJsonObject().getAsJsonArray("events").forEach(events::add);
            } else {
                events.add(json);
            }
            int count = 0;
            for (JsonElement e : events) {
                if (e.isJsonObject()) {
                    JsonObject event = e.getAsJsonObject();
                    if (uploader != null) {
                        event.addProperty("uploaded_by", uploader.id);
                    }
                    store.events.add(event);
                    count++;
                }
            }
            return Json.ok("count", count);
        });
        http.createContext("/", router);
        http.setExecutor(pool);
        http.start();

        im = new ImServer(store);
        int imPort;
        try {
            imPort = im.startAndWait();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        store.pusher = im;
        int httpPort = http.getAddress().getPort();
        running = true;
        pool.execute(() -> acceptLoop(httpPort, imPort));
        return this;
    }

    public String getBaseUrl() {
        return store.baseUrl;
    }

    /** The IM endpoint the app derives from the base URL (http -> ws, plus /im). */
    public String getImUrl() {
        return store.baseUrl.replaceFirst("^http", "ws") + "/im";
    }

    public synchronized void stop() {
        if (!running) {
            return;
        }
        running = false;
        try {
            front.close();
        } catch (IOException ignored) {
            // already closed
        }
        http.stop(0);
        try {
            im.stop(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        pool.shutdownNow();
    }

    /** The last phone code made for a number, given as the app sends it (prefix + national number, '+' optional). */
    public String lastCodeFor(String phone) {
        synchronized (store) {
            return store.lastCodes.get(phone == null ? null : phone.replaceAll("[^0-9]", ""));
        }
    }

    /** Data-warehouse events received so far, as JSON texts. */
    public List<String> dwhEvents() {
        return texts(store.events);
    }

    /** Sets one general config value (v3/configuration/generalConfigs), e.g. "face_identify_group". */
    public void setConfig(String key, Number value) {
        synchronized (store) {
            store.config.addProperty(key, value);
        }
    }

    /** Sets the versions that v3/general/appUpdateConfig compares the app's version with (null: none). */
    public void setAppVersions(String minVersion, String latestVersion, String description) {
        synchronized (store) {
            store.config.addProperty("min_version", minVersion);
            store.config.addProperty("latest_version", latestVersion);
            store.config.addProperty("update_description", description);
        }
    }

    /** Bans a user as the moderators do (1 video chat, 2 moment posting, 3 interaction); v2/me reports it in ban_info. */
    public void ban(int userId, int banType) {
        synchronized (store) {
            Store.User u = store.user(userId);
            if (!u.x.has("ban_info")) {
                u.x.add("ban_info", new JsonArray());
            }
            u.x.getAsJsonArray("ban_info").add(banType);
        }
    }

    /** Ends an access token as if it had aged out; with endSession the user's refresh tokens end too. */
    public void expireToken(String accessToken, boolean endSession) {
        synchronized (store) {
            Store.User u = store.byToken.remove(accessToken);
            if (endSession && u != null) {
                store.byRefresh.values().removeIf(x -> x == u);
            }
        }
    }

    /** Install reports received so far (v3/general/install), as JSON texts. */
    public List<String> installs() {
        return texts(store.installs);
    }

    private List<String> texts(List<JsonObject> records) {
        synchronized (store) {
            List<String> out = new ArrayList<>();
            for (JsonObject e : records) {
                out.add(Json.text(e));
            }
            return out;
        }
    }

    /** Adds a song to the music catalogue served by v2/music/...; the files are served from /files/. */
    public long addMusic(String name, String artist, long durationMs, byte[] audio, byte[] cover) {
        synchronized (store) {
            long id = store.nextId();
            String audioKey = "music/" + store.newToken();
            store.putFile(audioKey, "audio/mpeg", audio);
            String coverUrl = null;
            if (cover != null) {
                String coverKey = "music/" + store.newToken();
                store.putFile(coverKey, "image/jpeg", cover);
                coverUrl = store.fileUrl(coverKey);
            }
            store.music.add(Json.obj("id", id, "name", name, "artist", artist, "duration", durationMs / 1000,
                    "duration_ms", durationMs, "audio_url", store.fileUrl(audioKey), "cover_url", coverUrl));
            return id;
        }
    }

    /**
     * Adds a Monkey Famous material (a recorded clip of a famous person) to the "famous" resource of
     * v3/configuration/resource; the clip is served from /files/. Returns the material id.
     */
    public int addFamous(String name, byte[] video, boolean defaultFamous) {
        synchronized (store) {
            int id = (int) store.nextId();
            String key = "famous/" + store.newToken();
            store.putFile(key, "video/mp4", video);
            addResourceItem("famous", Json.obj("id", id, "name", name, "video_url", store.fileUrl(key),
                    "default_famous", defaultFamous, "enabled", true));
            return id;
        }
    }

    /**
     * Adds a sticker category to the "gif_categories" resource of v3/configuration/resource: the trending one shows
     * the catalogue's trending stickers, the others the stickers a search for their name finds.
     */
    public void addGifCategory(String name, boolean trending) {
        synchronized (store) {
            addResourceItem("gif_categories", Json.obj("id", store.nextId(), "display_name", name, "real_name", name,
                    "trending", trending));
        }
    }

    /** Adds an item to the list of a resource (v3/configuration/resource) and gives the resource a new version. */
    private void addResourceItem(String type, JsonObject item) {
        long version = store.resourceVersions.containsKey(type) ? store.resourceVersions.get(type) + 1 : 1;
        JsonObject resource = store.resources.get(type);
        JsonArray list = resource != null ? resource.getAsJsonArray("resource_data") : new JsonArray();
        list.add(item);
        store.resources.put(type, Json.obj("version", version, "resource_data", list));
        store.resourceVersions.put(type, version);
    }

    /** Adds a GIF sticker to the catalogue served under /giphy/. */
    public String addGif(String title, byte[] gif, int width, int height) {
        synchronized (store) {
            String key = "gif/" + store.newToken();
            store.putFile(key, "image/gif", gif);
            String id = "g" + store.nextId();
            JsonObject image = Json.obj("url", store.fileUrl(key), "width", String.valueOf(width),
                    "height", String.valueOf(height));
            store.gifs.add(Json.obj("id", id, "type", "sticker", "title", title,
                    "images", Json.obj("fixed_width", image, "preview_gif", image)));
            return id;
        }
    }

    private void acceptLoop(int httpPort, int imPort) {
        while (running) {
            try {
                Socket client = front.accept();
                pool.execute(() -> relay(client, httpPort, imPort));
            } catch (IOException e) {
                if (running) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Reads the request line, then pipes the connection to the WebSocket side (GET /im) or the HTTP side. */
    private void relay(Socket client, int httpPort, int imPort) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) >= 0) {
                head.write(b);
                if (b == '\n' || head.size() > 8192) {
                    break;
                }
            }
            String line = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
            boolean ws = line.matches("(?s)GET /im([/?][^ ]*)? .*");
            try (Socket backend = new Socket(InetAddress.getByName("127.0.0.1"), ws ? imPort : httpPort)) {
                backend.setTcpNoDelay(true);
                c.setTcpNoDelay(true);
                OutputStream toBackend = backend.getOutputStream();
                toBackend.write(head.toByteArray());
                toBackend.flush();
                pool.execute(() -> pipe(c, backend));
                pipe(backend, c);
            }
        } catch (IOException e) {
            // the peer went away
        }
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (IOException e) {
            // closed
        } finally {
            try {
                to.shutdownOutput();
            } catch (IOException e) {
                // closed
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        YeeServer server = new YeeServer().start(port);
        System.out.println(server.getBaseUrl());
        System.out.flush();
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
