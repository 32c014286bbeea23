/*
 * Runs a camera barcode scanner and returns the scanned number to the calling screen as an
 * activity result. On each resume the camera opens at once if the preview surface already exists;
 * otherwise it opens in surfaceCreated. initCamera opens the camera through CameraManager and
 * creates a CaptureActivityHandler for this activity. handleDecode takes each decoded Result, and
 * a non-empty text beeps, vibrates and finishes with result code 12; the back icon finishes the
 * same way with a null number. onPause stops the handler, closes the camera and unregisters the
 * light sensor, so every resume has to open the camera again.
 */
package net.brarinia.courier.ui.activity.order;

import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.briteria.heberer.ipaikuaidi.express.R;

import java.io.IOException;
import java.util.Vector;

import net.brarinia.courier.handler.CaptureActivityHandler;
import net.brarinia.courier.ui.activity.BaseActivity;
import net.brarinia.courier.utils.Log;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import zxing.camera.CameraManager;
import zxing.decoding.InactivityTimer;
import zxing.view.ViewfinderView;

@ContentView(R.layout.act_scan_barcode)
public class ScanBarcodeActivity extends BaseActivity implements SurfaceHolder.Callback, SensorEventListener {

    @ViewInject(R.id.ViewfinderView)
    private ViewfinderView viewfinderView;
    /**
     * True from surfaceCreated until surfaceDestroyed; onResume reads it to choose between opening
     * the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    /**
     * Reset to null on every resume and passed unchanged into each new CaptureActivityHandler.
     */
    private Vector<BarcodeFormat> decodeFormats;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * Recomputed on each resume; it is true only when the ringer mode is normal, and it gates both
     * creating and starting the beep player.
     */
    private boolean playBeep;
    private SensorManager mSensroMgr;
    /**
     * Used for both the left and right channel in MediaPlayer.setVolume, whose scale runs from 0
     * to 1.
     */
    private final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds, passed to Vibrator.vibrate after a successful scan.
     */
    private final long VIBRATE_DURATION = 200L;
    @ViewInject(R.id.actScanBarcode_flashLight_LL)
    private LinearLayout flashLightLL;
    /**
     * Holds the last value returned by CameraManager.flashHandler(); it picks the icon and label
     * the flash button shows.
     */
    private boolean flashState;
    @ViewInject(R.id.actScanBarcode_flashLight_IV)
    private ImageView flashLightIV;
    @ViewInject(R.id.actScanBarcode_flashLight_TV)
    private TextView flashLightTV;
    /**
     * Filled from CameraManager after each successful open in initCamera.
     */
    private Camera camera;
    private Camera.Parameters parameter;
    private boolean isOpen;

