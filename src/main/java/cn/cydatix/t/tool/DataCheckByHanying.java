/*
 * Reads a Java-serialized object from the file path+filename. Any exception, such as a missing
 * file, yields null, and Tools.closeQuietly closes the stream.
 */
package cn.cydatix.t.tool;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class DataCheckByHanying{

	public static String path="/mnt/sdcard/";
	
	public static void writeobj(Object obj,String filename){
	}
	
	public static Object readobj(String filename){
		Object obj=null;
		ObjectInputStream ois=null;
		try{
			ois=new ObjectInputStream(new FileInputStream(path+filename));
			obj=ois.readObject();
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			Tools.closeQuietly(ois);
		}
		return obj;
	}
	
}
