/*
 * Serializable bean describing one recharge product, with a private field, a getter and a setter
 * for each property, and a toString that prints every field. No method checks or converts a value:
 * each setter stores its argument as given and each getter returns the stored value. Unset numeric
 * fields therefore read as 0 and unset strings as null.
 */
package com.melnotia.maimai.net.model.pay;

import java.io.Serializable;

/**
 * Implements Serializable with no explicit serialVersionUID, so the JVM derives one from the class
 * shape, and adding or removing fields changes it.
 */
public class RechargeProductsItem implements Serializable {

	/**
	 * cost, rebate and currency are plain ints with no range checks; negative or zero values pass
	 * through unchanged.
	 */
	private int cost;
	private long productId;
	private int rebate;
	private String remark;
	private long updateTime;
	private int type;
	private int platform;
	private String productName;
	private String productDesc;
	private String storeProductId;
	private int currency;
	/**
	 * startTime and endTime are stored independently; nothing here checks that one precedes the
	 * other.
	 */
	private long startTime;
	private long endTime;
	private String extr;

	public int getCost() {
		return cost;
	}

	public int getCurrency() {
		return currency;
	}

	public long getEndTime() {
		return endTime;
	}

	public String getExtr() {
		return extr;
	}

	public int getPlatform() {
		return platform;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public long getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public int getRebate() {
		return rebate;
	}

	public String getRemark() {
		return remark;
	}

	public long getStartTime() {
		return startTime;
	}

	public String getStoreProductId() {
		return storeProductId;
	}

	public int getType() {
		return type;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setCost(int cost) {
		this.cost = cost;
	}

	public void setCurrency(int currency) {
		this.currency = currency;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setExtr(String extr) {
		this.extr = extr;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductId(long productId) {
		this.productId = productId;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setRebate(int rebate) {
		this.rebate = rebate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setStoreProductId(String storeProductId) {
		this.storeProductId = storeProductId;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

	@Override
	public String toString() {
		// Every value, including null strings, is wrapped in single quotes, so a null remark
		// prints as remark = 'null'.
		return "RechargeProductsItem{" + 
			"cost = '" + cost + '\'' + 
			",productId = '" + productId + '\'' + 
			",rebate = '" + rebate + '\'' + 
			",remark = '" + remark + '\'' + 
			",updateTime = '" + updateTime + '\'' + 
			",type = '" + type + '\'' + 
			",platform = '" + platform + '\'' + 
			",productName = '" + productName + '\'' + 
			",productDesc = '" + productDesc + '\'' + 
			",storeProductId = '" + storeProductId + '\'' + 
			",currency = '" + currency + '\'' + 
			",startTime = '" + startTime + '\'' + 
			",endTime = '" + endTime + '\'' + 
			",extr = '" + extr + '\'' + 
			"}";
		}
}
