/*
 * Holds one shared post as strings: id, text, date, author name, like count and up to six image
 * URLs. Every field starts as an empty string, so for anything the parser did not set the getters
 * return an empty string rather than null. getSOrdersEntity builds an instance from key/value
 * pairs and turns image names into full paths through Constant.getImgFullPath.
 */
package com.lansatro.mobile.cmappconsu.sorders.entity;

import com.lansatro.mobile.cmappconsu.common.Constant;

import java.util.List;

public class SOrdersEntity {
    private String shareId;
    private String shareContent;
    private String shareDate;
    private String userName;
    /**
     * Kept as text, not a number, and shown as-is by the list adapter.
     */
    private String praiseNums;
    /**
     * Slots 1 to 6 hold full image paths once getSOrdersEntity fills them; unfilled slots stay
     * empty.
     */
    private String shareImgUrl1;
    private String shareImgUrl2;
    private String shareImgUrl3;
    private String shareImgUrl4;
    private String shareImgUrl5;
    private String shareImgUrl6;

    public SOrdersEntity() {
        shareId = "";
        shareContent = "";
        shareDate = "";
        userName = "";
        praiseNums = "";
        shareImgUrl1 = "";
        shareImgUrl2 = "";
        shareImgUrl3 = "";
        shareImgUrl4 = "";
        shareImgUrl5 = "";
        shareImgUrl6 = "";

    }

    public String getShareId() {
        return shareId;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public String getShareDate() {
        return shareDate;
    }

    public void setShareDate(String shareDate) {
        this.shareDate = shareDate;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareImgUrl1() {
        return shareImgUrl1;
    }

    public void setShareImgUrl1(String shareImgUrl1) {
        this.shareImgUrl1 = shareImgUrl1;
    }

    public String getShareImgUrl2() {
        return shareImgUrl2;
    }

    public void setShareImgUrl2(String shareImgUrl2) {
        this.shareImgUrl2 = shareImgUrl2;
    }

    public String getShareImgUrl3() {
        return shareImgUrl3;
    }

    public void setShareImgUrl3(String shareImgUrl3) {
        this.shareImgUrl3 = shareImgUrl3;
    }

    public String getShareImgUrl4() {
        return shareImgUrl4;
    }

    public void setShareImgUrl4(String shareImgUrl4) {
        this.shareImgUrl4 = shareImgUrl4;
    }

    public String getShareImgUrl5() {
        return shareImgUrl5;
    }

    public void setShareImgUrl5(String shareImgUrl5) {
        this.shareImgUrl5 = shareImgUrl5;
    }

    public String getShareImgUrl6() {
        return shareImgUrl6;
    }

    public void setShareImgUrl6(String shareImgUrl6) {
        this.shareImgUrl6 = shareImgUrl6;
    }

    public String getPraiseNums() {
        return praiseNums;
    }

    public void setPraiseNums(String praiseNums) {
        this.praiseNums = praiseNums;
    }

    /**
     * Each array is a key/value pair with the key at index 0 and the value at index 1, so every
     * array needs at least two elements. Unknown keys are skipped, and a key that appears twice
     * ends up with the later value.
     */
    public static SOrdersEntity getSOrdersEntity(List<String[]> valuesList) {
        SOrdersEntity data = new SOrdersEntity();
        for (int i = 0; i < valuesList.size(); i++) {
            String[] value = valuesList.get(i);
            if (value[0].equals("shareId")) {
                data.setShareId(value[1]);
            } else if (value[0].equals("shareDate")) {
                data.setShareDate(value[1]);
            } else if (value[0].equals("shareContent")) {
                data.setShareContent(value[1]);
            } else if (value[0].equals("userName")) {
                data.setUserName(value[1]);
            } else if (value[0].equals("praiseNums")) {
                data.setPraiseNums(value[1]);
            } else if (value[0].equals("shareImg")) {
                // For example, "a.jpg,b.jpg,c.jpg" gives length 3, which fills slots 1 to 3 and
                // leaves 4 to 6 empty, and any names past the sixth are dropped. Java's split
                // discards trailing empty pieces, so "a.jpg,b.jpg," also fills only two slots.
                String[] imgs = value[1].split(",");
                if (imgs.length >= 1) {
                    data.setShareImgUrl1(Constant.getImgFullPath(imgs[0]));
                }
                if (imgs.length >= 2) {
                    data.setShareImgUrl2(Constant.getImgFullPath(imgs[1]));
                }
                if (imgs.length >= 3) {
                    data.setShareImgUrl3(Constant.getImgFullPath(imgs[2]));
                }
                if (imgs.length >= 4) {
                    data.setShareImgUrl4(Constant.getImgFullPath(imgs[3]));
                }
                if (imgs.length >= 5) {
                    data.setShareImgUrl5(Constant.getImgFullPath(imgs[4]));
                }
                if (imgs.length >= 6) {
                    data.setShareImgUrl6(Constant.getImgFullPath(imgs[5]));
                }
            }
        }
        // Returned even when no key matched, in which case every field is still an empty string.
        return data;
    }
}
