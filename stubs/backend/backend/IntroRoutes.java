/*
 * Part of the backend stand-in (see Backend): the home tab's web services.
 */
package backend;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Backend.Request;

class IntroRoutes implements Routes {

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            case "getAdvertising":
                return Backend.items(db.rows("advert", r -> r.get("appType").equals(req.param("appType"))));
            case "getUnexpiredActivityList": {
                String today = LocalDate.now().toString();
                return Backend.items(db.rows("activity", r -> r.get("endTime").compareTo(today) >= 0));
            }
            case "cmappUserSignInPro":
                return signIn(db, req.param("userId"));
            case "getActMsg": {
                List<Map<String, String>> rows = db.rows("promotion", r -> r.get("userId").equals(req.param("userId"))
                        && r.get("msgType").equals(req.param("msgType")));
                rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("publishTime")).reversed());
                return Backend.items(rows);
            }
            case "queryChangePresent":
                if (req.params.containsKey("userId")) {
                    return "<root><item value=\"" + balance(db, req.param("userId")) + "\"/></root>";
                }
                return Backend.items(db.rows("present", r -> true));
            case "addChangePresent":
                return exchange(db, req);
            case "queryHisChange": {
                List<Map<String, String>> rows = db.rows("exchange", r -> r.get("userId").equals(req.param("userId")));
                rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("OrderNo")).reversed());
                return Backend.items(rows);
            }
            case "GetStores.ashx":
                return Backend.items(db.rows("pickupStore", r -> true));
            case "queryMonthConsumerRecords":
                return Backend.items(monthRecords(db, req));
            case "queryMonthTotalIntegration": {
                BigDecimal points = BigDecimal.ZERO;
                BigDecimal amount = BigDecimal.ZERO;
                for (Map<String, String> r : monthRecords(db, req)) {
                    points = points.add(new BigDecimal(r.get("gainPoints")));
                    amount = amount.add(new BigDecimal(r.get("amtConsume")));
                }
                return "<root><item tGainPoints=\"" + points + "\" tAmtConsume=\"" + amount + "\"/></root>";
            }
            default:
                return null;
        }
    }

    /** "1" for the day's first sign-in (recorded), "2" when the member already signed in today, "0" for no such member. */
    private static String signIn(Backend db, String userId) {
        String today = LocalDate.now().toString();
        if (db.rows("user", r -> r.get("userId").equals(userId)).isEmpty()) {
            return Backend.systemMsg("0", "签到失败");
        }
        if (!db.rows("signIn", r -> r.get("userId").equals(userId) && r.get("signDate").equals(today)).isEmpty()) {
            return Backend.systemMsg("2", "今天已签到");
        }
        db.table("signIn").add(new LinkedHashMap<>(Map.of("userId", userId, "signDate", today)));
        return Backend.systemMsg("1", "签到成功");
    }

    /** A member's points: those held by type and brand (the mine tab's table points), less the points of the exchanges. */
    private static int balance(Backend db, String userId) {
        int points = 0;
        for (Map<String, String> user : db.rows("user", r -> r.get("userId").equals(userId))) {
            for (Map<String, String> r : db.rows("points", r -> r.get("userCode").equals(user.get("userCode")))) {
                points += Integer.parseInt(r.get("points"));
            }
        }
        for (Map<String, String> r : db.rows("exchange", r -> r.get("userId").equals(userId))) {
            points -= Integer.parseInt(r.get("qtyPoints"));
        }
        return points;
    }

    /** Checks the balance, then records the exchange (which takes the points) in the names the exchange history reads. */
    private static String exchange(Backend db, Request req) throws Exception {
        String userId = req.field("userId");
        List<Map<String, String>> users = db.rows("user", r -> r.get("userId").equals(userId));
        String presentId = req.field("presentId");
        String ruleId = req.field("ruleId");
        List<Map<String, String>> presents = db.rows("present", r -> r.get("presentId").equals(presentId) && r.get("ruleId").equals(ruleId));
        int qty = req.field("qtyChange").matches("[0-9]{1,6}") ? Integer.parseInt(req.field("qtyChange")) : 0;
        if (users.isEmpty() || presents.isEmpty() || qty <= 0) {
            return Backend.systemMsg("0", "兑换信息有误");
        }
        Map<String, String> present = presents.get(0);
        int cost = qty * Integer.parseInt(present.get("points"));
        int balance = balance(db, userId);
        if (cost > balance) {
            return Backend.systemMsg("0", "可用积分 " + balance + "，不足以兑换 " + cost + " 积分的商品");
        }
        synchronized (db) {
            int orderNo = 1 + db.table("exchange").stream().mapToInt(r -> Integer.parseInt(r.get("OrderNo").substring(2))).max().orElse(0);
            Map<String, String> row = new LinkedHashMap<>();
            row.put("userId", userId);
            row.put("OrderNo", String.format("DH%06d", orderNo));
            row.put("presentName", present.get("presentName"));
            row.put("changeDate", LocalDate.now().toString());
            row.put("qtyChange", String.valueOf(qty));
            row.put("qtyPoints", String.valueOf(cost));
            row.put("GoodsDesc", present.get("presentName") + "(" + qty + "件)");
            row.put("changeId", String.format("%06d", orderNo * 7919 % 1000000));
            row.put("CnName", users.get(0).get("userName"));
            row.put("vipId", users.get(0).get("userCode"));
            row.put("isSubmit", "0");
            db.table("exchange").add(row);
        }
        return Backend.systemMsg("1", "兑换成功");
    }

    /** One member's consumption of one brand in one month ("yyyy-MM"), by date. */
    private static List<Map<String, String>> monthRecords(Backend db, Request req) {
        List<Map<String, String>> rows = db.rows("consumeRecord", r -> r.get("userCode").equals(req.param("userCode"))
                && r.get("brandId").equals(req.param("brandId")) && r.get("calDate").startsWith(req.param("ym") + "-"));
        rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("calDate")));
        return rows;
    }
}
