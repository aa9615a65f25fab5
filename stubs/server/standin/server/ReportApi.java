/*
 * Server stand-in for tests and local runs (not the real server).
 * Monthly tax reports (invoke=company&method=corporateEarnings) and the user's services
 * (invoke=service&method=getServices), both computed from the user's companies and paid
 * bookkeeping orders. Amounts in reports are yuan (the app shows them as they are).
 */
package standin.server;

import standin.server.StandInServer.ApiError;
import standin.server.StandInServer.Call;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

final class ReportApi {

    private final StandInServer s;

    ReportApi(StandInServer s) {
        this.s = s;
        s.route("app", "company", "corporateEarnings", true, this::earnings);
        s.route("app", "service", "getServices", true, this::services);
    }

    // ---------------------------------------------------------------- months

    /** Months since year 0: "2024-05" → 2024*12+4. */
    static int index(String yyyyMM) {
        return Integer.parseInt(yyyyMM.substring(0, 4)) * 12 + Integer.parseInt(yyyyMM.substring(5, 7)) - 1;
    }

    static String month(int index) {
        return String.format("%04d-%02d", index / 12, index % 12 + 1);
    }

    static int thisMonth() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR) * 12 + c.get(Calendar.MONTH);
    }

    /** 3 done, 2 in progress, 1 not started: the app's month-grid codes. */
    static int monthStatus(int index) {
        int now = thisMonth();
        return index < now ? 3 : index == now ? 2 : 1;
    }

    static boolean covers(OrderApi.Order o, int index) {
        int start = index(o.startMonth);
        return index >= start && index < start + o.months;
    }

    List<OrderApi.Order> paidBookkeeping(UserApi.User u) {
        List<OrderApi.Order> list = new ArrayList<>();
        for (OrderApi.Order o : s.orders.of(u)) if (o.type == 1 && o.status == OrderApi.PAID) list.add(o);
        return list;
    }

    // ---------------------------------------------------------------- reports

    /** FinancialData rows for one month: per covered company, VAT, surcharges and income tax. */
    List<Map<String, Object>> taxRows(UserApi.User u, int index, String companyId) {
        List<Map<String, Object>> rows = new ArrayList<>();
        List<String> done = new ArrayList<>();
        for (OrderApi.Order o : paidBookkeeping(u)) {
            if (!covers(o, index) || done.contains(o.companyId)) continue;
            if (companyId != null && !companyId.equals(o.companyId)) continue;
            CompanyApi.Company co = s.companies.get(o.companyId);
            done.add(co.id);
            long cents = 2000000 + Math.abs((long) (co.id + month(index)).hashCode()) % 18000000;
            double income = cents / 100.0;
            Object[][] taxes = "2".equals(co.taxtype)
                    ? new Object[][]{{"增值税", 13.0}, {"附加税费", 1.56}, {"企业所得税", 2.5}}
                    : new Object[][]{{"增值税", 3.0}, {"附加税费", 0.36}, {"企业所得税", 1.0}};
            for (Object[] t : taxes) {
                double rate = (Double) t[1];
                rows.add(StandInServer.obj("taxType", t[0], "tax", Math.round(income * rate) / 100.0, "taxRate", rate,
                        "businessIncome", income, "orderId", o.id, "companyId", co.id, "companyName", co.name,
                        "month", month(index)));
            }
        }
        return rows;
    }

    private Object earnings(Call c) {
        int m = c.num("month", 0);
        if (m < 1 || m > 12) throw new ApiError(5001, "参数错误：month");
        // The app sends only the month: it is this year's, or last year's when still to come.
        int now = thisMonth();
        int index = (now / 12) * 12 + m - 1;
        if (index > now) index -= 12;
        return taxRows(c.user, index, null);
    }

    // ---------------------------------------------------------------- services

    /** ServiceData: orderId, type and obj (ServiceDataInfo with its month grid). */
    Map<String, Object> service(OrderApi.Order o) {
        AccountantApi.Accountant a = s.accountants.get(o.accId);
        CompanyApi.Company co = s.companies.get(o.companyId);
        int start = index(o.startMonth), end = start + o.months - 1;
        List<Object> grid = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            grid.add(StandInServer.obj("timeStamp", month(i) + "-01 00:00:00", "status", monthStatus(i)));
        }
        int now = thisMonth();
        int status = now < start ? 1 : now > end ? 3 : 2;
        Calendar last = Calendar.getInstance();
        last.clear();
        last.set(end / 12, end % 12, 1);
        String endTime = month(end) + "-" + last.getActualMaximum(Calendar.DAY_OF_MONTH) + " 23:59:59";
        return StandInServer.obj("orderId", o.id, "type", o.type, "obj", StandInServer.obj(
                "accLevel", a.level, "accName", a.name, "contentTitle", "代理记账 · " + (co == null ? "" : co.name),
                "startTime", o.startMonth + "-01 00:00:00", "endTime", endTime,
                "status", status, "statusStr", status == 1 ? "未开始" : status == 2 ? "进行中" : "已完成",
                "monthObj", grid));
    }

    private Object services(Call c) {
        List<OrderApi.Order> mine = paidBookkeeping(c.user);
        int count = Math.max(1, Math.min(50, c.num("count", 10)));
        String lastId = c.str("lastId");
        int from = 0;
        if (!lastId.isEmpty() && !"0".equals(lastId)) {
            from = mine.size();
            for (int i = 0; i < mine.size(); i++) if (mine.get(i).id.equals(lastId)) from = i + 1;
        }
        List<Object> list = new ArrayList<>();
        for (int i = from; i < mine.size() && list.size() < count; i++) list.add(service(mine.get(i)));
        return list;
    }
}
