/*
 * Holds one tobacco brand built from parsed key/value pairs. getTobaccoBrandEntity matches each
 * key in value[0] and copies value[1] into a field, turning the image path into a full URL through
 * Constant.getImgFullPath. All fields are strings, and every one starts as "" except level, which
 * starts as "0".
 */
package com.lansatro.mobile.cmappconsu.school.entity;

import com.lansatro.mobile.cmappconsu.common.Constant;

import java.util.List;

/**
 * 烟草品牌 的实体类
 */
public class TobaccoBrandEntity {

    private String id;
    private String name;
    private String lsPrice;
    private String atmPrice;
    private String title;
    private String imgUrl;
    private String level;

    public TobaccoBrandEntity() {
        id = "";
        name = "";
        lsPrice = "";
        atmPrice = "";
        title = "";
        imgUrl = "";
        // Level defaults to the string "0", not "", so callers read "0" when no level is supplied.
        level = "0";
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLsPrice() {
        return lsPrice;
    }

    public void setLsPrice(String lsPrice) {
        this.lsPrice = lsPrice;
    }

    public String getAtmPrice() {
        return atmPrice;
    }

    public void setAtmPrice(String atmPrice) {
        this.atmPrice = atmPrice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * 由解析出的键值对生成品牌数据
     */
    public static TobaccoBrandEntity getTobaccoBrandEntity(List<String[]> valuesList) {
        // Pairs are handled in list order, so a repeated key overwrites the earlier value. Each
        // entry must hold at least two elements.
        TobaccoBrandEntity data = new TobaccoBrandEntity();
        for (int i = 0; i < valuesList.size(); i++) {
            String[] value = valuesList.get(i);
            //产品ID
            if (value[0].equals("brandId")) {
                data.setId(value[1]);
            }
            // 品牌名称
            else if (value[0].equals("brandName")) {
                // The brand name is stored in title, not in name, so readers of the brand name
                // must call getTitle.
                data.setTitle(value[1]);
            }
            // 零售价
            else if (value[0].equals("retailPrice")) {
                data.setLsPrice(value[1]);
            }
            // 焦油量
            else if (value[0].equals("qtyTar")) {
                // The tar quantity is stored in the atmPrice field.
                data.setAtmPrice(value[1]);
            }
            else if (value[0].equals("")) {
                data.setName(value[1]);
            }
            // 图片
            else if (value[0].equals("imgUrl")) {
                // The stored value is the expanded path, not the raw value[1].
                data.setImgUrl(Constant.getImgFullPath(value[1]));
            }
            else if (value[0].equals("")) {
                data.setLevel(value[1]);
            }
        }
        return data;
    }

}
