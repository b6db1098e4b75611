/*
 * Posts text with a picture through "Status.upload" as a binary request. fromUserStruct sets the
 * text parameters. Only when no url is given does it load the picture file into the inherited data
 * buffer and derive its file name and content type through genInfo, getExtension and
 * parseFileType. The reply is reduced to an empty PublishTextUser.Respond, so its url is not
 * passed on.
 */
package cn.cydatix.t.msg;

import java.io.FileInputStream;

public class PublishTextPicInside {
    public static class Respond extends BaseGsonStruct{
        
        public String url;
        
        public Object toUserStruct(){
        	return new PublishTextUser.Respond();
        }
    }

    public static class Request extends BaseBinHttpStruct{
    	public String op = "Status.upload";
    	
        public Request(String baseUrl){
            super(baseUrl);
            setParam("op", op);            
        }
        /**
         * Takes the text after the last "/" as the file name, so "/sdcard/a.JPG" gives "a.JPG" and
         * type "image/jpeg".
         */
        private void genInfo(String file){
            String[] sarr = file.split("/");
            fileName = sarr[sarr.length-1];
            type = parseFileType(getExtension(fileName));
        }
        /**
         * Returns the text after the last dot, or "" when there is no dot or the dot ends the
         * name: "a.png" gives "png", while "a." and "a" give "".
         */
        private String getExtension(String fileName){
            if(fileName != null && fileName.length() > 0){
                int i = fileName.lastIndexOf('.');
                if(i > -1 && i < fileName.length()-1)
                    return fileName.substring(i+1);
            }
            return "";
        }
        private String parseFileType(String ext){
            // "jpg" and "jpeg", in any case, map to image/jpeg. Everything else, including "",
            // is labelled image/png.
            if(ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("jpeg"))
                return "image/jpeg";
            else
                return "image/png";
        }
        /**
         * Sizes the buffer from available() and fills it with one read; any exception is printed
         * and null is returned.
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
            if (2 == module) {
				setParam("module","cmcc");				
			}else if (1 == module) {
				setParam("module","sina");				
			}
          
            setParam("sid", request.sid);
            setParam("text", request.text);
            // pic is a local path; it is sent as a parameter as well as read from disk.
            if (request.pic!=null) {
            	setParam("pic",request.pic);
			}
            setParam("lat", request.lat_);
            setParam("long",request.long_);
            setParam("url", request.url);

            // upload the local picture only when no url was given
            if(request.url == null || request.url.length() == 0){
                if(request.pic != null){
                    data = readFile(request.pic);
                    genInfo(request.pic);
                }
            }
        }
    }

 
}
