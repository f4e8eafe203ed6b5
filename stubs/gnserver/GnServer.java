// Stands in for the app's "gn" HTTP backend (and its SMS gateway) on a loopback port.
package gnserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;
import fi.iki.elonen.NanoHTTPD.ResponseException;

import static fi.iki.elonen.NanoHTTPD.newFixedLengthResponse;

// Holds its NanoHTTPD rather than extending it: NanoHTTPD's own start(int) clashes with the static start(int port).
public class GnServer {
    private static GnServer running;
    private static final Map<String, String> smsByMobile = new HashMap<String, String>();

    private final NanoHTTPD http;
    private final JsonObject data;
    private final File picDir;
    private final File uploadDir;
    private final Releases releases;
    private final Map<String, JsonObject> members = new LinkedHashMap<String, JsonObject>();
    private int lastMemberId;

    public static synchronized GnServer start(int port) {
        if (running != null) {
            return running;
        }
        try {
            GnServer server = new GnServer(port);
            server.http.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
            running = server;
            return server;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        start(port);
        System.out.println("gn stand-in on 127.0.0.1:" + port + "; point the app at it with");
        System.out.println("  -Dgn.url=http://127.0.0.1:" + port + "/gn/");
        System.out.println("  -Dgn.sms=http://127.0.0.1:" + port + "/sms/send.shtml");
        Thread.currentThread().join();
    }

    public static String lastSms(String mobile) {
        synchronized (smsByMobile) {
            return smsByMobile.get(mobile);
        }
    }

    GnServer(int port) throws IOException {
        http = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return GnServer.this.serve(session);
            }
        };
        File dataFile = new File(System.getProperty("gn.data", "stubs/gnserver/data.json")).getAbsoluteFile();
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        picDir = new File(dataFile.getParentFile(), "pic");
        uploadDir = Files.createTempDirectory("gn-upload").toFile();
        for (JsonElement e : data.getAsJsonArray("members")) {
            JsonObject m = e.getAsJsonObject();
            members.put(m.get("member_login").getAsString(), m);
            lastMemberId = Math.max(lastMemberId, m.get("member_id").getAsInt());
        }
        releases = new Releases(data.getAsJsonObject("releases"), uploadDir);
    }

    private Response serve(IHTTPSession session) {
        String uri = session.getUri();
        if (session.getMethod() == Method.GET && uri.startsWith("/gn/pic/")) {
            return file(picDir, uri.substring("/gn/pic/".length()));
        }
        if (session.getMethod() == Method.GET && uri.startsWith("/gn/upload/")) {
            return file(uploadDir, uri.substring("/gn/upload/".length()));
        }
        Map<String, String> params = new HashMap<String, String>();
        Map<String, String> files = new HashMap<String, String>();
        try {
            // okhttp sends multipart text parts without a charset; NanoHTTPD would then read them as ASCII.
            String type = session.getHeaders().get("content-type");
            if (type != null && !type.toLowerCase().contains("charset")) {
                session.getHeaders().put("content-type", type + "; charset=UTF-8");
            }
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(files);
            }
        } catch (IOException | ResponseException e) {
            return json(envelope(-1, e.getMessage(), null));
        }
        files.remove("postData");
        // NanoHTTPD 2.3.1 appends its index to each file part's name after the first (m_pic2 becomes m_pic21): drop it.
        for (String key : new java.util.ArrayList<String>(files.keySet())) {
            if (key.matches("m_pic\\d\\d+")) {
                files.put(key.substring(0, 6), files.remove(key));
            }
        }
        for (Map.Entry<String, List<String>> e : session.getParameters().entrySet()) {
            if (!files.containsKey(e.getKey()) && !e.getValue().isEmpty()) {
                params.put(e.getKey(), e.getValue().get(0));
            }
        }
        try {
            return route(uri, params, files);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(envelope(-1, "服务器错误", null));
        }
    }

    private Response route(String uri, Map<String, String> p, Map<String, String> files) {
        switch (uri) {
        case "/sms/send.shtml":
            return json(sendSms(p.get("mobile"), p.get("content")));
        case "/gn/releaseApi/detail2.shtml":
            return page(pickerPage(p.get("lng"), p.get("lat")));
        case "/gn/navigation/navigation.shtml":
            return page(navigationPage(p));
        case "/gn/memberApi/login.shtml":
            return json(login(p.get("member_login"), p.get("member_password")));
        case "/gn/memberApi/register.shtml":
            return json(register(p.get("member_login"), p.get("member_password")));
        case "/gn/memberApi/forgetPassword.shtml":
            return json(forgetPassword(p.get("member_login"), p.get("member_password")));
        case "/gn/homeApi/getADList.shtml":
            return json(envelope(1, "ok", home()));
        case "/gn/menuApi/mobileMenu.shtml":
            return json(envelope(1, "ok", menu()));
        case "/gn/productApi/mobileProductList.shtml":
            return json(productList(p.get("product_type"), p.get("page")));
        case "/gn/productApi/getProductInfo.shtml":
            return json(productInfo(p.get("product_id")));
        case "/gn/productApi/mobileSKUList.shtml":
            return json(envelope(1, "ok", listData(data.getAsJsonArray("skus"))));
        case "/gn/city/mobileCityList.shtml":
            return json(envelope(1, "ok", listData(data.getAsJsonArray("cities"))));
        default:
            if (uri.startsWith("/gn/releaseApi/") && uri.endsWith(".shtml")) {
                String name = uri.substring("/gn/releaseApi/".length(), uri.length() - ".shtml".length());
                String answer = releases.handle(name, p, files);
                if (answer != null) {
                    return json(answer);
                }
            }
            return json(envelope(-1, "接口不存在", null));
        }
    }

    // ---- members ----

    private synchronized String login(String login, String password) {
        JsonObject m = login == null ? null : members.get(login);
        if (m == null) {
            return envelope(-2, "该帐号不存在", null);
        }
        if (!m.get("member_password").getAsString().equalsIgnoreCase(String.valueOf(password))) {
            return envelope(0, "密码错误", null);
        }
        return memberInfo(m);
    }

    private synchronized String register(String login, String password) {
        if (login == null || login.isEmpty() || password == null || password.isEmpty()) {
            return envelope(0, "注册失败", null);
        }
        if (members.containsKey(login)) {
            return envelope(-2, "该用户已存在", null);
        }
        JsonObject m = new JsonObject();
        m.addProperty("member_id", ++lastMemberId);
        m.addProperty("member_login", login);
        m.addProperty("member_password", password);
        m.addProperty("member_photo", "");
        members.put(login, m);
        return memberInfo(m);
    }

    private synchronized String forgetPassword(String login, String password) {
        JsonObject m = login == null ? null : members.get(login);
        if (m == null) {
            return envelope(-2, "该帐号不存在", null);
        }
        if (password == null || password.isEmpty()) {
            return envelope(0, "修改失败", null);
        }
        m.addProperty("member_password", password);
        return envelope(1, "ok", null);
    }

    private String memberInfo(JsonObject m) {
        JsonObject d = new JsonObject();
        d.add("info", m.deepCopy());
        return envelope(1, "ok", d);
    }

    // ---- catalogue ----

    private JsonObject home() {
        JsonObject home = data.getAsJsonObject("home");
        JsonObject d = new JsonObject();
        d.add("adList", home.get("adList"));
        d.add("adList2", home.get("adList2"));
        d.add("adList3", home.get("adList3"));
        JsonArray hot = new JsonArray();
        for (JsonElement id : home.getAsJsonArray("hot")) {
            JsonObject c = category(id.getAsInt());
            JsonObject row = new JsonObject();
            row.addProperty("m_id", c.get("m_id").getAsInt());
            row.add("m_name", c.get("m_name"));
            row.add("m_photo", c.get("m_photo"));
            hot.add(row);
        }
        d.add("menuList", hot);
        return d;
    }

    private JsonObject category(int id) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            if (e.getAsJsonObject().get("m_id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new IllegalStateException("data.json: no category " + id);
    }

    private JsonObject menu() {
        JsonArray menu1 = new JsonArray();
        JsonArray menu2 = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject c = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("m_id", c.get("m_id").getAsString());
            row.addProperty("m_name", c.get("m_name").getAsString());
            row.addProperty("m_photo", c.get("m_photo").getAsString());
            if (c.get("m_fid").getAsInt() == 0) {
                menu1.add(row);
            } else {
                row.addProperty("m_fid", c.get("m_fid").getAsString());
                menu2.add(row);
            }
        }
        JsonObject d = new JsonObject();
        d.add("menu1", menu1);
        d.add("menu2", menu2);
        return d;
    }

    private String productList(String type, String pageText) {
        int page = toInt(pageText, 1);
        JsonArray rows = new JsonArray();
        int index = 0;
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (!p.get("product_type").getAsString().equals(type)) {
                continue;
            }
            if (index >= (page - 1) * 10 && index < page * 10) {
                JsonObject row = new JsonObject();
                for (String key : new String[] {"product_id", "product_title", "product_name", "product_pack",
                        "product_price1", "product_amount"}) {
                    row.add(key, p.get(key));
                }
                row.add("product_pic", p.get("product_logo"));
                rows.add(row);
            }
            index++;
        }
        if (rows.size() == 0) {
            return envelope(0, "暂无商品", null);
        }
        return envelope(1, "ok", listData(rows));
    }

    private String productInfo(String id) {
        for (JsonElement e : data.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("product_id").getAsString().equals(id)) {
                JsonObject map = p.deepCopy();
                for (JsonElement s : data.getAsJsonArray("shops")) {
                    if (s.getAsJsonObject().get("s_id").equals(p.get("shop_id"))) {
                        for (Map.Entry<String, JsonElement> f : s.getAsJsonObject().entrySet()) {
                            map.add(f.getKey(), f.getValue());
                        }
                    }
                }
                JsonObject d = new JsonObject();
                d.add("map", map);
                return envelope(1, "ok", d);
            }
        }
        return envelope(0, "商品不存在", null);
    }

    // ---- SMS gateway ----

    private static String sendSms(String mobile, String content) {
        if (mobile == null || mobile.isEmpty() || content == null) {
            return envelope(0, "缺少参数", null);
        }
        synchronized (smsByMobile) {
            smsByMobile.put(mobile, content);
        }
        System.out.println("SMS to " + mobile + ": " + content);
        return envelope(1, "ok", null);
    }

    // ---- pages ----

    private static String pickerPage(String lng, String lat) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>选择地址</title></head><body>"
                + "<p>地址 <input id=\"address\" placeholder=\"请输入地址\"></p>"
                + "<p>经度 <input id=\"lng\" value=\"" + esc(coordinate(lng)) + "\"></p>"
                + "<p>纬度 <input id=\"lat\" value=\"" + esc(coordinate(lat)) + "\"></p>"
                + "<script>function send(){if(window.stub){window.stub.getPosition1(JSON.stringify({"
                + "lng:document.getElementById('lng').value,lat:document.getElementById('lat').value,"
                + "address:document.getElementById('address').value}));}}"
                + "['address','lng','lat'].forEach(function(id){var e=document.getElementById(id);"
                + "e.addEventListener('input',send);e.addEventListener('change',send);});"
                + "window.addEventListener('load',send);</script></body></html>";
    }

    private static String coordinate(String v) {
        try {
            Double.parseDouble(v);
            return v;
        } catch (RuntimeException e) {
            return "0.0";
        }
    }

    private static String navigationPage(Map<String, String> p) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(p.get("name"))
                + "</title></head><body><h3>" + esc(p.get("name")) + "</h3><p>" + esc(p.get("content")) + "</p>"
                + "<p>经度 " + esc(p.get("lng")) + "，纬度 " + esc(p.get("lat")) + "</p></body></html>";
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
                .replace("'", "&#39;");
    }

    // ---- helpers ----

    static String envelope(int flag, String msg, JsonObject d) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("msg", msg == null ? "" : msg);
        o.add("data", d == null ? new JsonObject() : d);
        return o.toString();
    }

    private static JsonObject listData(JsonArray rows) {
        JsonObject d = new JsonObject();
        d.add("list", rows);
        return d;
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static Response json(String text) {
        return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", text);
    }

    private static Response page(String html) {
        Response r = newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8", html);
        r.addHeader("Cache-Control", "no-store");
        return r;
    }

    private static Response file(File dir, String name) {
        File f = new File(dir, name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
        }
        try {
            return newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(name), new FileInputStream(f),
                    f.length());
        } catch (IOException e) {
            return newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
        }
    }
}
