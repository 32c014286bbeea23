/*
 * Inherits all of BaseView's contract and adds no methods itself.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;

public interface LoginView extends BaseView {
}
