/*
 * Empty generic marker interface; it declares no members for implementers.
 */
package net.brarinia.courier.base;

public interface BaseView<T>{
}
