/*
 * Drives barcode scanning with two loopers. This handler, on the main thread, sequences preview
 * frames, autofocus and results, while a private HandlerThread decodes each frame with one shared
 * MultiFormatReader. A frame request sends DECODE to the decode thread, and decode posts
 * DECODE_SUCCEEDED or DECODE_FAILED back here; a failure requests the next frame right away, so
 * frames are decoded one at a time. The state field gates the loop: PREVIEW keeps it running,
 * SUCCESS pauses it until restart_preview arrives, and DONE, set by quitSynchronously, discards
 * late results. Construction starts the camera preview and the first frame request, so
 * CameraManager must already be set up.
 */
package net.brarinia.courier.handler;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.briteria.heberer.ipaikuaidi.express.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

import net.brarinia.courier.ui.activity.order.ScanBarcodeActivity;

import zxing.camera.CameraManager;
import zxing.view.ViewfinderView;

/**
 * 扫码流程：主线程取预览帧交给识别线程，识别成功回调ScanBarcodeActivity.handleDecode，失败则取下一帧
 */
public final class CaptureActivityHandler extends Handler {

    private static final int AUTO_FOCUS = 1;
    private static final int DECODE = 2;
    private static final int DECODE_SUCCEEDED = 3;
    private static final int DECODE_FAILED = 4;
    private static final int QUIT = 5;

    /**
     * PREVIEW means frames and focus are looping, SUCCESS means a result was delivered and the
     * loop is paused, and DONE means the handler has shut down.
     */
    private enum State {PREVIEW, SUCCESS, DONE}

    private final ScanBarcodeActivity activity;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    /**
     * Configured once in the constructor before the decode thread starts, then used only by decode
     * on that thread.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private State state;

    /**
     * @param decodeFormats 要识别的码制，null为常用一维码和二维码
     * @param characterSet  二维码文字编码，null为自动
     */
    public CaptureActivityHandler(ScanBarcodeActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;

        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // A null or empty list falls back to the common 1D formats plus QR. The empty check
        // matters because EnumSet.copyOf rejects an empty plain collection.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats == null || decodeFormats.isEmpty()
                ? EnumSet.of(BarcodeFormat.CODE_128, BarcodeFormat.CODE_39, BarcodeFormat.CODE_93,
                BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.ITF, BarcodeFormat.CODABAR, BarcodeFormat.QR_CODE)
                : EnumSet.copyOf(decodeFormats));
        if (characterSet != null)
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        // The reader calls this from decode on the decode thread for each candidate point, and it
        // does nothing when the activity has no viewfinder view.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, new ResultPointCallback() {
            @Override
            public void foundPossibleResultPoint(ResultPoint point) {
                ViewfinderView viewfinderView = CaptureActivityHandler.this.activity.getViewfinderView();
                if (viewfinderView != null)
                    viewfinderView.addPossibleResultPoint(point);
            }
        });
        reader.setHints(hints);

        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message message) {
                // DECODE carries the frame bytes in obj and the width and height in arg1 and arg2.
                // QUIT stops this thread's looper so that quitSynchronously's join can return.
                if (message.what == DECODE)
                    decode((byte[]) message.obj, message.arg1, message.arg2);
                else if (message.what == QUIT)
                    Looper.myLooper().quit();
            }
        };

        // Starts as SUCCESS because restartPreviewAndDecode acts only from SUCCESS; that call then
        // switches to PREVIEW and issues the first frame and focus requests.
        state = State.SUCCESS;
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        // restart_preview is a resource id rather than one of the private codes, so it is tested
        // before the switch. It resumes scanning only if the state is SUCCESS.
        if (message.what == R.id.restart_preview) {
            restartPreviewAndDecode();
            return;
        }
        switch (message.what) {
            case AUTO_FOCUS:
                // 扫码过程中循环对焦
                if (state == State.PREVIEW)
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                break;
            case DECODE_SUCCEEDED:
                // A result posted after quitSynchronously is dropped. Otherwise, SUCCESS stops
                // both the frame loop and the focus loop until the scan is restarted.
                if (state == State.DONE)
                    break;
                state = State.SUCCESS;
                activity.handleDecode((Result) message.obj, null);
                break;
            case DECODE_FAILED:
                // 识别失败，立即取下一帧
                if (state == State.PREVIEW)
                    CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    /**
     * 识别线程：只识别扫描框内的部分
     */
    private void decode(byte[] data, int width, int height) {
        Result result = null;
        // A missing CameraManager or a null luminance source skips decoding, and the frame counts
        // as a failure.
        PlanarYUVLuminanceSource source = CameraManager.get() == null ? null
                : CameraManager.get().buildLuminanceSource(data, width, height);
        if (source != null) {
            try {
                result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            } catch (ReaderException ignored) {
                // 本帧没有可识别的码
            } finally {
                // Runs in finally so that no reader state from this frame reaches the next one,
                // whether or not decoding threw.
                reader.reset();
            }
        }
        // Runs on the decode thread but posts to this handler, whose looper is the main one, so
        // handleMessage always runs on the main thread.
        if (result != null)
            obtainMessage(DECODE_SUCCEEDED, result).sendToTarget();
        else
            sendEmptyMessage(DECODE_FAILED);
    }

    /**
     * 停止预览并结束识别线程，返回后不会再回调activity
     */
    public void quitSynchronously() {
        // Set first so that a DECODE_SUCCEEDED already queued, or posted while the thread is
        // winding down, is ignored in handleMessage.
        state = State.DONE;
        CameraManager.get().stopPreview();
        decodeHandler.sendEmptyMessage(QUIT);
        try {
            // Waits at most 500 ms. A frame still decoding may post afterwards, and the DONE state
            // covers that message.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that join cleared, so callers can still see the
            // interrupt.
            Thread.currentThread().interrupt();
        }
        // Drops messages queued before shutdown, so the activity gets no further callbacks and no
        // focus or restart requests run.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
        removeMessages(R.id.restart_preview);
    }

    private void restartPreviewAndDecode() {
        // Does nothing when the state is PREVIEW, which avoids a second frame request in flight,
        // and does nothing when it is DONE.
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            CameraManager.get().requestPreviewFrame(decodeHandler, DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
