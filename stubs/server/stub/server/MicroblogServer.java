// Stand-in for the app's microblog server (runs and tests on this machine; see the class comment).
package stub.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Predicate;
import java.util.function.ToLongFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's microblog server, for runs and tests on this machine. One endpoint takes
 * every op of shared/protocol.md (POST, form or multipart, field "op") and answers it from state
 * kept in memory while it runs, seeded from stubs/server/seed.json: accounts of both namespaces
 * (module cmcc and sina), sessions, statuses, comments, favourites, follows, groups, private
 * messages, topics, sign-ins and subscriptions. GET /img/... serves uploaded pictures and draws
 * the others, GET /files/... serves small downloads. SMS codes go to System.out and
 * {@link #lastSmsCode(String)}.
 */
public class MicroblogServer {

    // ---- entities -----------------------------------------------------------------------------

    static final class User {
        String id, ns, account = "", mobile = "", passId = "", password = "", nickname = "",
                screenname = "", gender = "2", description = "", province = "", city = "",
                vtype = "0", vtitle = "", icon = "", recv = "1";
        boolean active = true;
        long created;
        List<String> tags = new ArrayList<>();
        final Map<String, Long> follows = new LinkedHashMap<>(); // uid -> since (seconds)
        final List<Long> favs = new ArrayList<>();               // status ids, oldest first
        final Set<Long> topics = new LinkedHashSet<>();
        final Set<String> channels = new LinkedHashSet<>();
        int signTotal, signRun;
        String signDay = "";
        long signTime, seenComment, seenAt, seenFollower;
    }

    static final class Status {
        long id, time, fwd, root; // fwd: the status forwarded, root: its original
        String uid, ns, text, source = "Android", geo = "", pic;
        boolean deleted;
        Set<Long> lists; // visible only to these groups' members when set
    }

    static final class Comment {
        long id, status, replyTo, time;
        String uid, text;
        boolean deleted;
    }

    static final class Group {
        long id;
        String owner, name;
        final Set<String> members = new LinkedHashSet<>();
    }

    static final class Pm {
        long id, time;
        String from, to, text;
        boolean read;
        final Set<String> hidden = new HashSet<>();
    }

    static final class Topic {
        long id, time;
        String ns, name;
    }

    static final class Sub {
        String id, mobile, time;
        boolean active;
    }

    /** A failed op: its error_code and msg go back to the client. */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request's fields, from the query, a form body or text parts, and an uploaded file. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        byte[] file;
        String fileName = "";

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        boolean yes(String k) {
            String v = s(k).trim();
            return v.equals("1") || v.equalsIgnoreCase("true");
        }
    }

    interface Op {
        Map<String, Object> run(Req r);
    }

    private static final String[] WIDGETS = {"Widget.joke", "Widget.movie", "Widget.girls", "Widget.astro"};
    private static final Pattern TOPIC = Pattern.compile("#([^#\\s][^#]*)#");
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Gson GSON = new Gson();

    // ---- state --------------------------------------------------------------------------------

    private final Map<String, User> users = new LinkedHashMap<>();
    private final TreeMap<Long, Status> statuses = new TreeMap<>();
    private final TreeMap<Long, Comment> comments = new TreeMap<>();
    private final Map<Long, Group> groups = new LinkedHashMap<>();
    private final TreeMap<Long, Pm> pms = new TreeMap<>();
    private final Map<Long, Topic> topics = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();  // sid -> uid
    private final Map<String, String> tokens = new HashMap<>();    // web token -> uid
    private final Map<String, String> smsCodes = new HashMap<>();  // mobile -> last code
    private final Map<String, Sub> subs = new HashMap<>();         // uid -> subscription
    private final Map<String, byte[]> uploads = new HashMap<>();   // path -> picture
    private final Map<String, byte[]> drawn = new HashMap<>();     // path -> drawn picture
    private final List<Map<String, Object>> livePosts = new ArrayList<>();
    private final Map<String, Op> ops = new LinkedHashMap<>();
    private final JsonObject seed;
    private static final long OFFICIAL_IDS = 20000000L;
    private long nextId;
    private volatile BiConsumer<String, String> pushes;
    /** When set, the next ranged file download is held halfway until this latch opens. */
    public volatile CountDownLatch holdDownload;

    private final HttpServer http;
    private final ExecutorService pool;

    private MicroblogServer(int port, JsonObject seed) throws IOException {
        this.seed = seed;
        load();
        table();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "microblog-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the server on 127.0.0.1 at port (0 = a free port), seeded from seed.json. */
    public static MicroblogServer start(int port) {
        try {
            return new MicroblogServer(port, readSeed());
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the microblog stand-in", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base address, for System.setProperty("service.url", ...). */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    /** Hands each new private message (recipient id, push content) to the push stand-in. */
    public void pushTo(BiConsumer<String, String> pushes) {
        this.pushes = pushes;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The last SMS code issued to the mobile number (registration, password reset, order), or null. */
    public synchronized String lastSmsCode(String mobile) {
        return smsCodes.get(digits(mobile));
    }

    public static void main(String[] args) {
        MicroblogServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("microblog stand-in listening at " + s.url());
    }

    // ---- seed ---------------------------------------------------------------------------------

    private static JsonObject readSeed() throws IOException {
        Path path = Paths.get("stubs/server/seed.json");
        if (Files.exists(path)) {
            try (Reader in = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(in).getAsJsonObject();
            }
        }
        for (String name : new String[] {"/seed.json", "/stubs/server/seed.json", "/stub/server/seed.json"}) {
            InputStream in = MicroblogServer.class.getResourceAsStream(name);
            if (in != null) {
                try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    return JsonParser.parseReader(r).getAsJsonObject();
                }
            }
        }
        throw new IOException("seed.json not found (stubs/server/seed.json or the class path)");
    }

    private void load() {
        long now = now();
        for (String list : new String[] {"users", "statuses", "channels", "ads", "splash", "themes", "archives", "liveCategories"}) {
            for (JsonObject j : objs(seed, list)) {
                long id = Long.parseLong(str(j, "id", "0"));
                // The official accounts keep the numbers the app names; new ids follow the others.
                if (id < OFFICIAL_IDS) {
                    nextId = Math.max(nextId, id);
                }
            }
        }
        nextId++;
        for (JsonObject j : objs(seed, "users")) {
            User u = new User();
            u.id = str(j, "id", "");
            u.ns = str(j, "ns", "cmcc");
            u.account = str(j, "account", "");
            u.mobile = str(j, "mobile", "");
            u.passId = str(j, "passId", "");
            u.password = str(j, "password", "");
            u.nickname = str(j, "nickname", u.account);
            u.screenname = str(j, "screenname", u.nickname);
            u.gender = str(j, "gender", "2");
            u.description = str(j, "description", "");
            u.province = str(j, "province", "");
            u.city = str(j, "city", "");
            u.vtype = str(j, "vtype", "0");
            u.vtitle = str(j, "vtitle", "");
            u.icon = "/img/avatar-" + u.id + ".png";
            u.active = !j.has("active") || j.get("active").getAsBoolean();
            u.created = now - 86400L * 30;
            for (JsonElement t : arr(j, "tags")) {
                u.tags.add(t.getAsString());
            }
            users.put(u.id, u);
        }
        for (JsonObject j : objs(seed, "topics")) {
            topic(str(j, "ns", "cmcc"), str(j, "name", ""), now - 86400L * 20);
        }
        for (JsonObject j : objs(seed, "statuses")) {
            Status s = new Status();
            s.id = Long.parseLong(str(j, "id", "0"));
            s.uid = str(j, "uid", "");
            s.ns = users.get(s.uid).ns;
            s.text = str(j, "text", "");
            s.time = now - 60L * j.get("ago").getAsLong();
            s.source = str(j, "source", "Android");
            if (j.has("pic")) {
                s.pic = "/img/" + str(j, "pic", "") + ".png";
            }
            if (j.has("forward")) {
                Status f = statuses.get(Long.parseLong(str(j, "forward", "0")));
                s.fwd = f.id;
                s.root = f.root != 0 ? f.root : f.id;
            }
            s.deleted = j.has("deleted") && j.get("deleted").getAsBoolean();
            statuses.put(s.id, s);
            topicsOf(s);
        }
        for (JsonObject j : objs(seed, "comments")) {
            Comment c = new Comment();
            c.id = nextId++;
            c.status = Long.parseLong(str(j, "status", "0"));
            c.uid = str(j, "uid", "");
            c.text = str(j, "text", "");
            c.time = now - 60L * j.get("ago").getAsLong();
            comments.put(c.id, c);
        }
        for (JsonObject j : objs(seed, "users")) {
            User u = users.get(str(j, "id", ""));
            for (JsonElement f : arr(j, "follows")) {
                u.follows.put(f.getAsString(), now - 86400L * 10);
            }
            for (JsonElement f : arr(j, "favs")) {
                u.favs.add(f.getAsLong());
            }
            for (JsonElement t : arr(j, "topics")) {
                u.topics.add(topic(u.ns, t.getAsString(), now).id);
            }
            for (JsonElement c : arr(j, "channels")) {
                u.channels.add(c.getAsString());
            }
            u.seenFollower = now;
        }
        for (JsonObject j : objs(seed, "groups")) {
            Group g = new Group();
            g.id = nextId++;
            g.owner = str(j, "owner", "");
            g.name = str(j, "name", "");
            for (JsonElement m : arr(j, "members")) {
                g.members.add(m.getAsString());
            }
            groups.put(g.id, g);
        }
        for (JsonObject j : objs(seed, "messages")) {
            Pm m = new Pm();
            m.id = nextId++;
            m.from = str(j, "from", "");
            m.to = str(j, "to", "");
            m.text = str(j, "text", "");
            m.time = now - 60L * j.get("ago").getAsLong();
            m.read = j.has("read") && j.get("read").getAsBoolean();
            pms.put(m.id, m);
        }
    }

    // ---- HTTP ---------------------------------------------------------------------------------

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            boolean get = ex.getRequestMethod().equalsIgnoreCase("GET");
            if (get && path.startsWith("/img/")) {
                byte[] b = picture(path);
                reply(ex, 200, b[0] == (byte) 0x89 ? "image/png" : b[0] == 'G' ? "image/gif" : "image/jpeg", b);
            } else if (get && path.startsWith("/files/")) {
                String name = path.substring("/files/".length());
                String range = ex.getRequestHeaders().getFirst("Range");
                if (range == null) {
                    reply(ex, 200, fileType(name), fileBytes(name));
                } else {
                    ranged(ex, fileType(name), fileBytes(name), range);
                }
            } else if (!get || ex.getRequestURI().getRawQuery() != null) {
                api(ex);
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data")) {
            multipart(r, body, type);
        } else {
            form(r, new String(body, StandardCharsets.ISO_8859_1));
        }
        String op = r.s("op");
        Map<String, Object> out = o("error_code", 0, "msg", "");
        synchronized (this) {
            try {
                Op h = ops.get(op);
                if (h == null) {
                    throw new Fail(1009, "Unknown op: " + op);
                }
                out.putAll(h.run(r));
            } catch (Fail f) {
                out = o("error_code", f.code, "msg", f.getMessage());
            }
        }
        out.put("op", op);
        out.put("module", r.s("module"));
        System.out.println("[microblog] " + op + " -> " + out.get("error_code"));
        reply(ex, 200, "application/json; charset=utf-8", json(out).getBytes(StandardCharsets.US_ASCII));
    }

    /** ASCII-only JSON; SAPI_UPLOAD is escaped so no reply looks like the client's double-upload reply. */
    static String json(Object o) {
        String s = GSON.toJson(o);
        StringBuilder b = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            if (c < 0x80) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString().replace("SAPI_UPLOAD", "\\u0053API_UPLOAD");
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * "Range: bytes=from-to" as a resumed download asks: 206 with that slice. A held download
     * (holdDownload) sends its first half, then waits for the latch before the rest.
     */
    private void ranged(HttpExchange ex, String type, byte[] file, String range) throws IOException {
        // Only one range is read here, in the form bytes=from- or bytes=from-to. Under HTTP, a
        // suffix such as bytes=-500 means the last 500 bytes, a list such as bytes=0-9,20-29 may
        // get a multipart reply, a start past the end gets 416, and an end below its start makes
        // the header be ignored. Here each of these makes parseInt or copyOfRange throw, and serve
        // turns that into a 500 reply.
        String[] fromTo = range.substring("bytes=".length()).split("-", -1);
        int from = Integer.parseInt(fromTo[0]);
        int to = fromTo[1].isEmpty() ? file.length - 1 : Math.min(Integer.parseInt(fromTo[1]), file.length - 1);
        byte[] body = Arrays.copyOfRange(file, from, to + 1);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        ex.sendResponseHeaders(206, body.length);
        CountDownLatch hold = holdDownload;
        holdDownload = null;
        int half = hold == null ? 0 : body.length / 2;
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body, 0, half);
            out.flush();
            if (hold != null) {
                hold.await(10, TimeUnit.SECONDS);
            }
            out.write(body, half, body.length - half);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static void form(Req r, String raw) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req r, byte[] body, String type) {
        Matcher bm = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
        if (!bm.find()) {
            return;
        }
        byte[] sep = ("--" + bm.group(1)).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, sep, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, headEnd - start, StandardCharsets.ISO_8859_1);
            byte[] value = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = headerParam(head, "name");
            String fileName = headerParam(head, "filename");
            if (fileName != null) {
                r.file = value;
                r.fileName = fileName;
            } else if (name != null) {
                Matcher cm = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(head);
                Charset cs = cm.find() ? Charset.forName(cm.group(1)) : StandardCharsets.UTF_8;
                String v = new String(value, cs);
                r.p.put(name, name.equals("password") ? URLDecoder.decode(v, StandardCharsets.UTF_8) : v);
            }
            at = next;
        }
    }

    private static String headerParam(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private synchronized byte[] picture(String path) {
        byte[] b = uploads.get(path);
        return b != null ? b : drawn.computeIfAbsent(path, p -> p.endsWith(".gif") ? Gif.of(p) : Png.of(p));
    }

    private static byte[] fileBytes(String name) {
        String text = name.endsWith(".html") ? "<html><body><p>" + name + "</p></body></html>\n" : "stand-in download: " + name + "\n";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String fileType(String name) {
        if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        } else if (name.endsWith(".css")) {
            return "text/css";
        } else if (name.endsWith(".js")) {
            return "application/javascript";
        } else if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    // ---- dispatch table -----------------------------------------------------------------------

    private void table() {
        // account and session
        ops.put("Login.login", this::login);
        ops.put("Users.register", this::register);
        ops.put("Users.sendRegisterCode", r -> sms(need(r, "mobile")));
        ops.put("Users.sendRestPasswordCode", r -> {
            account(ns(r), need(r, "mobile"));
            return sms(r.s("mobile"));
        });
        ops.put("Users.resetPassword", this::resetPassword);
        ops.put("Users.sendAuthCode", r -> sms(need(r, "mobile")));
        ops.put("Users.getWapAccessToken", r -> {
            String t = token();
            tokens.put(t, me(r).id);
            return o("data", o("token", t, "expire", str(now() + 7200), "isreg", "1"));
        });
        ops.put("Users.show", this::show);
        ops.put("Users.update", this::updateProfile);
        ops.put("Users.uploadAvatar", this::uploadAvatar);
        ops.put("Users.getSignInInfo", r -> o("data", signData(me(r))));
        ops.put("Users.signIn", this::signIn);
        // timelines
        ops.put("Status.homeTimeline", this::homeTimeline);
        ops.put("Status.mine", r -> {
            User me = me(r);
            User u = r.s("uid").isEmpty() ? me : user(r.s("uid"));
            return feeds(r, s -> s.uid.equals(u.id) && visible(s, me));
        });
        ops.put("Status.atme", r -> {
            User me = me(r);
            Map<String, Object> out = feeds(r, s -> !s.uid.equals(me.id) && mentions(s.text, me) && visible(s, me));
            me.seenAt = Math.max(me.seenAt, statuses.isEmpty() ? 0 : statuses.lastKey());
            return out;
        });
        ops.put("Status.show", r -> {
            User me = me(r);
            Status s = status(r.l("id"));
            if (!visible(s, me)) {
                throw new Fail(17401, "The status has been deleted");
            }
            return o("data", feed(s));
        });
        ops.put("Status.replylist", r -> {
            me(r);
            Status s = status(r.l("root_note_id"));
            List<Comment> list = new ArrayList<>(comments.descendingMap().values());
            list.removeIf(c -> c.deleted || c.status != s.id);
            List<Object> data = new ArrayList<>();
            for (Comment c : slice(list, c -> c.id, r)) {
                // The answer button of a row reads the comment's root (ReplayFillter.forwardOperate).
                data.add(commentFeed(c, true));
            }
            return o("data", o("forward_count", str(forwards(s.id)), "replies_count", str(replies(s.id)), "comment", data));
        });
        ops.put("Search.topic", r -> {
            User me = me(r);
            String tag = "#" + need(r, "q").replace("#", "").trim() + "#";
            return feeds(r, s -> s.ns.equals(me.ns) && s.text.contains(tag) && visible(s, me));
        });
        ops.put("Search.searchFeed", r -> {
            User me = me(r);
            String q = need(r, "q").trim().toLowerCase(Locale.ROOT);
            return feeds(r, s -> s.ns.equals(me.ns) && s.text.toLowerCase(Locale.ROOT).contains(q) && visible(s, me));
        });
        for (String w : WIDGETS) {
            ops.put(w, r -> {
                String uid = seed.has("widgets") && seed.getAsJsonObject("widgets").has(w)
                        ? seed.getAsJsonObject("widgets").get(w).getAsString() : "";
                return feeds(r, s -> s.uid.equals(uid) && s.lists == null);
            });
        }
        // posting and comments
        ops.put("Status.update", r -> {
            post(me(r), r, null);
            return o();
        });
        ops.put("Status.upload", r -> {
            User me = me(r);
            String pic = r.file != null && r.file.length > 0 ? store(r) : null;
            post(me, r, pic);
            return o("url", pic == null ? "" : abs(pic));
        });
        ops.put("Status.forward", r -> {
            forward(me(r), r.l("forward_note_id"), r.s("text"), r.yes("comment"));
            return o();
        });
        ops.put("Status.reply", r -> {
            User me = me(r);
            Status s = status(r.l("reply_note_id"));
            comment(me, s, 0, need(r, "text"));
            if (r.yes("forwardFlag")) {
                forward(me, s.id, r.s("text"), false);
            }
            return o();
        });
        ops.put("Status.delete", r -> {
            User me = me(r);
            Status s = status(r.l("feed_id"));
            if (!s.uid.equals(me.id)) {
                throw new Fail(1005, "You can only delete your own statuses");
            }
            s.deleted = true;
            return o();
        });
        ops.put("Comment.create", this::commentCreate);
        ops.put("Comment.destory", r -> {
            User me = me(r);
            Comment c = comments.get(r.l("id"));
            if (c == null || c.deleted) {
                throw new Fail(1004, "Comment not found");
            }
            Status s = statuses.get(c.status);
            if (!c.uid.equals(me.id) && (s == null || !s.uid.equals(me.id))) {
                throw new Fail(1005, "You can only delete your comments or comments on your statuses");
            }
            c.deleted = true;
            return o();
        });
        ops.put("Comment.tome", r -> {
            User me = me(r);
            Map<String, Object> out = commentList(r, c -> !c.uid.equals(me.id) && toMe(c, me));
            me.seenComment = Math.max(me.seenComment, comments.isEmpty() ? 0 : comments.lastKey());
            return out;
        });
        ops.put("Comment.byme", r -> {
            User me = me(r);
            return commentList(r, c -> c.uid.equals(me.id));
        });
        ops.put("Status.liveUpdate", r -> {
            User me = me(r);
            String name = r.s("name").trim();
            livePosts.add(o("lid", need(r, "lid"), "uid", me.id, "text", need(r, "text"), "reply", r.s("isreply")));
            r.p.put("text", (name.isEmpty() ? "" : "#" + name + "# ") + r.s("text"));
            post(me, r, null);
            return o();
        });
        ops.put("Live.publishComment", r -> {
            User me = me(r);
            livePosts.add(o("lid", need(r, "lid"), "uid", me.id, "name", r.s("name"), "text", need(r, "text")));
            return o();
        });
        // favourites
        ops.put("Fav.addFav", r -> {
            User me = me(r);
            Status s = status(r.l("id"));
            if (me.favs.contains(s.id)) {
                throw new Fail(1006, "Already in your favourites");
            }
            me.favs.add(s.id);
            return o();
        });
        ops.put("Fav.removeFav", r -> {
            User me = me(r);
            if (!me.favs.remove((Long) r.l("id"))) {
                throw new Fail(1004, "Not in your favourites");
            }
            return o();
        });
        ops.put("Fav.Favlist", this::favList);
        // social graph
        ops.put("Friend.create", r -> {
            User me = me(r);
            User u = user(need(r, "target_uid"));
            if (u == me || !u.ns.equals(me.ns)) {
                throw new Fail(1005, "You cannot follow this user");
            }
            me.follows.putIfAbsent(u.id, now());
            return o();
        });
        ops.put("Friend.destroy", r -> {
            User me = me(r);
            if (me.follows.remove(need(r, "target_uid")) == null) {
                throw new Fail(1004, "You do not follow this user");
            }
            return o();
        });
        ops.put("Friend.following", r -> {
            User me = me(r);
            User u = r.s("uid").isEmpty() ? me : user(r.s("uid"));
            List<User> list = new ArrayList<>();
            for (String id : u.follows.keySet()) {
                list.add(users.get(id));
            }
            return friends(r, list, me);
        });
        ops.put("Friend.follower", r -> {
            User me = me(r);
            User u = r.s("uid").isEmpty() ? me : user(r.s("uid"));
            if (u == me) {
                me.seenFollower = now();
            }
            List<User> list = followers(u);
            list.sort(Comparator.comparingLong((User f) -> f.follows.get(u.id)).reversed());
            return friends(r, list, me);
        });
        ops.put("Friend.search", r -> {
            User me = me(r);
            String q = r.s("q").trim().toLowerCase(Locale.ROOT);
            Set<User> set = new LinkedHashSet<>();
            for (String id : me.follows.keySet()) {
                set.add(users.get(id));
            }
            set.addAll(followers(me));
            List<User> list = new ArrayList<>(set);
            list.removeIf(u -> !named(u, q));
            return friends(r, list, me);
        });
        ops.put("Search.searchUser", r -> {
            User me = me(r);
            String q = need(r, "q").trim().toLowerCase(Locale.ROOT);
            List<User> list = new ArrayList<>(users.values());
            list.removeIf(u -> !u.ns.equals(me.ns) || !named(u, q));
            return friends(r, list, me);
        });
        ops.put("Users.mayInterested", r -> {
            User me = me(r);
            List<User> list = new ArrayList<>(users.values());
            list.removeIf(u -> u == me || !u.ns.equals(me.ns) || me.follows.containsKey(u.id));
            list.sort(Comparator.comparingInt((User u) -> followers(u).size()).reversed());
            return friends(r, list, me);
        });
        ops.put("Users.checkContacts", r -> {
            User me = me(r);
            List<Object> data = new ArrayList<>();
            for (String m : need(r, "mobiles").split(",")) {
                String d = digits(m);
                for (User u : users.values()) {
                    if (u != me && u.ns.equals(me.ns) && !d.isEmpty() && d.equals(digits(u.mobile))) {
                        Map<String, Object> f = friend(u, me);
                        f.put("mobile", m.trim());
                        f.put("following", me.follows.containsKey(u.id) ? "1" : "0");
                        f.put("follower", u.follows.containsKey(me.id) ? "1" : "0");
                        data.add(f);
                    }
                }
            }
            if (data.isEmpty()) {
                data.add(o("user_id", "0", "uid", "0", "mobile", "", "nickname", "", "following", "0", "follower", "0"));
            }
            return o("data", data);
        });
        // groups
        ops.put("Friend.getGroupList", r -> {
            User me = me(r);
            List<Object> data = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.owner.equals(me.id)) {
                    data.add(o("id", str(g.id), "name", g.name));
                }
            }
            return o("data", data);
        });
        ops.put("Groups.create", r -> {
            User me = me(r);
            String name = need(r, "name").trim();
            groupNameFree(me, name, 0);
            Group g = new Group();
            g.id = nextId++;
            g.owner = me.id;
            g.name = name;
            groups.put(g.id, g);
            return o("data", o("id", str(g.id), "name", g.name));
        });
        ops.put("Groups.update", r -> {
            User me = me(r);
            Group g = group(me, r);
            String name = need(r, "name").trim();
            groupNameFree(me, name, g.id);
            g.name = name;
            return o("data", o("id", str(g.id), "name", g.name));
        });
        ops.put("Groups.delete", r -> {
            groups.remove(group(me(r), r).id);
            return o();
        });
        ops.put("Groups.addMembers", r -> {
            User me = me(r);
            Group g = group(me, r);
            for (String id : need(r, "uids").split(",")) {
                if (!id.trim().isEmpty()) {
                    g.members.add(user(id.trim()).id);
                }
            }
            return o();
        });
        ops.put("Groups.removeMembers", r -> {
            User me = me(r);
            Group g = group(me, r);
            for (String id : need(r, "uids").split(",")) {
                g.members.remove(id.trim());
            }
            return o();
        });
        ops.put("Groups.listed", r -> {
            User me = me(r);
            String uid = need(r, "uid").trim();
            List<Object> data = new ArrayList<>();
            for (Group g : groups.values()) {
                if (g.owner.equals(me.id) && g.members.contains(uid)) {
                    data.add(o("list_id", str(g.id)));
                }
            }
            return o("data", data);
        });
        // private messages and unread counts
        ops.put("Message.userList", this::messageUsers);
        ops.put("Message.conversation", r -> {
            User me = me(r);
            String uid = need(r, "uid").trim();
            List<Pm> list = new ArrayList<>(pms.descendingMap().values());
            list.removeIf(m -> m.hidden.contains(me.id) || !(m.from.equals(me.id) && m.to.equals(uid)
                    || m.from.equals(uid) && m.to.equals(me.id)));
            List<Object> data = new ArrayList<>();
            for (Pm m : slice(list, m -> m.id, r)) {
                data.add(o("id", str(m.id), "text", m.text, "create_time", str(m.time), "is_sender", m.from.equals(me.id) ? "1" : "0"));
            }
            for (Pm m : list) {
                if (m.to.equals(me.id)) {
                    m.read = true;
                }
            }
            return o("data", data);
        });
        ops.put("Message.create", r -> {
            User me = me(r);
            User to = user(need(r, "uid").trim());
            String text = need(r, "text");
            if (to == me || !to.ns.equals(me.ns)) {
                throw new Fail(1005, "You cannot send a private message to this user");
            }
            if (!to.follows.containsKey(me.id)) {
                throw new Fail(20301, "You can only send private messages to your followers");
            }
            if ("0".equals(to.recv)) {
                throw new Fail(1005, "This user does not accept private messages");
            }
            Pm m = new Pm();
            m.id = nextId++;
            m.from = me.id;
            m.to = to.id;
            m.text = text;
            m.time = now();
            pms.put(m.id, m);
            BiConsumer<String, String> push = pushes;
            if (push != null) {
                push.accept(to.id, GSON.toJson(o("_____action", "/mp-dialogs-audit", "text", text, "create_time", str(m.time))));
            }
            return o("data", o("id", str(m.id), "target_id", to.id, "send_user_id", me.id, "text", text, "create_time", str(m.time)));
        });
        ops.put("Message.destroy", r -> {
            User me = me(r);
            for (String id : need(r, "ids").split(",")) {
                Pm m = pms.get(parse(id));
                if (m == null || !(m.from.equals(me.id) || m.to.equals(me.id))) {
                    throw new Fail(1004, "Message not found");
                }
                m.hidden.add(me.id);
            }
            return o();
        });
        ops.put("HeartBeat.unread", r -> {
            User me = me(r);
            long since = r.l("since_id");
            int status = 0, at = 0, comment = 0, follower = 0, message = 0;
            for (Status s : statuses.values()) {
                if (!s.uid.equals(me.id) && visible(s, me)) {
                    status += since > 0 && s.id > since && me.follows.containsKey(s.uid) ? 1 : 0;
                    at += s.id > me.seenAt && mentions(s.text, me) ? 1 : 0;
                }
            }
            for (Comment c : comments.values()) {
                comment += !c.deleted && c.id > me.seenComment && !c.uid.equals(me.id) && toMe(c, me) ? 1 : 0;
            }
            for (User u : followers(me)) {
                follower += u.follows.get(me.id) > me.seenFollower ? 1 : 0;
            }
            for (Pm m : pms.values()) {
                message += m.to.equals(me.id) && !m.read && !m.hidden.contains(me.id) ? 1 : 0;
            }
            return o("data", o("status", str(status), "at", str(at), "comment", str(comment), "follower", str(follower), "message", str(message)));
        });
        // topics
        ops.put("Users.topics", r -> {
            User me = me(r);
            return o("data", topicList((r.s("uid").isEmpty() ? me : user(r.s("uid"))).topics));
        });
        ops.put("Users.subscribeTopic", r -> {
            User me = me(r);
            String name = need(r, "topic_name").trim().replace("#", "");
            me.topics.add(topic(me.ns, name, now()).id);
            return o("data", topicList(me.topics));
        });
        ops.put("Users.unsubscribeTopic", r -> {
            User me = me(r);
            if (!me.topics.remove((Long) r.l("topic_id"))) {
                throw new Fail(1004, "You do not follow this topic");
            }
            return o();
        });
        ops.put("Topic.recommandTopics", r -> {
            User me = me(r);
            List<Topic> list = new ArrayList<>(topics.values());
            list.removeIf(t -> !t.ns.equals(me.ns));
            list.sort(Comparator.comparingInt((Topic t) -> topicFeeds(t)).reversed());
            Set<Long> ids = new LinkedHashSet<>();
            for (Topic t : list.subList(0, Math.min(10, list.size()))) {
                ids.add(t.id);
            }
            return o("data", topicList(ids));
        });
        ops.put("Search.searchTopic", r -> {
            User me = me(r);
            String q = r.s("keyword").trim().toLowerCase(Locale.ROOT);
            List<Object> data = new ArrayList<>();
            int offset = Math.max(0, r.i("offset", 0)), len = r.i("len", 20), seen = 0;
            for (Topic t : topics.values()) {
                if (t.ns.equals(me.ns) && t.name.toLowerCase(Locale.ROOT).contains(q) && seen++ >= offset && data.size() < len) {
                    int followers = 0;
                    for (User u : users.values()) {
                        followers += u.topics.contains(t.id) ? 1 : 0;
                    }
                    long updated = t.time;
                    for (Status s : statuses.values()) {
                        updated = !s.deleted && s.text.contains("#" + t.name + "#") ? Math.max(updated, s.time) : updated;
                    }
                    data.add(o("topic_id", str(t.id), "topic_name", t.name, "feed_total_count", str(topicFeeds(t)),
                            "follow_count", str(followers), "update_time", str(updated)));
                }
            }
            return o("data", data);
        });
        // location and weather
        ops.put("Location.getNearbyPois", this::nearbyPois);
        ops.put("Watermark.getLocation", r -> {
            double[] at = lngLat(need(r, "location"));
            List<Object> p = new ArrayList<>();
            for (JsonObject j : places(at[1], at[0])) {
                p.add(o("name", str(j, "title", ""), "addr", str(j, "address", ""), "tel", str(j, "tel", ""),
                        "x", j.get("lng").getAsDouble(), "y", j.get("lat").getAsDouble(), "dis", distance(at[1], at[0], j)));
            }
            return o("data", o("p", p));
        });
        ops.put("Watermark.getWeather", this::weather);
        // app content and configuration
        ops.put("Version.check", r -> o("data", o("upgrade", upgrade(r))));
        ops.put("Widget.getSplash", r -> {
            List<Object> data = new ArrayList<>();
            for (JsonObject j : objs(seed, "splash")) {
                String id = str(j, "id", "");
                String img = "/img/splash-" + id + "-";
                data.add(o("id", id, "intro", str(j, "intro", ""), "platform", "Android",
                        "img_src", o("i320", abs(img + "320x480.png"), "i800", abs(img + "480x800.png"),
                                "i960", abs(img + "640x960.png"), "i1280", abs(img + "720x1280.png")),
                        "create_time", str(now() - 86400), "start_time", day(-30), "end_time", day(365), "update_time", str(now() - 86400)));
            }
            return o("data", data);
        });
        ops.put("Widget.getAds", r -> {
            Set<String> pos = new HashSet<>(Arrays.asList(r.s("pos").split(",")));
            List<Object> data = new ArrayList<>();
            for (JsonObject j : objs(seed, "ads")) {
                if (pos.contains(str(j, "pos", ""))) {
                    data.add(o("id", str(j, "id", ""), "linkurl", abs(str(j, "link", "")), "imgurl", abs("/img/" + str(j, "img", "ad") + "-480x120.png"),
                            "starttime", day(-30), "endtime", day(365)));
                }
            }
            return o("data", data);
        });
        ops.put("Widget.getWidgetsList", r -> {
            List<Object> data = new ArrayList<>();
            for (JsonObject j : objs(seed, "channels")) {
                data.add(o("id", str(j, "id", ""), "title", str(j, "title", ""), "desc", str(j, "desc", ""),
                        "imgurl", abs("/img/" + str(j, "img", "channel") + ".png"), "moduleName", str(j, "moduleName", "Status.homeTimeline"),
                        "state", str(j, "state", "0")));
            }
            return o("data", data);
        });
        ops.put("Widget.getSubChannels", r -> {
            User me = me(r);
            List<Object> lists = new ArrayList<>();
            for (String id : me.channels) {
                JsonObject j = channel(id);
                int subscribers = 0;
                for (User u : users.values()) {
                    subscribers += u.channels.contains(id) ? 1 : 0;
                }
                lists.add(o("user_id", str(j, "account", ""), "private_flag", "0", "description", str(j, "desc", ""),
                        "member_count", "1", "subscriber_count", str(subscribers), "ctime", str(now() - 86400L * 60),
                        "utime", str(now() - 3600), "channel_id", id, "channel_name", str(j, "title", ""),
                        "imgurl", abs("/img/" + str(j, "img", "channel") + ".png")));
            }
            return o("data", o("user_id", me.id, "count", str(lists.size()), "lists", lists));
        });
        ops.put("Widget.subcribeChannel", r -> {
            User me = me(r);
            me.channels.add(str(channel(need(r, "channel_id").trim()), "id", ""));
            return o();
        });
        ops.put("Widget.unsubcribeChannel", r -> {
            if (!me(r).channels.remove(need(r, "channel_id").trim())) {
                throw new Fail(1004, "You are not subscribed to this channel");
            }
            return o();
        });
        ops.put("Widget.getHtmlResources", r -> {
            List<Object> data = new ArrayList<>();
            for (JsonElement e : arr(seed, "htmlResources")) {
                data.add(abs(e.getAsString()));
            }
            return o("data", data);
        });
        ops.put("Widget.getThemeList", r -> {
            List<Object> theme = new ArrayList<>();
            for (JsonObject j : objs(seed, "themes")) {
                String file = str(j, "file", "theme.apk");
                theme.add(o("id", str(j, "id", ""), "name", str(j, "name", ""), "tag", str(j, "tag", ""),
                        "iconurl", abs("/img/theme-" + str(j, "tag", "") + ".png"), "zipurl", abs("/files/" + file),
                        "zipsize", str(fileBytes(file).length), "versionCode", j.get("versionCode").getAsInt()));
            }
            return o("data", o("theme", theme));
        });
        ops.put("Widget.recommandApps", r -> {
            List<Object> data = new ArrayList<>();
            for (JsonObject j : objs(seed, "apps")) {
                String pkg = str(j, "packagename", "");
                data.add(o("name", str(j, "name", ""), "icon", abs("/img/app-" + pkg.replace('.', '-') + ".png"),
                        "url", abs("/files/" + pkg + ".apk"), "packagename", pkg, "imgId", 0));
            }
            return o("data", data);
        });
        ops.put("Achive.categoryList", r -> {
            List<JsonObject> list = objs(seed, "archives");
            List<Object> data = new ArrayList<>();
            for (JsonObject j : pageOf(list, r)) {
                data.add(o("id", str(j, "id", ""), "name", str(j, "name", ""), "status", str(j, "status", "1"),
                        "creat_time", str(now() - 86400L * 90), "update_time", str(now() - 86400)));
            }
            return o("data", data);
        });
        ops.put("Live.categoryList", r -> {
            List<Object> data = new ArrayList<>();
            for (JsonObject j : objs(seed, "liveCategories")) {
                data.add(o("id", str(j, "id", ""), "name", str(j, "name", "")));
            }
            return o("data", data);
        });
        ops.put("Shihui.getQrCode", r -> {
            User u = account("sina", need(r, "account"));
            if (!u.password.equals(r.s("password"))) {
                throw new Fail(1003, "Wrong account or password");
            }
            need(r, "sign");
            String t = token();
            tokens.put(t, u.id);
            return o("data", o("qr", url() + "/files/shihui-" + t + ".html", "token", t));
        });
        // paid subscription
        ops.put("Opm.querySubscription", r -> {
            User me = me(r);
            Sub s = subs.get(me.id);
            if (s == null || !s.active) {
                throw new Fail(1748, "Not subscribed");
            }
            return o("data", o("user_id", me.id, "mobile", s.mobile, "channel", "client", "sub_id", s.id, "sub_time", s.time,
                    "c_gateway", "", "c_channel", "", "c_sub_time", "", "is_sub", "1", "description", "monthly subscription",
                    "gateway", "sms", "proj_id", "1", "province_id", "", "city_id", "", "region_id", ""));
        });
        ops.put("Opm.subscribe", r -> {
            User me = me(r);
            String mobile = digits(need(r, "mobile"));
            String code = smsCodes.get(mobile);
            if (code == null || !code.equals(r.s("code").trim())) {
                throw new Fail(1751, "Wrong or expired verification code");
            }
            Sub s = subs.get(me.id);
            if (s != null && s.active) {
                throw new Fail(1752, "Already subscribed");
            }
            smsCodes.remove(mobile);
            s = new Sub();
            s.id = str(nextId++);
            s.mobile = mobile;
            s.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            s.active = true;
            subs.put(me.id, s);
            return o();
        });
        ops.put("Opm.unsubscribe", r -> {
            Sub s = subs.get(me(r).id);
            if (s == null || !s.active) {
                throw new Fail(1748, "Not subscribed");
            }
            s.active = false;
            return o();
        });
    }

    // ---- account handlers ---------------------------------------------------------------------

    private Map<String, Object> login(Req r) {
        User u = account(ns(r), need(r, "account"));
        if (!u.password.equals(need(r, "pwd"))) {
            // The client knows a wrong password by these codes (LoginUtil clears the account).
            throw new Fail("sina".equals(u.ns) ? 21325 : 1104, "Wrong account or password");
        }
        if (!u.active) {
            if (!r.yes("activate")) {
                throw new Fail(2006, "The account is not activated");
            }
            u.active = true;
        }
        String sid = token();
        sessions.put(sid, u.id);
        Map<String, Object> profile = o("passId", u.passId, "user_id", u.id, "screenname", u.screenname, "nickname", u.nickname,
                "gender", u.gender, "icon", abs(u.icon), "vtype", u.vtype, "province", u.province, "city", u.city);
        return o("data", o("sid", sid, "profile", profile), "upgrade", upgrade(r));
    }

    private Map<String, Object> register(Req r) {
        String ns = ns(r);
        String mobile = digits(need(r, "mobile"));
        String password = need(r, "password");
        checkCode(mobile, r.s("code"));
        User u = null;
        for (User x : users.values()) {
            if (x.ns.equals(ns) && mobile.equals(digits(x.mobile))) {
                u = x;
            }
        }
        if (u == null) {
            u = new User();
            u.id = str(nextId++);
            u.ns = ns;
            u.account = mobile;
            u.mobile = mobile;
            u.passId = str(80000000 + nextId++);
            u.nickname = "user" + mobile.substring(Math.max(0, mobile.length() - 4));
            u.screenname = u.nickname;
            u.icon = "/img/avatar-" + u.id + ".png";
            u.created = now();
            u.seenFollower = now();
            users.put(u.id, u);
        }
        u.password = password;
        u.active = true;
        return o("data", o("passId", u.passId));
    }

    private Map<String, Object> resetPassword(Req r) {
        User u = account(ns(r), need(r, "mobile"));
        String password = need(r, "password");
        checkCode(digits(r.s("mobile")), r.s("code"));
        u.password = password;
        return o();
    }

    private Map<String, Object> show(Req r) {
        User me = me(r);
        User u = me;
        if (!r.s("uid").trim().isEmpty()) {
            u = user(r.s("uid").trim());
        } else if (!r.s("screen_name").trim().isEmpty()) {
            String name = r.s("screen_name").trim();
            u = null;
            for (User x : users.values()) {
                if (x.ns.equals(me.ns) && (x.nickname.equals(name) || x.screenname.equals(name))) {
                    u = x;
                }
            }
            if (u == null) {
                throw new Fail(1004, "User not found");
            }
        }
        boolean iFollow = me.follows.containsKey(u.id), followsMe = u.follows.containsKey(me.id);
        int statusCount = 0;
        for (Status s : statuses.values()) {
            statusCount += s.uid.equals(u.id) && !s.deleted ? 1 : 0;
        }
        return o("data", o("user_id", u.id, "nickname", u.nickname, "remark", "", "icon", abs(u.icon), "icon_hd", abs(u.icon),
                "location", (u.province + " " + u.city).trim(), "city", u.city, "province", u.province,
                "followers_count", str(followers(u).size()), "followings_count", str(u.follows.size()),
                "statuses_count", str(statusCount), "fav_count", str(u.favs.size()), "topic_count", str(u.topics.size()),
                "description", u.description, "screenname", u.screenname, "vtype", u.vtype, "vtitle", u.vtitle,
                "create_time", str(u.created), "gender", u.gender,
                "relation", iFollow && followsMe ? "3" : iFollow ? "1" : "0", "tags", u.tags, "recieve_my_message", u.recv));
    }

    private Map<String, Object> updateProfile(Req r) {
        User me = me(r);
        String nickname = r.s("nickname").trim();
        if (!nickname.isEmpty() && !nickname.equals(me.nickname)) {
            for (User u : users.values()) {
                if (u != me && u.ns.equals(me.ns) && u.nickname.equals(nickname)) {
                    throw new Fail(1006, "This nickname is already used");
                }
            }
            me.nickname = nickname;
            me.screenname = nickname;
        }
        if (r.p.containsKey("description")) {
            me.description = r.s("description");
        }
        if (!r.s("gender").trim().isEmpty()) {
            me.gender = r.s("gender").trim();
        }
        return o();
    }

    private Map<String, Object> uploadAvatar(Req r) {
        User me = me(r);
        if (r.file == null || r.file.length == 0) {
            throw new Fail(1002, "Missing parameter: file");
        }
        me.icon = store(r);
        String icon = abs(me.icon);
        return o("data", o("icon20", icon, "icon24", icon, "icon30", icon, "icon80", icon, "icon200", icon, "icon600", icon));
    }

    private Map<String, Object> signIn(Req r) {
        User me = me(r);
        String today = LocalDate.now().toString();
        if (today.equals(me.signDay)) {
            throw new Fail(1753, "Already signed in today");
        }
        me.signRun = LocalDate.now().minusDays(1).toString().equals(me.signDay) ? me.signRun + 1 : 1;
        me.signTotal++;
        me.signDay = today;
        me.signTime = now();
        return o("data", signData(me));
    }

    private Map<String, Object> signData(User u) {
        return o("id", u.id, "user_id", u.id, "total_num", str(u.signTotal), "continue_num", str(u.signRun),
                "canSignIn", LocalDate.now().toString().equals(u.signDay) ? "0" : "1",
                "updatetime", u.signTime == 0 ? "" : str(u.signTime));
    }

    private Map<String, Object> sms(String mobile) {
        String m = digits(mobile);
        if (m.length() < 11) {
            throw new Fail(1002, "Invalid mobile number");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(m, code);
        System.out.println("[microblog] SMS to " + m + ": verification code " + code);
        return o();
    }

    private void checkCode(String mobile, String code) {
        String sent = smsCodes.get(mobile);
        if (sent == null || !sent.equals(code.trim())) {
            throw new Fail(1007, "Wrong or expired verification code");
        }
        smsCodes.remove(mobile);
    }

    // ---- status handlers ----------------------------------------------------------------------

    private Map<String, Object> homeTimeline(Req r) {
        User me = me(r);
        String listId = r.s("list_id").trim();
        Predicate<Status> which;
        if (listId.isEmpty() || listId.equals("0")) {
            which = s -> s.uid.equals(me.id) || me.follows.containsKey(s.uid);
        } else {
            Group g = groups.get(parse(listId));
            if (g != null && g.owner.equals(me.id)) {
                which = s -> g.members.contains(s.uid);
            } else {
                JsonObject ch = null;
                for (JsonObject j : objs(seed, "channels")) {
                    ch = str(j, "id", "").equals(listId) ? j : ch;
                }
                String account = ch == null ? "" : str(ch, "account", "");
                which = s -> s.uid.equals(account);
            }
        }
        Map<String, Object> out = feeds(r, s -> which.test(s) && visible(s, me));
        out.put("list_id", listId.isEmpty() ? "0" : listId);
        return out;
    }

    private void post(User me, Req r, String pic) {
        String text = r.s("text");
        if (text.trim().isEmpty() && pic == null) {
            throw new Fail(1002, "Missing parameter: text");
        }
        Status last = null;
        for (Status s : statuses.descendingMap().values()) {
            if (s.uid.equals(me.id)) {
                last = s;
                break;
            }
        }
        // the client retries a failed POST: the same text again within seconds is that retry
        if (pic == null && last != null && !last.deleted && last.text.equals(text) && now() - last.time < 5) {
            return;
        }
        Status s = newStatus(me, text);
        s.pic = pic;
        if (!r.s("lat").trim().isEmpty() && !r.s("long").trim().isEmpty()) {
            s.geo = r.s("lat").trim() + "," + r.s("long").trim();
        }
        if ("1".equals(r.s("privacy_type").trim())) {
            s.lists = new HashSet<>();
            for (String id : r.s("list_ids").split(",")) {
                Group g = groups.get(parse(id));
                if (g != null && g.owner.equals(me.id)) {
                    s.lists.add(g.id);
                }
            }
        }
    }

    private Status newStatus(User me, String text) {
        Status s = new Status();
        s.id = nextId++;
        s.uid = me.id;
        s.ns = me.ns;
        s.text = text;
        s.time = now();
        statuses.put(s.id, s);
        topicsOf(s);
        return s;
    }

    private void forward(User me, long id, String text, boolean alsoComment) {
        Status f = status(id);
        if (!visible(f, me)) {
            throw new Fail(17401, "The status has been deleted");
        }
        Status s = newStatus(me, text);
        s.fwd = f.id;
        s.root = f.root != 0 ? f.root : f.id;
        if (alsoComment && !text.trim().isEmpty()) {
            comment(me, f, 0, text);
        }
    }

    private Map<String, Object> commentCreate(Req r) {
        User me = me(r);
        String text = need(r, "text");
        Comment to = comments.get(r.l("comment_id"));
        Status s;
        if (to != null && !to.deleted) {
            s = status(to.status);
        } else if (comments.containsKey(r.l("id"))) {
            to = comments.get(r.l("id"));
            s = status(to.status);
        } else {
            s = status(r.l("id"));
        }
        if (!visible(s, me)) {
            throw new Fail(17401, "The status has been deleted");
        }
        comment(me, s, to == null ? 0 : to.id, text);
        if (r.yes("comment_ori") && s.root != 0) {
            Status root = statuses.get(s.root);
            if (root != null && !root.deleted) {
                comment(me, root, 0, text);
            }
        }
        return o();
    }

    private void comment(User me, Status s, long replyTo, String text) {
        Comment c = new Comment();
        c.id = nextId++;
        c.status = s.id;
        c.replyTo = replyTo;
        c.uid = me.id;
        c.text = text;
        c.time = now();
        comments.put(c.id, c);
    }

    private Map<String, Object> favList(Req r) {
        User me = me(r);
        List<Status> list = new ArrayList<>();
        for (int i = me.favs.size() - 1; i >= 0; i--) {
            Status s = statuses.get(me.favs.get(i));
            if (s != null && !s.deleted) {
                list.add(s);
            }
        }
        int count = r.i("count", 25) > 0 ? r.i("count", 25) : 25;
        long max = r.l("max_id");
        int from = 0;
        if (!r.s("page").trim().isEmpty()) {
            from = (Math.max(1, r.i("page", 1)) - 1) * count;
        } else if (max > 0) {
            from = list.size();
            for (int i = 0; i < list.size(); i++) {
                from = list.get(i).id == max ? i + 1 : from;
            }
            if (from == list.size() && max < 1000) { // sina page mode: max_id holds the page number
                from = (int) (max - 1) * count;
            }
        }
        List<Object> data = new ArrayList<>();
        for (Status s : list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()))) {
            data.add(feed(s));
        }
        return o("data", data);
    }

    private Map<String, Object> commentList(Req r, Predicate<Comment> which) {
        List<Comment> list = new ArrayList<>(comments.descendingMap().values());
        list.removeIf(c -> c.deleted || !which.test(c));
        List<Object> data = new ArrayList<>();
        for (Comment c : slice(list, c -> c.id, r)) {
            data.add(commentFeed(c, true));
        }
        return o("data", data);
    }

    private Map<String, Object> messageUsers(Req r) {
        User me = me(r);
        Map<String, List<Pm>> byPartner = new LinkedHashMap<>();
        for (Pm m : pms.descendingMap().values()) {
            if ((m.from.equals(me.id) || m.to.equals(me.id)) && !m.hidden.contains(me.id)) {
                byPartner.computeIfAbsent(m.from.equals(me.id) ? m.to : m.from, k -> new ArrayList<>()).add(m);
            }
        }
        List<Object> data = new ArrayList<>();
        int offset = Math.max(0, r.i("offset", 0)), count = r.i("count", 20) > 0 ? r.i("count", 20) : 20, seen = 0;
        for (Map.Entry<String, List<Pm>> e : byPartner.entrySet()) {
            if (seen++ < offset || data.size() >= count) {
                continue;
            }
            User u = users.get(e.getKey());
            Pm last = e.getValue().get(0);
            int unread = 0;
            for (Pm m : e.getValue()) {
                unread += m.to.equals(me.id) && !m.read ? 1 : 0;
            }
            data.add(o("id", str(last.id), "text", last.text, "count", str(unread), "create_time", str(last.time),
                    "user_info", o("uid", u.id, "icon", abs(u.icon), "screenname", u.screenname, "nickname", u.nickname,
                            "vtitle", u.vtitle, "vtype", u.vtype)));
        }
        return o("data", data);
    }

    // ---- location and weather -----------------------------------------------------------------

    private Map<String, Object> nearbyPois(Req r) {
        me(r);
        double lat = parseD(need(r, "lat")), lng = parseD(need(r, "lng"));
        String q = r.s("q").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = places(lat, lng);
        list.removeIf(j -> !str(j, "title", "").toLowerCase(Locale.ROOT).contains(q));
        List<Object> pois = new ArrayList<>();
        for (JsonObject j : pageOf(list, r)) {
            pois.add(o("title", str(j, "title", ""), "address", str(j, "address", ""), "poi_street_address", str(j, "address", ""),
                    "checkin_user_num", str(j, "checkins", "0"), "icon", abs("/img/poi-" + str(j, "category", "place") + ".png")));
        }
        return o("data", o("geo", o("lat", str(lat), "lon", str(lng)), "total_number", str(list.size()), "pois", pois));
    }

    private Map<String, Object> weather(Req r) {
        double[] at = lngLat(need(r, "location"));
        List<JsonObject> near = places(at[1], at[0]);
        String city = near.isEmpty() ? "" : str(near.get(0), "city", "");
        JsonObject w = null;
        for (JsonObject j : objs(seed, "weather")) {
            w = w == null || str(j, "city", "").equals(city) ? j : w;
        }
        List<Object> days = new ArrayList<>();
        if (w != null) {
            int i = 0;
            for (JsonObject d : objs(w, "days")) {
                days.add(o("date", day(i), "weather", str(d, "weather", ""), "wind", str(d, "wind", ""),
                        "temperature", str(d, "temperature", ""), "dayPictureUrl", str(d, "day", "") + ".png",
                        "nightPictureUrl", str(d, "night", "") + ".png", "currentTemp", i++ == 0 ? str(w, "now", "") : ""));
            }
        }
        return o("data", o("currentCity", w == null ? city : str(w, "city", ""), "prefix", abs("/img/weather/"), "weather_data", days));
    }

    private List<JsonObject> places(double lat, double lng) {
        List<JsonObject> list = new ArrayList<>(objs(seed, "places"));
        list.sort(Comparator.comparingDouble(j -> distance(lat, lng, j)));
        return list;
    }

    private static double distance(double lat, double lng, JsonObject j) {
        double dLat = Math.toRadians(j.get("lat").getAsDouble() - lat);
        double dLng = Math.toRadians(j.get("lng").getAsDouble() - lng) * Math.cos(Math.toRadians(lat));
        return Math.round(6371000 * Math.sqrt(dLat * dLat + dLng * dLng));
    }

    private static double[] lngLat(String location) {
        String[] p = location.split(",");
        if (p.length < 2) {
            throw new Fail(1002, "location must be \"lng,lat\"");
        }
        return new double[] {parseD(p[0]), parseD(p[1])};
    }

    private Map<String, Object> upgrade(Req r) {
        JsonObject u = seed.getAsJsonObject("upgrade");
        boolean newer = u != null && newer(str(u, "version", ""), r.s("version"));
        String file = u == null ? "" : str(u, "file", "app.apk");
        return o("force", newer ? str(u, "force", "0") : "0", "msg", newer ? str(u, "msg", "") : "",
                "url", newer ? abs("/files/" + file) : "", "size", newer ? str(fileBytes(file).length) : "0");
    }

    private static boolean newer(String latest, String current) {
        String[] a = latest.split("\\."), b = current.trim().isEmpty() ? new String[0] : current.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            long x = i < a.length ? parse(a[i]) : 0, y = i < b.length ? parse(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return false;
    }

    // ---- shared helpers -----------------------------------------------------------------------

    private User me(Req r) {
        String uid = sessions.get(r.s("sid").trim());
        if (uid == null) {
            throw new Fail(1001, "Not logged in, or the session has expired");
        }
        return users.get(uid);
    }

    /** The account namespace: the session's, else the module field's (cmcc unless sina). */
    private String ns(Req r) {
        String uid = sessions.get(r.s("sid").trim());
        if (uid != null) {
            return users.get(uid).ns;
        }
        return "sina".equals(r.s("module").trim()) ? "sina" : "cmcc";
    }

    private User user(String id) {
        User u = users.get(id);
        if (u == null) {
            throw new Fail(1004, "User not found");
        }
        return u;
    }

    /** The account of the namespace with this login name, mobile number or pass id. */
    private User account(String ns, String name) {
        String n = name.trim(), d = digits(n);
        for (User u : users.values()) {
            if (u.ns.equals(ns) && (u.account.equalsIgnoreCase(n) || u.passId.equals(n)
                    || !d.isEmpty() && d.equals(digits(u.mobile)))) {
                return u;
            }
        }
        throw new Fail(1003, "No such account");
    }

    private Status status(long id) {
        Status s = statuses.get(id);
        if (s == null || s.deleted) {
            throw new Fail(17401, "The status has been deleted");
        }
        return s;
    }

    private Group group(User me, Req r) {
        Group g = groups.get(r.l("list_id"));
        if (g == null || !g.owner.equals(me.id)) {
            throw new Fail(1004, "Group not found");
        }
        return g;
    }

    private void groupNameFree(User me, String name, long self) {
        for (Group g : groups.values()) {
            if (g.owner.equals(me.id) && g.name.equals(name) && g.id != self) {
                throw new Fail(20608, "The group already exists");
            }
        }
    }

    private boolean visible(Status s, User viewer) {
        if (s.deleted) {
            return false;
        }
        if (s.lists == null || s.uid.equals(viewer.id)) {
            return true;
        }
        for (Long id : s.lists) {
            Group g = groups.get(id);
            if (g != null && g.members.contains(viewer.id)) {
                return true;
            }
        }
        return false;
    }

    private boolean toMe(Comment c, User me) {
        Status s = statuses.get(c.status);
        Comment to = comments.get(c.replyTo);
        return s != null && s.uid.equals(me.id) || to != null && to.uid.equals(me.id);
    }

    private static boolean mentions(String text, User u) {
        for (String name : new String[] {u.nickname, u.screenname}) {
            int at = name.isEmpty() ? -1 : text.indexOf("@" + name);
            while (at >= 0) {
                int end = at + 1 + name.length();
                if (end >= text.length() || !asciiWord(text.charAt(end)) || !asciiWord(name.charAt(name.length() - 1))) {
                    return true;
                }
                at = text.indexOf("@" + name, end);
            }
        }
        return false;
    }

    private static boolean asciiWord(char c) {
        return c < 0x80 && (Character.isLetterOrDigit(c) || c == '_' || c == '-');
    }

    private static boolean named(User u, String q) {
        return q.isEmpty() || u.nickname.toLowerCase(Locale.ROOT).contains(q) || u.screenname.toLowerCase(Locale.ROOT).contains(q);
    }

    private List<User> followers(User u) {
        List<User> list = new ArrayList<>();
        for (User f : users.values()) {
            if (f.follows.containsKey(u.id)) {
                list.add(f);
            }
        }
        return list;
    }

    private int replies(long id) {
        int n = 0;
        for (Comment c : comments.values()) {
            n += !c.deleted && c.status == id ? 1 : 0;
        }
        return n;
    }

    private int forwards(long id) {
        int n = 0;
        for (Status s : statuses.values()) {
            n += !s.deleted && (s.fwd == id || s.root == id) ? 1 : 0;
        }
        return n;
    }

    private Topic topic(String ns, String name, long time) {
        for (Topic t : topics.values()) {
            if (t.ns.equals(ns) && t.name.equals(name)) {
                return t;
            }
        }
        Topic t = new Topic();
        t.id = nextId++;
        t.ns = ns;
        t.name = name;
        t.time = time;
        topics.put(t.id, t);
        return t;
    }

    private void topicsOf(Status s) {
        Matcher m = TOPIC.matcher(s.text);
        while (m.find()) {
            topic(s.ns, m.group(1).trim(), s.time);
        }
    }

    private int topicFeeds(Topic t) {
        int n = 0;
        for (Status s : statuses.values()) {
            n += !s.deleted && s.lists == null && s.ns.equals(t.ns) && s.text.contains("#" + t.name + "#") ? 1 : 0;
        }
        return n;
    }

    private List<Object> topicList(Set<Long> ids) {
        List<Object> data = new ArrayList<>();
        for (Long id : ids) {
            Topic t = topics.get(id);
            if (t != null) {
                data.add(o("topic_id", str(t.id), "topic_name", t.name));
            }
        }
        return data;
    }

    private JsonObject channel(String id) {
        for (JsonObject j : objs(seed, "channels")) {
            if (str(j, "id", "").equals(id)) {
                return j;
            }
        }
        throw new Fail(1004, "Channel not found");
    }

    /** Stores the uploaded file and gives its picture path. */
    private String store(Req r) {
        boolean png = r.file.length > 0 && r.file[0] == (byte) 0x89;
        String path = "/img/up" + (nextId++) + (png ? ".png" : ".jpg");
        uploads.put(path, r.file);
        return path;
    }

    /** Statuses that pass the filter, newest first, paged by since_id/max_id or page, as {"data":[Feed]}. */
    private Map<String, Object> feeds(Req r, Predicate<Status> which) {
        List<Status> list = new ArrayList<>(statuses.descendingMap().values());
        list.removeIf(which.negate());
        List<Object> data = new ArrayList<>();
        for (Status s : slice(list, s -> s.id, r)) {
            data.add(feed(s));
        }
        return o("data", data);
    }

    private static <T> List<T> slice(List<T> newestFirst, ToLongFunction<T> id, Req r) {
        long since = r.l("since_id"), max = r.l("max_id");
        int count = r.i("count", 25) > 0 ? r.i("count", 25) : 25;
        int skip = since == 0 && max == 0 ? (Math.max(1, r.i("page", 1)) - 1) * count : 0;
        List<T> out = new ArrayList<>();
        for (T t : newestFirst) {
            long i = id.applyAsLong(t);
            if (since > 0 && i <= since || max > 0 && i >= max) {
                continue;
            }
            if (skip > 0) {
                skip--;
                continue;
            }
            out.add(t);
            if (out.size() == count) {
                break;
            }
        }
        return out;
    }

    /** One page of a list by page (1-based; 0 counts as 1) and count. */
    private static <T> List<T> pageOf(List<T> list, Req r) {
        int count = r.i("count", 20) > 0 ? r.i("count", 20) : 20;
        int from = (Math.max(1, r.i("page", 1)) - 1) * count;
        return list.subList(Math.min(from, list.size()), Math.min(from + count, list.size()));
    }

    private Map<String, Object> friends(Req r, List<User> list, User me) {
        List<Object> data = new ArrayList<>();
        for (User u : pageOf(list, r)) {
            data.add(friend(u, me));
        }
        return o("data", data);
    }

    private Map<String, Object> friend(User u, User me) {
        Status last = null;
        int count = 0;
        for (Status s : statuses.values()) {
            if (s.uid.equals(u.id) && !s.deleted) {
                last = s;
                count++;
            }
        }
        return o("user_id", u.id, "uid", u.id, "nickname", u.nickname, "screenname", u.screenname, "icon", abs(u.icon),
                "vtype", u.vtype, "vtitle", u.vtitle, "followers_count", str(followers(u).size()),
                "followings_count", str(u.follows.size()), "relation", me.follows.containsKey(u.id) ? "1" : "0",
                "last_status", last == null ? "" : last.text, "statues", str(count), "mobile", u.mobile);
    }

    private Map<String, Object> author(User u) {
        return o("user_id", u.id, "nickname", u.nickname, "remark", "", "icon", abs(u.icon), "screenname", u.screenname,
                "vtype", u.vtype, "vtitle", u.vtitle);
    }

    private Map<String, Object> feed(Status s) {
        Map<String, Object> m = author(users.get(s.uid));
        String pic = s.pic == null ? "" : abs(s.pic);
        m.putAll(o("id", str(s.id), "create_time", str(s.time), "source", s.source, "text", enc(s.text), "geography", s.geo,
                "replies_count", str(replies(s.id)), "forward_count", str(forwards(s.id)),
                "thumbnail_pic", pic, "bmiddle_pic", pic, "original_pic", pic));
        if (s.root != 0) {
            Status root = statuses.get(s.root);
            m.put("root", root != null && !root.deleted ? feed(root)
                    : o("id", str(s.root), "user_id", "", "nickname", "", "icon", "", "screenname", "", "vtype", "0",
                            "vtitle", "", "create_time", str(s.time), "source", "", "text", "", "replies_count", "0",
                            "forward_count", "0", "thumbnail_pic", "", "bmiddle_pic", "", "original_pic", ""));
        }
        return m;
    }

    private Map<String, Object> commentFeed(Comment c, boolean withRoot) {
        Map<String, Object> m = author(users.get(c.uid));
        m.putAll(o("id", str(c.id), "create_time", str(c.time), "source", "", "text", enc(c.text),
                "replies_count", "0", "forward_count", "0", "root_id", str(c.status)));
        Status s = statuses.get(c.status);
        if (s == null || s.deleted) {
            m.put("sourceDelete", true);
        } else if (withRoot) {
            m.put("root", feed(s));
        }
        return m;
    }

    private String need(Req r, String key) {
        if (r.s(key).trim().isEmpty()) {
            throw new Fail(1002, "Missing parameter: " + key);
        }
        return r.s(key);
    }

    /** The client URL-decodes a status text, so its '%' and '+' go out percent-encoded. */
    private static String enc(String text) {
        return text.replace("%", "%25").replace("+", "%2B");
    }

    private String abs(String path) {
        return path == null || path.isEmpty() || !path.startsWith("/") ? (path == null ? "" : path) : url() + path;
    }

    private static String token() {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).toString();
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String str(Object o) {
        return String.valueOf(o);
    }

    private static String digits(String s) {
        String d = s == null ? "" : s.replaceAll("\\D", "");
        return d.length() > 11 ? d.substring(d.length() - 11) : d;
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static double parseD(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new Fail(1002, "Not a number: " + s);
        }
    }

    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static String str(JsonObject j, String key, String def) {
        return j.has(key) && !j.get(key).isJsonNull() ? j.get(key).getAsString() : def;
    }

    private static JsonArray arr(JsonObject j, String key) {
        return j.has(key) ? j.getAsJsonArray(key) : new JsonArray();
    }

    private static List<JsonObject> objs(JsonObject j, String key) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : arr(j, key)) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
