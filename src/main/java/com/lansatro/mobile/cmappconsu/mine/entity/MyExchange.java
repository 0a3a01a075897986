/*
 * Holds one exchange order as strings plus a Drawable image, built from key/value pairs by
 * getMyExchange. Each pair's key, matched ignoring case, picks one setter. GoodsDesc is also split
 * into a goods name and count, and after the loop a missing count is taken from qtyChange. The
 * image is not set by the factory and comes only through setImgBig. MyExchangeAdapter reads name,
 * imgBig, orderDate, count and exPoints to draw one row.
 */
package com.lansatro.mobile.cmappconsu.mine.entity;

import android.graphics.drawable.Drawable;

import java.io.Serializable;
import java.util.List;

/**
 * ClassName: MyExchange 
 * Description:  我的兑奖item 实体类
 *
 */
public class MyExchange implements Serializable
{

    private static final long serialVersionUID = 1L;
    
    private String name;                //名称

    private String date;                //日期

    /**
     * Filled from qtyChange. It also becomes goodsNum when GoodsDesc carries no count.
     */
    private String count;               //数量
    
    private String score;               //积分
    
    /**
     * Not filled by getMyExchange. The list row image comes from here.
     */
    private Drawable imgBig;
    
    private String orderNo;             
    
    /**
     * Filled from changeDate, while date comes from the separate date key.
     */
    private String orderDate;
    
    private String exType;              //兑换类型
    
    private String orderAmount;         //订单总价
    
    private String exPoints;            //兑换商品所需积分
    
    private String pickupCode;          //自取码
    
    private String goodsDesc;          //商品描述（商品型号、数量）
    
    private String goodsName;           //商品名称
    
    private String goodsNum;            //商品件数
    
    private String storeName;           //门店名称
    
    private String storeAddr;           //自取门店地址
    
    private String storeTel;            //自取门店电话
    
    private String cnName;              //收货人姓名
    
    private String cnPhoneNo;           //收货人手机号码
    
    /**
     * Filled from the isSubmit key.
     */
    private String orderStatus;
    



    public String getName()
    {
        return name;
    }



    public void setName(String name)
    {
        this.name = name;
    }



    public String getDate()
    {
        return date;
    }



    public void setDate(String date)
    {
        this.date = date;
    }



    public String getCount()
    {
        return count;
    }



    public void setCount(String count)
    {
        this.count = count;
    }


    

    public String getScore()
    {
        return score;
    }



    public void setScore(String score)
    {
        this.score = score;
    }






    public Drawable getImgBig()
    {
        return imgBig;
    }



    public void setImgBig(Drawable imgBig)
    {
        this.imgBig = imgBig;
    }



    public String getOrderNo()
    {
        return orderNo;
    }



    public void setOrderNo(String orderNo)
    {
        this.orderNo = orderNo;
    }



    public String getOrderDate()
    {
        return orderDate;
    }



    public void setOrderDate(String orderDate)
    {
        this.orderDate = orderDate;
    }



    public String getExType()
    {
        return exType;
    }



    public void setExType(String exType)
    {
        this.exType = exType;
    }



    public String getOrderAmount()
    {
        return orderAmount;
    }



    public void setOrderAmount(String orderAmount)
    {
        this.orderAmount = orderAmount;
    }



    public String getExPoints()
    {
        return exPoints;
    }



    public void setExPoints(String exPoints)
    {
        this.exPoints = exPoints;
    }








    public String getPickupCode()
    {
        return pickupCode;
    }






    public void setPickupCode(String pickupCode)
    {
        this.pickupCode = pickupCode;
    }



    public String getGoodsDesc()
    {
        return goodsDesc;
    }



    public void setGoodsDesc(String goodsDesc)
    {
        this.goodsDesc = goodsDesc;
    }



    public String getGoodsName()
    {
        return goodsName;
    }



    public void setGoodsName(String goodsName)
    {
        this.goodsName = goodsName;
    }



    public String getGoodsNum()
    {
        return goodsNum;
    }



    public void setGoodsNum(String goodsNum)
    {
        this.goodsNum = goodsNum;
    }



    public String getStoreName()
    {
        return storeName;
    }



    public void setStoreName(String storeName)
    {
        this.storeName = storeName;
    }



    public String getStoreAddr()
    {
        return storeAddr;
    }



    public void setStoreAddr(String storeAddr)
    {
        this.storeAddr = storeAddr;
    }



    public String getStoreTel()
    {
        return storeTel;
    }



    public void setStoreTel(String storeTel)
    {
        this.storeTel = storeTel;
    }



    public String getCnName()
    {
        return cnName;
    }



