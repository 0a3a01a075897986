/*
 * Part of the backend stand-in (see Backend): the home tab's web services.
 */
package backend;

import java.time.LocalDate;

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
            default:
                return null;
        }
    }
}
