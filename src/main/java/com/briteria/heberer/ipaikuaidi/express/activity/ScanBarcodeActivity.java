/*
 * Runs a camera barcode scanner, with a popup for typing codes by hand, and collects the distinct
 * waybill numbers in a list that is returned to the caller. The camera opens in onResume, either
 * directly or from surfaceCreated once the preview surface exists. initCamera then creates the
 * CaptureActivityHandler, which calls back into handleDecode with each result. Both handleDecode
 * and the popup's button append to codeList, which backs the ListView adapter. Each then calls
 * scanSucceeded once the expected count is reached. onPause stops the handler and closes the
 * camera driver, so every resume opens it again.
 */
package com.briteria.heberer.ipaikuaidi.express.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.briteria.heberer.ipaikuaidi.express.R;
import com.briteria.heberer.ipaikuaidi.express.base.BaseActivity;
import com.briteria.heberer.ipaikuaidi.express.holder.ScanBarcodeHolder;
import com.briteria.heberer.ipaikuaidi.express.utils.Log;
import com.briteria.heberer.ipaikuaidi.express.utils.Toast;
import com.briteria.heberer.ipaikuaidi.express.zxing.camera.CameraManager;
import com.briteria.heberer.ipaikuaidi.express.zxing.decoding.CaptureActivityHandler;
import com.briteria.heberer.ipaikuaidi.express.zxing.decoding.InactivityTimer;
import com.briteria.heberer.ipaikuaidi.express.zxing.view.ViewfinderView;
import com.briteria.heberer.ipaikuaidi.library.Util.AppManager;
import com.briteria.heberer.ipaikuaidi.library.adapter.InitAdapterView;
import com.briteria.heberer.ipaikuaidi.library.adapter.ListViewAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Scans waybill barcodes with the camera (or takes them from manual input)
 * and collects them in a list that is returned to the caller.
 */
