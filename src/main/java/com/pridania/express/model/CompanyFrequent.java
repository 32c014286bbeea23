package com.pridania.express.model;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 常用快递公司 (FREQUENT_COMPANY)，缓存在本地数据库，以公司编码为主键
 */
@Table(name = "Company_Frequent")
public class CompanyFrequent {

    @Column(name = "code", isId = true, autoGen = false)
    private String code;    //快递公司编码
    @Column(name = "name")
    private String name;    //快递公司名

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * The picker lists items by toString, so this gives the company name.
     */
    @Override
    public String toString() {
        return name;
    }
}
