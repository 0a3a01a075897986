/*
 * Holds one notice's text fields, read flag and up to five image strings. All of them start as an
 * empty string except readFlag, which starts as "0". The static getNotice builds an instance from
 * parsed key/value pairs, copying each recognised key into its field through the setters. Fields
 * whose key never appears keep their defaults. Instances are Serializable, so they can be written
 * with Java serialization.
 */
package com.lansatro.mobile.cmappconsu.main.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 消息
 * 
 * @ClassName: Notice
 */
public class Notice implements Serializable
{
    /**
     * 消息ID
     */
    private String msgId     = "";

    /**
     * 消息类型
     */
    private String msgType   = "";

    /**
     * 消息标题
     */
    private String msgTitle  = "";

    /**
     * 消息内容
     */
    private String msgContent = "";

    /**
     * 消息发布时间
     */
    private String msgPublicTime = "";

    /**
     * 消息URL地址
     */
    private String msgUrl = "";
    
    /**
     * 是否已读信息标识[0 未读 1 已读]
     */
    private String readFlag = "0";
    
    /**
     * 消息图片01
     */
    private String msgImg01 = "";
    
    /**
     * 消息图片02
     */
    private String msgImg02 = "";
    
    /**
     * 消息图片03
     */
    private String msgImg03 = "";
    
    /**
     * 消息图片04
     */
    private String msgImg04 = "";
    
    /**
     * 消息图片05
     */
    private String msgImg05 = "";

	/**
     * 获得msgId
     * 
     * @return 属性msgId的值
     */
    public String getMsgId()
    {
        return msgId;
    }

    /**
     * 设置msgId
     * 
     * @param msgId 要设置的msgId
     */
    public void setMsgId(String msgId)
    {
        this.msgId = msgId;
    }

    /**
     * 获得msgType
     * 
     * @return 属性msgType的值
     */
    public String getMsgType()
    {
        return msgType;
    }

    /**
     * 设置msgType
     * 
     * @param msgType 要设置的msgType
     */
    public void setMsgType(String msgType)
    {
        this.msgType = msgType;
    }

    /**
     * 获得msgTitle
     * 
     * @return 属性msgTitle的值
     */
    public String getMsgTitle()
    {
        return msgTitle;
    }

    /**
     * 设置msgTitle
     * 
     * @param msgTitle 要设置的msgTitle
     */
    public void setMsgTitle(String msgTitle)
    {
        this.msgTitle = msgTitle;
    }

    /**
     * 获得msgContent
     * 
     * @return 属性msgContent的值
     */
    public String getMsgContent()
    {
        return msgContent;
    }

    /**
     * 设置msgContent
     * 
     * @param msgContent 要设置的msgContent
     */
    public void setMsgContent(String msgContent)
    {
        this.msgContent = msgContent;
    }

    /**
     * 获得msgPublicTime
     * 
     * @return 属性msgPublicTime的值
     */
    public String getMsgPublicTime()
    {
        return msgPublicTime;
    }

	/**
     * 设置msgPublicTime
     * 
     * @param msgPublicTime 要设置的msgPublicTime
     */
    public void setMsgPublicTime(String msgPublicTime)
    {
        this.msgPublicTime = msgPublicTime;
    }

    /**
     * 获得msgUrl
     * 
     * @return 属性msgUrl的值
     */
    public String getMsgUrl()
    {
        return msgUrl;
    }

    /**
     * 设置msgUrl
     * 
     * @param msgUrl 要设置的msgUrl
     */
    public void setMsgUrl(String msgUrl)
    {
        this.msgUrl = msgUrl;
    }

	/**
     * 获得readFlag
     * 
     * @return 属性readFlag的值
     */
    public String getReadFlag()
    {
        return readFlag;
    }

    /**
     * 设置readFlag
     * 
     * @param readFlag 要设置的readFlag
     */
    public void setReadFlag(String readFlag)
    {
        this.readFlag = readFlag;
    }

    /**
     * 获得msgImg01
     * 
     * @return 属性msgImg01的值
     */
    public String getMsgImg01()
    {
        return msgImg01;
    }

    /**
     * 设置msgImg01
     * 
     * @param msgImg01 要设置的msgImg01
     */
    public void setMsgImg01(String msgImg01)
    {
        this.msgImg01 = msgImg01;
    }

