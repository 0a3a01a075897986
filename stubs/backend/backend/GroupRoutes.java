/*
 * Part of the backend stand-in (see Backend): the web services the tab group itself calls (start-up
 * ad, app version, unread messages).
 */
package backend;

import backend.Backend.Request;

class GroupRoutes implements Routes {

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            case "getAdvertData":
                return Backend.items(db.rows("advertData", r -> r.get("appType").equals(req.param("appType"))));
            case "getApplicationEdition":
                return Backend.items(db.rows("edition", r -> r.get("appName").equals(req.param("appName"))
                        && r.get("appType").equals(req.param("appType"))));
            case "getUnreadMessages": {
                int nums = db.rows("message", r -> r.get("userId").equals(req.param("userId"))
                        && "0".equals(r.get("readFlag"))).size();
                return "<root><item nums=\"" + nums + "\"/></root>";
            }
            default:
                return null;
        }
    }
}
