/*
 * Process-wide static strings shared for longitude, latitude and address.
 */
package com.solriren.gna.ahome;

public class AddressManager {
    //静态保存的地址信息
    public static String lng="";
    public static String lat="";
    public static String address="";
}
