package com.pridania.express.model.constant;

/**
 * 快递员实名认证图片类别
 */

public class IDCardType {
    /**
     * 身份证正面
     */
    public static final String imgInfo = "imgInfo";
    /**
     * 身份证反面
     */
    public static final String imgFront = "imgFront";
    /**
     * 手持身份证
     */
    public static final String imgPeople = "imgPeople";
}
