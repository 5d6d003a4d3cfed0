// Stand-in for the plug-in's script-play servers (ServerUrls startPlayUrl, matchScriptScenesUrl,
// userMatchMaterialsUrl, matchMaterialsUrl): scripts, their scenes and the scenes users recorded
// (materials), answered from BackendState in the layout ScriptDataParser / ScriptMaterialCoreImpl read.
package local.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import local.backend.BackendState.User;

class ScriptService {
    private final LocalBackend backend;
    private final BackendState s;

    ScriptService(LocalBackend backend) {
        this.backend = backend;
        this.s = backend.state;
    }

    /** {"data": {"code": 1 | 0, "message": "", "result": result}} */
    static Map<String, Object> answer(Object result, String error) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", error == null ? 1 : 0);
        data.put("message", error == null ? "" : error);
        data.put("result", result == null ? new LinkedHashMap<>() : result);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("data", data);
        return r;
    }

    private static JsonObject req(String data) {
        try {
            JsonObject o = data != null ? LocalBackend.GSON.fromJson(data, JsonObject.class) : null;
            return o != null ? o : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static long num(Object v) {
        return v instanceof Number ? ((Number) v).longValue() : v instanceof JsonElement ? ((JsonElement) v).getAsLong() : 0;
    }

    private Map<String, Object> script(long id) {
        for (Map<String, Object> sc : s.scripts) if (num(sc.get("id")) == id) return sc;
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> scenes(Map<String, Object> script) {
        Object l = script.get("scenes");
        return l instanceof List ? (List<Map<String, Object>>) l : new ArrayList<Map<String, Object>>();
    }

    private Map<String, Object> scene(Map<String, Object> sc, int resource) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", num(sc.get("id")));
        m.put("orderNum", num(sc.get("orderNum")));
        m.put("character", sc.get("character"));
        m.put("lines", sc.get("lines"));
        m.put("duringSeconds", String.valueOf(sc.get("duringSeconds")));
        m.put("videoUrl", HttpService.absolute(backend, (String) sc.get("videoUrl")));
        m.put("coverUrl", HttpService.absolute(backend, (String) sc.get("coverUrl")));
        m.put("fileMd5", "");
        m.put("resource", resource);
        return m;
    }

    /** The script, the scenes of the character to record and all its scenes. */
    private Map<String, Object> scriptResult(Map<String, Object> script, String character) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("id", num(script.get("id")));
        info.put("title", script.get("title"));
        info.put("characters", script.get("characters"));
        info.put("sceneCount", scenes(script).size());
        List<Map<String, Object>> mine = new ArrayList<>(), all = new ArrayList<>();
        for (Map<String, Object> sc : scenes(script)) {
            all.add(scene(sc, 0));
            if (sc.get("character").equals(character)) mine.add(scene(sc, 0));
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("script", info);
        r.put("scenes", mine);
        r.put("allScenes", all);
        return r;
    }

    /** getMatchPerformanceScriptAndScenes: the script after lastScriptId (the first one again after the last). */
    Map<String, Object> matchScript(String data) {
        JsonObject q = req(data);
        if (s.scripts.isEmpty()) return answer(null, "no script");
        int i = 0;
        if (q.has("lastScriptId")) {
            Map<String, Object> last = script(q.get("lastScriptId").getAsLong());
            i = last == null ? 0 : (s.scripts.indexOf(last) + 1) % s.scripts.size();
        }
        Map<String, Object> script = s.scripts.get(i);
        List<Map<String, Object>> sc = scenes(script);
        return answer(scriptResult(script, sc.isEmpty() ? "" : (String) sc.get(0).get("character")), null);
    }

    /** startPlay: counts the plays of a script. */
    Map<String, Object> startPlay(String data) {
        JsonObject q = req(data);
        Map<String, Object> script = q.has("scriptId") ? script(q.get("scriptId").getAsLong()) : null;
        if (script == null) return answer(null, "no such script");
        script.put("plays", num(script.get("plays")) + 1);
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("scriptId", num(script.get("id")));
        r.put("plays", num(script.get("plays")));
        return answer(r, null);
    }

    private Map<String, Object> user(long uid) {
        User u = s.user(uid);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", uid);
        m.put("nickName", u != null ? u.nick : "");
        return m;
    }

    private Map<String, Object> material(Map<String, Object> mat) {
        Map<String, Object> m = new LinkedHashMap<>();
        Map<String, Object> script = script(num(mat.get("scriptId")));
        for (Map<String, Object> sc : script == null ? new ArrayList<Map<String, Object>>() : scenes(script)) {
            if (num(sc.get("id")) == num(mat.get("sceneId"))) {
                m.put("lines", sc.get("lines"));
                m.put("duringSeconds", String.valueOf(sc.get("duringSeconds")));
                m.put("orderNum", num(sc.get("orderNum")));
            }
        }
        m.put("id", num(mat.get("id")));
        m.put("sceneId", num(mat.get("sceneId")));
        m.put("character", mat.get("character"));
        m.put("videoUrl", HttpService.absolute(backend, (String) mat.get("videoUrl")));
        m.put("coverUrl", HttpService.absolute(backend, (String) mat.get("coverUrl")));
        m.put("fileMd5", "");
        m.put("resource", 2);
        m.put("scriptUserInfo", user(num(mat.get("uid"))));
        return m;
    }

    private Map<String, Object> materialById(long id) {
        for (Map<String, Object> m : s.scriptMaterials) if (num(m.get("id")) == id) return m;
        return null;
    }

    /** getUserAndMatchMaterials: a script video's script, its performers' materials and the scenes of a part still open. */
    Map<String, Object> userAndMatchMaterials(String data) {
        JsonObject q = req(data);
        List<Long> ids = q.has("resId") ? s.scriptVideos.get(q.get("resId").getAsLong()) : null;
        Map<String, Object> first = ids == null || ids.isEmpty() ? null : materialById(ids.get(0));
        Map<String, Object> script = first == null ? null : script(num(first.get("scriptId")));
        if (script == null) return answer(null, "not a script video");
        Map<String, Map<String, Object>> byUser = new LinkedHashMap<>();
        List<Object> taken = new ArrayList<>();
        for (long id : ids) {
            Map<String, Object> mat = materialById(id);
            if (mat == null) continue;
            String uid = String.valueOf(num(mat.get("uid")));
            Map<String, Object> um = byUser.get(uid);
            if (um == null) {
                byUser.put(uid, um = new LinkedHashMap<>());
                um.put("user", user(num(mat.get("uid"))));
                um.put("materials", new ArrayList<Object>());
            }
            @SuppressWarnings("unchecked") List<Object> list = (List<Object>) um.get("materials");
            list.add(material(mat));
            taken.add(mat.get("character"));
        }
        String open = null;
        for (Object c : (List<?>) script.get("characters")) if (open == null && !taken.contains(c)) open = (String) c;
        if (open == null) open = (String) ((List<?>) script.get("characters")).get(0);
        Map<String, Object> r = scriptResult(script, open);
        r.put("userMaterials", byUser);
        return answer(r, null);
    }

    /** getMatchPerformanceMaterials: per character, one page (offset, count) of what other users recorded, newest first. */
    Map<String, Object> matchMaterials(long uid, String data) {
        JsonObject q = req(data);
        long scriptId = q.has("scriptId") ? q.get("scriptId").getAsLong() : 0;
        if (script(scriptId) == null) return answer(null, "no such script");
        int offset = q.has("offset") ? q.get("offset").getAsInt() : 0;
        int count = q.has("count") && q.get("count").getAsInt() > 0 ? q.get("count").getAsInt() : 20;
        Map<String, Object> byCharacter = new LinkedHashMap<>();
        if (q.has("character")) {
            for (JsonElement c : q.getAsJsonArray("character")) {
                List<Object> page = new ArrayList<>();
                int seen = 0;
                for (int i = s.scriptMaterials.size() - 1; i >= 0; i--) {
                    Map<String, Object> mat = s.scriptMaterials.get(i);
                    if (num(mat.get("scriptId")) != scriptId || num(mat.get("uid")) == uid
                            || !c.getAsString().equals(mat.get("character"))) continue;
                    if (seen++ < offset || page.size() >= count) continue;
                    Map<String, Object> um = new LinkedHashMap<>();
                    um.put("user", user(num(mat.get("uid"))));
                    List<Object> one = new ArrayList<>();
                    one.add(material(mat));
                    um.put("materials", one);
                    page.add(um);
                }
                byCharacter.put(c.getAsString(), page);
            }
        }
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("characterMaterials", byCharacter);
        return answer(r, null);
    }

    /** A published script video (uploadExtendInfo of ScriptUploadExtendInfo): keeps its new materials. */
    boolean published(long resId, long uid, String extend) {
        JsonObject e = req(extend);
        if (!e.has("scriptId") || e.get("scriptId").getAsLong() <= 0 || !e.has("materials")) return false;
        List<Long> ids = new ArrayList<>();
        for (JsonElement el : e.getAsJsonArray("materials")) {
            JsonObject m = el.getAsJsonObject();
            long id = m.has("id") ? m.get("id").getAsLong() : 0;
            if (id == 0 || materialById(id) == null) {
                Map<String, Object> mat = new LinkedHashMap<>();
                mat.put("id", id = s.newId());
                mat.put("scriptId", e.get("scriptId").getAsLong());
                mat.put("uid", uid);
                mat.put("sceneId", m.has("sceneId") ? m.get("sceneId").getAsLong() : 0);
                mat.put("character", m.has("character") ? m.get("character").getAsString() : "");
                JsonObject vi = m.has("videoInfo") ? m.getAsJsonObject("videoInfo") : new JsonObject();
                mat.put("videoUrl", vi.has("resUrl") ? vi.get("resUrl").getAsString() : m.has("videoUrl") ? m.get("videoUrl").getAsString() : "");
                mat.put("coverUrl", vi.has("snapshotaddr") ? vi.get("snapshotaddr").getAsString() : m.has("coverUrl") ? m.get("coverUrl").getAsString() : "");
                s.scriptMaterials.add(mat);
            }
            ids.add(id);
        }
        s.scriptVideos.put(resId, ids);
        return true;
    }
}