    /**
     * 获得msgImg02
     * 
     * @return 属性msgImg02的值
     */
    public String getMsgImg02()
    {
        return msgImg02;
    }

	/**
     * 设置msgImg02
     * 
     * @param msgImg02 要设置的msgImg02
     */
    public void setMsgImg02(String msgImg02)
    {
        this.msgImg02 = msgImg02;
    }

    /**
     * 获得msgImg03
     * 
     * @return 属性msgImg03的值
     */
    public String getMsgImg03()
    {
        return msgImg03;
    }

    /**
     * 设置msgImg03
     * 
     * @param msgImg03 要设置的msgImg03
     */
    public void setMsgImg03(String msgImg03)
    {
        this.msgImg03 = msgImg03;
    }

    /**
     * 获得msgImg04
     * 
     * @return 属性msgImg04的值
     */
    public String getMsgImg04()
    {
        return msgImg04;
    }

	/**
     * 设置msgImg04
     * 
     * @param msgImg04 要设置的msgImg04
     */
    public void setMsgImg04(String msgImg04)
    {
        this.msgImg04 = msgImg04;
    }

    /**
     * 获得msgImg05
     * 
     * @return 属性msgImg05的值
     */
    public String getMsgImg05()
    {
        return msgImg05;
    }

    /**
     * 设置msgImg05
     * 
     * @param msgImg05 要设置的msgImg05
     */
    public void setMsgImg05(String msgImg05)
    {
        this.msgImg05 = msgImg05;
    }

	/**
	 * Each array is read as a pair: element 0 is the key and element 1 the value. Keys are
	 * compared ignoring case, so "MSGID" and "msgId" both set msgId. Two keys differ from the
	 * field names: "msgCont" fills msgContent and "publishTime" fills msgPublicTime. Keys that
	 * match none of the branches are skipped.
	 */
	public static Notice getNotice(List<String[]> list)
    {
       // Starts from the defaults, so an empty list returns a notice with every field at its
       // initial value and readFlag "0".
       Notice info=new Notice(); 
       // Entries are applied in list order, so if a key repeats the later value overwrites the
       // earlier one; msgTitle "A" followed by msgTitle "B" leaves the title "B".
       for(int i=0;i<list.size();i++)
       {
           String[] s=list.get(i);
           // Every entry needs a non-null element 0. Element 1 is read only when the key matches,
           // so a matching entry needs at least two elements or the index throws.
           if(s[0].equalsIgnoreCase("msgId"))
           {
               info.setMsgId(s[1]);
           }
           else if(s[0].equalsIgnoreCase("msgTitle"))
           {
               info.setMsgTitle(s[1]);
           }
           else if(s[0].equalsIgnoreCase("msgCont"))
           {
               // The key is "msgCont", not "msgContent"; an entry named msgContent falls through
               // every branch and is ignored.
               info.setMsgContent(s[1]);
           }
           else if(s[0].equalsIgnoreCase("msgType"))
           {
               info.setMsgType(s[1]);
           }
           else if(s[0].equalsIgnoreCase("publishTime"))
           {
               // The key "publishTime" is stored in msgPublicTime.
               info.setMsgPublicTime(s[1]);
           }
           else if(s[0].equalsIgnoreCase("readFlag"))
           {
               // The value is stored as given; nothing limits it to "0" or "1".
               info.setReadFlag(s[1]);
           }
           else if(s[0].equalsIgnoreCase("msgImg01"))
           {
               info.setMsgImg01(s[1]);
           }
           else if(s[0].equalsIgnoreCase("msgImg02"))
           {
               info.setMsgImg02(s[1]);
           }
           else if(s[0].equalsIgnoreCase("msgImg03"))
           {
               info.setMsgImg03(s[1]);
           }
           else if(s[0].equalsIgnoreCase("msgImg04"))
           {
               info.setMsgImg04(s[1]);
           }
           else if(s[0].equalsIgnoreCase("msgImg05"))
           {
               info.setMsgImg05(s[1]);
           }
           else if(s[0].equalsIgnoreCase("msgUrl"))
           {
               info.setMsgUrl(s[1]);
           }
       }
       // A new object is built on each call, and the list passed in is not modified.
       return info;
    }
}
