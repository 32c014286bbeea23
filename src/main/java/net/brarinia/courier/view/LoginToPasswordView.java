/*
 * Extends BaseView with no additional callbacks declared here.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;

public interface LoginToPasswordView extends BaseView {
}
