/*
 * Backend stand-in (see Backend): what the web screens' bridge and the pop-up dialogs call, and the
 * 0-yuan draws. Seed data: data/web.json ("share": the share text of a user without wallet.share*
 * fields; "rolls": the draws, each with its prizes "props", joined uids and its winners "lucky").
 * A draw's status is 0 not started, 1 running, 2 ended, as the screens read it.
 * Rolls!GameEntrance serves by obj.cmd: 105 draws (page), 106 one draw, 107 join, 110 my prizes
 * (page), 114 like.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WebApi {
    private static final int PAGE_SIZE = 10;
    /** Days a prize may be ordered after the draw. */
    private static final long EXPIRE_MS = 7L * 24 * 3600 * 1000;

    private WebApi() {
    }

    static void register(final Backend b) {
        final JsonObject seed = b.data("web.json").getAsJsonObject();
        final Map<String, JsonObject> rolls = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("rolls")) {
            rolls.put(e.getAsJsonObject().get("rollId").getAsString(), e.getAsJsonObject());
        }

        // One goods item by id, in the shape goodsDetailObj{data}: the goods that GoodsApi knows.
        final Backend.Handler byIds = b.handler("Serverd!GetGoodsDataByIds");
        b.route("Servers!GetGoodsDataByID", req -> {
            JsonArray list = ((JsonObject) byIds.handle(req)).getAsJsonArray("list");
            if (list.size() == 0) {
                throw new Backend.ApiError(-1, "商品不存在");
            }
            JsonObject obj = new JsonObject();
            obj.add("data", list.get(0));
            return obj;
        });

        // The signed-in user's share text and links (sharePar).
        b.route("Servers!getUserShareMsg", req -> {
            JsonObject user = req.user();
            JsonObject wallet = user.has("wallet") ? user.getAsJsonObject("wallet") : new JsonObject();
            JsonObject par = new JsonObject();
            for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("share").entrySet()) {
                par.add(e.getKey(), wallet.has(e.getKey()) ? wallet.get(e.getKey()) : e.getValue());
            }
            return par;
        });

        // Helps the friend whose share code is given, once per friend.
        b.route("Servers!friendAssist", req -> {
            JsonObject user = req.user();
            String code = req.str("shareCode", "");
            JsonObject friend = null;
            for (JsonObject u : b.users.values()) {
                if (u.has("shareCode") && u.get("shareCode").getAsString().equalsIgnoreCase(code)) {
                    friend = u;
                }
            }
            if (friend == null) {
                throw new Backend.ApiError(-1, "助力码不存在");
            }
            if (friend == user) {
                throw new Backend.ApiError(-1, "不能为自己助力");
            }
            JsonArray assisted = user.has("assisted") ? user.getAsJsonArray("assisted") : new JsonArray();
            user.add("assisted", assisted);
            if (assisted.contains(friend.get("uid"))) {
                throw new Backend.ApiError(-1, "您已为该好友助力过");
            }
            assisted.add(friend.get("uid"));
            return "助力成功";
        });

        b.route("Rolls!GameEntrance", req -> {
            String cmd = req.str("cmd", "");
            switch (cmd) {
                case "105":
                    return list(b, rolls, req.userOrNull(), req.num("page", 1));
                case "106":
                    return detail(b, find(rolls, req), req.userOrNull());
                case "107": {
                    JsonObject user = req.user();
                    JsonObject roll = find(rolls, req);
                    int status = roll.get("status").getAsInt();
                    if (status != 1) {
                        throw new Backend.ApiError(-1, status == 0 ? "活动未开始" : "活动已结束");
                    }
                    JsonArray joined = roll.getAsJsonArray("joinUsers");
                    if (joined.contains(user.get("uid"))) {
                        throw new Backend.ApiError(-1, "您已参加过该活动");
                    }
                    joined.add(user.get("uid"));
                    return "参加成功";
                }
                case "110":
                    return mine(rolls, req.user(), req.num("page", 1));
                case "114": {
                    JsonObject user = req.user();
                    JsonObject roll = find(rolls, req);
                    JsonArray liked = roll.has("liked") ? roll.getAsJsonArray("liked") : new JsonArray();
                    roll.add("liked", liked);
                    if (liked.contains(user.get("uid"))) {
                        throw new Backend.ApiError(-1, "您已点过赞");
                    }
                    liked.add(user.get("uid"));
                    roll.addProperty("upCount", roll.get("upCount").getAsInt() + 1);
                    return roll.get("upCount").getAsInt();
                }
                default:
                    throw new Backend.ApiError(-1, "参数错误");
            }
        });
    }

    private static JsonObject find(Map<String, JsonObject> rolls, Backend.Req req) throws Backend.ApiError {
        JsonObject roll = rolls.get(req.str("rollId", ""));
        if (roll == null) {
            throw new Backend.ApiError(-1, "活动不存在");
        }
        return roll;
    }

    /** A draw as rollListBean: its fields, with joinCount, joinUsers (rollUserinfo) and joined. */
    private static JsonObject bean(Backend b, JsonObject roll, JsonObject user) {
        JsonObject bean = new JsonObject();
        for (String key : new String[]{"rollId", "title", "iconUrl", "totalValue", "status", "startDate", "endDate", "upCount", "comment"}) {
            bean.add(key, roll.get(key));
        }
        JsonArray users = new JsonArray();
        for (JsonElement uid : roll.getAsJsonArray("joinUsers")) {
            users.add(userInfo(b, uid.getAsInt()));
        }
        bean.add("joinUsers", users);
        bean.addProperty("joinCount", users.size());
        bean.addProperty("joinUserSize", users.size());
        bean.addProperty("joined", user != null && roll.getAsJsonArray("joinUsers").contains(user.get("uid")));
        return bean;
    }

    private static JsonObject userInfo(Backend b, int uid) {
        JsonObject u = b.users.get(uid);
        JsonObject info = new JsonObject();
        info.addProperty("uid", "" + uid);
        info.add("userName", u.get("nickname"));
        info.add("headImg", u.get("headImg"));
        return info;
    }

    private static JsonObject list(Backend b, Map<String, JsonObject> rolls, JsonObject user, int page) {
        List<JsonObject> all = new ArrayList<>(rolls.values());
        JsonArray games = new JsonArray();
        int winCount = 0;
        for (int i = 0; i < all.size(); i++) {
            winCount += all.get(i).getAsJsonArray("lucky").size();
            if (i >= (page - 1) * PAGE_SIZE && i < page * PAGE_SIZE) {
                games.add(bean(b, all.get(i), user));
            }
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("gameCount", all.size());
        obj.addProperty("winCount", winCount);
        obj.addProperty("pageNo", page);
        obj.addProperty("pageSize", PAGE_SIZE);
        obj.add("gameList", games);
        return obj;
    }

    /** rollDetailObj{rollinfo}: the prizes split into won and not won, and the winners. */
    private static JsonObject detail(Backend b, JsonObject roll, JsonObject user) {
        JsonObject info = bean(b, roll, user);
        JsonArray lucked = new JsonArray();
        JsonArray unlucky = new JsonArray();
        JsonArray luckyUsers = new JsonArray();
        List<String> won = new ArrayList<>();
        for (JsonElement e : roll.getAsJsonArray("lucky")) {
            JsonObject lucky = e.getAsJsonObject();
            JsonObject u = userInfo(b, lucky.get("uid").getAsInt());
            u.add("luckyProps", lucky.get("props"));
            u.add("luckyDate", lucky.get("luckyDate"));
            luckyUsers.add(u);
            for (String id : lucky.get("props").getAsString().split(",")) {
                won.add(id);
            }
        }
        for (JsonElement p : roll.getAsJsonArray("props")) {
            (won.contains(p.getAsJsonObject().get("propId").getAsString()) ? lucked : unlucky).add(p);
        }
        info.add("luckedProps_obj", lucked);
        info.add("unLuckyProps_obj", unlucky);
        info.add("luckyUsers", luckyUsers);
        info.addProperty("luckyUserSize", luckyUsers.size());
        info.addProperty("up", user != null && roll.has("liked") && roll.getAsJsonArray("liked").contains(user.get("uid")));
        JsonObject obj = new JsonObject();
        obj.add("rollinfo", info);
        return obj;
    }

    /** myRollListObj{list}: each prize the user won, newest draw first. */
    private static JsonObject mine(Map<String, JsonObject> rolls, JsonObject user, int page) {
        List<JsonObject> prizes = new ArrayList<>();
        for (JsonObject roll : rolls.values()) {
            for (JsonElement e : roll.getAsJsonArray("lucky")) {
                JsonObject lucky = e.getAsJsonObject();
                if (lucky.get("uid").getAsInt() != user.get("uid").getAsInt()) {
                    continue;
                }
                for (JsonElement p : roll.getAsJsonArray("props")) {
                    JsonObject prop = p.getAsJsonObject();
                    if (!("," + lucky.get("props").getAsString() + ",").contains("," + prop.get("propId").getAsString() + ",")) {
                        continue;
                    }
                    JsonObject prize = new JsonObject();
                    prize.add("rollId", roll.get("rollId"));
                    prize.add("rollTitle", roll.get("title"));
                    prize.add("propId", prop.get("propId"));
                    prize.add("num_iid", prop.get("num_iid"));
                    prize.add("title", prop.get("propName"));
                    prize.add("imageUrl", prop.get("iconUrl"));
                    prize.add("url", prop.get("goodsUrl"));
                    prize.add("spec", lucky.get("spec"));
                    prize.add("describe", lucky.get("describe"));
                    prize.add("status", lucky.get("status"));
                    prize.addProperty("expireTime", lucky.get("luckyDate").getAsLong() + EXPIRE_MS);
                    prizes.add(0, prize);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < prizes.size() && i < page * PAGE_SIZE; i++) {
            list.add(prizes.get(i));
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("msg", prizes.isEmpty() ? "暂无奖品" : "");
        obj.add("list", list);
        return obj;
    }
}
