package kelvin.views.selector;

import java.util.ArrayList;

/**
 * 省市区节点: one area of the /courier/sendreceipt tree, e.g.
 * {"id":"110000","name":"北京市","child":[{"id":"110100","name":"北京市","child":[{"id":"110101","name":"东城区"}]}]}.
 * The same shape serves province, city and district; a district has no child list, which ends
 * the selection. id is the area code, matched against Address.def_* and sent as district_code.
 */
public class Province implements GetSelector<Province> {
    private String id;
    private String name;
    private ArrayList<Province> child;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChild(ArrayList<Province> child) {
        this.child = child;
    }

    @Override
    public String getSelectorId() {
        return id;
    }

    @Override
    public String getSelectorName() {
        return name;
    }

    /**
     * Null (not empty) at the last level, since SelectorView reads null as a leaf.
     */
    @Override
    public ArrayList<Province> getChild() {
        return child == null || child.isEmpty() ? null : child;
    }
}
