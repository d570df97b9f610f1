/*
 * Backend stand-in (see Backend): the community. Posts (seeded from data/community.json), their
 * likes, collections, reads and comments, follows between users, post categories and tags, the
 * promo copy feed and the goods-link check of a deal post.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Registers the community routes on a Backend, keeping the posts, comments and goods of
 * community.json in lists that the handler lambdas share and change in memory, while follows, post
 * collections and likes live as JSON arrays on the user and post objects. Replies go through view
 * and comment, which answer deep copies without the stored likes, adding author fields, counts and
 * the caller's marks. Users!Collection, DelCollection and Footmark wrap whatever handlers are
 * registered under those names when register runs, so it must run after the area that sets them.
 */
final class CommunityApi {
    private CommunityApi() {
    }

    static void register(final Backend b) {
        final JsonObject data = b.data("community.json").getAsJsonObject();
        final List<JsonObject> posts = objects(data.getAsJsonArray("posts"));
        final List<JsonObject> comments = objects(data.getAsJsonArray("comments"));
        final List<JsonObject> goods = objects(data.getAsJsonArray("goods"));
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("follows").entrySet()) {
            JsonObject user = b.users.get(Integer.parseInt(e.getKey()));
            if (user != null) {
                user.add("follows", e.getValue().getAsJsonArray().deepCopy());
            }
        }

        b.route("Articles!getMenuData", req -> data.getAsJsonArray("menus"));
        b.route("Articles!LoadOftenWord", req -> data.getAsJsonArray("tags"));

        // Published posts by type, category or author, newest first, 15 a page (or those older than
        // addtime). With a review state (1 published, 0 in review, 2 rejected): the signed-in
        // user's own posts in that state.
        b.route("Articles!LoadDataByTypePage", req -> {
            int type = req.num("type", 0);
            int subType = req.num("subType", 0);
            int state = req.num("state", 1);
            int uid = req.obj.has("state") ? req.user().get("uid").getAsInt() : req.num("uid", 0);
            return page(b, req, posts, p -> num(p, "state") == state
                    && (type == 0 || num(p, "type") == type)
                    && (subType == 0 || num(p, "subType") == subType)
                    && (uid == 0 || num(p, "uid") == uid));
        });

        // Posts by the users that the signed-in user follows.
        b.route("Articles!LoadDataByFollow", req -> {
            JsonArray follows = list(req.user(), "follows");
            return page(b, req, posts, p -> num(p, "state") == 1 && follows.contains(p.get("uid")));
        });

        b.route("Articled!LoadVideoData", req ->
                page(b, req, posts, p -> num(p, "state") == 1 && num(p, "isVideo") == 1));

        b.route("Articled!LoadById", req -> view(b, req, post(posts, req.num("id", 0))));

        b.route("Articles!ReadnumAdd", req -> {
            JsonObject post = post(posts, req.num("id", 0));
            post.addProperty("readNum", num(post, "readNum") + 1);
            return "";
        });

        // Like and unlike take the post as did (or id, as the follow feed sends it).
        for (final String route : new String[]{"Articles!Like", "Articles!CancelLike", "Articles!UnLike"}) {
            b.route(route, req -> {
                JsonObject user = req.user();
                JsonObject post = post(posts, req.num("did", req.num("id", 0)));
                JsonArray likes = list(post, "likes");
                likes.remove(user.get("uid"));
                if (route.equals("Articles!Like")) {
                    likes.add(user.get("uid"));
                }
                return "";
            });
        }

        b.route("Articles!getDataAboutInfo", req -> {
            JsonObject user = req.userOrNull();
            JsonObject post = view(b, req, post(posts, req.num("did", 0)));
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("isUp", post.get("uped").getAsBoolean());
            obj.put("upCount", num(post, "upCount"));
            obj.put("collected", user != null && list(user, "postCollections").contains(post.get("id")));
            obj.put("commentNum", num(post, "commentNum"));
            return obj;
        });

        // Collections of posts: Articles! takes did; Users! takes did and type, the goods
        // collections of Users! (num_iid) stay with the handler registered before this one.
        b.route("Articles!Collection", req -> collect(req, posts, true));
        b.route("Articles!DelCollection", req -> collect(req, posts, false));
        final Backend.Handler goodsCollect = b.handler("Users!Collection");
        final Backend.Handler goodsUncollect = b.handler("Users!DelCollection");
        final Backend.Handler goodsFootmark = b.handler("Users!Footmark");
        b.route("Users!Collection", req -> req.obj.has("did") || goodsCollect == null ? taskMsg(collect(req, posts, true)) : goodsCollect.handle(req));
        b.route("Users!DelCollection", req -> req.obj.has("did") || goodsUncollect == null ? taskMsg(collect(req, posts, false)) : goodsUncollect.handle(req));
        // A post's footmark is not kept: the footprint list holds goods.
        b.route("Users!Footmark", req -> req.obj.has("did") || goodsFootmark == null ? null : goodsFootmark.handle(req));

