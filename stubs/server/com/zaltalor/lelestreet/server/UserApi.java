/*
 * Backend stand-in (see Backend): users and sign-in.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class UserApi {
    private UserApi() {
    }

    static void register(final Backend b) {
        for (JsonElement e : b.data("users.json").getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            b.users.put(user.get("uid").getAsInt(), user);
        }
        final Map<String, String> codes = new LinkedHashMap<>();

        // Sign-in by Taobao (tid), WeChat (wid) or phone and verification code: finds or makes the user.
        b.route("Users!LoginEx", req -> {
            JsonObject user;
            if (req.obj.has("phone")) {
                String phone = req.str("phone", "");
                String code = codes.get(phone);
                if (code == null || !code.equals(req.str("verifyCode", ""))) {
                    throw new Backend.ApiError(-1, "验证码错误");
                }
                codes.remove(phone);
                user = find(b, "phone", phone, req);
            } else if (req.obj.has("tid")) {
                user = find(b, "tid", req.str("tid", ""), req);
            } else if (req.obj.has("wid")) {
                user = find(b, "wid", req.str("wid", ""), req);
            } else {
                throw new Backend.ApiError(-1, "参数错误");
            }
            Map<String, Object> obj = new LinkedHashMap<>();
            obj.put("token", b.signIn(user.get("uid").getAsInt()));
            obj.put("uid", user.get("uid").getAsInt());
            obj.put("nickname", user.get("nickname").getAsString());
            obj.put("headImg", user.get("headImg").getAsString());
            obj.put("istid", user.has("tid"));
            obj.put("ship", 0);
            obj.put("isNeedBind", 0);
            return obj;
        });
    }

    /** The user whose key holds the value, made from the request's profile fields when none does. */
    private static JsonObject find(Backend b, String key, String value, Backend.Req req) {
        for (JsonObject user : b.users.values()) {
            if (user.has(key) && user.get(key).getAsString().equals(value)) {
                return user;
            }
        }
        JsonObject user = new JsonObject();
        int uid = b.users.keySet().stream().mapToInt(Integer::intValue).max().orElse(10000) + 1;
        user.addProperty("uid", uid);
        user.addProperty(key, value);
        user.addProperty("nickname", req.str("nickname", "用户" + uid));
        user.addProperty("headImg", req.str("headImg", b.base() + "/img/head" + uid + ".png"));
        b.users.put(uid, user);
        return user;
    }
}
