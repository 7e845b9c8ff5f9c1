// Stands in for the shop's server, part of ShopServer: login and session, versions and device reports, the
// validation rules (/common/service/validator), the LAN probe, log uploads, the h5 pages and the files it
// hands out (the app package, the pay and order QR images, drawn with zxing from what each one encodes).
package com.milania.stubserver;

import static com.milania.stubserver.ShopServer.Fail;
import static com.milania.stubserver.ShopServer.Raw;
import static com.milania.stubserver.ShopServer.find;
import static com.milania.stubserver.ShopServer.o;
import static com.milania.stubserver.ShopServer.str;
import static com.milania.stubserver.ShopServer.utf8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class SessionApi {

    /** The time of the validation rules below (seconds): they are fixed text, dated when this class loads. */
    private static final long RULES_TIME = System.currentTimeMillis() / 1000;

    SessionApi(ShopServer s) {
        s.onOpen("/waiter/index/login", r -> {
            JsonObject w = find(s.waiters, "mobile", r.get("mobile"));
            if (w == null) throw new Fail(500, "账号不存在");
            if (!str(w, "pwd").equals(r.get("pwd"))) throw new Fail(500, "密码错误");
            String id = str(w, "id");
            String device = r.get("device_id");
            String[] session = s.sessions.get(id);
            if (session != null && !session[1].equals(device) && "1".equals(r.get("check_login"))) {
                throw new Fail(201, "该帐号已在其它设备登录，是否继续登录？");
            }
            String token;
            if (session != null && session[1].equals(device)) {
                token = session[0];
            } else {
                if (session != null) s.tokens.remove(session[0]);
                token = ShopServer.token();
                s.sessions.put(id, new String[]{token, device});
                s.tokens.put(token, id);
            }
            JsonObject shop = s.shop;
            return o("id", id, "mobile", str(w, "mobile"), "name", str(w, "name"), "token", token,
                    "login_time", System.currentTimeMillis() / 1000, "shop_id", str(shop, "id"),
                    "shop_name", str(shop, "name"), "shop_url", "", "power", str(w, "power"),
                    "power_sort", str(w, "power_sort"), "print_url", str(shop, "print_url"),
                    "pay_order", str(shop, "pay_order"), "alipay_qrcode", r.host + str(shop, "alipay_qrcode"),
                    "wx_qrcode", r.host + str(shop, "wx_qrcode"), "is_open_invoice", str(shop, "is_open_invoice"),
                    "is_open_invoice_shop", str(shop, "is_open_invoice_shop"),
                    "invoice_validity", str(shop, "invoice_validity"), "shop_invoice_code", str(shop, "shop_invoice_code"));
        });
        s.onOpen("/waiter/index/logout", r -> {
            String wid = s.tokens.remove(r.get("token"));
            if (wid != null) s.sessions.remove(wid);
            return true;
        });
        s.on("/waiter/index/reSetPwd", r -> {
            if (!str(r.waiter, "pwd").equals(r.get("oldpwd"))) throw new Fail(500, "原密码错误");
            if (r.get("pwd").isEmpty() || !r.get("pwd").equals(r.get("repwd"))) throw new Fail(500, "两次输入的密码不一致");
            r.waiter.addProperty("pwd", r.get("pwd"));
            return true;
        });
        s.on("/waiter/index/setWaiterPowerSort", r -> {
            r.waiter.addProperty("power_sort", r.get("power_sort"));
            return true;
        });
        // the LAN probe: this host is the shop's LAN server
        s.onOpen("/v_4_app/lan/getshoplanurl", r -> true);

        s.on("/waiter/version/newwaiter", r -> o("list", s.versions));
        s.on("/waiter/version/versioninfo", r -> true);
        s.onOpen("/common/service/validator", r -> {
            if ("2".equals(r.get("check_update"))) {   // 1: the app's copy is these rules; 2: fetch them again
                return Raw.json(o("info", String.valueOf(RULES_TIME).equals(r.get("last_update_time")) ? 1 : 2));
            }
            return Raw.json(JsonParser.parseString("{\"data\":{\"last_update_time\":" + RULES_TIME + ","
                    + "\"datatype\":{\"mobile\":\"请输入正确的手机号\"},\"patterns\":{\"mobile\":\"/^1[0-9]*$/\"},"
                    + "\"validations\":{\"app-login\":{\"username\":[{\"open\":true,\"maxlength\":11},{\"open\":true,\"mobile\":true}],"
                    + "\"password\":[{\"open\":true,\"rangelength\":[6,16]}]}},"
                    + "\"messages\":{\"app-login\":{\"username\":{\"maxlength\":\"手机号最多11位\"},"
                    + "\"password\":{\"rangelength\":\"密码为6到16位\"}}}}}"));
        });
        s.onOpen("/waiter/public/uploadLog", r -> {
            byte[] file = r.files.get("file");
            if (file == null) throw new Fail(500, "没有日志文件");
            s.uploads.put(r.get("shop_id") + "-" + r.get("wid") + "-" + s.nextId(), file);
            return true;
        });
        s.on("/app/opinion/set", r -> {
            if (!r.has("text")) throw new Fail(500, "请填写反馈内容");
            s.feedbacks.add(o("wid", str(r.waiter, "id"), "phone", r.get("phone"), "text", r.get("text"), "time", ShopServer.now()));
            return true;
        });
        // files: the app download and the QR images handed out at login
        s.onOpen("/download/", r -> r.path.endsWith(".png")
                ? new Raw("image/png", png(qrContent(s, r))) : new Raw("application/octet-stream", utf8("waiter app package " + r.path)));
        s.onOpen("/h5/", r -> new Raw("text/html; charset=utf-8", utf8(page(s, r))));
    }

    private static String page(ShopServer s, ShopServer.Req r) {
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body>");
        if (r.path.startsWith("/waiter/h5/account")) {
            JsonObject m = find(s.members, "mobile", r.get("mobile"));
            b.append("<h3>会员账户 ").append(r.get("mobile")).append("</h3>");
            if (m != null) {
                b.append("<p>余额: ").append(str(m, "money")).append("</p>");
                for (JsonElement e : m.getAsJsonArray("records")) {
                    JsonObject l = e.getAsJsonObject();
                    b.append("<p>").append(str(l, "create_time")).append(' ').append(str(l, "log_content")).append("</p>");
                }
            }
        } else if (r.path.contains("fuwu")) {
            b.append("<h3>用户协议</h3><p>").append(str(s.shop, "name")).append("</p>");
        } else if (r.path.contains("yinsi")) {
            b.append("<h3>隐私政策</h3>");
        } else {
            JsonArray paid = new JsonArray();
            double sum = 0;
            for (JsonElement e : s.orders) {
                JsonObject ord = e.getAsJsonObject();
                if (ord.get("state").getAsInt() == 4) {
                    paid.add(ord);
                    sum += ShopServer.num(ord, "amount_payable");
                }
            }
            b.append("<h3>营业统计</h3><p>订单数: ").append(paid.size()).append("</p><p>营业额: ")
                    .append(ShopServer.money(sum)).append("</p>");
        }
        return b.append("</body></html>").toString();
    }

    /** What a QR image stands for: an order's pay page (order_<id>.png), the shop's WeChat / Alipay pay page, its invoice page. */
    private static String qrContent(ShopServer s, ShopServer.Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1).replace(".png", "");
        if (name.startsWith("order_")) return r.host + "/h5/pay?order_id=" + name.substring(6);
        if (name.equals("invoice")) return r.host + "/h5/invoice?shop_id=" + s.shopId() + "&code=" + str(s.shop, "shop_invoice_code");
        return r.host + "/h5/pay?shop_id=" + s.shopId() + "&channel=" + name;
    }

    private static byte[] png(String content) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(content, com.google.zxing.BarcodeFormat.QR_CODE, 256, 256);
            BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < m.getWidth(); x++) {
                for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (IOException | com.google.zxing.WriterException e) {
            throw new IllegalStateException(e);
        }
    }
}
