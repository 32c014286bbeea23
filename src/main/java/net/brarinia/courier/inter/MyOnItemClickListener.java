/*
 * Callback that hands the clicked item itself to the listener.
 */
package net.brarinia.courier.inter;

public interface MyOnItemClickListener<T> {
    void onItemClick(T data);
}
