package com.briteria.heberer.ipaikuaidi.express.bean;

import com.briteria.heberer.ipaikuaidi.express.application.IpEpApplication;
import com.briteria.heberer.ipaikuaidi.express.config.Constant;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * One uploaded picture of the courier (category 0 head, 1 and 2 the ID card sides), kept in the
 * user's "image" list and in the local database, where rows are found by uid and category.
 */
@Table(name = "imageEntity")
public class ImageEntity extends BaseBean {

    @Column(name = "mid", isId = true)
    private int mid;
    /**
     * Owner; a new entry belongs to the logged-in user.
     */
    @Column(name = "uid")
    private String uid = IpEpApplication.getUserID();
    @Column(name = "id")
    private int id;             //服务器图片ID
    @Column(name = "category")
    private int category;
    @Column(name = "url")
    private String url;
    @Column(name = "images_name")
    private String images_name;

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setImages_name(String images_name) {
        this.images_name = images_name;
    }

    /**
     * url is a path on the server, so the server address is put in front, as UserBean does.
     */
    public String getImage_url() {
        return Constant.SERVERS_IP + url;
    }
}
