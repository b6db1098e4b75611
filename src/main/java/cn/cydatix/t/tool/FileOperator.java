/*
 * Copies bytes into a file, either from a caller's stream or from another file path, in 1 KB
 * chunks. Each copy returns 0 on success, or -1 after printing any exception.
 */
package cn.cydatix.t.tool;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileOperator {
	
	public static void downloadtmp(){
		
	}
	
	/**
	 * The caller keeps ownership of in; only the output stream is closed here. The finally block
	 * also passes out to Tools.closeQuietly when the loop throws part way.
	 */
	public static  int readFromPath(InputStream in,String path){
		FileOutputStream out = null;
		try{
			 out  = new FileOutputStream(path);
			
		    byte[] buf = new byte[1024];
            int readcount = 0;
            while ((readcount = in.read(buf)) != -1) {
                out.write(buf, 0, readcount);
            }
            out.close();
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;
		}finally{
			Tools.closeQuietly(out);
		}
		return 0;
	}
	/**
	 * Both streams are opened here, so a failure while opening the output file still reaches the
	 * cleanup of the already opened input in finally.
	 */
	public static  int  readFromPath(String readPath, String writepath){
		InputStream inputStream  =  null;
		OutputStream outputStream  =  null;
		try{
			inputStream  =  new  FileInputStream(readPath);
			outputStream  =  new  FileOutputStream(writepath);
			byte[] buf  =  new  byte[1024];
			int len;
			while ((len  =  inputStream.read(buf)) !=  - 1 ) {
			outputStream.write(buf, 0 , len);
			}	
			outputStream.close();
		}catch(Exception ex){
			ex.printStackTrace();
			return -1;
		}finally{
			Tools.closeQuietly(inputStream);
			Tools.closeQuietly(outputStream);
		}
		return 0;
	}

	
}
