/*
 * Carries template picture items on success, or a code and message; the success flag becomes true
 * only when code equals 200.
 */
package net.brarinia.courier.event;

import net.brarinia.courier.bean.ItemsWTF;
import net.brarinia.courier.bean.TemplatePicture;

public class TemplatePictureEvent extends BaseEvent<ItemsWTF<TemplatePicture>> {
	public TemplatePictureEvent(ItemsWTF<TemplatePicture> data) {
		super(data);
	}

	public TemplatePictureEvent(int code, String message) {
		super(code, message);
	}
}
