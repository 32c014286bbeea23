package net.brarinia.courier.bean;

/**
 * 寄件人信息
 */

public class OrderSenderBean extends OrderInfoBaean{

}