    public void setCnName(String cnName)
    {
        this.cnName = cnName;
    }



    public String getCnPhoneNo()
    {
        return cnPhoneNo;
    }



    public void setCnPhoneNo(String cnPhoneNo)
    {
        this.cnPhoneNo = cnPhoneNo;
    }



	public String getOrderStatus() {
		return orderStatus;
	}



	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}



	/**
	 * 获取我的兑奖项目值	
	 * @param list
	 * @return MyExchange
	 */
	
	public static MyExchange getMyExchange(List<String[]> list)
    {
        // Each array is read as a key at index 0 and a value at index 1, so each must hold at
        // least two entries. Unknown keys are skipped. A key given twice keeps the later value,
        // since pairs are applied in list order. An empty list yields an object whose fields are
        // all null.
        MyExchange myExchange=new MyExchange();
        for(int i=0;i<list.size();i++)
        {
            String[] str=list.get(i);
            if(str[0].equalsIgnoreCase("presentName"))
            {
                // presentName fills name, the title the list row shows.
                myExchange.setName(str[1]);
            }
            else if(str[0].equalsIgnoreCase("date"))
            {
                myExchange.setDate(str[1]);
            }
            else if(str[0].equalsIgnoreCase("qtyChange"))
            {
                myExchange.setCount(str[1]);
            }
            else if(str[0].equalsIgnoreCase("score"))
            {
                myExchange.setScore(str[1]);
            }
            else if(str[0].equalsIgnoreCase("OrderNo"))
            {
                myExchange.setOrderNo(str[1]);
            }
            else if(str[0].equalsIgnoreCase("changeDate"))
            {
                // changeDate, not date, feeds orderDate, which the list shows as the exchange
                // time.
                myExchange.setOrderDate(str[1]);
            }
            else if(str[0].equalsIgnoreCase("ExType"))
            {
                myExchange.setExType(str[1]);
            }
            else if(str[0].equalsIgnoreCase("OrderAmount"))
            {
                myExchange.setOrderAmount(str[1]);
            }
            else if(str[0].equalsIgnoreCase("qtyPoints"))
            {
                // qtyPoints feeds exPoints, shown as the row total.
                myExchange.setExPoints(str[1]);
            }
            else if(str[0].equalsIgnoreCase("changeId"))
            {
                // The changeId value is stored as pickupCode.
                myExchange.setPickupCode(str[1]);
            }
            else if(str[0].equalsIgnoreCase("GoodsDesc"))
            {
               String goodsDesc=str[1];
               myExchange.setGoodsDesc(goodsDesc);
               String separator="(";
               // goodsName is the text before the last "(", and goodsNum is the text between that
               // "(" and the last "件". For example, "abc(3件)" gives "abc" and "3". Without that
               // count the whole text is the name, and the count is left to qtyChange below.
               int sn=goodsDesc.lastIndexOf(separator);
               // More cases: "abc(1)(2件)" splits at the last "(", giving "abc(1)" and "2". In
               // "3件(x)" the "件" comes before the "(", so the whole text is the name and goodsNum
               // stays null.
               int en=goodsDesc.lastIndexOf("件");
               //商品名称
               String goodsName=sn>=0 && en>sn ? goodsDesc.substring(0, sn) : goodsDesc;
               //件数
               String goodsNum=sn>=0 && en>sn ? goodsDesc.substring(sn+1,en) : null;
               myExchange.setGoodsName(goodsName);
               myExchange.setGoodsNum(goodsNum);
            }
            else if(str[0].equalsIgnoreCase("StoreName"))
            {
                myExchange.setStoreName(str[1]);
            }
            else if(str[0].equalsIgnoreCase("changeAddress"))
            {
                // changeAddress feeds storeAddr.
                myExchange.setStoreAddr(str[1]);
            }
            else if(str[0].equalsIgnoreCase("StoreTel"))
            {
                myExchange.setStoreTel(str[1]);
            }
            else if(str[0].equalsIgnoreCase("CnName"))
            {
                myExchange.setCnName(str[1]);
            }
            else if(str[0].equalsIgnoreCase("vipId"))
            {
                // The vipId value goes into cnPhoneNo.
                myExchange.setCnPhoneNo(str[1]);
            }
            else if(str[0].equalsIgnoreCase("isSubmit"))
            {
            	myExchange.setOrderStatus(str[1]);
            }
            
        }
        // A goods text without its "(n件)" count takes the record's qtyChange as the count.
        if(myExchange.getGoodsNum()==null)
        {
            myExchange.setGoodsNum(myExchange.getCount());
        }
		return myExchange;
	}

	
}
