package cn.cydatix.t;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** Finds views on a screen as a user sees them: the lists shown, whatever their ids, or a view by what it is. */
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
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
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

	/** The first view of the type under root that the test accepts, or null. */
	static <T extends View> T find(View root, Class<T> type, Predicate<T> test) {
		if (type.isInstance(root) && test.test(type.cast(root))) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Every view under root, root first, in the order of the view tree. */
	static List<View> all(View root) {
		List<View> views = new ArrayList<>();
		views.add(root);
		for (int i = 0; i < views.size(); i++) {
			if (views.get(i) instanceof ViewGroup) {
				for (int k = 0; k < ((ViewGroup) views.get(i)).getChildCount(); k++) {
					views.add(((ViewGroup) views.get(i)).getChildAt(k));
				}
			}
		}
		return views;
	}

	/** Taps the row at position of the list, as a user's tap would. */
	static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}
}
