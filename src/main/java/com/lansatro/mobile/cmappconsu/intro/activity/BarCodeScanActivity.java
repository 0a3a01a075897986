/*
 * Shows a camera preview and reads codes from it with ZXing, one frame at a time. A one-shot
 * preview callback hands each frame to a single background decode thread. That thread posts
 * success or failure to the main-thread handler: failure asks for the next frame, and success
 * stops scanning and passes the text on. The scanning flag gates both frame requests and results;
 * onResume sets it and opens the camera, and onPause clears it and releases the camera. Preview
 * starts once both the camera and the surface exist, whichever arrives second.
 */
package com.lansatro.mobile.cmappconsu.intro.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.lansatro.mobile.cmappconsu.common.WebService;
import com.lansatro.mobile.cmappconsu.common.activity.BaseActivity;
import com.lansatro.mobile.cmappconsu.main.activity.CmConsuApp;
import com.lansatro.mobile.cmappconsu.seek.activity.CigarDetailActivity;
import com.lansatro.mobile.cmappconsu.seek.entity.RecommendCigar;
import com.lansatro.mobile.rykForConsumer.R;
import com.lansatro.mobile.utils.exception.HsitException;
import com.lansatro.mobile.utils.net.Utility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码页面：摄像头预览，逐帧用zxing解码。
 * <p>
 * 有奖扫码（extra "flag" 为 true）时把扫到的二维码以String extra "QRCode" 交给摇奖页面；
 * 其他入口（首页、找）按条码查询卷烟，找到后打开卷烟详情。
 * extra "QRCode" 为 true 时只识别二维码；"lastActName" 为交出结果后返回的页面；
 * "hisView" 为 "1" 时右上角显示扫码历史按钮。
 */
@SuppressLint("HandlerLeak")
public class BarCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback {

	/**
	 * Message codes for handler: the decode thread posts the first two and queryBrand's worker
	 * posts the other three.
	 */
	private static final int MSG_DECODE_SUCCEEDED = 1;
	private static final int MSG_DECODE_FAILED = 2;
	private static final int MSG_BRAND_FOUND = 3;
	private static final int MSG_BRAND_NOT_FOUND = 4;
	private static final int MSG_ERROR = 5;

	/**
	 * Delay in milliseconds before the next manual focus, used only when the camera offers auto
	 * focus but not continuous-picture focus.
	 */
	private static final long AUTO_FOCUS_INTERVAL = 2000L;
	private static final long VIBRATE_DURATION = 200L;
	private static final float BEEP_VOLUME = 0.1f;

	private Camera camera;
	private SurfaceHolder surfaceHolder;
	/**
	 * Set and cleared by the surface callbacks; openCamera checks it so preview starts at once if
	 * the surface came first.
	 */
	private boolean hasSurface = false;
	/**
	 * True only between startPreview and a stopPreview; requestFrame and focusTask do nothing
	 * without it, and closeCamera calls stopPreview only when it is set.
	 */
	private boolean previewing = false;
	/**
	 * True while frames may be decoded. Cleared once a code is read and while the screen is
	 * paused, so only one result is handed on.
	 */
	private boolean scanning = false;
	/**
	 * Lets openCamera ask for the camera permission once per screen instance; a later denial only
	 * shows a toast.
	 */
	private boolean permissionAsked = false;
	private int previewWidth;
	private int previewHeight;

	private boolean prizeMode;
	/**
	 * Configured once in initUI and then used only on the decode thread, one frame at a time.
	 */
	private MultiFormatReader reader;
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private MediaPlayer mediaPlayer;

	@Override
	protected int getContentViewID() {
		return R.layout.activity_capture;
	}

	@Override
	protected boolean getBtnBackStatus() {
		return true;
	}

