/*
 * Server stand-in for tests and local runs (not the real server).
 * Accountants and follows: invoke=accountant (getSysAcc, getAccInfo, getAccUserInfo, attAcc,
 * getAttAcc, findAccByPhone). Seeded: the accountants.
 */
package standin.server;

import standin.server.StandInServer.ApiError;
import standin.server.StandInServer.Call;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the six seeded accountants into an insertion-ordered map and registers its routes with
 * the StandInServer. Every route answers through json, which adds the seeded order and customer
 * counts to those counted from type-1 paid orders in the server's OrderApi, and fills atttime from
 * the caller's follows. Follows live only in memory, keyed by user id and then accountant id.
 * attAcc type 1 adds a follow once, type 0 removes it, and any other type errors with 5001. get
 * accepts an accountant id or a user id, so find serves both lookups. For example, six work years
 * give the workyears key "3".
 */
final class AccountantApi {

    static final class Accountant {
        String id;
        String userid;
        String name;
        String phone;
        String level;
        int workYears;
        String target;
        String[] scopes;
        int price; // fen per month of service
        int orders;
        int customers;
        int status; // 1 online, 0 offline
        int prov;
        int city;
        int county;
        String address;
        int colour;
    }

    private static final Object[][] SEED = {
            // id, userid, name, phone, level, years, target, scopes, price, orders, customers, status, county, address, colour
            {"A1001", "U90001", "王丽华", "13880000001", "3", 12, "2", "1,3,6", 50000, 326, 58, 1, 510107, "天府大道北段1700号8楼", 0x4f8fd8},
            {"A1002", "U90002", "李明", "13880000002", "2", 6, "1", "1,2", 30000, 158, 31, 1, 510104, "红星路三段12号1203室", 0x5cb85c},
            {"A1003", "U90003", "张晓燕", "13880000003", "1", 2, "1", "2,5", 20000, 42, 12, 1, 510105, "人民中路一段19号", 0xf0ad4e},
            {"A1004", "U90004", "陈志强", "13880000004", "4", 15, "2", "3,4,7", 80000, 512, 96, 1, 510107, "科华北路65号1801室", 0xd9534f},
            {"A1005", "U90005", "刘芳", "13880000005", "2", 8, "2", "1,4,6", 40000, 203, 44, 0, 510108, "建设路55号606室", 0x9b59b6},
            {"A1006", "U90006", "赵磊", "13880000006", "1", 4, "1", "5,6", 25000, 77, 19, 1, 510106, "一环路北三段3号", 0x16a085},
    };

    private final StandInServer s;
    private final Map<String, Accountant> accountants = new LinkedHashMap<>();
    /** user id → (accountant id → follow time "yyyy-MM-dd HH:mm:ss"), in follow order. */
    private final Map<String, Map<String, String>> follows = new HashMap<>();

    AccountantApi(StandInServer s) {
        this.s = s;
        for (Object[] r : SEED) {
            Accountant a = new Accountant();
            a.id = (String) r[0];
            a.userid = (String) r[1];
            a.name = (String) r[2];
            a.phone = (String) r[3];
            a.level = (String) r[4];
            a.workYears = (Integer) r[5];
            a.target = (String) r[6];
            a.scopes = ((String) r[7]).split(",");
            a.price = (Integer) r[8];
            a.orders = (Integer) r[9];
            a.customers = (Integer) r[10];
            a.status = (Integer) r[11];
            a.county = (Integer) r[12];
            a.city = 510100;
            a.prov = 510000;
            a.address = (String) r[13];
            a.colour = (Integer) r[14];
            accountants.put(a.id, a);
        }
        s.route("app", "accountant", "getSysAcc", false, this::platform);
        s.route("app", "accountant", "getAccInfo", false, c -> json(find(c.need("accid")), c));
        s.route("app", "accountant", "getAccUserInfo", false, c -> json(find(c.need("accUserId")), c));
        s.route("app", "accountant", "attAcc", true, this::follow);
        s.route("app", "accountant", "getAttAcc", true, this::followed);
        s.route("app", "accountant", "findAccByPhone", false, this::byPhone);
    }

    Iterable<Accountant> all() {
        return accountants.values();
    }

    /** By accountant id or by the accountant's user id (the process screen passes the latter). */
    Accountant get(String id) {
        Accountant a = accountants.get(id);
        if (a != null) return a;
        for (Accountant x : accountants.values()) if (x.userid.equals(id)) return x;
        return null;
    }

    Accountant find(String id) {
        Accountant a = get(id);
        if (a == null) throw new ApiError(4001, "会计师不存在");
        return a;
    }

