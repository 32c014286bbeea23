/*
 * Named integer constants 101, 102, 201 and 202.
 */
package net.brarinia.courier.base.net;

public class NetCode {

    public static final int CODE101 = 101;
    public static final int CODE102 =102;
    public static final int CODE201 =201;
    public static final int CODE202 =202;

}
