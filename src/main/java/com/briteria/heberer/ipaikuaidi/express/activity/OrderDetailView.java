/*
 * Declares one callback through which an implementer receives a list of ship order entities.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import com.briteria.heberer.ipaikuaidi.express.bean.ShipOrderEntity;

import java.util.List;

public interface OrderDetailView {
	void orderDetail(List<ShipOrderEntity> list);
}
