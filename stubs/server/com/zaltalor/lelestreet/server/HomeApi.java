/*
 * Backend stand-in (see Backend): the home tab (notices, banners, menu grid, view flags, the
 * "心选精品" goods feed) and the category goods lists. Seed data: data/home.json; the home menu
 * grid is position 0 of data/exhibit.json, served by UserApi's Servers!getExhibitConfig.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

final class HomeApi {
    private HomeApi() {
    }

    static void register(final Backend b) {
        final JsonObject data = b.data("home.json").getAsJsonObject();
        final List<JsonObject> goods = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("goods")) {
            goods.add(e.getAsJsonObject());
        }

        // Notices, shown in turn every interval seconds: the home screen asks for them signed out
        // too; a token that names no user is told so (code 4).
        b.route("Servers!getSystemNotice", req -> {
            if (!req.token().isEmpty()) {
                req.user();
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("list", data.get("notices"));
            obj.put("interval", data.get("noticeInterval"));
            return obj;
        });

        b.route("Servers!getBannerInfo", req -> data.get("banners"));

        b.route("Servers!getViewConfig", req -> data.get("viewConfig"));

        // 心选精品: goods of the listed categories (all when none), each row {type 1, goods}.
        b.route("Serverd!XxjpDataEx", req -> {
            List<String> categories = Arrays.asList(req.str("category_id", "").split(","));
            boolean xxjp = req.str("XXJP", "").equals("1");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (JsonObject g : list(goods, req, g -> (!xxjp || num(g, "xxjp") == 1)
                    && (categories.get(0).isEmpty() || categories.contains(g.get("category_id").getAsString())))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("type", 1);
                row.put("goods", g);
                rows.add(row);
            }
            return listObj(rows);
        });

        // A top category with all its sub-categories, and one sub-category.
        b.route("Serverd!getAppMenuDataById", req -> {
            int id = req.num("id", 0);
            return listObj(list(goods, req, g -> num(g, "rootid") == id || num(g, "cid") == id));
        });
        b.route("Serverd!LoadGoodsDataById", req -> {
            int id = req.num("id", 0);
            return listObj(list(goods, req, g -> num(g, "cid") == id));
        });
    }

    /** Page (10 a page) of the goods that pass the test, the request's dsr and hascoupon, in its sort. */
    private static List<JsonObject> list(List<JsonObject> goods, Backend.Req req, Predicate<JsonObject> test) {
        int dsr = req.num("dsr", 0);
        boolean hascoupon = req.str("hascoupon", "").equals("true");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject g : goods) {
            if (test.test(g) && num(g, "dsr") >= dsr && (!hascoupon || g.get("coupon_amount").getAsDouble() > 0)) {
                list.add(g);
            }
        }
        String sort = req.str("sort", "");
        if (sort.equals("volume")) {
            list.sort(Comparator.comparingInt((JsonObject g) -> num(g, "volume")).reversed());
        } else if (sort.equals("priceLow")) {
            list.sort(Comparator.comparingDouble(g -> g.get("finalPrice").getAsDouble()));
        } else if (sort.equals("priceUp")) {
            list.sort(Comparator.comparingDouble((JsonObject g) -> g.get("finalPrice").getAsDouble()).reversed());
        }
        int from = Math.min(list.size(), (Math.max(1, req.num("page", 1)) - 1) * 10);
        return new ArrayList<>(list.subList(from, Math.min(list.size(), from + 10)));
    }

    private static Map<String, Object> listObj(List<?> list) {
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("list", list);
        return obj;
    }

    private static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }
}
