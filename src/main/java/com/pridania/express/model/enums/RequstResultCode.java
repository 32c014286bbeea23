/*
 * Request and result codes for gallery, camera, crop and page events, each constant carrying an
 * integer code that getValue maps back to the constant.
 */
package com.pridania.express.model.enums;

public enum RequstResultCode {
    /**
     * 相册选择照片
     */
    REQUEST_GALLERY(0x00000001),
    /**
     * 请求拍照照片
     */
    REQUEST_CAMERA(0x00000002),
    /**
     * 身份证认证拍照
     */
    CameraIDCard(0x00000003),
    /**
     * 下线
     */
    OffLine(0x00000004),
    /**
     * 快递员身份状态，审批状态状态
     */
    CourieRstats(0x00000005),
    /**
     * 订单列表状态
     */
    OrderList(0x00000006),
    /**
     * 订单运送状态
     */
    ShipOrder(0x00000007),
    /**
     * 入职页面
     */
    RegisterInfo(0x00000008),
    /**
     * 获取定位
     */
    GetLocation(0x00000009),
    /**
     * 定位结果
     */
    GetLocationResult(10),
    /**
     * 发生了错误
     */
    Error(11),
    /**
     * token验证失败，需重新登陆
     */
    TokenInvalid(12),

    /**
     * 裁剪图片
     */
    REQUEST_CROP(13),

    /**
     * 啥都没发生
     */
    NULL(0x00000fff);

    private int code;

    RequstResultCode(int requestCode) {
        this.code = requestCode;
    }

    /**
     * Mutates the shared constant's code, so getValue results change for every caller afterwards.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Linear scan over values(); the codes here are distinct, so 13 yields REQUEST_CROP, while any
     * unlisted code yields NULL rather than null.
     */
    public static RequstResultCode getValue(int code) {
        for (RequstResultCode requestModel : RequstResultCode.values()) {
            if (requestModel.getCode() == code) {
                return requestModel;
            }
        }
        return NULL;
    }
}
