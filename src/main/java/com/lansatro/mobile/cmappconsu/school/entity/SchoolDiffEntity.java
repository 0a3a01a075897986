/*
 * Builds one school article from parsed key/value pairs. getSchoolDiffEntity walks the pairs and
 * matches the key in value[0]. It stores value[1] into the matching field: content becomes styled
 * text through Html.fromHtml, the publish time is cut to ten characters, and the like count is
 * parsed with a fallback of 0. Every key containing "schoolImg" adds a full image path to a list
 * that grows in input order.
 */
package com.lansatro.mobile.cmappconsu.school.entity;

import android.text.Html;
import android.text.Spanned;

import com.lansatro.mobile.cmappconsu.common.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SchoolDiffEntity implements Serializable {

    private static final long serialVersionUID = 6822292314903071300L;

    private String schoolId;
    private String schoolTitle;
    /**
     * The constructor leaves this field unset, so it stays null until a "schoolCont" pair arrives.
     */
    private Spanned schoolCont;
    private String publishTime;
    private List<String> imagesUrlList;
    private int likeNums;

    public SchoolDiffEntity() {
        schoolId = "";
        schoolTitle = "";
        publishTime = "";
        // The list starts empty and the getter returns this same instance, which the factory
        // appends to directly.
        imagesUrlList = new ArrayList<String>();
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

    public Spanned getSchoolCont() {
        return schoolCont;
    }

    public void setSchoolCont(Spanned schoolCont) {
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

    public List<String> getImagesUrlList() {
        return imagesUrlList;
    }

    public void setImagesUrlList(List<String> imagesUrlList) {
        this.imagesUrlList = imagesUrlList;
    }

    /**
     * Each entry must hold at least two elements. When a key appears twice, the later pair
     * overwrites scalar fields, but images accumulate. Keys that match no branch are ignored.
     */
    public static SchoolDiffEntity getSchoolDiffEntity(List<String[]> valueList) {
        SchoolDiffEntity data = new SchoolDiffEntity();
        for (int i = 0; i < valueList.size(); i++) {
            String[] value = valueList.get(i);
            if (value[0].equals("schoolId")) {
                data.setSchoolId(value[1]);
            } else if (value[0].equals("schoolTitle")) {
                data.setSchoolTitle(value[1]);
            } else if (value[0].equals("publishTime")) {
                try {
                    // Keeps the first ten characters. A value shorter than ten characters makes
                    // substring throw StringIndexOutOfBoundsException, so the catch stores the
                    // whole value instead.
                    data.setPublishTime(value[1].substring(0, 10));
                } catch (Exception e) {
                    data.setPublishTime(value[1]);
                }
            } else if (value[0].equals("schoolCont")) {
                data.setSchoolCont(Html.fromHtml(value[1]));
            } else if (value[0].equals("likeNums")) {
                // Starts at 0, so a null or non-numeric value leaves the like count at 0 rather
                // than failing the whole parse.
                int _likeNum = 0;
                try {
                    _likeNum = Integer.parseInt(value[1]);
                } catch (Exception e) {

                }
                data.setLikeNums(_likeNum);
            } else if (value[0].indexOf("schoolImg") != -1) {
                data.getImagesUrlList().add(Constant.getImgFullPath(value[1]));
            }
        }
        return data;
    }
}
