/*
 * Describes one packaging choice: a drawable resource id, a numeric type, a name, an optional
 * message, a selection flag and a code derived from the type and an index.
 */
package net.brarinia.courier.bean;

import android.support.annotation.DrawableRes;

/**
 * @Description: 包装种类实体
 */
public class PackType extends JavaBean {
    @DrawableRes
    public int viewId;
    public int packType;
    public String typeName;
    public String typeMsg;
    private String packCode;
    public boolean isSelected;

    public PackType(@DrawableRes int viewId, int packType, String typeName) {
        // This shorter form leaves typeMsg null.
        this(viewId, packType, typeName, null);
    }

    public PackType(@DrawableRes int viewId, int packType, String typeName, String typeMsg) {
        this.viewId = viewId;
        this.packType = packType;
        this.typeName = typeName;
        this.typeMsg = typeMsg;
    }

    /**
     * Returns null until setPackCode has been called, because neither constructor sets it.
     */
    public String getPackCode() {
        return packCode;
    }

    // code is a type prefix (a/b/c) followed by the one-based index
    public void setPackCode(int packCode) {
        // The prefix is read from packType at call time, so call this only after packType holds
        // its final value. Example: packType 1 with index 2 gives val 3 and the code "b3";
        // packType 0, or any value other than 1 and 2, gets "a".
        int val = packCode + 1;
        switch (packType) {
            case 1:
                this.packCode = "b" + val;
                break;
            case 2:
                this.packCode = "c" + val;
                break;
            default:
                this.packCode = "a" + val;
                break;
        }
    }
}
