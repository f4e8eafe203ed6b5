/*
 * Holds the cart count, the collection value, and the hot and info string maps.
 */
package com.solriren.gna.bclassfy;

import java.util.Map;

public class GoodsInfoBean {

    public int cartNum;
    public int collection;
    public Map<String, String> hot;
    public Map<String, String> info;
}
