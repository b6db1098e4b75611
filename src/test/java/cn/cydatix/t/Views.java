package cn.cydatix.t;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/** Finds views on a screen as a user sees them: the lists shown, whatever their ids. */
final class Views {
	private Views() {
	}

	/** The screen's lists that show rows, in the order of the view tree. */
	static List<ListView> filledLists(Activity activity) {
		List<ListView> lists = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), lists);
		return lists;
	}

	/** The first list on the screen that shows rows, or null. */
	static ListView filledList(Activity activity) {
		List<ListView> lists = filledLists(activity);
		return lists.isEmpty() ? null : lists.get(0);
	}

	private static void collect(View view, List<ListView> lists) {
		if (view instanceof ListView && ((ListView) view).getAdapter() != null
				&& ((ListView) view).getAdapter().getCount() > ((ListView) view).getHeaderViewsCount()
						+ ((ListView) view).getFooterViewsCount()) {
			lists.add((ListView) view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), lists);
			}
		}
	}

	/** Taps the row at position of the list, as a user's tap would. */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}
