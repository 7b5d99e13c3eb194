/*
 * Carries four fuel prices for a city as strings, one field per grade, through plain accessors;
 * nothing here parses them into numbers.
 */
package com.example.Model;

/*
 * 油价实体类（GetOilPriceByCity）
 */
public class OilpriceModel {
	private String b90;// 90号汽油
	private String b93;// 93号汽油
	private String b97;// 97号汽油
	private String b0;// 0号柴油
	public String getB90() {
		return b90;
	}
	public void setB90(String b90) {
		this.b90 = b90;
	}
	public String getB93() {
		return b93;
	}
	public void setB93(String b93) {
		this.b93 = b93;
	}
	public String getB97() {
		return b97;
	}
	public void setB97(String b97) {
		this.b97 = b97;
	}
	public String getB0() {
		return b0;
	}
	public void setB0(String b0) {
		this.b0 = b0;
	}
}
