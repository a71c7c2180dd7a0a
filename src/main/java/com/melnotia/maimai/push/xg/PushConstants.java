/*
 * String codes shared as constants; only their literal values are defined here, with no behavior
 * attached.
 */
package com.melnotia.maimai.push.xg;

public class PushConstants {

    public static final String TYPE_1= "1";
    public static final String TYPE_2= "2";
    public static final String TYPE_3= "3";


    public static final String TYPE_100= "100";
    public static final String TYPE_200= "200";
    public static final String TYPE_101= "101";
}
