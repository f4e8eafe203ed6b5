/*
 * Holds two menu lists, each a list of string-to-string maps.
 */
package com.solriren.gna.bclassfy;

import java.util.List;
import java.util.Map;

public class GoodsClassifyBean {
    public List<Map<String, String>> menu1;
    public List<Map<String, String>> menu2;
}
