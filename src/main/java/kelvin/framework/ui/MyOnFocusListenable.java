/*
 * Single-method contract for being told when window focus is gained or lost.
 */
package kelvin.framework.ui;

public interface MyOnFocusListenable {
    void onWindowFocusChanged(boolean hasFocus);
}
