package com.lansatro.mobile.cmappconsu.intro.entity;

/**
 * 兑换商品详情
 */
public class IntegralBrandInfo {
}
