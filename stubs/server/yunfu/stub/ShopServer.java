package yunfu.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Stand-in for the shop's REST server, which can't be had here: a small HTTP server on this
 * machine with its state in memory (Store, seeded from seed.json beside it).
 * Port 8081 serves the REST API under /yffs/rest/ and pictures under /yffs/upload/; port 80
 * serves the IM upload base /atenPro. Every REST answer is the envelope the app's models read:
 * message, statusCode (1 = done), success, data. Each API class registers its paths here.
 */
public class ShopServer {
    public static final String REST = "/yffs/rest/";
    public static final String UPLOAD = "/yffs/upload/";
    public static final String IM = "/atenPro";
    public static final String PAGE = "/yffs/page/";

    /** One REST path: reads the request, returns the envelope's data or throws Fail. */
    public interface Handler {
        Object handle(Req req) throws Fail;
    }

    /** A refusal: the envelope says success false with this message. */
    public static class Fail extends Exception {
        public Fail(String message) {
            super(message);
        }
    }

    /** A request's parameters (query and form fields) and uploaded files. */
    public static class Req {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        /** The Host header: the address the app reached this server by. */
        public String host;

        public String get(String name) {
            return params.get(name);
        }

        public String need(String name) throws Fail {
            String value = params.get(name);
            if (value == null || value.trim().isEmpty()) {
                throw new Fail("缺少参数 " + name);
            }
            return value.trim();
        }

        public int intOf(String name, int def) {
            String value = params.get(name);
            try {
                return value == null || value.isEmpty() ? def : Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }
    }

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<String, Handler> pages = new LinkedHashMap<>();
    private final Store store;
    private HttpServer rest;
    private HttpServer im;

    public ShopServer(Store store) {
        this.store = store;
        // each area's paths (one line per area)
        CatalogApi.register(this, store);
        AccountApi.register(this, store);
        AddressApi.register(this, store);
        CartApi.register(this, store);
        OrderApi.register(this, store);
        PayApi.register(this, store);
        ProductApi.register(this, store);
        BrandApi.register(this, store);
        CommentApi.register(this, store);
        CollectApi.register(this, store);
        CouponApi.register(this, store);
        SignApi.register(this, store);
        ModelApi.register(this, store);
        MessageApi.register(this, store);

    }

    public Store store() {
        return store;
    }

    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A web page the app's WebViews load, under /yffs/page/: the handler returns its HTML. */
    public void page(String path, Handler handler) {
        pages.put(path, handler);
    }

    /** Starts a fresh server with the seed data on the given ports. */
    public static ShopServer start(int restPort, int imPort) throws IOException {
        ShopServer server = new ShopServer(Store.seeded());
        server.listen(restPort, imPort);
        return server;
    }

    public void listen(int restPort, int imPort) throws IOException {
        rest = HttpServer.create(new InetSocketAddress("127.0.0.1", restPort), 0);
        rest.createContext(REST, this::serveRest);
        rest.createContext(UPLOAD, ex -> servePicture(ex, ex.getRequestURI().getPath().substring(UPLOAD.length())));
        rest.createContext(PAGE, this::servePage);
        rest.setExecutor(Executors.newFixedThreadPool(4));
        rest.start();
        im = HttpServer.create(new InetSocketAddress("127.0.0.1", imPort), 0);
        im.createContext(IM, this::serveIm);
        im.setExecutor(Executors.newFixedThreadPool(2));
        im.start();
    }

    public void stop() {
        if (rest != null) {
            rest.stop(0);
        }
        if (im != null) {
            im.stop(0);
        }
    }

    private void serveRest(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(REST.length());
        Map<String, Object> envelope = new LinkedHashMap<>();
        Handler handler = routes.get(path);
        if (handler == null) {
            send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            Req req = read(ex);
            Object data;
            synchronized (store) {
                data = handler.handle(req);
            }
            envelope.put("message", "操作成功");
            envelope.put("statusCode", 1);
            envelope.put("success", true);
            envelope.put("data", data);
        } catch (Fail fail) {
            envelope.put("message", fail.getMessage());
            envelope.put("statusCode", 0);
            envelope.put("success", false);
            envelope.put("data", null);
        }
        send(ex, 200, "application/json;charset=utf-8", gson.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private void servePage(HttpExchange ex) throws IOException {
        Handler handler = pages.get(ex.getRequestURI().getPath().substring(PAGE.length()));
        Object html;
        try {
            Req req = read(ex);
            synchronized (store) {
                html = handler == null ? null : handler.handle(req);
            }
        } catch (Fail fail) {
            html = null;
        }
        send(ex, html == null ? 404 : 200, "text/html;charset=utf-8",
                (html == null ? "<html><body>页面不存在</body></html>" : html.toString()).getBytes(StandardCharsets.UTF_8));
    }

    /** The IM base: POST /atenPro/app/index/addPic stores a base64 picture; GET serves it back. */
    private void serveIm(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(IM.length());
        if ("POST".equals(ex.getRequestMethod())) {
            Req req = read(ex);
            Map<String, Object> answer = new LinkedHashMap<>();
            byte[] picture = null;
            String name = null;
            if (req.params.containsKey("pic")) {
                picture = java.util.Base64.getMimeDecoder().decode(req.params.get("pic"));
                name = "chat_" + store.nextId() + ".jpg";
            } else if (req.files.containsKey("file")) {
                picture = req.files.get("file");
                name = "chat_" + store.nextId() + "_" + req.fileNames.get("file");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            if (picture != null) {
                synchronized (store) {
                    store.uploads.put("chat/" + name, picture);
                }
                data.put("url", name);
            }
            answer.put("data", data);
            answer.put("msg", picture != null ? "上传成功" : "没有文件");
            answer.put("is", picture != null ? 1 : 0);
            send(ex, 200, "application/json;charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            return;
        }
        servePicture(ex, "chat" + path);
    }

    private void servePicture(HttpExchange ex, String key) throws IOException {
        byte[] picture;
        synchronized (store) {
            picture = store.uploads.get(key);
        }
        send(ex, 200, key.endsWith(".png") || picture == null ? "image/png" : "image/jpeg",
                picture != null ? picture : Store.placeholder());
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static Req read(HttpExchange ex) throws IOException {
        Req req = new Req();
        req.host = ex.getRequestHeaders().getFirst("Host");
        parseForm(ex.getRequestURI().getRawQuery(), req.params);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8), req.params);
        }
        return req;
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Req req) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length + 2;
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), partStart);
            String headers = new String(body, partStart, headersEnd - partStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                req.files.put(name, content);
                req.fileNames.put(name, fileName);
            } else if (name != null) {
                req.params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int at = headers.indexOf(key);
        if (at < 0) {
            key = ";" + name + "=\"";
            at = headers.indexOf(key);
        }
        if (at < 0) {
            return null;
        }
        int from = at + key.length();
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs the stand-in until it is stopped: ports 8081 and 80 unless given. */
    public static void main(String[] args) throws IOException {
        int restPort = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        int imPort = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(restPort, imPort);
        System.out.println("shop stand-in listening on 127.0.0.1:" + restPort + " and :" + imPort);
    }
}
