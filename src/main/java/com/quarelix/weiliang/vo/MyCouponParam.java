package com.quarelix.weiliang.vo;

/** 我持有的优惠券：字段同可领取的优惠券 CouponParam */
public class MyCouponParam extends CouponParam {
}
