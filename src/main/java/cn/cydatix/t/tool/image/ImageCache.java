/*
 * Tracks decoded images per screen: caches maps an entity id to its ImageEntity, and activities
 * maps each registered activity key to the ids saved while it was current. register must run
 * before saveEntity for an id to be tied to an activity. destroyActivity then recycles only the
 * images that no other activity still lists, while destroyAll recycles everything and forgets
 * every activity. getCache drops entries whose bitmap was reclaimed or recycled, so callers get a
 * usable entity or null.
 */
package cn.cydatix.t.tool.image;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

/**
 * 按Activity管理图片缓存：register注册当前Activity，destroyActivity/destroyCurrentActivity
 * 回收对应Activity中的图片，destroyAll回收全部图片。
 */
public class ImageCache {
	public static final int DEFAULT_COMPRESS_QUALITY = 80;
	/**
	 * Activity key to the ids saved while it was current; the same id may be listed under several
	 * activities.
	 */
	private HashMap<String, ArrayList<String>> activities = new HashMap<String, ArrayList<String>>();
	private HashMap<String, ImageEntity> caches = new HashMap<String, ImageEntity>();
	private String currentActivity;

	/**
	 * Reports whether any remaining activity list still holds the id; it only reads, so the caller
	 * has to take the activity's own list out of the map before asking.
	 */
	private boolean containAndRemoveActivitiesValue(String hashCode) {
		for (String a : activities.keySet()) {
			ArrayList<String> aCachesHashcode = activities.get(a);
			if (aCachesHashcode.contains(hashCode)) {
				return true;
			}
		}
		return false;
	}

	public void destroyActivity(String activity) {
		if (activities.containsKey(activity)) {
			// Removing the list first keeps this activity from counting as an owner. Example: id X
			// is listed under A and B; destroying A finds X still under B, so X stays cached.
			ArrayList<String> hashcodes = activities.remove(activity);
			for (int i = 0; i < hashcodes.size(); i++) {
				String id = hashcodes.get(i);
				if (!containAndRemoveActivitiesValue(id)) {
					if (caches.get(id) != null)
						caches.get(id).recycle();
					caches.remove(id);
				}
			}
		}
	}

	public void destroyAll() {
		Set<String> set = caches.keySet();
		for (String h : set) {
			ImageEntity tmp = caches.get(h);
			if (tmp != null)
				tmp.recycle();
		}
		caches.clear();
		activities.clear();
	}

	public void destroyCurrentActivity() {
		if (currentActivity != null)
			destroyActivity(currentActivity);
	}

	public ImageEntity getCache(String hashcode) {
		if (caches != null) {
			ImageEntity em = caches.get(hashcode);
			if (em != null) {
				// A soft-reclaimed or recycled bitmap makes the entry useless, so it is evicted
				// here rather than returned.
				if (em.isBitmapEnable()) {
					return em;
				} else {
					caches.remove(hashcode);
					// Only the current activity's list is cleaned; other lists may still name the
					// id, which destroyActivity tolerates through its null check.
					if (activities.get(currentActivity) != null && activities.get(currentActivity).contains(hashcode)) {
						activities.get(currentActivity).remove(hashcode);
					}

				}
			}
		}
		return null;
	}

	public String getCurrentActivity() {
		return currentActivity;
	}

	public void recycleEntity(String url) {
		// The entity is built only to derive the id from the url; constructing it also computes a
		// file path and may create the cache directory.
		ImageEntity em = new ImageEntity(url);
		String hashcode = em.getId();
		em = getCache(hashcode);
		if (em != null) {
			em.recycle();
			caches.remove(hashcode);
		}

	}

	public void register(String currentActivity) {
		this.currentActivity = currentActivity;
		// Registering a key again replaces its list with an empty one, so ids saved earlier under
		// that key are forgotten without being recycled.
		activities.put(currentActivity, new ArrayList<String>());
	}

	public void saveEntity(ImageEntity ei) {
		if (ei != null)
			caches.put(ei.getId(), ei);
		if (currentActivity != null && ei != null) {
			ArrayList<String> h = activities.get(currentActivity);
			if (h != null) {
				// Each id is added at most once per activity, even when the same entity is saved
				// repeatedly.
				if (h.indexOf(ei.getId()) == -1)
					h.add(ei.getId());
			}
		}
	}
}
