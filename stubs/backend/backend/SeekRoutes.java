/*
 * Part of the backend stand-in (see Backend): the seek tab's web services. Shops near a point are
 * found by the great-circle distance from the coordinates in the path; ratings posted are stored
 * and counted in the averages.
 */
package backend;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import backend.Backend.Request;

class SeekRoutes implements Routes {

    private static final String[] CIGAR_COLUMNS = {"brandId", "brandName", "retailPrice", "qtyTar", "picUrl",
            "supplierName", "totalFeature", "brandPackstyleName", "mainPackColor"};

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            case "getRetailerClassification":
                return Backend.items(db.table("seekShopClass"));
            case "getDistanceAndArea":
                return Backend.items(db.table("seekDistance"));
            case "getCollations":
                return Backend.items(db.table("seekShopOrder"));
            case "getCigaretteClassification":
                return Backend.items(db.table("seekCigarClass"));
            case "getPriceRange":
                return Backend.items(db.table("seekPriceRange"));
            case "getSortRule":
                return Backend.items(db.table("seekCigarOrder"));
            case "getRetailerList":
            case "getRecommendRetailer":
                return Backend.items(shopsNear(db, req));
            case "getCigaretteList":
                return Backend.items(cigarList(db, req));
            case "getBasicInfoFuzzy": {
                String keyword = req.field("brandName");
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> c : db.rows("seekCigar", c -> c.get("brandName").contains(keyword))) {
                    out.add(cigar(db, c, false));
                }
                return Backend.items(out);
            }
            case "getBasicInfoAndBrandCulture": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> c : db.rows("seekCigar", c -> c.get("brandId").equals(req.param("brandId")))) {
                    out.add(cigar(db, c, true));
                }
                return Backend.items(out);
            }
            case "getRecommendInfo":
                return Backend.items(db.rows("seekCigar", c -> c.get("brandId").equals(req.param("brandId"))));
            case "getRetailerInfo":
                return Backend.items(List.of(brandScores(db, req.param("brandId"))));
            case "getCommentInfo":
                return Backend.items(comments(db, "seekBrandComment", "brandId", req.param("brandId"),
                        "tasteScore", "packageScore", "priceScore"));
            case "saveCommentsInfo":
                return save(db, req, "seekBrandComment", "brandId", "tasteScore", "packageScore", "priceScore");
            case "getOverall":
                return Backend.items(List.of(shopScores(db, req.param("custLicenceCode"))));
            case "getComments":
                return Backend.items(comments(db, "seekShopComment", "custLicenceCode", req.param("custLicenceCode"),
                        "imageScore", "serviceScore", "shopScore"));
            case "saveComments":
                return save(db, req, "seekShopComment", "custLicenceCode", "imageScore", "serviceScore", "shopScore");
            case "getCigarettesOnSaleInfo":
            case "getCigarettesOnSale":
                return Backend.items(goods(db, "seekShopCigar", req));
            case "getSpecialsInfo":
            case "getSpecials":
                return Backend.items(goods(db, "seekSpecial", req));
            default:
                return null;
        }
    }

    /**
     * Shops within the distance (metres; anything else is no limit) of the point, of the class
     * (-1 or none is every class), selling the brand when one is given; nearest first, or for
     * order 2 the best rated first.
     */
    private static List<Map<String, String>> shopsNear(Backend db, Request req) {
        double lat = number(req.param("latitude"), 0);
        double lon = number(req.param("longitude"), 0);
        double limit = number(req.param("distance"), Double.MAX_VALUE);
        String type = req.param("typeCode");
        String brandId = req.param("brandId");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> shop : db.table("seekShop")) {
            long metres = Math.round(metres(lat, lon, number(shop.get("latitude"), 0), number(shop.get("longitude"), 0)));
            boolean typeOk = type.isEmpty() || type.equals("-1") || type.equals("null") || type.equals(shop.get("typeCode"));
            boolean brandOk = brandId.isEmpty() || !db.rows("seekShopCigar", r -> r.get("custLicenceCode")
                    .equals(shop.get("custLicenceCode")) && r.get("brandId").equals(brandId)).isEmpty();
            if (metres <= limit && typeOk && brandOk) {
                Map<String, String> row = new LinkedHashMap<>(shop);
                row.remove("typeCode");
                row.put("distance", String.valueOf(metres));
                out.add(row);
            }
        }
        Comparator<Map<String, String>> nearest = Comparator.comparingLong(r -> Long.parseLong(r.get("distance")));
        if (req.param("orderByFlag").equals("2")) {
            out.sort(Comparator.<Map<String, String>>comparingInt(r -> -Integer.parseInt(r.get("custLevel"))).thenComparing(nearest));
        } else {
            out.sort(nearest);
        }
        return out;
    }

    /** Haversine distance in metres. */
    private static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    /** Cigarettes of the class within the price range; order 1 cheapest first, 2 dearest first, 3 best rated first. */
    private static List<Map<String, String>> cigarList(Backend db, Request req) {
        double from = number(req.param("startPrice"), 0);
        double to = number(req.param("endPrice"), Double.MAX_VALUE);
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : db.rows("seekCigar", c -> c.get("cigarFlag").equals(req.param("cigarFlag")))) {
            double price = number(c.get("retailPrice"), 0);
            if (price >= from && price <= to) {
                out.add(cigar(db, c, false));
            }
        }
        Comparator<Map<String, String>> cheapest = Comparator.comparingDouble(r -> number(r.get("retailPrice"), 0));
        switch (req.param("orderByFlag")) {
            case "2":
                out.sort(cheapest.reversed());
                break;
            case "3":
                out.sort(Comparator.<Map<String, String>>comparingDouble(r -> -number(r.get("tTotalScore"), 0)).thenComparing(cheapest));
                break;
            default:
                out.sort(cheapest);
        }
        return out;
    }

    /** A cigarette's facts with its rating; the detail screen reads the score as a whole number. */
    private static Map<String, String> cigar(Backend db, Map<String, String> c, boolean wholeScore) {
        Map<String, String> row = new LinkedHashMap<>();
        for (String column : CIGAR_COLUMNS) {
            row.put(column, c.get(column));
        }
        Map<String, String> scores = brandScores(db, c.get("brandId"));
        String total = scores.get("tTotalScore");
        row.put("tTotalScore", wholeScore ? String.valueOf(Math.round(Double.parseDouble(total))) : total);
        row.put("surverNum", scores.get("surverNum"));
        return row;
    }

    private static Map<String, String> brandScores(Backend db, String brandId) {
        return averages(db, "seekBrandComment", "brandId", brandId, "t", "tTotalScore", "surverNum",
                "tasteScore", "packageScore", "priceScore");
    }

    private static Map<String, String> shopScores(Backend db, String licence) {
        return averages(db, "seekShopComment", "custLicenceCode", licence, "", "totalScore", "nums",
                "imageScore", "serviceScore", "shopScore");
    }

    /** The mean of all the scores of the ratings under total, of each score under its name (after the prefix), and their count. */
    private static Map<String, String> averages(Backend db, String table, String key, String value, String prefix,
            String total, String count, String... scores) {
        List<Map<String, String>> rated = db.rows(table, r -> r.get(key).equals(value));
        Map<String, String> row = new LinkedHashMap<>();
        row.put(total, oneDecimal(average(rated, scores)));
        for (String score : scores) {
            String name = prefix.isEmpty() ? score : prefix + Character.toUpperCase(score.charAt(0)) + score.substring(1);
            row.put(name, oneDecimal(average(rated, score)));
        }
        row.put(count, String.valueOf(rated.size()));
        return row;
    }

    /** Each rating of the brand or shop, newest first: the member (or 匿名用户), the day and the mean of its scores. */
    private static List<Map<String, String>> comments(Backend db, String table, String key, String value, String... scores) {
        List<Map<String, String>> rated = db.rows(table, r -> r.get(key).equals(value));
        rated.sort(Comparator.comparing((Map<String, String> r) -> r.get("surverTime")).reversed());
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> r : rated) {
            String name = "匿名用户";
            if (!"1".equals(r.get("isAnonymous"))) {
                for (Map<String, String> u : db.rows("user", u -> u.get("userId").equals(r.get("userId")))) {
                    name = u.get("userName");
                }
            }
            out.add(Map.of("userName", name, "surverTime", r.get("surverTime"),
                    "tTotalScore", oneDecimal(average(List.of(r), scores))));
        }
        return out;
    }

    /** Stores a rating of a known member with every score between 0 and 5. */
    private static String save(Backend db, Request req, String table, String key, String... scores) throws Exception {
        String userId = req.field("userId");
        if (db.rows("user", u -> u.get("userId").equals(userId)).isEmpty()) {
            return Backend.systemMsg("0", "请先登录");
        }
        Map<String, String> row = new LinkedHashMap<>();
        row.put("userId", userId);
        row.put(key, req.field(key));
        for (String score : scores) {
            double value = number(req.field(score), -1);
            if (value < 0 || value > 5) {
                return Backend.systemMsg("0", "评分无效");
            }
            row.put(score, req.field(score));
        }
        row.put("isAnonymous", req.field("isAnonymous"));
        row.put("surverTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        db.table(table).add(row);
        return Backend.systemMsg("1", "提交成功");
    }

    /** The shop's cigarettes or specials, those whose name holds the key when one is given. */
    private static List<Map<String, String>> goods(Backend db, String table, Request req) {
        String brandName = req.param("brandName");
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> g : db.rows(table, g -> g.get("custLicenceCode").equals(req.param("licenseCode"))
                && g.get("brandName").contains(brandName))) {
            Map<String, String> row = new LinkedHashMap<>(g);
            row.remove("custLicenceCode");
            out.add(row);
        }
        return out;
    }

    private static double average(List<Map<String, String>> rows, String... columns) {
        double sum = 0;
        for (Map<String, String> r : rows) {
            for (String column : columns) {
                sum += number(r.get(column), 0);
            }
        }
        return rows.isEmpty() ? 0 : sum / (rows.size() * columns.length);
    }

    private static String oneDecimal(double value) {
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static double number(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
