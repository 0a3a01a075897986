/*
 * Part of the backend stand-in (see Backend): the web services of the tab group and the account
 * screens, and the usage log that every screen posts.
 */
package backend;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import backend.Backend.Request;

class MainRoutes implements Routes {

    private final Random random = new Random();

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            case "getFzMobile":
                // The account is a member code or the phone that several member codes share.
                return Backend.items(db.rows("user", r -> (r.get("userCode").equals(req.param("userCode"))
                        || req.param("userCode").equals(r.get("mobilphone"))) && r.get("userPwd").equals(req.param("pwd"))));
            case "getFzMobileCheckIn":
                return Backend.items(db.rows("user", r -> r.get("userCode").equals(req.param("userCode"))
                        && r.get("userPwd").equals(req.param("pwd"))));
            case "queryUserInfoDetail":
                return Backend.items(db.rows("user", r -> r.get("userId").equals(req.param("userId"))));
            case "addUserInfoYQM":
                return register(db, req);
            case "getUpValidation": {
                String userCode = req.field("userCode");
                String mobile = req.field("mobilphone");
                if (db.rows("user", r -> r.get("userCode").equals(userCode) && mobile.equals(r.get("mobilphone"))).isEmpty()) {
                    return Backend.systemMsg("0", "账号与手机号不符");
                }
                Map<String, String> code = new LinkedHashMap<>();
                code.put("userCode", userCode);
                code.put("checkNo", String.format("%06d", random.nextInt(1000000)));
                db.table("checkCode").add(code);
                return Backend.systemMsg("1", "验证码已发送");
            }
            case "upForgetPwd": {
                String userCode = req.field("userCode");
                String checkNo = req.field("checkNo");
                String userPwd = req.field("userPwd");
                if (db.rows("checkCode", r -> r.get("userCode").equals(userCode) && r.get("checkNo").equals(checkNo)).isEmpty()) {
                    return Backend.systemMsg("0", "验证码错误");
                }
                db.table("checkCode").removeIf(r -> r.get("userCode").equals(userCode));
                db.rows("user", r -> r.get("userCode").equals(userCode)).forEach(r -> r.put("userPwd", userPwd));
                return Backend.systemMsg("1", "密码修改成功");
            }
            case "validateUserPassword":
                return Backend.items(db.rows("user", r -> r.get("userId").equals(req.param("userId"))
                        && r.get("userPwd").equals(req.param("userPwd"))));
            case "saveNewPassword": {
                String userId = req.field("userId");
                List<Map<String, String>> users = db.rows("user", r -> r.get("userId").equals(userId));
                if (users.isEmpty() || req.field("userPwd").isEmpty()) {
                    return Backend.systemMsg("0", "密码修改失败");
                }
                users.get(0).put("userPwd", req.field("userPwd"));
                return Backend.systemMsg("1", "密码修改成功");
            }
            case "getModuleList":
                return Backend.items(db.rows("module", r -> true));
            case "addFeedbackContent": {
                Map<String, String> feedback = new LinkedHashMap<>();
                for (String tag : new String[] {"userCode", "userName", "moduleCode", "feedContent"}) {
                    feedback.put(tag, req.field(tag));
                }
                if (feedback.get("feedContent").isEmpty()
                        || db.rows("module", r -> r.get("dictCode").equals(feedback.get("moduleCode"))).isEmpty()) {
                    return Backend.systemMsg("0", "保存失败");
                }
                db.table("feedback").add(feedback);
                return Backend.systemMsg("1", "保存成功");
            }
            case "getMessageList": {
                List<Map<String, String>> list = db.rows("message", r -> r.get("userId").equals(req.param("userId")));
                list.sort(Comparator.comparing((Map<String, String> r) -> r.get("publishTime")).reversed());
                return Backend.items(list);
            }
            case "getDetailMessage":
                return Backend.items(message(db, req.param("userId"), req.param("msgId")));
            case "updateReadingStatus":
                message(db, req.field("userId"), req.field("msgId")).forEach(r -> r.put("readFlag", "1"));
                return Backend.systemMsg("1", "已读");
            case "saveUsedPages": {
                Map<String, String> log = new LinkedHashMap<>();
                for (String tag : new String[] {"appType", "versionNo", "modCode", "operateId", "userId"}) {
                    log.put(tag, req.field(tag));
                }
                db.table("usedPages").add(log);
                return Backend.systemMsg("1", "保存成功");
            }
            default:
                return null;
        }
    }

    private static List<Map<String, String>> message(Backend db, String userId, String msgId) {
        return db.rows("message", r -> r.get("userId").equals(userId) && r.get("msgId").equals(msgId));
    }

    /** A new member whose member code is the phone; the next free userId, and a bar code made from it. */
    private static String register(Backend db, Request req) throws Exception {
        String phone = req.field("mobilphone");
        if (!db.rows("user", r -> r.get("userCode").equals(phone) || phone.equals(r.get("mobilphone"))).isEmpty()) {
            return Backend.systemMsg("0", "该手机号已注册");
        }
        int id = 1000;
        for (Map<String, String> r : db.table("user")) {
            id = Math.max(id, Integer.parseInt(r.get("userId")));
        }
        Map<String, String> user = new LinkedHashMap<>();
        user.put("userId", String.valueOf(id + 1));
        user.put("userCode", req.field("userCode"));
        user.put("userPwd", req.field("userPwd"));
        user.put("userName", req.field("userName"));
        user.put("realName", req.field("userName"));
        user.put("sex", req.field("sex"));
        user.put("userType", "1");
        user.put("mobilphone", phone);
        user.put("idcardNumber", req.field("idcardNumber"));
        user.put("inviteYard", req.field("inviteYard"));
        user.put("barCode", String.format("6901028%06d", id + 1));
        db.table("user").add(user);
        return Backend.systemMsg("1", "注册成功");
    }
}
