/*
 * Server stand-in for tests and local runs (not the real server).
 * Companies (invoke=company: addCom, getComList, getComInfo, updateCom), the region tree
 * (invoke=region), the system parameter lists (invoke=sysParam) and the update check
 * (/admin/sys/web.do, invoke=sysVersion). Seeded: regions and parameter lists only.
 */
package standin.server;

import standin.server.StandInServer.ApiError;
import standin.server.StandInServer.Call;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds companies in an in-memory list, each owned by the user who created it, with ids counting
 * up from "C1001". addCom and updateCom check the tax type and trade against the PARAMS labels.
 * They also require a province, city and county chain that follows the REGIONS parents, such as
 * 510000, 510100 and 510107. addCom refuses a second company with the same tax code for one user,
 * and updateCom leaves the tax code and trade unchanged. getArea lists the children of the code it
 * is given, and code 0 gives the provinces. getNewestVersion reports an update only when the code
 * from setNewestVersion is greater than the sent versionCode.
 */
final class CompanyApi {

    static final class Company {
        String id;
        String ownerId;
        String name;
        String taxcode;
        String taxtype;
        String trade;
        int prov;
        int city;
        int county;
        String address;
        long createdAt;
    }

    static final class Region {
        final int code;
        final int parent;
        final String name;

        Region(int code, int parent, String name) {
            this.code = code;
            this.parent = parent;
            this.name = name;
        }
    }

    /** Parameter lists without their placeholder entry: {key, label}. */
    static final Map<String, String[][]> PARAMS = new LinkedHashMap<>();

    static {
        PARAMS.put("ACC_TARGET", new String[][]{{"1", "小规模纳税人"}, {"2", "一般纳税人"}});
        PARAMS.put("ACC_SCOPE", new String[][]{{"1", "商贸零售"}, {"2", "餐饮服务"}, {"3", "信息技术"},
                {"4", "建筑工程"}, {"5", "文化传媒"}, {"6", "咨询服务"}, {"7", "生产制造"}});
        PARAMS.put("ACC_LEVEL", new String[][]{{"1", "初级会计师"}, {"2", "中级会计师"}, {"3", "高级会计师"},
                {"4", "注册会计师"}});
        PARAMS.put("ACC_WORKYEARS", new String[][]{{"1", "3年以下"}, {"2", "3-5年"}, {"3", "6-10年"}, {"4", "10年以上"}});
    }

    private static final Object[][] REGIONS = {
            {510000, 0, "四川省"},
            {510100, 510000, "成都市"}, {510104, 510100, "锦江区"}, {510105, 510100, "青羊区"},
            {510106, 510100, "金牛区"}, {510107, 510100, "武侯区"}, {510108, 510100, "成华区"},
            {510700, 510000, "绵阳市"}, {510703, 510700, "涪城区"}, {510704, 510700, "游仙区"},
            {110000, 0, "北京市"},
            {110100, 110000, "北京市"}, {110101, 110100, "东城区"}, {110102, 110100, "西城区"},
            {110105, 110100, "朝阳区"}, {110108, 110100, "海淀区"},
            {310000, 0, "上海市"},
            {310100, 310000, "上海市"}, {310101, 310100, "黄浦区"}, {310104, 310100, "徐汇区"},
            {310115, 310100, "浦东新区"},
            {440000, 0, "广东省"},
            {440100, 440000, "广州市"}, {440103, 440100, "荔湾区"}, {440104, 440100, "越秀区"},
            {440106, 440100, "天河区"},
            {440300, 440000, "深圳市"}, {440303, 440300, "罗湖区"}, {440304, 440300, "福田区"},
            {440305, 440300, "南山区"},
    };

    private final StandInServer s;
    private final Map<Integer, Region> regions = new LinkedHashMap<>();
    private final List<Company> companies = new ArrayList<>();
    private int seq = 1000;
    private int newestCode = 0;
    private String newestName = "";
    private boolean force;

    CompanyApi(StandInServer s) {
        this.s = s;
        for (Object[] r : REGIONS) regions.put((Integer) r[0], new Region((Integer) r[0], (Integer) r[1], (String) r[2]));
        s.route("app", "company", "addCom", true, this::add);
        s.route("app", "company", "getComList", true, c -> {
            List<Object> list = new ArrayList<>();
            for (Company co : of(c.user)) list.add(json(co));
            return list;
        });
        s.route("app", "company", "getComInfo", true, c -> json(own(c.user, c.need("comid"))));
        s.route("app", "company", "updateCom", true, this::update);
        s.route("app", "region", "getArea", false, this::area);
        s.route("app", "sysParam", "getSysParam", false, c -> paramList(c.need("type"), "请选择"));
        s.route("app", "sysParam", "getSysAccParamList", false, c -> StandInServer.obj(
                "workyears", paramList("ACC_WORKYEARS", "不限"), "level", paramList("ACC_LEVEL", "不限"),
                "scope", paramList("ACC_SCOPE", "不限"), "target", paramList("ACC_TARGET", "不限")));
        s.route("web", "sysVersion", "getNewestVersion", false, this::newestVersion);
    }

    // ---------------------------------------------------------------- parameters and regions

    /** {paramKey, paramValue} entries, led by a placeholder with key "" (the app drops or preselects it). */
    static List<Object> paramList(String type, String placeholder) {
        List<Object> list = new ArrayList<>();
        String[][] p = PARAMS.get(type);
        if (p == null) return list;
        list.add(StandInServer.obj("paramKey", "", "paramValue", placeholder, "type", type, "selected", false));
        for (String[] e : p) list.add(StandInServer.obj("paramKey", e[0], "paramValue", e[1], "type", type, "selected", false));
        return list;
    }

