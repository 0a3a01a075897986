/*
 * Part of the backend stand-in (see Backend): the web services of the tab group and the account
 * screens, and the usage log that every screen posts.
 */
package backend;

import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend.Request;

class MainRoutes implements Routes {

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            case "getFzMobile":
                return Backend.items(db.rows("user", r -> r.get("userCode").equals(req.param("userCode"))
                        && r.get("userPwd").equals(req.param("pwd"))));
            case "queryUserInfoDetail":
                return Backend.items(db.rows("user", r -> r.get("userId").equals(req.param("userId"))));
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
}
