/*
 * Backend stand-in (see Backend): goods detail. Seed goods and buyer reviews in data/goods.json
 * ("goods": the Shop_Goods_Detail fields the beans read; "comments": reviews by num_iid).
 * Collecting and footprints are MessagesApi's (user "collections", "footmarks"); the other per-user
 * state lives on the user objects too: "rushBought" (num_iid_hour keys), "welfareNumIid"
 * (ListsApi's), "browsed" (num_iid_date keys), "coin", and "tlj_amount" (gift money that deduct
 * purchases spend; WalletApi reports it in the wallet). The goods of data/lists.json and of the home feed
 * (data/home.json) are known here too.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class GoodsApi {
    /** Seconds a user browses a goods item for coins, and the coins it gives. */
    static final int BROWSE_SECONDS = 10;
    static final int BROWSE_COIN = 5;

    private GoodsApi() {
    }

    static void register(final Backend b) {
        JsonObject data = b.data("goods.json").getAsJsonObject();
        final List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            goods.add(e.getAsJsonObject());
        }
        // The lists' goods, seckill and welfare items open this screen too.
        final Set<String> welfare = new LinkedHashSet<>();
        JsonObject lists = b.data("lists.json").getAsJsonObject();
        for (String key : new String[]{"goods", "seckill", "welfare"}) {
            for (JsonElement e : lists.getAsJsonArray(key)) {
                if (lookup(goods, e.getAsJsonObject().get("num_iid").getAsString()) == null) {
                    goods.add(e.getAsJsonObject());
                }
                if (key.equals("welfare")) {
                    welfare.add(e.getAsJsonObject().get("num_iid").getAsString());
                }
            }
        }
        // So do the home feed's goods.
        for (JsonElement e : b.data("home.json").getAsJsonObject().getAsJsonArray("goods")) {
            if (lookup(goods, e.getAsJsonObject().get("num_iid").getAsString()) == null) {
                goods.add(e.getAsJsonObject());
            }
        }
        final List<JsonObject> comments = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("comments")) {
            comments.add(e.getAsJsonObject());
        }

        // Whether the signed-in user has collected the item; a signed-out user has collected nothing.
        b.route("Servers!getGoodsUserStatus", req -> {
            JsonObject user = req.userOrNull();
            JsonObject status = new JsonObject();
            status.addProperty("collected", user != null && has(list(user, "collections"), req.str("num_iid", "")));
            return status;
        });

        // JD ("j"+id) or PDD ("p"+id) promotion link of the signed-in user.
        b.route("Servers!getPromotionUrl", req -> {
            JsonObject user = req.user();
            JsonObject item = find(goods, req.str("num_iid", ""));
            String url = req.str("coupon_share_url", str(item, "coupon_share_url", str(item, "url", "")));
            if (url.isEmpty() || url.equals("null")) {
                url = str(item, "url", "");
            }
            return withParam(url, "uid", user.get("uid").getAsString());
        });

        // Taobao code and share texts; Taobao/Tmall items need a Taobao-bound user (code 101).
        b.route("Servers!generateTklEx", req -> {
            JsonObject user = req.user();
            JsonObject item = find(goods, req.str("num_iid", ""));
            int type = item.get("user_type").getAsInt();
            if (type < 2 && !user.has("tid")) {
                throw new Backend.ApiError(101, "请先授权淘宝");
            }
            String uid = user.get("uid").getAsString();
            String link = b.base() + "/share/" + item.get("num_iid").getAsString() + "?uid=" + uid;
            String tkl = type < 2 ? "￥" + Long.toString(Math.abs((item.get("num_iid").getAsString() + uid).hashCode()), 36) + "￥" : "";
            String price = "【在售价】" + str(item, "zk_final_price", "") + "元\n【券后价】" + str(item, "finalPrice", "") + "元";
            JsonObject par = new JsonObject();
            par.addProperty("tkl", tkl);
            par.addProperty("shareLink", link);
            par.addProperty("shareWxLink", link);
            par.addProperty("shareTips", item.get("title").getAsString());
            par.addProperty("shareTipsPoint", "戳我去购买>");
            par.addProperty("shareTips2", item.get("title").getAsString() + "\n" + price + "\n"
                    + (tkl.isEmpty() ? "购买链接：" + link : "复制这条信息" + tkl + "，打开手机淘宝即可购买"));
            return par;
        });

        // Buy with subsidy (type 1, while the item's subsidies last) or with the user's gift money
        // (type 2, code 102 when it does not cover the item's deduction).
        b.route("Servers!createTLJSubsidy", req -> {
            JsonObject user = req.user();
            JsonObject item = find(goods, req.str("num_iid", ""));
            JsonObject obj = new JsonObject();
            if (req.num("type", 1) == 2) {
                double amount = num(item, "tlj_amount");
                if (amount <= 0) {
                    throw new Backend.ApiError(-1, "该商品不支持礼金抵扣");
                }
                double balance = num(user, "tlj_amount");
                if (balance < amount) {
                    throw new Backend.ApiError(102, "礼金不足");
                }
                user.addProperty("tlj_amount", Math.round((balance - amount) * 100) / 100.0);
                obj.addProperty("url", withParam(str(item, "url", ""), "tlj", "" + amount));
            } else {
                int remain = (int) num(item, "tlj_remain");
                if (num(item, "tlj_subsidy") <= 0 || remain <= 0) {
                    obj.add("url", null);
                    obj.addProperty("remain", 0);
                    return obj;
                }
                item.addProperty("tlj_remain", remain - 1);
                obj.addProperty("url", withParam(str(item, "url", ""), "tlj", str(item, "tlj_subsidy", "")));
                obj.addProperty("remain", remain - 1);
            }
            return obj;
        });

        // Seckill / welfare rush-buy: once per user and slot, one welfare item per user (code 71):
        // the one the welfare list's rushBuy gave them, while stock remains.
        b.route("Servers!rushBuyEx", req -> {
            JsonObject user = req.user();
            JsonObject item = find(goods, req.str("num_iid", ""));
            String id = item.get("num_iid").getAsString();
            String key = id + "_" + req.str("hour", "");
            JsonArray bought = list(user, "rushBought");
            for (JsonElement e : bought) {
                if (e.getAsString().equals(key)) {
                    throw new Backend.ApiError(71, "已抢购过");
                }
            }
            if (welfare.contains(id) && user.has("welfareNumIid") && !user.get("welfareNumIid").getAsString().equals(id)) {
                throw new Backend.ApiError(71, "新人福利每人仅限一次");
            }
            int remain = (int) num(item, "remain");
            if (remain <= 0) {
                throw new Backend.ApiError(-1, "已抢光");
            }
            item.addProperty("remain", remain - 1);
            bought.add(key);
            if (welfare.contains(id)) {
                user.addProperty("welfareNumIid", Long.parseLong(id));
            }
            JsonObject obj = new JsonObject();
            obj.addProperty("url", withParam(str(item, "url", ""), "tlj", str(item, "tlj_subsidy", "")));
            obj.addProperty("remain", remain - 1);
            return obj;
        });

        // Up to pageSize other items of the same platform and category.
        b.route("Serverd!GetDataByRecommend", req -> {
            int datatype = req.num("datatype", 0);
            String id = req.str("num_iid", "");
            List<JsonObject> same = new ArrayList<>();
            for (JsonObject item : goods) {
                int type = item.get("user_type").getAsInt();
                boolean platform = datatype < 2 ? type < 2 : type == datatype;
                boolean category = datatype < 2 ? req.str("category_id", "").equals(str(item, "category_id", ""))
                        : req.str("word", "").equals(str(item, "category_name", ""));
                if (platform && category && !item.get("num_iid").getAsString().equals(id)) {
                    same.add(item);
                }
            }
            return page(same, req.num("page", 1), req.num("pageSize", 20));
        });

        // Items by id: a comma list, or the app's viewed-items JSON ([{id, date}], oldest first),
        // newest first then. "j"/"p" prefixes name JD and PDD items; unknown ids are skipped.
        b.route("Serverd!GetGoodsDataByIds", req -> {
            String ids = req.str("num_iid", "");
            List<String> list = new ArrayList<>();
            if (ids.startsWith("[")) {
                for (JsonElement e : JsonParser.parseString(ids).getAsJsonArray()) {
                    list.add(0, e.getAsJsonObject().get("id").getAsString());
                }
            } else {
                for (String id : ids.split(",")) {
                    list.add(id.trim());
                }
            }
            Set<JsonObject> found = new LinkedHashSet<>();
            for (String id : list) {
                JsonObject item = lookup(goods, id);
                if (item != null) {
                    found.add(item);
                }
            }
            return page(new ArrayList<>(found), 1, found.size());
        });

        // Seconds left to browse the item for coins: 0 once rewarded today.
        b.route("Users!GetBrowseTaskByUser", req -> {
            JsonObject user = req.user();
            return has(list(user, "browsed"), req.str("num_iid", "") + "_" + today()) ? 0 : BROWSE_SECONDS;
        });

        b.route("Servers!browseGoodsByID", req -> {
            JsonObject user = req.user();
            JsonArray browsed = list(user, "browsed");
            String key = req.str("num_iid", "") + "_" + today();
            if (has(browsed, key)) {
                throw new Backend.ApiError(-1, "今日已浏览该商品");
            }
            browsed.add(key);
            user.addProperty("coin", (int) num(user, "coin") + BROWSE_COIN);
            JsonObject task = new JsonObject();
            task.addProperty("coin", BROWSE_COIN);
            JsonObject obj = new JsonObject();
            obj.add("taskMsg", task);
            return obj;
        });

        // Review summary: the tags (全部 first, then each tag by first use, with counts) and the first reviews.
        b.route("Manager!getCommentTotalIOS", req -> {
            String numIid = req.str("num_iid", "");
            List<String> names = tagNames(of(comments, numIid));
            JsonArray tags = new JsonArray();
            List<JsonObject> all = reviews(comments, numIid, "");
            if (!all.isEmpty()) {
                tags.add(tag("全部(" + all.size() + ")", "0"));
                for (int i = 0; i < names.size(); i++) {
                    tags.add(tag(names.get(i) + "(" + reviews(comments, numIid, "" + (i + 1)).size() + ")", "" + (i + 1)));
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("list", tags);
            obj.add("listComment", b.gson.toJsonTree(all.subList(0, Math.min(2, all.size()))));
            return obj;
        });

        // Reviews, 10 a page, of one tag: the tag id comes as attribute (Tmall, JD) or type (Taobao).
        b.route("Manager!getCommentIOS", req -> {
            String tag = req.str("attribute", "");
            if (tag.isEmpty()) {
                tag = req.str("type", "");
            }
            List<JsonObject> list = reviews(comments, req.str("num_iid", ""), tag);
            int page = req.num("page", 1);
            JsonObject obj = new JsonObject();
            obj.add("list", b.gson.toJsonTree(list.subList(Math.min((page - 1) * 10, list.size()), Math.min(page * 10, list.size()))));
            return obj;
        });

        // Taobao's detail-description API (mtop.taobao.detail.getdesc, GET .../6.0/?...&data={"id":"N"}):
        // the item's pictures as <img src="..." size="WxH"> with the success mark, or a failure.
        b.route("", req -> {
            Matcher m = Pattern.compile("\"id\":\"(\\d+)\"").matcher(req.query == null ? "" : req.query);
            JsonObject item = m.find() ? lookup(goods, m.group(1)) : null;
            if (item == null || !item.has("detailImages")) {
                throw new Backend.ApiError(-1, "FAIL_SYS_ITEM_NOT_FOUND::宝贝不存在");
            }
            StringBuilder desc = new StringBuilder("SUCCESS::调用成功 ");
            for (JsonElement e : item.getAsJsonArray("detailImages")) {
                String[] img = e.getAsString().split(" ");
                desc.append("<img src=\"").append(img[0]).append("\" size=\"").append(img[1]).append("\">");
            }
            return desc.toString();
        });
    }

    /** The item named by an id: the number, or "j"/"p" and the number (or the PDD goods_sign). */
    static JsonObject lookup(List<JsonObject> goods, String id) {
        String bare = id.startsWith("j") || id.startsWith("p") ? id.substring(1) : id;
        for (JsonObject item : goods) {
            if (item.get("num_iid").getAsString().equals(bare) || bare.equals(str(item, "goods_sign", null))) {
                return item;
            }
        }
        return null;
    }

    private static JsonObject find(List<JsonObject> goods, String id) throws Backend.ApiError {
        JsonObject item = lookup(goods, id);
        if (item == null) {
            throw new Backend.ApiError(-1, "商品不存在");
        }
        return item;
    }

    private static JsonObject page(List<JsonObject> items, int page, int size) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < items.size() && i < page * size; i++) {
            list.add(items.get(i));
        }
        JsonObject obj = new JsonObject();
        obj.add("list", list);
        return obj;
    }

    /** Reviews of an item with the tag of the given id ("" or "0": all); pictures as protocol-relative URLs. */
    private static List<JsonObject> reviews(List<JsonObject> comments, String numIid, String tagId) {
        List<JsonObject> all = of(comments, numIid);
        List<String> names = tagNames(all);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : all) {
            int index = tagId.isEmpty() ? 0 : Integer.parseInt(tagId);
            if (index == 0 || has(c.getAsJsonArray("tags"), names.get(index - 1))) {
                JsonObject row = JsonParser.parseString(c.toString().replace("\"http://", "\"//")).getAsJsonObject();
                row.remove("tags");
                row.remove("num_iid");
                list.add(row);
            }
        }
        return list;
    }

    private static List<JsonObject> of(List<JsonObject> comments, String numIid) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject c : comments) {
            if (c.get("num_iid").getAsString().equals(numIid)) {
                all.add(c);
            }
        }
        return all;
    }

    private static List<String> tagNames(List<JsonObject> comments) {
        Set<String> names = new LinkedHashSet<>();
        for (JsonObject c : comments) {
            for (JsonElement e : c.getAsJsonArray("tags")) {
                names.add(e.getAsString());
            }
        }
        return new ArrayList<>(names);
    }

    private static JsonObject tag(String name, String id) {
        JsonObject tag = new JsonObject();
        tag.addProperty("tag", name);
        tag.addProperty("id", id);
        return tag;
    }

    private static JsonArray list(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    /** Whether the list holds the string, or an object with that num_iid. */
    private static boolean has(JsonArray list, String value) {
        for (JsonElement e : list) {
            String v = e.isJsonObject() ? e.getAsJsonObject().get("num_iid").getAsString() : e.getAsString();
            if (v.equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? def : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String withParam(String url, String key, String value) {
        return url + (url.contains("?") ? "&" : "?") + key + "=" + value;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
