/*
 * Wraps an Alipay payload and is always marked successful by the base constructor.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.Alipay;

public class BindAlipayEvent extends BaseEvent<Alipay> {
	public BindAlipayEvent(Alipay data) {
		super(data);
	}
}
