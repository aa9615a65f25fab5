/*
 * Server stand-in for tests and local runs (not the real server).
 * The web pages the app opens (GET, small HTML computed from the query: token, orderId,
 * companyId...), the avatar upload (POST /upload/fileUpload.do, multipart, no sign) and the
 * uploaded and seeded images (GET /upload/files/<key>.jpg).
 */
package standin.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Pages {

    static final String HOTLINE = "4008000000";

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    private final StandInServer s;
    private final Map<String, byte[]> files = new HashMap<>();
    final List<String> feedback = new ArrayList<>();
    private int seq = 0;

    Pages(StandInServer s) {
        this.s = s;
        files.put("avatar-default", StandInServer.png(96, 96, 0xb0b7c3));
        files.put("system", StandInServer.png(96, 96, 0x2e86de));
        for (AccountantApi.Accountant a : s.accountants.all()) files.put("acc-" + a.id, StandInServer.png(96, 96, a.colour));
    }

    /** The URL of a stored image; it already has a query string, as the app appends "&height=..". */
    static String fileUrl(String base, String key) {
        return base + "/upload/files/" + key + ".jpg?x=1";
    }

    // ---------------------------------------------------------------- upload

    /** {code, msg, data}: data is a one-element list with the URL of the stored file. */
    Object[] upload(String contentType, byte[] body, String base) {
        String token = "";
        StandInServer.Part file = null;
        for (StandInServer.Part p : StandInServer.parseMultipart(contentType, body)) {
            if (p.filename != null && (file == null || "filename".equals(p.name))) file = p;
            else if ("token".equals(p.name)) token = new String(p.data, StandardCharsets.UTF_8).trim();
        }
        if (s.users.byToken(token) == null) return new Object[]{1, "登录已失效", null};
        if (file == null || file.data.length == 0) return new Object[]{5001, "缺少文件", null};
        String key = "u" + (++seq);
        files.put(key, file.data);
        return new Object[]{0, "上传成功", Collections.singletonList(fileUrl(base, key))};
    }

    private static String imageType(byte[] d) {
        if (d.length > 3 && (d[0] & 0xff) == 0x89 && d[1] == 'P') return "image/png";
        if (d.length > 3 && d[0] == 'G' && d[1] == 'I' && d[2] == 'F') return "image/gif";
        if (d.length > 11 && d[8] == 'W' && d[9] == 'E' && d[10] == 'B' && d[11] == 'P') return "image/webp";
        return "image/jpeg";
    }

    // ---------------------------------------------------------------- pages

    Reply serve(String verb, String path, Map<String, String> q, String base) {
        if (path.startsWith("/upload/files/")) {
            String name = path.substring("/upload/files/".length());
            byte[] d = files.get(name.endsWith(".jpg") ? name.substring(0, name.length() - 4) : name);
            return d == null ? html(404, "未找到", "<p>文件不存在。</p>") : new Reply(200, imageType(d), d);
        }
        UserApi.User u = s.users.byToken(q.get("token"));
        switch (path) {
            case "/":
                return html(200, "接口服务", "<p>此服务为测试与本地运行提供接口。</p><ul>"
                        + "<li><a href=\"/agreement.html\">用户协议</a></li>"
                        + "<li><a href=\"/aboutList.html\">关于我们</a></li></ul>");
            case "/agreement.html":
                return html(200, "用户服务协议", "<p>欢迎使用企业财税服务。注册即表示您同意本协议。</p>"
                        + "<h3>一、服务内容</h3><p>平台为企业提供代理记账、票据寄送、财务报表等服务。</p>"
                        + "<h3>二、用户义务</h3><p>用户应保证所提供的企业信息真实、完整。</p>"
                        + "<h3>三、隐私保护</h3><p>平台仅在提供服务所需的范围内使用您的信息。</p>");
            case "/aboutList.html":
                return html(200, "关于我们", "<p>当前版本：" + esc(str(q, "versionName")) + "</p>"
                        + "<p>我们为小微企业提供专业、便捷的代理记账服务。</p>"
                        + "<p><a href=\"tel:" + HOTLINE + "\">客服热线：400-800-0000</a></p>");
            case "/feedback.html":
                return feedback(verb, q, u);
            case "/updataPsd.html":
                return password(verb, q, u);
            case "/orderInfo.html":
            case "/expressInfo.html":
                return order(q, u);
            case "/serverInfo.html":
                return service(q, u);
            case "/reportInfo.html":
                return report(q, u);
            default:
                return html(404, "未找到", "<p>页面不存在。</p>");
        }
    }

    private static String str(Map<String, String> q, String k) {
        String v = q.get(k);
        return v == null ? "" : v.trim();
    }

    static String esc(String v) {
        return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static Reply html(int status, String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}table{border-collapse:collapse;width:100%}"
                + "td,th{border-bottom:1px solid #eee;padding:6px;text-align:left}button{margin:12px 8px 0 0;padding:8px 16px}"
                + "</style></head><body><h2>" + esc(title) + "</h2>" + body + "</body></html>";
        return new Reply(status, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply expired() {
        return html(200, "登录已失效", "<p>登录已失效，请重新登录。</p>");
    }

    private static String row(String k, String v) {
        return "<tr><th>" + esc(k) + "</th><td>" + esc(v) + "</td></tr>";
    }

    private static String hidden(Map<String, String> q, String... keys) {
        StringBuilder sb = new StringBuilder();
        for (String k : keys) sb.append("<input type=\"hidden\" name=\"").append(k).append("\" value=\"").append(esc(str(q, k))).append("\">");
        return sb.toString();
    }

    private Reply feedback(String verb, Map<String, String> q, UserApi.User u) {
        if ("POST".equals(verb)) {
            String content = str(q, "content");
            if (content.isEmpty()) return html(200, "意见反馈", "<p>反馈内容不能为空。</p>");
            feedback.add((u == null ? "" : u.phone) + ": " + content);
            return html(200, "意见反馈", "<p>感谢您的反馈，我们会尽快处理。</p>");
        }
        return html(200, "意见反馈", "<form method=\"post\" action=\"/feedback.html\">" + hidden(q, "token")
                + "<textarea name=\"content\" rows=\"6\" style=\"width:100%\" placeholder=\"请输入您的意见或建议\"></textarea>"
                + "<button type=\"submit\">提交</button></form>");
    }

    private Reply password(String verb, Map<String, String> q, UserApi.User u) {
        if (u == null) return expired();
        if ("POST".equals(verb)) {
            String next = q.get("password") == null ? "" : q.get("password");
            if (!next.equals(q.get("confirm"))) return html(200, "修改密码", "<p>两次密码不一致。</p>");
            try {
                if (!s.users.changePassword(u, q.get("oldPassword") == null ? "" : q.get("oldPassword"), next)) {
                    return html(200, "修改密码", "<p>原密码错误。</p>");
                }
            } catch (StandInServer.ApiError e) {
                return html(200, "修改密码", "<p>" + esc(e.getMessage()) + "</p>");
            }
            return html(200, "修改密码", "<p>密码修改成功。</p>");
        }
        return html(200, "修改密码", "<form method=\"post\" action=\"/updataPsd.html\">" + hidden(q, "token")
                + "<p>原密码 <input type=\"password\" name=\"oldPassword\"></p>"
                + "<p>新密码 <input type=\"password\" name=\"password\"></p>"
                + "<p>确认密码 <input type=\"password\" name=\"confirm\"></p>"
                + "<button type=\"submit\">确认修改</button></form>");
    }

    private OrderApi.Order ownOrder(Map<String, String> q, UserApi.User u) {
        OrderApi.Order o = s.orders.get(str(q, "orderId"));
        return o == null || !o.userId.equals(u.id) ? null : o;
    }

    private Reply order(Map<String, String> q, UserApi.User u) {
        if (u == null) return expired();
        OrderApi.Order o = ownOrder(q, u);
        if (o == null) return html(200, "订单详情", "<p>订单不存在。</p>");
        AccountantApi.Accountant a = s.accountants.get(o.accId);
        CompanyApi.Company co = o.companyId == null ? null : s.companies.get(o.companyId);
        StringBuilder t = new StringBuilder("<table>");
        t.append(row("订单编号", o.orderNo)).append(row("服务内容", s.orders.title(o)));
        if (o.type == 1) {
            t.append(row("服务企业", co == null ? "" : co.name)).append(row("会计师", a == null ? "" : a.name))
                    .append(row("服务起始", o.startMonth)).append(row("服务期限", o.months + "个月"));
        } else {
            Map<String, String> ad = o.address;
            t.append(row("寄件人", ad.get("sName") + " " + ad.get("sPhone")))
                    .append(row("寄件地址", ad.get("sCityStr") + ad.get("sCountyStr") + ad.get("sAddress")))
                    .append(row("收件人", ad.get("tName") + " " + ad.get("tPhone")))
                    .append(row("收件地址", ad.get("tCityStr") + ad.get("tCountyStr") + ad.get("tAddress")))
                    .append(row("距离", o.distance + "公里")).append(row("物品", o.goods));
        }
        t.append(row("订单金额", StandInServer.yuan(o.price) + "元")).append(row("订单状态", OrderApi.statusStr(o.status)))
                .append(row("下单时间", StandInServer.time(o.createdAt))).append("</table>");
        if (o.status == OrderApi.UNPAID) {
            t.append("<button onclick=\"window.native.deleteOrder('").append(esc(o.id)).append("')\">取消订单</button>")
                    .append("<button onclick=\"window.native.pay('").append(esc(o.id)).append("')\">立即支付</button>");
        }
        return html(200, o.type == 1 ? "订单详情" : "闪送详情", t.toString());
    }

    private Reply service(Map<String, String> q, UserApi.User u) {
        if (u == null) return expired();
        OrderApi.Order o = ownOrder(q, u);
        if (o == null || o.type != 1 || o.status != OrderApi.PAID) return html(200, "服务详情", "<p>服务不存在。</p>");
        @SuppressWarnings("unchecked")
        Map<String, Object> info = (Map<String, Object>) s.reports.service(o).get("obj");
        StringBuilder t = new StringBuilder("<table>");
        t.append(row("服务内容", (String) info.get("contentTitle"))).append(row("会计师", (String) info.get("accName")))
                .append(row("服务期间", o.startMonth + " 至 " + ReportApi.month(ReportApi.index(o.startMonth) + o.months - 1)))
                .append(row("服务状态", (String) info.get("statusStr"))).append("</table><h3>每月进度</h3><table>");
        int start = ReportApi.index(o.startMonth);
        for (int i = start; i < start + o.months; i++) {
            int st = ReportApi.monthStatus(i);
            t.append(row(ReportApi.month(i), st == 3 ? "已完成" : st == 2 ? "进行中" : "未开始"));
        }
        return html(200, "服务详情", t.append("</table>").toString());
    }

    private Reply report(Map<String, String> q, UserApi.User u) {
        if (u == null) return expired();
        String companyId = str(q, "companyId");
        OrderApi.Order o = ownOrder(q, u);
        if (companyId.isEmpty() && o != null) companyId = o.companyId;
        CompanyApi.Company co = s.companies.get(companyId);
        if (co == null || !co.ownerId.equals(u.id)) return html(200, "财务报表", "<p>企业不存在。</p>");
        StringBuilder t = new StringBuilder("<p>" + esc(co.name) + "</p>");
        int shown = 0;
        for (int i = ReportApi.thisMonth(); i > ReportApi.thisMonth() - 24; i--) {
            List<Map<String, Object>> rows = s.reports.taxRows(u, i, co.id);
            if (rows.isEmpty()) continue;
            shown++;
            t.append("<h3>").append(ReportApi.month(i)).append("</h3><table><tr><th>税种</th><th>收入（元）</th><th>税率</th><th>税额（元）</th></tr>");
            for (Map<String, Object> r : rows) {
                t.append("<tr><td>").append(esc((String) r.get("taxType"))).append("</td><td>").append(r.get("businessIncome"))
                        .append("</td><td>").append(r.get("taxRate")).append("%</td><td>").append(r.get("tax")).append("</td></tr>");
            }
            t.append("</table>");
        }
        if (shown == 0) t.append("<p>暂无报表。</p>");
        return html(200, "财务报表", t.toString());
    }
}
