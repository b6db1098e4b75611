// Stand-in for the com.android.json.stream JSON binder (no registry serves it): a JSON token
// reader over a Reader, here Gson's streaming reader.
package com.android.json.stream;

import java.io.Reader;

public class JsonReader extends com.google.gson.stream.JsonReader {

	public JsonReader(Reader in) {
		super(in);
	}
}
