/*
 * Builds one school article from parsed key/value pairs, keeping up to five images in fixed slots
 * instead of a list. getSchoolSmokeEntity walks the pairs, matches the key in value[0] exactly and
 * stores value[1] through the setter. Content stays a plain string, the publish time is cut to ten
 * characters, the like count falls back to 0 when parsing fails, and image paths go through
 * Constant.getImgFullPath. The class is Serializable, so the whole entity can be passed as a
 * single object.
 */
package com.lansatro.mobile.cmappconsu.school.entity;

import com.lansatro.mobile.cmappconsu.common.Constant;

import java.io.Serializable;
import java.util.List;

public class SchoolSmokeEntity implements Serializable {
    private static final long serialVersionUID = 6822292314903071300L;

    private String schoolId;
    private String schoolTitle;
    private String schoolCont;
    private String publishTime;
    /**
     * Each of the five slots matches exactly one key, "schoolImg01" through "schoolImg05". An
     * unfilled slot keeps the empty string the constructor sets.
     */
    private String imageUrl01;
    private String imageUrl02;
    private String imageUrl03;
    private String imageUrl04;
    private String imageUrl05;
    private int likeNums;

    /**
     * Every string starts as "" rather than null, so the getters return null only when a caller
     * explicitly sets null.
     */
    public SchoolSmokeEntity() {
        schoolId = "";
        schoolTitle = "";
        schoolCont = "";
        publishTime = "";
        imageUrl01 = "";
        imageUrl02 = "";
        imageUrl03 = "";
        imageUrl04 = "";
        imageUrl05 = "";
        likeNums = 0;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public String getSchoolTitle() {
        return schoolTitle;
    }

    public void setSchoolTitle(String schoolTitle) {
        this.schoolTitle = schoolTitle;
    }

    public String getSchoolCont() {
        return schoolCont;
    }

    public void setSchoolCont(String schoolCont) {
        this.schoolCont = schoolCont;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public int getLikeNums() {
        return likeNums;
    }

    public void setLikeNums(int likeNums) {
        this.likeNums = likeNums;
    }

    public String getImageUrl01() {
        return imageUrl01;
    }

    public void setImageUrl01(String imageUrl01) {
        this.imageUrl01 = imageUrl01;
    }

    public String getImageUrl02() {
        return imageUrl02;
    }

    public void setImageUrl02(String imageUrl02) {
        this.imageUrl02 = imageUrl02;
    }

    public String getImageUrl03() {
        return imageUrl03;
    }

    public void setImageUrl03(String imageUrl03) {
        this.imageUrl03 = imageUrl03;
    }

    public String getImageUrl04() {
        return imageUrl04;
    }

    public void setImageUrl04(String imageUrl04) {
        this.imageUrl04 = imageUrl04;
    }

    public String getImageUrl05() {
        return imageUrl05;
    }

    public void setImageUrl05(String imageUrl05) {
        this.imageUrl05 = imageUrl05;
    }

    /**
     * Each entry must hold at least two elements. When a key repeats, the later pair overwrites
     * the earlier one. Image keys outside 01 to 05, such as "schoolImg06", match no branch and are
     * dropped.
     */
    public static SchoolSmokeEntity getSchoolSmokeEntity(List<String[]> valueList) {
        SchoolSmokeEntity data = new SchoolSmokeEntity();
        for (int i = 0; i < valueList.size(); i++) {
            String[] value = valueList.get(i);
            if (value[0].equals("schoolId")) {
                data.setSchoolId(value[1]);
            } else if (value[0].equals("schoolTitle")) {
                data.setSchoolTitle(value[1]);
            } else if (value[0].equals("schoolCont")) {
                data.setSchoolCont(value[1]);
            } else if (value[0].equals("publishTime")) {
                try {
                    // Keeps the first ten characters. A shorter value makes substring throw, and
                    // the catch then stores the value unchanged.
                    data.setPublishTime(value[1].substring(0, 10));
                } catch (Exception e) {
                    data.setPublishTime(value[1]);
                }
            } else if (value[0].equals("likeNums")) {
                // Stays 0 when value[1] is null or not an integer, because the parse exception is
                // swallowed.
                int _likeNum = 0;
                try {
                    _likeNum = Integer.parseInt(value[1]);
                } catch (Exception e) {

                }
                data.setLikeNums(_likeNum);
            } else if (value[0].equals("schoolImg01")) {
                // The stored value is the expanded path from Constant.getImgFullPath, not the raw
                // value[1].
                data.setImageUrl01(Constant.getImgFullPath(value[1]));
            } else if (value[0].equals("schoolImg02")) {
                data.setImageUrl02(Constant.getImgFullPath(value[1]));
            } else if (value[0].equals("schoolImg03")) {
                data.setImageUrl03(Constant.getImgFullPath(value[1]));
            } else if (value[0].equals("schoolImg04")) {
                data.setImageUrl04(Constant.getImgFullPath(value[1]));
            } else if (value[0].equals("schoolImg05")) {
                data.setImageUrl05(Constant.getImgFullPath(value[1]));
            }
        }
        return data;
    }
}
