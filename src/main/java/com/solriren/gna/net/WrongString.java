/*
 * Holds one shared message string for other classes to use.
 */
package com.solriren.gna.net;

public class WrongString {
	public static final String netLong = "网络不给力";
}
