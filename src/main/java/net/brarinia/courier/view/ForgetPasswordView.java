/*
 * Declares nothing beyond BaseView; implementers satisfy only BaseView's contract.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;

public interface ForgetPasswordView extends BaseView {
}
