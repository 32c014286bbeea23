/*
 * Fetches the companies that can open electronic waybill accounts, a company's business types, and
 * adds such an account, each through one request posted with DataCenter.post. None of the
 * callbacks touches the presenter: every success posts an event carrying the parsed data on the
 * default EventBus, and every failure posts the same event type built from the error code and
 * message. Screens therefore get results by subscribing to those event classes, not by a return
 * value. Request parameters follow the answer as name, value pairs.
 */
package net.brarinia.courier.model.electronic;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.brarinia.courier.base.net.DataCenter;
import net.brarinia.courier.bean.BusinessType;
import net.brarinia.courier.bean.ExpressCompanyListRequest;
import net.brarinia.courier.bean.PrinterTemplate;
import net.brarinia.courier.event.BusinessTypeEvent;
import net.brarinia.courier.event.ExpressCompanyAddEvent;
import net.brarinia.courier.event.ExpressCompanyListEvent;
import net.brarinia.courier.model.BaseModel;
import net.brarinia.courier.presenter.contract.ExpressCompanyContract;

import org.greenrobot.eventbus.EventBus;

/**
 * Model for the express-company contract: the requests of the add-account screen, results as events.
 */
public class ExpressCompanyModel<P extends ExpressCompanyContract.Presenter>
        extends BaseModel<P> implements ExpressCompanyContract.Model {

    /** 可开通电子面单的快递公司 -> ExpressCompanyListRequest */
    public static final String SURFACE_COMPANY = "/courier/surface/company";
    /** 快递公司的业务类型, express_code -> List<BusinessType> */
    public static final String SURFACE_BUSINESS = "/courier/surface/business";
    /** 添加电子面单账号, express_code, business_type -> PrinterTemplate */
    public static final String SURFACE_ADD = "/courier/surface/add";

    /**
     * 快递公司列表 → ExpressCompanyListEvent
     */
    public void companyList() {
        // No parameters are sent; the answer is given the class so the response is parsed straight
        // into an ExpressCompanyListRequest.
        DataCenter.post(SURFACE_COMPANY, new DataCenter.Answer<ExpressCompanyListRequest>(ExpressCompanyListRequest.class) {
            @Override
            public void success(ExpressCompanyListRequest data) {
                EventBus.getDefault().post(new ExpressCompanyListEvent(data));
            }

            @Override
            public void fail(int code, String msg) {
                // Failure uses the code/message constructor of the same event class, so one
                // subscriber handles both outcomes.
                EventBus.getDefault().post(new ExpressCompanyListEvent(code, msg));
            }
        });
    }

    /**
     * 快递公司的业务类型 → BusinessTypeEvent
     */
    public void businessType(String expressCode) {
        // A List<BusinessType>.class literal cannot exist because of erasure, so
        // TypeToken.getParameterized builds the full generic type for Gson and each element is
        // parsed as a BusinessType rather than a raw map.
        DataCenter.post(SURFACE_BUSINESS, new DataCenter.Answer<List<BusinessType>>(TypeToken.getParameterized(List.class, BusinessType.class).getType()) {
            @Override
            public void success(List<BusinessType> data) {
                EventBus.getDefault().post(new BusinessTypeEvent(data));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new BusinessTypeEvent(code, msg));
            }
        }, "express_code", expressCode);
    }

    /**
     * 添加电子面单账号 → ExpressCompanyAddEvent
     */
    public void addCompany(String expressCode, String businessType) {
        // Both the company code and the chosen business type are sent; the reply is parsed into a
        // PrinterTemplate.
        DataCenter.post(SURFACE_ADD, new DataCenter.Answer<PrinterTemplate>(PrinterTemplate.class) {
            @Override
            public void success(PrinterTemplate data) {
                EventBus.getDefault().post(new ExpressCompanyAddEvent(data));
            }

            @Override
            public void fail(int code, String msg) {
                EventBus.getDefault().post(new ExpressCompanyAddEvent(code, msg));
            }
        }, "express_code", expressCode, "business_type", businessType);
    }
}