	@Override
	protected void initUI() {
		prizeMode = getIntent().getBooleanExtra("flag", false);
		// Opened from a screen that has a back button itself: the tab bar stays hidden on return.
		isLevelThree(getIntent().getStringExtra("lastActName") != null);
		setNavigationTitle(prizeMode ? "有奖扫码" : "扫一扫");

		if ("1".equals(getIntent().getStringExtra("hisView"))) {
			showNavigationImgBtnImgId(R.drawable.scan_history, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BarCodeScanActivity.this, ScancodeHistoryActivity.class);
					startActivity(intent);
				}
			});
		}

		// The hints restrict the reader to the listed formats, so fewer readers run on each frame.
		// QR is always included, and the retail 1D formats plus Code 128 and Code 39 are added
		// unless the extra "QRCode" is true.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
		formats.add(BarcodeFormat.QR_CODE);
		if (!getIntent().getBooleanExtra("QRCode", false)) {
			formats.add(BarcodeFormat.EAN_13);
			formats.add(BarcodeFormat.EAN_8);
			formats.add(BarcodeFormat.UPC_A);
			formats.add(BarcodeFormat.UPC_E);
			formats.add(BarcodeFormat.CODE_128);
			formats.add(BarcodeFormat.CODE_39);
		}
		hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader = new MultiFormatReader();
		reader.setHints(hints);

		// Started here, before onResume or a surface callback can deliver a frame, so
		// decodeHandler is ready when the first frame arrives.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper());

		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set before openCamera, because the requestFrame at the end of startPreview does nothing
		// while scanning is false.
		scanning = true;
		openCamera();
	}

	@Override
	protected void onPause() {
		// Cleared first, so a decode still running when the screen pauses has its success ignored
		// by the handler and no further frame is requested.
		scanning = false;
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		decodeThread.quit();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null && !previewing) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
		}
		previewing = false;
	}

	/**
	 * 打开摄像头；预览在有了SurfaceView的画面后开始
	 */
	private void openCamera() {
		if (camera != null) {
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
				&& checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (!permissionAsked) {
				// The screen is resumed again when the request closes, and then tries again.
				permissionAsked = true;
				Activity host = getParent() != null ? getParent() : this;
				host.requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
			} else {
				Toast.makeText(this, "无法打开摄像头，请允许使用相机", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		try {
			// Camera.open() returns null when there is no back-facing camera and throws when the
			// camera is busy or refused; both cases end in the toast below.
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			return;
		}
		// Sensor frames are landscape, so turning the display 90 degrees makes a portrait preview
		// upright. The frame bytes stay landscape, which is why decode also tries a rotated copy.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			camera.setDisplayOrientation(90);
		}
		if (hasSurface) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			return;
		}
		// Continuous-picture focus is set once and then runs by itself; when only plain auto focus
		// exists, focusTask has to trigger it again and again.
		boolean autoFocus = false;
		try {
			Camera.Parameters parameters = camera.getParameters();
			List<String> focusModes = parameters.getSupportedFocusModes();
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			} else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				autoFocus = true;
			}
		} catch (RuntimeException e) {
			// The camera keeps its own focus mode.
		}
		camera.startPreview();
		previewing = true;
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
		if (autoFocus) {
			handler.post(focusTask);
		}
		requestFrame();
	}

	private void closeCamera() {
		handler.removeCallbacks(focusTask);
		if (camera != null) {
			camera.setOneShotPreviewCallback(null);
			if (previewing) {
				camera.stopPreview();
			}
			camera.release();
			camera = null;
		}
		previewing = false;
	}

	/**
	 * 取下一帧预览画面解码
	 */
	private void requestFrame() {
		// Asks for exactly one frame. The next one is asked for only after this one fails to
		// decode, so frames are taken one after another rather than at the preview rate.
		if (camera != null && previewing && scanning) {
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(final byte[] data, Camera cam) {
			// The size is copied when the frame arrives, so a later startPreview with another size
			// cannot change the size that a queued frame is decoded with.
			final int width = previewWidth;
			final int height = previewHeight;
			decodeHandler.post(new Runnable() {
				@Override
				public void run() {
					decode(data, width, height);
				}
			});
		}
	};

	/**
	 * Main-thread loop: each run triggers one focus and, once that ends or throws, schedules the
	 * next run after AUTO_FOCUS_INTERVAL; it stops when the camera is closed or not previewing.
	 */
	private final Runnable focusTask = new Runnable() {
		@Override
		public void run() {
			if (camera != null && previewing) {
				try {
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera cam) {
							handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL);
						}
					});
				} catch (RuntimeException e) {
					handler.postDelayed(focusTask, AUTO_FOCUS_INTERVAL);
				}
			}
		}
	};

	/**
	 * Runs on the decode thread. The frame is NV21, whose first width*height bytes are the
	 * luminance. It is tried as it comes and turned a quarter, since the sensor is landscape and a
	 * bar code held upright in a portrait screen lies across it.
	 */
	private void decode(byte[] data, int width, int height) {
		Result result = null;
		// Frames shorter than width*height are skipped and count as failures, so reading never
		// runs past the buffer. For example, a 640x480 preview holds 307200 luminance bytes in a
		// 460800-byte NV21 frame.
		if (data != null && width > 0 && height > 0 && data.length >= width * height) {
			result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
			if (result == null) {
				byte[] rotated = rotate(data, width, height);
				// The rotated copy is height pixels wide and width pixels tall, so the two sizes
				// are passed swapped.
				result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
			}
		}
		if (result != null) {
			handler.obtainMessage(MSG_DECODE_SUCCEEDED, result.getText()).sendToTarget();
		} else {
			handler.sendEmptyMessage(MSG_DECODE_FAILED);
		}
	}

	/**
	 * decodeWithState keeps the readers chosen by setHints instead of rebuilding them on each
	 * call. Any ReaderException (nothing found, a bad checksum or bad format) gives null. reset
	 * runs every time, so no state carries into the next attempt.
	 */
	private Result decode(LuminanceSource source) {
		try {
			return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return null;
		} finally {
			reader.reset();
		}
	}

	/**
	 * 亮度数据顺时针旋转90度
	 */
	private static byte[] rotate(byte[] data, int width, int height) {
		// Source pixel (x, y) goes to row x, column height-1-y of an image that is height pixels
		// wide. With width 4 and height 2, (0,0) lands at index 0*2+2-1-0 = 1, the right end of
		// the top row, and (3,1) lands at 3*2+0 = 6, the left end of the bottom row: a clockwise
		// turn.
		byte[] rotated = new byte[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				rotated[x * height + height - 1 - y] = data[y * width + x];
			}
		}
		return rotated;
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DECODE_FAILED:
					requestFrame();
					break;
				case MSG_DECODE_SUCCEEDED:
					// A success that arrives after onPause is dropped. Clearing scanning also ends
					// the frame chain until restartScan or onResume.
					if (!scanning) {
						break;
					}
					scanning = false;
					playBeepSoundAndVibrate();
					handleDecode((String) msg.obj);
					break;
				case MSG_BRAND_FOUND:
					showLoadingAnime(false);
					Intent intent = new Intent(BarCodeScanActivity.this, CigarDetailActivity.class);
					intent.putExtra("cigar", (RecommendCigar) msg.obj);
					// scanning stays false while the next screen is open; onResume sets it again
					// when the user comes back.
					handOn(intent);
					break;
				case MSG_BRAND_NOT_FOUND:
					showLoadingAnime(false);
					Toast.makeText(BarCodeScanActivity.this, "未找到该条码对应的卷烟",
							Toast.LENGTH_SHORT).show();
					restartScan();
					break;
				case MSG_ERROR:
					showLoadingAnime(false);
					Toast.makeText(BarCodeScanActivity.this, msg.obj.toString(),
							Toast.LENGTH_SHORT).show();
					restartScan();
					break;
			}
		}
	};

	private void restartScan() {
		scanning = true;
		requestFrame();
	}

	/**
	 * 处理扫描结果
	 */
	private void handleDecode(String code) {
		if (prizeMode) {
			Intent intent = new Intent(this, ShakePrizeActivity.class);
			intent.putExtra("QRCode", code);
			handOn(intent);
		} else {
			queryBrand(code);
		}
	}

	/**
	 * Opens the next screen. With "lastActName" the back key there leads to that screen, not to
	 * the scanner.
	 */
	private void handOn(Intent intent) {
		String lastActName = getIntent().getStringExtra("lastActName");
		if (lastActName != null && !lastActName.equals("")) {
			startActivity(intent, lastActName);
		} else {
			startActivity(intent);
		}
	}

	/**
	 * 按条码查询卷烟
	 */
	private void queryBrand(final String barCode) {
		// Whichever of the three messages comes back hides the loading indicator again; the
		// finally block makes sure exactly one is sent.
		showLoadingAnime(true);
		new Thread() {
			public void run() {
				Message msg = handler.obtainMessage();
				try {
					String url = WebService.getBrandIdForCode(barCode);
					List<List<String[]>> valueData = Utility.parseXMLAttributeString(
							Utility.getXMLString(url), "item");
					RecommendCigar cigar = null;
					// Only the first item is used. An empty answer, or a cigar with an empty brand
					// id, counts as not found.
					if (valueData.size() > 0) {
						cigar = RecommendCigar.getRecommendCigar(valueData.get(0));
					}
					if (cigar != null && !"".equals(cigar.getBrandId())) {
						msg.what = MSG_BRAND_FOUND;
						msg.obj = cigar;
					} else {
						msg.what = MSG_BRAND_NOT_FOUND;
					}
				} catch (Exception e) {
					msg.what = MSG_ERROR;
					msg.obj = "数据获取失败" + HsitException.dealException(e);
				} finally {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 扫到后振动；声音打开时（设置里的音效）播放提示音
	 */
	private void playBeepSoundAndVibrate() {
		if (CmConsuApp.getInstance().getSetting().isSoundOn()) {
			if (mediaPlayer != null) {
				mediaPlayer.release();
				mediaPlayer = null;
			}
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer player) {
					player.seekTo(0);
				}
			});
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				// Closed once setDataSource has returned, since the player no longer needs this
				// descriptor.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				// On any failure the player is dropped and the beep is skipped; the vibration
				// still happens.
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}
}
