/*
 * Backend stand-in (see Backend): goods lists, search, brands, coupons, seckill, welfare, materials
 * and the collection list, over the goods seeded in data/lists.json. Serverd!SearchGoods,
 * Serverd!SearchTip and Serverd!SearchBrandGoods are named here: the app's code names no search
 * endpoint.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class ListsApi {
    private ListsApi() {
    }

    static void register(final Backend b) {
        final JsonObject data = b.data("lists.json").getAsJsonObject();
        final List<JsonObject> goods = objects(data.getAsJsonArray("goods"));
        final List<JsonObject> seckill = objects(data.getAsJsonArray("seckill"));
        final List<JsonObject> welfare = objects(data.getAsJsonArray("welfare"));
        final List<JsonObject> brands = objects(data.getAsJsonArray("brands"));
        final List<JsonObject> materials = objects(data.getAsJsonArray("materials"));

        // 爆款: goods of the choosy list cid, most sold first.
        b.route("Serverd!getChoosyData", req -> {
            int cid = req.num("cid", 0);
            return listObj(page(sorted(filter(goods, g -> has(g.getAsJsonArray("choosy"), cid)), "volume"), req, 10));
        });

        // One brand's goods (obj is the list itself), optionally of one category.
        b.route("Serverd!searchBrandGoodsDetail", req -> {
            long brandId = req.num("brandId", 0);
            int cid = req.num("cid", 0);
            return page(sorted(filter(goods, g -> lng(g, "brandValueId") == brandId
                    && (cid == 0 || num(g, "cid") == cid)), req.str("sort", "volume")), req, 10);
        });

        // Category menus under a parent id.
        b.route("Servers!getAppMenuByPid", req -> {
            int pid = req.num("pid", 0);
            return filter(objects(data.getAsJsonArray("menus")), m -> num(m, "pid") == pid);
        });

        // Brands of a category (0: all), each with its goods.
        b.route("Serverd!getBrandListByCid", req -> {
            int cid = req.num("cid", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject brand : page(filter(brands, br -> cid == 0 || num(br, "cid") == cid), req, 5)) {
                JsonObject item = brand.deepCopy();
                long brandId = lng(brand, "brandId");
                item.add("list", array(sorted(filter(goods, g -> lng(g, "brandValueId") == brandId), "volume")));
                list.add(item);
            }
            return list;
        });

        // Coupon tabs: goods of the materials of one type.
        b.route("Serverd!getMaterialDataByType", req -> {
            Set<Integer> ids = materialIds(materials, req.num("material_type", 0));
            return listObj(page(filter(goods, g -> ids.contains(num(g, "material_id"))), req, 20));
        });

        // The materials of one type (the tabs of the material library).
        b.route("Servers!getMaterialByType", req -> {
            int type = req.num("material_type", 0);
            return filter(materials, m -> num(m, "material_type") == type);
        });

        // The goods of one material.
        b.route("Serverd!getMaterialDataById", req -> {
            int id = req.num("material_id", 0);
            return listObj(page(filter(goods, g -> num(g, "material_id") == id), req, 20));
        });

        // Gift-money deduct goods of a category (0: all).
        b.route("Serverd!getTLKDeductData", req -> {
            int cid = req.num("cid", 0);
            return listObj(page(filter(goods, g -> dbl(g, "tlj_amount") > 0
                    && (cid == 0 || num(g, "cid") == cid)), req, 20));
        });

        // Tab menus of a page, by its key.
        b.route("Servers!getPageMenuBrand", req -> {
            JsonElement menus = data.getAsJsonObject("pageMenus").get(req.str("key", ""));
            return menus == null ? new JsonArray() : menus;
        });

        // 十元购: goods at 10 yuan or less after the coupon, of a category (0: all).
        b.route("Serverd!GetDataByTenYuan", req -> {
            int cid = req.num("cid", 0);
            boolean hascoupon = "true".equals(req.str("hascoupon", ""));
            return listObj(page(sorted(filter(goods, g -> dbl(g, "finalPrice") <= 10
                    && (cid == 0 || num(g, "cid") == cid)
                    && (!hascoupon || dbl(g, "coupon_amount") > 0)), req.str("sort", "")), req, 20));
        });

        // Today's seckill slots: the latest one begun is on.
        b.route("Servers!getSeckillTime", req -> {
            int now = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
            List<JsonObject> slots = objects(data.getAsJsonArray("seckillHours"));
            int doing = -1;
            for (JsonObject slot : slots) {
                if (num(slot, "hour") <= now) {
                    doing = num(slot, "hour");
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject slot : slots) {
                JsonObject item = slot.deepCopy();
                int hour = num(slot, "hour");
                item.addProperty("startTime", String.format("%02d:00", hour));
                item.addProperty("onDoing", hour == doing);
                item.addProperty("explain", hour == doing ? "抢购中" : hour < now ? "已开抢" : "即将开始");
                list.add(item);
            }
            return list;
        });

        // The items of one seckill slot, each with its slot's start and end today (the detail screen counts down to the end).
        b.route("Serverd!getSeckillData", req -> {
            int hour = req.num("hour", 0);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // A slot lasts until the next one begins, the last one until midnight.
            String end = today + " 23:59:59";
            for (JsonObject slot : objects(data.getAsJsonArray("seckillHours"))) {
                if (num(slot, "hour") > hour) {
                    end = String.format("%s %02d:00:00", today, num(slot, "hour"));
                    break;
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : page(filter(seckill, g -> num(g, "timepart") == hour), req, 10)) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("starttime", String.format("%s %02d:00:00", today, hour));
                copy.addProperty("endtime", end);
                list.add(copy);
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("endtime", String.format("%02d:59", hour));
            obj.put("list", list);
            return obj;
        });

        // 新人0元购: the welfare items, marked bought for the user who took one.
        b.route("Serverd!getNewbieWelfare", req -> {
            JsonObject user = req.userOrNull();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject item : page(welfare, req, 10)) {
                JsonObject copy = item.deepCopy();
                copy.addProperty("isbuy", user != null && user.has("welfareNumIid")
                        && user.get("welfareNumIid").getAsLong() == lng(item, "num_iid"));
                list.add(copy);
            }
            Calendar today = Calendar.getInstance();
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("msg", (today.get(Calendar.MONTH) + 1) + "月" + today.get(Calendar.DAY_OF_MONTH) + "日 新人专享");
            obj.put("list", list);
            return obj;
        });

        // Rush-buy: a welfare item is taken once per user (its status); a seckill item answers its remain.
        b.route("Servers!rushBuy", req -> {
            JsonObject user = req.user();
            long numIid = Long.parseLong(req.str("num_iid", "0"));
            JsonObject item = find(welfare, numIid);
            if (item != null) {
                Map<String, Object> obj = new LinkedHashMap<>();
                if (user.has("welfareNumIid") && user.get("welfareNumIid").getAsLong() != numIid) {
                    obj.put("status", false);
                    obj.put("tipsMsg", "新人福利每人仅限一次，邀请好友一起领取吧");
                    obj.put("shareLink", b.base() + "/share/welfare?uid=" + user.get("uid").getAsInt());
                    obj.put("shareMsg", "新人0元购");
                    obj.put("shareMsg2", "新人专享，0元领好物");
                    obj.put("shareMsgPoint", "快来领取");
                    return obj;
                }
                if (!user.has("welfareNumIid")) {
                    take(item);
                    user.addProperty("welfareNumIid", numIid);
                }
                obj.put("status", true);
                return obj;
            }
            item = find(seckill, numIid);
            if (item == null || num(item, "timepart") != req.num("hour", -1)) {
                throw new Backend.ApiError(-1, "商品不存在");
            }
            take(item);
            return num(item, "remain");
        });

        // My collected goods, newest first (user's "collections", kept by GoodsApi: {num_iid, datatype}, newest last).
        b.route("Serverd!LoadCollection", req -> {
            JsonObject user = req.userOrNull();
            if (user == null) {
                // The screen reads the whole reply as a goods list: code 4 comes without a message.
                throw new Backend.ApiError(4, null);
            }
            List<JsonObject> list = new ArrayList<>();
            JsonArray ids = user.has("collections") ? user.getAsJsonArray("collections") : new JsonArray();
            for (int i = ids.size() - 1; i >= 0; i--) {
                JsonElement id = ids.get(i).isJsonObject() ? ids.get(i).getAsJsonObject().get("num_iid") : ids.get(i);
                JsonObject g = goodsById(b, goods, id.getAsLong());
                if (g != null) {
                    list.add(g);
                }
            }
            return listObj(page(list, req, 10));
        });

        // Search: goods whose title or shop holds the keyword, on one platform (datatype 0 淘宝/天猫, 2 京东, 3 拼多多).
        b.route("Serverd!SearchGoods", req -> {
            String keyword = keyword(req);
            int datatype = req.num("datatype", 0);
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("list", page(filter(goods, g -> onPlatform(g, datatype)
                    && (contains(g, "title", keyword) || contains(g, "shop_title", keyword))), req, 20));
            obj.put("taskMsg", null);
            return obj;
        });

        // Suggestions: up to 10 titles on the platform that hold the typed word.
        b.route("Serverd!SearchTip", req -> {
            String keyword = keyword(req);
            int datatype = req.num("datatype", 0);
            Set<String> tips = new LinkedHashSet<>();
            for (JsonObject g : goods) {
                if (tips.size() < 10 && onPlatform(g, datatype) && contains(g, "title", keyword)) {
                    tips.add(g.get("title").getAsString());
                }
            }
            return tips;
        });

        // Brand search: brand goods whose title or brand name holds the keyword.
        b.route("Serverd!SearchBrandGoods", req -> {
            String keyword = keyword(req);
            Set<Long> named = new LinkedHashSet<>();
            for (JsonObject brand : brands) {
                if (contains(brand, "brandName", keyword)) {
                    named.add(lng(brand, "brandId"));
                }
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("list", page(filter(goods, g -> g.has("brandValueId")
                    && (named.contains(lng(g, "brandValueId")) || contains(g, "title", keyword))), req, 20));
            obj.put("taskMsg", null);
            return obj;
        });
    }

    /** A collected goods item by num_iid: this area's goods, else the goods detail task's seed. */
    static JsonObject goodsById(Backend b, List<JsonObject> goods, long numIid) {
        JsonObject g = find(goods, numIid);
        if (g == null) {
            try {
                g = find(objects(b.data("goods.json").getAsJsonObject().getAsJsonArray("goods")), numIid);
            } catch (RuntimeException e) {
                return null;
            }
        }
        return g;
    }

    private static String keyword(Backend.Req req) throws Backend.ApiError {
        String keyword = req.str("keyword", "").trim();
        if (keyword.isEmpty()) {
            throw new Backend.ApiError(-1, "请输入搜索内容");
        }
        return keyword;
    }

    private static boolean onPlatform(JsonObject g, int datatype) {
        int type = num(g, "user_type");
        return datatype == 0 || datatype == 1 ? type == 0 || type == 1 : type == datatype;
    }

    /** One less left of an item, or code -1 when none is. */
    private static synchronized void take(JsonObject item) throws Backend.ApiError {
        if (num(item, "remain") <= 0) {
            throw new Backend.ApiError(-1, "已抢光");
        }
        item.addProperty("remain", num(item, "remain") - 1);
    }

    private static Map<String, Object> listObj(List<JsonObject> list) {
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("list", list);
        return obj;
    }

    /** The request's page (from 1) of the list, pageSize from the request or the given size. */
    private static List<JsonObject> page(List<JsonObject> list, Backend.Req req, int size) {
        int page = Math.max(1, req.num("page", 1));
        size = Math.max(1, req.num("pageSize", size));
        int from = Math.min(list.size(), (page - 1) * size);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + size)));
    }

    private static List<JsonObject> sorted(List<JsonObject> list, String sort) {
        if (sort.equals("volume")) {
            list.sort(Comparator.comparingInt((JsonObject g) -> num(g, "volume")).reversed());
        } else if (sort.equals("priceLow")) {
            list.sort(Comparator.comparingDouble(g -> dbl(g, "finalPrice")));
        } else if (sort.equals("priceUp")) {
            list.sort(Comparator.comparingDouble((JsonObject g) -> dbl(g, "finalPrice")).reversed());
        }
        return list;
    }

    private static Set<Integer> materialIds(List<JsonObject> materials, int type) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject m : materials) {
            if (num(m, "material_type") == type) {
                ids.add(num(m, "material_id"));
            }
        }
        return ids;
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> test) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (test.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> list, long numIid) {
        for (JsonObject g : list) {
            if (lng(g, "num_iid") == numIid) {
                return g;
            }
        }
        return null;
    }

    private static List<JsonObject> objects(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static boolean has(JsonArray array, int value) {
        if (array != null) {
            for (JsonElement e : array) {
                if (e.getAsInt() == value) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean contains(JsonObject o, String key, String word) {
        return o.has(key) && o.get(key).getAsString().toLowerCase().contains(word.toLowerCase());
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static long lng(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsLong() : 0;
    }

    private static double dbl(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsDouble() : 0;
    }
}
