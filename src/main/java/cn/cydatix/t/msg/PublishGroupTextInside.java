/*
 * Posts a status restricted to chosen lists via "Status.update", turning a
 * PublishGroupTextUser.Request into parameters; the reply converts to an empty
 * PublishGroupTextUser.Respond.
 */
package cn.cydatix.t.msg;

public class PublishGroupTextInside {
    public static class Response extends BaseGsonStruct{
        
        public Object toUserStruct(){
        	return new PublishGroupTextUser.Respond();
        }
    }

    public static class Request extends BaseHttpStruct{
        public String op = "Status.update";
        public Request(String baseUrl){
            super(baseUrl);
            setParam("op", op);
        }
       
        public void fromUserStruct(int module, Object stru){
        	PublishGroupTextUser.Request request = (PublishGroupTextUser.Request)stru;
            // 2 maps to "cmcc" and 1 to "sina"; other values send no module.
            if (2 == module) {
				setParam("module","cmcc");				
			}else if (1 == module) {
				setParam("module","sina");				
			}
          
            setParam("sid", request.sid);           
            setParam("text", request.text);
            setParam("lat", request.lat_);
            setParam("long",request.long_);
            // privacy_type is always sent as "1"; request.privacy_type is not read.
            setParam("privacy_type","1");
            setParam("list_ids",request.list_ids);        
        }
    }

 
}
