/*
 * Adds no methods of its own, only what BaseView declares.
 */
package net.brarinia.courier.view;

import net.brarinia.courier.base.BaseView;

public interface FasterLoginView extends BaseView {
}
