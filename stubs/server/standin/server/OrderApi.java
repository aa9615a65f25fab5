/*
 * Server stand-in for tests and local runs (not the real server).
 * Orders, payment and same-city express: invoke=order (doOrderForBookkeeping,
 * doOrderForExpressDelivery, getOrders, getOrderDetail, deleteOrder, getLastTimeOrderInfo,
 * getExpressDefaultData, calculateOrderExpress), invoke=pay (getPayInfo, validatePay) and
 * invoke=serviceItem. Seeded: the service items only. Money is in fen.
 */
package standin.server;

import standin.server.StandInServer.ApiError;
import standin.server.StandInServer.Call;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class OrderApi {

    static final int UNPAID = 1, PAID = 2, CANCELLED = 3;
    static final String ALIPAY_APP_ID = "2021000000000001", ALIPAY_SELLER_ID = "2088000000000001";
    static final String[] ADDRESS_KEYS = {"sName", "sPhone", "sCityStr", "sCountyStr", "sAddress",
            "tName", "tPhone", "tCityStr", "tCountyStr", "tAddress"};

    static final class Order {
        String id;
        String orderNo;
        String userId;
        int type; // 1 bookkeeping, 2 express
        String accId;
        String companyId;
        String content;
        int months;
        String startMonth; // yyyy-MM
        long price;
        int status = UNPAID;
        int payType;
        long createdAt;
        long paidAt;
        long cancelledAt;
        // express orders
        String iss;
        String quoteNum;
        String distance;
        String goods;
        Map<String, String> address = new LinkedHashMap<>();
    }

    /** The express pick-up a paid bookkeeping order asks for (its "issOrderNum"). */
    static final class Express {
        String iss;
        String orderId;
        String userId;
        String accId;
        long createdAt;
    }

    private static final class Quote {
        String num;
        String iss;
        long amount;
        String distance;
        String goods;
    }

    private final StandInServer s;
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, Express> express = new LinkedHashMap<>();
    private final Map<String, Quote> quotes = new LinkedHashMap<>();
    private int seq = 0;

    OrderApi(StandInServer s) {
        this.s = s;
        s.route("app", "serviceItem", "getServiceItemList", false, c -> {
            List<Object> list = new ArrayList<>();
            list.add(StandInServer.obj("id", "1", "name", "上门取票", "price", 5000));
            list.add(StandInServer.obj("id", "2", "name", "加急办理", "price", 10000));
            return list;
        });
        s.route("app", "order", "doOrderForBookkeeping", true, this::orderBookkeeping);
        s.route("app", "order", "doOrderForExpressDelivery", true, this::orderExpress);
        s.route("app", "order", "getOrders", true, this::list);
        s.route("app", "order", "getOrderDetail", true, c -> detail(own(c), c.base));
        s.route("app", "order", "deleteOrder", true, this::cancel);
        s.route("app", "order", "getLastTimeOrderInfo", true, this::last);
        s.route("app", "order", "getExpressDefaultData", true, this::expressDefaults);
        s.route("app", "order", "calculateOrderExpress", true, this::quote);
        s.route("app", "pay", "getPayInfo", true, this::payInfo);
        s.route("app", "pay", "validatePay", true, this::validate);
    }

    // ---------------------------------------------------------------- state for the others

    List<Order> all() {
        return orders;
    }

    /** The user's orders, newest first. */
    List<Order> of(UserApi.User u) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.userId.equals(u.id)) list.add(o);
        Collections.reverse(list);
        return list;
    }

    Order get(String id) {
        for (Order o : orders) if (o.id.equals(id)) return o;
        return null;
    }

    Express expressFor(String orderId) {
        for (Express e : express.values()) if (e.orderId.equals(orderId)) return e;
        return null;
    }

    /** The express orders placed for a pick-up, oldest first. */
    List<Order> ordersFor(Express e) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders) if (o.type == 2 && e.iss.equals(o.iss)) list.add(o);
        return list;
    }

    Order paidOrderFor(Express e) {
        for (Order o : ordersFor(e)) if (o.status == PAID) return o;
        return null;
    }

    void markPaid(Order o, int payType) {
        if (o.status != UNPAID) return;
        o.status = PAID;
        o.payType = payType;
        o.paidAt = System.currentTimeMillis();
        if (o.type == 1) {
            Express e = new Express();
            e.iss = "ISS" + o.id.substring(1);
            e.orderId = o.id;
            e.userId = o.userId;
            e.accId = o.accId;
            e.createdAt = o.paidAt + 1;
            express.put(e.iss, e);
        }
    }

    static String statusStr(int status) {
        return status == UNPAID ? "未支付" : status == PAID ? "已支付" : status == CANCELLED ? "已取消" : "无效";
    }

    String title(Order o) {
        return o.type == 1 ? "代理记账 · " + o.content : "同城闪送寄送票据";
    }

    // ---------------------------------------------------------------- orders

    private Order own(Call c) {
        Order o = get(c.need("orderId"));
        if (o == null || !o.userId.equals(c.user.id)) throw new ApiError(3001, "订单不存在");
        return o;
    }

    private Order newOrder(Call c, int type) {
        for (Order o : of(c.user)) {
            if (o.type == type && o.status == UNPAID) {
                throw new ApiError(10001, "已经存在未支付的订单", StandInServer.obj("orderId", o.id));
            }
        }
        Order o = new Order();
        long now = System.currentTimeMillis();
        String day = StandInServer.fmt(now, "yyyyMMdd");
        o.id = "O" + day + String.format("%04d", ++seq);
        o.orderNo = (type == 1 ? "BK" : "SS") + day + String.format("%04d", seq);
        o.userId = c.user.id;
        o.type = type;
        o.createdAt = now;
        return o;
    }

    private Object orderBookkeeping(Call c) {
        AccountantApi.Accountant a = s.accountants.find(c.need("accId"));
        if (a.status != 1) throw new ApiError(4003, "会计师已离线");
        CompanyApi.Company co = s.companies.own(c.user, c.need("companyId"));
        int months = c.num("orderCount", 0);
        if (months < 1 || months > 24) throw new ApiError(5001, "参数错误：orderCount");
        long price = (long) a.price * months;
        if (!c.str("countPrice").isEmpty() && c.num("countPrice", 0) != price) throw new ApiError(5002, "订单金额不符");
        String start = c.need("datetime");
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM");
            f.setLenient(false);
            start = f.format(f.parse(start));
        } catch (ParseException e) {
            throw new ApiError(5001, "参数错误：datetime");
        }
        Order o = newOrder(c, 1);
        o.accId = a.id;
        o.companyId = co.id;
        o.months = months;
        o.startMonth = start;
        o.price = price;
        o.content = c.str("content").isEmpty() ? months + "个月服务" : c.str("content");
        orders.add(o);
        c.msg = "下单成功";
        return StandInServer.obj("orderId", o.id);
    }

    private Object list(Call c) {
        List<Order> mine = of(c.user);
        int count = Math.max(1, Math.min(50, c.num("count", 10)));
        int from = 0;
        String lastId = c.str("lastId");
        if (!lastId.isEmpty() && !"0".equals(lastId)) {
            from = -1;
            for (int i = 0; i < mine.size(); i++) if (mine.get(i).id.equals(lastId)) from = i + 1;
            if (from < 0) from = mine.size();
        }
        List<Object> list = new ArrayList<>();
        for (int i = from; i < mine.size() && list.size() < count; i++) {
            Order o = mine.get(i);
            list.add(StandInServer.obj("orderId", o.id, "title", title(o), "type", o.type, "price", (double) o.price,
                    "priceStr", "￥" + StandInServer.yuan(o.price), "payType", o.payType, "status", o.status,
                    "statusStr", statusStr(o.status), "createTime", StandInServer.time(o.createdAt)));
        }
        return list;
    }

    private Object detail(Order o, String base) {
        AccountantApi.Accountant a = s.accountants.get(o.accId);
        CompanyApi.Company co = o.companyId == null ? null : s.companies.get(o.companyId);
        return StandInServer.obj(
                "order", StandInServer.obj("orderInfoId", o.id, "orderNo", o.orderNo, "serviceContent", title(o),
                        "company", co == null ? "" : co.name, "timestamp", StandInServer.time(o.createdAt),
                        "status", o.status),
                "user", StandInServer.obj("avatar", a == null ? "" : s.accountants.icon(a, base),
                        "name", a == null ? "" : a.name, "price", o.price));
    }

    private Object cancel(Call c) {
        Order o = own(c);
        if (o.status == PAID) throw new ApiError(3002, "订单已支付，无法取消");
        if (o.status == CANCELLED) throw new ApiError(3003, "订单已取消");
        o.status = CANCELLED;
        o.cancelledAt = System.currentTimeMillis();
        c.msg = "订单已取消";
        return null;
    }

    private Object last(Call c) {
        for (Order o : of(c.user)) {
            if (o.type == 1 && o.status != CANCELLED) {
                CompanyApi.Company co = s.companies.get(o.companyId);
                return StandInServer.obj("accInfo", s.accountants.json(s.accountants.get(o.accId), c),
                        "comInfo", co == null ? null : s.companies.json(co));
            }
        }
        return StandInServer.obj("accInfo", null, "comInfo", null);
    }

    // ---------------------------------------------------------------- express

    private Express ownExpress(Call c) {
        Express e = express.get(c.need("issOrderNum"));
        if (e == null || !e.userId.equals(c.user.id)) throw new ApiError(5004, "闪送单不存在");
        return e;
    }

    private static double distance(Map<String, String> a) {
        int h = Math.abs((a.get("sAddress") + "|" + a.get("tAddress")).hashCode() % 30);
        double d = a.get("sCountyStr").equals(a.get("tCountyStr")) ? 1.5 + h / 10.0 : 5 + h / 3.0;
        return Math.round(d * 10) / 10.0;
    }

    /** A quote for the addresses; amount 0 and errMsg set when they cannot be served. */
    private Map<String, Object> quoteFor(Express e, Map<String, String> a) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : ADDRESS_KEYS) m.put(k, a.get(k));
        m.put("status", 0);
        m.put("errMsg", "");
        for (String k : new String[]{"sCityStr", "sCountyStr", "sAddress", "tCityStr", "tCountyStr", "tAddress"}) {
            if (a.get(k) == null || a.get(k).isEmpty()) throw new ApiError(5005, "地址不完整");
        }
        if (!a.get("sCityStr").equals(a.get("tCityStr"))) {
            m.put("errMsg", "闪送仅支持同城寄送，请修改寄件地址");
            m.put("amount", 0.0);
            m.put("distance", "");
            m.put("goods", "");
            m.put("orderNum", "");
            return m;
        }
        double d = distance(a);
        Quote q = new Quote();
        q.num = "SQ" + StandInServer.fmt(System.currentTimeMillis(), "yyyyMMddHHmmss") + StandInServer.digits(4);
        q.iss = e.iss;
        q.distance = String.valueOf(d);
        q.goods = "票据";
        q.amount = 1500 + (long) Math.ceil(Math.max(0, d - 3)) * 200;
        quotes.put(q.num, q);
        m.put("amount", (double) q.amount);
        m.put("distance", q.distance);
        m.put("goods", q.goods);
        m.put("orderNum", q.num);
        return m;
    }

    private Object expressDefaults(Call c) {
        Express e = ownExpress(c);
        if (!c.str("orderId").isEmpty() && !c.str("orderId").equals(e.orderId)) throw new ApiError(5004, "闪送单不存在");
        if (paidOrderFor(e) != null) return StandInServer.obj("status", 1, "errMsg", "该闪送单已支付");
        Order bk = get(e.orderId);
        CompanyApi.Company co = s.companies.get(bk.companyId);
        AccountantApi.Accountant a = s.accountants.get(e.accId);
        CompanyApi cs = s.companies;
        Map<String, String> addr = new LinkedHashMap<>();
        addr.put("sName", c.user.name);
        addr.put("sPhone", c.user.phone);
        addr.put("sCityStr", cs.regionName(co.city));
        addr.put("sCountyStr", cs.regionName(co.county));
        addr.put("sAddress", co.address);
        addr.put("tName", a.name);
        addr.put("tPhone", a.phone);
        addr.put("tCityStr", cs.regionName(a.city));
        addr.put("tCountyStr", cs.regionName(a.county));
        addr.put("tAddress", a.address);
        return quoteFor(e, addr);
    }

    private Object quote(Call c) {
        Express e = ownExpress(c);
        Map<String, String> addr = new LinkedHashMap<>();
        for (String k : ADDRESS_KEYS) addr.put(k, c.str(k));
        Map<String, Object> m = quoteFor(e, addr);
        if (!((String) m.get("errMsg")).isEmpty()) throw new ApiError(5006, (String) m.get("errMsg"));
        return m;
    }

    private Object orderExpress(Call c) {
        Quote q = quotes.get(c.need("orderNum"));
        Express e = q == null ? null : express.get(q.iss);
        if (e == null || !e.userId.equals(c.user.id)) throw new ApiError(5003, "闪送计费已失效，请重新填写地址");
        for (String k : ADDRESS_KEYS) c.need(k);
        double amount;
        try {
            amount = Double.parseDouble(c.need("amount"));
        } catch (NumberFormatException ex) {
            throw new ApiError(5001, "参数错误：amount");
        }
        if (Math.abs(amount - q.amount) >= 1) throw new ApiError(5002, "订单金额不符");
        if (paidOrderFor(e) != null) throw new ApiError(3002, "该闪送单已支付");
        Order o = newOrder(c, 2);
        o.iss = e.iss;
        o.accId = e.accId;
        o.companyId = get(e.orderId).companyId;
        o.quoteNum = q.num;
        o.price = q.amount;
        o.distance = q.distance;
        o.goods = q.goods;
        o.content = "同城闪送";
        for (String k : ADDRESS_KEYS) o.address.put(k, c.str(k));
        orders.add(o);
        c.msg = "下单成功";
        return StandInServer.obj("orderId", o.id);
    }

    // ---------------------------------------------------------------- pay

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Object payInfo(Call c) {
        Order o = own(c);
        if (o.status == PAID) throw new ApiError(3002, "订单已支付");
        if (o.status == CANCELLED) throw new ApiError(3003, "订单已取消");
        String payType = c.need("payType");
        long now = System.currentTimeMillis();
        if ("1".equals(payType)) {
            Map<String, String> p = new TreeMap<>();
            // Unlike real WeChat Pay, where the prepayid comes back from WeChat's order API and
            // the sign is keyed with the merchant's API key, this stub fixes appid and partnerid,
            // makes up the prepayid locally and signs with a fixed key. The sign format does match
            // WeChat's: the TreeMap keeps the parameters in key order, the MD5 covers
            // "k=v&...&key=..." and is upper-cased. The WeChat SDK would therefore not accept this
            // payload as a real payment.
            p.put("appid", "wx0000000000000000");
            p.put("partnerid", "1900000001");
            p.put("prepayid", "wx" + StandInServer.fmt(now, "yyyyMMddHHmmss") + StandInServer.digits(10));
            p.put("package", "Sign=WXPay");
            p.put("noncestr", StandInServer.md5(o.id + now).substring(0, 32));
            p.put("timestamp", String.valueOf(now / 1000));
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : p.entrySet()) sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            p.put("sign", StandInServer.md5(sb + "key=standin").toUpperCase());
            return StandInServer.obj("type", 1, "payInfo", StandInServer.GSON.toJson(p));
        } else if ("2".equals(payType)) {
            // app_id, out_trade_no, seller_id and total_amount also stand at the top level, plain:
            // the payment result echoes them and validatePay gets them back.
            String amount = StandInServer.yuan(o.price);
            String biz = StandInServer.GSON.toJson(StandInServer.obj("out_trade_no", o.id,
                    "total_amount", amount, "subject", title(o), "product_code", "QUICK_MSECURITY_PAY"));
            String unsigned = "app_id=" + ALIPAY_APP_ID + "&out_trade_no=" + o.id + "&seller_id=" + ALIPAY_SELLER_ID
                    + "&total_amount=" + amount + "&biz_content=" + enc(biz) + "&charset=utf-8&method=alipay.trade.app.pay"
                    + "&notify_url=" + enc(c.base + "/pay/notify") + "&sign_type=RSA2&timestamp="
                    + enc(StandInServer.fmt(now, "yyyy-MM-dd HH:mm:ss")) + "&version=1.0";
            // The sign here is an MD5 hex digest of the unsigned string, although sign_type says
            // RSA2. Alipay expects an RSA2 (SHA256withRSA) signature made with the merchant's
            // private key, and this stub does not produce one. The fixed app_id and seller_id are
            // what validatePay later compares against.
            return StandInServer.obj("type", 2, "payInfo", unsigned + "&sign=" + StandInServer.md5(unsigned));
        }
        throw new ApiError(5001, "参数错误：payType");
    }

    private Object validate(Call c) {
        Order o = own(c);
        String payType = c.need("payType");
        if (!"1".equals(payType) && !"2".equals(payType)) throw new ApiError(5001, "参数错误：payType");
        if (o.status == CANCELLED) throw new ApiError(3003, "订单已取消");
        if ("2".equals(payType)) {
            String trade = c.str("outTradeNo"), app = c.str("appId"), seller = c.str("sellerId");
            if (!trade.isEmpty() && !trade.equals(o.id)) throw new ApiError(3004, "支付校验失败");
            if (!app.isEmpty() && !app.equals(ALIPAY_APP_ID)) throw new ApiError(3004, "支付校验失败");
            if (!seller.isEmpty() && !seller.equals(ALIPAY_SELLER_ID)) throw new ApiError(3004, "支付校验失败");
            if (!c.str("totalAmount").isEmpty() && c.num("totalAmount", 0) != o.price) {
                throw new ApiError(3004, "支付校验失败");
            }
        }
        // In this stub the order is marked paid on the app's word alone. The only checks are the
        // optional Alipay fields that the app echoes back, and no call is made to either payment
        // service.
        markPaid(o, Integer.parseInt(payType));
        c.msg = "支付成功";
        return StandInServer.obj("orderId", o.id, "status", o.status);
    }
}
