/*
 * Serializable holder for an equipment entry: a long id, an int type, a name and three URL
 * strings, each with a direct getter and setter.
 */
package com.melnotia.maimai.net.model.jce;

import java.io.Serializable;

public class EquipInfo implements Serializable
{
	public long id;
	public int type;
	public String name;
	public String gUrl;
	public String hUrl;
	public String iosGUrl;

	public EquipInfo() {
	}

	public long getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getGUrl() {
		return gUrl;
	}

	public String getHUrl() {
		return hUrl;
	}

	public String getIosGUrl() {
		return iosGUrl;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The parameter names are capitalized, but these setters still write the lowercase gUrl and
	 * hUrl fields.
	 */
	public void setGUrl(String GUrl) {
		this.gUrl = GUrl;
	}

	public void setHUrl(String HUrl) {
		this.hUrl = HUrl;
	}

	public void setIosGUrl(String iosGUrl) {
		this.iosGUrl = iosGUrl;
	}

	/**
	 * Builds a debug string that lists every field and wraps the strings in single quotes, for
	 * example EquipInfo{id=3, type=1, name='x', gUrl='null', ...}. A null string prints as null
	 * inside the quotes.
	 */
	@Override
	public String toString() {
		return "EquipInfo{" +
				"id=" + id +
				", type=" + type +
				", name='" + name + '\'' +
				", gUrl='" + gUrl + '\'' +
				", hUrl='" + hUrl + '\'' +
				", iosGUrl='" + iosGUrl + '\'' +
				'}';
	}
}
