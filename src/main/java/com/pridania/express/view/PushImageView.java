/*
 * Callbacks for an image upload: the raw response on success, or a code, message and raw response
 * on failure.
 */
package com.pridania.express.view;

public interface PushImageView {
    void pushImageSuccess(String rawResult);

    void pushImageFail(int resultCode, String msg, String rawResult);
}
