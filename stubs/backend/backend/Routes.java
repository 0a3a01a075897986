/*
 * Part of the backend stand-in (see Backend): one answer a web-service method, computed from the
 * request and the data tables.
 */
package backend;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Backend.Request;

final class Routes {

    private Routes() {
    }

    /** The XML answer, or null when no such method is served. */
    static String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            case "getAdvertising":
                return Backend.items(db.rows("advert", r -> r.get("appType").equals(req.param("appType"))));
            case "getUnexpiredActivityList": {
                String today = LocalDate.now().toString();
                return Backend.items(db.rows("activity", r -> r.get("endTime").compareTo(today) >= 0));
            }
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
