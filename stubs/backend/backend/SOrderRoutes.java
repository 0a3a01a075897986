/*
 * Part of the backend stand-in (see Backend): the share-order tab's web services, and the upload
 * servlet FtpAction, which keeps each uploaded photo in memory under "share/<file name>", the path
 * that /assets/share/<file name> serves and that addCustShare links to the new share.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.Backend.Request;

class SOrderRoutes implements Routes {

    /** Uploaded photos: "share/<file name>" to the file's bytes. */
    static final Map<String, byte[]> UPLOADS = new ConcurrentHashMap<>();

    @Override
    public String answer(Backend db, Request req) throws Exception {
        switch (req.method) {
            case "getCustShare": {
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> share : db.rows("share", r -> true)) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("shareId", share.get("shareId"));
                    item.put("userName", userName(db, share.get("userId")));
                    item.put("shareDate", share.get("shareDate"));
                    item.put("shareContent", share.get("shareContent"));
                    item.put("praiseNums", share.get("praiseNums"));
                    item.put("shareImg", share.get("shareImg"));
                    out.add(item);
                }
                out.sort(Comparator.comparing((Map<String, String> r) -> r.get("shareDate"))
                        .thenComparing(r -> Integer.parseInt(r.get("shareId"))).reversed());
                return Backend.items(out);
            }
            case "upPraiseNums": {
                List<Map<String, String>> found = db.rows("share", r -> r.get("shareId").equals(req.param("shareId")));
                if (found.isEmpty()) {
                    return Backend.systemMsg("0", "没有这条晒单");
                }
                synchronized (db) {
                    Map<String, String> share = found.get(0);
                    share.put("praiseNums", String.valueOf(Integer.parseInt(share.get("praiseNums")) + 1));
                }
                return Backend.systemMsg("1", "点赞成功");
            }
            case "addCustShare": {
                String userId = req.field("userId");
                String content = req.field("shareContent");
                if (db.rows("user", r -> r.get("userId").equals(userId)).isEmpty()) {
                    return Backend.systemMsg("0", "请先登录");
                }
                if (content.isEmpty()) {
                    return Backend.systemMsg("0", "晒单内容不能为空");
                }
                List<String> paths = new ArrayList<>();
                for (String name : req.fields("shareImg")) {
                    if (!UPLOADS.containsKey("share/" + name)) {
                        return Backend.systemMsg("0", "图片未上传：" + name);
                    }
                    paths.add("/assets/share/" + name);
                }
                Map<String, String> share = new LinkedHashMap<>();
                synchronized (db) {
                    int id = 0;
                    for (Map<String, String> r : db.table("share")) {
                        id = Math.max(id, Integer.parseInt(r.get("shareId")));
                    }
                    share.put("shareId", String.valueOf(id + 1));
                    share.put("userId", userId);
                    share.put("shareDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
                    share.put("shareContent", content);
                    share.put("praiseNums", "0");
                    share.put("shareImg", String.join(",", paths));
                    db.table("share").add(share);
                }
                return Backend.systemMsg("1", "晒单成功");
            }
            case "FtpAction":
                return Backend.systemMsg("1", "上传" + upload(req) + "个文件");
            default:
                return null;
        }
    }

    private static String userName(Backend db, String userId) {
        List<Map<String, String>> user = db.rows("user", r -> r.get("userId").equals(userId));
        return user.isEmpty() ? "" : user.get(0).get("userName");
    }

    /** Stores every file part of a multipart/form-data body under its file name; returns how many. */
    private static int upload(Request req) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(req.contentType));
        if (!boundary.find()) {
            return 0;
        }
        // ISO-8859-1 maps each byte to one char and back, so the files' bytes survive the split.
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        int count = 0;
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
            if (headEnd < 0 || !name.find() || name.start() > headEnd || name.group(1).isEmpty()) {
                continue;
            }
            String data = part.substring(headEnd + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            UPLOADS.put("share/" + name.group(1), data.getBytes(StandardCharsets.ISO_8859_1));
            count++;
        }
        return count;
    }
}
