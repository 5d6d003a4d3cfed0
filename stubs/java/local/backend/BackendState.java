// Stand-in for the plug-in's servers: the local backend's data (seeded from stubs/backend-data.json,
// changed by the requests it answers). All access is synchronized on the state object.
package local.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BackendState {
    public static class User {
        public long uid;
        public String nick = "";
        public String icon = "";
        public int gender;
        public int userType;
    }

    public static class Video {
        public long resId;
        public long ownerId;
        public String title = "";
        public String desc = "";
        public String cover = "";
        public String url = "";
        public String dpi = "540x960";
        public int duration;
        public long time;
        public int watches;
        public int shares;
        public String topic = "";
        public String music = "";
        /** Latitude,longitude of where it was shot (same-city feed). */
        public String city = "";
        public String file;
        /** SmallVideoLabelType value (1: guess-word video, with its secret word and tip). */
        public int label;
        public String word = "";
        public String tip = "";
    }

    public static class Guess {
        public long uid;
        public long resId;
        public String answer = "";
        public boolean correct;
    }

    public static class Comment {
        public long id;
        public long resId;
        public long uid;
        public String text = "";
        public long time;
        /** Play second the comment was written at (bullet comments). */
        public int second;
        public Set<Long> likedBy = new LinkedHashSet<>();
    }

    public static class Topic {
        public long id;
        public String name = "";
        public String desc = "";
        public String banner = "";
        public String icon = "";
        public long ownerId;
        /** The group's play: "" plain, 1 guess the word, 2 duet, 3 script, 4 basketball. */
        public String type = "";
        public Set<Long> followers = new LinkedHashSet<>();
        /** Users who applied to help run the group. */
        public Set<Long> applicants = new LinkedHashSet<>();
    }

    public static class Banner {
        public long id;
        public String title = "";
        public String image = "";
        public String link = "";
    }

    public List<User> users = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();
    public List<Comment> comments = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<Banner> banners = new ArrayList<>();
    public List<Guess> guesses = new ArrayList<>();
    /** Reports of videos and comments (the form fields as sent). */
    public List<Map<String, String>> reports = new ArrayList<>();
    /** Words a comment, bullet comment or report may not contain. */
    public List<String> sensitiveWords = new ArrayList<>();
    /** Uploads by local video id (the recorder's id) -> the video they became. */
    public Map<String, Long> uploads = new LinkedHashMap<>();
    /** uid -> uids they follow */
    public Map<Long, Set<Long>> follows = new LinkedHashMap<>();
    /** resId -> uids who liked it */
    public Map<Long, Set<Long>> likes = new LinkedHashMap<>();
    /** uid -> favourite resIds */
    public Map<Long, Set<Long>> favourites = new LinkedHashMap<>();
    /** music, effects, expressions, script materials, scenes: served as lists of records */
    public List<Map<String, Object>> music = new ArrayList<>();
    /** The edit screen's official label resources (id, type = tag, kind: 4 animated sticker, 6-9 text effect, url, cover, name),
     *  listed after the music in the official resources (3119/629). */
    public List<Map<String, Object>> labels = new ArrayList<>();
    public List<Map<String, Object>> effects = new ArrayList<>();
    public List<Map<String, Object>> expressions = new ArrayList<>();
    public List<Map<String, Object>> scenes = new ArrayList<>();
    public List<Map<String, Object>> scriptMaterials = new ArrayList<>();
    /** Scripts: id, title, characters, scenes [{id, orderNum, character, lines, duringSeconds, videoUrl, coverUrl}]. */
    public List<Map<String, Object>> scripts = new ArrayList<>();
    /** resId of a script video -> ids of the materials (recorded scenes) it is made of */
    public Map<Long, List<Long>> scriptVideos = new LinkedHashMap<>();
    /** Gifts: type, name, price (0 = free), grade, description, gif, icon. */
    public List<Map<String, Object>> gifts = new ArrayList<>();
    /** The song-ranking screen's tabs: tab_name, tab_template_type, tab_label, tab_source. */
    public List<Map<String, String>> shenquTabs = new ArrayList<>();
    /** The host's simple remote config: key -> string value (e.g. playstyle_conf). */
    public Map<String, String> hostConfig = new LinkedHashMap<>();
    /** uid -> best basketball score */
    public Map<Long, Integer> basketballScores = new LinkedHashMap<>();
    public long nextId = 900000;

    public synchronized long newId() {
        return nextId++;
    }

    public User user(long uid) {
        for (User u : users) if (u.uid == uid) return u;
        return null;
    }

    public Video video(long resId) {
        for (Video v : videos) if (v.resId == resId) return v;
        return null;
    }

    public Set<Long> following(long uid) {
        Set<Long> s = follows.get(uid);
        if (s == null) follows.put(uid, s = new LinkedHashSet<>());
        return s;
    }

    public Set<Long> likers(long resId) {
        Set<Long> s = likes.get(resId);
        if (s == null) likes.put(resId, s = new LinkedHashSet<>());
        return s;
    }

    public Set<Long> favouritesOf(long uid) {
        Set<Long> s = favourites.get(uid);
        if (s == null) favourites.put(uid, s = new LinkedHashSet<>());
        return s;
    }

    public int commentCount(long resId) {
        int n = 0;
        for (Comment c : comments) if (c.resId == resId) n++;
        return n;
    }

    public int fans(long uid) {
        int n = 0;
        for (Set<Long> s : follows.values()) if (s.contains(uid)) n++;
        return n;
    }

    /** Videos newest first. */
    public List<Video> newestFirst() {
        List<Video> list = new ArrayList<>(videos);
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }
}
