/*
 * Model for template management, adding nothing to what BaseModel already provides.
 */
package net.brarinia.courier.model.electronic;

import net.brarinia.courier.model.BaseModel;
import net.brarinia.courier.presenter.contract.TemplateManagementContract;

public class ManagementModel<P extends TemplateManagementContract.Presenter>
        extends BaseModel<P> implements TemplateManagementContract.Model {

}