    static String label(String type, String key) {
        String[][] p = PARAMS.get(type);
        if (p != null) for (String[] e : p) if (e[0].equals(key)) return e[1];
        return "";
    }

    String regionName(int code) {
        Region r = regions.get(code);
        return r == null ? "" : r.name;
    }

    private Object area(Call c) {
        int parent = c.num("code", 0);
        List<Object> list = new ArrayList<>();
        for (Region r : regions.values()) {
            if (r.parent == parent) list.add(StandInServer.obj("code", r.code, "fullName", r.name, "parentCode", r.parent));
        }
        return list;
    }

    private void checkRegion(int prov, int city, int county) {
        Region p = regions.get(prov), ci = regions.get(city), co = regions.get(county);
        if (p == null || p.parent != 0 || ci == null || ci.parent != prov || co == null || co.parent != city) {
            throw new ApiError(3004, "地区无效");
        }
    }

    // ---------------------------------------------------------------- companies

    List<Company> of(UserApi.User u) {
        List<Company> list = new ArrayList<>();
        for (Company co : companies) if (co.ownerId.equals(u.id)) list.add(co);
        return list;
    }

    Company get(String id) {
        for (Company co : companies) if (co.id.equals(id)) return co;
        return null;
    }

    Company own(UserApi.User u, String id) {
        Company co = get(id);
        if (co == null || !co.ownerId.equals(u.id)) throw new ApiError(3006, "企业不存在");
        return co;
    }

    /** The app's CompanyInformation entity (prov/city/county are int codes, address the street part). */
    Map<String, Object> json(Company co) {
        UserApi.User owner = s.users.byId(co.ownerId);
        return StandInServer.obj("id", co.id, "name", co.name, "cname", co.name, "address", co.address,
                "admin", owner == null ? "" : owner.name, "prov", co.prov, "city", co.city, "county", co.county,
                "status", 1, "taxcode", co.taxcode, "taxcodeStr", co.taxcode,
                "taxtype", co.taxtype, "taxtypeStr", label("ACC_TARGET", co.taxtype),
                "trade", co.trade, "tradeStr", label("ACC_SCOPE", co.trade));
    }

    private int code(Call c, String k) {
        int v = c.num(k, -1);
        if (v < 0) throw new ApiError(3004, "地区无效");
        return v;
    }

    private Object add(Call c) {
        String name = c.str("name");
        if (name.isEmpty()) throw new ApiError(3001, "企业名称不能为空");
        String taxcode = c.str("taxcode");
        if (taxcode.isEmpty()) throw new ApiError(3001, "税号不能为空");
        String taxtype = c.str("taxtype");
        if (label("ACC_TARGET", taxtype).isEmpty()) throw new ApiError(3002, "纳税人类型无效");
        String trade = c.str("trade");
        if (label("ACC_SCOPE", trade).isEmpty()) throw new ApiError(3003, "所在行业无效");
        int prov = code(c, "prov"), city = code(c, "city"), county = code(c, "county");
        checkRegion(prov, city, county);
        String address = c.str("address");
        if (address.isEmpty()) throw new ApiError(3004, "详细地址不能为空");
        for (Company co : of(c.user)) {
            if (co.taxcode.equals(taxcode)) throw new ApiError(3005, "该企业已存在");
        }
        Company co = new Company();
        co.id = "C" + (++seq);
        co.ownerId = c.user.id;
        co.name = name;
        co.taxcode = taxcode;
        co.taxtype = taxtype;
        co.trade = trade;
        co.prov = prov;
        co.city = city;
        co.county = county;
        co.address = address;
        co.createdAt = System.currentTimeMillis();
        companies.add(co);
        c.msg = "提交成功";
        return StandInServer.obj("id", co.id);
    }

    private Object update(Call c) {
        Company co = own(c.user, c.need("comid"));
        String name = c.str("name");
        if (name.isEmpty()) throw new ApiError(3001, "企业名称不能为空");
        String taxtype = c.str("taxtype");
        if (label("ACC_TARGET", taxtype).isEmpty()) throw new ApiError(3002, "纳税人类型无效");
        int prov = code(c, "prov"), city = code(c, "city"), county = code(c, "county");
        checkRegion(prov, city, county);
        String address = c.str("address");
        if (address.isEmpty()) throw new ApiError(3004, "详细地址不能为空");
        co.name = name;
        co.taxtype = taxtype;
        co.prov = prov;
        co.city = city;
        co.county = county;
        co.address = address;
        c.msg = "保存成功";
        return json(co);
    }

    // ---------------------------------------------------------------- update check

    void setNewestVersion(int code, String name, boolean force) {
        this.newestCode = code;
        this.newestName = name == null ? "" : name;
        this.force = force;
    }

    private Object newestVersion(Call c) {
        int sent = c.num("versionCode", 0);
        boolean newer = newestCode > sent;
        return StandInServer.obj("isNewVersion", newer ? 1 : 0, "isForceUpdates", newer && force ? 1 : 0,
                "title", newer ? "发现新版本 " + newestName : "已是最新版本",
                "content", newer ? "1. 优化使用体验\n2. 修复已知问题" : "",
                "url", c.base + "/", "versionCode", newestCode, "versionName", newestName);
    }
}
