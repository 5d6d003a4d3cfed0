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

/**
 * Routes each request by path to a handler that builds a JSON, XML or binary reply from the
 * in-memory BackendState, holding that state's lock for every routed path. Uploads are held in
 * memory part by part and only reach the files folder when they are committed. A /media/ path that
 * matches no stored file gets a generated PNG, zip, mp3 or mp4 instead of real media. Payment
 * confirmation always answers unpaid, whatever the request holds.
 */
class HttpService {
    private final LocalBackend backend;
    private final BackendState s;
    /** A file being uploaded in parts (cloud storage protocol of UploadZalsaZaRequest). */
    static class Upload {
        final String uploadId;
        final java.util.TreeMap<Integer, byte[]> parts = new java.util.TreeMap<>();
        boolean done;

        Upload(String uploadId) {
            this.uploadId = uploadId;
        }
    }

    /** Uploads by file name. */
    final Map<String, Upload> uploads = new LinkedHashMap<>();
    /** Statistics and recommender feedback received (POST /v2/videorecommender). */
    final List<String> feedback = new ArrayList<>();

    private final ScriptService scripts;

    HttpService(LocalBackend backend) {
        this.backend = backend;
        this.s = backend.state;
        this.scripts = new ScriptService(backend);
    }

    /** A path of the data file ("/media/...") as a url of this backend; full urls are kept. */
    static String absolute(LocalBackend backend, String path) {
        if (path == null || path.isEmpty() || path.contains("://")) return path == null ? "" : path;
        return backend.baseUrl() + (path.startsWith("/") ? "" : "/") + path;
    }

