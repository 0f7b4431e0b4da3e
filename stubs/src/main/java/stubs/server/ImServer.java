// Stands in for the app's IM server (the endpoint of world.holla.lib): a WebSocket server speaking the protobuf
// SubProtocol frames (WebSocketMessage / Envelope, written and read here with protobuf-lite's coded streams) with the
// JSON resources of /socket/v1/...: conversations, message history, private messages, commands, online status.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

final class ImServer extends WebSocketServer implements Store.Pusher {

    // Envelope types, command types and WebSocketMessage types of SubProtocol.
    static final int ENV_PRIVATE = 1;
    static final int ENV_DATA = 3;
    static final int ENV_COMMAND = 4;
    static final int CMD_PROJECT_CUSTOMIZED = 2;
    static final int CMD_ONLINE_STATUS = 4;
    static final int MSG_REQUEST = 1;
    static final int MSG_RESPONSE = 2;

    private static final String[] MESSAGE_TYPES = {"UnknownMessage", "TextMessage", "SystemMessage", "NotificationMessage"};

    private final Store store;
    private final Map<WebSocket, String> sessions = new ConcurrentHashMap<>();
    private final Map<WebSocket, Set<String>> subscriptions = new ConcurrentHashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    ImServer(Store store) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.store = store;
        setReuseAddr(true);
    }

    int startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) {
            throw new IllegalStateException("IM server did not start");
        }
        return getPort();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, String> query = new HashMap<>();
        String resource = handshake.getResourceDescriptor();
        int q = resource.indexOf('?');
        if (q >= 0) {
            Router.parseQuery(resource.substring(q + 1), query);
        }
        Store.User user;
        synchronized (store) {
            user = store.byImToken.get(query.get("accessToken"));
        }
        if (user == null) {
            conn.close(4500, "Invalid Access Token");
            return;
        }
        boolean first = !sessions.containsValue(user.imId);
        sessions.put(conn, user.imId);
        subscriptions.put(conn, Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        if (first) {
            broadcastOnline(user.imId, true);
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        String uid = sessions.remove(conn);
        subscriptions.remove(conn);
        if (uid != null && !sessions.containsValue(uid)) {
            broadcastOnline(uid, false);
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // Text frames are not part of the protocol.
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        String uid = sessions.get(conn);
        if (uid == null) {
            return;
        }
        byte[] frame = new byte[bytes.remaining()];
        bytes.get(frame);
        try {
            Map<Integer, Object> message = fields(frame);
            if (num(message, 1) != MSG_REQUEST || !(message.get(2) instanceof byte[])) {
                return;
            }
            Map<Integer, Object> request = fields((byte[]) message.get(2));
            String verb = str(request, 1);
            String path = str(request, 2);
            long id = num(request, 4);
            String content = "";
            if (request.get(3) instanceof byte[]) {
                Map<Integer, Object> envelope = fields(bytesField(fields((byte[]) request.get(3)), 1));
                if (envelope.get(4) instanceof byte[]) {
                    content = str(fields((byte[]) envelope.get(4)), 1);
                }
            }
            int status = 200;
            JsonElement result;
            try {
                synchronized (store) {
                    result = handle(conn, store.byImId.get(uid), verb, path, Json.parse(content));
                }
            } catch (Router.ApiError e) {
                status = e.status;
                result = Json.obj("error_code", e.code, "error_message", e.getMessage());
            }
            byte[] envelope = envelope(ENV_DATA, Store.now(), 4, new W().str(1, Json.text(result)).done());
            conn.send(new W().i32(1, MSG_RESPONSE).bytes(3, new W().i64(1, id).i32(2, status)
                    .str(3, status == 200 ? "OK" : "Error").bytes(4, new W().bytes(1, envelope).done()).done()).done());
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private JsonElement handle(WebSocket conn, Store.User me, String verb, String fullPath, JsonElement body) {
        Map<String, String> query = new HashMap<>();
        String path = fullPath;
        int q = path.indexOf('?');
        if (q >= 0) {
            Router.parseQuery(path.substring(q + 1), query);
            path = path.substring(0, q);
        }
        JsonObject in = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        String[] parts = path.replaceAll("^/+|/+$", "").split("/");
        String route = verb + " " + (parts.length > 3 ? parts[2] + "/" + parts[3] : parts.length > 2 ? parts[2] : "");
        if ("GET conversations".equals(route)) {
            long from = parseLong(query.get("from"));
            List<Store.Conv> mine = new ArrayList<>();
            for (Store.Conv c : store.convs.values()) {
                if ((c.a == me.id || c.b == me.id) && c.updatedAt > from) {
                    mine.add(c);
                }
            }
            Collections.sort(mine, (x, y) -> Long.compare(x.updatedAt, y.updatedAt));
            int limit = 50;
            JsonArray data = new JsonArray();
            for (int i = 0; i < mine.size() && i < limit; i++) {
                data.add(store.imConv(mine.get(i), me));
            }
            return Json.obj("data", data, "has_next", mine.size() > limit);
        }
        if ("POST conversations".equals(route)) {
            JsonArray data = new JsonArray();
            if (in.has("ids") && in.get("ids").isJsonArray()) {
                for (JsonElement id : in.getAsJsonArray("ids")) {
                    Store.Conv c = store.convsByIm.get(id.getAsString());
                    if (c == null) {
                        c = store.convs.get(id.getAsString());
                    }
                    if (c != null && (c.a == me.id || c.b == me.id)) {
                        data.add(store.imConv(c, me));
                    }
                }
            }
            return Json.obj("data", data, "has_next", false);
        }
        if (route.startsWith("GET messages/")) {
            Store.Conv c = mine(me, parts[3]);
            long start = parseLong(query.get("start"));
            long end = parseLong(query.get("end"));
            int limit = (int) parseLong(query.get("limit"));
            List<JsonObject> range = new ArrayList<>();
            for (JsonObject m : Store.reversed(c.messages)) {
                long t = Json.num(m, "created_at", 0);
                if ((start <= 0 || t > start) && (end <= 0 || t < end)) {
                    range.add(m);
                }
            }
            boolean hasNext = limit > 0 && range.size() > limit;
            return Json.obj("data", hasNext ? range.subList(0, limit) : range, "has_next", hasNext);
        }
        if (route.startsWith("PUT messages/private") && parts.length > 4) {
            Store.User to = store.byImId.get(parts[4]);
            if (to == null || to == me) {
                throw new Router.ApiError(404, 404, "Unknown recipient " + parts[4]);
            }
            if (to.blocked.contains(me.id) || me.blocked.contains(to.id)) {
                throw new Router.ApiError(403, 403, "Blocked");
            }
            Store.Conv c = store.conv(me, to);
            return store.addMessage(c, me, Json.str(in, "message_id"), messageType(in.get("type")),
                    Json.str(in, "content"), Json.str(in, "extras"), 0);
        }
        if ("PUT messages/command".equals(route)) {
            String content = Json.str(in, "content");
            int sent = 0;
            if (in.has("recipient_ids") && in.get("recipient_ids").isJsonArray()) {
                for (JsonElement to : in.getAsJsonArray("recipient_ids")) {
                    command(to.getAsString(), CMD_PROJECT_CUSTOMIZED, content);
                    sent++;
                }
            }
            return Json.obj("sent", sent);
        }
        if ("POST users/subscribe".equals(route)) {
            JsonArray online = new JsonArray();
            Set<String> subscribed = subscriptions.get(conn);
            if (in.has("user_ids") && in.get("user_ids").isJsonArray()) {
                for (JsonElement id : in.getAsJsonArray("user_ids")) {
                    String uid = id.getAsString();
                    if (subscribed != null) {
                        subscribed.add(uid);
                    }
                    Store.User u = store.byImId.get(uid);
                    if (u != null && store.online(u)) {
                        online.add(uid);
                    }
                }
            }
            return Json.obj("user_ids", online);
        }
        if (route.startsWith("PUT conversations/clear") && parts.length > 4) {
            Store.Conv c = mine(me, parts[4]);
            c.unread.put(me.id, 0);
            c.lastReadAt.put(me.id, Store.now());
            return store.imConv(c, me);
        }
        throw new Router.ApiError(404, 404, "Unknown resource " + verb + " " + fullPath);
    }

    private Store.Conv mine(Store.User me, String id) {
        Store.Conv c = store.convById(id);
        if (c.a != me.id && c.b != me.id) {
            throw new Router.ApiError(403, 403, "Not a member of " + id);
        }
        return c;
    }

    static int messageType(JsonElement type) {
        if (type == null || type.isJsonNull()) {
            return 1;
        }
        try {
            return type.getAsInt();
        } catch (RuntimeException e) {
            for (int i = 0; i < MESSAGE_TYPES.length; i++) {
                if (MESSAGE_TYPES[i].equalsIgnoreCase(type.getAsString())) {
                    return i;
                }
            }
            return 1;
        }
    }

    private static long parseLong(String s) {
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- pushes

    @Override
    public void command(String imUid, int commandType, String content) {
        push(imUid, envelope(ENV_COMMAND, Store.now(), 5,
                new W().i32(1, commandType).str(2, content).done()));
    }

    @Override
    public void message(String imUid, JsonObject m) {
        push(imUid, envelope(ENV_PRIVATE, Store.now(), 3, new W().str(1, Json.str(m, "message_id"))
                .str(2, Json.str(m, "conversation_id")).i32(3, (int) Json.num(m, "type", 1))
                .str(4, Json.str(m, "sender_uid")).str(5, Json.str(m, "content")).str(6, Json.str(m, "extras"))
                .i64(7, Json.num(m, "created_at", 0)).i64(8, Json.num(m, "updated_at", 0)).done()));
    }

    @Override
    public boolean online(String imUid) {
        return sessions.containsValue(imUid);
    }

    private void broadcastOnline(String uid, boolean online) {
        String content = Json.text(Json.obj("user_id", uid, "online", online));
        byte[] envelope = envelope(ENV_COMMAND, Store.now(), 5, new W().i32(1, CMD_ONLINE_STATUS).str(2, content).done());
        for (Map.Entry<WebSocket, Set<String>> s : subscriptions.entrySet()) {
            if (s.getValue().contains(uid)) {
                send(s.getKey(), envelope);
            }
        }
    }

    private void push(String imUid, byte[] envelope) {
        for (Map.Entry<WebSocket, String> s : sessions.entrySet()) {
            if (s.getValue().equals(imUid)) {
                send(s.getKey(), envelope);
            }
        }
    }

    private void send(WebSocket conn, byte[] envelope) {
        byte[] request = new W().str(1, "PUT").str(2, "/api/v1/message")
                .bytes(3, new W().bytes(1, envelope).done()).i64(4, store.random.nextLong()).done();
        try {
            conn.send(new W().i32(1, MSG_REQUEST).bytes(2, request).done());
        } catch (RuntimeException e) {
            // The socket closed meanwhile; its messages stay stored for the next sync.
        }
    }

    // ---- protobuf wire helpers

    static byte[] envelope(int type, long timestamp, int contentField, byte[] content) {
        return new W().i32(1, type).i64(2, timestamp).bytes(contentField, content).done();
    }

    static final class W {
        private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        private final CodedOutputStream out = CodedOutputStream.newInstance(bytes);

        W str(int field, String value) {
            try {
                if (value != null && !value.isEmpty()) {
                    out.writeString(field, value);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        W i64(int field, long value) {
            try {
                if (value != 0) {
                    out.writeInt64(field, value);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        W i32(int field, int value) {
            try {
                if (value != 0) {
                    out.writeInt32(field, value);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        W bytes(int field, byte[] value) {
            try {
                if (value != null) {
                    out.writeByteArray(field, value);
                }
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return this;
        }

        byte[] done() {
            try {
                out.flush();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return bytes.toByteArray();
        }
    }

    /** Field number to value: Long for varints and fixed numbers, byte[] for length-delimited fields. */
    static Map<Integer, Object> fields(byte[] data) throws IOException {
        Map<Integer, Object> out = new HashMap<>();
        CodedInputStream in = CodedInputStream.newInstance(data == null ? new byte[0] : data);
        while (true) {
            int tag = in.readTag();
            if (tag == 0) {
                return out;
            }
            int field = tag >>> 3;
            switch (tag & 7) {
                case 0:
                    out.put(field, in.readInt64());
                    break;
                case 1:
                    out.put(field, in.readFixed64());
                    break;
                case 2:
                    out.put(field, in.readByteArray());
                    break;
                case 5:
                    out.put(field, (long) in.readFixed32());
                    break;
                default:
                    in.skipField(tag);
                    break;
            }
        }
    }

    static long num(Map<Integer, Object> f, int field) {
        Object v = f.get(field);
        return v instanceof Long ? (Long) v : 0;
    }

    static String str(Map<Integer, Object> f, int field) {
        Object v = f.get(field);
        return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : "";
    }

    static byte[] bytesField(Map<Integer, Object> f, int field) {
        Object v = f.get(field);
        return v instanceof byte[] ? (byte[]) v : new byte[0];
    }
}
