/*
 * Holds one waybill template's picture entry: a template id, an express code, a name, a waybill
 * type, a show flag and an image path. Only getTemplate_img does more than return a field: it puts
 * Constant.IMG_PATH in front of a relative path.
 */
package net.brarinia.courier.bean;

import android.text.TextUtils;

import net.brarinia.courier.common.Constant;

/**
 * @Description: 面单模板图片
 */
public class TemplatePicture extends JavaBean {
    private int surface_template_id;
    private String surface_express;
    private String template_name;
    private int waybilltype;
    private int is_show;
    private String template_img;

    public int getSurface_template_id() {
        return surface_template_id;
    }

    public void setSurface_template_id(int surface_template_id) {
        this.surface_template_id = surface_template_id;
    }

    public String getSurface_express() {
        return surface_express;
    }

    public void setSurface_express(String surface_express) {
        this.surface_express = surface_express;
    }

    public String getTemplate_name() {
        return template_name;
    }

    public void setTemplate_name(String template_name) {
        this.template_name = template_name;
    }

    public int getWaybilltype() {
        return waybilltype;
    }

    public void setWaybilltype(int waybilltype) {
        this.waybilltype = waybilltype;
    }

    public int getIs_show() {
        return is_show;
    }

    public void setIs_show(int is_show) {
        this.is_show = is_show;
    }

    public String getTemplate_img() {
        // A non-empty value not starting with "http" gets IMG_PATH + "/" put in front and is
        // stored back, so "tpl/1.jpg" becomes IMG_PATH + "/tpl/1.jpg". Values starting with
        // "http", null and empty strings are returned as they are. A later setTemplate_img
        // replaces the stored value.
        if (!TextUtils.isEmpty(template_img) && (template_img.indexOf("http") != 0))
            template_img = String.format("%s/%s", Constant.IMG_PATH, template_img);
        return template_img;
    }

    public void setTemplate_img(String template_img) {
        this.template_img = template_img;
    }
}
