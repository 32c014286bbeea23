/*
 * Holds one advert's image, link and title; the image getter turns a relative path into a full one
 * under Constant.IMG_PATH.
 */
package net.brarinia.courier.bean;

/**
 * 广告: 图片和链接
 */
public class Advert extends JavaBean {
    private String ad_img;
    private String ad_link;
    private String ad_title;

    /**
     * 相对路径前面加 IMG_PATH
     */
    public String getAd_img() {
        // A value that starts with "http" stays as given; a prefixed path is written back into the
        // field, so later calls return it as stored.
        if (ad_img != null && !ad_img.isEmpty() && ad_img.indexOf("http") != 0)
            ad_img = String.format("%s/%s", net.brarinia.courier.common.Constant.IMG_PATH, ad_img);
        return ad_img;
    }

    public void setAd_img(String ad_img) {
        this.ad_img = ad_img;
    }

    public String getAd_title() {
        return ad_title;
    }

    public String getAd_link() {
        return ad_link;
    }

    public void setAd_link(String ad_link) {
        this.ad_link = ad_link;
    }
}