@ContentView(R.layout.scan_barcode_layout)
public class ScanBarcodeActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Result code set by scanSucceeded and by the forwarding in onActivityResult, so the caller
	 * gets the same code on either path.
	 */
	public static final int RESULT_CODE = 345940;

	@ViewInject(R.id.myheader_backLeft_IV)
	private ImageView backLeftIV;
	@ViewInject(R.id.manualOpen_BT)
	private Button manualOpenBT;
	@ViewInject(R.id.count_TV)
	private TextView countTV;
	@ViewInject(R.id.scanBarcode_LV)
	private ListView scanBarcodeLV;
	@ViewInject(R.id.scan_barcode_contentView)
	private LinearLayout contentView;

	private ListViewAdapter scanBarcodeAdapter;
	/**
	 * Kept as a field so the anonymous adapter and click listeners can reach the activity as a
	 * Context.
	 */
	private Context context = this;
	/**
	 * Shared by the adapter, handleDecode and the manual-entry popup; it keeps codes in the order
	 * they were accepted, and both adders check contains() first, so it holds no duplicates.
	 */
	private List<String> codeList = new ArrayList<String>();
	/**
	 * Expected number of waybills, taken from the "orderAmount" extra with a default of 0; any
	 * value below 2 makes the first accepted code finish the screen.
	 */
	private int orderAmount;
	private PopupWindow writeBarcode;
	@Override
	protected void initHead() {
		TAG = "扫描快递单号界面";
		setTitle("扫描快递单号");
		// The header's right button finishes with whatever has been collected so far, even before
		// the expected count is reached.
		setRightBtn(0, "完成", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scanSucceeded();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a non-cancelled reply with data to request code 214344 is passed on: the starting
		// intent's "num" extra is copied into it, it is returned under RESULT_CODE, and this
		// screen is closed.
		if (requestCode == 214344 && resultCode != RESULT_CANCELED && data != null) {
			data.putExtra("num",getIntent().getIntExtra("num",0));
			setResult(RESULT_CODE,data);
			AppManager.getInstance().killActivity(this);
		}
	}

	@Override
	protected void initView() {
		assignViews();
		// 初始化 CameraManager
		CameraManager.init(getApplication());
		orderAmount = getIntent().getIntExtra("orderAmount",0);
		initWriteBarcodePopwindow();
		// Starting with no surface makes the first onResume register the surface callback instead
		// of opening the camera.
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);

		// Builds each row, reusing convertView through the holder stored in its tag so inflation
		// only happens for new rows.
		scanBarcodeAdapter = new ListViewAdapter(codeList, new InitAdapterView() {
			@Override
			public View init(View convertView, Object b, final int position) {
				final String info = (String) b;
				final ScanBarcodeHolder codeHolder;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.item_scan_barcode, null);
					codeHolder = new ScanBarcodeHolder(convertView);
					convertView.setTag(codeHolder);
				} else {
					codeHolder = (ScanBarcodeHolder) convertView.getTag();
				}
				// 快递单数量
				countTV.setText(Html.fromHtml("&nbsp 一共有：" + "<font color=#ff0000>" + orderAmount + " 单 </font>" +
						"当前已扫描：" + "<font color=#ff0000>" + String.valueOf(codeList.size()) + " 单</font> "));
				// 快递单号
				codeHolder.getScanBarcodeTV().setText(Html.fromHtml("<font color=#ff0000>" + (position + 1) + " </font>" + "运单号：" + info));
				// The listener is replaced on every bind, so it removes the entry at the position
				// of the row's latest bind and then refreshes the list.
				codeHolder.getScanBarcodeBT().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						codeList.remove(position);
						scanBarcodeAdapter.notifyDataSetChanged();
						countTV.setText("当前已扫描：" + String.valueOf(codeList.size()) + " 单");
					}
				});
				return convertView;
			}
		});
		scanBarcodeLV.setAdapter(scanBarcodeAdapter);
		backLeftIV.setImageResource(R.drawable.black1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// The push-buffers surface type is needed for camera preview on older Android versions
			// and is ignored on newer ones.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Reset on every resume; they are only read when initCamera builds a new handler.
		decodeFormats = null;
		characterSet = null;

		// The beep is enabled only in normal ringer mode, so silent or vibrate mode suppresses the
		// sound but not the vibration.
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
		// The torch was on before the pause closed the camera, so flashMode is called again and
		// its return value resets isOpen and the button label.
		if (isOpen) {
			flashMode();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The decode handler is stopped before the driver closes. Clearing it lets initCamera
		// build a fresh one on the next resume.
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}
	/**
	 * Last value returned by CameraManager's flashHandler, which drives the torch button text;
	 * camera and parameter are filled by initCamera.
	 */
	private boolean isOpen;
	private Camera camera;
	private Camera.Parameters parameter;
	@Override
	public void myOnClick(View view) {
		// Any view id other than the three handled cases toggles the manual-entry popup.
		switch (view.getId()){
			case R.id.myheader_backLeft_IV:
				AppManager.getInstance().killActivity(this);
				break;
			case R.id.manualOpen_BT:// 手电筒
				flashMode();
				break;
			case R.id.scanOk_BT:
				scanSucceeded();
				break;
			default:
				showPopwindow(writeBarcode);
				break;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			}
		}
	}

	/**
	 * A valid barcode has been found, so give an indication of success and
	 * add it to the list.
	 *
	 * @param rawResult The contents of the barcode.
	 * @param barcode   A greyscale bitmap of the camera data which was decoded.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		// Each decode counts as activity for the inactivity timer.
		inactivityTimer.onActivity();
		String info = rawResult.getText();// 扫描二维码/条形码扫到的文字
		Log.e(TAG, rawResult.getBarcodeFormat().toString() + ":" + info);
		// An empty decode sets result 404 but does not close the screen, and the preview is still
		// restarted below.
		if (info.equals("")) {
			Intent resultIntent = new Intent();
			setResult(404, resultIntent);
		} else {
			// 重复
			if (codeList.contains(rawResult.getText().toString())) {
				Toast.showShort(context, Html.fromHtml("<font color=#ff0000>重复的运单号！</font>"));
			} else {
				// 二维码 OR 条形码
				if (rawResult.getBarcodeFormat().toString().equals("QR_CODE")) {
					Toast.showLongCenter(context, "你扫描了一个二维码！\n请核对单号");
				}
				codeList.add(rawResult.getText().toString());
				playBeepSoundAndVibrate();
				scanBarcodeAdapter.notifyDataSetChanged();
				// Example: with orderAmount 3 the third distinct code finishes the screen; with 0
				// or 1 the first one does.
				if (orderAmount < 2) {
					scanSucceeded();
				} else if (codeList.size() == orderAmount) {
					scanSucceeded();
				}
			}
		}
		// 延时
		restartPreviewAfterDelay(1000);
	}

	private void scanSucceeded() {
		// With an empty list no result is set here, so the caller sees the default cancelled
		// result; the screen closes either way.
		if (codeList.size() > 0) {
			Intent resultIntent = new Intent();
			Bundle bundle = new Bundle();
			// The cast holds because codeList is always created as an ArrayList.
			bundle.putStringArrayList("result", (ArrayList<String>) codeList);
			// "orderAmount" in the reply is the number of codes collected, not the expected total
			// read in initView.
			bundle.putInt("orderAmount", codeList.size());
			bundle.putInt("num",getIntent().getIntExtra("num",0));
			resultIntent.putExtras(bundle);
			this.setResult(RESULT_CODE, resultIntent);
		}
		AppManager.getInstance().killActivity(this);
	}

	private ViewfinderView viewfinderView;
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private boolean playBeep;
	private boolean vibrate;

	private void assignViews() {
		previewView = (SurfaceView) findViewById(R.id.preview_view);
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
	}

	/**
	 * Built once from initView; it starts non-touchable and non-focusable until showPopwindow
	 * switches both on while showing it.
	 */
	private void initWriteBarcodePopwindow() {
		View target_layout = LayoutInflater.from(context).inflate(
				R.layout.pop_window_write_barcode, null);
		writeBarcode = new PopupWindow(target_layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		writeBarcode.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		writeBarcode.setTouchable(false);
		writeBarcode.setFocusable(false);
		// 标题
		TextView content_title = (TextView) target_layout
				.findViewById(R.id.content_title);
		content_title.setText("手动输入单号");
		final EditText edt_barcode = (EditText) target_layout.findViewById(R.id.edt_barcode);
		Button btn_search = (Button) target_layout
				.findViewById(R.id.btn_search);
		btn_search
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Duplicates only get a toast and empty input is ignored. An accepted code
						// follows the same finishing rule as handleDecode. Because the popup is
						// showing when its button is pressed, the showPopwindow call below
						// dismisses it.
						if(codeList.contains(edt_barcode.getText().toString())){
							Toast.showShort(context,"重复的！");
						}else if(edt_barcode.getText().toString().length()>0){
							codeList.add(edt_barcode.getText().toString());
							edt_barcode.setText("");
							playBeepSoundAndVibrate();
							scanBarcodeAdapter.notifyDataSetChanged();
							if (orderAmount < 2) {
								scanSucceeded();
							} else if (codeList.size() == orderAmount) {
								scanSucceeded();
							}
						}
						hideKeyboard();
						showPopwindow(writeBarcode);
					}
				});
	}

	/**
	 * Toggles the popup: a showing popup is dismissed, otherwise it is given a background, made
	 * touchable and focusable, and shown at the top of contentView.
	 */
	private void showPopwindow(PopupWindow pop) {
		if (pop != null && pop.isShowing()) {
			pop.dismiss();
		} else {
			pop.setBackgroundDrawable(new ColorDrawable());
			pop.setOutsideTouchable(false);
			pop.setFocusable(true);
			pop.setTouchable(true);
			pop.showAtLocation(contentView, Gravity.TOP, 0, 0);
		}
	}

	private CaptureActivityHandler handler;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	private SurfaceView previewView;

	/**
	 * If the driver fails to open, no handler is created, so nothing is decoded and
	 * restartPreviewAfterDelay does nothing until a later resume succeeds.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			Toast.showShort(context, "无法打开相机");
			return;
		} catch (RuntimeException e) {
			Toast.showShort(context, "无法打开相机");
			return;
		}
		if (handler == null) {
			handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
		}
		// The camera and its parameters are fetched only after openDriver succeeded, since both
		// come from the opened driver.
		camera = CameraManager.get().getCamera();
		parameter = camera.getParameters();
	}

	public void restartPreviewAfterDelay(long delayMS) {
		if (handler != null) {
			handler.sendEmptyMessageDelayed(R.id.restart_preview, delayMS);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Guards against a second surfaceCreated opening the camera twice while the surface is
		// already known.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// With the surface gone, the next onResume must wait for surfaceCreated again.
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

	private MediaPlayer mediaPlayer;
	private static final float BEEP_VOLUME = 0.10f;
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * The player is created once while the beep is enabled, reading R.raw.beep by offset and
	 * length at volume 0.10. If setup throws IOException the player is dropped, so later scans
	 * only vibrate.
	 */
	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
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

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinding after each play lets the next start() replay the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	/**
	 * Plays a beep and vibrates.
	 */
	private void playBeepSoundAndVibrate() {
		// vibrate is set true on every resume, so each accepted code vibrates for 200 ms whether
		// or not a sound plays.
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	private void flashMode() {
		isOpen = CameraManager.get().flashHandler();
		// The button text follows the torch state returned by flashHandler, not the previous
		// isOpen value.
		if (isOpen) {
			manualOpenBT.setText("关灯");

		} else {
			manualOpenBT.setText("开灯");
		}
	}
}
