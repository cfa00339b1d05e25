/*
 * Declares no fields or methods, so instances carry no data.
 */
package com.quarelix.weiliang.vo;

public class MerchantCateoryModel {
}
