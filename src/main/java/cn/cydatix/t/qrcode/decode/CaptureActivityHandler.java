package cn.cydatix.t.qrcode.decode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.cydatix.t.qrcode.CaptureActivity;
import cn.cydatix.t.qrcode.camera.CameraManager;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Drives scanning for CaptureActivity: asks the camera for one preview frame at a time, decodes it
 * on a thread of its own, and asks for the next frame until a code is found. A found code goes to
 * CaptureActivity.handleDecode; scanning then waits for restartPreviewAndDecode.
 */
public final class CaptureActivityHandler extends Handler {

	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;

	private static final int STATE_PREVIEW = 0;
	private static final int STATE_SUCCESS = 1;
	private static final int STATE_DONE = 2;

	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	private int state;

	public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet, CameraManager cameraManager) {
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;

		// Without formats given only QR codes are looked for.
		if (decodeFormats == null || decodeFormats.isEmpty()) {
			decodeFormats = new Vector<BarcodeFormat>();
			decodeFormats.add(BarcodeFormat.QR_CODE);
		}
		Map<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);

		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == DECODE) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		state = STATE_SUCCESS;
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case DECODE_SUCCEEDED:
			if (state == STATE_PREVIEW) {
				state = STATE_SUCCESS;
				Object[] found = (Object[]) msg.obj;
				activity.handleDecode((Result) found[0], (Bitmap) found[1]);
			}
			break;
		case DECODE_FAILED:
			// Not found in this frame: try the next one.
			if (state == STATE_PREVIEW) {
				cameraManager.requestPreviewFrame(decodeHandler, DECODE);
			}
			break;
		}
	}

	/**
	 * Stops the preview and the decode thread; no message reaches the activity afterwards.
	 */
	public void quitSynchronously() {
		state = STATE_DONE;
		cameraManager.stopPreview();
		decodeThread.quit();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	/**
	 * Scans again after a code was found.
	 */
	public void restartPreviewAndDecode() {
		if (state == STATE_SUCCESS) {
			state = STATE_PREVIEW;
			cameraManager.requestPreviewFrame(decodeHandler, DECODE);
			activity.drawViewfinder();
		}
	}

	/**
	 * Runs on the decode thread.
	 */
	private void decode(byte[] data, int width, int height) {
		if (CaptureActivity.isPortrait()) {
			// The frame lies turned against the screen: turn it by 90 degrees.
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[x + y * width];
				}
			}
			data = rotated;
			int w = width;
			width = height;
			height = w;
		}
		Result result = null;
		Bitmap barcode = null;
		try {
			PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width,
					height);
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			int[] pixels = source.renderThumbnail();
			barcode = Bitmap.createBitmap(pixels, 0, source.getThumbnailWidth(),
					source.getThumbnailWidth(), source.getThumbnailHeight(),
					Bitmap.Config.ARGB_8888);
		} catch (ReaderException e) {
			// no code in this frame
		} catch (IllegalArgumentException e) {
			// the framing rectangle does not fit this frame
		} finally {
			reader.reset();
		}
		if (result != null) {
			obtainMessage(DECODE_SUCCEEDED, new Object[] { result, barcode }).sendToTarget();
		} else {
			obtainMessage(DECODE_FAILED).sendToTarget();
		}
	}
}
