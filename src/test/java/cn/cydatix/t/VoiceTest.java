package cn.cydatix.t;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.iflytek.speech.RecognizerResult;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.cydatix.t.components.LingxiEntity;
import cn.cydatix.t.tool.GsonUtil;
import cn.cydatix.t.tool.LingxiUtil;

/** JOBS.md F19: voice input for the composer through LingxiUtil on the speech engine. */
public class VoiceTest extends ServerTest {
	private final List<String> events = new ArrayList<String>();
	private final StringBuilder typed = new StringBuilder();

	/** What the composer does with the engine's events: the recognised words go into the text. */
	private final LingxiUtil.OnWeiboVoiceCallback composer = new LingxiUtil.OnWeiboVoiceCallback() {
		public void inited() {
			events.add("inited");
		}

		public void onBeginOfSpeech() {
			events.add("begin");
		}

		public void onEndOfSpeech() {
			events.add("end");
		}

		public void onError(int errorCode) {
			events.add("error " + errorCode);
		}

		public void onResult(RecognizerResult result, boolean isLast) {
			typed.append(GsonUtil.getInstance().getGson().fromJson(result.getResultString(), LingxiEntity.class));
			events.add(isLast ? "last" : "part");
		}

		public void onServiceNotInstalled() {
			events.add("not installed");
		}

		public void onVolumeChanged(int volume) {
		}
	};

	@After
	public void quiet() {
		System.clearProperty("speech.text");
	}

	@Test
	public void spokenWordsBecomeTheText() throws Exception {
		System.setProperty("speech.text", "今天 天气 很好");
		signIn("cmcc", "13800000001", "alice123");
		LingxiUtil voice = LingxiUtil.getInstance(RuntimeEnvironment.getApplication());
		assertTrue(voice.hasInstallComponent());
		voice.initApp(RuntimeEnvironment.getApplication(), composer);
		await(voice::isInited);
		voice.startSpeech();
		await(() -> events.contains("last"));
		assertEquals("今天天气很好", typed.toString());
		assertEquals(List.of("inited", "begin", "end", "last"), events);
	}

	@Test
	public void withoutTheSpeechServiceTheComposerIsTold() throws Exception {
		LingxiUtil voice = LingxiUtil.getInstance(RuntimeEnvironment.getApplication());
		assertFalse(voice.hasInstallComponent());
		voice.initApp(RuntimeEnvironment.getApplication(), composer);
		await(() -> !events.isEmpty());
		assertEquals(List.of("not installed"), events);
		assertFalse(voice.isInited());
	}
}
