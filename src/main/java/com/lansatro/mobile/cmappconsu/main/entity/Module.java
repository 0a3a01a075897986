/*
 * Holds one feedback module's name and code, both starting as empty strings, and builds one from
 * the attribute pairs of a parsed item through getModule; the setters and the factory store values
 * exactly as given.
 */
package com.lansatro.mobile.cmappconsu.main.entity;

import java.util.List;

/**
 * 意见反馈模块
 * 
 * @ClassName: Module
 */
public class Module
{
    /**
     * 模块名称
     */
    private String dictName = "";

    /**
     * 模块编码
     */
    private String dictCode = "";

    /**
     * 获得dictName
     * 
     * @return 属性dictName的值
     */
    public String getDictName()
    {
        return dictName;
    }

    /**
     * 设置dictName
     * 
     * @param dictName 要设置的dictName
     */
    public void setDictName(String dictName)
    {
        this.dictName = dictName;
    }

    /**
     * 获得dictCode
     * 
     * @return 属性dictCode的值
     */
    public String getDictCode()
    {
        return dictCode;
    }

    /**
     * 设置dictCode
     * 
     * @param dictCode 要设置的dictCode
     */
    public void setDictCode(String dictCode)
    {
        this.dictCode = dictCode;
    }

    /**
     * Builds a Module from name/value pairs (s[0] the attribute name, s[1] its value), names
     * matched ignoring case. Names that match nothing are ignored.
     */
    public static Module getModule(List<String[]> list)
    {
        // Each pair must hold at least two elements and a non-null name, or the loop throws. When
        // a name appears twice the later value wins, and an empty list gives a module with both
        // fields empty.
        Module module = new Module();
        for (int i = 0; i < list.size(); i++)
        {
            String[] s = list.get(i);
            if (s[0].equalsIgnoreCase("dictName"))
            {
                module.setDictName(s[1]);
            }
            else if (s[0].equalsIgnoreCase("dictCode"))
            {
                module.setDictCode(s[1]);
            }
        }
        return module;
    }
}