    Reply handle(long uid, String method, String path, Map<String, String> q, byte[] body, String fileName) throws IOException {
        synchronized (s) {
            if (path.startsWith("/cvodid/")) {
                return newCloudFile(path, q);
            }
            if (uploads.containsKey(path.substring(1))) {
                return cloudFile(method, path.substring(1), q, body);
            }
            switch (path) {
                case "/3g/uploadAuthority":
                    return uploadAuthority(uid, q);
                case "/3g/uploadVideoMsg":
                    return publish(uid, q);
                case "/host/config":
                    return Reply.json(hostConfig());
                case "/host/user":
                    return hostUser(Long.parseLong(q.getOrDefault("uid", "0")));
                case "/host/search":
                    return hostSearch(q.getOrDefault("type", ""), q.getOrDefault("keyword", ""));
                case "/host/subscribe":
                    return hostSubscribe(uid, Long.parseLong(q.getOrDefault("anchor", "0")));
                case "/square/listBannersV2":
                    return banners();
                case "/1.0/topic/index":
                    return funFeed(uid, q.get("data"));
                case "/1.0/topic/getTopicInfoByName":
                    return topicInfo(q.get("data"));
                case "/1.0/topicWork/mobile/exposure":
                    feedback.add(String.valueOf(q.get("data")));
                    return Reply.json(topicAnswer(new LinkedHashMap<String, Object>()));
                case "/scene/listScene":
                case "/scene/2.0/listScene":
                    return scenes();
                case "/expression/listTypes":
                case "/expression/listExpression":
                case "/expression/video":
                    return expressions(q);
                case "/expression/listEffects":
                    return effects();
                case "/musicLib/listMusic":
                case "/musicLib/searchMusic":
                    return musicStore(q);
                case "/3g/getUploadCount":
                    return uploadCount(uid);
                case "/1.0/checkUserPermission":
                    return Reply.json(topicAnswer(java.util.Collections.singletonMap("isPass", uid != 0)));
                case "/1.0/startPlay":
                    return Reply.json(scripts.startPlay(q.get("data")));
                case "/1.0/getMatchPerformanceScriptAndScenes":
                    return Reply.json(scripts.matchScript(q.get("data")));
                case "/1.0/getUserAndMatchMaterials":
                    return Reply.json(scripts.userAndMatchMaterials(q.get("data")));
                case "/1.0/getMatchPerformanceMaterials":
                    return Reply.json(scripts.matchMaterials(uid, q.get("data")));
                case "/report/submit":
                    s.reports.add(new LinkedHashMap<>(q));
                    return Reply.json("{\"code\":0,\"result\":0,\"res_id\":" + LocalBackend.GSON.toJson(q.getOrDefault("res_id", "")) + "}");
                case "/gift/config.xml":
                    return giftXml();
                case "/pay/confirm":
                    return payConfirm();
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
        o.add("following", LocalBackend.GSON.toJsonTree(s.following(uid)));
        return Reply.json(o.toString());
    }

    /** The host's follow of anchor by the signed-in user (the same follows as the plug-in's): code 0 followed, 1 not signed in / self / unknown. */
    private Reply hostSubscribe(long uid, long anchor) {
        int code = uid != 0 && anchor != uid && s.user(anchor) != null ? 0 : 1;
        if (code == 0) s.following(uid).add(anchor);
        return Reply.json("{\"code\":" + code + ",\"fans\":" + s.fans(anchor) + "}");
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
                w.put("playUrl", backend.ent.detailLink(v));
                w.put("snapshoturl", absolute(backend, v.cover));
                w.put("dpi", v.dpi.replace('x', '*'));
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

    /** The host's search service: type 115 finds the topics whose name holds the keyword. */
    private Reply hostSearch(String type, String keyword) {
        List<Map<String, Object>> docs = new ArrayList<>();
        for (BackendState.Topic t : s.topics) {
            if (!type.equals("115") || keyword.isEmpty() || !t.name.toLowerCase().contains(keyword.toLowerCase())) continue;
            Map<String, Object> doc = new LinkedHashMap<>();
            doc.put("id", t.id);
            doc.put("name", t.name);
            docs.add(doc);
        }
        Map<String, Object> found = new LinkedHashMap<>();
        found.put("numFound", docs.size());
        found.put("docs", docs);
        return Reply.json(java.util.Collections.singletonMap("response", java.util.Collections.singletonMap(type, found)));
    }

    private static Map<String, Object> block(int type, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", type);
        m.put("data", data);
        return m;
    }

    // The upload chain: authority -> cloud file id -> state -> upload id -> parts -> commit -> video message.

    private Reply uploadAuthority(long uid, Map<String, String> q) {
        Map<String, Object> r = new LinkedHashMap<>();
        long user = uid != 0 ? uid : parseLong(q.get("uid"));
        r.put("result", user != 0 ? 0 : 1);
        r.put("appid", "local");
        r.put("token", "upload-" + user + "-" + s.newId());
        r.put("alert", user != 0 ? "" : "请先登录");
        return Reply.json(r);
    }

    private Reply newCloudFile(String path, Map<String, String> q) {
        String[] parts = path.split("/");
        String appId = parts.length > 2 ? parts[2] : "local";
        String id = parts.length > 3 ? parts[3] : String.valueOf(s.newId());
        String name = "up" + id + ("p".equals(q.get("idtype")) ? ".png" : ".mp4");
        if (!uploads.containsKey(name)) uploads.put(name, new Upload("u" + id));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("appId", appId);
        r.put("bs2GetToken", "get-" + id);
        r.put("bs2PostToken", "post-" + id);
        r.put("bs2PutToken", "put-" + id);
        r.put("bucketname", "local");
        r.put("filename", name);
        r.put("cvodid", id);
        return Reply.json(r);
    }

    private Reply cloudFile(String method, String name, Map<String, String> q, byte[] body) throws IOException {
        Upload u = uploads.get(name);
        Map<String, Object> r = new LinkedHashMap<>();
        if (q.containsKey("fileinformationv2")) {
            r.put("filestatus", u.done ? 0 : (u.parts.isEmpty() ? -1 : 2));
        } else if (q.containsKey("uploads")) {
            r.put("zone", zone());
            r.put("uploadid", u.uploadId);
            r.put("chunk", 512 * 1024);
        } else if (q.containsKey("getlastpart")) {
            long size = 0;
            for (byte[] b : u.parts.values()) size += b.length;
            r.put("bucket", "local");
            r.put("filename", name);
            r.put("partnumber", u.parts.isEmpty() ? -1 : u.parts.lastKey());
            r.put("currentsize", size);
            r.put("zone", zone());
            r.put("uploadid", u.uploadId);
        } else if ("PUT".equals(method) && q.containsKey("partnumber")) {
            u.parts.put(Integer.parseInt(q.get("partnumber")), body);
        } else if ("POST".equals(method) && u.uploadId.equals(q.get("uploadid"))) {
            File f = new File(backend.files, name);
            try (java.io.OutputStream out = Files.newOutputStream(f.toPath())) {
                for (byte[] b : u.parts.values()) out.write(b);
            }
            u.done = true;
            Reply reply = Reply.json(r);
            reply.headers.put("ETag", sha1(Files.readAllBytes(f.toPath())));
            return reply;
        } else if ("GET".equals(method) && q.isEmpty() && u.done) {
            return new Reply(200, "application/octet-stream", Files.readAllBytes(new File(backend.files, name).toPath()));
        } else {
            return Reply.notFound(name + " " + q);
        }
        return Reply.json(r);
    }

    /** The upload zone is this backend (host:port), so the parts and the commit come here. */
    private String zone() {
        return backend.baseUrl().replaceFirst("^\\w+://", "");
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-1").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static long parseLong(String v) {
        try {
            return v == null ? 0 : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** A stored upload's own url; other urls are kept. */
    private String stored(String url) {
        if (url == null) return "";
        String name = url.substring(url.lastIndexOf('/') + 1);
        return new File(backend.files, name).isFile() ? "/media/" + name : url;
    }

    /** The video message after an upload: the video joins the feeds and the owner's works. */
    private Reply publish(long uid, Map<String, String> q) {
        long owner = uid != 0 ? uid : parseLong(q.get("uid"));
        Map<String, Object> r = new LinkedHashMap<>();
        if (owner == 0 || q.get("resurl") == null || q.get("resurl").isEmpty()) {
            r.put("result", 1);
            r.put("msg", "not signed in or no video");
            r.put("alert", "");
            return Reply.json(r);
        }
        Video v = new Video();
        v.resId = s.newId();
        v.ownerId = owner;
        // the upload request URL-encodes the description once more before sending (VideoUploadWebRequest.encodeParam)
        v.title = urlDecoded(q.getOrDefault("title", ""));
        v.desc = urlDecoded(q.getOrDefault("desc", ""));
        v.url = stored(q.get("resurl"));
        v.cover = stored(q.get("snapshotaddr"));
        if (v.cover.isEmpty()) v.cover = "/media/cover/" + v.resId + ".png";
        v.dpi = q.getOrDefault("dpi", "540x960").replace('*', 'x');
        v.duration = (int) parseLong(q.get("duration"));
        v.time = System.currentTimeMillis() / 1000;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("#([^#\\s]+)").matcher(v.desc + " " + v.title);
        if (m.find()) v.topic = m.group(1);
        v.file = v.url;
        s.videos.add(v);
        if (q.get("videoId") != null) s.uploads.put(q.get("videoId"), v.resId);
        if (q.get("cvodid") != null) s.uploads.put(q.get("cvodid"), v.resId); // the app asks by cvodid which local copies it may drop
        if (scripts.published(v.resId, owner, q.get("uploadExtendInfo"))) v.label = 3;
        r.put("result", 100);
        r.put("resid", String.valueOf(v.resId));
        r.put("msg", "");
        r.put("alert", "");
        return Reply.json(r);
    }

    /** The music store: the kinds (typeList) and one page of songs of a kind (mtypeId) or matching nameKey. */
    private Reply musicStore(Map<String, String> q) {
        int kind = (int) parseLong(q.get("mtypeId"));
        String key = q.get("nameKey");
        int pageNo = Math.max(1, (int) parseLong(q.get("page")));
        int size = (int) parseLong(q.get("pageSize"));
        if (size <= 0) size = 20;
        List<Map<String, Object>> kinds = new ArrayList<>();
        List<Map<String, Object>> songs = new ArrayList<>();
        java.util.Set<Integer> seen = new java.util.TreeSet<>();
        for (Map<String, Object> m : s.music) {
            int type = ((Number) m.get("type")).intValue();
            if (seen.add(type)) {
                Map<String, Object> k = new LinkedHashMap<>();
                k.put("id", type);
                k.put("name", "分类" + type);
                kinds.add(k);
            }
            boolean match = key != null ? String.valueOf(m.get("name")).contains(key) : (kind == 0 || kind == type);
            if (!match) continue;
            Map<String, Object> song = new LinkedHashMap<>();
            song.put("id", ((Number) m.get("id")).longValue());
            song.put("name", m.get("name"));
            song.put("singer", m.get("singer"));
            song.put("musicUrl", absolute(backend, String.valueOf(m.get("url"))));
            song.put("musicSize", 0);
            song.put("musicMd5", md5Of(String.valueOf(m.get("url"))));
            songs.add(song);
        }
        int from = Math.min(songs.size(), (pageNo - 1) * size);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("typeList", kinds);
        data.put("mtypeId", kind);
        data.put("total", songs.size());
        data.put("page", pageNo);
        data.put("totalPage", (songs.size() + size - 1) / size);
        data.put("dataList", songs.subList(from, Math.min(songs.size(), from + size)));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        r.put("message", "");
        r.put("data", data);
        return Reply.json(r);
    }

    private static Map<String, Object> answer(Object data) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("code", 0);
        r.put("message", "");
        r.put("data", data);
        return r;
    }

    /** Beauty/filter scenes of the effect strip. */
    private Reply scenes() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> sc : s.scenes) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("sceneId", String.valueOf(((Number) sc.get("id")).longValue()));
            m.put("md5", md5Of(String.valueOf(sc.get("url"))));
            m.put("title", sc.get("name"));
            m.put("thumbnailUrl", absolute(backend, String.valueOf(sc.get("icon"))));
            m.put("url", absolute(backend, String.valueOf(sc.get("url"))));
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", list.size());
        data.put("dataList", list);
        return Reply.json(answer(data));
    }

    /** Face stickers: their kinds, and the stickers of one kind (typeId, default the first). */
    private Reply expressions(Map<String, String> q) {
        List<Map<String, Object>> types = new ArrayList<>();
        List<Map<String, Object>> list = new ArrayList<>();
        java.util.Set<Integer> seen = new java.util.TreeSet<>();
        int wanted = q.containsKey("typeId") ? (int) parseLong(q.get("typeId")) : -1;
        for (Map<String, Object> e : s.expressions) {
            int type = ((Number) e.get("type")).intValue();
            if (seen.add(type)) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("id", String.valueOf(type));
                t.put("name", "分类" + type);
                t.put("imgUrlSelected", absolute(backend, "/media/expression/type" + type + "s.png"));
                t.put("imgUrlUnSelected", absolute(backend, "/media/expression/type" + type + ".png"));
                types.add(t);
                if (wanted < 0) wanted = type;
            }
            if (type != wanted) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("type", type);
            m.put("title", e.get("name"));
            m.put("imgId", String.valueOf(((Number) e.get("id")).longValue()));
            m.put("thumbnailUrl", absolute(backend, String.valueOf(e.get("icon"))));
            m.put("url", absolute(backend, String.valueOf(e.get("url"))));
            m.put("md5", md5Of(String.valueOf(e.get("url"))));
            m.put("operationType", "0");
            m.put("tip", "");
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("typeId", Math.max(wanted, 0));
        data.put("typeList", types);
        data.put("dataList", list);
        return Reply.json(answer(data));
    }

    /** Special effects of the editor. */
    private Reply effects() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> e : s.effects) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", e.get("name"));
            m.put("imgId", String.valueOf(((Number) e.get("id")).longValue()));
            m.put("type", 1);
            m.put("thumbnailUrl", absolute(backend, String.valueOf(e.get("icon"))));
            m.put("url", absolute(backend, String.valueOf(e.get("url"))));
            m.put("md5", md5Of(String.valueOf(e.get("url"))));
            m.put("extend", "{\"color\":\"#FF8A65\"}");
            list.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("dataList", list);
        return Reply.json(answer(data));
    }

