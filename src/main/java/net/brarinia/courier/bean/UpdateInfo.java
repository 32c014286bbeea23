/*
 * Describes the result of a version check as plain fields with getters and setters, with no
 * validation of the status value or the package address.
 */
package net.brarinia.courier.bean;

/**
 * 新版本: status 0 没有新版本, 1 可选更新, 2 强制更新; packages 为安装包地址
 */
public class UpdateInfo extends JavaBean {
    /**
     * Defaults to 0 when the response omits it, which the class comment reads as no new version.
     */
    private int status;
    private String title;
    private String description;
    private String packages;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }
}
