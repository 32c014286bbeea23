/*
 * Shared result holder for events: a success flag, a message, a status number and a typed data
 * payload. The data constructor always marks success, and the code constructor marks success only
 * for code 200.
 */
package net.brarinia.courier.event;

public abstract class BaseEvent<D> {

	public boolean isSuccess;
	public String message;
	public int status;
	public D data;

	public BaseEvent(boolean isSuccess, int status, String message) {
		this.isSuccess = isSuccess;
		this.status = status;
		this.message = message;
	}

	BaseEvent(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	BaseEvent(D data) {
		isSuccess = true;
		this.data = data;
	}

	/**
	 * The code is not copied into status, which keeps its default 0, and data stays null.
	 */
	public BaseEvent(int code, String message) {
		isSuccess = 200 == code;
		this.message = message;
	}
}
