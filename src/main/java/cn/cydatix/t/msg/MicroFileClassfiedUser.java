/*
 * Request and response holders for fetching a page of micro files: Request carries page and count
 * as strings, and Respond returns an error code with a list of MFiles.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.MFiles;

import java.util.ArrayList;
import java.util.List;

/**
* @ClassName: MicroFileClassfiedUser.java
* @Description:获取微文件页面内容 struct to user
 */
public class MicroFileClassfiedUser {

	/** 获取微文件页面内容  user to struct */
	public static class Request {
		/**
		 * Leaves csrc null.
		 */
		public Request(String page, String count) {
			this.page = page;
			this.count = count;
		}

		public Request(String page, String count, String csrc) {
			this.page = page;
			this.count = count;
			this.csrc = csrc;
		}

		public String page;
		public String count;
		public String csrc;

		@Override
		public String toString() {
			// Shows only page, not count or csrc.
			return "MicroFileClassfiedUser" + page;
		}
	}

	/** 获取微文件页面内容  struct to user */
	public static class Respond {

		public int errorCode;
		/**
		 * Starts empty, so entries can be added without a null check.
		 */
		public List<MFiles> fileNames = new ArrayList<MFiles>();
	}

}
