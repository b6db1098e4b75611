/*
 * Splits a byte count into consecutive ranges for multi-part downloads. It also saves such a range
 * list with Java serialization to a fixed file on external storage. When loading it back, readObj
 * only allows ArrayList and FromToSize classes. RandownObj pairs an HTTP connection with its
 * random-access target file so both can be closed when a part ends.
 */
package cn.cydatix.t.tool;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public class GetMutiSizeUtil {

	/**
	 * Computed once at class load from the external storage directory.
	 */
	public static String saveDb = Environment.getExternalStorageDirectory()
			.getPath() + "/weibodata.db";
	/**
	 * Any exception is printed and swallowed, and the boolean result of delete is ignored.
	 */
	public static void deleteObj(){
		try{
			
		File f=new File(saveDb);
		f.delete();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}

	/**
	 * The first range starts at 0 and each later one at i*mulsize+1; only the last ends at size,
	 * so it absorbs the remainder. For size 100 and mulnum 3, mulsize is 33, giving (0,33),
	 * (34,66), (67,100). mulnum 1 yields (0,size), and mulnum 0 throws ArithmeticException.
	 */
	public static List getMulSize(int size, int mulnum) {

		List list = new ArrayList<FromToSize>();
		int mulsize = size / mulnum;
		int i = 0;
		for (int j = 1; j <= mulnum; j++) {

			if (j == 1) {

				FromToSize fs = new FromToSize(i * mulsize, mulsize * j);

				list.add(fs);
			} else if (mulnum == j) // 最后一个。
			{
				FromToSize fs = new FromToSize(i * mulsize + 1, size);

				list.add(fs);
			} else {

				FromToSize fs = new FromToSize(i * mulsize + 1, mulsize * j);

				list.add(fs);
			}

			i++;

		}

		return list;
	}

	/**
	 * Truncates and rewrites the file with one serialized object; readObj expects an ArrayList of
	 * FromToSize. Failures are printed, not thrown.
	 */
	public static void writeObj(Object evnt) {
		OutputStream fileOut = null;
		try {

			fileOut = new FileOutputStream(saveDb);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(evnt);
			out.flush();
			out.close();
			fileOut.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			Tools.closeQuietly(fileOut);
		}
	}

	public static List<FromToSize>  readObj() {
		List<FromToSize> list = null;
		InputStream fileIn = null;
		try {
			
			
			fileIn = new FileInputStream(saveDb);
			// Any class other than ArrayList or FromToSize raises InvalidClassException.
			ObjectInputStream in = new ObjectInputStream(fileIn) {
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!ArrayList.class.getName().equals(name)
							&& !FromToSize.class.getName().equals(name)) {
						throw new InvalidClassException(name);
					}
					return super.resolveClass(desc);
				}
			};
			
			
			// Unchecked cast; the class filter above limits what can appear.
			list = (List<FromToSize>) in.readObject();

			in.close();
			fileIn.close();
		} catch (Exception ex) {
		
		} finally {
			Tools.closeQuietly(fileIn);
		}
		
		// Null when the file is missing or unreadable, or when it holds a rejected class, since
		// the catch is empty.
		return list;

	}
	
	static  class RandownObj
	{
		
		public HttpURLConnection conn;
		
		public RandomAccessFile  file;
		
		public RandownObj( HttpURLConnection conn,
		RandomAccessFile  file)
		{
			this.conn = conn;
			this.file = file;
		}
		
		public void close(InputStream fis, int size, int currentsize)
		{
			try{
				
				// The random-access file is closed only when size is at least currentsize. The
				// stream and connection are always closed, unless an earlier close throws
				// IOException.
				if(size >= currentsize)
				{
					file.close();
				}
				
				fis.close();
				
				
				conn.disconnect();
				
				
			}catch(IOException ex)
			{
				
				ex.printStackTrace();
				
			}
			
		}
		
		/**
		 * Closes the file unconditionally and fis only when non-null; conn and file must be set.
		 */
		public void closeForce(InputStream fis)
		{
			try{
				
				
					file.close();
				
				if(fis != null)
				{
					
					fis.close();
				}
				
				
				conn.disconnect();
				
				
			}catch(IOException ex)
			{
				
				ex.printStackTrace();
				
			}
		}
		
		
	}

	public static class FromToSize implements Serializable {
		public FromToSize(int from, int to) {
			this.from = from;
			this.to = to;

			// size is to minus from, so the range (34,66) gives 32.
			this.size = to - from;
		}

		public int from, to;

		public int size;

		@Override
		public String toString() {

			return from + " " + to;
		}
	}
}
