package net.brarinia.courier.bean;

/**
 * 收件人信息
 */

public class OrderReceiverBean extends OrderInfoBaean{

}
