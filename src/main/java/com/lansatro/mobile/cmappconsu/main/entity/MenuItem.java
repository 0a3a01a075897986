package com.lansatro.mobile.cmappconsu.main.entity;

/**
 * One menu entry: its text, an image resource id and a Class object. Until the setters are called
 * these are empty text, 0 and null.
 */
public class MenuItem
{
    /**
     * 菜单文字
     */
    private String itemName = "";

    /**
     * 菜单Icon
     */
    private int    itemImageResId = 0;
    
    /**
     * Null until setActivityClass is called. Nothing in this class reads it.
     */
    private Class<?> activityClass = null;

    /**
     * @return the activityClass
     */
    public Class<?> getActivityClass()
    {
        return activityClass;
    }

    /**
     * @param activityClass the activityClass to set
     */
    public void setActivityClass(Class<?> activityClass)
    {
        this.activityClass = activityClass;
    }

    /**
     * 获得itemName
     * 
     * @return 属性itemName的值
     */
    public String getItemName()
    {
        return itemName;
    }

    /**
     * 设置itemName
     * 
     * @param itemName 要设置的itemName
     */
    public void setItemName(String itemName)
    {
        this.itemName = itemName;
    }

    /**
     * 获得itemImageResId
     * 
     * @return 属性itemImageResId的值
     */
    public int getItemImageResId()
    {
        return itemImageResId;
    }

    /**
     * 设置itemImageResId
     * 
     * @param itemImageResId 要设置的itemImageResId
     */
    public void setItemImageResId(int itemImageResId)
    {
        this.itemImageResId = itemImageResId;
    }

}
