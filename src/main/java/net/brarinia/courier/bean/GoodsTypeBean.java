/*
 * Carries one goods type name in a public field.
 */
package net.brarinia.courier.bean;

/**
 * 物品类型
 */
public class GoodsTypeBean extends JavaBean {
    public String type;// 类型名
}
