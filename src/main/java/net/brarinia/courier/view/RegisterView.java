/*
 * Adds no methods; its whole contract comes from BaseView.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;

public interface RegisterView extends BaseView {
}
