/*
 * Adds nothing to BaseView, so implementers get the same raw success and failure callbacks.
 */
package com.pridania.express.view;

public interface RealNameView extends BaseView{
}
