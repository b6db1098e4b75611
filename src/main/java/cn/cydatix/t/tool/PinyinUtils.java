package cn.cydatix.t.tool;

import android.content.Context;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese characters, lower case and without tones, from pinyin4j.
 */
public class PinyinUtils {
	private static PinyinUtils instance;
	private HanyuPinyinOutputFormat format;

	private PinyinUtils() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	/**
	 * pinyin4j reads its table from its own jar, so the context is not needed.
	 */
	public static synchronized PinyinUtils getInstance(Context context) {
		if (instance == null) {
			instance = new PinyinUtils();
		}
		return instance;
	}

	/**
	 * The first reading of the character, e.g. '张' gives "zhang"; null when it has none.
	 */
	public String getPinyin(char c) throws BadHanyuPinyinOutputFormatCombination {
		String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
		if (readings == null || readings.length == 0) {
			return null;
		}
		return readings[0];
	}

	/**
	 * Drops the instance, so its table can be freed.
	 */
	public static synchronized void closeme() {
		instance = null;
	}
}
