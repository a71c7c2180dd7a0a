/*
 * Serializable bean holding four int settings for room games, exposed through plain getters and
 * setters with no checks.
 */
package com.melnotia.maimai.net.model.room;

import java.io.Serializable;

public class RoomGameConfig implements Serializable {

	/**
	 * Flag-like fields such as hasLuckyBox are ints, not booleans, and nothing limits them to 0 or
	 * 1, so callers interpret the values.
	 */
	private int hasLuckyBox;
	private int lotteryEnabled;
	private int rouletteType;
	private int tarotConfig;

	public int getHasLuckyBox() {
		return hasLuckyBox;
	}

	public int getLotteryEnabled() {
		return lotteryEnabled;
	}

	public int getRouletteType() {
		return rouletteType;
	}

	public int getTarotConfig() {
		return tarotConfig;
	}

	public void setHasLuckyBox(int hasLuckyBox) {
		this.hasLuckyBox = hasLuckyBox;
	}

	public void setLotteryEnabled(int lotteryEnabled) {
		this.lotteryEnabled = lotteryEnabled;
	}

	public void setRouletteType(int rouletteType) {
		this.rouletteType = rouletteType;
	}

	public void setTarotConfig(int tarotConfig) {
		this.tarotConfig = tarotConfig;
	}
}
