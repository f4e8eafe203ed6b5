/*
 * Immutable city row, set once in the constructor and read through getters by MyAdapter and
 * PinyinComparator.
 */
package com.solriren.gna.lbs;

/**
 * 城市列表的一行: 首字母, 城市名, 城市id
 */
public class Content {
	private String letter;
	private String name;
	private int id;

	public Content(String letter, String name, int id) {
		this.letter = letter;
		this.name = name;
		this.id = id;
	}

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}

	public int getId() {
		return id;
	}
}
