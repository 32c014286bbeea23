package com.briteria.heberer.ipaikuaidi.express.bean;

/**
 * One row of the side menu: its title and icon resource.
 */
public class MenuBean extends BaseBean {

    private String name;
    private int imagePath;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getImagePath() {
        return imagePath;
    }

    public void setImagePath(int imagePath) {
        this.imagePath = imagePath;
    }
}
