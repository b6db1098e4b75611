// Stand-in for the com.android.json.stream JSON binder (no registry serves it): fills the public
// and private fields of a given object from one JSON object, by name, through Gson.
package com.android.json.stream;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

public class JsonObjectReader {

	private final JsonReader reader;

	public JsonObjectReader(JsonReader reader) {
		this.reader = reader;
	}

	/**
	 * Reads the next JSON object into target; fields the JSON lacks keep their values. Malformed
	 * JSON or a value of the wrong type gives an IOException.
	 */
	public void readObject(final Object target) throws IOException {
		final Class<?> type = target.getClass();
		// The outer object is created first, so the first instance asked for is target; nested
		// objects of the same class get new instances.
		InstanceCreator<Object> creator = new InstanceCreator<Object>() {
			private boolean used;

			public Object createInstance(Type t) {
				if (!used) {
					used = true;
					return target;
				}
				try {
					return type.getDeclaredConstructor().newInstance();
				} catch (ReflectiveOperationException e) {
					throw new JsonParseException("cannot create " + type.getName(), e);
				}
			}
		};
		// A field that holds a view (e.g. Feed.ad) never comes from JSON, and Gson can't bind its type.
		ExclusionStrategy views = new ExclusionStrategy() {
			public boolean shouldSkipField(FieldAttributes f) {
				return android.view.View.class.isAssignableFrom(f.getDeclaredClass());
			}

			public boolean shouldSkipClass(Class<?> c) {
				return false;
			}
		};
		Gson gson = new GsonBuilder().registerTypeAdapter(type, creator).setExclusionStrategies(views).create();
		try {
			gson.fromJson(reader, type);
		} catch (JsonParseException e) {
			throw new IOException(e);
		}
	}
}
