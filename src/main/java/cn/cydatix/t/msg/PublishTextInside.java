/*
 * Posts plain text with coordinates through "Status.update". fromUserStruct maps module 1 to
 * "sina" and 2 to "cmcc" and copies sid, text, lat_ and long_; the reply becomes an empty
 * PublishTextUser.Respond.
 */
package cn.cydatix.t.msg;

public class PublishTextInside {
    public static class Respond extends BaseGsonStruct{
        
        public Object toUserStruct(){
        	return new PublishTextUser.Respond();
        }
    }

    public static class Request extends BaseHttpStruct{
        public String op = "Status.update";
        public Request(String baseUrl){
            super(baseUrl);
            setParam("op", op);
           
        }
       
        public void fromUserStruct(int module, Object stru){
        	PublishTextUser.Request request = (PublishTextUser.Request)stru;
            if (2 == module) {
				setParam("module","cmcc");				
			}else if (1 == module) {
				setParam("module","sina");				
			}
          
            setParam("sid", request.sid);            
            setParam("text", request.text);
            // lat_ and long_ go out under the names "lat" and "long".
            setParam("lat", request.lat_);
            setParam("long",request.long_);
        }
    }

 
}
