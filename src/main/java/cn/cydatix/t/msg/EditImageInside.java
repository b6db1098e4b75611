/*
 * Builds a binary HTTP request for uploading an avatar. op is set at construction, and
 * fromUserStruct adds sid and pic from an EditImageUser.Request with no module parameter. Private
 * helpers derive a file name and MIME type from a path and read a file into bytes. The reply wraps
 * the parsed EditIcon.
 */
package cn.cydatix.t.msg;

import cn.cydatix.t.domain.EditIcon;

import java.io.FileInputStream;

public class EditImageInside
{
	/**********************
	 * data structure
	 *********************/
	public static class Request extends BaseBinHttpStruct
	{
		public String op = "Users.uploadAvatar";

		public Request(String uri)
		{
			super(uri);
			setParam("op", op);
		}

		/**
		 * 获取上传图片的文件名称及文件类型
		 * @param path 文件保存真正的路径
		 */
		private void genInfo(String path)
		{
			// Sets fileName to the text after the last slash. For example, "/sd/a/me.jpg" gives
			// fileName "me.jpg", extension "jpg" and type image/jpeg.
			String[] tmpPath = path.split("/");
			fileName = tmpPath[tmpPath.length - 1];
			String extension = getExtension(fileName);
			type = parseFileType(extension);
		}

		/**
		 * 获取文件扩展名
		 * @param path 文件保存真正的路径
		 */
		private String getExtension(String path)
		{
			if (path != null && path.length() > 0)
			{
				int dot = path.lastIndexOf('.');
				// A dot is needed that is not the last character, so "me." and "me" both give an
				// empty extension.
				if (dot > -1 && dot < path.length() - 1)
				{
					return path.substring(dot + 1);
				}
			}

			return "";
		}

		/**
		 * 解析文件类型
		 * @param extension 文件扩展名
		 */
		private String parseFileType(String extension)
		{
			// Anything other than exactly "jpg", including "JPG" or "jpeg", maps to image/png.
			return extension.equals("jpg") ? "image/jpeg" : "image/png";
		}

		/**
		 * 读取文件内容
		 * @param path 文件保存真正的路径
		 */
		private byte[] readFile(String path)
		{
			byte[] buffer = null;
			try
			{
				FileInputStream fis = new FileInputStream(path);
				buffer = new byte[fis.available()];
				fis.read(buffer);
				fis.close();
			} catch (Exception ex)
			{
				ex.printStackTrace();
				// Any failure, such as a missing file, is printed and reaches the caller as null.
				buffer = null;
			}

			return buffer;
		}

		@Override
		public void fromUserStruct(int moduleType, Object userStruct)
		{
			EditImageUser.Request user = (EditImageUser.Request) userStruct;

			setParam("sid", user.sid);
			setParam("pic", user.pic);
		}
	}

	/**********************
	 * data structure
	 *********************/
	public static class Respond extends BaseGsonStruct
	{
		public EditIcon data;

		@Override
		public Object toUserStruct()
		{
			EditImageUser.Respond user = new EditImageUser.Respond();
			user.icons = data;
			return user;
		}
	}
}
