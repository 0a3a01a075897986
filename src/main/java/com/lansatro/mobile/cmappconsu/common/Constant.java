/*
 * Holds the fixed server addresses and turns image paths given relative to an assets folder into
 * full URLs under IMG_ADDR.
 */
package com.lansatro.mobile.cmappconsu.common;

public class Constant {
    public static final String SERVER_HOST = "http://www.service-host.example:9098/";
    public static final String SERVER_NAME = "ussWebservice";
    public static final String IMG_ADDR = "http://www.service-host.example:18000/assets";

    /**
     * 根据图片相对地址获取完整地址.<br>
     */
    public static String getImgFullPath(String fileLocalPath) {
        String fileFullPath = "";
        // Null or a bare "/" yields an empty string, while an empty input reaches the else branch
        // and yields IMG_ADDR plus "/".
        if (fileLocalPath != null && !fileLocalPath.equalsIgnoreCase("/")) {
            // replaceAll strips every occurrence, not just a leading one: "/assets/img/a.png"
            // becomes "/img/a.png" and then IMG_ADDR + "/img/a.png".
            fileLocalPath = fileLocalPath.replaceAll("/assets", "");
            fileLocalPath = fileLocalPath.replaceAll("assets", "");
            if (fileLocalPath.startsWith("/")) {
                fileFullPath = Constant.IMG_ADDR + fileLocalPath;
            } else {
                fileFullPath = Constant.IMG_ADDR + "/" + fileLocalPath;
            }
        }
        return fileFullPath;
    }
}
