// Stand-in for the video cache library's HttpProxyCacheServer: a small HTTP proxy on the loopback
// address. getProxyUrl hands back a file:// URL for a video that is fully cached, otherwise a
// proxy URL; a request to the proxy URL serves the original's bytes (fetched from the original
// URL while they are written to the cache, or read from the cache once it is complete), with
// byte ranges.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.Md5FileNameGenerator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpProxyCacheServer {
    private static final String PROXY_HOST = "127.0.0.1";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    private final File cacheRoot;
    private final Md5FileNameGenerator nameGenerator = new Md5FileNameGenerator();
    private final Map<String, Object> urlLocks = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "VideoCacheProxy");
            thread.setDaemon(true);
            return thread;
        }
    });
    private ServerSocket serverSocket;
    private int port;

    private HttpProxyCacheServer(File cacheRoot) {
        this.cacheRoot = cacheRoot;
        cacheRoot.mkdirs();
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName(PROXY_HOST));
            port = serverSocket.getLocalPort();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    acceptLoop();
                }
            });
        } catch (IOException e) {
            serverSocket = null;
        }
    }

    public String getProxyUrl(String url) {
        if (isCached(url)) {
            return Uri.fromFile(cacheFile(url)).toString();
        }
        if (serverSocket == null) {
            return url;
        }
        try {
            return "http://" + PROXY_HOST + ":" + port + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return url;
        }
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, nameGenerator.generate(url));
    }

    private void acceptLoop() {
        while (serverSocket != null && !serverSocket.isClosed()) {
            try {
                final Socket socket = serverSocket.accept();
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        handle(socket);
                    }
                });
            } catch (IOException e) {
                return;
            }
        }
    }

    private Object lockFor(String url) {
        synchronized (urlLocks) {
            Object lock = urlLocks.get(url);
            if (lock == null) {
                lock = new Object();
                urlLocks.put(url, lock);
            }
            return lock;
        }
    }

    private void handle(Socket socket) {
        try {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            String rangeHeader = null;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                    rangeHeader = line.substring(colon + 1).trim();
                }
            }
            OutputStream out = socket.getOutputStream();
            String[] parts = requestLine != null ? requestLine.split(" ") : new String[0];
            if (parts.length < 2 || parts[1].length() < 2) {
                writeStatus(out, "400 Bad Request", 0, null, null);
                return;
            }
            boolean head = "HEAD".equalsIgnoreCase(parts[0]);
            String url = URLDecoder.decode(parts[1].substring(1), "UTF-8");
            File file = cacheFile(url);
            if (!file.exists() && rangeHeader == null && !head) {
                synchronized (lockFor(url)) {
                    if (!file.exists()) {
                        download(url, file, out);
                        return;
                    }
                }
            }
            synchronized (lockFor(url)) {
                if (!file.exists()) {
                    download(url, file, null);
                }
            }
            serveFile(file, rangeHeader, head, out);
        } catch (IOException e) {
            // The client went away or the original could not be fetched.
        } finally {
            try {
                socket.close();
            } catch (IOException ignore) {
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) != -1) {
            if (c == '\n') {
                break;
            }
            if (c != '\r') {
                sb.append((char) c);
            }
        }
        return c == -1 && sb.length() == 0 ? null : sb.toString();
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        int code = connection.getResponseCode();
        if (code != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException("Original answered " + code + " for " + url);
        }
        return connection;
    }

    // Fetches the original into a temporary file, copying each part to the client as well when
    // one is given; the cache file appears only when the whole original was read.
    private void download(String url, File file, OutputStream client) throws IOException {
        HttpURLConnection connection = open(url);
        File temp = new File(file.getPath() + ".download");
        try {
            long length = connection.getContentLengthLong();
            if (client != null) {
                writeStatus(client, "200 OK", length, connection.getContentType(), null);
            }
            InputStream source = connection.getInputStream();
            OutputStream cache = new FileOutputStream(temp);
            long total = 0;
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = source.read(buffer)) != -1) {
                    cache.write(buffer, 0, read);
                    total += read;
                    if (client != null) {
                        try {
                            client.write(buffer, 0, read);
                        } catch (IOException clientGone) {
                            client = null;
                        }
                    }
                }
            } finally {
                cache.close();
                source.close();
            }
            if (length >= 0 && total != length) {
                throw new IOException("Original ended early: " + total + " of " + length);
            }
            if (!temp.renameTo(file)) {
                throw new IOException("Cannot move " + temp + " to " + file);
            }
            if (client != null) {
                client.flush();
            }
        } finally {
            temp.delete();
            connection.disconnect();
        }
    }

    private static void serveFile(File file, String rangeHeader, boolean head, OutputStream out) throws IOException {
        long length = file.length();
        long start = 0;
        long end = length - 1;
        boolean partial = false;
        if (rangeHeader != null) {
            Matcher m = RANGE.matcher(rangeHeader);
            if (m.matches()) {
                partial = true;
                if (!m.group(1).isEmpty()) {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) {
                        end = Math.min(end, Long.parseLong(m.group(2)));
                    }
                } else if (!m.group(2).isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(m.group(2)));
                }
            }
        }
        if (partial && (start >= length || start > end)) {
            writeStatus(out, "416 Range Not Satisfiable", 0, null, "bytes */" + length);
            return;
        }
        long count = end - start + 1;
        String contentType = guessType(file.getName());
        if (partial) {
            writeStatus(out, "206 Partial Content", count, contentType,
                    "bytes " + start + "-" + end + "/" + length);
        } else {
            writeStatus(out, "200 OK", length, contentType, null);
        }
        if (head) {
            out.flush();
            return;
        }
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(start);
            byte[] buffer = new byte[8192];
            long remaining = count;
            while (remaining > 0) {
                int read = raf.read(buffer, 0, (int) Math.min(buffer.length, remaining));
                if (read == -1) {
                    break;
                }
                out.write(buffer, 0, read);
                remaining -= read;
            }
            out.flush();
        } finally {
            raf.close();
        }
    }

    private static void writeStatus(OutputStream out, String status, long length, String contentType,
                                    String contentRange) throws IOException {
        StringBuilder sb = new StringBuilder();
        sb.append("HTTP/1.1 ").append(status).append("\r\n");
        sb.append("Accept-Ranges: bytes\r\n");
        if (length >= 0) {
            sb.append("Content-Length: ").append(length).append("\r\n");
        }
        if (contentType != null) {
            sb.append("Content-Type: ").append(contentType).append("\r\n");
        }
        if (contentRange != null) {
            sb.append("Content-Range: ").append(contentRange).append("\r\n");
        }
        sb.append("Connection: close\r\n\r\n");
        out.write(sb.toString().getBytes("UTF-8"));
    }

    private static String guessType(String name) {
        String lower = name.toLowerCase(Locale.US);
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (lower.endsWith(".webm")) {
            return "video/webm";
        }
        if (lower.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        return "application/octet-stream";
    }

    public static final class Builder {
        private final Context context;
        private File cacheRoot;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = file;
            return this;
        }

        public HttpProxyCacheServer build() {
            File root = cacheRoot;
            if (root == null) {
                File base = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
                root = new File(base, "video-cache");
            }
            return new HttpProxyCacheServer(root);
        }
    }
}
