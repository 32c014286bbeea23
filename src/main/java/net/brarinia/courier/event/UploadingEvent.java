/*
 * Reports upload progress for a camera type, with a success flag and optionally a file path.
 */
package net.brarinia.courier.event;

public class UploadingEvent {
	public int cameraType;
	public int progress;
	public String path;
	public boolean succeed;

	/**
	 * path stays null here; use the four-argument constructor when a path is known.
	 */
	public UploadingEvent(int cameraType, int progress, boolean succeed) {
		this.cameraType = cameraType;
		this.succeed = succeed;
		this.progress = progress;
	}

	public UploadingEvent(int cameraType, int progress, String path, boolean succeed) {
		this.cameraType = cameraType;
		this.progress = progress;
		this.path = path;
		this.succeed = succeed;
	}
}
