/*
 * Part of the backend stand-in (see Backend): the mine tab's web services. Profile changes are
 * written on the live `user` rows, so the profile's own calls (getFzMobile, queryUserInfoDetail in
 * MainRoutes) show them.
 */
package backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.Backend.Request;

class MineRoutes implements Routes {

    /** The user columns upUserInfo may change: the profile's text fields and the buying-habit survey. */
    private static final String[] PROFILE = {"userName", "realName", "sex", "email", "idcardNumber", "address",
            "birthday", "education", "job", "familyIncome", "smokeTaste", "smokeAge", "buyPlace", "buyReason",
            "qtyDailyConsumption", "amtDailyConsumption", "custSuggest", "mainBrand", "mainBrandCode"};

    private final Random random = new Random();

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            case "upUserInfo": {
                String userId = req.field("userId");
                List<Map<String, String>> users = db.rows("user", r -> r.get("userId").equals(userId));
                if (users.isEmpty()) {
                    return Backend.systemMsg("0", "用户不存在");
                }
                int changed = 0;
                for (String column : PROFILE) {
                    if (!req.fields(column).isEmpty()) {
                        users.get(0).put(column, req.field(column));
                        changed++;
                    }
                }
                return changed == 0 ? Backend.systemMsg("0", "没有要修改的信息") : Backend.systemMsg("1", "修改成功");
            }
            case "mobileUpMsg": {
                // The code goes to the number the app names, which must be the one bound to the account.
                Map<String, String> user = user(db, req.param("userCode"));
                if (user == null) {
                    return Backend.systemMsg("0", "账号不存在");
                }
                if (!req.param("mobilePhone").equals(user.getOrDefault("phoneNumber", ""))) {
                    return Backend.systemMsg("0", "该号码不是账号绑定的手机号");
                }
                Map<String, String> sms = new LinkedHashMap<>();
                sms.put("userCode", req.param("userCode"));
                sms.put("mobilePhone", req.param("mobilePhone"));
                sms.put("checkNo", String.format("%06d", random.nextInt(1000000)));
                db.table("smsCode").removeIf(r -> r.get("userCode").equals(req.param("userCode")));
                db.table("smsCode").add(sms);
                return Backend.systemMsg("1", "验证码已发送");
            }
            case "upcustMobile": {
                Map<String, String> user = user(db, req.param("userCode"));
                String phone = req.param("mobilphone");
                List<Map<String, String>> codes = db.rows("smsCode", r -> r.get("userCode").equals(req.param("userCode"))
                        && r.get("checkNo").equals(req.param("checkNo")));
                if (user == null) {
                    return Backend.systemMsg("0", "账号不存在");
                }
                if (codes.isEmpty()) {
                    return Backend.systemMsg("0", "验证码错误");
                }
                if (!phone.matches("1\\d{10}")) {
                    return Backend.systemMsg("0", "手机号格式不正确");
                }
                db.table("smsCode").removeAll(codes);
                user.put("phoneNumber", phone);
                user.put("mobilphone", phone);
                return Backend.systemMsg("1", "绑定成功");
            }
            case "getBrandInfo":
                return Backend.items(db.table("mainBrand"));
            case "queryUserPoints":
                // One item a points type of the member, its points the sum over its brands.
                return Backend.items(sum(db.rows("points", r -> r.get("userCode").equals(req.param("userCode"))),
                        "typeCode", "typeName"));
            case "queryPointsByBrand":
                return Backend.items(sum(db.rows("points", r -> r.get("userCode").equals(req.param("userCode"))
                        && r.get("typeCode").equals(req.param("type"))), "brandId", "brandName"));
            default:
                return null;
        }
    }

    private static Map<String, String> user(Backend db, String userCode) {
        List<Map<String, String>> users = db.rows("user", r -> r.get("userCode").equals(userCode));
        return users.isEmpty() ? null : users.get(0);
    }

    /** The rows grouped by their key column, in the order first seen, with their points added up. */
    private static List<Map<String, String>> sum(List<Map<String, String>> rows, String key, String name) {
        Map<String, Map<String, String>> groups = new LinkedHashMap<>();
        for (Map<String, String> row : rows) {
            Map<String, String> group = groups.computeIfAbsent(row.get(key), k -> {
                Map<String, String> g = new LinkedHashMap<>();
                g.put(key, k);
                g.put(name, row.get(name));
                g.put("points", "0");
                return g;
            });
            group.put("points", String.valueOf(Integer.parseInt(group.get("points")) + Integer.parseInt(row.get("points"))));
        }
        return new ArrayList<>(groups.values());
    }
}
