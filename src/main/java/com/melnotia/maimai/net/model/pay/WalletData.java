/*
 * Serializable wallet snapshot combining a balance, recharge settings, profile fields and a list
 * of RechargeProductsItem entries. Accessors store and return values directly. Nothing here
 * computes conversions between the coin and yuan fields, so those figures arrive already set by
 * whoever fills the object.
 */
package com.melnotia.maimai.net.model.pay;

import java.io.Serializable;
import java.util.List;

public class WalletData implements Serializable {

	private long mcoin;
	private int minRechargeAmount;
	private boolean actStatus;
	/**
	 * The setter keeps the list reference as passed, so changes made through that reference show
	 * up here, and the field stays null until it is set.
	 */
	private List<RechargeProductsItem> rechargeProducts;
	private long mmId;
	private String nickname;
	private String avatar;
	private long costToYuan;
	private long mcoinToYuan;

	public String getAvatar() {
		return avatar;
	}

	public long getCostToYuan() {
		return costToYuan;
	}

	public long getMcoin() {
		return mcoin;
	}

	public long getMcoinToYuan() {
		return mcoinToYuan;
	}

	public int getMinRechargeAmount() {
		return minRechargeAmount;
	}

	public long getMmId() {
		return mmId;
	}

	public String getNickname() {
		return nickname;
	}

	public List<RechargeProductsItem> getRechargeProducts() {
		return rechargeProducts;
	}

	public boolean isActStatus() {
		return actStatus;
	}

	public void setActStatus(boolean actStatus) {
		this.actStatus = actStatus;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setCostToYuan(long costToYuan) {
		this.costToYuan = costToYuan;
	}

	public void setMcoin(long mcoin) {
		this.mcoin = mcoin;
	}

	public void setMcoinToYuan(long mcoinToYuan) {
		this.mcoinToYuan = mcoinToYuan;
	}

	public void setMinRechargeAmount(int minRechargeAmount) {
		this.minRechargeAmount = minRechargeAmount;
	}

	public void setMmId(long mmId) {
		this.mmId = mmId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setRechargeProducts(List<RechargeProductsItem> rechargeProducts) {
		this.rechargeProducts = rechargeProducts;
	}

	@Override
	public String toString() {
		// The label reads Data rather than the class name. rechargeProducts is expanded through
		// the list's own toString, so a standard list prints each RechargeProductsItem dump, and a
		// null list prints as 'null'.
		return "Data{" + 
			"mcoin = '" + mcoin + '\'' + 
			",minRechargeAmount = '" + minRechargeAmount + '\'' + 
			",actStatus = '" + actStatus + '\'' + 
			",rechargeProducts = '" + rechargeProducts + '\'' + 
			",mmId = '" + mmId + '\'' + 
			",nickname = '" + nickname + '\'' + 
			",avatar = '" + avatar + '\'' + 
			",costToYuan = '" + costToYuan + '\'' + 
			",mcoinToYuan = '" + mcoinToYuan + '\'' + 
			"}";
		}
}
