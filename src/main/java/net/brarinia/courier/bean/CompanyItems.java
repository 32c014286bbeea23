/*
 * Company list selector. Gson fills companies from the JSON key "items"; defaults holds a separate
 * Company, and selector id and name are null.
 */
package net.brarinia.courier.bean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import kelvin.views.selector.GetSelector;

public class CompanyItems extends JavaBean implements GetSelector<Company> {
    @SerializedName("items")
    private ArrayList<Company> companies;
    public Company defaults;

    /**
     * Stores the given list reference without copying it.
     */
    public CompanyItems(ArrayList<Company> companies) {
        this.companies = companies;
    }

    @Override
    public ArrayList<Company> getChild() {
        return companies;
    }

    @Override
    public String getSelectorId() {
        return null;
    }

    @Override
    public String getSelectorName() {
        return null;
    }
}
