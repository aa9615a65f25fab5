/*
 * Server stand-in for tests and local runs (not the real server).
 * Business messages and process timelines: invoke=message (getBusinessMessages,
 * getBusinessContentList). Nothing is stored but the read marks: every thread is derived from the
 * user's own companies and orders at request time.
 *
 * Link formats, as the app parses them:
 * - a start card's links[0].url is either a relative ".html" page that already has a query string
 *   (the app appends "&token=..." and prefixes the base URL), or an express link
 *   "native://fastSend?orderId=<id>&issOrderNum=<iss>" with issOrderNum last;
 * - a content line may hold one <a href="native://companyInfo&id=<companyId>"> or one
 *   <a href="http://..."> to a page of this stand-in;
 * - <fr>..</fr> and <fy>..</fy> colour a word; plain lines avoid the letters "fr" and "fy".
 */
package standin.server;

import standin.server.StandInServer.Call;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class MessageApi {

    private static final class Item {
        String id;
        long at;
        Map<String, Object> json;
        String text;
    }

    private static final class Chat {
        String id;
        String name;
        String avatar;
        String objectId;
        final List<Item> items = new ArrayList<>();

        Item last() {
            return items.get(items.size() - 1);
        }
    }

    private final StandInServer s;
    /** userId/threadId → id of the newest item the user has loaded. */
    private final Map<String, String> seen = new HashMap<>();

    MessageApi(StandInServer s) {
        this.s = s;
        s.route("app", "message", "getBusinessMessages", true, this::threadList);
        s.route("app", "message", "getBusinessContentList", true, this::contentList);
    }

    // ---------------------------------------------------------------- items

    private static Map<String, Object> link(String title, String action, String url) {
        return StandInServer.obj("title", title, "actionString", action, "url", url);
    }

    private static List<Object> lines(String... content) {
        List<Object> list = new ArrayList<>();
        for (String c : content) list.add(StandInServer.obj("content", c));
        return list;
    }

    private static Item item(String id, long at, int messageType, int templateType, Map<String, Object> data, String text) {
        Item i = new Item();
        i.id = id;
        i.at = at;
        i.text = text;
        i.json = StandInServer.obj("id", id, "timestamp", StandInServer.time(at), "messageType", messageType,
                "template", StandInServer.obj("templateType", templateType, "templateId", "T" + messageType + templateType,
                        "data", data));
        return i;
    }

    /** A start card (message type 1): title, content lines, one link, optional content link. */
    private static Item card(String id, long at, String title, String iss, Map<String, Object> link,
                             Map<String, Object> contentLink, String... content) {
        List<Object> contentLinks = new ArrayList<>();
        if (contentLink != null) contentLinks.add(contentLink);
        Map<String, Object> data = StandInServer.obj("title", title, "issOrderNum", iss, "avatar", "",
                "links", Collections.singletonList(link), "contentLinks", contentLinks, "contentList", lines(content));
        return item(id, at, 1, 1, data, title);
    }

    /** A dialog (message type 3, template type 2): one line shows alone, two lines as text and remark. */
    private static Item dialog(String id, long at, String avatar, String... content) {
        Map<String, Object> data = StandInServer.obj("title", "", "issOrderNum", "", "avatar", avatar,
                "links", new ArrayList<>(), "contentLinks", new ArrayList<>(), "contentList", lines(content));
        return item(id, at, 3, 2, data, content[0].replaceAll("<[^>]+>", ""));
    }

    private static String companyLink(CompanyApi.Company co) {
        return "<a href=\"native://companyInfo&id=" + co.id + "\">" + co.name + "</a>";
    }

    // ---------------------------------------------------------------- threads

    private List<Chat> threads(UserApi.User u, String base) {
        List<Chat> list = new ArrayList<>();
        List<CompanyApi.Company> companies = s.companies.of(u);
        if (!companies.isEmpty()) {
            Chat t = new Chat();
            t.id = "MSYS";
            t.name = "企业助手";
            t.avatar = Pages.fileUrl(base, "system");
            t.objectId = "";
            for (CompanyApi.Company co : companies) {
                t.items.add(card(co.id + "-1", co.createdAt, "企业信息已创建", "",
                        link("查看企业财务报表", "", "/reportInfo.html?companyId=" + co.id), null,
                        "企业名称：" + companyLink(co),
                        "纳税人类型：<fy>" + CompanyApi.label("ACC_TARGET", co.taxtype) + "</fy>",
                        "所在行业：" + CompanyApi.label("ACC_SCOPE", co.trade)));
            }
            list.add(t);
        }
        Map<String, Chat> byAcc = new HashMap<>();
        List<OrderApi.Order> mine = new ArrayList<>(s.orders.of(u));
        Collections.reverse(mine);
        for (OrderApi.Order o : mine) {
            if (o.type != 1) continue;
            AccountantApi.Accountant a = s.accountants.get(o.accId);
            Chat t = byAcc.get(a.id);
            if (t == null) {
                t = new Chat();
                t.id = "M" + a.id;
                t.name = a.name;
                t.avatar = s.accountants.icon(a, base);
                t.objectId = a.userid;
                byAcc.put(a.id, t);
                list.add(t);
            }
            addOrderItems(t, o, a, base);
        }
        for (Chat t : list) {
            Collections.sort(t.items, new Comparator<Item>() {
                @Override
                public int compare(Item x, Item y) {
                    return Long.compare(x.at, y.at);
                }
            });
        }
        Collections.sort(list, new Comparator<Chat>() {
            @Override
            public int compare(Chat x, Chat y) {
                return Long.compare(y.last().at, x.last().at);
            }
        });
        return list;
    }

    private void addOrderItems(Chat t, OrderApi.Order o, AccountantApi.Accountant a, String base) {
        CompanyApi.Company co = s.companies.get(o.companyId);
        t.items.add(card(o.id + "-1", o.createdAt, "代理记账订单",  "",
                link("查看订单详情", o.status == OrderApi.UNPAID ? "去支付" : "", "/orderInfo.html?orderId=" + o.id), null,
                "订单编号：<fr>" + o.orderNo + "</fr>",
                "服务内容：" + o.content + "（" + o.startMonth + "起）",
                "服务企业：" + companyLink(co),
                "订单金额：" + StandInServer.yuan(o.price) + "元",
                "服务协议：<a href=\"" + base + "/agreement.html\">代理记账服务协议</a>"));
        if (o.status == OrderApi.CANCELLED) {
            t.items.add(dialog(o.id + "-2", o.cancelledAt, t.avatar, "订单<fy>" + o.orderNo + "</fy>已取消。"));
        }
        if (o.status != OrderApi.PAID) return;
        t.items.add(dialog(o.id + "-3", o.paidAt, t.avatar,
                "您好，我是您的会计师<fr>" + a.name + "</fr>，已收到您的订单，我会尽快为您建账。"));
        OrderApi.Express e = s.orders.expressFor(o.id);
        if (e == null) return;
        OrderApi.Order paid = s.orders.paidOrderFor(e);
        t.items.add(card(o.id + "-4", e.createdAt, "寄送票据", e.iss,
                link("同城闪送寄送票据", paid == null ? "去寄送" : "", "native://fastSend?orderId=" + o.id + "&issOrderNum=" + e.iss),
                link("查看服务详情", "查看", "/serverInfo.html?orderId=" + o.id),
                "请将每月票据通过同城闪送寄给会计师<fr>" + a.name + "</fr>。"));
        for (OrderApi.Order x : s.orders.ordersFor(e)) {
            t.items.add(dialog(x.id + "-1", x.createdAt, t.avatar,
                    "闪送订单已提交，运费<fy>" + StandInServer.yuan(x.price) + "元</fy>。"));
            if (x.status == OrderApi.PAID) {
                t.items.add(dialog(x.id + "-2", x.paidAt, t.avatar, "闪送已下单，骑手正在上门取件。",
                        "闪送单号：" + x.quoteNum));
            }
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Object threadList(Call c) {
        List<Object> list = new ArrayList<>();
        for (Chat t : threads(c.user, c.base)) {
            Item last = t.last();
            boolean read = last.id.equals(seen.get(c.user.id + "/" + t.id));
            list.add(StandInServer.obj("id", t.id, "name", t.name, "message", last.text,
                    "time", StandInServer.time(last.at), "readState", read, "avatar", t.avatar,
                    "sender", t.id, "objectId", t.objectId));
        }
        return list;
    }

    /** The count items before lastId ("" = the newest), oldest first. */
    private Object contentList(Call c) {
        String messageId = c.str("messageId");
        int count = Math.max(1, Math.min(50, c.num("count", 10)));
        String lastId = c.str("lastId");
        List<Object> list = new ArrayList<>();
        for (Chat t : threads(c.user, c.base)) {
            if (!t.id.equals(messageId)) continue;
            int end = t.items.size();
            if (lastId.isEmpty()) {
                seen.put(c.user.id + "/" + t.id, t.last().id);
            } else {
                end = 0;
                for (int i = 0; i < t.items.size(); i++) if (t.items.get(i).id.equals(lastId)) end = i;
            }
            for (Item i : t.items.subList(Math.max(0, end - count), end)) list.add(i.json);
        }
        return list;
    }
}
