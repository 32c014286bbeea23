/*
 * Model for template setup, adding nothing beyond what BaseModel already provides.
 */
package net.brarinia.courier.model.electronic;

import net.brarinia.courier.model.BaseModel;
import net.brarinia.courier.presenter.contract.TemplateSetupContract;

public class TemplateSetupModel<P extends TemplateSetupContract.Presenter>
        extends BaseModel<P> implements TemplateSetupContract.Model {

}
