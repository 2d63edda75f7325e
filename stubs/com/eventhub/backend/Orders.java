// Stand-in for the app's backend server: orders, payments, the wallet, recharge and withdrawals.
package com.eventhub.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static com.eventhub.backend.BackendServer.error;
import static com.eventhub.backend.BackendServer.need;
import static com.eventhub.backend.BackendServer.page;

/**
 * Amounts are in cents. Order states: 1 booked, 3 sent to a payment service, 5 paid, 11 cancelled.
 * A paid order takes its wallet part from the balance; a recharge adds to it; both are kept in the history.
 */
class Orders {

    private final BackendServer s;
    /** The actives' orders by id, in OrdersInfo's shape (with "wallet_fee": the wallet part of a payment under way). */
    private final Map<Long, JsonObject> orders = new LinkedHashMap<>();
    /** Orders and recharges (item_type 2, no active) by trade number. */
    private final Map<String, JsonObject> trades = new HashMap<>();
    private final Map<Long, Long> balances = new HashMap<>();
    /** Each user's wallet history, newest first, in HisInfo's shape. */
    private final Map<Long, LinkedList<JsonObject>> history = new HashMap<>();
    private long nextOrderId = 1001, nextTrade = 1;

    Orders(BackendServer s) {
        this.s = s;
        for (JsonElement e : s.seed.getAsJsonArray("wallets")) {
            JsonObject wallet = e.getAsJsonObject();
            long user = wallet.get("user_id").getAsLong();
            balances.put(user, wallet.get("total").getAsLong());
            LinkedList<JsonObject> his = history.computeIfAbsent(user, k -> new LinkedList<>());
            wallet.getAsJsonArray("his_infos").forEach(h -> his.add(h.getAsJsonObject()));
        }

        s.route("/api/orders/info", p -> {
            String id = need(p, "order_id");
            return view(order(s.me(p), orders.get(id.matches("\\d+") ? Long.parseLong(id) : 0L)));
        });
        s.route("/api/orders/get_list", p -> {
            long me = uid(s.me(p));
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : orders.values()) {
                if (owner(o) == me) {
                    mine.add(0, view(o));
                }
            }
            return page(mine, p, "order_infos");
        });
        // a payment: by wallet (type 4) or enterprise (6) at once; without a type, through Alipay or WeChat,
        // answering what both need; a recharge has no active and no trade number
        s.route("/api/orders/pay_active", p -> {
            JsonObject me = s.me(p);
            long wallet = cents(p.get("wallet_fee")), other = cents(p.get("other_fee"));
            JsonObject o;
            if (!p.containsKey("trade_no") && "0".equals(p.get("active_id"))) {
                if (other <= 0) {
                    throw error("请输入充值金额");
                }
                o = new JsonObject();
                o.addProperty("item_type", 2);
                o.addProperty("fee", other);
                o.addProperty("state", 3);
                o.add("user", buyer(me));
                trades.put(trade("R", o), o);
                return payment(o, other);
            }
            o = order(me, trades.get(p.get("trade_no")));
            if (num(o, "state") >= 5) {
                throw error(num(o, "state") == 5 ? "订单已支付" : "订单已取消");
            }
            if (wallet + other != num(o, "fee") || wallet < 0 || other < 0) {
                throw error("支付金额不正确");
            }
            if (wallet > balance(uid(me))) {
                throw error("钱包余额不足");
            }
            o.addProperty("wallet_fee", wallet);
            String type = p.getOrDefault("type", "");
            if (type.isEmpty()) {
                o.addProperty("state", 3);
                return payment(o, other);
            }
            if (type.equals("4") ? other > 0 : !type.equals("6") || !o.get("is_enterprise_pay").getAsBoolean()) {
                throw error("不支持的支付方式");
            }
            paid(o);
            return null;
        });
        s.route("/api/orders/update_order_status", p -> {
            JsonObject o = order(s.me(p), trades.get(p.get("trade_no")));
            if (!"5".equals(p.get("state"))) {
                throw error("不支持的订单状态");
            }
            paid(o);
            return null;
        });
        // Alipay's and WeChat's servers tell of a payment made (their stand-ins do, for a payment set paid)
        BackendServer.Handler notified = p -> {
            JsonObject o = trades.get(need(p, "out_trade_no"));
            if (o == null || !"TRADE_SUCCESS".equals(p.get("trade_status")) && !"SUCCESS".equals(p.get("result_code"))) {
                throw error("订单不存在");
            }
            paid(o);
            return null;
        };
        s.route("/api/orders/alipay_notify", notified);
        s.route("/api/orders/wxpay_notify", notified);
        s.route("/api/wallets/info", p -> {
            JsonObject info = new JsonObject();
            info.addProperty("total", balance(uid(s.me(p))));
            return info;
        });
        s.route("/api/wallets/get_his_list", p -> page(history.getOrDefault(uid(s.me(p)), new LinkedList<>()), p, "his_infos"));
        s.route("/api/wallets/withdraw", p -> {
            long me = uid(s.me(p)), fee = cents(p.get("fee"));
            String type = p.getOrDefault("type", ""), account = need(p, "account");
            if (!type.equals("2") && !type.equals("5")) {
                throw error("不支持的提现方式");
            }
            if (fee <= 0) {
                throw error("请输入提现金额");
            }
            if (fee > balance(me)) {
                throw error("提现金额不能超过可用余额");
            }
            JsonObject out = new JsonObject();
            trade("W", out);
            change(me, -fee, 2, (type.equals("2") ? "提现到支付宝 " : "兑换话费 ") + account, "处理中", out);
            return out;
        });
    }

    long balance(long user) {
        return balances.getOrDefault(user, 0L);
    }

    /**
     * Called by the actives' do_join (for an active or a v1 activity) once a join is made or cancelled (join null): a join with a fee
     * gets an unpaid order, whose trade number the answer carries; a cancelled join's unpaid order is cancelled.
     */
    JsonObject joined(JsonObject info, JsonObject user, JsonObject active, JsonObject join) {
        long me = uid(user), activeId = num(active, "active_id");
        if (join == null) {
            for (JsonObject o : orders.values()) {
                if (owner(o) == me && num(o, "item_id") == activeId && num(o, "state") < 5) {
                    o.addProperty("state", 11);
                }
            }
        } else if (num(join, "fee") > 0) {
            JsonObject a = new JsonObject(), banner = new JsonObject(), body = new JsonObject(), o = new JsonObject();
            for (String k : new String[]{"active_id", "title", "start_at", "location_name", "place"}) {
                a.add(k, active.get(k));
            }
            JsonElement image = active.get("banner");
            banner.add("normal_url", image.isJsonObject() ? image.getAsJsonObject().get("normal_url") : image);
            a.add("banner", banner);
            body.add("active", a);
            body.add("join_mobile", join.get("mobile"));
            body.add("join_say", join.get("say"));
            body.addProperty("active_id", activeId);
            long id = nextOrderId++;
            o.addProperty("order_id", id);
            o.addProperty("item_id", activeId);
            o.addProperty("item_type", 1);
            o.add("fee", join.get("fee"));
            o.addProperty("state", 1);
            o.addProperty("created_at", now());
            o.add("active_body", body);
            o.add("user", buyer(user));
            o.addProperty("is_enterprise_pay", active.has("enterprise_pay") && active.get("enterprise_pay").getAsBoolean());
            orders.put(id, o);
            join.addProperty("order_id", id);
            trades.put(trade("T", o), o);
            info.add("trade_no", o.get("trade_no"));
        }
        return info;
    }

    /** Whether the user has paid an order for this active or activity. */
    boolean paid(long user, long item) {
        for (JsonObject o : orders.values()) {
            if (owner(o) == user && num(o, "item_id") == item && num(o, "state") == 5) {
                return true;
            }
        }
        return false;
    }

    /** Pays an order or a recharge, once: the wallet part leaves the balance, a recharge adds to it; the join is paid. */
    private void paid(JsonObject o) {
        if (num(o, "state") == 5) {
            return;
        }
        if (num(o, "state") == 11) {
            throw error("订单已取消");
        }
        o.addProperty("state", 5);
        o.addProperty("finished_at", now());
        if (num(o, "item_type") == 2) {
            change(owner(o), num(o, "fee"), 3, "充值", "成功", o);
            return;
        }
        JsonObject body = o.getAsJsonObject("active_body");
        if (num(o, "wallet_fee") > 0) {
            change(owner(o), -num(o, "wallet_fee"), 1, "报名 " + body.getAsJsonObject("active").get("title").getAsString(), "成功", o);
        }
        JsonObject join = s.actives.joins.getOrDefault(num(body, "active_id"), new HashMap<>()).get(owner(o));
        if (join != null) {
            join.addProperty("is_paid", 1);
        }
    }

    private void change(long user, long amount, int action, String desc, String state, JsonObject trade) {
        long last = balance(user);
        balances.put(user, last + amount);
        JsonObject h = new JsonObject();
        h.addProperty("desc", desc);
        h.addProperty("action", action);
        h.addProperty("change", amount);
        h.addProperty("state", state);
        h.addProperty("last_fee", last);
        h.addProperty("current_fee", last + amount);
        h.addProperty("time", now());
        h.add("trade_no", trade.get("trade_no"));
        history.computeIfAbsent(user, k -> new LinkedList<>()).addFirst(h);
    }

    /** What Alipay (its order string, with the URL it tells of the payment) and WeChat (a prepay id, with that URL) are handed. */
    private JsonObject payment(JsonObject o, long amount) {
        String trade = o.get("trade_no").getAsString();
        JsonObject pay = new JsonObject();
        // This stub hands over only the trade number, the amount and the notify URL, with no
        // signature. An order string that Alipay's app payment accepts also carries the merchant's
        // fields and a signature, which Alipay checks.
        pay.addProperty("url", String.format("out_trade_no=\"%s\"&total_fee=\"%.2f\"&notify_url=\"%s/api/orders/alipay_notify\"",
                trade, amount / 100f, s.url()));
        pay.addProperty("trade_no", trade);
        // no WeChat server here keeps the trade number and notify URL given for a prepay id, so the id carries them
        pay.addProperty("prepay_id", trade + "@" + s.url() + "/api/orders/wxpay_notify");
        pay.addProperty("mch_id", "1000000001");
        return pay;
    }

    /** Gives the record a new trade number. */
    private String trade(String prefix, JsonObject o) {
        String no = prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%05d", nextTrade++);
        o.addProperty("trade_no", no);
        return no;
    }

    private static JsonObject buyer(JsonObject user) {
        JsonObject b = new JsonObject();
        for (String k : new String[]{"user_id", "real_name", "avatar"}) {
            if (user.has(k)) {
                b.add(k, user.get(k));
            }
        }
        return b;
    }

    /** An order of the user's, as the order screens read it: with the user's balance. */
    private JsonObject view(JsonObject o) {
        JsonObject v = o.deepCopy();
        v.addProperty("wallet", balance(owner(o)));
        return v;
    }

    private static JsonObject order(JsonObject me, JsonObject o) {
        if (o == null || owner(o) != uid(me) || num(o, "item_type") != 1) {
            throw error("订单不存在");
        }
        return o;
    }

    private static long owner(JsonObject o) {
        return uid(o.getAsJsonObject("user"));
    }

    /** An amount in cents as the app posts it ("9900.0"). */
    private static long cents(String amount) {
        try {
            return Math.round(Double.parseDouble(amount));
        } catch (NullPointerException | NumberFormatException e) {
            throw error("支付金额不正确");
        }
    }

    private static long uid(JsonObject user) {
        return user.get("user_id").getAsLong();
    }

    private static long num(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsLong() : 0;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
