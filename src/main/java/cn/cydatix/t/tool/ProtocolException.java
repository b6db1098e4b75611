/*
 * Exception for protocol failures that carries an int code, a message, or both.
 * getExceptionMessage returns the stored message, or a fixed fallback text when none was given.
 */
package cn.cydatix.t.tool;

public class ProtocolException extends Exception {

	public final static int STREAM_INVALID_CODE = 0;
    public final static int BAD_ERROR_CODE = 1;
    public final static int BAD_JSON_FORMATTED = 2;

    public final static String[] EXCEPTION_STRING = { "InputStream is null",
        "Bad errorCode",
        "Bad Json Formatted"
    };

    private int errorCode = -1;
    private String errorMessage = "";

    public ProtocolException(int errorCode) {
        // errorCode indexes EXCEPTION_STRING, so only 0 to 2 work; any other value throws
        // ArrayIndexOutOfBoundsException. errorMessage stays "", so getExceptionMessage returns
        // the fallback text even though getMessage returns the table text.
        super(EXCEPTION_STRING[errorCode]);
        this.errorCode = errorCode;
    }

    public ProtocolException(int errorCode, String errorMessage) {
        super(errorMessage);
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public ProtocolException(String errorMessage) {
        // errorCode stays -1 with this constructor.
        super(errorMessage);
        this.errorMessage = errorMessage;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getExceptionMessage() {
    	
        if (!errorMessage.equals("")) {
            return errorMessage;
        }

        return "未知错误";
    }
}