    static String yearsKey(int years) {
        return years < 3 ? "1" : years <= 5 ? "2" : years <= 10 ? "3" : "4";
    }

    String icon(Accountant a, String base) {
        return Pages.fileUrl(base, "acc-" + a.id);
    }

    /** AccountSelectInformation keys, plus the NewPrepareAccountData names for the same values. */
    Map<String, Object> json(Accountant a, Call c) {
        List<Object> scopes = new ArrayList<>();
        for (String k : a.scopes) {
            scopes.add(StandInServer.obj("paramKey", k, "paramValue", CompanyApi.label("ACC_SCOPE", k)));
        }
        // Counts grow with the paid orders the stand-in has seen.
        int paid = 0;
        Set<String> buyers = new HashSet<>();
        for (OrderApi.Order o : s.orders.all()) {
            if (o.type == 1 && o.status == OrderApi.PAID && a.id.equals(o.accId)) {
                paid++;
                buyers.add(o.userId);
            }
        }
        String followed = "";
        if (c != null && c.user != null) {
            Map<String, String> f = follows.get(c.user.id);
            if (f != null && f.containsKey(a.id)) followed = f.get(a.id);
        }
        String icon = icon(a, c == null ? "" : c.base);
        return StandInServer.obj("id", a.id, "accId", a.id, "userid", a.userid, "name", a.name, "phone", a.phone,
                "icon", icon, "avatar", icon, "level", a.level, "levelStr", CompanyApi.label("ACC_LEVEL", a.level),
                "workyears", yearsKey(a.workYears), "workyearsStr", String.valueOf(a.workYears),
                "target", a.target, "targetStr", CompanyApi.label("ACC_TARGET", a.target), "scope", scopes,
                "price", String.valueOf(a.price), "orders", a.orders + paid, "customers", a.customers + buyers.size(),
                "cstatus", 1, "status", a.status, "atttime", followed);
    }

    private Object platform(Call c) {
        String years = c.str("workyears"), level = c.str("level"), scope = c.str("scope"), target = c.str("target");
        List<Object> list = new ArrayList<>();
        for (Accountant a : accountants.values()) {
            if (!years.isEmpty() && !years.equals(yearsKey(a.workYears))) continue;
            if (!level.isEmpty() && !level.equals(a.level)) continue;
            if (!target.isEmpty() && !target.equals(a.target)) continue;
            if (!scope.isEmpty() && !Arrays.asList(a.scopes).contains(scope)) continue;
            list.add(json(a, c));
        }
        return list;
    }

    private Object byPhone(Call c) {
        String q = c.str("param");
        List<Object> list = new ArrayList<>();
        if (q.isEmpty()) return list;
        for (Accountant a : accountants.values()) if (a.phone.contains(q)) list.add(json(a, c));
        return list;
    }

    private Object follow(Call c) {
        Accountant a = find(c.need("accid"));
        String type = c.str("type");
        Map<String, String> f = follows.get(c.user.id);
        if (f == null) follows.put(c.user.id, f = new LinkedHashMap<>());
        if ("1".equals(type)) {
            if (!f.containsKey(a.id)) f.put(a.id, StandInServer.fmt(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            c.msg = "关注成功";
        } else if ("0".equals(type)) {
            f.remove(a.id);
            c.msg = "已取消关注";
        } else {
            throw new ApiError(5001, "参数错误：type");
        }
        return null;
    }

    List<String> followedIds(UserApi.User u) {
        Map<String, String> f = follows.get(u.id);
        return f == null ? new ArrayList<String>() : new ArrayList<>(f.keySet());
    }

    /** The followed accountants, each with the user's first company for the order screens. */
    private Object followed(Call c) {
        List<Object> list = new ArrayList<>();
        Map<String, String> f = follows.get(c.user.id);
        if (f == null) return list;
        List<CompanyApi.Company> own = s.companies.of(c.user);
        CompanyApi.Company co = own.isEmpty() ? null : own.get(0);
        CompanyApi cs = s.companies;
        for (String id : f.keySet()) {
            Map<String, Object> m = json(accountants.get(id), c);
            m.put("companyId", co == null ? "" : co.id);
            m.put("company", co == null ? "" : co.name);
            m.put("prov", co == null ? "" : cs.regionName(co.prov));
            m.put("provCode", co == null ? "" : String.valueOf(co.prov));
            m.put("city", co == null ? "" : cs.regionName(co.city));
            m.put("cityCode", co == null ? "" : String.valueOf(co.city));
            m.put("county", co == null ? "" : cs.regionName(co.county));
            m.put("conutyCode", co == null ? "" : String.valueOf(co.county));
            m.put("address", co == null ? "" : co.address);
            list.add(m);
        }
        return list;
    }
}
