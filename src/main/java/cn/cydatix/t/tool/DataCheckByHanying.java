package cn.cydatix.t.tool;

import java.io.FileInputStream;
import java.io.ObjectInputStream;

public class DataCheckByHanying{

	/**
	 * Files are read from this fixed prefix, with the filename appended directly and no separator
	 * added.
	 */
	public static String path="/mnt/sdcard/";
	
	public static void writeobj(Object obj,String filename){
	}
	
	public static Object readobj(String filename){
		Object obj=null;
		try{
			ObjectInputStream ois=new ObjectInputStream(new FileInputStream(path+filename));
			obj=(Object)ois;
		}catch(Exception e){
			e.printStackTrace();
		}
		return obj;
	}
	
}
