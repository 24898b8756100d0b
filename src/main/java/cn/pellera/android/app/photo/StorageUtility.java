/*
 * File helpers for joining paths and streaming data into files; copyFile reuses saveFile and
 * closes the input stream it opens itself.
 */
package cn.pellera.android.app.photo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageUtility {

	/**
	 * 拼接两段路径，中间只保留一个分隔符
	 */
	public static String combinePath(String path1, String path2) {
		// Removes one trailing separator from path1 and one leading separator from path2, so "/a/"
		// and "/b" give "/a/b".
		if (path1.endsWith(File.separator)) {
			path1 = path1.substring(0, path1.length() - 1);
		}
		if (path2.startsWith(File.separator)) {
			path2 = path2.substring(1);
		}
		return path1 + File.separator + path2;
	}

	/**
	 * 把输入流写到文件（必要时创建目录），不关闭输入流
	 */
	public static void saveFile(String filePath, InputStream is) throws IOException {
		File file = new File(filePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		// An existing file at the path is truncated and overwritten; the output is closed in
		// finally even if reading fails.
		OutputStream os = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = is.read(buffer)) != -1) {
				os.write(buffer, 0, len);
			}
		} finally {
			os.close();
		}
	}

	public static void copyFile(File source, File target) throws IOException {
		InputStream is = new FileInputStream(source);
		try {
			saveFile(target.getAbsolutePath(), is);
		} finally {
			is.close();
		}
	}
}
