/*
 * Backend stand-in (see Backend): wallet, orders, earnings, invitations, withdrawal. Seed data in
 * data/wallet.json ("daysAgo" gives a record's time relative to the server's start). Per-user state
 * lives on the user objects: "orders" (claimed orders, status 3 cancelled, 5 pending settlement,
 * 6 settled), "repays" (settled income, cashType 1 rebate, 2 promotion), "cashOuts" (withdrawals),
 * "submits" (order numbers the user submitted) and "wallet" (the figures getUserWallet last
 * reported, with the texts). Invited friends are the users whose "recommendUid" names the user.
 * Servers!userCashOut is named by the app's WithDrawActivity; the tree names no endpoint for it.
 */
package com.zaltalor.lelestreet.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class WalletApi {
    private static final long DAY = 24L * 3600 * 1000;
    /** Share of a friend's rebate that the inviter gets. */
    private static final double SHARE_RATE = 0.1;
    private static final String[] PLATFORMS = {"", "淘宝", "京东", "拼多多"};

    private WalletApi() {
    }

    static void register(final Backend b) {
        final JsonObject seed = b.data("wallet.json").getAsJsonObject();
        for (JsonElement e : seed.getAsJsonArray("fans")) {
            JsonObject fan = e.getAsJsonObject();
            if (!b.users.containsKey(fan.get("uid").getAsInt())) {
                fan.addProperty("addtime", ago(fan));
                b.users.put(fan.get("uid").getAsInt(), fan);
            }
        }
        for (JsonObject user : b.users.values()) {
            String uid = user.get("uid").getAsString();
            JsonObject wallet = user.has("wallet") ? user.getAsJsonObject("wallet") : new JsonObject();
            JsonObject texts = seed.getAsJsonObject("wallets").getAsJsonObject(uid);
            if (texts != null) {
                for (Map.Entry<String, JsonElement> t : texts.entrySet()) {
                    if (!wallet.has(t.getKey())) {
                        wallet.add(t.getKey(), t.getValue());
                    }
                }
            }
            user.add("wallet", wallet);
            for (String key : new String[]{"orders", "repays", "cashOuts"}) {
                JsonArray list = new JsonArray();
                JsonObject byUser = seed.getAsJsonObject(key);
                if (byUser.has(uid)) {
                    for (JsonElement r : byUser.getAsJsonArray(uid)) {
                        JsonObject record = r.getAsJsonObject();
                        record.addProperty(key.equals("orders") ? "payTime" : "addtime", ago(record));
                        record.remove("daysAgo");
                        if (key.equals("cashOuts")) {
                            cashOutRecord(record);
                        }
                        list.add(record);
                    }
                }
                user.add(key, list);
            }
            user.add("submits", new JsonArray());
        }
        for (JsonObject user : b.users.values()) {
            wallet(b, user);
        }
        final JsonArray platformOrders = seed.getAsJsonArray("platformOrders");

        b.route("Servers!getUserWallet", req -> wallet(b, req.user()));

        // Orders of the user by status ("0" all), newest first, 10 a page.
        b.route("Servers!getUserOrderRecord", req -> {
            JsonObject user = req.user();
            int status = req.num("status", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : list(user, "orders")) {
                if (status == 0 || order.get("status").getAsInt() == status) {
                    rows.add(orderRecord(order));
                }
            }
            return page(rows, req, "payTime");
        });

        // Orders of one platform in one period (1 today, 2 yesterday, 3 this month, 4 last month).
        b.route("Servers!getUserDatatypeOrder", req -> {
            JsonObject user = req.user();
            int datatype = req.num("datatype", 0);
            int datetype = req.num("datetype", 0);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject order : list(user, "orders")) {
                if (order.get("datatype").getAsInt() == datatype && in(order.get("payTime").getAsLong(), datetype)) {
                    rows.add(orderRecord(order));
                }
            }
            return page(rows, req, "payTime");
        });

        // An order number submitted for its rebate. The affiliate feed (platformOrders) knows the
        // order: it is claimed by the user as pending settlement. An unknown number stays in the
        // history as not found.
        b.route("Servers!userSubmitOrder", req -> {
            JsonObject user = req.user();
            String orderId = req.str("orderId", "").trim();
            if (orderId.isEmpty() || !orderId.matches("\\d{6,24}")) {
                throw new Backend.ApiError(-1, "订单号格式不正确");
            }
            for (JsonObject other : b.users.values()) {
                for (JsonObject submit : list(other, "submits")) {
                    if (submit.get("orderid").getAsString().equals(orderId)) {
                        throw new Backend.ApiError(-1, "该订单已提交过");
                    }
                }
                for (JsonObject order : list(other, "orders")) {
                    if (order.get("orderid").getAsString().equals(orderId)) {
                        throw new Backend.ApiError(-1, "该订单已提交过");
                    }
                }
            }
            JsonObject submit = new JsonObject();
            submit.addProperty("orderid", orderId);
            submit.addProperty("addtime", System.currentTimeMillis());
            submit.addProperty("status", "未找到订单");
            submit.addProperty("repayStatus", "未入账");
            for (JsonElement e : platformOrders) {
                JsonObject found = e.getAsJsonObject();
                if (found.get("orderid").getAsString().equals(orderId)) {
                    JsonObject order = found.deepCopy();
                    order.addProperty("orderType", req.num("orderType", 1));
                    order.addProperty("status", 5);
                    order.addProperty("payTime", System.currentTimeMillis());
                    array(user, "orders").add(order);
                    submit.addProperty("status", "已入账");
                    submit.addProperty("repayStatus", "待结算");
                }
            }
            array(user, "submits").add(submit);
            wallet(b, user);
            return submit;
        });

        b.route("Servers!getUserAllOrder", req -> page(list(req.user(), "submits"), req, "addtime"));

        b.route("Servers!getUserRepayRecord", req -> {
            int cashType = req.num("cashType", 1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject repay : list(req.user(), "repays")) {
                if (repay.get("cashType").getAsInt() == cashType) {
                    rows.add(repay);
                }
            }
            return page(rows, req, "addtime");
        });

        b.route("Servers!getUserCashOutRecord", req -> page(list(req.user(), "cashOuts"), req, "addtime"));

        // A withdrawal of part of the withdrawable balance to an Alipay account. It is recorded as
        // under review; nothing pays it out.
        b.route("Servers!userCashOut", req -> {
            JsonObject user = req.user();
            double cash;
            try {
                cash = Double.parseDouble(req.str("cash", ""));
            } catch (NumberFormatException e) {
                throw new Backend.ApiError(-1, "请输入正确的提现金额");
            }
            String account = req.str("account", "").trim();
            String realName = req.str("realName", "").trim();
            if (account.isEmpty() || realName.isEmpty()) {
                throw new Backend.ApiError(-1, "请填写支付宝账号和真实姓名");
            }
            if (cash < 1) {
                throw new Backend.ApiError(-1, "提现金额不能少于1元");
            }
            if (cash > wallet(b, user).get("takeCash").getAsDouble() + 1e-9) {
                throw new Backend.ApiError(-1, "提现金额超过可提现余额");
            }
            JsonObject record = new JsonObject();
            record.addProperty("cash", cash);
            record.addProperty("account", account);
            record.addProperty("realName", realName);
            record.addProperty("addtime", System.currentTimeMillis());
            cashOutRecord(record);
            array(user, "cashOuts").add(record);
            wallet(b, user);
            JsonObject obj = new JsonObject();
            obj.addProperty("account", account);
            obj.addProperty("realName", realName);
            return obj;
        });

        // Earnings of one period (type 1..4) per platform, and their totals.
        b.route("Servers!getSettleDataEx", req -> {
            JsonObject user = req.user();
            int type = req.num("type", 1);
            JsonArray rows = new JsonArray();
            for (int datatype : new int[]{1, 2, 3, 10}) {
                JsonObject row = settle(b, user, datatype, type);
                row.addProperty("name", datatype == 10 ? "推广" : PLATFORMS[datatype]);
                rows.add(row);
            }
            return settled(rows);
        });

        // Earnings of one platform per period, and its totals over all time.
        b.route("Servers!getSettleDataType", req -> {
            JsonObject user = req.user();
            int datatype = req.num("datatype", 1);
            JsonArray rows = new JsonArray();
            for (int type = 1; type <= 4; type++) {
                rows.add(settle(b, user, datatype, type));
            }
            JsonObject obj = new JsonObject();
            obj.add("data", settle(b, user, datatype, 0));
            obj.add("list", rows);
            return obj;
        });

        b.route("Users!getUserShare", req -> {
            JsonObject user = req.user();
            JsonObject obj = new JsonObject();
            obj.addProperty("shareNum", fans(b, user, false).size());
            obj.addProperty("indirectNum", fans(b, user, true).size());
            obj.addProperty("sharePrice", shareIncome(user, fans(b, user, false)));
            obj.addProperty("indirectPrice", shareIncome(user, fans(b, user, true)));
            return obj;
        });

        // Invited friends, direct or (isIndirect) invited by them, newest first, 10 a page.
        b.route("Users!GetRecommendTask", req -> {
            JsonObject user = req.user();
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject fan : fans(b, user, "true".equals(req.str("isIndirect", "")))) {
                JsonObject row = new JsonObject();
                row.add("uid", fan.get("uid"));
                row.add("nickname", fan.get("nickname"));
                row.add("headImg", fan.get("headImg"));
                row.addProperty("addtime", fan.has("addtime") ? fan.get("addtime").getAsLong() : 0L);
                double waiting = 0;
                int orderNum = 0;
                for (JsonObject order : list(fan, "orders")) {
                    int status = order.get("status").getAsInt();
                    if (status == 5 || status == 6) {
                        orderNum++;
                    }
                    if (status == 5) {
                        waiting += order.get("repaidPrice").getAsDouble() * SHARE_RATE;
                    }
                }
                row.addProperty("orderNum", orderNum);
                row.addProperty("waitRepayCash", round(waiting));
                List<JsonObject> one = new ArrayList<>();
                one.add(fan);
                row.addProperty("repayCash", shareIncome(user, one));
                rows.add(row);
            }
            JsonObject wallet = wallet(b, user);
            JsonObject obj = new JsonObject();
            obj.add("users", page(rows, req, "addtime"));
            obj.addProperty("shareNum", rows.size());
            obj.add("shareTips", wallet.get("shareTips"));
            obj.add("shareLink", wallet.get("shareLink"));
            return obj;
        });
    }

    /** The wallet figures, worked out from the user's records and kept on the user. */
    static JsonObject wallet(Backend b, JsonObject user) {
        if (!user.has("wallet")) {
            user.add("wallet", new JsonObject());
        }
        JsonObject wallet = user.getAsJsonObject("wallet");
        double totalCash = 0, cashedOut = 0, coming = 0, consume = 0, repaid = 0, lost = 0, all = 0;
        for (JsonObject repay : list(user, "repays")) {
            totalCash += repay.get("cash").getAsDouble();
        }
        for (JsonObject cashOut : list(user, "cashOuts")) {
            cashedOut += cashOut.get("cash").getAsDouble();
        }
        double[] periods = new double[5];
        for (JsonObject order : list(user, "orders")) {
            int status = order.get("status").getAsInt();
            double rebate = order.get("repaidPrice").getAsDouble();
            all += rebate;
            if (status == 5 || status == 6) {
                consume += order.get("payPrice").getAsDouble();
                for (int type = 1; type <= 4; type++) {
                    if (in(order.get("payTime").getAsLong(), type)) {
                        periods[type] += rebate;
                    }
                }
            }
            if (status == 5) {
                coming += rebate;
            } else if (status == 6) {
                repaid += rebate;
            } else {
                lost += rebate;
            }
        }
        wallet.add("uid", user.get("uid"));
        wallet.add("shareCode", user.get("shareCode"));
        wallet.addProperty("coin", user.has("coin") ? user.get("coin").getAsInt() : 0);
        wallet.addProperty("totalCash", round(totalCash));
        wallet.addProperty("cash", round(totalCash - cashedOut));
        wallet.addProperty("takeCash", round(totalCash - cashedOut));
        wallet.addProperty("comingCash", round(coming));
        wallet.addProperty("totalConsume", round(consume));
        wallet.addProperty("currdayPrice", round(periods[1]));
        wallet.addProperty("yesterdayPrice", round(periods[2]));
        wallet.addProperty("currMonthPrice", round(periods[3]));
        wallet.addProperty("lastMonthPrice", round(periods[4]));
        wallet.addProperty("orderAllCash", round(all));
        wallet.addProperty("orderComingCash", round(coming));
        wallet.addProperty("orderRepaidCash", round(repaid));
        wallet.addProperty("orderLoseCash", round(lost));
        wallet.addProperty("shareNum", fans(b, user, false).size());
        wallet.addProperty("indirectNum", fans(b, user, true).size());
        if (!wallet.has("vipLevel")) {
            wallet.addProperty("vipLevel", 1);
        }
        if (!wallet.has("shipNum")) {
            wallet.addProperty("shipNum", 0);
        }
        wallet.addProperty("tlj_amount", user.has("tlj_amount") ? user.get("tlj_amount").getAsFloat() : 0f);
        wallet.addProperty("tljInValidTime", user.has("tljInValidTime") ? user.get("tljInValidTime").getAsLong() : -1L);
        return wallet.deepCopy();
    }

    /** Orders (or, for datatype 10, promotion income) of one platform in a period (0: all time). */
    private static JsonObject settle(Backend b, JsonObject user, int datatype, int type) {
        int orderNum = 0;
        double orderPrice = 0, settlePrice = 0;
        if (datatype == 10) {
            for (JsonObject repay : list(user, "repays")) {
                if (repay.get("cashType").getAsInt() == 2 && (type == 0 || in(repay.get("addtime").getAsLong(), type))) {
                    orderNum++;
                    settlePrice += repay.get("cash").getAsDouble();
                }
            }
        } else {
            for (JsonObject order : list(user, "orders")) {
                int status = order.get("status").getAsInt();
                if (order.get("datatype").getAsInt() == datatype && (status == 5 || status == 6)
                        && (type == 0 || in(order.get("payTime").getAsLong(), type))) {
                    orderNum++;
                    orderPrice += order.get("payPrice").getAsDouble();
                    settlePrice += order.get("repaidPrice").getAsDouble();
                }
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("datatype", datatype);
        row.addProperty("type", type);
        row.addProperty("orderNum", orderNum);
        row.addProperty("preOrderPrice", round(orderPrice));
        row.addProperty("preSettlePrice", round(settlePrice));
        return row;
    }

    /** A Settle reply: the rows and their totals. */
    private static JsonObject settled(JsonArray rows) {
        int orderNum = 0;
        double orderPrice = 0, settlePrice = 0;
        for (JsonElement e : rows) {
            JsonObject row = e.getAsJsonObject();
            orderNum += row.get("orderNum").getAsInt();
            orderPrice += row.get("preOrderPrice").getAsDouble();
            settlePrice += row.get("preSettlePrice").getAsDouble();
        }
        JsonObject data = new JsonObject();
        data.addProperty("orderNum", orderNum);
        data.addProperty("preOrderPrice", round(orderPrice));
        data.addProperty("preSettlePrice", round(settlePrice));
        JsonObject obj = new JsonObject();
        obj.add("data", data);
        obj.add("list", rows);
        return obj;
    }

    /** The users the user invited (recommendUid), or those they invited in turn. */
    private static List<JsonObject> fans(Backend b, JsonObject user, boolean indirect) {
        List<JsonObject> direct = new ArrayList<>();
        for (JsonObject other : b.users.values()) {
            if (other.has("recommendUid") && other.get("recommendUid").getAsString().equals(user.get("uid").getAsString())) {
                direct.add(other);
            }
        }
        if (!indirect) {
            return direct;
        }
        List<JsonObject> second = new ArrayList<>();
        for (JsonObject fan : direct) {
            second.addAll(fans(b, fan, false));
        }
        return second;
    }

    /** Promotion income the user has had from these friends' orders. */
    private static double shareIncome(JsonObject user, List<JsonObject> from) {
        double sum = 0;
        for (JsonObject repay : list(user, "repays")) {
            for (JsonObject fan : from) {
                if (repay.has("fromUid") && repay.get("fromUid").getAsInt() == fan.get("uid").getAsInt()) {
                    sum += repay.get("cash").getAsDouble();
                }
            }
        }
        return round(sum);
    }

    /** The row that the app's order lists read. */
    private static JsonObject orderRecord(JsonObject order) {
        JsonObject row = order.deepCopy();
        int status = order.get("status").getAsInt();
        int datatype = order.get("datatype").getAsInt();
        row.addProperty("payTime", order.get("payTime").getAsString());
        row.addProperty("orderTypeDes", (datatype < PLATFORMS.length ? PLATFORMS[datatype] : "") + "订单");
        row.addProperty("statusTips", status == 6 ? "已结算" : status == 5 ? "待结算" : status == 4 ? "已失效" : "已取消");
        row.addProperty("assistTips", status == 5 ? "确认收货后次月25日结算" : "");
        row.addProperty("failedTips", status == 4 ? "订单已退款" : "");
        row.addProperty("vip", false);
        return row;
    }

    /** Page "page" (from 1) of the rows, newest first by the given time field, 10 a page. */
    private static JsonArray page(List<JsonObject> rows, Backend.Req req, String timeKey) {
        List<JsonObject> sorted = new ArrayList<>(rows);
        sorted.sort(Comparator.comparingLong((JsonObject o) -> o.get(timeKey).getAsLong()).reversed());
        int from = (Math.max(req.num("page", 1), 1) - 1) * 10;
        JsonArray page = new JsonArray();
        for (int i = from; i < Math.min(from + 10, sorted.size()); i++) {
            page.add(sorted.get(i));
        }
        return page;
    }

    private static void cashOutRecord(JsonObject record) {
        record.addProperty("orderid", "TX" + record.get("addtime").getAsLong());
        record.addProperty("status", "审核中");
        record.addProperty("cashType", "支付宝提现");
        record.addProperty("dealNo", "2");
    }

    /** Whether a time lies in the period: 1 today, 2 yesterday, 3 this month, 4 last month. */
    private static boolean in(long time, int type) {
        LocalDate day = java.time.Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate today = LocalDate.now();
        switch (type) {
            case 1:
                return day.equals(today);
            case 2:
                return day.equals(today.minusDays(1));
            case 3:
                return day.withDayOfMonth(1).equals(today.withDayOfMonth(1));
            case 4:
                return day.withDayOfMonth(1).equals(today.withDayOfMonth(1).minusMonths(1));
            default:
                return false;
        }
    }

    private static long ago(JsonObject record) {
        return System.currentTimeMillis() - (record.has("daysAgo") ? record.get("daysAgo").getAsLong() : 0) * DAY;
    }

    private static List<JsonObject> list(JsonObject user, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (user.has(key)) {
            for (JsonElement e : user.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonArray array(JsonObject user, String key) {
        if (!user.has(key)) {
            user.add(key, new JsonArray());
        }
        return user.getAsJsonArray(key);
    }

    private static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }
}
