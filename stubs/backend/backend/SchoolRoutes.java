/*
 * Part of the backend stand-in (see Backend): the school tab's web services.
 */
package backend;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.Backend.Request;

class SchoolRoutes implements Routes {

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            case "getTobaccoDetails":
                return Backend.items(db.rows("schoolBrand", r -> true));
            case "getSchoolContent":
                return articles(db, "content");
            case "getSchoolIdentify":
                return articles(db, "identify");
            case "queryBrandCulture":
                return Backend.items(db.rows("schoolBrandCulture", r -> r.get("parentId").equals(req.param("id"))));
            case "queryBrand":
                return Backend.items(db.rows("schoolCigar", r -> r.get("cultureId").equals(req.param("id"))));
            default:
                return null;
        }
    }

    /** The articles of one kind, newest first. */
    private static String articles(Backend db, String type) {
        List<Map<String, String>> rows = db.rows("schoolArticle", r -> r.get("type").equals(type));
        rows.sort(Comparator.comparing((Map<String, String> r) -> r.get("publishTime")).reversed());
        return Backend.items(rows);
    }
}
