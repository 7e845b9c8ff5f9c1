// Stands in for the shop's server, part of ShopServer: checkout and payments, the card terminals' and pay
// channels' calls, members and recharge, invoices, printing, service calls, statistics.
package com.milania.stubserver;

import static com.milania.stubserver.ShopServer.Fail;
import static com.milania.stubserver.ShopServer.Raw;
import static com.milania.stubserver.ShopServer.Req;
import static com.milania.stubserver.ShopServer.arr;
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
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

class PayApi {

    private static final Random RANDOM = new Random();

    PayApi(ShopServer s) {
        // ---- checkout ----
        s.on("/waiter/shop/getShopVipInfoV3", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            boolean ali = false, wx = false;
            JsonArray methods = new JsonArray();
            for (JsonElement e : s.payMethods) {
                JsonObject m = e.getAsJsonObject().deepCopy();
                m.add("activities", new JsonArray());
                m.addProperty("two_dimension_code", "");
                methods.add(m);
                ali |= str(m, "pay_method_name").contains("支付宝");
                wx |= str(m, "pay_method_name").contains("微信");
            }
            return o("food_price", str(ord, "item_amount"), "change_info", "", "activity_change", "",
                    "activity_list", s.activities, "pay_method_list", methods, "float_discount_list", s.floats,
                    "category_list", new JsonArray(), "has_ali", ali, "has_wx", wx);
        });
        s.on("/waiter/food/getAccountRemark", r -> o("list", s.accountRemarks));
        s.on("/waiter/order/waiterOrderSettlementV2", r -> settle(s, r, s.order(r.get("order_id")), r.get("status")));
        s.on("/waiter//public/printOrderPrepare", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            settle(s, r, ord, "2");
            s.print(ord, "预结单");
            return true;
        });
        s.on("/waiter/order/submitCheckout", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            check(ord);
            if (!"1".equals(r.get("status"))) {
                preSettle(s, ord);
                s.log(ord, r, "提交结账");
                return true;
            }
            return settleSaved(s, r, ord);
        });

        // ---- online payments ----
        s.on("/waiter/pay/pay", r -> {
            JsonObject ord = payOrder(s, r);
            ord.addProperty("_pending_method", r.get("pay_method"));
            ord.addProperty("_pending_price", money(parse(r.get("price"))));
            return o("order_id", str(ord, "order_id"), "payinfo", "pay:" + str(ord, "order_id") + ":" + money(parse(r.get("price"))),
                    "retcode", "SUCCESS", "errmsg", "", "trxstatus", "0000", "reqsn", s.nextId());
        });
        s.on("/waiter/pay/scanpay", r -> {
            String code = r.get("auth_code");
            // refused as an error: without an order (收款) the app reads only the reply's order_id and waits for the push
            if (code.length() < 10) throw new Fail(500, "付款码无效");
            JsonObject ord = payOrder(s, r);
            String method = methodId(s, code.startsWith("1") ? "微信" : "支付宝");
            markPaid(s, ord, method, parse(r.get("price")), s.waiterName(r));
            return o("order_id", str(ord, "order_id"), "trxstatus", "0000", "errmsg", "", "payinfo", "", "retcode", "SUCCESS");
        });
        s.on("/waiter/pay/queryPay", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            if (ord.get("pay_state").getAsInt() != 1) throw new Fail(201, "未支付");
            return o("order_type", "waiter".equals(str(ord, "_kind")) ? 3 : 1001, "alert", "支付成功",
                    "order_id", str(ord, "order_id"), "money", str(ord, "amount_payable"));
        });
        s.on("/waiter/pay/cancel", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            if (ord.get("pay_state").getAsInt() != 1) throw new Fail(500, "订单未支付");
            double price = parse(r.get("price"));
            double left = num(ord, "amount_payable") - num(ord, "refund_amount");
            if (price <= 0 || price > left + 0.001) throw new Fail(500, "退款金额有误");
            ord.addProperty("refund_amount", money(num(ord, "refund_amount") + price));
            ord.addProperty("is_refund", true);
            if (price >= left - 0.001) ord.addProperty("state", 5);
            s.log(ord, r, "退款 " + money(price));
            return o("order_id", str(ord, "order_id"), "payinfo", "", "retcode", "SUCCESS", "errmsg", "", "trxstatus", "0000", "reqsn", s.nextId());
        });
        s.on("/waiter/shop/getShopPaymehtod", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.payMethods) {
                // a card method of another maker's terminals than the shop's is left out (the screen offers the last card method)
                String terminal = str(e.getAsJsonObject(), "terminal");
                if (!"9".equals(str(e.getAsJsonObject(), "pay_method_id")) && (s.terminals == null || terminal.isEmpty()
                        || terminal.equals(s.terminals))) out.add(e);
            }
            return out;
        });
        s.on("/shop/index/openCashbox", r -> true);

        // ---- card terminals (their own envelope) ----
        for (String path : new String[]{"/payclient/allinpayyun/facepay/pospay", "/payclient/allinpay/facepay/pospay",
                "/waiter/rechargepay/pospay"}) {
            s.on(path, r -> {
                JsonObject msg = JsonParser.parseString(r.get("msg")).getAsJsonObject();
                JsonObject ord = terminalOrder(s, r, msg, path.contains("allinpayyun") ? "5028" : "1028");
                // the terminal's ORDER_NO: its platform reports the approved sale under it (ShopServer.terminalPaid)
                ord.addProperty("_out_trade_no", "T" + s.nextId());
                return Raw.json(o("Code", 0, "Msg", "", "Data", o("OrderId", str(ord, "order_id"), "OutTradeNo", str(ord, "_out_trade_no"),
                        "TotalAmount", str(msg, "FillInAmount"), "GmtPayment", now())));
            });
        }
        s.on("/payclient/sanxiapay/facepay/pospay", r -> {
            JsonObject msg = JsonParser.parseString(r.get("msg")).getAsJsonObject();
            JsonObject ord = terminalOrder(s, r, msg, "6028");
            return Raw.json(o("transId", "消费", "appName", "银行卡收款", "transData", o("appId", str(msg, "appId"),
                    "amt", str(msg, "FillInAmount"), "extOrderNo", str(ord, "order_id"), "extBillNo", "B" + s.nextId(),
                    "isNeedPrintReceipt", false)));
        });
        s.on("/payclient/sanxiapay/facepay/refundPos", r -> {
            JsonObject msg = JsonParser.parseString(r.get("msg")).getAsJsonObject();
            JsonObject ord = s.order(str(msg, "OrderId"));
            if (ord.get("pay_state").getAsInt() != 1) throw new Fail(500, "订单未支付");
            return Raw.json(o("transId", "撤销", "appName", "银行卡收款", "transData", o("orgTraceNo", str(ord, "trade_no"),
                    "appId", str(msg, "appId"), "useScan", false)));
        });
        // the terminal's result, passed on by the app: {appName, transId, resultCode, transData{resCode, amt, extOrderNo, traceNo}}
        s.on("/payclient/sanxiapay/facepay/notify", r -> {
            JsonObject t = terminalResult(r);
            JsonObject ord = s.order(str(t, "extOrderNo"));
            if (ord.get("pay_state").getAsInt() != 1) {
                markPaid(s, ord, "6028", parse(str(t, "amt")) / 100, s.waiterName(r));
                ord.addProperty("trade_no", str(t, "traceNo"));
            }
            return true;
        });
        s.on("/payclient/sanxiapay/facepay/refundNotify", r -> {
            JsonObject t = terminalResult(r);
            JsonObject ord = find(s.orders, "trade_no", str(t, "orgTraceNo"));
            if (ord == null) throw new Fail(500, "原交易不存在");
            if (!ord.get("is_refund").getAsBoolean()) {
                ord.addProperty("refund_amount", money(parse(str(t, "amt")) / 100));
                ord.addProperty("is_refund", true);
                ord.addProperty("state", 5);
                s.log(ord, r, "银行卡撤销 " + str(ord, "refund_amount"));
            }
            return true;
        });

        // ---- members ----
        s.on("/waiter/Member/checkMemberInfo", r -> {
            JsonObject m = find(s.members, "mobile", r.get("phone"));
            if (m == null) throw new Fail(500, "非店铺会员");
            return o("id", str(m, "id"), "shop_id", s.shopId(), "state", str(m, "state"), "money", str(m, "money"),
                    "mobile", str(m, "mobile"), "name", str(m, "name"));
        });
        s.on("/waiter/member/sendMessage", r -> {
            if (!r.get("mobile").matches("1\\d{10}")) throw new Fail(500, "手机号格式错误");
            String code = String.valueOf(100000 + RANDOM.nextInt(900000));
            s.smsCodes.put(r.get("mobile"), code);
            return code;
        });
        s.on("/waiter/rechargepay/getRechargePaymehtod", r -> s.rechargeMethods);
        s.on("/waiter/rechargepay/waiterRechargeOrderSettlement", r -> recharge(s, r, rechargeOrder(s, r)));
        s.on("/waiter/rechargepay/pay", r -> {
            JsonObject ord = rechargeOrder(s, r);
            return o("order_id", str(ord, "order_id"), "payinfo", "pay:" + str(ord, "order_id") + ":" + str(ord, "amount_payable"),
                    "retcode", "SUCCESS", "errmsg", "", "trxstatus", "0000", "reqsn", s.nextId());
        });
        s.on("/waiter/rechargepay/scanpay", r -> {
            if (r.get("auth_code").length() < 10) throw new Fail(500, "付款码无效");
            JsonObject ord = rechargeOrder(s, r);
            recharge(s, r, ord);
            paidPush(s, ord);
            return o("order_id", str(ord, "order_id"), "trxstatus", "0000", "errmsg", "", "payinfo", "", "retcode", "SUCCESS");
        });

        // ---- invoices ----
        s.on("/waiter/invoice/getShopQrcode", r -> ShopServer.GSON.toJson(r.host + str(s.shop, "invoice_qrcode")));
        s.on("/waiter/invoice/fuzzyQueryTitle", r -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : s.invoiceTitles) {
                JsonObject t = e.getAsJsonObject();
                if (str(t, "title_name").contains(r.get("title_name"))) {
                    out.add(o("title_name", str(t, "title_name"), "tax_register_no", str(t, "tax_register_no")));
                }
            }
            return out;
        });
        s.on("/waiter/invoice/precisionQueryTitle", r -> {
            JsonObject t = find(s.invoiceTitles, "title_name", r.get("title_name"));
            if (t == null) throw new Fail(500, "未查询到该抬头");
            JsonObject row = new JsonObject();
            for (String k : new String[]{"tax_register_no", "user_address", "user_mobile", "open_bank_name", "open_bank_account"}) {
                JsonArray a = new JsonArray();
                a.add(str(t, k));
                row.add(k, a);
            }
            return row;
        });
        s.on("/waiter/invoice/waiterPushInvoice", r -> {
            if (!str(s.shop, "shop_invoice_code").equals(r.get("shop_invoice_code"))) throw new Fail(500, "店铺开票信息有误");
            if (r.get("title_name").isEmpty()) throw new Fail(500, "请填写发票抬头");
            JsonObject ord = r.has("order_id") ? s.order(r.get("order_id")) : null;
            JsonObject invoice = new JsonObject();
            for (String k : new String[]{"order_id", "shop_invoice_code", "title_type", "title_name", "user_mobile", "user_address",
                    "tax_register_no", "id_card", "open_bank_name", "open_bank_account"}) invoice.addProperty(k, r.get(k).trim());
            invoice.addProperty("wid", str(r.waiter, "id"));
            invoice.addProperty("create_time", now());
            s.invoices.add(invoice);
            if (ord != null) {
                ord.addProperty("invoice_state", "1");
                ord.addProperty("invoice_title", r.get("title_name"));
                s.log(ord, r, "申请开票: " + r.get("title_name").trim());
            }
            return true;
        });

        // ---- printing ----
        s.on("/waiter/public/printOrderAgain", r -> {
            JsonObject ord = s.order(r.get("order_id"));
            s.print(ord, ord.get("state").getAsInt() == 4 ? "结账单" : "2".equals(str(ord, "wait_state")) ? "预结单" : "订单");
            return true;
        });
        s.on("/waiter/shop/checkFullPrinter", r -> s.shop.get("has_printer").getAsBoolean());
        s.on("/v_3_app/print/printOrderNet", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject j : s.printJobs) {
                if (r.has("waiter_id") && !str(j, "waiter_id").isEmpty() && !r.get("waiter_id").equals(str(j, "waiter_id"))) continue;
                out.add(o("id", str(j, "id"), "ip", str(j, "ip"), "content", str(j, "content")));
            }
            return out;
        });
        s.on("/v_3_app/print/printOrderSet", r -> {
            s.printJobs.removeIf(j -> str(j, "id").equals(r.get("print_id")));
            return true;
        });
        s.on("/waiter/public/receipts", r -> {
            JsonArray out = new JsonArray();
            for (JsonObject j : s.receipts) out.add(j);
            s.receipts.clear();
            return out;
        });

        // ---- service calls ----
        s.on("/waiter/calling/callingMessageList", r -> {
            JsonArray out = new JsonArray();
            for (int i = s.calls.size() - 1; i >= 0 && out.size() < 10; i--) {
                JsonObject c = s.calls.get(i).getAsJsonObject();
                if (r.has("lastId") && Long.parseLong(str(c, "calling_list_id")) >= Long.parseLong(r.get("lastId"))) continue;
                if (r.has("state") && !r.get("state").equals(str(c, "state"))) continue;
                out.add(c);
            }
            return out;
        });
        s.on("/waiter/calling/updateCallingState", r -> {
            JsonObject c = find(s.calls, "calling_list_id", r.get("id"));
            if (c == null) throw new Fail(500, "呼叫不存在");
            c.addProperty("state", "1");
            return true;
        });

        // ---- statistics ----
        s.on("/waiter/order/count", r -> {
            String[] range = range(r.get("time_type"), r.has("time") ? r.get("time") : ShopServer.today());
            JsonArray list = new JsonArray();
            double sum = 0;
            for (int i = s.orders.size() - 1; i >= 0; i--) {
                JsonObject ord = s.orders.get(i).getAsJsonObject();
                String day = str(ord, "trade_time").isEmpty() ? "" : str(ord, "trade_time").substring(0, 10);
                if (ord.get("pay_state").getAsInt() != 1 || day.compareTo(range[0]) < 0 || day.compareTo(range[1]) > 0) continue;
                if ("recharge".equals(str(ord, "_kind"))) continue;
                sum += num(ord, "amount_payable") - num(ord, "refund_amount");
                if (r.has("last_id") && Integer.parseInt(str(ord, "id")) >= Integer.parseInt(r.get("last_id"))) continue;
                if (list.size() < 10) {
                    list.add(o("last_id", Integer.parseInt(str(ord, "id")), "order_id", str(ord, "order_id"),
                            "table_name", str(ord, "table_name"), "amount_payable", str(ord, "amount_payable"),
                            "pay_method_name", str(ord, "pay_method_name"), "create_time", str(ord, "create_time")));
                }
            }
            return o("list", list, "count", o("money", money(sum)));
        });
    }

    // ---- checkout ----------------------------------------------------------------------------

    private static void check(JsonObject ord) {
        if (ord.get("state").getAsInt() == 5) throw new Fail(4002, "订单已撤单");
        if (ord.get("pay_state").getAsInt() == 1) throw new Fail(4001, "订单已结账");
    }

    /** Records the payment plan, recomputes the payable amount and settles (1/3) or pre-settles (0/2). */
    private static Object settle(ShopServer s, Req r, JsonObject ord, String status) {
        check(ord);
        boolean settling = "1".equals(status) || "3".equals(status);
        // the cashier settling a bill a waiter submitted sends no methods: the plan saved with it pays
        if (settling && !r.has("pay_method") && "2".equals(str(ord, "wait_state"))
                && ord.getAsJsonArray("pay_method_info").size() > 0) {
            return settleSaved(s, r, ord);
        }
        if (r.has("item_amount") && Math.abs(parse(r.get("item_amount")) - num(ord, "item_amount")) > 0.005) {
            throw new Fail(4003, "订单已变更，请刷新后重试");
        }
        JsonObject price = price(s, r, ord);
        double payable = num(price, "amount_payable");
        JsonArray plan = new JsonArray();
        double paid = 0;
        String method = r.get("pay_method");
        JsonArray chosen = method.trim().startsWith("[") ? arr(method) : new JsonArray();
        if (!method.trim().startsWith("[") && !method.isEmpty()) {
            chosen.add(o("pay_method_id", method, "item_amount", money(payable), "pay_method_remark", ""));
        }
        for (JsonElement e : chosen) {
            JsonObject m = e.getAsJsonObject();
            JsonObject known = find(s.payMethods, "pay_method_id", str(m, "pay_method_id"));
            if (known == null) throw new Fail(500, "支付方式不可用");
            paid += num(m, "item_amount");
            plan.add(o("pm_id", str(known, "pay_method_id"), "pm_name", str(known, "pay_method_name"),
                    "pm_price", money(num(m, "item_amount")), "pay_method_remark", str(m, "pay_method_remark"),
                    "phone", str(m, "phone"), "sms_message", str(m, "sms_message")));
        }
        // checked before anything is written: a refused settlement leaves the order as it was
        if (settling && paid + 0.005 < payable) throw new Fail(500, "支付金额不足");
        if (settling) chargeCards(s, plan, ord);
        for (String k : price.keySet()) ord.add(k, price.get(k));
        ord.add("pay_method_info", plan);
        ord.addProperty("pay_method_price", money(paid));
        ord.getAsJsonObject("remark").addProperty("tag_remark", r.get("tag_remark"));
        ord.getAsJsonObject("remark").addProperty("user_remark", r.get("user_remark"));
        if (settling) {
            paid(s, ord);
            s.log(ord, r, "结账 " + money(payable));
            s.print(ord, "结账单");
        } else {
            preSettle(s, ord);
            s.log(ord, r, "0".equals(status) ? "提交结账" : "预结账");
            if ("0".equals(status)) s.print(ord, "预结单");
        }
        return true;
    }

    /** What the order costs with the request's activities, float and wiping: the fields a settlement writes. */
    private static JsonObject price(ShopServer s, Req r, JsonObject ord) {
        double amount = num(ord, "item_amount"), fullMinus = 0, discount = 0;
        String high = "", cheap = "";
        JsonArray ids = new JsonArray();
        for (JsonElement e : arr(r.get("order_activity"))) {
            JsonObject a = find(s.activities, "shop_activity_id", str(e.getAsJsonObject(), "shop_activity_id"));
            if (a == null) throw new Fail(4003, "活动已变更，请刷新后重试");
            JsonObject rule = a.getAsJsonObject("activity_rule");
            double low = parse(str(rule, "low_price")), hi = str(rule, "hight_price").isEmpty() ? Double.MAX_VALUE : num(rule, "hight_price");
            if ("1".equals(str(a, "activity_type")) && amount >= num(rule, "full_price")) {
                double cut = num(rule, "cheap_price") * ("0".equals(str(a, "count_state")) ? 1 : Math.floor(amount / num(rule, "full_price")));
                fullMinus += cut;
                amount -= cut;
                high = str(rule, "full_price");
                cheap = money(cut);
            } else if ("2".equals(str(a, "activity_type")) && amount >= low && amount <= hi) {
                double cut = parse(money(amount - amount * num(rule, "discount_price") / 100));
                discount += cut;
                amount -= cut;
            } else {
                continue;
            }
            ids.add(str(a, "shop_activity_id"));
        }
        double fl = parse(r.get("float_payable")), neglect = parse(r.get("neglect_payable"));
        return o("activity_ids", ids, "full_minus_price", money(fullMinus), "discount_price", money(discount),
                "hight_price", high, "preferential_price", cheap,
                "float_payable", ShopServer.signed(fl), "float_payable_remark", r.get("float_payable_remark"),
                "neglect_price", money(neglect), "neglect_remark", r.get("neglect_payable_remark"),
                "amount_payable", money(Math.max(0, parse(money(amount + fl - neglect - num(ord, "deposit"))))));
    }

    /** Settles with the plan saved on the order (submitted to the cashier, or pre-settled): checked first. */
    private static Object settleSaved(ShopServer s, Req r, JsonObject ord) {
        JsonArray plan = ord.getAsJsonArray("pay_method_info");
        if (plan.size() == 0) throw new Fail(500, "请先选择支付方式");
        double paid = 0;
        for (JsonElement e : plan) paid += num(e.getAsJsonObject(), "pm_price");
        if (paid + 0.005 < num(ord, "amount_payable")) throw new Fail(500, "支付金额不足");
        chargeCards(s, plan, ord);
        paid(s, ord);
        s.log(ord, r, "结账 " + str(ord, "amount_payable"));
        s.print(ord, "结账单");
        return true;
    }

    private static void preSettle(ShopServer s, JsonObject ord) {
        ord.addProperty("wait_state", "2");
        JsonObject t = find(s.tables, "id", str(ord, "table_id"));
        // still in use ("1"): TablesActivity offers the pre-bill menu only for use_state "1" + "预结账"
        if (t != null && str(ord, "order_id").equals(str(t, "order_id"))) set(t, "1", "就餐中", "预结账");
    }

    /** The order is paid with its recorded plan: completed, and its table waits for clearing. */
    private static void paid(ShopServer s, JsonObject ord) {
        JsonArray plan = ord.getAsJsonArray("pay_method_info");
        StringBuilder names = new StringBuilder();
        for (JsonElement e : plan) names.append(names.length() > 0 ? "," : "").append(str(e.getAsJsonObject(), "pm_name"));
        ord.addProperty("pay_method", plan.size() == 0 ? 0 : Integer.parseInt(str(plan.get(0).getAsJsonObject(), "pm_id")));
        ord.addProperty("pay_method_name", names.toString());
        ord.addProperty("state", 4);
        ord.addProperty("pay_state", 1);
        ord.addProperty("wait_state", "");
        ord.addProperty("trade_time", now());
        ord.addProperty("trade_no", "T" + s.nextId());
        JsonObject t = find(s.tables, "id", str(ord, "table_id"));
        if (t != null && str(ord, "order_id").equals(str(t, "order_id"))) set(t, "2", "待清台", "已结账");
    }

    /** One method pays the whole order at once (a scanned code, a QR the customer paid, a card terminal), logged as the
     *  waiter's 收款; the pay push follows. */
    static void markPaid(ShopServer s, JsonObject ord, String methodId, double price, String waiter) {
        if ("recharge".equals(str(ord, "_kind"))) {
            creditMember(s, ord);
            paidPush(s, ord);
            return;
        }
        // what is due: priced with the activities, float and wiping the payment request sent, else the order's payable
        JsonObject due = ord.has("_due") ? ord.getAsJsonObject("_due") : o("amount_payable", str(ord, "amount_payable"));
        if (price + 0.005 < num(due, "amount_payable")) throw new Fail(500, "支付金额不足");
        ord.remove("_due");
        for (String k : due.keySet()) ord.add(k, due.get(k));
        JsonObject m = find(s.payMethods, "pay_method_id", methodId);
        JsonArray plan = new JsonArray();
        plan.add(o("pm_id", methodId, "pm_name", m == null ? "" : str(m, "pay_method_name"), "pm_price", money(price),
                "pay_method_remark", "", "phone", "", "sms_message", ""));
        ord.add("pay_method_info", plan);
        ord.addProperty("pay_method_price", money(price));
        s.log(ord, waiter, str(plan.get(0).getAsJsonObject(), "pm_name") + "收款 " + money(price), "");
        paid(s, ord);
        paidPush(s, ord);
    }

    /** The push the pay channel sends once it has an order paid, as the screens waiting on it read it: a waiter's order
     *  (order_type 3, state 4), a member's recharge (1001 with the new balance: the recharge result), any other (1001, state 4). */
    private static void paidPush(ShopServer s, JsonObject ord) {
        String id = str(ord, "order_id");
        if ("waiter".equals(str(ord, "_kind"))) {
            s.push("支付成功", o("order_type", 3, "state", 4, "order_id", id, "waiter_order", "1"));
        } else if ("recharge".equals(str(ord, "_kind"))) {
            JsonObject m = find(s.members, "mobile", str(ord, "phone"));
            s.push("充值成功", o("order_type", 1001, "order_id", id, "mobile", str(m, "mobile"), "price", str(ord, "amount_payable"),
                    "money", str(m, "money"), "create_time", str(ord, "trade_time"), "waiter_log_list", ord.get("waiter_log_list")));
        } else {
            s.push("收款成功", o("order_type", 1001, "state", 4, "order_id", id));
        }
    }

    /** Charges the member cards (method 9) of a payment plan, each with its SMS code. */
    private static void chargeCards(ShopServer s, JsonArray plan, JsonObject ord) {
        for (JsonElement e : plan) {
            JsonObject m = e.getAsJsonObject();
            if ("9".equals(str(m, "pm_id"))) chargeCard(s, str(m, "phone"), str(m, "sms_message"), num(m, "pm_price"), ord);
        }
    }

    private static void chargeCard(ShopServer s, String phone, String code, double price, JsonObject ord) {
        JsonObject m = find(s.members, "mobile", phone);
        if (m == null) throw new Fail(500, "非店铺会员");
        if (!"1".equals(str(m, "state"))) throw new Fail(500, "会员卡已冻结");
        if (code.isEmpty() || !code.equals(s.smsCodes.get(phone))) throw new Fail(500, "验证码错误");
        if (num(m, "money") + 0.005 < price) throw new Fail(500, "会员卡余额不足");
        m.addProperty("money", money(num(m, "money") - price));
        m.getAsJsonArray("records").add(o("create_time", now(), "log_content", "消费 " + money(price) + " 订单 " + str(ord, "order_id")));
        s.smsCodes.remove(phone);
        ord.addProperty("card_number", phone);
    }

    /** The order a payment is for: the one named, or a new pay-bill order (收款 without an order). */
    private static JsonObject payOrder(ShopServer s, Req r) {
        double price = parse(r.get("price"));
        if (price <= 0) throw new Fail(500, "请输入正确的金额");
        if (r.has("order_id")) {
            JsonObject ord = s.order(r.get("order_id"));
            check(ord);
            if (r.p.containsKey("order_activity")) ord.add("_due", price(s, r, ord));
            else ord.remove("_due");
            return ord;
        }
        JsonObject ord = TableOrderApi.newOrder(s, "paybill", null, r.waiter);
        ord.addProperty("state", 1);
        ord.addProperty("item_amount", money(price));
        ord.addProperty("amount_payable", money(price));
        ord.addProperty("table_name", "收款");
        return ord;
    }

    /** The order a card terminal sale is for: the one named, or a new pay-bill order; the amount is in cents. */
    private static JsonObject terminalOrder(ShopServer s, Req r, JsonObject msg, String method) {
        double price = parse(str(msg, "FillInAmount")) / 100;
        if (price <= 0) throw new Fail(500, "请输入正确的金额");
        JsonObject ord = find(s.orders, "order_id", str(msg, "OrderId"));
        if (ord == null && msg.has("mobile")) {   // a member's recharge: credited when the sale is reported paid
            ord = TableOrderApi.newOrder(s, "recharge", null, r.waiter);
            ord.addProperty("phone", str(msg, "mobile"));
        } else if (ord == null) {
            ord = TableOrderApi.newOrder(s, "paybill", null, r.waiter);
            ord.addProperty("state", 1);
            ord.addProperty("item_amount", money(price));
            ord.addProperty("amount_payable", money(price));
            ord.addProperty("table_name", "收款");
        }
        check(ord);
        if ("recharge".equals(str(ord, "_kind"))) {
            ord.addProperty("amount_payable", money(price));
        } else if (msg.has("order_activity")) {   // the sale's own pricing, as a settlement sends it
            Req q = new Req();
            for (String k : msg.keySet()) q.p.put(k, str(msg, k));
            ord.add("_due", price(s, q, ord));
        }
        ord.addProperty("_pending_method", method);
        ord.addProperty("_pending_price", money(price));
        return ord;
    }

    private static JsonObject terminalResult(Req r) {
        JsonObject res = JsonParser.parseString(r.get("msg")).getAsJsonObject();
        JsonElement t = res.get("transData");
        JsonObject data = t.isJsonObject() ? t.getAsJsonObject() : JsonParser.parseString(t.getAsString()).getAsJsonObject();
        if (!"00".equals(str(data, "resCode"))) throw new Fail(500, "交易未成功");
        return data;
    }

    /** The id of the shop's pay method whose name holds `name` (微信, 支付宝). */
    private static String methodId(ShopServer s, String name) {
        for (JsonElement e : s.payMethods) if (str(e.getAsJsonObject(), "pay_method_name").contains(name)) return str(e.getAsJsonObject(), "pay_method_id");
        return "";
    }

    // ---- recharge ----------------------------------------------------------------------------

    private static JsonObject rechargeOrder(ShopServer s, Req r) {
        double price = parse(r.get("price"));
        if (price <= 0) throw new Fail(500, "请输入正确的充值金额");
        boolean create = "1".equals(r.get("is_create"));
        JsonObject m = find(s.members, "mobile", r.get("mobile"));
        if (!create && m == null) throw new Fail(500, "非店铺会员");
        if (create && m != null) throw new Fail(500, "该手机号已是会员");
        if (create && !r.get("sms_message").equals(s.smsCodes.get(r.get("mobile")))) throw new Fail(500, "验证码错误");
        JsonObject ord = r.has("order_id") ? find(s.orders, "order_id", r.get("order_id")) : null;
        if (ord == null) ord = TableOrderApi.newOrder(s, "recharge", null, r.waiter);
        ord.addProperty("amount_payable", money(price));
        ord.addProperty("phone", r.get("mobile"));
        ord.addProperty("_create", create);
        ord.addProperty("_pending_method", r.get("pay_method"));
        return ord;
    }

    private static Object recharge(ShopServer s, Req r, JsonObject ord) {
        JsonObject m = creditMember(s, ord);
        return o("mobile", str(m, "mobile"), "price", str(ord, "amount_payable"), "money", str(m, "money"),
                "order_id", str(ord, "order_id"), "create_time", str(ord, "trade_time"), "waiter_log_list", ord.get("waiter_log_list"));
    }

    private static JsonObject creditMember(ShopServer s, JsonObject ord) {
        if (ord.get("pay_state").getAsInt() == 1) throw new Fail(4001, "该充值已完成");
        JsonObject m = find(s.members, "mobile", str(ord, "phone"));
        if (m == null) {
            m = o("id", s.nextId(), "mobile", str(ord, "phone"), "name", "", "state", "1", "money", "0.00", "records", new JsonArray());
            s.members.add(m);
        }
        double price = num(ord, "amount_payable");
        m.addProperty("money", money(num(m, "money") + price));
        m.getAsJsonArray("records").add(o("create_time", now(), "log_content", "充值 " + money(price)));
        s.log(ord, str(ord, "waiter_name"), "会员充值 " + money(price), "");
        ord.addProperty("pay_state", 1);
        ord.addProperty("state", 4);
        ord.addProperty("trade_time", now());
        s.smsCodes.remove(str(ord, "phone"));
        return m;
    }

    // ---- statistics --------------------------------------------------------------------------

    /** {first day, last day} of time_type 1 today, 2 yesterday, 3 the day before, 4 the last 7 days, 5 the month. */
    private static String[] range(String type, String base) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(f.parse(base));
        } catch (java.text.ParseException e) {
            c.setTime(new Date());
        }
        String end = f.format(c.getTime());
        switch (type) {
            case "2":
                c.add(Calendar.DATE, -1);
                return new String[]{f.format(c.getTime()), f.format(c.getTime())};
            case "3":
                c.add(Calendar.DATE, -2);
                return new String[]{f.format(c.getTime()), f.format(c.getTime())};
            case "4":
                c.add(Calendar.DATE, -6);
                return new String[]{f.format(c.getTime()), end};
            case "5":
                c.set(Calendar.DAY_OF_MONTH, 1);
                return new String[]{f.format(c.getTime()), end};
            default:
                return new String[]{end, end};
        }
    }
}
