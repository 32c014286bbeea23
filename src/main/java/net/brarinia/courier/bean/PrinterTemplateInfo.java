/*
 * Extends PrinterTemplate with branch, marker and template ids, branch and template names, an
 * address, a host count and a tax-rate id, all plain fields or getters and setters.
 */
package net.brarinia.courier.bean;

/**
 * @Description: 打印模版（详情页）
 */
public class PrinterTemplateInfo extends PrinterTemplate {
    private int surface_marker_id;
    private int surface_branch_id;
    public String branch_name;
    public String template_name;
    /**
     * Held as a String, whereas TemplatePicture stores surface_template_id as an int, so values
     * passed between the two need converting.
     */
    private String surface_template_id;
    public String adreess;
    public int quantity;//主机数

    private int standard; //税率id

    public int getSurface_branch_id() {
        return surface_branch_id;
    }

    public void setSurface_branch_id(int surface_branch_id) {
        this.surface_branch_id = surface_branch_id;
    }

    public int getSurface_marker_id() {
        return surface_marker_id;
    }

    public void setSurface_marker_id(int surface_marker_id) {
        this.surface_marker_id = surface_marker_id;
    }

    public String getSurface_template_id() {
        return surface_template_id;
    }

    public void setSurface_template_id(String surface_template_id) {
        this.surface_template_id = surface_template_id;
    }

    public int getStandard() {
        return standard;
    }

    public void setStandard(int standard) {
        this.standard = standard;
    }

    /**
     * Only the three PrinterTemplate constructor values are set; every field added here keeps its
     * default of 0 or null until assigned.
     */
    public PrinterTemplateInfo(String companyLogo, String companyName, boolean isSetup) {
        super(companyLogo, companyName, isSetup);
    }
}