    /** How many videos the user has published today, of at most 20 a day. */
    private Reply uploadCount(long uid) {
        long dayStart = System.currentTimeMillis() / 1000 - 24 * 3600;
        int count = 0;
        for (Video v : s.videos) if (v.ownerId == uid && v.time > dayStart) count++;
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", uid != 0 ? 100 : 1);
        r.put("count", count);
        r.put("totalcount", 20);
        return Reply.json(r);
    }

    private static String attr(Object v) {
        return String.valueOf(v).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** The gift list in the XML the gift-config parser reads. */
    private Reply giftXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><config><shenqu>");
        for (Map<String, Object> g : s.gifts) {
            xml.append("<item PAID_PROPS_TYPE=\"").append(attr(((Number) g.get("type")).intValue()))
                    .append("\" PAID_PROPS_NAME=\"").append(attr(g.get("name")))
                    .append("\" DWB_PROPS_PRICE=\"").append(attr(((Number) g.get("price")).intValue()))
                    .append("\" PAID_PROPS_GRADE=\"").append(attr(((Number) g.get("grade")).intValue()))
                    .append("\" PAID_PROPS_DESCRIPTION=\"").append(attr(g.get("description")))
                    .append("\" PAID_PROPS_GIF_PATH=\"").append(attr(absolute(backend, String.valueOf(g.get("gif")))))
                    .append("\" PROPS_MOBILE_ICON_PATH=\"").append(attr(absolute(backend, String.valueOf(g.get("icon"))))).append("\"/>");
        }
        xml.append("</shenqu></config>");
        return new Reply(200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The payment stand-in: every confirmation answers unpaid (encrypted as the gift core expects). */
    private Reply payConfirm() {
        String json = "{\"success\":false,\"code\":1,\"displayMessage\":\"未支付\",\"info\":\"未支付\"}";
        try {
            return new Reply(200, "text/plain; charset=utf-8",
                    com.yy.mobile.util.CryptoUtils.encrypt(json, "YOUR_MONEY_CONFIRM_KEY").getBytes(StandardCharsets.UTF_8));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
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
        if (name.endsWith(".zip") || name.endsWith(".dtt")) {
            return new Reply(200, "application/zip", placeholderZip(name));
        }
        if (name.endsWith(".mp3")) {
            // a song's file is as long as its music record's duration at 128 kbit/s (16000 bytes a second), padded with zeros
            byte[] text = ("placeholder audio " + name).getBytes(StandardCharsets.UTF_8);
            int seconds = 0;
            for (Map<String, Object> m : s.music) {
                if (("/media/" + name).equals(m.get("url"))) seconds = ((Number) m.get("duration")).intValue();
            }
            return new Reply(200, "audio/mpeg", java.util.Arrays.copyOf(text, Math.max(text.length, seconds * 16000)));
        }
        if (name.endsWith(".mp4")) {
            // not a playable video: the host player stand-in only needs bytes to "play"
            return new Reply(200, "video/mp4", ("placeholder video " + name).getBytes(StandardCharsets.UTF_8));
        }
        return Reply.notFound(name);
    }

    private static String urlDecoded(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (IOException | IllegalArgumentException e) {
            return text;
        }
    }

    /** A small real zip (one text entry, or a label's files; fixed time, so its md5 is stable) for a resource name. */
    static byte[] placeholderZip(String name) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            String base = name.substring(name.lastIndexOf('/') + 1).replace(".zip", "");
            if (name.startsWith("label/")) {
                // an edit label: a text effect (.zip) is read from its uiinfo.conf (EffectConfig), an animated
                // sticker (.dtt) from its config.json and frames (CartoonSticker)
                boolean sticker = name.endsWith(".dtt");
                String[][] entries = sticker ? new String[][]{{"config.json",
                        "{\"sticker_name\":\"frame\",\"frame_count\":2,\"frame_delays\":[300,300],\"background_music\":\"\"}"}}
                        : new String[][]{{"uiinfo.conf", "{\"width\":0.5,\"aspect\":2.0,\"centerPointX\":0.5,\"centerPointY\":0.5,"
                        + "\"rotate\":0,\"editable\":true,\"textEditable\":true,\"frames\":1,\"duration\":2000}"},
                        {"effect0.ofeffect", "placeholder resource " + name}};
                for (String[] e : entries) {
                    putEntry(zip, e[0], e[1].getBytes(StandardCharsets.UTF_8));
                }
                for (int i = 1; sticker && i <= 2; i++) {
                    putEntry(zip, "frame-" + i + ".png", png(64, 64, 0xFF000000 | ((name + i).hashCode() & 0xFFFFFF)));
                }
            } else {
                // a face sticker is taken only with its config file (ExpressionCoreImpl.parseStickerConfig),
                // an edit effect only with its .ofeffect file (VideoSpecialEffectPresenter.unzipEffect)
                putEntry(zip, name.startsWith("expression/") ? base + ".conf" : name.startsWith("effect/") ? base + ".ofeffect" : "readme.txt",
                        ("placeholder resource " + name).getBytes(StandardCharsets.UTF_8));
            }
        }
        return bytes.toByteArray();
    }

    /** One entry of a placeholder zip, at a fixed time so the zip's md5 is stable. */
    private static void putEntry(java.util.zip.ZipOutputStream zip, String name, byte[] data) throws IOException {
        java.util.zip.ZipEntry entry = new java.util.zip.ZipEntry(name);
        entry.setTime(0);
        zip.putNextEntry(entry);
        zip.write(data);
        zip.closeEntry();
    }

    /** md5 hex of what /media/<path> serves for a zip or an mp3, "" for other files. */
    private String md5Of(String mediaPath) {
        try {
            if (!mediaPath.endsWith(".zip") && !mediaPath.endsWith(".mp3")) return "";
            String name = mediaPath.substring(mediaPath.indexOf("/media/") + "/media/".length());
            return md5(media(name).body);
        } catch (IOException e) {
            return "";
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The host's remote config; the basketball game's resource (business_happy_basketball) gets its url
     * made absolute, the md5 of the zip served there and the md5 of its verify file inside that zip.
     */
    private Map<String, String> hostConfig() throws IOException {
        Map<String, String> config = new LinkedHashMap<>(s.hostConfig);
        String game = config.get("business_happy_basketball");
        if (game != null) {
            JsonObject o = com.google.gson.JsonParser.parseString(game).getAsJsonObject();
            String url = o.get("url").getAsString();
            byte[] zip = media(url.substring("/media/".length())).body;
            o.addProperty("url", absolute(backend, url));
            o.addProperty("md5", md5(zip));
            try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.ByteArrayInputStream(zip))) {
                for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    if (e.getName().equals(o.get("verifyFile").getAsString())) o.addProperty("verifyFileMd5", md5(in.readAllBytes()));
                }
            }
            config.put("business_happy_basketball", o.toString());
        }
        return config;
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
