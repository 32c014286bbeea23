/*
 * Carries a list of adverts, or a failure code and message.
 */
package net.brarinia.courier.event;

import java.util.ArrayList;

import net.brarinia.courier.bean.Advert;

public class AdvertEvent extends BaseEvent<ArrayList<Advert>> {
	public AdvertEvent(ArrayList<Advert> data) {
		super(data);
		// A null or empty list counts as failure, overriding the success flag the base constructor
		// set.
		isSuccess = data != null && data.size() > 0;
	}

	public AdvertEvent(int code, String message) {
		super(code, message);
	}
}
