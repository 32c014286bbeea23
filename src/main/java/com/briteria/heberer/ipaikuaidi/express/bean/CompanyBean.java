package com.briteria.heberer.ipaikuaidi.express.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * An express company (GETCOMPANYLIST), cached in the local database.
 */
@Table(name = "companyBean")
public class CompanyBean extends BaseBean {

    @Column(name = "id", isId = true, autoGen = false)
    private String id;
    @Column(name = "companyname")
    private String companyname;     //公司名
    @Column(name = "comAndBra")
    private String comAndBra;       //公司及网点

    public String getId() {
        return id;
    }

    public String getCompanyname() {
        return companyname;
    }

    public String getComAndBra() {
        return comAndBra;
    }

    /**
     * The picker lists items by toString, so this gives the company name.
     */
    @Override
    public String toString() {
        return companyname;
    }
}
