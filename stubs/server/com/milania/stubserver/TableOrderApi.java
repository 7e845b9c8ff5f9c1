// Stands in for the shop's server, part of ShopServer: tables, the menu and its management, orders (waiter
// orders placed, added to, changed, moved, cancelled; customer orders confirmed, completed, refunded,
// verified), the order lists and the home badges.
// Order kinds (kept in "_kind"): waiter, toshop, takeout, paybill, booking, group. pay_state 1 = paid.
package com.milania.stubserver;

import static com.milania.stubserver.ShopServer.Fail;
import static com.milania.stubserver.ShopServer.Req;
import static com.milania.stubserver.ShopServer.arr;
import static com.milania.stubserver.ShopServer.bean;
import static com.milania.stubserver.ShopServer.find;
import static com.milania.stubserver.ShopServer.money;
import static com.milania.stubserver.ShopServer.now;
import static com.milania.stubserver.ShopServer.num;
import static com.milania.stubserver.ShopServer.o;
import static com.milania.stubserver.ShopServer.parse;
import static com.milania.stubserver.ShopServer.set;
import static com.milania.stubserver.ShopServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Registers request handlers on the given ShopServer that read and change its shared in-memory
 * JSON lists of tables, foods, orders and calls, answering each path from that state. A table and
 * its running order point at each other: the order keeps table_id and the table keeps order_id,
 * and opening, moving, clearing or cancelling updates both sides or returns the table to idle.
 * Dish lines are built by line and placed either in the first order_content or in added batches; a
 * food's stock is lowered when dishes are ordered and raised again when they are cancelled, marked
 * off or reduced, and recalc runs after each such change to refresh the totals. The list and badge
 * handlers gather orders through select (today or earlier days, newest first), then count them and
 * cut out a page, while deskTimes records the times at which table lists were answered so that
 * later check_update requests can be compared against them.
 */
class TableOrderApi {

