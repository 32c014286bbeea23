/*
 * Holds a quantity count and two string fields, isobj and items, with no logic.
 */
package net.brarinia.courier.bean;

/**
 * @Description: 网点打印机数据实体
 */
public class PrinterData extends JavaBean {
    public int quantity;
    public String isobj;
    public String items;
}