    @Override
    protected void myOnCreate(Bundle savedInstanceState) {
        //获取SensorManager负责管理传感器
        mSensroMgr = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    @Override
    protected void initVariable() {
        TAG = "扫描快递单号界面";
        inactivityTimer = new InactivityTimer(this);
        //初始化 CameraManager
        CameraManager.init(getApplication());
        //判断是否有闪光灯
        if (isSupportCameraLedFlash(getPackageManager())) {//支持闪光灯
            flashLightLL.setVisibility(View.VISIBLE);
        } else {
            flashLightLL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initLayout() {
        setTitle("扫描快递单号");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 获取扫描界面的SurfaceView控件
         */
        SurfaceView surfaceView = (SurfaceView) findViewById(kelvin.framework.R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface survived the pause, the camera opens right away; otherwise this activity
        // registers as the holder callback and surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            // Push-buffer type is what camera preview surfaces needed on older platform versions;
            // newer versions ignore the call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        decodeFormats = null;
        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Any ringer mode other than normal, such as silent or vibrate, turns off the beep until
        // the next resume.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        //初始化提示音
        initBeepSound();
        vibrate = true;
        //注册监听器
        mSensroMgr.registerListener(this, mSensroMgr.getDefaultSensor(Sensor.TYPE_LIGHT), SensorManager.SENSOR_DELAY_NORMAL);
        // If the flash was on before the pause, switchFlashImg runs again, and the icon and label
        // follow whatever state CameraManager now returns.
        if (flashState) {
            switchFlashImg();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The handler is stopped and cleared before the camera closes; clearing it lets initCamera
        // build a new handler on the next open.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
        //注销监听器
        mSensroMgr.unregisterListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The timer and beep player live for the whole activity, so they are released here and not
        // in onPause.
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    @Override
    public void myOnClick(View v) {
        switch (v.getId()) {
            case R.id.myheader_backLeft_IV:
                // Back returns a null number with the same result code 12 that a successful scan
                // uses.
                queryLogisticsDetail(null);
                break;
            case R.id.actScanBarcode_flashLight_LL:
                switchFlashImg();
                break;
            default:
                super.myOnClick(v);
                break;
        }
    }

    /**
     * If opening fails with IOException or RuntimeException, this shows a short message and returns. No handler is
     * created, so no decoding runs, and camera and parameter keep their earlier values (null on
     * the first open).
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder, this);
        } catch (IOException ioe) {
            Toast.makeText(this, "相机无法打开", Toast.LENGTH_SHORT).show();
            return;
        } catch (RuntimeException e) {
            Toast.makeText(this, "相机无法打开", Toast.LENGTH_SHORT).show();
            return;
        }
        // The null check keeps one handler per open cycle; onPause clears it, so the next
        // successful open creates a new one.
        if (handler == null) {
            handler = new CaptureActivityHandler(this, decodeFormats, null);
        }
        camera = CameraManager.get().getCamera();
        parameter = camera.getParameters();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag guards against a repeated surfaceCreated opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag is reset here; the camera is closed in onPause.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return handler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }

    private CaptureActivityHandler handler;

    public void handleDecode(Result obj, Bitmap barcode) {
        inactivityTimer.onActivity();
        String resulit = obj.getText();
        Log.e(TAG, obj.getBarcodeFormat().toString() + ":" + resulit);
        // An empty or null text gives no beep and no result. In every case a restart_preview
        // message is posted 1000 ms later, and for an empty text that is what resumes scanning.
        if (!TextUtils.isEmpty(resulit)) {
            playBeepSoundAndVibrate();
            queryLogisticsDetail(resulit);
        }
        restartPreviewAfterDelay(1000);
    }

    private void restartPreviewAfterDelay(long delayMS) {
        if (handler != null) {
            // Nothing is posted once onPause has cleared the handler.
            handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
        }
    }

    private boolean vibrate;

    private void initBeepSound() {
        // The player is created at most once. If the raw resource fails to load or prepare,
        // mediaPlayer goes back to null and scans stay silent.
        if (playBeep && mediaPlayer == null) {
            // This makes the hardware volume keys adjust the music stream that the beep plays on.
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);
            AssetFileDescriptor file = getResources().openRawResourceFd(kelvin.framework.R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                file.close();
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            } catch (IOException e) {
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            // Rewinding after each play lets the next start() play the beep from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    private void queryLogisticsDetail(String expressNumber) {
        // The scanned number is put on the starting intent under "ScanBarcode" with result code 12
        // before finishing.
        setResult(12, getIntent().putExtra("ScanBarcode", expressNumber));
        finish();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Light readings are only logged; nothing else reacts to them.
        if (event.sensor.getType() == Sensor.TYPE_LIGHT) {
            float values = event.values[0];
            Log.d(TAG, "当前光线强度为" + values);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * 判断是否支持闪光灯
     */
    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        // Each level is null-checked: a null manager, null feature array or null entry counts as
        // no flash, and the result is true only when an entry is named FEATURE_CAMERA_FLASH.
        if (pm != null) {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void switchFlashImg() {
        // The button state comes from the value CameraManager returns, so the icon and text match
        // what the camera reports and not a toggle kept locally.
        flashState = CameraManager.get().flashHandler();
        flashLightIV.setImageResource(flashState ? kelvin.framework.R.drawable.ic_flash_light_open : kelvin.framework.R.drawable.ic_flash_light_close);
        flashLightTV.setText(flashState ? "轻点关闭" : "轻点照亮");
    }

}
