/*
 * Extends BaseHttpStruct with a byte payload plus its file name, form name and MIME type, which
 * default to test.jpg, file and image/jpeg for subclasses.
 */
package cn.cydatix.t.msg;

public abstract class BaseBinHttpStruct extends BaseHttpStruct {
	protected byte[] data;
	protected String fileName = "test.jpg";
	protected String name = "file";
	protected String type = "image/jpeg";

	public BaseBinHttpStruct(String serialNumber) {
		super(serialNumber);
	}

	@Override
	public String toString() {
		return "@BaseBinHttpStruct";
	}

}
