/*
 * Runs one storage operation against MyInterFace per instance: the constructor picked stores its
 * arguments and starts the operation at once. Insert, delete and fetch run in an AsyncTask and
 * post their result to the matching callback on the main thread. Batch insert and reposition
 * report nothing back. Each constructor fills only the fields its own operation reads.
 */
package cn.cydatix.t.tool;

import android.os.AsyncTask;

import cn.cydatix.t.cache.InterfaceObj;
import cn.cydatix.t.cache.cacheobj.MyInterFace;

import java.util.ArrayList;
import java.util.List;

public class InterfaceUtile {
	public int modle;
	public InterfaceObj interfaceObj;
	public List<InterfaceObj> interfaceUpdateObjs;
	public static int counttemp=0;
	public SetDataCallback callback;
	public GetDataCallBack getDataCallBack;
	public DelDataCallBack delDataCallBack;
	

	public InterfaceUtile(SetDataCallback addInterface, InterfaceObj interFaceObj) {
		this.interfaceObj = interFaceObj;
		this.callback=addInterface;
		setData();
	}
	
	public InterfaceUtile(DelDataCallBack delDataCallBack, InterfaceObj interFaceObj){
		this.interfaceObj=interFaceObj;
		this.delDataCallBack=delDataCallBack;
		delData();
	}
	
	public InterfaceUtile(GetDataCallBack getDataCallBack){
		this.getDataCallBack=getDataCallBack;
		getData();
	}
	
	public InterfaceUtile(SetDataCallback callBack,List<InterfaceObj> interFaceObjs){
		this.interfaceUpdateObjs=interFaceObjs;
		this.callback=callBack;
		setDatas();
	}
	
	public InterfaceUtile(List<InterfaceObj> interFaceObjs){
		this.interfaceUpdateObjs=interFaceObjs;
		updateData();
	}
	
	
	

	public void delData(){
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				boolean b=false;
				// A NullPointerException during delete leaves b false, so the failure code is
				// reported.
				try {
					b=MyInterFace.deleteInterface(interfaceObj);
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				return b;
			}
			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// The background result is always a Boolean here, so unboxing it is safe.
				if((Boolean)o){
					delDataCallBack.docallback(InterfaceObj.SAVEOBJSUCCESS);
				}else{
					delDataCallBack.docallback(InterfaceObj.SAVEOBJFAILUR);
				}
			}
		}.execute();
	}
	
	public void getData(){
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
					List<InterfaceObj> interFaces = new ArrayList<InterfaceObj>();
					List<InterfaceObj> interfaces = null;
					interfaces = MyInterFace.getAllInterface();
					// A null or empty result from the store still produces an empty list, so the
					// callback never receives null from here.
					if ((interfaces != null) && (interfaces.size() != 0)) {
						interFaces.addAll(interfaces);
					}
					return interFaces;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// Any exception thrown by the callback is caught and printed, not propagated.
				try {
					getDataCallBack.docallback((List<InterfaceObj>)(o==null?null:o));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.execute();
	}
	
	public void updateData(){
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				Object object=null;
				MyInterFace.updateInterfacePosition(interfaceUpdateObjs);
				return object;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
			}
			
		}.execute();
	}

	public void setData() {
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object... params) {
				Object object=null;
				object=MyInterFace.insertInterface(interfaceObj);
				return object;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				// Only the three known codes are forwarded; any other insert result produces no
				// callback.
				if((Integer)o==InterfaceObj.SAVEOBJFAILUR){
					callback.docallback(InterfaceObj.SAVEOBJFAILUR);
				}else if((Integer)o==InterfaceObj.SAVEOBJTOMUCH){
					callback.docallback(InterfaceObj.SAVEOBJTOMUCH);
				}else if((Integer)o==InterfaceObj.SAVEOBJSUCCESS){
					callback.docallback((Integer) o);
				}
			}
		}.execute();
	}
	
	public void setDatas(){
		// Runs on a plain thread and posts nothing back, even when a callback was passed in.
		new Thread(new Runnable() {
			@Override
			public void run() {
				MyInterFace.insertInterfaces(interfaceUpdateObjs);
			}
		}).start();
	}
	
	public static interface SetDataCallback{
		void docallback(int position);
	}
	
	public static interface DelDataCallBack{
		void docallback(int posotion);
	}

	public static interface GetDataCallBack{
		void docallback(List<InterfaceObj> interfaceObj);
	}
	
	
}
