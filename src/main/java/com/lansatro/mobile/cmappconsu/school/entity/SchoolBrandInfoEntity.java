/*
 * Holds one brand-culture entry with id, name, description and image address, all as strings that
 * start empty. The factory reads the response key brandId into id, keeps the name and description
 * unchanged, and passes imgUrl through Constant.getImgFullPath.
 */
package com.lansatro.mobile.cmappconsu.school.entity;

import com.lansatro.mobile.cmappconsu.common.Constant;

import java.util.List;

/**
 * 品牌文化条目实体类（queryBrandCulture）。id 是下一页 queryBrand 的品牌ID。
 */
public class SchoolBrandInfoEntity {

    private String id;
    private String brandName;
    private String brandDesc;
    private String imgUrl;

    /**
     * Every field starts empty.
     */
    public SchoolBrandInfoEntity() {
        id = "";
        brandName = "";
        brandDesc = "";
        imgUrl = "";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getBrandDesc() {
        return brandDesc;
    }

    public void setBrandDesc(String brandDesc) {
        this.brandDesc = brandDesc;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * 由解析出的键值对生成品牌文化条目：brandId、brandName、brandDesc、imgUrl（转为完整地址）；未知的键忽略。
     */
    public static SchoolBrandInfoEntity getSchoolBrandInfoEntity(List<String[]> valueList) {
        SchoolBrandInfoEntity data = new SchoolBrandInfoEntity();
        for (int i = 0; i < valueList.size(); i++) {
            String[] value = valueList.get(i);
            // Keys match case-sensitively with equals, and a pair whose key is "id" is ignored,
            // because only brandId fills the id field.
            if (value[0].equals("brandId")) {
                data.setId(value[1]);
            } else if (value[0].equals("brandName")) {
                data.setBrandName(value[1]);
            } else if (value[0].equals("brandDesc")) {
                data.setBrandDesc(value[1]);
            } else if (value[0].equals("imgUrl")) {
                // When imgUrl appears more than once the last occurrence wins, as it does for
                // every key.
                data.setImgUrl(Constant.getImgFullPath(value[1]));
            }
        }
        return data;
    }
}
