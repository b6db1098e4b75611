/*
 * Uploads a picture with text and collects a per-module result for cmcc and sina into
 * PublishTextPicUser.Respond. fromUserStruct sends sid, cid, text and coordinates, ignores module,
 * and always reads the picture file. toUserStruct reduces the two results to two error codes and
 * one url.
 */
package cn.cydatix.t.msg;

import java.io.FileInputStream;

public class PublishTextPicInside2 {
    public static class Respond extends BaseGsonStruct{
        
        public PublishTextPicObj cmcc;
        public PublishTextPicObj sina;
        
        public Object toUserStruct(){
        	PublishTextPicUser.Respond ret = new PublishTextPicUser.Respond();
        	ret.cmccErrorCode = cmcc.error_code;
        	ret.sinaErrorCode = sina.error_code;
        	// The cmcc url wins when its code is 0; otherwise sina's url is used when its code is
        	// 0. When both codes are nonzero, url stays null.
        	if (ret.cmccErrorCode == 0) {
				ret.url=cmcc.url;
			}else if (ret.sinaErrorCode == 0) {
				ret.url=sina.url;
			}
        	return ret;
        }
    }
    /**
     * Holds one module's part of the reply, which toUserStruct reads.
     */
    class PublishTextPicObj{
    	public String url;
    	public Integer error_code;
    }
    
    public static class Request extends BaseBinHttpStruct{
    	public String op = "upload";
    	
        public Request(String baseUrl){
            super(baseUrl);
        }
        /**
         * For example, "/sdcard/a.jpg" gives fileName "a.jpg" and type "image/jpeg".
         */
        private void genInfo(String file){
            String[] sarr = file.split("/");
            fileName = sarr[sarr.length-1];
            type = parseFileType(getExtension(fileName));
        }
        private String getExtension(String fileName){
            if(fileName != null && fileName.length() > 0){
                int i = fileName.lastIndexOf('.');
                if(i > -1 && i < fileName.length()-1)
                    return fileName.substring(i+1);
            }
            return "";
        }
        private String parseFileType(String ext){
            // Only lowercase "jpg" is labelled image/jpeg; "JPG" or "jpeg" fall through to
            // image/png.
            if(ext.equals("jpg"))
                return "image/jpeg";
            else
                return "image/png";
        }
        /**
         * The buffer is sized from available() and filled by a single read; any exception gives
         * null after the stack trace is printed.
         */
        private byte[] readFile(String file){
            try {
                FileInputStream fin = new FileInputStream(file);
                byte[] ret = new byte[fin.available()];
                fin.read(ret);
                fin.close();
                return ret;
            }catch(Exception e){
                e.printStackTrace();
            }
            return null;
        }
        public void fromUserStruct(int module, Object stru){
        	PublishTextPicUser.Request request = (PublishTextPicUser.Request)stru;
          
            setParam("sid", request.sid);
            setParam("cid",request.cid);
            setParam("text", request.text);            
            setParam("lat", request.lat_);
            setParam("long",request.long_);
            // The file is read on every call, unlike PublishTextPicInside, which skips reading it
            // when a url is set.
            data = readFile(request.pic);
            genInfo(request.pic);
        }
    }

 
}
