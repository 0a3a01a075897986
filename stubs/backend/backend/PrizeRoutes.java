/*
 * Part of the backend stand-in (see Backend): the prize-scanning web services (scan, shake, history, prizes won).
 * The QR codes it issued are the `qrcode` rows: the first member to scan one owns it (userId,
 * scanDate), nums is the shakes left; a used-up one names the member's first code with shakes left
 * as nextEn. A shake draws from the activity's `scanprize` rows, each won
 * with its odds in percent (the rest misses), with a Random seeded by the code and the shakes left,
 * so a given shake of a given code always draws the same.
 */
package backend;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.Backend.Request;

class PrizeRoutes implements Routes {

    @Override
    public String answer(Backend db, Request req) throws Exception {
        String userId = req.param("userId");
        switch (req.method) {
            case "getActivityRule":
                return Backend.items(db.rows("scanrule", r -> true));
            case "validateQrCode": {
                synchronized (db) {
                    Map<String, String> code = scan(db, userId, req.param("dimensionEn"));
                    if (code == null) {
                        return Backend.items(List.of());
                    }
                    Map<String, String> item = new LinkedHashMap<>(code);
                    item.put("nextEn", "0");
                    List<Map<String, String>> next = db.rows("qrcode", r -> r.get("userId").equals(userId)
                            && !r.get("nums").equals("0"));
                    if (code.get("nums").equals("0") && !next.isEmpty()) {
                        item.put("nextEn", next.get(0).get("dimensionEn"));
                    }
                    return Backend.items(List.of(item));
                }
            }
            case "saveScanCodeInfo": {
                synchronized (db) {
                    Map<String, String> code = scan(db, userId, req.param("id"));
                    if (code == null) {
                        return Backend.systemMsg("0", "不是活动二维码");
                    }
                    code.put("dimensionIntegral", req.param("integral"));
                    return Backend.systemMsg("1", "保存成功");
                }
            }
            case "cmappDimensionRanPrize": {
                synchronized (db) {
                    List<Map<String, String>> codes = db.rows("qrcode", r -> r.get("dimensionEn").equals(req.param("id"))
                            && r.get("userId").equals(userId) && r.get("activityId").equals(req.param("actId"))
                            && Integer.parseInt(r.get("nums")) > 0);
                    if (codes.isEmpty()) {
                        return Backend.items(List.of());
                    }
                    Map<String, String> code = codes.get(0);
                    int nums = Integer.parseInt(code.get("nums"));
                    code.put("nums", String.valueOf(nums - 1));
                    Map<String, String> prize = draw(db, code.get("activityId"), new Random(code.get("dimensionEn").hashCode() * 31L + nums));
                    if (prize == null) {
                        return Backend.items(List.of(Map.of("oReturn", "未中奖")));
                    }
                    code.put("flag", "1");
                    Map<String, String> win = new LinkedHashMap<>();
                    win.put("userId", userId);
                    win.put("dimensionEn", code.get("dimensionEn"));
                    win.put("giftName", prize.get("giftName"));
                    win.put("giftNumber", "1");
                    win.put("shakeDate", now());
                    db.table("prizewin").add(win);
                    return Backend.items(List.of(Map.of("oReturn", prize.get("giftName"))));
                }
            }
            case "getScanHistory": {
                List<Map<String, String>> rows = db.rows("qrcode", r -> r.get("userId").equals(userId));
                rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("scanDate")).reversed());
                for (int i = 0; i < rows.size(); i++) {
                    Map<String, String> row = new LinkedHashMap<>(rows.get(i));
                    String actId = row.get("activityId");
                    db.rows("scanact", a -> a.get("activityId").equals(actId)).forEach(a -> row.put("activityName", a.get("activityName")));
                    rows.set(i, row);
                }
                return Backend.items(rows);
            }
            case "getRewardInfo":
                return Backend.items(db.rows("scanprize", r -> true));
            case "queryPrizeList": {
                List<Map<String, String>> rows = db.rows("prizewin", r -> r.get("userId").equals(userId));
                rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("shakeDate")).reversed());
                return Backend.items(rows);
            }
            case "getBrandIdForCode":
                return Backend.items(db.rows("barcode", r -> r.get("barCode").equals(req.param("barCode"))));
            default:
                return null;
        }
    }

    /**
     * The issued code of that text, after this member's scan: a code nobody scanned yet becomes
     * theirs. Null for a code never issued, one of an activity that is over, or one another member
     * scanned first.
     */
    private static Map<String, String> scan(Backend db, String userId, String text) {
        String today = LocalDate.now().toString();
        for (Map<String, String> code : db.rows("qrcode", r -> r.get("dimensionEn").equals(text))) {
            boolean running = !db.rows("scanact", a -> a.get("activityId").equals(code.get("activityId"))
                    && a.get("endTime").compareTo(today) >= 0).isEmpty();
            if (running && code.get("userId").isEmpty() && !userId.isEmpty()) {
                code.put("userId", userId);
                code.put("scanDate", now());
            }
            if (code.get("userId").equals(userId)) {
                return code;
            }
        }
        return null;
    }

    /** One of the activity's prizes, each with its odds in percent, or null for a miss. */
    private static Map<String, String> draw(Backend db, String activityId, Random random) {
        int roll = random.nextInt(100);
        for (Map<String, String> prize : db.rows("scanprize", r -> r.get("activityId").equals(activityId))) {
            roll -= Integer.parseInt(prize.get("odds"));
            if (roll < 0) {
                return prize;
            }
        }
        return null;
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }
}
