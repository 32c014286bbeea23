/*
 * Personal-center entry button whose type, name and icon are fixed at construction, while the
 * right-hand hint text can be changed later through setMessage.
 */
package net.brarinia.courier.bean;

/**
 * 个人中心的入口按钮: 类型, 名称, 图标, 右侧提示
 */
public class ButtonBean extends JavaBean {
    private int buttonType;
    private String name;
    private int buttonR;// 图标资源, 0 不显示
    private String message;

    public ButtonBean(int buttonType, String name, int buttonR) {
        // The three-argument form delegates with a null message, so the button starts with no hint
        // text.
        this(buttonType, name, buttonR, null);
    }

    public ButtonBean(int buttonType, String name, int buttonR, String message) {
        this.buttonType = buttonType;
        this.name = name;
        this.buttonR = buttonR;
        this.message = message;
    }

    public int getButtonType() {
        return buttonType;
    }

    public String getName() {
        return name;
    }

    public int getButtonR() {
        return buttonR;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
