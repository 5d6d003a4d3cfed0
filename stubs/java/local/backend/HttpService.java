// Stand-in for the plug-in's servers: the HTTP urls (ServerUrls paths, the host's user lookup, media
// files), answered from BackendState.
package local.backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import local.backend.BackendState.Banner;
import local.backend.BackendState.User;
import local.backend.BackendState.Video;
import local.backend.LocalBackend.Reply;

class HttpService {
    private final LocalBackend backend;
    private final BackendState s;
    /** Statistics and recommender feedback received (POST /v2/videorecommender). */
    final List<String> feedback = new ArrayList<>();

    HttpService(LocalBackend backend) {
        this.backend = backend;
        this.s = backend.state;
    }

    /** A path of the data file ("/media/...") as a url of this backend; full urls are kept. */
    static String absolute(LocalBackend backend, String path) {
        if (path == null || path.isEmpty() || path.contains("://")) return path == null ? "" : path;
        return backend.baseUrl() + (path.startsWith("/") ? "" : "/") + path;
    }

    Reply handle(long uid, String method, String path, Map<String, String> q, byte[] body, String fileName) throws IOException {
        synchronized (s) {
            switch (path) {
                case "/host/user":
                    return hostUser(Long.parseLong(q.getOrDefault("uid", "0")));
                case "/square/listBannersV2":
                    return banners();
                case "/1.0/topic/index":
                    return funFeed(uid, q.get("data"));
                case "/1.0/topic/getTopicInfoByName":
                    return topicInfo(q.get("data"));
                case "/1.0/topicWork/mobile/exposure":
                    feedback.add(String.valueOf(q.get("data")));
                    return Reply.json(topicAnswer(new LinkedHashMap<String, Object>()));
                case "/v2/videorecommender":
                    feedback.add(new String(body, StandardCharsets.UTF_8));
                    return Reply.json("{\"code\":0}");
                default:
                    break;
            }
        }
        if (path.startsWith("/media/")) {
            return media(path.substring("/media/".length()));
        }
        return Reply.notFound(path);
    }