        // Comments of a post (pid absent) or replies of a comment (pid), oldest first, 15 a page.
        b.route("Articles!LoadCommentEx", req -> {
            JsonObject user = req.userOrNull();
            int did = num(post(posts, req.num("did", 0)), "id");
            int pid = req.num("pid", 0);
            JsonElement p = req.body.get("page");
            int page = p != null && p.isJsonObject() ? p.getAsJsonObject().get("page").getAsInt() : 1;
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : comments) {
                if (num(c, "did") == did && num(c, "pid") == pid) {
                    list.add(comment(b, user, comments, c));
                }
            }
            return list.subList(Math.min(list.size(), (page - 1) * 15), Math.min(list.size(), page * 15));
        });

        b.route("Articles!Comment", req -> {
            JsonObject user = req.user();
            String content = req.str("content", "").trim();
            if (content.isEmpty()) {
                throw new Backend.ApiError(-1, "请输入评论内容");
            }
            JsonObject post = post(posts, req.num("did", 0));
            JsonObject c = new JsonObject();
            c.addProperty("id", comments.size() + 1);
            c.add("did", post.get("id"));
            if (req.num("pid", 0) != 0) {
                c.addProperty("pid", req.num("pid", 0));
            }
            if (req.num("fid", 0) != 0) {
                c.addProperty("fid", req.num("fid", 0));
            }
            c.add("uid", user.get("uid"));
            c.addProperty("date", System.currentTimeMillis());
            c.addProperty("content", content);
            comments.add(c);
            post.addProperty("commentNum", num(post, "commentNum") + 1);
            return "";
        });

        b.route("Articles!CommentLike", req -> {
            JsonObject user = req.user();
            for (JsonObject c : comments) {
                if (num(c, "id") == req.num("id", 0)) {
                    JsonArray likes = list(c, "likes");
                    if (likes.contains(user.get("uid"))) {
                        throw new Backend.ApiError(-1, "已经点过赞了");
                    }
                    likes.add(user.get("uid"));
                    return "";
                }
            }
            throw new Backend.ApiError(-1, "评论不存在");
        });

        // Follows: each user's "follows" holds the uids that user follows.
        b.route("Users!FollowUser", req -> {
            JsonObject user = req.user();
            JsonObject other = user(b, req.num("uid", 0));
            if (other.get("uid").equals(user.get("uid"))) {
                throw new Backend.ApiError(-1, "不能关注自己");
            }
            JsonArray follows = list(user, "follows");
            follows.remove(other.get("uid"));
            follows.add(other.get("uid"));
            return "";
        });
        b.route("Users!UnFollowUser", req -> {
            list(req.user(), "follows").remove(user(b, req.num("uid", 0)).get("uid"));
            return "";
        });
        b.route("Users!isFollowUser", req ->
                list(req.user(), "follows").contains(user(b, req.num("uid", 0)).get("uid")));

        // Fans of a user, and the users a user follows, 10 a page; collected: the signed-in user
        // follows that one.
        b.route("Users!LoadFansUser", req -> {
            JsonElement uid = user(b, req.num("uid", 0)).get("uid");
            List<JsonObject> fans = new ArrayList<>();
            for (JsonObject u : b.users.values()) {
                if (list(u, "follows").contains(uid)) {
                    fans.add(u);
                }
            }
            return fans(req, fans);
        });
        // Without a uid: the signed-in user's follows.
        b.route("Users!LoadFollowUser", req -> {
            JsonObject of = req.num("uid", 0) == 0 ? req.user() : user(b, req.num("uid", 0));
            List<JsonObject> follows = new ArrayList<>();
            for (JsonElement uid : list(of, "follows")) {
                follows.add(user(b, uid.getAsInt()));
            }
            return fans(req, follows);
        });

        // Where a deal post's goods are bought or shared.
        b.route("Articles!getGoodsArticleUrl", req -> {
            req.user();
            JsonObject post = post(posts, req.num("id", 0));
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("targetType", num(post, "targetType"));
            obj.put("targetUrl", post.has("targetUrl") ? post.get("targetUrl").getAsString() : "");
            obj.put("shareTips2", post.get("title").getAsString());
            return obj;
        });

        // A pasted goods link or id: type 2 with the goods when one of ours is named in the text.
        b.route("Servers!clipboardCheckEx", req -> {
            String text = req.str("data", "");
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("type", 0);
            for (JsonObject g : goods) {
                if (!text.isEmpty() && (text.contains(g.get("num_iid").getAsString()) || text.contains(g.get("url").getAsString()))) {
                    obj.put("type", 2);
                    obj.put("url", g.get("url").getAsString());
                    obj.put("goods", g);
                }
            }
            return obj;
        });

        // The promo copy feed: each entry with its goods, 10 a page.
        b.route("Serverd!getHdkEditorData", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject e : objects(data.getAsJsonArray("editorData"))) {
                JsonObject item = e.deepCopy();
                JsonArray details = new JsonArray();
                for (JsonElement i : e.getAsJsonArray("details")) {
                    details.add(goods.get(i.getAsInt()));
                }
                item.add("details", details);
                list.add(item);
            }
            int page = Math.max(1, req.num("page", 1));
            return list.subList(Math.min(list.size(), (page - 1) * 10), Math.min(list.size(), page * 10));
        });
    }

    /** Posts that match, newest first: older than addtime when it is given, else the page's 15. */
    private static List<JsonObject> page(Backend b, Backend.Req req, List<JsonObject> posts, Predicate<JsonObject> match) {
        long addtime = req.obj.has("addtime") && !req.obj.get("addtime").isJsonNull() ? req.obj.get("addtime").getAsLong() : 0;
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : posts) {
            if (match.test(p) && (addtime <= 0 || p.get("addtime").getAsLong() < addtime)) {
                list.add(view(b, req, p));
            }
        }
        list.sort((x, y) -> Long.compare(y.get("addtime").getAsLong(), x.get("addtime").getAsLong()));
        int from = addtime > 0 ? 0 : (Math.max(1, req.num("page", 1)) - 1) * 15;
        return list.subList(Math.min(list.size(), from), Math.min(list.size(), from + 15));
    }

    /** A post as the app reads it: with its author, counts and the signed-in user's marks. */
    private static JsonObject view(Backend b, Backend.Req req, JsonObject p) {
        JsonObject user = req.userOrNull();
        JsonObject author = b.users.get(num(p, "uid"));
        JsonObject v = p.deepCopy();
        v.remove("likes");
        v.addProperty("nickname", author == null ? "" : author.get("nickname").getAsString());
        v.addProperty("headImg", author == null ? "" : author.get("headImg").getAsString());
        v.addProperty("upCount", num(p, "upCount") + list(p, "likes").size());
        v.addProperty("uped", user != null && list(p, "likes").contains(user.get("uid")));
        v.addProperty("followed", user != null && list(user, "follows").contains(p.get("uid")));
        v.addProperty("collected", user != null && list(user, "postCollections").contains(p.get("id")));
        return v;
    }

    /** Articles! answers the tip as plain text, which the post screens show as it is. */
    private static String collect(Backend.Req req, List<JsonObject> posts, boolean add) throws Backend.ApiError {
        JsonArray collections = list(req.user(), "postCollections");
        JsonElement id = post(posts, req.num("did", 0)).get("id");
        collections.remove(id);
        if (add) {
            collections.add(id);
        }
        return add ? "收藏成功" : "";
    }

    /** Users! answers the tip as a task message. */
    private static Object taskMsg(String describe) {
        JsonObject obj = new JsonObject();
        JsonObject taskMsg = new JsonObject();
        taskMsg.addProperty("describe", describe);
        obj.add("taskMsg", taskMsg);
        return obj;
    }

    /** A comment as the app reads it: author, likes, reply count and the comment it answers. */
    private static JsonObject comment(Backend b, JsonObject user, List<JsonObject> comments, JsonObject c) {
        JsonObject v = c.deepCopy();
        v.remove("likes");
        JsonObject author = b.users.get(num(c, "uid"));
        v.addProperty("nickname", author.get("nickname").getAsString());
        v.addProperty("headImg", author.get("headImg").getAsString());
        v.addProperty("upCount", list(c, "likes").size());
        v.addProperty("uped", user != null && list(c, "likes").contains(user.get("uid")) ? 1 : 0);
        v.addProperty("follow", user != null && list(user, "follows").contains(c.get("uid")));
        int replies = 0;
        for (JsonObject r : comments) {
            if (num(r, "pid") == num(c, "id")) {
                replies++;
            }
            if (num(r, "id") == num(c, "fid")) {
                JsonObject f = b.users.get(num(r, "uid"));
                v.addProperty("fUid", f.get("uid").getAsString());
                v.addProperty("fNickname", f.get("nickname").getAsString());
                v.addProperty("fHeadImg", f.get("headImg").getAsString());
                v.addProperty("fContent", r.get("content").getAsString());
            }
        }
        v.addProperty("repNum", replies);
        return v;
    }

    private static List<Map<String, Object>> fans(Backend.Req req, List<JsonObject> users) {
        JsonObject me = req.userOrNull();
        int page = Math.max(1, req.num("page", 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject u : users.subList(Math.min(users.size(), (page - 1) * 10), Math.min(users.size(), page * 10))) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("fromId", u.get("uid").getAsInt());
            row.put("nickname", u.get("nickname").getAsString());
            row.put("headImg", u.get("headImg").getAsString());
            row.put("collected", me != null && list(me, "follows").contains(u.get("uid")));
            list.add(row);
        }
        return list;
    }

    private static JsonObject post(List<JsonObject> posts, int id) throws Backend.ApiError {
        for (JsonObject p : posts) {
            if (num(p, "id") == id) {
                return p;
            }
        }
        throw new Backend.ApiError(-1, "内容不存在");
    }

    private static JsonObject user(Backend b, int uid) throws Backend.ApiError {
        JsonObject user = b.users.get(uid);
        if (user == null) {
            throw new Backend.ApiError(-1, "用户不存在");
        }
        return user;
    }

    private static JsonArray list(JsonObject o, String key) {
        if (!o.has(key)) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }
}
