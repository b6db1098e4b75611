package cn.cydatix.t.qrcode.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import cn.cydatix.t.qrcode.CaptureActivity;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * Opens the camera, runs its preview and hands single preview frames to a handler. In portrait
 * mode the preview is turned by 90 degrees, so preview frames arrive turned against the screen.
 */
public final class CameraManager {

	private static final int MIN_FRAME_SIZE = 240;
	private static final int MAX_FRAME_SIZE = 720;

	private final Context context;
	private Camera camera;
	private int previewWidth;
	private int previewHeight;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;
	private Handler previewHandler;
	private int previewMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewWidth, previewHeight, data)
						.sendToTarget();
				previewHandler = null;
			}
		}
	};

	public CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview on the given surface.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("No camera");
			}
		}
		camera.setPreviewDisplay(holder);
		if (CaptureActivity.isPortrait()) {
			camera.setDisplayOrientation(90);
		}
		Camera.Parameters parameters = camera.getParameters();
		List<String> focusModes = parameters.getSupportedFocusModes();
		if (focusModes != null
				&& focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
			parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			camera.setParameters(parameters);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewWidth = size.width;
		previewHeight = size.height;
	}

	public void closeDriver() {
		if (camera != null) {
			stopPreview();
			camera.release();
			camera = null;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			previewing = false;
		}
	}

	/**
	 * The next preview frame goes to handler as message what, with arg1/arg2 its width and height
	 * and obj its YUV bytes.
	 */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * The square on the screen inside which a code is scanned, centred, about 5/8 of the shorter
	 * side.
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			side = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, side));
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing rectangle in the coordinates of a preview frame as it lies on the screen (turned
	 * in portrait mode).
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			int frameWidth = CaptureActivity.isPortrait() ? previewHeight : previewWidth;
			int frameHeight = CaptureActivity.isPortrait() ? previewWidth : previewHeight;
			Rect rect = new Rect(getFramingRect());
			rect.left = rect.left * frameWidth / metrics.widthPixels;
			rect.right = rect.right * frameWidth / metrics.widthPixels;
			rect.top = rect.top * frameHeight / metrics.heightPixels;
			rect.bottom = rect.bottom * frameHeight / metrics.heightPixels;
			framingRectInPreview = rect;
		}
		return framingRectInPreview;
	}

	/**
	 * The grey levels of the framing rectangle of a frame (YUV bytes, already turned to lie as on
	 * the screen).
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}
}