    private Reply hostUser(long uid) {
        User u = s.user(uid);
        if (u == null) return Reply.notFound("user " + uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", u.uid);
        o.addProperty("nick", u.nick);
        o.addProperty("icon", absolute(backend, u.icon));
        o.addProperty("gender", u.gender);
        o.addProperty("userType", u.userType);
        int works = 0, likes = 0;
        for (Video v : s.videos) {
            if (v.ownerId == uid) works++;
            if (s.likers(v.resId).contains(uid)) likes++;
        }
        o.addProperty("works", works);
        o.addProperty("likes", likes);
        o.addProperty("fans", s.fans(uid));
        return Reply.json(o.toString());
    }

    private Reply banners() {
        List<Map<String, Object>> data = new ArrayList<>();
        for (Banner b : s.banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("imgUrl", absolute(backend, b.image));
            m.put("jumpUrl", b.link);
            m.put("title", b.title);
            data.add(m);
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        r.put("data", data);
        return Reply.json(r);
    }

    /** The fun feed: a banner block, then one block per topic (its newest works), then the user ranking; paged by startIndex/pageSize. */
    private Reply funFeed(long uid, String data) {
        JsonObject req = data != null ? LocalBackend.GSON.fromJson(data, JsonObject.class) : new JsonObject();
        int start = req.has("startIndex") ? req.get("startIndex").getAsInt() : 0;
        int size = req.has("pageSize") && req.get("pageSize").getAsInt() > 0 ? req.get("pageSize").getAsInt() : 10;
        List<Map<String, Object>> blocks = new ArrayList<>();
        Map<String, Object> bannerModule = new LinkedHashMap<>();
        List<Map<String, Object>> banners = new ArrayList<>();
        for (Banner b : s.banners) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", b.id);
            m.put("imgUrl", absolute(backend, b.image));
            m.put("jumpUrl", b.link);
            banners.add(m);
        }
        bannerModule.put("banner", banners);
        blocks.add(block(1, bannerModule));
        for (BackendState.Topic t : s.topics) {
            List<Map<String, Object>> works = new ArrayList<>();
            for (Video v : s.newestFirst()) {
                if (!v.topic.equals(t.name)) continue;
                Map<String, Object> w = new LinkedHashMap<>();
                w.put("resid", v.resId);
                w.put("playUrl", absolute(backend, v.url));
                w.put("snapshoturl", absolute(backend, v.cover));
                w.put("dpi", v.dpi);
                w.put("watchCount", v.watches);
                works.add(w);
            }
            Map<String, Object> topic = new LinkedHashMap<>();
            topic.put("id", t.id);
            topic.put("name", t.name);
            topic.put("workCount", works.size());
            Map<String, Object> rank = new LinkedHashMap<>();
            rank.put("rankName", t.name + "榜");
            rank.put("rankIcon", absolute(backend, t.icon));
            rank.put("rankUrl", "https://topic.local/" + t.id);
            Map<String, Object> module = new LinkedHashMap<>();
            module.put("topicInfo", topic);
            module.put("rankInfo", rank);
            module.put("works", works.subList(0, Math.min(6, works.size())));
            blocks.add(block(2, module));
        }
        List<User> users = new ArrayList<>(s.users);
        users.sort((a, b) -> Integer.compare(s.fans(b.uid), s.fans(a.uid)));
        List<Map<String, Object>> ranked = new ArrayList<>();
        for (User u : users) {
            Map<String, Object> user = new LinkedHashMap<>();
            user.put("uid", u.uid);
            user.put("nickName", u.nick);
            user.put("stageName", u.nick);
            user.put("headUrl", absolute(backend, u.icon));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("user", user);
            item.put("fansCount", s.fans(u.uid));
            item.put("isSubscribe", s.following(uid).contains(u.uid));
            ranked.add(item);
        }
        Map<String, Object> rankModule = new LinkedHashMap<>();
        rankModule.put("rankName", "人气榜");
        rankModule.put("list", ranked);
        blocks.add(block(3, rankModule));
        for (int i = 0; i < blocks.size(); i++) blocks.get(i).put("position", i);
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("list", start < blocks.size() ? blocks.subList(start, Math.min(blocks.size(), start + size)) : new ArrayList<>());
        return Reply.json(topicAnswer(result));
    }

    /** The topic servers' wrapping: {"data": {"code": 1, "message": "", "result": ...}}. */
    private static Map<String, Object> topicAnswer(Object result) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 1);
        answer.put("message", "");
        answer.put("result", result);
        Map<String, Object> container = new LinkedHashMap<>();
        container.put("data", answer);
        return container;
    }

    private Reply topicInfo(String data) {
        JsonObject req = data != null ? LocalBackend.GSON.fromJson(data, JsonObject.class) : new JsonObject();
        String name = req.has("name") ? req.get("name").getAsString() : "";
        Map<String, Object> result = new LinkedHashMap<>();
        for (BackendState.Topic t : s.topics) {
            if (!t.name.equals(name)) continue;
            Map<String, Object> view = new LinkedHashMap<>();
            view.put("id", t.id);
            view.put("name", t.name);
            view.put("description", t.desc);
            view.put("picUrl", absolute(backend, t.banner));
            result.put("topicView", view);
        }
        return Reply.json(topicAnswer(result));
    }

    private static Map<String, Object> block(int type, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("data", data);
        return m;
    }

    /** Uploaded files are served as stored; other media names get a generated placeholder. */
    private Reply media(String name) throws IOException {
        File f = new File(backend.files, name.replace("..", ""));
        if (f.isFile()) {
            return new Reply(200, name.endsWith(".png") ? "image/png" : "application/octet-stream", Files.readAllBytes(f.toPath()));
        }
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            return new Reply(200, "image/png", png(64, 64, 0xFF000000 | (name.hashCode() & 0xFFFFFF)));
        }
        if (name.endsWith(".mp4")) {
            // not a playable video: the host player stand-in only needs bytes to "play"
            return new Reply(200, "video/mp4", ("placeholder video " + name).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.notFound(name);
    }

    /** A solid-colour PNG. */
    static byte[] png(int w, int h, int argb) {
        byte[] raw = new byte[(w * 3 + 1) * h];
        for (int y = 0; y < h; y++) {
            int row = y * (w * 3 + 1);
            for (int x = 0; x < w; x++) {
                raw[row + 1 + x * 3] = (byte) (argb >> 16);
                raw[row + 2 + x * 3] = (byte) (argb >> 8);
                raw[row + 3 + x * 3] = (byte) argb;
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw);
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
        chunk(out, "IHDR", ihdr);
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >>> 24), (byte) (n >>> 16), (byte) (n >>> 8), (byte) n}, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, n);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >>> 24), (byte) (c >>> 16), (byte) (c >>> 8), (byte) c}, 0, 4);
    }
}
