/*
 * Stand-in for the app's own servers, which can't be had here: the Yii-style API under
 * /VideoToBoomApp/web/index.php/<controller>/<action> (sign-in, profiles, feed, likes, comments,
 * settings, uploads, device tokens), the media and photos it hands out, the player page, and the
 * plain cross-promotion ad server under /ads/web/request/. One process answers http on
 * 127.0.0.1:80 and https on 127.0.0.1:443 for every host name (it routes by path only).
 * State lives in memory; uploaded files go to run/media. JDK only.
 *
 * Usage: java BackendServer <run dir> (the run dir holds server.jks, password changeit)
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.Executors;

public class BackendServer {

    static final String MEDIA_BASE = "http://api.boomapp.example/VideoToBoomApp/uploads/";
    static final String AD_IMAGE = "http://api.adserver.example/ads/img/interstitial.png";
    static final String GUEST_TOKEN = "GUEST_ACCESS_TOKEN";
    static final String GUEST_ID = "-1";

    static class User {
        String id, email, password, name, type, photo = "", deviceToken = "";
        String notifications = "1", tapToPlay = "1", purchased = "0";
    }

    static class Comment {
        String id, userId, text, date;
    }

    static class Video {
        String id, userId, title, isPublic, file, thumb = "", time;
        Set<String> likes = new LinkedHashSet<>();
        List<Comment> comments = new ArrayList<>();
        Set<String> reports = new HashSet<>();
    }

    static final Map<String, User> users = new LinkedHashMap<>();
    static final Map<String, String> tokens = new HashMap<>();
    static final Map<String, Video> videos = new LinkedHashMap<>();
    static final Map<String, Integer> adApps = new HashMap<>();
    static int nextUser = 1, nextVideo = 1, nextComment = 1, nextFile = 1;
    static final SecureRandom random = new SecureRandom();
    static File mediaDir;
    static byte[] adImage;

    public static void main(String[] args) throws Exception {
        File run = new File(args.length > 0 ? args[0] : "run");
        mediaDir = new File(run, "media");
        mediaDir.mkdirs();
        for (File f : Objects.requireNonNull(mediaDir.listFiles())) f.delete();
        adImage = makeAdImage();

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
        KeyStore ks = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(new File(run, "server.jks"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool());
            s.start();
        }
        System.out.println("backend stand-in listening on 127.0.0.1:80 and :443");
    }

    // ---------------------------------------------------------------- transport

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            System.out.println(new Date() + " " + ex.getRequestMethod() + " " + ex.getRequestHeaders().getFirst("Host") + path);
            if (path.startsWith("/VideoToBoomApp/uploads/")) {
                serveFile(ex, new File(mediaDir, new File(path).getName()));
            } else if (path.equals("/ads/img/interstitial.png")) {
                send(ex, 200, "image/png", adImage);
            } else if (path.equals("/VideoToBoomApp/player.php")) {
                Map<String, String> q = parseForm(ex.getRequestURI().getRawQuery());
                send(ex, 200, "text/html; charset=UTF-8", playerPage(q.get("boomerang_id")).getBytes(StandardCharsets.UTF_8));
            } else {
                Map<String, String> p = parseForm(ex.getRequestURI().getRawQuery());
                Map<String, byte[]> files = new HashMap<>();
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("multipart/form-data")) {
                    parseMultipart(body, type, p, files);
                } else {
                    p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
                }
                int i = path.indexOf("index.php/");
                String action = i >= 0 ? path.substring(i + 10) : path.substring(1);
                if (action.startsWith("VideoToBoomApp/")) action = action.substring(15);
                Object answer;
                synchronized (BackendServer.class) {
                    answer = route(action, p, files);
                }
                if (answer == null) {
                    send(ex, 404, "application/json; charset=UTF-8", json(err("Unknown request " + path)).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/json; charset=UTF-8", json(answer).getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=UTF-8", json(err("Server error")).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        if (data.length > 0) ex.getResponseBody().write(data);
    }

    /** Media with single byte-range support, as players ask for it. */
    static void serveFile(HttpExchange ex, File f) throws IOException {
        if (!f.isFile()) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        String name = f.getName();
        String type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".png") ? "image/png" : "image/jpeg";
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=") && !range.contains(",") && data.length > 0) {
            String[] r = range.substring(6).split("-", -1);
            long start, end = data.length - 1;
            if (r[0].isEmpty()) {
                start = Math.max(0, data.length - Long.parseLong(r[1]));
            } else {
                start = Long.parseLong(r[0]);
                if (!r[1].isEmpty()) end = Math.min(end, Long.parseLong(r[1]));
            }
            if (start > end) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
                send(ex, 416, type, new byte[0]);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
            send(ex, 206, type, Arrays.copyOfRange(data, (int) start, (int) end + 1));
            return;
        }
        send(ex, 200, type, data);
    }

    static Map<String, String> parseForm(String s) throws UnsupportedEncodingException {
        Map<String, String> m = new HashMap<>();
        if (s == null || s.isEmpty()) return m;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) m.put(URLDecoder.decode(pair, "UTF-8"), "");
            else m.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    static void parseMultipart(byte[] body, String type, Map<String, String> fields, Map<String, byte[]> files) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0) break;
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headerEnd + 4);
            if (next < 0) break;
            byte[] content = Arrays.copyOfRange(body, headerEnd + 4, next);
            String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) files.put(name, content);
                else fields.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    static String headerParam(String headers, String key) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> m = obj("status", "success", "message", message);
        m.putAll(obj(kv));
        return m;
    }

    static Map<String, Object> err(String message) {
        return obj("status", "error", "message", message);
    }

    static String json(Object o) {
        if (o == null) return "null";
        if (o instanceof Number || o instanceof Boolean) return o.toString();
        if (o instanceof Map) {
            StringBuilder sb = new StringBuilder("{");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
            }
            return sb.append('}').toString();
        }
        if (o instanceof Collection) {
            StringBuilder sb = new StringBuilder("[");
            for (Object e : (Collection<?>) o) {
                if (sb.length() > 1) sb.append(',');
                sb.append(json(e));
            }
            return sb.append(']').toString();
        }
        StringBuilder sb = new StringBuilder("\"");
        for (char c : o.toString().toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    // ---------------------------------------------------------------- API

    static Object route(String action, Map<String, String> p, Map<String, byte[]> files) throws IOException {
        switch (action) {
            case "auth/login": return login(p);
            case "user/register-user": return register(p);
            case "user/forgot-password": return forgotPassword(p);
            case "user/logout": return logout(p);
            case "user/get-profile": return getProfile(p);
            case "settings/get-user-setting": return getSettings(p);
            case "settings/update-user-setting": return updateSettings(p);
            case "request/get-boom-videos": return getBoomVideos(p);
            case "request/liked-video": return likedVideo(p);
            case "request/get-user-boom-videos": return userVideos(p);
            case "request/get-comments": return getComments(p);
            case "request/add-comment": return addComment(p);
            case "request/update-boom-status": return updateStatus(p);
            case "request/delete-boom-video": return deleteVideo(p);
            case "request/report-video": return reportVideo(p);
            case "request/add-boom-like": return addLike(p);
            case "request/update-device-token": return updateDeviceToken(p);
            case "request/add-boom-video": return addVideo(p, files);
            case "ads/web/request/verify-app": return verifyApp(p);
            case "ads/web/request/get-ads": return getAds(p);
            default: return null;
        }
    }

    static String v(Map<String, String> p, String key) {
        String s = p.get(key);
        return s == null ? "" : s.trim();
    }

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** The caller's user id for the token, GUEST_ID for the guest token, null if not issued. */
    static String viewer(Map<String, String> p) {
        String token = v(p, "access_token");
        if (token.equals(GUEST_TOKEN)) return GUEST_ID;
        return tokens.get(token);
    }

    static Map<String, Object> rejected() {
        Map<String, Object> m = err("Your session has expired. Please sign in again");
        m.put("error_code", "invalid_access_token");
        return m;
    }

    /** Check for requests that act for user_id: a signed-in user acting for himself. */
    static Map<String, Object> mustBeSelf(String viewer, Map<String, String> p) {
        if (viewer == null) return rejected();
        if (viewer.equals(GUEST_ID)) return err("Please sign in to continue");
        if (!viewer.equals(v(p, "user_id"))) return err("You are not allowed to do this");
        return null;
    }

    static Map<String, Object> userInfo(User u) {
        return obj("user_id", u.id, "email", u.email, "display_name", u.name, "user_type", u.type, "profile_photo", u.photo,
                "device_token", u.deviceToken);
    }

    static Map<String, Object> session(User u, String message) {
        String token = new java.math.BigInteger(130, random).toString(32);
        tokens.put(token, u.id);
        return ok(message, "data", obj("access_token", token, "user_information", userInfo(u)));
    }

    static User byEmail(String email) {
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    static boolean validEmail(String email) {
        return email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    }

    static Object login(Map<String, String> p) {
        User u = byEmail(v(p, "email"));
        if (u == null) return err("No account found for this email");
        if (u.type.equals("fb")) return err("This account signs in with Facebook");
        if (!u.password.equals(p.get("password"))) return err("Incorrect password");
        if (!v(p, "device_token").isEmpty()) u.deviceToken = v(p, "device_token");
        return session(u, "Signed in");
    }

    static Object register(Map<String, String> p) throws IOException {
        String email = v(p, "email"), name = v(p, "display_name"), type = v(p, "user_type");
        String password = p.get("password") == null ? "" : p.get("password");
        if (!validEmail(email)) return err("Email is incorrect");
        if (name.isEmpty()) return err("Display name is required");
        if (!type.equals("local") && !type.equals("fb")) return err("Unknown user type");
        User u = byEmail(email);
        if (type.equals("fb")) {
            if (u != null && !u.type.equals("fb")) return err("This email is already registered. Sign in with your password");
            if (u == null) {
                u = newUser(email, password, name, "fb");
            }
            u.name = name;
            u.photo = v(p, "profile_photo");
            u.deviceToken = v(p, "device_token");
            return session(u, "Signed in with Facebook");
        }
        if (u != null) return err("This email is already registered");
        if (password.trim().length() < 6) return err("Password must be 6 characters long");
        String photo = "";
        if (!v(p, "profile_photo").isEmpty()) {
            photo = saveImage(v(p, "profile_photo"), "u");
            if (photo == null) return err("Profile photo is not an image");
        }
        u = newUser(email, password, name, "local");
        u.photo = photo;
        u.deviceToken = v(p, "device_token");
        return session(u, "Account created");
    }

    static User newUser(String email, String password, String name, String type) {
        User u = new User();
        u.id = String.valueOf(nextUser++);
        u.email = email;
        u.password = password;
        u.name = name;
        u.type = type;
        users.put(u.id, u);
        return u;
    }

    /** Decodes a base64 image (line breaks and the url-safe alphabet allowed), stores it and returns its URL. */
    static String saveImage(String b64, String prefix) throws IOException {
        byte[] data;
        try {
            String s = b64.replaceAll("\\s", "").replace('-', '+').replace('_', '/');
            while (s.length() % 4 != 0) s += "=";
            data = Base64.getDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            return null;
        }
        String ext;
        if (data.length > 3 && (data[0] & 0xff) == 0xff && (data[1] & 0xff) == 0xd8) ext = ".jpg";
        else if (data.length > 8 && (data[0] & 0xff) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G') ext = ".png";
        else if (data.length > 12 && data[0] == 'R' && data[1] == 'I' && data[8] == 'W' && data[9] == 'E') ext = ".webp";
        else return null;
        String name = prefix + (nextFile++) + ext;
        Files.write(new File(mediaDir, name).toPath(), data);
        return MEDIA_BASE + name;
    }

    static Object forgotPassword(Map<String, String> p) {
        String email = v(p, "email");
        if (!validEmail(email)) return err("Email is incorrect");
        User u = byEmail(email);
        if (u == null) return err("No account found for this email");
        if (u.type.equals("fb")) return err("This account signs in with Facebook");
        return ok("A link to reset your password has been sent to " + u.email);
    }

    static Object logout(Map<String, String> p) {
        Map<String, Object> e = mustBeSelf(viewer(p), p);
        if (e != null) return e;
        tokens.remove(v(p, "access_token"));
        return ok("Signed out");
    }

    /** Videos of a user the viewer may see: all for the owner asking with is_public=0, else public ones. */
    static List<Video> videosOf(String userId, String viewer, boolean publicOnly) {
        List<Video> list = new ArrayList<>();
        for (Video vd : videos.values()) {
            if (!vd.userId.equals(userId)) continue;
            if (vd.isPublic.equals("1") || (!publicOnly && userId.equals(viewer))) list.add(vd);
        }
        Collections.reverse(list);
        return list;
    }

    static Object getProfile(Map<String, String> p) {
        String viewer = viewer(p);
        if (viewer == null) return rejected();
        User u = users.get(v(p, "user_id"));
        if (u == null) return err("User not found");
        Map<String, Object> info = obj("user_id", u.id, "display_name", u.name, "profile_photo", u.photo);
        if (u.id.equals(viewer)) info = userInfo(u);
        int count = videosOf(u.id, viewer, !v(p, "is_public").equals("0")).size();
        return ok("Profile", "data", obj("user_information", info, "post_count", String.valueOf(count)));
    }

    static Map<String, Object> settingsData(User u) {
        return obj("user_information", userInfo(u),
                "user_settings", obj("notifications", u.notifications, "tap_to_play", u.tapToPlay, "is_app_purchased", u.purchased));
    }

    static Object getSettings(Map<String, String> p) {
        Map<String, Object> e = mustBeSelf(viewer(p), p);
        if (e != null) return e;
        return ok("Settings", "data", settingsData(users.get(v(p, "user_id"))));
    }

    static Object updateSettings(Map<String, String> p) throws IOException {
        Map<String, Object> e = mustBeSelf(viewer(p), p);
        if (e != null) return e;
        User u = users.get(v(p, "user_id"));
        for (String key : new String[]{"notifications", "tap_to_play", "is_app_purchased"}) {
            if (p.containsKey(key) && !v(p, key).equals("0") && !v(p, key).equals("1")) return err("Invalid value for " + key);
        }
        String photo = v(p, "user_photo");
        if (!photo.isEmpty() && !photo.equals(u.photo)) {
            if (photo.startsWith("http://") || photo.startsWith("https://")) {
                u.photo = photo;
            } else {
                String url = saveImage(photo, "u");
                if (url == null) return err("Profile photo is not an image");
                u.photo = url;
            }
        }
        if (p.containsKey("notifications")) u.notifications = v(p, "notifications");
        if (p.containsKey("tap_to_play")) u.tapToPlay = v(p, "tap_to_play");
        if (p.containsKey("is_app_purchased")) u.purchased = v(p, "is_app_purchased");
        return ok("Settings updated", "data", settingsData(u));
    }

    static Map<String, Object> commentJson(Comment c) {
        User u = users.get(c.userId);
        return obj("comment_id", c.id, "user_id", c.userId, "display_name", u == null ? "" : u.name,
                "profile_photo", u == null ? "" : u.photo, "comment", c.text, "comment_date", c.date);
    }

    static Map<String, Object> item(Video vd, String viewer) {
        User u = users.get(vd.userId);
        List<Object> latest = new ArrayList<>();
        if (!vd.comments.isEmpty()) latest.add(commentJson(vd.comments.get(vd.comments.size() - 1)));
        return obj("video_id", vd.id, "user_id", vd.userId, "title", vd.title,
                "video_url", MEDIA_BASE + vd.file, "thumbnail_url", vd.thumb.isEmpty() ? "" : MEDIA_BASE + vd.thumb,
                "number_of_like", String.valueOf(vd.likes.size()), "is_liked", vd.likes.contains(viewer) ? "1" : "0",
                "is_public", vd.isPublic, "uploaded_time", vd.time,
                "comment_count", String.valueOf(vd.comments.size()), "comments", latest,
                "user", obj("user_id", u.id, "display_name", u.name, "profile_photo", u.photo));
    }

    static List<Video> publicVideos() {
        List<Video> list = new ArrayList<>();
        for (Video vd : videos.values()) if (vd.isPublic.equals("1")) list.add(vd);
        Collections.reverse(list);
        return list;
    }

    static Object getBoomVideos(Map<String, String> p) {
        String viewer = viewer(p);
        if (viewer == null) return rejected();
        int page, size;
        try {
            page = Integer.parseInt(v(p, "last_page_id").isEmpty() ? "0" : v(p, "last_page_id"));
            size = Integer.parseInt(v(p, "page_size").isEmpty() ? "20" : v(p, "page_size"));
        } catch (NumberFormatException e) {
            return err("Invalid page");
        }
        if (page < 0 || size < 1) return err("Invalid page");
        List<Video> all = publicVideos();
        List<Object> out = new ArrayList<>();
        for (int i = page * size; i < Math.min(all.size(), (page + 1) * size); i++) out.add(item(all.get(i), viewer));
        return ok(out.isEmpty() ? "No more videos" : "Videos", "video_information", out);
    }

    static Object likedVideo(Map<String, String> p) {
        String viewer = viewer(p);
        if (viewer == null) return rejected();
        Video best = null;
        for (Video vd : publicVideos()) if (!vd.likes.isEmpty() && (best == null || vd.likes.size() > best.likes.size())) best = vd;
        List<Object> out = new ArrayList<>();
        if (best != null) out.add(item(best, viewer));
        return ok("Most liked video", "video_information", out);
    }

    static Object userVideos(Map<String, String> p) {
        String viewer = viewer(p);
        if (viewer == null) return rejected();
        String userId = v(p, "user_id");
        if (!users.containsKey(userId)) {
            if (userId.equals(GUEST_ID)) return ok("No videos", "video_information", new ArrayList<>());
            return err("User not found");
        }
        List<Object> out = new ArrayList<>();
        for (Video vd : videosOf(userId, viewer, !v(p, "is_public").equals("0"))) out.add(item(vd, viewer));
        return ok("Videos", "video_information", out);
    }

    /** A video the viewer may see, or null. */
    static Video visible(String id, String viewer) {
        Video vd = videos.get(id);
        return vd != null && (vd.isPublic.equals("1") || vd.userId.equals(viewer)) ? vd : null;
    }

    static Object getComments(Map<String, String> p) {
        String viewer = viewer(p);
        if (viewer == null) return rejected();
        Video vd = visible(v(p, "video_id"), viewer);
        if (vd == null) return err("Video not found");
        List<Object> out = new ArrayList<>();
        for (Comment c : vd.comments) out.add(commentJson(c));
        return ok("Comments", "comments", out);
    }

    static Object addComment(Map<String, String> p) {
        Map<String, Object> e = mustBeSelf(viewer(p), p);
        if (e != null) return e;
        Video vd = visible(v(p, "video_id"), v(p, "user_id"));
        if (vd == null) return err("Video not found");
        String text = v(p, "comment");
        String plain;
        try {
            plain = new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            return err("Comment is not readable");
        }
        if (plain.trim().isEmpty()) return err("Comment cannot be empty");
        Comment c = new Comment();
        c.id = String.valueOf(nextComment++);
        c.userId = v(p, "user_id");
        c.text = text;
        c.date = now();
        vd.comments.add(c);
        return ok("Comment added", "comment", commentJson(c), "comment_count", String.valueOf(vd.comments.size()));
    }

    /** Checks for changes to a video: the token's user must own it. */
    static Object ownVideo(Map<String, String> p) {
        String viewer = viewer(p);
        if (viewer == null) return rejected();
        if (viewer.equals(GUEST_ID)) return err("Please sign in to continue");
        Video vd = videos.get(v(p, "video_id"));
        if (vd == null) return err("Video not found");
        if (!vd.userId.equals(viewer)) return err("You can only change your own videos");
        return vd;
    }

    static Object updateStatus(Map<String, String> p) {
        Object o = ownVideo(p);
        if (!(o instanceof Video)) return o;
        Video vd = (Video) o;
        String isPublic = v(p, "is_public");
        if (!isPublic.equals("0") && !isPublic.equals("1")) return err("Invalid privacy value");
        vd.isPublic = isPublic;
        return ok(isPublic.equals("1") ? "Video is now public" : "Video is now private", "video_information", item(vd, vd.userId));
    }

    static Object deleteVideo(Map<String, String> p) {
        Object o = ownVideo(p);
        if (!(o instanceof Video)) return o;
        Video vd = (Video) o;
        videos.remove(vd.id);
        new File(mediaDir, vd.file).delete();
        if (!vd.thumb.isEmpty()) new File(mediaDir, vd.thumb).delete();
        return ok("Video deleted");
    }

    static Object reportVideo(Map<String, String> p) {
        String viewer = viewer(p);
        if (viewer == null) return rejected();
        if (viewer.equals(GUEST_ID)) return err("Please sign in to report a video");
        Video vd = visible(v(p, "video_id"), viewer);
        if (vd == null) return err("Video not found");
        if (vd.userId.equals(viewer)) return err("You cannot report your own video");
        if (!vd.reports.add(viewer)) return err("You have already reported this video");
        return ok("Thank you. The video has been reported");
    }

    static Object addLike(Map<String, String> p) {
        Map<String, Object> e = mustBeSelf(viewer(p), p);
        if (e != null) return e;
        String me = v(p, "user_id");
        Video vd = visible(v(p, "video_id"), me);
        if (vd == null) return err("Video not found");
        boolean liked = vd.likes.add(me);
        if (!liked) vd.likes.remove(me);
        return ok(liked ? "Liked" : "Unliked", "number_of_like", String.valueOf(vd.likes.size()), "is_liked", liked ? "1" : "0");
    }

    static Object updateDeviceToken(Map<String, String> p) {
        Map<String, Object> e = mustBeSelf(viewer(p), p);
        if (e != null) return e;
        if (v(p, "device_token").isEmpty()) return err("Device token is required");
        users.get(v(p, "user_id")).deviceToken = v(p, "device_token");
        return ok("Device token updated");
    }

    static Object addVideo(Map<String, String> p, Map<String, byte[]> files) throws IOException {
        Map<String, Object> e = mustBeSelf(viewer(p), p);
        if (e != null) return e;
        byte[] video = files.get("boomerang_video");
        if (video == null || video.length == 0) return err("Video file is missing");
        if (video.length < 12 || video[4] != 'f' || video[5] != 't' || video[6] != 'y' || video[7] != 'p') return err("Video must be an mp4 file");
        String isPublic = v(p, "is_public");
        if (!isPublic.equals("0") && !isPublic.equals("1")) return err("Invalid privacy value");
        Video vd = new Video();
        vd.id = String.valueOf(nextVideo++);
        vd.userId = v(p, "user_id");
        vd.title = v(p, "title");
        vd.isPublic = isPublic;
        vd.file = "v" + vd.id + "_" + (nextFile++) + ".mp4";
        Files.write(new File(mediaDir, vd.file).toPath(), video);
        if (!v(p, "thumbnail").isEmpty()) {
            String url = saveImage(v(p, "thumbnail"), "t");
            if (url != null) vd.thumb = url.substring(MEDIA_BASE.length());
        }
        vd.time = now();
        videos.put(vd.id, vd);
        return ok("Video uploaded", "video_information", item(vd, vd.userId));
    }

    // ---------------------------------------------------------------- player page

    static String playerPage(String id) {
        Video vd;
        synchronized (BackendServer.class) {
            vd = id == null ? null : videos.get(id);
        }
        if (vd == null || !vd.isPublic.equals("1"))
            return "<!DOCTYPE html><html><body><p>This boomerang is not available.</p></body></html>";
        String title;
        try {
            title = new String(Base64.getMimeDecoder().decode(vd.title), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            title = vd.title;
        }
        title = title.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>"
                + "<video src=\"" + MEDIA_BASE + vd.file + "\" controls autoplay loop playsinline></video></body></html>";
    }

    // ---------------------------------------------------------------- cross-promotion ads

    static Object verifyApp(Map<String, String> p) {
        String identifier = v(p, "identifier");
        if (identifier.isEmpty() || v(p, "device_id").isEmpty()) return err("device_id and identifier are required");
        if (!v(p, "platform").equals("0") && !v(p, "platform").equals("1")) return err("Unknown platform");
        Integer id = adApps.get(identifier);
        if (id == null) {
            id = adApps.size() + 1;
            adApps.put(identifier, id);
        }
        Map<String, Object> m = ok("App verified");
        m.put("app_id", id);
        return m;
    }

    static Object getAds(Map<String, String> p) {
        String appId = v(p, "app_id");
        String identifier = null;
        for (Map.Entry<String, Integer> e : adApps.entrySet()) if (String.valueOf(e.getValue()).equals(appId)) identifier = e.getKey();
        if (identifier == null) return err("Unknown app");
        List<Object> ads = new ArrayList<>();
        ads.add(obj("img_path", AD_IMAGE, "interval", "30", "ad_type", "1",
                "app_link", "https://play.google.com/store/apps/details?id=com.example.crosspromo",
                "referrer_name", "utm_source%3D" + identifier));
        return ok("Ads", "ads_ifno", ads);
    }

    /** A plain interstitial picture: a coloured card with a lighter band. */
    static byte[] makeAdImage() throws IOException {
        BufferedImage img = new BufferedImage(360, 600, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0x3F51B5));
        g.fillRect(0, 0, 360, 600);
        g.setColor(new Color(0xFFC107));
        g.fillRect(30, 420, 300, 90);
        g.setColor(Color.WHITE);
        g.fillOval(105, 120, 150, 150);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
