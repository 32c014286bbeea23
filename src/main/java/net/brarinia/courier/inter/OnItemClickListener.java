/*
 * Callback that reports only the clicked position; T is unused.
 */
package net.brarinia.courier.inter;

public interface OnItemClickListener<T> {
    void onItemClick(int position);
}
