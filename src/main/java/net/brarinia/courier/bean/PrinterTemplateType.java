/*
 * Describes a print template category; @SerializedName maps the JSON keys surfacetype_logo, name
 * and typeid onto companyLogo, companyName and typeId.
 */
package net.brarinia.courier.bean;

import com.google.gson.annotations.SerializedName;

/**
 * @Description: 打印模版分类的对象
 */
public class PrinterTemplateType extends JavaBean {
    @SerializedName(value = "surfacetype_logo")
    public String companyLogo;
    @SerializedName(value = "name")
    public String companyName;
    public boolean isSetup;
    @SerializedName(value = "typeid")
    public int typeId;
    public String userauthurl;

    /**
     * typeId and userauthurl are left at 0 and null.
     */
    public PrinterTemplateType(String companyLogo, String companyName, boolean isSetup) {
        this.companyLogo = companyLogo;
        this.companyName = companyName;
        this.isSetup = isSetup;
    }
}
