/*
 * Callback that builds or refills one list row view from its data item and position.
 */
package com.briteria.heberer.ipaikuaidi.library.adapter;

import android.view.View;

public interface InitAdapterView {

	public View init(View v, Object data, int position);

}