    TableOrderApi(ShopServer s) {
        // ---- tables ----
        s.on("/waiter/Table/getshoptablelist", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.tables) {
                JsonObject t = e.getAsJsonObject();
                if (r.has("use_state") && !r.get("use_state").equals(str(t, "use_state"))) continue;
                if (r.has("table_type") && !r.get("table_type").equals(str(t, "table_type"))) continue;
                if (r.has("desk") && !str(t, "desk").contains(r.get("desk")) && !str(t, "home").equals(r.get("desk"))) continue;
                out.add(t);
            }
            if (!r.p.containsKey("check_update")) return out;
            // TablesActivity.getAllDesks: check_update 2 asks what changed since the last_update_time of an earlier
            // answer (nothing: an empty list, and the app keeps what it shows); a time this server never answered
            // with (no cache yet), or a search without a match, gets last_update_fresh 1: ask again in full (1)
            long since = r.has("last_update_time") ? Long.parseLong(r.get("last_update_time")) : 0;
            long now = System.currentTimeMillis() / 1000;
            int fresh = 0;
            if ("2".equals(r.get("check_update"))) {
                boolean filtered = r.has("desk") || r.has("use_state") || r.has("table_type");
                if (!filtered && s.deskTimes.contains(since)) {
                    if (!changedSince(s.tables, since)) out = new JsonArray();
                } else if (!filtered || out.size() == 0) {
                    out = new JsonArray();
                    fresh = 1;
                }
            }
            s.deskTimes.add(now);
            return bean(out, now, fresh);
        });
        s.on("/waiter/table/getTableInfo", r -> s.table(r.get("table_id")));
        s.on("/waiter/table/setTableState", r -> {
            for (String id : r.get("table_id").split(",")) {
                JsonObject t = s.table(id.trim());
                if ("open".equals(r.get("type"))) {
                    if (!"0".equals(str(t, "use_state"))) throw new Fail(500, str(t, "desk") + "已被占用");
                    set(t, "1", "已开台", "未下单");
                    t.addProperty("people_number", r.has("book_people_number") ? r.get("book_people_number") : "0");
                    t.addProperty("is_waiter", "1");
                    t.addProperty("create_time", now());
                } else {
                    if (!str(t, "order_id").isEmpty()) throw new Fail(500, "该桌台有未完成的订单，请先撤单");
                    ShopServer.idle(t);
                }
            }
            return true;
        });
        s.on("/waiter/table/orderChangeTable", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            JsonObject to = s.table(r.get("table_id"));
            if (!"0".equals(str(to, "use_state"))) throw new Fail(500, str(to, "desk") + "已被占用");
            JsonObject from = find(s.tables, "id", str(ord, "table_id"));
            if (from != null) {
                for (String k : new String[]{"use_state", "order_state", "table_state", "people_number", "order_id", "is_waiter", "create_time",
                        "open_table_source"}) {
                    to.add(k, from.get(k));
                }
                ShopServer.idle(from);
            } else {
                set(to, "1", "就餐中", "已下单");
                to.addProperty("order_id", str(ord, "order_id"));
            }
            to.addProperty("update_time", now());
            ord.addProperty("before_table", str(ord, "table_name"));
            ord.addProperty("table_id", str(to, "id"));
            ord.addProperty("table_name", str(to, "desk"));
            ord.addProperty("table", str(to, "desk"));
            s.log(ord, r, "转台: " + str(ord, "before_table") + " → " + str(to, "desk"));
            return true;
        });
        s.on("/waiter/table/clearShopTable", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            JsonObject t = find(s.tables, "id", str(ord, "table_id"));
            if (t != null && str(ord, "order_id").equals(str(t, "order_id"))) ShopServer.idle(t);
            ord.addProperty("clear", 1);
            s.log(ord, r, "清台");
            return true;
        });

        // ---- menu ----
        s.on("/waiter/shop/getShopFoodList", r -> {
            JsonArray list = new JsonArray();
            for (JsonElement e : s.foods) {
                JsonObject f = e.getAsJsonObject();
                if (!"1".equals(str(f, "state"))) continue;
                if (r.has("tag_name") && !r.get("tag_name").equals(str(f, "tag_name"))) continue;
                String k = r.get("key");
                if (!k.isEmpty() && !str(f, "food_name").contains(k) && !str(f, "food_pinyin").contains(k.toLowerCase())
                        && !str(f, "shorthand_code").contains(k)) continue;
                list.add(menuFood(f));
            }
            JsonObject c = o("food_list", list, "tag_list", s.tags, "special_list", new JsonArray(),
                    "is_change", Integer.toHexString(s.foods.toString().hashCode()), "is_shorthand_code", "1");
            return r.p.containsKey("check_update") ? bean(c) : c;
        });
        s.on("/waiter/food/getFoodList", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement te : s.tags) {
                String tag = str(te.getAsJsonObject(), "tag_name");
                JsonArray list = new JsonArray();
                for (JsonElement e : s.foods) {
                    JsonObject f = e.getAsJsonObject();
                    if (!tag.equals(str(f, "tag_name"))) continue;
                    list.add(o("id", str(f, "id"), "food_name", str(f, "food_name"), "food_pinyin", str(f, "food_pinyin"),
                            "shorthand_code", str(f, "shorthand_code"), "tag_name", tag, "price", money(num(f, "price")),
                            "inventory", str(f, "stock"), "day_sell_number", str(f, "day_sell_number"), "state", str(f, "state")));
                }
                out.add(o("tag_name", tag, "list", list));
            }
            return bean(out);
        });
        s.on("/waiter/food/changeFood", r -> {
            food(s, r.get("food_id")).addProperty("state", "1".equals(r.get("food_status")) ? "1" : "0");
            return true;
        });
        s.on("/waiter/food/changeFoodNum", r -> {
            JsonObject f = food(s, r.get("food_id"));
            if (r.has("price")) f.addProperty("price", parse(r.get("price")));
            if (r.has("inventory")) f.addProperty("stock", Integer.parseInt(r.get("inventory")));
            if (r.has("day_sell_number")) f.addProperty("day_sell_number", r.get("day_sell_number"));
            if (r.has("food_status")) f.addProperty("state", "1".equals(r.get("food_status")) ? "1" : "0");
            f.addProperty("update_time", now());
            return true;
        });
        s.on("/waiter/food/getFoodRemark", r -> o("list", s.foodRemarks));

        // ---- waiter orders ----
        s.on("/waiter/order/addShopOrderV2", r -> addOrder(s, r));
        s.on("/waiter/order/changeOrderContent", r -> changeOrder(s, r));
        s.on("/waiter/order/waiterOrderInfo", r -> s.order(r.get("order_id")));
        s.on("/waiter/order/getNewOrderInfo", r -> s.order(r.get("order_id")));
        s.on("/waiter/order/getCheckOrderInfo", r -> s.order(r.get("order_id")));
        s.on("/waiter/order/cancelOrder", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            JsonObject t = find(s.tables, "id", str(ord, "table_id"));
            if ("1".equals(r.get("confirm_add_order"))) {
                // only the batch of added dishes still waiting for confirmation
                JsonArray keep = new JsonArray();
                for (JsonElement e : ord.getAsJsonArray("add_order_content")) {
                    JsonObject b = e.getAsJsonObject();
                    if (b.get("is_confirm").getAsBoolean()) keep.add(b);
                    else restock(s, b.getAsJsonArray("list"));
                }
                ord.add("add_order_content", keep);
                ord.addProperty("confirm_add_order", "");
                recalc(ord);
                s.log(ord, r, "取消加菜");
            } else {
                if (ord.get("state").getAsInt() == 4 && !"paybill".equals(str(ord, "_kind"))) throw new Fail(4002, "订单已完成，无法撤单");
                ord.addProperty("state", 5);
                ord.addProperty("wait_state", "");
                for (JsonObject l : lines(ord)) restock(s, l);
                if (t != null && str(ord, "order_id").equals(str(t, "order_id"))) ShopServer.idle(t);
                s.log(ord, r, "撤单" + (r.has("cancel_reason") ? ": " + r.get("cancel_reason") : ""));
            }
            JsonObject tb = t == null ? new JsonObject() : t;
            String home = str(tb, "home"), desk = str(tb, "desk");
            return o("id", str(tb, "id"), "sid", str(tb, "id"), "shop_id", s.shopId(), "home", home, "qrcode", "",
                    "desk", desk, "book_people_number", str(ord, "book_people_number"), "create_time", str(ord, "create_time"),
                    "update_time", now(), "status", "1", "use_state", t == null ? "0" : str(t, "use_state"),
                    "order_id", str(ord, "order_id"), "is_open_table", "1", "home_desk", home + desk);
        });

        // ---- customer orders ----
        s.on("/waiter/order/confirmStateOrder", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            if (ord.get("state").getAsInt() == 5) throw new Fail(4002, "订单已失效");
            if (ord.get("state").getAsInt() < 3) ord.addProperty("state", 3);
            // order_content_ids: the dishes marked 减单 while confirming leave the order (kept, marked off)
            // (a pay-bill order has no dishes: its amount is the one the customer entered, and stays)
            String ids = "," + r.get("order_content_ids") + ",";
            boolean off = false;
            for (JsonObject l : lines(ord)) {
                if (!ids.contains("," + str(l, "id") + ",")) continue;
                l.addProperty("state", false);
                restock(s, l);
                off = true;
            }
            if (off) recalc(ord);
            for (JsonElement e : ord.getAsJsonArray("add_order_content")) e.getAsJsonObject().addProperty("is_confirm", true);
            ord.addProperty("confirm_add_order", "");
            ord.addProperty("is_confirm", true);
            ord.addProperty("knownstate", 2);
            s.log(ord, r, "确认订单");
            s.print(ord, "确认单");
            return true;
        });
        s.on("/waiter/order/completeOrder", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            if (ord.get("state").getAsInt() == 5) throw new Fail(4002, "订单已失效");
            ord.addProperty("state", 4);
            s.log(ord, r, "完成订单");
            return true;
        });
        s.on("/waiter/order/orderReceiveRemind", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            String ids = r.get("order_content_ids");
            for (JsonObject l : lines(ord)) {
                if (ids.isEmpty() || ("," + ids + ",").contains("," + str(l, "id") + ",")) l.addProperty("remind_state", "1");
            }
            if (ids.isEmpty()) ord.addProperty("remind_all", "");
            s.log(ord, r, "通知取餐");
            return true;
        });
        s.on("/waiter/Order/orderRefund", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            double price = parse(r.get("refund_price"));
            double left = num(ord, "amount_payable") - num(ord, "refund_amount");
            if (price <= 0 || price > left + 0.001) throw new Fail(500, "退款金额有误");
            String key = "1".equals(r.get("type")) ? "refund_all" : "refund_cash";
            ord.addProperty(key, money(num(ord, key) + price));
            ord.addProperty("refund_amount", money(num(ord, "refund_amount") + price));
            ord.addProperty("is_refund", true);
            s.log(ord, r, "退款 " + money(price));
            return true;
        });
        s.on("/waiter/order/getorderqrcode", r -> o("qrcode",
                r.host + "/static/order_" + s.order(r.get("order_id")).get("order_id").getAsString() + ".png"));
        s.on("/waiter/Verificationorder/VerificationOrderInfo", r -> {
            JsonObject ord = r.has("order_id") ? find(s.orders, "order_id", r.get("order_id")) : null;
            if (ord == null && r.has("verification_code")) ord = find(s.orders, "verification_code", r.get("verification_code"));
            if (ord == null || !str(ord, "_kind").matches("booking|group")) throw new Fail(500, "未找到该核销订单");
            return verification(ord);
        });
        s.on("/waiter/order/getShopBookOrderInfo", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            if (!str(ord, "_kind").matches("booking|group")) throw new Fail(500, "未找到该预约订单");
            return verification(ord);
        });
        s.on("/waiter/Verificationorder/VerificationOrder", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            if (ord.get("waiter_verification_status").getAsInt() == 1) throw new Fail(500, "订单已核销");
            JsonObject t = s.table(r.get("table_id"));
            if (!"0".equals(str(t, "use_state"))) throw new Fail(500, str(t, "desk") + "已被占用");
            ord.addProperty("waiter_verification_status", 1);
            ord.addProperty("state", 3);
            if (r.waiter != null) {
                ord.addProperty("waiter_id", str(r.waiter, "id"));
                ord.addProperty("waiter_name", str(r.waiter, "name"));
            }
            ord.addProperty("table_id", str(t, "id"));
            ord.addProperty("table_name", str(t, "desk"));
            ord.addProperty("table", str(t, "desk"));
            // a booking's paid deposit goes towards the bill the table now runs up, which is settled as any other
            if ("booking".equals(str(ord, "_kind"))) {
                ord.addProperty("pay_state", 0);
                recalc(ord);
            }
            boolean food = !lines(ord).isEmpty();
            set(t, "1", food ? "就餐中" : "已开台", food ? "已下单" : "未下单");
            t.addProperty("order_id", str(ord, "order_id"));
            t.addProperty("is_waiter", "1");
            t.addProperty("people_number", str(ord, "book_people_number"));
            t.addProperty("create_time", now());
            s.log(ord, r, "核销");
            return true;
        });

        // ---- lists and badges ----
        s.on("/waiter/order/list", r -> {
            String kind = "6".equals(r.get("type")) ? "booking|group"
                    : "1".equals(r.get("type")) || "1".equals(r.get("desk")) ? "takeout" : "toshop";
            boolean unconfirmed = "1".equals(r.get("unconfirmed"));
            Predicate<JsonObject> pending = "booking|group".equals(kind)
                    ? o -> o.get("state").getAsInt() != 5 && o.get("waiter_verification_status").getAsInt() != 1
                    : o -> o.get("state").getAsInt() <= 2;
            List<JsonObject> all = select(s, r, o -> str(o, "_kind").matches(kind));
            List<JsonObject> rows = new ArrayList<>();
            int known = 0, ing = 0, done = 0, refund = 0;
            for (JsonObject o : all) {
                if (pending.test(o)) known++;
                if (o.get("state").getAsInt() == 3) ing++;
                if (o.get("state").getAsInt() == 4) done++;
                if (o.get("is_refund").getAsBoolean()) refund++;
                if (!unconfirmed || pending.test(o)) rows.add(o);
            }
            JsonObject list = o("list", page(r, rows), "knownstate_number", known, "ing_num", String.valueOf(ing),
                    "complete_num", String.valueOf(done), "refund_num", String.valueOf(refund));
            return r.p.containsKey("search_type") ? bean(list) : list;
        });
        s.on("/waiter/order/getCheckOrderList", r -> {
            boolean unconfirmed = "1".equals(r.get("unconfirmed"));
            List<JsonObject> rows = select(s, r, o -> "paybill".equals(str(o, "_kind")) && (r.get("order_id").isEmpty()
                    || r.get("order_id").equals(str(o, "order_id"))));
            int known = 0;
            List<JsonObject> keep = new ArrayList<>();
            for (JsonObject o : rows) {
                boolean pending = o.get("pay_state").getAsInt() != 1 && o.get("state").getAsInt() != 5;
                if (pending) known++;
                if (!unconfirmed || pending) keep.add(o);
            }
            if ("time".equals(r.get("sort"))) keep.sort((a, b) -> str(a, "create_time").compareTo(str(b, "create_time")));
            JsonObject list = o("list", page(r, keep), "knownstate_number", known, "ing_num", "", "complete_num", "", "refund_num", "");
            return r.p.containsKey("search_type") ? bean(list) : list;
        });
        s.on("/waiter/order/waiterOrderList", r -> {
            String start = r.get("start"), end = r.get("end");
            // "0" (CheckActivity): every waiter's running order; a state (店员订单's tab): that waiter's orders in it
            String status = r.get("order_status");
            boolean awaiting = "0".equals(status) || status.isEmpty();
            List<JsonObject> rows = select(s, r, o -> {
                String k = str(o, "_kind");
                String day = str(o, "create_time").substring(0, 10);
                if (!start.isEmpty() && day.compareTo(start) < 0) return false;
                if (!end.isEmpty() && day.compareTo(end) > 0) return false;
                boolean waiters = "waiter".equals(k) || "booking".equals(k) && !str(o, "rid").isEmpty();
                if (awaiting) return waiters && o.get("state").getAsInt() == 3;
                return waiters && status.equals(str(o, "state")) && r.get("wid").equals(str(o, "waiter_id"));
            });
            JsonArray data = page(r, rows);
            return r.p.containsKey("search_type") || r.p.containsKey("last_update_time") ? bean(data) : data;
        });
        s.on("/waiter/order/updateNumber", r -> {
            int toshop = count(s, "toshop", o -> o.get("state").getAsInt() <= 2);
            int takeout = count(s, "takeout", o -> o.get("state").getAsInt() <= 2);
            int reserve = count(s, "booking", o -> o.get("state").getAsInt() != 5 && o.get("waiter_verification_status").getAsInt() == 0)
                    + count(s, "group", o -> o.get("state").getAsInt() != 5 && o.get("waiter_verification_status").getAsInt() == 0);
            int payover = count(s, "paybill", o -> o.get("pay_state").getAsInt() != 1 && o.get("state").getAsInt() != 5);
            int calling = 0;
            for (JsonElement e : s.calls) if ("0".equals(str(e.getAsJsonObject(), "state"))) calling++;
            return o("unReadNum", toshop + takeout + payover, "callingNum", calling, "totalNum", toshop + takeout + reserve + payover,
                    "takeoutNum", takeout, "toshopNum", toshop, "reserveNum", reserve, "payoverNum", payover,
                    "count_1", takeout, "count_3", toshop);
        });
    }

    // ---- orders ------------------------------------------------------------------------------

    /** A new order with every field the detail screens read. */
    static JsonObject newOrder(ShopServer s, String kind, JsonObject table, JsonObject waiter) {
        String seq = s.nextId();
        String oid = new SimpleDateFormat("yyMMdd").format(new Date()) + seq;
        JsonObject t = table == null ? new JsonObject() : table;
        int orderType = "waiter".equals(kind) ? 3 : "booking".equals(kind) || "group".equals(kind) ? 2 : 0;
        JsonObject ord = o("_kind", kind, "id", seq, "rid", "booking".equals(kind) ? seq : "", "order_id", oid, "shop_id", s.shopId(),
                "waiter_id", waiter == null ? "" : str(waiter, "id"), "waiter_name", waiter == null ? "" : str(waiter, "name"),
                "table_id", str(t, "id"), "table_name", str(t, "desk"), "table", str(t, "desk"), "desk_type_name", str(t, "home"),
                "table_type", 1, "item_amount", "0.00", "amount_payable", "0.00", "pay_method", 0, "pay_method_name", "",
                "pay_state", 0, "state", 3, "type", "paybill".equals(kind) ? 7 : orderType, "subtype", 0, "order_type", orderType,
                "message", "", "create_time", now(), "update_time", now(), "trade_time", "",
                "order_content", new JsonArray(), "add_order_content", new JsonArray(), "waiter_log_list", new JsonArray(),
                "tag_message", new JsonArray(), "retreat_order_content", new JsonArray(), "pay_method_info", new JsonArray(),
                "activity_ids", new JsonArray(), "discount", "", "vouchers", "",
                "user_vip", o("discount", "", "pay_method", "", "vouchers", "", "vouchers_max_number", ""),
                "remark", o("tag_remark", "", "user_remark", ""), "printer_times", 0, "before_table", "",
                "payment_order", str(s.shop, "pay_order"), "book_people_number", "0", "pay_method_price", "", "full_minus_price", "0.00",
                "discount_price", "0.00", "coupon_price", "0.00", "preferential_price", "", "hight_price", "",
                "neglect_price", "0.00", "neglect_remark", "", "float_payable", "0.00", "float_payable_remark", "",
                "deposit", "0.00", "wait_state", "", "clear", 0, "is_refund", false, "refund_amount", "", "refund_cash", "",
                "refund_all", "", "confirm_order", "", "confirm_add_order", "", "remind_all", "", "is_confirm", false,
                "knownstate", 0, "waiter_verification_status", 0, "phone", "", "address", "", "arrive_time", "",
                "user_id", "", "order_extension", "", "call_number", "", "freight", "0.00", "order_source", "",
                "web_table_occupy", 0, "invoice_state", "", "is_pay_method", true, "card_number", "",
                "book_time", "", "book_room", "0", "book_room_name", "", "book_name", "", "store_total", "0",
                "store_list", "", "storeNum", 0, "store_message", "", "order_content_num", "0", "order_discount", "",
                "activity_pay_amount", "0.00", "coupon_pay_amount", "0.00");
        s.orders.add(ord);
        return ord;
    }

    /** Builds an order of the seed file: kind, table, dishes and the state fields it names. */
    static void seedOrder(ShopServer s, JsonObject spec) {
        JsonObject table = spec.has("table_id") ? s.table(spec.get("table_id").getAsString()) : null;
        JsonObject ord = newOrder(s, str(spec, "kind"), table, find(s.waiters, "id", str(spec, "waiter_id")));
        for (JsonElement e : spec.has("dishes") ? spec.getAsJsonArray("dishes") : new JsonArray()) {
            JsonObject d = e.getAsJsonObject();
            ord.getAsJsonArray("order_content").add(line(s, food(s, str(d, "food_id")), d.get("num").getAsDouble(), "", ""));
        }
        for (Map.Entry<String, JsonElement> e : spec.entrySet()) {
            if (!e.getKey().matches("kind|table_id|dishes|waiter_id|minutes_ago|amount")) ord.add(e.getKey(), e.getValue());
        }
        if (spec.has("minutes_ago")) {
            String t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()
                    - (long) (spec.get("minutes_ago").getAsDouble() * 60000)));
            ord.addProperty("create_time", t);
            ord.addProperty("trade_time", t);
        }
        recalc(ord);
        ord.addProperty("amount_payable", money(num(ord, "item_amount") + num(ord, "freight")));
        if (spec.has("amount")) {
            ord.addProperty("item_amount", str(spec, "amount"));
            ord.addProperty("amount_payable", str(spec, "amount"));
        }
        if (table != null && ord.get("state").getAsInt() == 3) {
            set(table, "1", "就餐中", "已下单");
            table.addProperty("order_id", str(ord, "order_id"));
            table.addProperty("is_waiter", "waiter".equals(str(ord, "_kind")) ? "1" : "");
            table.addProperty("people_number", str(ord, "book_people_number"));
            table.addProperty("create_time", str(ord, "create_time"));
        }
    }

    static JsonObject food(ShopServer s, String id) {
        JsonObject f = find(s.foods, "id", id);
        if (f == null) throw new Fail(500, "菜品不存在");
        return f;
    }

    static JsonObject menuFood(JsonObject f) {
        return o("id", str(f, "id"), "food_id", str(f, "id"), "food_name", str(f, "food_name"), "food_pinyin", str(f, "food_pinyin"),
                "food_img", "", "price", num(f, "price"), "sell_number", f.get("stock").getAsInt(), "tag_name", str(f, "tag_name"),
                "shorthand_code", str(f, "shorthand_code"), "special_tag_id", "", "spu_type", 1,
                "create_time", str(f, "create_time"), "update_time", str(f, "update_time"));
    }

    static JsonObject line(ShopServer s, JsonObject f, double qty, String message, String tagMessage) {
        return o("id", "L" + s.nextId(), "store_id", str(f, "id"), "food_name", str(f, "food_name"), "food_img", "",
                "price", num(f, "price"), "item_number", qty, "spu_type", 1, "spu_unit", str(f, "spu_unit"),
                "message", message, "tag_name", str(f, "tag_name"), "tag_message", tagMessage, "receive_state", "0",
                "remind_state", "0", "is_discount", "1", "state", true);   // state: a live line (OrdersChange lists only these)
    }

    /** Every live dish line of an order: the first order and each batch added later (not those taken off, state false). */
    static List<JsonObject> lines(JsonObject ord) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : ord.getAsJsonArray("order_content")) out.add(e.getAsJsonObject());
        for (JsonElement b : ord.getAsJsonArray("add_order_content")) {
            for (JsonElement e : b.getAsJsonObject().getAsJsonArray("list")) out.add(e.getAsJsonObject());
        }
        out.removeIf(l -> l.has("state") && !l.get("state").getAsBoolean());
        return out;
    }

    /** item_amount from the dishes; the payable amount follows it until the order is settled. */
    static void recalc(JsonObject ord) {
        double sum = 0, n = 0;
        for (JsonObject l : lines(ord)) {
            sum += l.get("price").getAsDouble() * l.get("item_number").getAsDouble();
            n += l.get("item_number").getAsDouble();
        }
        ord.addProperty("item_amount", money(sum));
        ord.addProperty("order_content_num", String.valueOf((int) n));
        ord.addProperty("store_total", String.valueOf((int) n));
        ord.addProperty("storeNum", (int) n);
        // a takeout's delivery fee is payable too, as its detail screen adds it up; a booking's deposit is paid already
        if (ord.get("pay_state").getAsInt() != 1) {
            ord.addProperty("amount_payable", money(Math.max(0, sum + num(ord, "freight") - num(ord, "deposit"))));
        }
        ord.addProperty("update_time", now());
    }

    private static void restock(ShopServer s, JsonArray list) {
        for (JsonElement e : list) restock(s, e.getAsJsonObject());
    }

    private static void restock(ShopServer s, JsonObject l) {
        JsonObject f = find(s.foods, "id", str(l, "store_id"));
        if (f != null) f.addProperty("stock", f.get("stock").getAsInt() + (int) l.get("item_number").getAsDouble());
    }

    private static Object addOrder(ShopServer s, Req r) {
        JsonArray content = arr(r.get("order_content"));
        JsonArray tags = arr(r.get("tag_message"));
        if (content.size() == 0) throw new Fail(500, "请选择菜品");
        JsonArray priceChanged = new JsonArray(), short_ = new JsonArray();
        for (JsonElement e : content) {
            JsonObject c = e.getAsJsonObject();
            JsonObject f = food(s, str(c, "food_id"));
            int want = c.get("food_num").getAsInt();
            if (!"1".equals(str(f, "state")) || f.get("stock").getAsInt() < want) {
                short_.add(o("food_id", str(f, "id"), "food_num", String.valueOf("1".equals(str(f, "state")) ? f.get("stock").getAsInt() : 0)));
            } else if (Math.abs(parse(str(c, "food_price")) - num(f, "price")) > 0.001) {
                priceChanged.add(o("food_id", str(f, "id"), "id", str(f, "id"), "price", num(f, "price")));
            }
        }
        if (priceChanged.size() > 0 || short_.size() > 0) {
            return o("result", false, "food_state", priceChanged.size() > 0, "result_list", priceChanged,
                    "food_result_list", short_, "order_id", r.get("order_id"), "shop_id", s.shopId(),
                    "message", priceChanged.size() > 0 ? "菜品价格已变动，请重新下单" : "部分菜品库存不足", "tn", "");
        }
        JsonObject ord, table;
        if (r.has("order_id")) {
            ord = s.order(r.get("order_id"));
            table = find(s.tables, "id", str(ord, "table_id"));
        } else {
            table = s.table(r.get("table_id"));
            ord = str(table, "order_id").isEmpty() ? null : find(s.orders, "order_id", str(table, "order_id"));
            if (ord == null) {
                ord = newOrder(s, "waiter", table, r.waiter);
                ord.addProperty("confirm_order", "1");
            }
        }
        if (ord.get("state").getAsInt() >= 4) throw new Fail(4002, "订单已结束，无法加菜");
        JsonArray list = new JsonArray();
        for (int i = 0; i < content.size(); i++) {
            JsonObject c = content.get(i).getAsJsonObject();
            JsonObject f = food(s, str(c, "food_id"));
            String tagMessage = "";
            if (i < tags.size() && tags.get(i).isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : tags.get(i).getAsJsonObject().entrySet()) tagMessage = e.getValue().getAsString();
            }
            f.addProperty("stock", f.get("stock").getAsInt() - c.get("food_num").getAsInt());
            list.add(line(s, f, c.get("food_num").getAsDouble(), str(c, "food_message"), tagMessage));
        }
        boolean adding = ord.getAsJsonArray("order_content").size() > 0;
        if (adding) {
            JsonArray batches = ord.getAsJsonArray("add_order_content");
            batches.add(o("index", batches.size() + 1, "is_confirm", true, "message", r.get("message"), "list", list));
        } else {
            ord.getAsJsonArray("order_content").addAll(list);
            ord.addProperty("message", r.get("message"));
            ord.getAsJsonObject("remark").addProperty("user_remark", r.get("message"));
        }
        if (tags.size() > 0) ord.getAsJsonArray("tag_message").addAll(tags);
        // the guest count is the new order's: adding dishes sends the cart's copy of the table, which may be stale (after 换台)
        boolean people = !adding && r.has("book_people_number");
        if (people) ord.addProperty("book_people_number", r.get("book_people_number"));
        recalc(ord);
        if (table != null) {
            set(table, "1", "就餐中", "已下单");
            table.addProperty("order_id", str(ord, "order_id"));
            table.addProperty("is_waiter", "1");
            if (people) table.addProperty("people_number", r.get("book_people_number"));
        }
        s.log(ord, r, adding ? "加菜" : "下单");
        s.print(ord, adding ? "加菜单" : "点菜单");
        return o("result", true, "food_state", false, "result_list", new JsonArray(), "food_result_list", new JsonArray(),
                "order_id", str(ord, "order_id"), "shop_id", s.shopId(), "message", "下单成功", "tn", "");
    }

    private static Object changeOrder(ShopServer s, Req r) {
        JsonObject ord = s.order(r.get("order_id"));
        if (ord.get("state").getAsInt() >= 4) return o("modify_order", "3", "message", "订单已结束，无法改单");
        JsonArray content = arr(r.get("order_content"));
        List<JsonObject> all = lines(ord);
        for (JsonObject l : all) {
            JsonObject c = null;
            for (JsonElement e : content) if (str(e.getAsJsonObject(), "id").equals(str(l, "id"))) c = e.getAsJsonObject();
            double was = l.get("item_number").getAsDouble();
            double now = c == null ? 0 : parse(str(c, "food_num"));
            if (now > was) {
                JsonObject f = food(s, str(l, "store_id"));
                if (f.get("stock").getAsInt() < now - was) return o("modify_order", "2", "message", str(f, "food_name") + "库存不足");
                f.addProperty("stock", f.get("stock").getAsInt() - (int) (now - was));
            } else if (now < was) {
                restock(s, o("store_id", str(l, "store_id"), "item_number", was - now));
                ord.getAsJsonArray("retreat_order_content").add(o("wid", str(r.waiter, "id"), "order_id", str(ord, "order_id"),
                        "goods_name", str(l, "food_name"), "goods_number", String.valueOf(was - now),
                        "goods_price", money(l.get("price").getAsDouble()), "waiter_name", s.waiterName(r),
                        "retreat_reason", c == null ? "" : str(c, "retreat_message"), "shop_id", s.shopId(),
                        "store_id", str(l, "store_id"), "create_time", now(), "retreat_id", s.nextId()));
            }
            l.addProperty("item_number", now);
            if (c != null && c.has("message")) l.addProperty("message", str(c, "message"));
            if (c != null && c.has("tag_message")) l.addProperty("tag_message", str(c, "tag_message"));
        }
        removeEmpty(ord.getAsJsonArray("order_content"));
        JsonArray batches = new JsonArray();
        for (JsonElement b : ord.getAsJsonArray("add_order_content")) {
            removeEmpty(b.getAsJsonObject().getAsJsonArray("list"));
            if (b.getAsJsonObject().getAsJsonArray("list").size() > 0) batches.add(b);
        }
        ord.add("add_order_content", batches);
        // the change screen starts with no whole-order remark (it never loads the order's): only a new one replaces it
        if (r.has("message")) ord.addProperty("message", r.get("message"));
        if (r.has("book_people_number")) {
            ord.addProperty("book_people_number", r.get("book_people_number"));
            JsonObject t = find(s.tables, "id", str(ord, "table_id"));
            if (t != null && str(ord, "order_id").equals(str(t, "order_id"))) {
                t.addProperty("people_number", r.get("book_people_number"));
                t.addProperty("update_time", now());
            }
        }
        recalc(ord);
        s.log(ord, r, "改单");
        s.print(ord, "改单");
        return o("modify_order", "1", "message", "修改成功");
    }

    private static void removeEmpty(JsonArray a) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsJsonObject().get("item_number").getAsDouble() <= 0) a.remove(i);
        }
    }

    private static JsonObject verification(JsonObject ord) {
        JsonObject v = ord.deepCopy();
        v.addProperty("order_type", "booking".equals(str(ord, "_kind")) ? "1" : "2");
        v.addProperty("tag_message", "");
        v.addProperty("refund_status", str(ord, "refund_status"));
        return v;
    }

    /** Orders of the shop matching, newest first; search_type 2 (history) keeps those before today. */
    private static List<JsonObject> select(ShopServer s, Req r, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        String today = ShopServer.today();
        boolean history = "2".equals(r.get("search_type"));
        for (JsonElement e : s.orders) {
            JsonObject o = e.getAsJsonObject();
            if (history != str(o, "create_time").compareTo(today) < 0) continue;
            if (p.test(o)) out.add(0, o);
        }
        return out;
    }

    /** One page: after the lastOrderId cursor when one is given, else by page number. */
    private static JsonArray page(Req r, List<JsonObject> rows) {
        int size = r.has("pageCount") ? Integer.parseInt(r.get("pageCount")) : 10;
        String last = r.get("lastOrderId");
        List<JsonObject> from = rows;
        if (!last.isEmpty() && !last.equals("0")) {
            from = new ArrayList<>();
            for (JsonObject o : rows) if (Long.parseLong(str(o, "id")) < Long.parseLong(last)) from.add(o);
        } else if (r.has("page")) {
            int skip = (Math.max(1, Integer.parseInt(r.get("page"))) - 1) * size;
            from = rows.subList(Math.min(skip, rows.size()), rows.size());
        }
        JsonArray out = new JsonArray();
        for (int i = 0; i < from.size() && i < size; i++) out.add(from.get(i));
        return out;
    }

    /** Whether a table changed at or after the given time (seconds). */
    private static boolean changedSince(JsonArray tables, long since) {
        for (JsonElement e : tables) {
            try {
                if (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(str(e.getAsJsonObject(), "update_time")).getTime() / 1000 >= since) return true;
            } catch (java.text.ParseException x) {
                return true;
            }
        }
        return false;
    }

    private static int count(ShopServer s, String kind, Predicate<JsonObject> p) {
        int n = 0;
        for (JsonElement e : s.orders) if (kind.equals(str(e.getAsJsonObject(), "_kind")) && p.test(e.getAsJsonObject())) n++;
        return n;
    }
}
