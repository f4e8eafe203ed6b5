/*
 * Orders city rows for MyAdapter, grouping each letter's rows as its header logic needs.
 */
package com.solriren.gna.lbs;

import java.util.Comparator;

/**
 * 按首字母排序, 非字母的排在最后
 */
public class PinyinComparator implements Comparator<Content> {

	@Override
	public int compare(Content o1, Content o2) {
		return key(o1.getLetter()) - key(o2.getLetter());
	}

	private int key(String letter) {
		char c = letter == null || letter.length() == 0 ? '#' : letter.charAt(0);
		// Null, empty and non A–Z letters, lowercase included, all map to 'Z' + 1 and so compare
		// equal to each other.
		return c >= 'A' && c <= 'Z' ? c : 'Z' + 1;
	}
}
