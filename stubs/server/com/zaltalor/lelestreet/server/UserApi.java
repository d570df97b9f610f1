/*
 * Backend stand-in (see Backend): users, sign-in, profile, addresses, feedback, daily sign-in,
 * membership. Seed data: data/users.json (the users), data/user.json (menus, questions, tasks),
 * data/exhibit.json (the menus of Servers!getExhibitConfig by position).
 * Verification codes (Users!SendVerifyCode, named here, not in the app): the code sent to a phone
 * is its last four digits, and it is taken once.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

final class UserApi {
    /** Sign-in rewards: per day, for a streak of KEEP_DAYS, for TOTAL_DAYS in a month. */
    private static final int SIGN_COIN = 10, SIGN_EXP = 5;
    private static final int KEEP_DAYS = 7, KEEP_COIN = 50, KEEP_EXP = 20;
    private static final int TOTAL_DAYS = 15, TOTAL_COIN = 100, TOTAL_EXP = 50;

    private UserApi() {
    }

    static void register(final Backend b) {
        for (JsonElement e : b.data("users.json").getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            if (user.has("tlj_amount") && !user.has("tljInValidTime")) {
                // The seed's gift money lasts a day from the stand-in's start.
                user.addProperty("tljInValidTime", System.currentTimeMillis() + 24 * 3600 * 1000L);
            }
            b.users.put(user.get("uid").getAsInt(), user);
        }
        final JsonObject seed = b.data("user.json").getAsJsonObject();
        final JsonObject exhibit = b.data("exhibit.json").getAsJsonObject();
        final Map<String, String> codes = new ConcurrentHashMap<>();
        // A WeChat sign-in of nobody known yet waits here, by its newToken, for a phone to bind.
        final Map<String, JsonObject> pending = new ConcurrentHashMap<>();
        final Map<Integer, List<JsonObject>> addresses = new ConcurrentHashMap<>();
        final Map<Integer, List<JsonObject>> feedback = new ConcurrentHashMap<>();
        final Map<Integer, TreeSet<String>> signs = new ConcurrentHashMap<>();
        final int[] ids = {1};

        b.route("Users!SendVerifyCode", req -> {
            String phone = req.str("phone", "");
            if (!phone.matches("1\\d{10}")) {
                throw new Backend.ApiError(-1, "手机号格式错误");
            }
            codes.put(phone, phone.substring(7));
            return "验证码已发送";
        });

        // Sign-in by Taobao (tid), WeChat (wid) or phone and verification code: finds or makes the user.
        b.route("Users!LoginEx", req -> {
            JsonObject user;
            if (req.obj.has("phone")) {
                String phone = req.str("phone", "");
                takeCode(codes, phone, req);
                user = find(b, "phone", phone, req.obj);
            } else if (req.obj.has("tid")) {
                user = find(b, "tid", req.str("tid", ""), req.obj);
            } else if (req.obj.has("wid")) {
                String wid = req.str("wid", "");
                if (lookup(b, "wid", wid) == null) {
                    String newToken = "n" + Long.toHexString(System.nanoTime());
                    pending.put(newToken, req.obj);
                    Map<String, Object> obj = new LinkedHashMap<>();
                    obj.put("newToken", newToken);
                    obj.put("istid", false);
                    return obj;
                }
                user = find(b, "wid", wid, req.obj);
            } else {
                throw new Backend.ApiError(-1, "参数错误");
            }
            return login(b, user);
        });

        // Binds a phone: to the signed-in user, or, with a newToken, to the waiting WeChat sign-in,
        // which then signs in (the phone's user gets the WeChat account, or a new user is made).
        b.route("Users!BindPhone", req -> {
            String phone = req.str("phone", "");
            String newToken = req.str("newToken", "");
            JsonObject user = newToken.isEmpty() ? req.user() : null;
            if (!newToken.isEmpty() && !pending.containsKey(newToken)) {
                throw new Backend.ApiError(-1, "登录已过期，请重新登录");
            }
            takeCode(codes, phone, req);
            JsonObject owner = lookup(b, "phone", phone);
            if (user != null) {
                if (owner != null && owner != user) {
                    throw new Backend.ApiError(-1, "该手机号已被绑定");
                }
                user.addProperty("phone", phone);
                Map<String, Object> obj = new LinkedHashMap<>();
                obj.put("phone", phone);
                return obj;
            }
            JsonObject wx = pending.remove(newToken);
            if (owner != null && owner.has("wid")) {
                throw new Backend.ApiError(-1, "该手机号已绑定其他微信");
            }
            user = owner != null ? owner : find(b, "phone", phone, wx);
            user.addProperty("wid", wx.get("wid").getAsString());
            return login(b, user);
        });

        b.route("Users!Info", req -> {
            JsonObject user = req.user();
            JsonObject obj = user.deepCopy();
            obj.addProperty("level", level(user));
            obj.addProperty("exp", num(user, "exp"));
            return obj;
        });

        b.route("Users!ModifyInfo", req -> {
            JsonObject user = req.user();
            for (String key : new String[]{"nickname", "headImg", "carInfo", "gender", "bgImg", "signature"}) {
                JsonElement value = req.obj.get(key);
                if (value != null && !value.isJsonNull()) {
                    user.add(key, value);
                }
            }
            return "修改成功";
        });

        b.route("Users!Logout", req -> {
            req.user();
            b.tokens.remove(req.token());
            return null;
        });

        // The invite code (shareCode) of another user makes that user this one's recommender, once.
        b.route("Users!recommendUser", req -> {
            JsonObject user = req.user();
            String reCode = req.str("reCode", "");
            JsonObject recommender = lookup(b, "shareCode", reCode);
            if (recommender == null) {
                throw new Backend.ApiError(-1, "邀请码不存在");
            }
            if (recommender == user) {
                throw new Backend.ApiError(-1, "不能填写自己的邀请码");
            }
            if (user.has("recommendUid")) {
                throw new Backend.ApiError(-1, "已填写过邀请码");
            }
            user.addProperty("recommendUid", recommender.get("uid").getAsString());
            user.addProperty("recommendName", recommender.get("nickname").getAsString());
            user.addProperty("recommendHead", recommender.get("headImg").getAsString());
            user.addProperty("recommendCode", reCode);
            return "提交成功";
        });

        // Links the Taobao account of the session to the signed-in user.
        b.route("Users!taobaoAuthorize", req -> {
            JsonObject user = req.user();
            String tid = req.str("tid", "");
            if (req.str("code", "").isEmpty() || tid.isEmpty()) {
                throw new Backend.ApiError(-1, "授权失败");
            }
            JsonObject owner = lookup(b, "tid", tid);
            if (owner != null && owner != user) {
                throw new Backend.ApiError(-1, "该淘宝账号已绑定其他账号");
            }
            user.addProperty("tid", tid);
            return "授权成功";
        });

        b.route("Servers!getUserWallet", req -> wallet(req.user()));

        b.route("Servers!getExhibitConfig", req -> {
            JsonElement list = exhibit.get(String.valueOf(req.num("position", 0)));
            if (list == null) {
                return new JsonArray();
            }
            // 我的邀请人 (type 11) only for a user who has a recommender, 填邀请码 (type 10) only for one who has none.
            JsonObject user = req.userOrNull();
            int hidden = user != null && user.has("recommendUid") ? 10 : 11;
            JsonArray shown = new JsonArray();
            for (JsonElement item : list.getAsJsonArray()) {
                if (req.num("position", 0) != 2 || item.getAsJsonObject().get("type").getAsInt() != hidden) {
                    shown.add(item);
                }
            }
            return shown;
        });

        b.route("Servers!getWxPublicConfig", req -> seed.get("wxPublic"));

        // Membership tasks: 1 invited friends, 2 invited friends who shopped, 3 own spending.
        b.route("Servers!getUserVip", req -> {
            JsonObject user = req.user();
            JsonObject wallet = wallet(user);
            int invited = 0, shopped = 0;
            for (JsonObject other : b.users.values()) {
                if (other.has("recommendUid") && other.get("recommendUid").getAsString().equals(user.get("uid").getAsString())) {
                    invited++;
                    if (wallet(other).get("totalConsume").getAsDouble() > 0) {
                        shopped++;
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("vipTasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                int type = task.get("type").getAsInt();
                task.addProperty("currValue", type == 1 ? invited : type == 2 ? shopped : wallet.get("totalConsume").getAsDouble());
                list.add(task);
            }
            JsonObject obj = new JsonObject();
            obj.add("vipLevel", wallet.get("vipLevel"));
            obj.add("totalConsume", wallet.get("totalConsume"));
            obj.add("totalProfit", wallet.get("totalCash"));
            obj.add("list", list);
            return obj;
        });

        b.route("Users!LoadUserAddress", req -> addresses.getOrDefault(req.user().get("uid").getAsInt(), new ArrayList<>()));

        // Adds (no id) or replaces (id) an address; a default one makes the others not default.
        b.route("Users!SaveUserAddress", req -> {
            int uid = req.user().get("uid").getAsInt();
            List<JsonObject> list = addresses.computeIfAbsent(uid, k -> new ArrayList<>());
            JsonObject address = req.obj.deepCopy();
            address.addProperty("uid", uid);
            boolean isDefault = address.has("isDefault") && !address.get("isDefault").isJsonNull()
                    && address.get("isDefault").getAsBoolean();
            address.addProperty("isDefault", isDefault);
            int id = req.num("id", 0);
            synchronized (list) {
                int index = indexOf(list, id);
                if (id != 0 && index < 0) {
                    throw new Backend.ApiError(-1, "地址不存在");
                }
                if (isDefault) {
                    for (JsonObject other : list) {
                        other.addProperty("isDefault", false);
                    }
                }
                if (index < 0) {
                    address.addProperty("id", ids[0]++);
                    list.add(address);
                } else {
                    list.set(index, address);
                }
            }
            return "保存成功";
        });

        b.route("Users!DelUserAddress", req -> {
            List<JsonObject> list = addresses.getOrDefault(req.user().get("uid").getAsInt(), new ArrayList<>());
            synchronized (list) {
                int index = indexOf(list, req.num("id", 0));
                if (index < 0) {
                    throw new Backend.ApiError(-1, "地址不存在");
                }
                list.remove(index);
            }
            return "删除成功";
        });

        // The chat, newest page last: id -1 the latest page, else the page before that id; type 2
        // first adds the question list.
        b.route("Users!LoadFeedback", req -> {
            JsonObject user = req.user();
            List<JsonObject> chat = feedback.computeIfAbsent(user.get("uid").getAsInt(), k -> new ArrayList<>());
            synchronized (chat) {
                if (req.num("type", 0) == 2) {
                    chat.add(message(ids, 2, b.gson.toJson(seed.get("questions"))));
                }
                int before = req.num("id", -1);
                int end = chat.size();
                while (before != -1 && end > 0 && chat.get(end - 1).get("id").getAsInt() >= before) {
                    end--;
                }
                user.addProperty("readFeedback", chat.size());
                return new ArrayList<>(chat.subList(Math.max(0, end - 10), end));
            }
        });

        // Keeps the user's message and answers it: a question's answer, or the plain reply.
        b.route("Users!FeedBack", req -> {
            JsonObject user = req.user();
            String content = req.str("content", "");
            if (content.trim().isEmpty()) {
                throw new Backend.ApiError(-1, "请输入反馈内容");
            }
            String answer = seed.get("feedbackReply").getAsString();
            int question = req.num("id", 0);
            for (JsonElement e : seed.getAsJsonArray("questions")) {
                if (e.getAsJsonObject().get("id").getAsInt() == question) {
                    content = e.getAsJsonObject().get("question").getAsString();
                    answer = e.getAsJsonObject().get("answer").getAsString();
                }
            }
            List<JsonObject> chat = feedback.computeIfAbsent(user.get("uid").getAsInt(), k -> new ArrayList<>());
            synchronized (chat) {
                chat.add(message(ids, 0, content));
                JsonObject reply = message(ids, 1, answer);
                chat.add(reply);
                user.addProperty("readFeedback", chat.size());
                return reply;
            }
        });

        // Replies of support not yet loaded into the chat.
        b.route("Users!LoadFeedbackNum", req -> {
            JsonObject user = req.user();
            List<JsonObject> chat = feedback.getOrDefault(user.get("uid").getAsInt(), new ArrayList<>());
            int unread = 0;
            synchronized (chat) {
                for (JsonObject m : chat.subList(Math.min(chat.size(), num(user, "readFeedback")), chat.size())) {
                    unread += m.get("type").getAsInt() == 1 ? 1 : 0;
                }
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("feedBackNum", unread);
            return obj;
        });

        b.route("Users!GetUserSign", req -> {
            JsonObject user = req.user();
            TreeSet<String> days = signs.getOrDefault(user.get("uid").getAsInt(), new TreeSet<>());
            String today = LocalDate.now().toString();
            String month = today.substring(0, 8);
            JsonObject taskMsg = new JsonObject();
            taskMsg.addProperty("level", level(user));
            taskMsg.addProperty("coin", num(user, "coin"));
            taskMsg.addProperty("exp", num(user, "exp"));
            taskMsg.addProperty("nextExp", level(user) * 100);
            taskMsg.addProperty("sign", days.contains(today) ? "true" : "false");
            List<String> list = new ArrayList<>();
            for (String day : days) {
                if (day.startsWith(month)) {
                    list.add(day);
                }
            }
            JsonObject obj = new JsonObject();
            obj.add("taskMsg", taskMsg);
            obj.add("keepAccept", accept(user, "keep" + month, streak(days), KEEP_DAYS, KEEP_COIN, KEEP_EXP));
            obj.add("totalAccept", accept(user, "total" + month, list.size(), TOTAL_DAYS, TOTAL_COIN, TOTAL_EXP));
            obj.add("list", b.gson.toJsonTree(list));
            return obj;
        });

        // Today's sign-in, counted once a day.
        b.route("Users!Sign", req -> {
            JsonObject user = req.user();
            TreeSet<String> days = signs.computeIfAbsent(user.get("uid").getAsInt(), k -> new TreeSet<>());
            if (!days.add(LocalDate.now().toString())) {
                throw new Backend.ApiError(-1, "今日已签到");
            }
            reward(user, SIGN_COIN, SIGN_EXP);
            return describe("签到成功，+" + SIGN_COIN + "金币");
        });

        // Claims the streak (scoreType 1) or month (2) reward, once a month, when reached.
        b.route("Users!UserAcceptSign", req -> {
            JsonObject user = req.user();
            TreeSet<String> days = signs.getOrDefault(user.get("uid").getAsInt(), new TreeSet<>());
            String month = LocalDate.now().toString().substring(0, 8);
            boolean keep = "1".equals(req.str("scoreType", ""));
            int reached = keep ? streak(days) : (int) days.stream().filter(d -> d.startsWith(month)).count();
            String key = (keep ? "keep" : "total") + month;
            if (reached < (keep ? KEEP_DAYS : TOTAL_DAYS)) {
                throw new Backend.ApiError(-1, "未完成");
            }
            if (user.has(key)) {
                throw new Backend.ApiError(-1, "已领取");
            }
            user.addProperty(key, true);
            int coin = keep ? KEEP_COIN : TOTAL_COIN;
            reward(user, coin, keep ? KEEP_EXP : TOTAL_EXP);
            return describe("领取成功，+" + coin + "金币");
        });

        // Daily (taskType 0) or growth (1) tasks, with the progress of sign-in and invitations.
        b.route("Users!GetTaskList", req -> {
            JsonObject user = req.user();
            boolean signed = signs.getOrDefault(user.get("uid").getAsInt(), new TreeSet<>()).contains(LocalDate.now().toString());
            int invited = 0;
            for (JsonObject other : b.users.values()) {
                invited += other.has("recommendUid") && other.get("recommendUid").getAsString().equals(user.get("uid").getAsString()) ? 1 : 0;
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : seed.getAsJsonArray("tasks")) {
                JsonObject task = e.getAsJsonObject().deepCopy();
                if (task.get("taskType").getAsInt() != req.num("taskType", 0)) {
                    continue;
                }
                String key = task.remove("key").getAsString();
                int curr = key.equals("sign") ? (signed ? 1 : 0) : key.equals("invite") ? invited : 0;
                task.addProperty("currNum", Math.min(curr, task.get("num").getAsInt()));
                task.addProperty("status", curr >= task.get("num").getAsInt());
                list.add(task);
            }
            return list;
        });
    }

    private static Map<String, Object> login(Backend b, JsonObject user) {
        Map<String, Object> obj = new LinkedHashMap<>();
        obj.put("token", b.signIn(user.get("uid").getAsInt()));
        obj.put("uid", user.get("uid").getAsInt());
        obj.put("nickname", user.get("nickname").getAsString());
        obj.put("headImg", user.get("headImg").getAsString());
        obj.put("istid", user.has("tid"));
        obj.put("ship", 0);
        obj.put("isNeedBind", 0);
        return obj;
    }

    /** A phone's code is taken once; a wrong or unsent code is code -1. */
    private static void takeCode(Map<String, String> codes, String phone, Backend.Req req) throws Backend.ApiError {
        String code = codes.get(phone);
        if (code == null || !code.equals(req.str("verifyCode", ""))) {
            throw new Backend.ApiError(-1, "验证码错误");
        }
        codes.remove(phone);
    }

    private static JsonObject lookup(Backend b, String key, String value) {
        for (JsonObject user : b.users.values()) {
            if (user.has(key) && user.get(key).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }

    /** The user whose key holds the value, made from the request's profile fields when none does. */
    private static JsonObject find(Backend b, String key, String value, JsonObject profile) {
        JsonObject user = lookup(b, key, value);
        if (user != null) {
            return user;
        }
        user = new JsonObject();
        synchronized (b.users) {
            int uid = b.users.keySet().stream().mapToInt(Integer::intValue).max().orElse(10000) + 1;
            user.addProperty("uid", uid);
            user.addProperty(key, value);
            String head = str(profile, "headImg");
            String nickname = str(profile, "nickname");
            user.addProperty("nickname", nickname.isEmpty() ? "用户" + uid : nickname);
            user.addProperty("headImg", head.isEmpty() ? Backend.IMAGES + "/img/head" + uid + ".png" : head);
            user.addProperty("shareCode", "M" + uid);
            b.users.put(uid, user);
        }
        return user;
    }

    private static String str(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject wallet(JsonObject user) {
        JsonObject wallet = user.has("wallet") ? user.getAsJsonObject("wallet").deepCopy() : new JsonObject();
        for (String key : new String[]{"cash", "comingCash", "totalCash", "currdayPrice", "currMonthPrice", "totalConsume"}) {
            if (!wallet.has(key)) {
                wallet.addProperty(key, 0.0);
            }
        }
        if (!wallet.has("vipLevel")) {
            wallet.addProperty("vipLevel", 1);
        }
        wallet.add("uid", user.get("uid"));
        wallet.add("shareCode", user.get("shareCode"));
        wallet.addProperty("coin", num(user, "coin"));
        return wallet;
    }

    private static int num(JsonObject user, String key) {
        return user.has(key) ? user.get(key).getAsInt() : 0;
    }

    private static int level(JsonObject user) {
        return user.has("level") ? user.get("level").getAsInt() : 1;
    }

    /** Coins and experience; a level takes level*100 experience. */
    private static void reward(JsonObject user, int coin, int exp) {
        int level = level(user);
        int total = num(user, "exp") + exp;
        while (total >= level * 100) {
            total -= level * 100;
            level++;
        }
        user.addProperty("coin", num(user, "coin") + coin);
        user.addProperty("exp", total);
        user.addProperty("level", level);
    }

    /** Days signed in a row up to today, or up to yesterday while today is not signed yet. */
    private static int streak(TreeSet<String> days) {
        LocalDate day = LocalDate.now();
        if (!days.contains(day.toString())) {
            day = day.minusDays(1);
        }
        int n = 0;
        while (days.contains(day.toString())) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** status 0 not reached, 1 claimed, 2 to claim. */
    private static JsonObject accept(JsonObject user, String key, int curr, int total, int coin, int exp) {
        JsonObject obj = new JsonObject();
        obj.addProperty("currDay", Math.min(curr, total));
        obj.addProperty("totalDay", total);
        obj.addProperty("coinValue", coin);
        obj.addProperty("expValue", exp);
        obj.addProperty("icon", "/img/sign" + total + ".png");
        obj.addProperty("status", user.has(key) ? 1 : curr >= total ? 2 : 0);
        return obj;
    }

    private static JsonObject describe(String text) {
        JsonObject taskMsg = new JsonObject();
        taskMsg.addProperty("describe", text);
        JsonObject obj = new JsonObject();
        obj.add("taskMsg", taskMsg);
        return obj;
    }

    private static JsonObject message(int[] ids, int type, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("id", String.valueOf(ids[0]++));
        m.addProperty("type", type);
        m.addProperty("content", content);
        m.addProperty("addDate", String.valueOf(System.currentTimeMillis()));
        return m;
    }

    private static int indexOf(List<JsonObject> list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).get("id").getAsInt() == id) {
                return i;
            }
        }
        return -1;
    }
}
