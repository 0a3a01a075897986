/*
 * Holds one brand for the brand pages, with every field a String that starts empty, so the whole
 * object can travel as a Serializable Intent extra. getSchoolBrandEntity builds it from parsed
 * key/value pairs. It passes the two image fields through Constant.getImgFullPath and stores the
 * rest unchanged.
 */
package com.lansatro.mobile.cmappconsu.school.entity;

import com.lansatro.mobile.cmappconsu.common.Constant;

import java.io.Serializable;
import java.util.List;

/**
 * 魅力烟草 品牌实体类。作为 Intent 附加数据传给 TobaccoDetailActivity，所以只含 String 字段。
 */
public class SchoolBrandEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private String brandId;
    private String brandName;
    private String userIcon;
    private String imgUrl;
    private String totalBrand;

    /**
     * Every field starts empty.
     */
    public SchoolBrandEntity() {
        brandId = "";
        brandName = "";
        userIcon = "";
        imgUrl = "";
        totalBrand = "";
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTotalBrand() {
        return totalBrand;
    }

    public void setTotalBrand(String totalBrand) {
        this.totalBrand = totalBrand;
    }

    /**
     * 由解析出的键值对生成品牌数据。userIcon（宫格图标）和 imgUrl（详情头图）转为完整地址；未知的键忽略。
     */
    public static SchoolBrandEntity getSchoolBrandEntity(List<String[]> valueList) {
        SchoolBrandEntity data = new SchoolBrandEntity();
        for (int i = 0; i < valueList.size(); i++) {
            String[] value = valueList.get(i);
            // Keys are compared with equals, so unlike the case-insensitive parsers elsewhere, a
            // key such as "BrandId" is ignored. Each pair needs at least two elements.
            if (value[0].equals("brandId")) {
                data.setBrandId(value[1]);
            } else if (value[0].equals("brandName")) {
                data.setBrandName(value[1]);
            } else if (value[0].equals("userIcon")) {
                // userIcon and imgUrl are stored only after Constant.getImgFullPath, so their
                // getters return the converted value, not the raw one from the response.
                data.setUserIcon(Constant.getImgFullPath(value[1]));
            } else if (value[0].equals("imgUrl")) {
                data.setImgUrl(Constant.getImgFullPath(value[1]));
            } else if (value[0].equals("totalBrand")) {
                // totalBrand stays the raw string; nothing here parses it as a number.
                data.setTotalBrand(value[1]);
            }
        }
        return data;
    }
}
