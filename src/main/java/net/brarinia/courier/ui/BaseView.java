/*
 * Marker interface that ties the app's views to the framework's base view contract and adds no
 * methods.
 */
package net.brarinia.courier.ui;

import kelvin.framework.ui.IBaseView;

public interface BaseView extends IBaseView {
}
