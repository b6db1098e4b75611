/*
 * Static entry points for GIF handling, each forwarding to the object returned by
 * GifHelper.instance(). getGif optionally switches on low-memory mode, reads a stream or file, and
 * returns the frames only when read reports 0, otherwise null.
 */
package cn.cydatix.t.uicomponent;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * 此项目的目的是将功能模块的细节集成起来,只提出功能提供给开发人员使用
 * 
 * 现阶段要对外提供下面功能： 1、读取GIF
 */
public class CommonUtil {

	public static GifHelper.GifFrame[] getGif(InputStream inputStream,boolean isLowerMemory) {
		// 如果需要运行在低内存的情况下，需要设置这个标记
		if (isLowerMemory)
			GifHelper.instance().isLowerMemoryCount();

		// Any read result other than 0 yields null; isError then reports the helper's state.
		if (GifHelper.instance().read(inputStream) == 0)

		return GifHelper.instance().getFrames();
		else
		return null;
	}
	public static GifHelper.GifFrame[] getGif(String sFullName,boolean isLowerMemory) {
		// 如果需要运行在低内存的情况下，需要设置这个标记
		if (isLowerMemory)
			GifHelper.instance().isLowerMemoryCount();

		if (GifHelper.instance().read(sFullName) == 0)
		return GifHelper.instance().getFrames();
		else
		return null;
	}
	/**
	 * 返回GIF库的状态，如果GIF库返回错误，才表明是出错了，针对用户来说，不需要知道出错的原因
	 */
	public static boolean isError() {
		return GifHelper.instance().isError();
	}

	public static int isGif(InputStream inputStream) {
		return GifHelper.instance().isGif(inputStream);
	}

	/**
	 * Opens the file here, so a missing path throws FileNotFoundException before the helper is
	 * called.
	 */
	public static int isGif(String sFullName) throws FileNotFoundException {
		return GifHelper.instance().isGif(new FileInputStream(sFullName));
	}

	public static void start() {
		GifHelper.instance().start();
	}
	public static void stop() {
		GifHelper.instance().stop();
	}
}
