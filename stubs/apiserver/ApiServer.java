// Stand-in for the app's API server (not part of the app): a small in-memory backend for tests and
// local runs. It decodes the app's DES-encrypted, signed "data" field and answers {"state","msg","data"}.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.quavizo.app.network.utils.AppUtils;
import com.quavizo.app.network.utils.Des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ApiServer {
    static class User {
        int uid, is_special, praise;
        String username, password, token, user_nickname, user_icon, mobile, real_name, idcard;
        List<Comment> comments = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        List<Account> accounts = new ArrayList<>();
    }
    static class Comment { int cid, type; String content; long add_time; List<String> pics = new ArrayList<>(); }
    static class Message { int id; String title, content; long add_time; }
    static class Account { int id; String game_name, account, password; }
    static class Seed { List<User> users = new ArrayList<>(); }
    static class Refused extends RuntimeException { Refused(String msg) { super(msg); } }

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final String UPLOAD_URL = "http://api.example/upload/";
    private static final Set<String> AUTHED = Set.of("get_userinfo", "community_user_info", "upload_user_icon",
            "modify_nickname", "bind_mobile", "real_name", "modify_password", "cancel_account", "comment_list",
            "message_list", "account_list");
    private final HttpServer server;
    private final ExecutorService executor;
    private final List<User> users = new ArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUid, nextCid, nextFile;

    private ApiServer(int port) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("api-data.json")) {
            if (in == null) throw new IOException("api-data.json is not on the class path");
            users.addAll(GSON.fromJson(new InputStreamReader(in, UTF_8), Seed.class).users);
        }
        nextUid = users.stream().mapToInt(u -> u.uid).max().orElse(1000) + 1;
        nextCid = users.stream().flatMap(u -> u.comments.stream()).mapToInt(c -> c.cid).max().orElse(0) + 1;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newSingleThreadExecutor(r -> { Thread t = new Thread(r, "api-server"); t.setDaemon(true); return t; });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiServer start(int port) {
        try { return new ApiServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    public int port() { return server.getAddress().getPort(); }

    public void stop() { server.stop(0); executor.shutdownNow(); }

    public synchronized String code(String mobile) { return codes.get(mobile); }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("[api] listening on 127.0.0.1:" + s.port());
        Thread.currentThread().join();
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes(), out;
            if (path.startsWith("/upload/")) {
                out = files.get(path.substring(8));
                if (out == null) { ex.sendResponseHeaders(404, -1); return; }
                ex.getResponseHeaders().set("Content-Type", "image/jpeg");
            } else {
                JsonObject r = new JsonObject();
                try {
                    Object data = dispatch(path, ex.getRequestHeaders().getFirst("Content-Type"), body);
                    r.addProperty("state", "ok");
                    r.addProperty("msg", "");
                    r.add("data", GSON.toJsonTree(data));
                } catch (Exception e) {
                    r.addProperty("state", "no");
                    r.addProperty("msg", e instanceof Refused ? e.getMessage() : "参数错误");
                }
                out = GSON.toJson(r).getBytes(UTF_8);
                ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            }
            ex.sendResponseHeaders(200, out.length);
            ex.getResponseBody().write(out);
        } finally {
            ex.close();
        }
    }

    private Object dispatch(String path, String type, byte[] body) throws Exception {
        Map<String, String> form = new HashMap<>();
        List<Map.Entry<String, byte[]>> parts = new ArrayList<>();
        parseBody(type == null ? "" : type, body, form, parts);
        if (form.get("data") == null) throw new Refused("参数错误");
        Map<String, String> p = decode(form.get("data"));
        String sign = p.remove("sign");
        if (!AppUtils.sign(p).equals(sign)) throw new Refused("签名错误");
        if (path.endsWith("/comment/add")) return commentAdd(auth(p), p, parts);
        String api = p.getOrDefault("api", "");
        User u = AUTHED.contains(api) ? auth(p) : null;
        switch (api) {
            case "get_code": {
                String mobile = need(p, "mobile", "请输入手机号"), code = String.format("%06d", random.nextInt(1000000));
                codes.put(mobile, code);
                System.out.println("[api] code for " + mobile + ": " + code);
                return Map.of("mobile", mobile);
            }
            case "login":
                u = find("username", p.get("username"));
                if (u == null || !u.password.equals(p.get("password"))) throw new Refused("用户名或密码错误");
                u.token = token();
                return userJson(u);
            case "register": {
                String name = need(p, "username", "请输入用户名"), pass = need(p, "password", "请输入密码");
                if (find("username", name) != null) throw new Refused("用户名已存在");
                u = new User();
                u.uid = nextUid++;
                u.username = name;
                u.password = pass;
                u.user_nickname = name;
                u.token = token();
                users.add(u);
                return userJson(u);
            }
            case "get_userinfo": return userJson(u);
            case "community_user_info": return Map.of("community_stat", Map.of("be_praised_count", u.praise));
            case "upload_user_icon": {
                byte[] pic = parts.stream().filter(e -> e.getKey().equals("upload_pic")).map(Map.Entry::getValue).findFirst().orElse(null);
                if (pic == null) throw new Refused("请选择图片");
                u.user_icon = store(pic);
                return Map.of("user_icon", u.user_icon);
            }
            case "modify_nickname":
                u.user_nickname = need(p, "user_nickname", "请输入昵称");
                return Map.of("user_nickname", u.user_nickname);
            case "bind_mobile": {
                String mobile = need(p, "mobile", "请输入手机号");
                checkCode(mobile, p.get("code"));
                User other = find("mobile", mobile);
                if (other != null && other != u) throw new Refused("该手机号已绑定其他账号");
                u.mobile = mobile;
                return Map.of("mobile", mobile);
            }
            case "real_name":
                u.real_name = need(p, "real_name", "请输入真实姓名");
                u.idcard = need(p, "idcard", "请输入身份证号");
                return Map.of("real_name", u.real_name, "idcard", u.idcard);
            case "modify_password":
                if (orEmpty(u.mobile).isEmpty()) throw new Refused("请先绑定手机号");
                checkCode(u.mobile, p.get("code"));
                u.password = need(p, "password", "请输入密码");
                return Map.of();
            case "reset_password": {
                String mobile = need(p, "mobile", "请输入手机号");
                u = find("mobile", mobile);
                if (u == null) throw new Refused("该手机号未绑定账号");
                checkCode(mobile, p.get("code"));
                u.password = need(p, "password", "请输入密码");
                return Map.of();
            }
            case "cancel_account":
                users.remove(u);
                return Map.of();
            case "comment_list": {
                int t = Integer.parseInt(p.getOrDefault("type", "0").isEmpty() ? "0" : p.get("type"));
                List<Comment> list = new ArrayList<>();
                for (Comment c : u.comments) if (c.type == t) list.add(c);
                list.sort(Comparator.comparingLong((Comment c) -> c.add_time).thenComparingInt(c -> c.cid).reversed());
                return list;
            }
            case "message_list": return u.messages;
            case "account_list": return u.accounts;
            default: throw new Refused("未知接口");
        }
    }

    private Object commentAdd(User u, Map<String, String> p, List<Map.Entry<String, byte[]>> parts) {
        Comment c = new Comment();
        c.content = need(p, "content", "请输入内容");
        c.type = Integer.parseInt(orEmpty(p.get("type")).isEmpty() ? "0" : p.get("type"));
        c.cid = nextCid++;
        c.add_time = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, byte[]> e : parts) c.pics.add(store(e.getValue()));
        u.comments.add(c);
        return Map.of("cid", c.cid);
    }

    private User auth(Map<String, String> p) {
        for (User u : users)
            if (String.valueOf(u.uid).equals(p.get("uid")) && !orEmpty(u.token).isEmpty() && u.token.equals(p.get("token"))) return u;
        throw new Refused("请先登录");
    }

    private User find(String field, String value) {
        if (orEmpty(value).isEmpty()) return null;
        for (User u : users) if (value.equals(field.equals("mobile") ? u.mobile : u.username)) return u;
        return null;
    }

    private void checkCode(String mobile, String code) {
        if (codes.get(mobile) == null || !codes.get(mobile).equals(code)) throw new Refused("验证码错误");
    }

    private String store(byte[] bytes) {
        String name = (nextFile++) + "_" + Integer.toHexString(random.nextInt()) + ".jpg";
        files.put(name, bytes);
        return UPLOAD_URL + name;
    }

    private static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    private static String orEmpty(String v) { return v == null ? "" : v; }

    private static String need(Map<String, String> p, String key, String msg) {
        if (orEmpty(p.get(key)).trim().isEmpty()) throw new Refused(msg);
        return p.get(key);
    }

    private static Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("username", orEmpty(u.username));
        m.put("token", orEmpty(u.token));
        m.put("user_nickname", orEmpty(u.user_nickname));
        m.put("user_icon", orEmpty(u.user_icon));
        m.put("mobile", orEmpty(u.mobile));
        m.put("real_name", orEmpty(u.real_name));
        m.put("idcard", orEmpty(u.idcard));
        m.put("is_special", u.is_special);
        return m;
    }

    private static String dec(String v) { return URLDecoder.decode(v, UTF_8); }

    private static Map<String, String> decode(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(Des.KEY.getBytes(UTF_8))));
        byte[] raw = Base64.getDecoder().decode(dec(data).replace(' ', '+'));
        Map<String, String> p = new TreeMap<>();
        for (String kv : new String(cipher.doFinal(raw), UTF_8).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), dec(kv.substring(i + 1)));
        }
        return p;
    }

    // Fills form fields and file parts from a form-urlencoded or multipart/form-data body.
    private static void parseBody(String type, byte[] body, Map<String, String> form, List<Map.Entry<String, byte[]>> parts) {
        if (!type.toLowerCase().startsWith("multipart/")) {
            for (String kv : new String(body, UTF_8).split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) form.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
            }
            return;
        }
        String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1").trim();
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), name = attr(head, "name"), file = attr(head, "filename");
            String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (name == null) continue;
            if (file == null) form.put(name, new String(value.getBytes(ISO_8859_1), UTF_8));
            else if (!value.isEmpty()) parts.add(Map.entry(name, value.getBytes(ISO_8859_1)));
        }
    }

    private static String attr(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }
}
