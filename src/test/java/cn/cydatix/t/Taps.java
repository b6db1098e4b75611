package cn.cydatix.t;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/** What a user of the people screens taps and reads: a button by its words, whom a user follows. */
final class Taps {
	private Taps() {
	}

	/** The view of the screen that shows these words, e.g. a title button, or null. */
	static View byText(Activity activity, String text) {
		return Views.find(activity.getWindow().getDecorView(), TextView.class, v -> text.equals(v.getText().toString()));
	}

	/** The ids of the users that the peer follows, as the server keeps them. */
	static List<String> follows(Peer peer, String uid) throws Exception {
		List<String> ids = new ArrayList<>();
		for (JsonElement f : peer.call("op", "Friend.following", "uid", uid, "page", "1", "count", "50").getAsJsonArray("data")) {
			ids.add(f.getAsJsonObject().get("uid").getAsString());
		}
		return ids;
	}
}
