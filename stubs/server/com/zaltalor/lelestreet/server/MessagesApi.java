/*
 * Backend stand-in (see Backend): messages, favourites and footprints. Seed data in data/messages.json
 * ("ago" is minutes before the start). Notices keep a read state per notice (activities per user);
 * collections and footprints live on the user objects: "collections" (goods: num_iid, datatype,
 * goods_sign) and "footmarks" (goods, or posts by did), each entry with its "id" and "addtime",
 * newest last; collected posts are CommunityApi's "postCollections" (post ids, newest last). Rows show
 * the goods of the seed files (goods.json first) and the posts of community.json.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class MessagesApi {
    private static final int PAGE = 10;

    private MessagesApi() {
    }

    static void register(final Backend b) {
        final JsonObject data = b.data("messages.json").getAsJsonObject();
        final long now = System.currentTimeMillis();
        final AtomicInteger ids = new AtomicInteger(100);
        final List<JsonObject> notices = seed(data, "notices", now, ids);
        final List<JsonObject> subscribes = seed(data, "subscribes", now, ids);
        final List<JsonObject> activities = seed(data, "activities", now, ids);
        final List<JsonObject> news = seed(data, "news", now, ids);
        final Map<Integer, Set<Integer>> readActivities = new ConcurrentHashMap<>();
        List<JsonObject> collections = seed(data, "collections", now, ids);
        List<JsonObject> footmarks = seed(data, "footmarks", now, ids);
        for (int i = collections.size() - 1; i >= 0; i--) {
            JsonObject c = collections.get(i);
            JsonArray list = list(b.users.get(c.remove("uid").getAsInt()), c.has("did") ? "postCollections" : "collections");
            list.add(c.has("did") ? c.get("did") : c);
        }
        for (int i = footmarks.size() - 1; i >= 0; i--) {
            list(b.users.get(footmarks.get(i).remove("uid").getAsInt()), "footmarks").add(footmarks.get(i));
        }

        // Notice categories with unread counts: type 1 subscriptions, 2 activities, 3 messages (one
        // row per subType; subType 1 holds a sub-entry per subType2). All on every page: the
        // message centre replaces its list with each reply.
        b.route("Serverd!getNoticeType", req -> {
            JsonObject user = req.user();
            int uid = uid(user);
            JsonArray list = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("categories")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                int type = c.get("type").getAsInt();
                int subType = c.get("subType").getAsInt();
                if (type == 1) {
                    c.addProperty("noReadNum", unread(of(subscribes, uid, -1, 0)));
                } else if (type == 2) {
                    Set<Integer> read = readActivities.getOrDefault(uid, new HashSet<>());
                    int num = 0;
                    for (JsonObject a : activities) {
                        num += read.contains(a.get("id").getAsInt()) ? 0 : 1;
                    }
                    c.addProperty("noReadNum", num);
                } else if (c.has("list")) {
                    int num = 0;
                    for (JsonElement s : c.getAsJsonArray("list")) {
                        JsonObject sub = s.getAsJsonObject();
                        sub.addProperty("type", type);
                        sub.addProperty("subType", subType);
                        sub.addProperty("subTypeName", c.get("subTypeName").getAsString());
                        num += summary(sub, of(notices, uid, subType, sub.get("subType2").getAsInt()));
                    }
                    c.addProperty("noReadNum", num);
                } else {
                    summary(c, of(notices, uid, subType, 0));
                }
                list.add(c);
            }
            JsonObject obj = new JsonObject();
            obj.add("list", list);
            return obj;
        });

        // Messages of one category, newest first; reading them marks them read.
        b.route("Serverd!getNoticeNews", req -> {
            int uid = uid(req.user());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : of(notices, uid, req.num("subType", 0), req.num("subType2", 0))) {
                if ((req.num("settleType", 0) == 0 || req.num("settleType", 0) == num(n, "settleType"))
                        && (req.num("reuid", 0) == 0 || req.num("reuid", 0) == num(n, "reuid"))) {
                    rows.add(n);
                }
            }
            List<JsonObject> page = page(rows, req.num("page", 1));
            JsonArray list = new JsonArray();
            for (JsonObject n : page) {
                n.addProperty("read", true);
                JsonObject row = n.deepCopy();
                row.remove("read");
                row.remove("uid");
                row.addProperty("did", row.remove("id").getAsLong());
                list.add(row);
            }
            return listObj(list);
        });

        // Marks all of the user's notices and activities read.
        b.route("Servers!clearNoticeNews", req -> {
            int uid = uid(req.user());
            for (List<JsonObject> kind : Arrays.asList(notices, subscribes)) {
                for (JsonObject n : of(kind, uid, -1, 0)) {
                    n.addProperty("read", true);
                }
            }
            Set<Integer> read = readActivities.computeIfAbsent(uid, k -> new HashSet<>());
            for (JsonObject a : activities) {
                read.add(a.get("id").getAsInt());
            }
            return null;
        });

        // Goods of the user's subscriptions, newest first; marks them read.
        b.route("Serverd!getNoticeSubscribeData", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : page(of(subscribes, uid(req.user()), -1, 0), req.num("page", 1))) {
                s.addProperty("read", true);
                list.add(goods(b, s.get("num_iid").getAsString(), 0));
            }
            return listObj(list);
        });

        // Promotions, newest first; a signed-in user has read those they were shown.
        b.route("Serverd!getNoticeActivityData", req -> {
            JsonObject user = req.userOrNull();
            JsonArray list = new JsonArray();
            for (JsonObject a : page(activities, req.num("page", 1))) {
                if (user != null) {
                    readActivities.computeIfAbsent(uid(user), k -> new HashSet<>()).add(a.get("id").getAsInt());
                }
                list.add(a);
            }
            return listObj(list);
        });

        // The user's plain messages (messageBean), newest first.
        b.route("Users!UserNewsSearchItem", req -> {
            int uid = uid(req.user());
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject n : news) {
                if (num(n, "uid") == uid) {
                    rows.add(n);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject n : page(rows, req.num("page", 1))) {
                list.add(n);
            }
            return list;
        });

        // Collect a goods item {num_iid, datatype, goods_sign} (posts: CommunityApi).
        b.route("Users!Collection", req -> {
            JsonArray list = list(req.user(), "collections");
            JsonObject entry = entry(req, ids);
            remove(list, entry);
            list.add(entry);
            return new JsonObject();
        });

        // Delete collections of a type by collectIds ("-1": all), or a goods item by num_iid from its detail screen.
        b.route("Users!DelCollection", req -> {
            JsonObject user = req.user();
            if (req.obj.has("ids")) {
                removeIds(collected(user, req.num("type", 1)), req.str("ids", ""));
            } else {
                remove(list(user, "collections"), entry(req, ids));
            }
            return new JsonObject();
        });

        // Of the listed collectIds, those that are no longer collected.
        b.route("Users!isCollected", req -> {
            JsonArray list = collected(req.user(), req.num("type", 1));
            StringBuilder gone = new StringBuilder();
            for (String id : req.str("id", "").split(",")) {
                if (!id.isEmpty() && find(list, id) == null) {
                    gone.append(gone.length() == 0 ? "" : ",").append(id);
                }
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("ids", gone.toString());
            return obj;
        });

        // Collections of a type (1 goods, 2 posts), newest first, after the collectId "id" when given.
        b.route("Serverd!getCollection", req -> rows(b, collected(req.user(), req.num("type", 1)), "id", req.num("id", 0)));

        // A goods item {num_iid, datatype, goods_sign} or article {did} viewed: one footprint per item.
        b.route("Users!Footmark", req -> {
            JsonArray list = list(req.user(), "footmarks");
            JsonObject entry = entry(req, ids);
            remove(list, entry);
            list.add(entry);
            return null;
        });

        // Footprints, newest first, older than "addtime" when given.
        b.route("Serverd!loadFootmark", req -> rows(b, list(req.user(), "footmarks"), "addtime", req.num("addtime", 0)));

        b.route("Users!delFootmark", req -> {
            removeIds(list(req.user(), "footmarks"), req.str("ids", ""));
            return null;
        });
    }

    /** A seed list, newest first, with an addtime ("ago" minutes before now) and an id (rising with time) on each entry. */
    private static List<JsonObject> seed(JsonObject data, String key, long now, AtomicInteger ids) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("addtime", now - o.remove("ago").getAsLong() * 60000);
            list.add(o);
        }
        list.sort((x, y) -> Long.compare(y.get("addtime").getAsLong(), x.get("addtime").getAsLong()));
        for (int i = list.size() - 1; i >= 0; i--) {
            if (!list.get(i).has("id")) {
                list.get(i).addProperty("id", ids.incrementAndGet());
            }
        }
        return list;
    }

    /** The user's entries, newest first; subType -1 takes all, subType2 0 all of the subType. */
    private static List<JsonObject> of(List<JsonObject> all, int uid, int subType, int subType2) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : all) {
            if (num(n, "uid") == uid && (subType == -1 || num(n, "subType") == subType)
                    && (subType2 == 0 || num(n, "subType2") == subType2)) {
                list.add(n);
            }
        }
        return list;
    }

    private static int unread(List<JsonObject> list) {
        int num = 0;
        for (JsonObject n : list) {
            num += n.has("read") ? 0 : 1;
        }
        return num;
    }

    /** Puts the unread count, the last two messages and the last date on a category; returns the count. */
    private static int summary(JsonObject c, List<JsonObject> list) {
        JsonArray msgs = new JsonArray();
        for (JsonObject n : list.subList(0, Math.min(2, list.size()))) {
            msgs.add(n.get("content").getAsString());
        }
        if (msgs.size() > 0) {
            c.add("msgs", msgs);
            c.addProperty("date", new SimpleDateFormat("MM-dd HH:mm").format(new Date(list.get(0).get("addtime").getAsLong())));
        }
        int num = unread(list);
        c.addProperty("noReadNum", num);
        return num;
    }

    private static List<JsonObject> page(List<JsonObject> list, int page) {
        int from = Math.max(0, (page - 1) * PAGE);
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + PAGE));
    }

    private static JsonObject listObj(JsonArray list) {
        JsonObject obj = new JsonObject();
        obj.add("list", list);
        return obj;
    }

    /** The user's collections of a type: goods entries, or for type 2 CommunityApi's collected post ids. */
    private static JsonArray collected(JsonObject user, int type) {
        return list(user, type == 2 ? "postCollections" : "collections");
    }

    /** Rows (DataListBean) of collections or footprints, newest first, after the one whose cursor field is "after" (0: from the newest). */
    private static JsonObject rows(Backend b, JsonArray entries, String cursor, long after) {
        JsonArray list = new JsonArray();
        boolean started = after == 0;
        for (int i = entries.size() - 1; i >= 0 && list.size() < PAGE; i--) {
            JsonObject e = entry(b, entries.get(i));
            if (!started) {
                started = e.get(cursor).getAsLong() == after;
                continue;
            }
            JsonObject row = new JsonObject();
            if (e.has("did")) {
                row.addProperty("type", 2);
                row.add("article", post(b, e.get("did").getAsString()));
            } else {
                row.addProperty("type", 1);
                row.add("goods", goods(b, e.get("num_iid").getAsString(), num(e, "datatype")));
            }
            row.addProperty("date", e.get("addtime").getAsLong());
            row.addProperty("collectId", e.get("id").getAsInt());
            list.add(row);
        }
        return listObj(list);
    }

    /** An entry as it is kept, or a collected post's id as an entry {did, id, addtime}. */
    private static JsonObject entry(Backend b, JsonElement e) {
        if (e.isJsonObject()) {
            return e.getAsJsonObject();
        }
        JsonObject entry = new JsonObject();
        entry.add("did", e);
        entry.add("id", e);
        JsonObject post = post(b, e.getAsString());
        entry.addProperty("addtime", post.has("addtime") ? post.get("addtime").getAsLong() : 0);
        return entry;
    }

    /** A collection or footprint entry from the request, with a new id and the time now. */
    private static JsonObject entry(Backend.Req req, AtomicInteger ids) {
        JsonObject entry = new JsonObject();
        if (req.obj.has("did")) {
            entry.addProperty("did", req.str("did", ""));
            if (req.obj.has("type")) {
                entry.addProperty("type", req.num("type", 1));
            }
        } else {
            entry.addProperty("num_iid", req.str("num_iid", ""));
            entry.addProperty("datatype", req.num("datatype", 0));
            if (req.obj.has("goods_sign")) {
                entry.addProperty("goods_sign", req.str("goods_sign", ""));
            }
        }
        entry.addProperty("id", ids.incrementAndGet());
        entry.addProperty("addtime", System.currentTimeMillis());
        return entry;
    }

    /** Removes the entries for the same item (num_iid or did) as the given one. */
    private static void remove(JsonArray list, JsonObject entry) {
        String key = entry.has("did") ? "did" : "num_iid";
        for (int i = list.size() - 1; i >= 0; i--) {
            JsonObject e = list.get(i).getAsJsonObject();
            if (e.has(key) && e.get(key).getAsString().equals(entry.get(key).getAsString())) {
                list.remove(i);
            }
        }
    }

    /** Removes the entries of the comma-separated ids, or all for "-1". */
    private static void removeIds(JsonArray list, String ids) {
        if (ids.equals("-1")) {
            while (list.size() > 0) {
                list.remove(0);
            }
            return;
        }
        for (String id : ids.split(",")) {
            JsonElement e = find(list, id);
            if (e != null) {
                list.remove(e);
            }
        }
    }

    /** The entry (or post id) of the list with this id. */
    private static JsonElement find(JsonArray list, String id) {
        for (JsonElement e : list) {
            if ((e.isJsonObject() ? e.getAsJsonObject().get("id") : e).getAsString().equals(id.trim())) {
                return e;
            }
        }
        return null;
    }

    /** The goods item (Shop_Goods_Detail) of any seed file with this num_iid (or goods_sign), or a bare one. */
    private static JsonObject goods(Backend b, String numIid, int datatype) {
        JsonObject found = search(b, (o, in) -> o.has("num_iid") && o.has("user_type") && o.has("finalPrice")
                && (o.get("num_iid").getAsString().equals(numIid)
                || o.has("goods_sign") && o.get("goods_sign").getAsString().equals(numIid)));
        if (found == null) {
            found = new JsonObject();
            found.addProperty("num_iid", numIid);
            found.addProperty("user_type", datatype);
            found.addProperty("title", "商品" + numIid);
            found.addProperty("zk_final_price", 0);
            found.addProperty("finalPrice", 0);
        }
        return found;
    }

    /** The post of community.json with this id, with its author's name and picture, or a bare one. */
    private static JsonObject post(Backend b, String id) {
        JsonObject found = search(b, (o, in) -> in.equals("posts") && o.has("id") && o.get("id").getAsString().equals(id));
        if (found == null) {
            found = new JsonObject();
            found.addProperty("id", Long.parseLong(id));
            found.addProperty("type", 1);
        }
        JsonObject author = found.has("uid") ? b.users.get(found.get("uid").getAsInt()) : null;
        found.addProperty("nickname", author == null ? "" : author.get("nickname").getAsString());
        found.addProperty("headImg", author == null ? "" : author.get("headImg").getAsString());
        return found;
    }

    private interface Match {
        boolean test(JsonObject o, String in);
    }

    /** The first object of the seed files (this server's addresses in place, goods.json first) that matches. */
    private static JsonObject search(Backend b, Match match) {
        String[] names = new File("stubs/server/data").list();
        Arrays.sort(names, (x, y) -> x.equals("goods.json") ? -1 : y.equals("goods.json") ? 1 : x.compareTo(y));
        for (String name : names) {
            JsonObject found = name.endsWith(".json") ? search(b.data(name), "", match) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Walks the tree; "in" is the key of the nearest array holding the element. */
    private static JsonObject search(JsonElement e, String in, Match match) {
        if (e.isJsonArray()) {
            for (JsonElement c : e.getAsJsonArray()) {
                JsonObject found = search(c, in, match);
                if (found != null) {
                    return found;
                }
            }
        } else if (e.isJsonObject()) {
            if (match.test(e.getAsJsonObject(), in)) {
                return e.getAsJsonObject();
            }
            for (Map.Entry<String, JsonElement> c : e.getAsJsonObject().entrySet()) {
                JsonObject found = search(c.getValue(), c.getKey(), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static JsonArray list(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    private static int uid(JsonObject user) {
        return user.get("uid").getAsInt();
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? (int) o.get(key).getAsDouble() : 0;
    }
}
