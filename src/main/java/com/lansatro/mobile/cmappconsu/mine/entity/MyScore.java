/*
 * Holds one score entry that serves as either a category or a brand, with id, name and points kept
 * as strings that start empty. getMyScore fills it from a parsed item's attribute pairs and maps
 * the category and brand attribute names onto the same fields, so both response kinds yield the
 * same type.
 */
package com.lansatro.mobile.cmappconsu.mine.entity;

import java.util.List;

/**
 * ClassName: MyScore
 * Description: 我的积分 实体类。积分分类（queryUserPoints）和分类下的品牌（queryPointsByBrand）共用此类：
 * 分类时 scoreId 为分类编码，品牌时 scoreId 为品牌ID。
 */
public class MyScore
{
    private String scoreId;             //分类编码 / 品牌ID

    private String scoreName;           //分类名称 / 品牌名称

    private String score;               //积分

    public MyScore()
    {
        scoreId = "";
        scoreName = "";
        score = "";
    }

    public String getScoreId()
    {
        return scoreId;
    }

    public void setScoreId(String scoreId)
    {
        this.scoreId = scoreId;
    }

    public String getScoreName()
    {
        return scoreName;
    }

    public void setScoreName(String scoreName)
    {
        this.scoreName = scoreName;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    /**
     * 由一个item的属性生成积分项（属性名不区分大小写，未知属性忽略）。
     * 分类：typeCode、typeName、points；品牌：brandId、brandName、points。
     */
    public static MyScore getMyScore(List<String[]> list)
    {
        // Attributes absent from the list keep the empty-string defaults set by the constructor.
        MyScore myScore = new MyScore();
        for (int i = 0; i < list.size(); i++)
        {
            String[] str = list.get(i);
            // If an item carried both typeCode and brandId, whichever comes later in the list
            // decides scoreId; the same holds for the two name attributes.
            if (str[0].equalsIgnoreCase("typeCode") || str[0].equalsIgnoreCase("brandId"))
            {
                myScore.setScoreId(str[1]);
            }
            else if (str[0].equalsIgnoreCase("typeName") || str[0].equalsIgnoreCase("brandName"))
            {
                myScore.setScoreName(str[1]);
            }
            else if (str[0].equalsIgnoreCase("points"))
            {
                myScore.setScore(str[1]);
            }
        }
        return myScore;
    }
}
