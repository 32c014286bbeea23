/*
 * Stub backend (a stand-in for the product's server): the non-API addresses. Simple HTML pages for
 * the web addresses the app opens (/web/...: guide, legal, surface_help, withdraw, share/order
 * pages with a user id), generated PNG images under /img/ (Constant.IMG_PATH), files uploaded
 * through the API under /upload/, and the debug read-out of the last SMS code (/debug/sms?phone=).
 */
package stubserver;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Web {
    static final class Page {
        final int status;
        final String type;
        final byte[] body;
        /** Where a redirect (302) points, else null. */
        String location;

        Page(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private static final Map<String, String[]> PAGES = Map.of(
            "guide", new String[]{"新手指南", "接单: 上线后在附近订单中抢单或接受指派订单; 上门取件时称重、收取包装费并核对取件码; 取件后填写运单号或打印电子面单发货。"},
            "legal", new String[]{"用户协议", "使用本应用即表示您同意遵守平台的快递员服务规范, 妥善保管寄件人信息, 按约定时间上门取件。"},
            "surface_help", new String[]{"电子面单开通帮助", "在快递公司网点开通电子面单账号后, 在模板管理中授权并选择网点与模板即可打印。"},
            "withdraw", new String[]{"提现常见问题", "提现需先设置支付密码; 可提现到已绑定的支付宝或银行卡; 每笔提现会记入钱包明细。"},
            // express program (ApiUrl of com.briteria...express)
            "clauses", new String[]{"法律条款", "使用本应用即表示您同意遵守平台的快递员服务规范, 妥善保管寄件人信息, 按约定时间上门取件。"},
            "reward", new String[]{"奖励规则", "按时取件可得时效奖励; 每天首次分享应用奖励 1 元; 邀请快递员注册成功奖励 3 元。"},
            "opguide", new String[]{"操作指南", "上线后在首页抢单; 取件时填写取件码、重量和运单号; 完成的订单收入记入钱包。"});

    private final StubServer server;
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Map<String, String> uploadTypes = new ConcurrentHashMap<>();

    Web(StubServer server) {
        this.server = server;
    }

    /** Keeps an uploaded file and returns its address. */
    public String keepUpload(Req.Part part) {
        String ext = "bin";
        if (part.filename != null && part.filename.lastIndexOf('.') >= 0)
            ext = part.filename.substring(part.filename.lastIndexOf('.') + 1).replaceAll("[^A-Za-z0-9]", "");
        String name = server.store.randomToken().substring(0, 16) + "." + ext;
        uploads.put(name, part.bytes);
        uploadTypes.put(name, part.contentType == null ? "application/octet-stream" : part.contentType);
        return server.httpUrl() + "/upload/" + name;
    }

    /** A page for a non-API path, or null when the path is an API endpoint. */
    Page page(String path, String rawQuery) throws Exception {
        if (path.startsWith("/upload/")) {
            String name = path.substring(8);
            byte[] b = uploads.get(name);
            if (b == null) return new Page(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return new Page(200, uploadTypes.get(name), b);
        }
        if (path.startsWith("/img/")) return new Page(200, "image/png", image(path.substring(5)));
        if (path.startsWith("/download/express-")) {
            byte[] apk = server.express.info.apk(path.substring(10));
            if (apk == null) return new Page(404, "text/plain;charset=utf-8", "没有可下载的安装包".getBytes(StandardCharsets.UTF_8));
            return new Page(200, "application/vnd.android.package-archive", apk);
        }
        if (path.startsWith("/download/")) {
            // the package of the latest version (MiscApi.version names it): a zip naming its version
            int code = server.misc.latestCode;
            if (code == 0 || !path.equals("/download/courier-" + code + ".apk"))
                return new Page(404, "text/plain;charset=utf-8", "没有可下载的安装包".getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bos)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("assets/version.txt"));
                zip.write(("versionCode=" + code + "\nversionName=" + server.misc.latestName + "\n").getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            return new Page(200, "application/vnd.android.package-archive", bos.toByteArray());
        }
        if (path.startsWith("/web/")) {
            String name = path.substring(5);
            String key = name.replaceAll("\\.html?$", "");
            String[] page = PAGES.get(key);
            if (page != null) return html(page[0], page[1]);
            Map<String, String> q = new java.util.HashMap<>();
            for (String[] kv : Req.parseUrlEncoded(rawQuery)) q.put(kv[0], kv[1]);
            if (key.equals("surface_auth")) {
                // the e-waybill authorisation page: opening it with the account's ids authorises it and
                // ends on the result page, whose auth_result (1 or 0) the app reads
                String err = server.printer.authorise(q.get("user_id"), q.get("surface_id"), q.get("surface_type"));
                Page p = new Page(302, "text/html;charset=utf-8", new byte[0]);
                p.location = server.httpUrl() + "/web/surface_auth_result.html?auth_result=" + (err == null ? 1 : 0)
                        + "&surface_id=" + java.net.URLEncoder.encode(String.valueOf(q.get("surface_id")), "UTF-8")
                        + (err == null ? "" : "&msg=" + java.net.URLEncoder.encode(err, "UTF-8"));
                return p;
            }
            if (key.equals("surface_auth_result")) {
                boolean ok = "1".equals(q.get("auth_result"));
                return html(ok ? "授权成功" : "授权失败", ok ? "电子面单账号已授权, 请返回应用配置网点和模板。" : q.getOrDefault("msg", ""));
            }
            if (key.equals("check_ins")) {
                String[] c = server.express.info.checkIn(q.get("user_id"), q.get("token"));
                return html(c[0], c[1]);
            }
            if (key.equals("message")) {
                String text = null;
                try {
                    text = server.misc.messageText(Integer.parseInt(q.getOrDefault("message_id", "")));
                } catch (NumberFormatException ignored) {
                }
                return text == null ? html("消息不存在", "") : html(text.substring(0, text.indexOf('\n')), text.substring(text.indexOf('\n') + 1));
            }
            // share/order pages carry the courier's user id (ApiUrl.WEB_SHARE/WEB_ORDER + userId)
            String id = "";
            for (String[] kv : Req.parseUrlEncoded(rawQuery)) if (kv[0].equals("user_id")) id = kv[1];
            Store.Account a = id.matches("\\d+") ? server.store.byId(Integer.parseInt(id)) : null;
            if (key.startsWith("share") || key.startsWith("order") || key.equals("invite")) {
                if (a == null && id.isEmpty() && key.startsWith("share"))
                    return html("阿拉递快递员", "加入阿拉递, 抢单收件, 多劳多得。"); // the app's own share page (Constant.SHAREURL)
                if (a == null) return html("页面不存在", "没有这位快递员。");
                String who = a.realname.isEmpty() ? "快递员" + a.id : a.realname;
                if (key.equals("invite"))
                    return html("推广中心", who + " 的邀请链接: " + server.express.info.shareLink(a) + " 邀请快递员注册成功奖励 3 元。");
                return key.startsWith("share")
                        ? html("邀请有礼", who + " 邀请您寄快递, 注册即得优惠券。")
                        : html("在线下单", "寄件请找 " + who + (a.expressName.isEmpty() ? "" : " (" + a.expressName + ")") + ", 下单后快递员会上门取件。");
            }
            for (String[] kv : Req.parseUrlEncoded(rawQuery)) if (kv[0].equals("title")) return html(kv[1], "");
            return new Page(404, "text/html;charset=utf-8", "<html><body>404</body></html>".getBytes(StandardCharsets.UTF_8));
        }
        return null;
    }

    private static Page html(String title, String text) {
        String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + esc(title) + "</title></head><body><h2>" + esc(title) + "</h2><p>" + esc(text) + "</p></body></html>";
        return new Page(200, "text/html;charset=utf-8", h.getBytes(StandardCharsets.UTF_8));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** A small PNG showing the image's name, coloured by the name. */
    static byte[] image(String name) throws Exception {
        BufferedImage img = new BufferedImage(240, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(0x404040 | (name.hashCode() & 0xBFBFBF)));
        g.fillRect(0, 0, 240, 120);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 16));
        g.drawString(name.length() > 24 ? name.substring(0, 24) : name, 10, 65);
        g.dispose();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ImageIO.write(img, "png", bos);
        return bos.toByteArray();
    }

    /** GET /debug/sms?phone=...: the last code "sent" to the phone. */
    Object debugSms(Req r) {
        String phone = r.str("phone", "mobile");
        Store.SmsCode c = server.store.lastSms(phone);
        if (c == null) throw new ApiException(Codes.NOT_FOUND, "没有发给 " + phone + " 的验证码");
        return Json.obj("phone", c.phone, "type", c.type, "code", c.code,
                "send_time", c.sentAt / 1000, "expire_time", c.expireAt / 1000);
    }
}
