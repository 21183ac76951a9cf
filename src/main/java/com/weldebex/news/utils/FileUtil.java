/*
 * Static helpers for work on external storage. They create and clear the download, palette and log
 * folders, write log and HTML files, list folder contents, measure files and free space, and turn
 * bitmaps or files into byte arrays. The three folder constants are built once from the external
 * storage directory when the class loads. The log and palette clear-out methods share the
 * recursive private delete, and createHtmlFile calls createRootDownDir before writing.
 * writeLog2File does not create its folder, so createYoushiLog has to run first. Most failures are
 * printed and turned into null, false, 0 or an unchanged result instead of being thrown.
 */
package com.weldebex.news.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class FileUtil {
	/** 存储根目录 */
	public static final String ROOT_DIR = Environment
			.getExternalStorageDirectory() + "/YOUSHI_DOWN/PAGERS/";
	/** once view存储根目录 */
	public static final String PALETTE_ROOT_DIR = Environment
			.getExternalStorageDirectory() + "/NECC_DOWN/PALETTE/";
	/**log的根目录*/
	public static final String  YOUSHI_LOG_DIR =Environment
			.getExternalStorageDirectory()+"/YouShi/LOGS/";
	
	/**
	 * Bytes per megabyte, used by freeSpaceOnSd to turn a byte count into whole megabytes.
	 */
	private static final int MB_COUNT = 1024 * 1024;

	private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10; // mb

	/**
	 * Returns true if the download root already exists or mkdirs builds it with any missing
	 * parents; on false, createHtmlFile writes nothing.
	 */
	public static boolean createRootDownDir() {
		File dir = new File(ROOT_DIR);
		if (dir.exists()) {
			return true;
		} else {
			return dir.mkdirs();
		}
	}

	/**
	 * 获取文件后缀
	 * 
	 * @param path
	 * @return fmt
	 */
	public static String getFileExtension(String path) {
		String fmt = null;
		if (!TextUtils.isEmpty(path)) {
			// With no dot, lastIndexOf gives -1 and substring(0) returns the whole path; for
			// "a/b.jpg" the index is 3 and the result is "jpg". A null or empty path returns null.
			int index = path.lastIndexOf(".");
			fmt = path.substring(index + 1);
		}
		return fmt;
	}
	/**
	 * 创建log目录
	 */
	public static void createYoushiLog(){
		File file =new File(YOUSHI_LOG_DIR);
		if(!file.exists()){
			file.mkdirs();
		}
	}
	
	/**
	 * 创建log文件并写入数据
	 * @param msg
	 */
	public static void writeLog2File(String msg){
		// The file name is this value plus ".log", so two calls that get the same value write to
		// one file, and the second call replaces the first because the stream is not opened for
		// appending.
		long currentTmp=SystemClock.currentThreadTimeMillis();
		File file = new File(YOUSHI_LOG_DIR
				+ File.separator + currentTmp+ ".log");
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		FileOutputStream fout =null;
		try {
			fout = new FileOutputStream(file);
			byte[] bytes = msg.getBytes();
			fout.write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}  finally{
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	/**
	 * 删除log文件
	 */
	public static void deleAllLogFile(){
		// Removes the log folder itself as well as its contents, so createYoushiLog must run again
		// before the next writeLog2File.
		File file = new File(YOUSHI_LOG_DIR);
		if((file !=null) && (file.exists())){
			delete(file);
		}
	}
	/**
	 * 获取once view 保存路径
	 */
	public static String getOnceViewSavePath(int onceViewId) {
		File floder = new File(PALETTE_ROOT_DIR);
		if (!floder.exists()) {
			floder.mkdirs();
		}
		// Each id maps to one fixed file, for example id 7 gives onceView7.v. An existing file is
		// reused, and the path is returned even if creating the file failed.
		File resultFile = new File(
				floder + File.separator + "onceView" + onceViewId + ".v");
		if (!resultFile.exists()) {
			try {
				resultFile.createNewFile();
				Log.d("wdp", "create new file for onceView success!");
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("wdp", "failed exception :" + e);
			}
		}
		return resultFile.getPath();

	}

	public static void deleteOnceViewPath() {
		File file = new File(PALETTE_ROOT_DIR);
		if ((file != null) && (file.exists())) {
			delete(file);
		}

	}

	/**
	 * 递归删除文件服务
	 * @param file
	 */
	private static void delete(File file) {
		if (file.isFile()) {
			file.delete();
			return;
		}
		// Children are removed first because File.delete only removes an empty directory.
		// listFiles gives null when the folder can't be read, and then only the folder itself is
		// tried.
		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			if (childFiles == null || childFiles.length == 0) {
				file.delete();
				return;
			}
			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
			file.delete();
			Log.d("wdp", "delete file success");
		}
	}
	/**
	 * 在下载根目录下创建html文件并写入内容
	 * 
	 * @param fileName
	 * @param html
	 * @return 文件的file://路径，失败或文件已存在时为null
	 */
	public String createHtmlFile(String fileName, String html) {
		String retPath = null;
		if (createRootDownDir()) {
			// If a file with this name already exists, it is left untouched and null is returned,
			// so only the first write for a name produces a path.
			File file = new File(ROOT_DIR + fileName + ".html");
			if (!file.exists()) {
				try {
					file.createNewFile();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(new FileOutputStream(file)));
					try {
						writer.write(html);
					} finally {
						// Closing in finally flushes the buffered text even when write throws; an
						// IOException from write or close leaves retPath null.
						writer.close();
					}
					retPath = "file://" + file.getAbsolutePath();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else {
			Log.v("tag", "创建下载根目录失败...");
		}

		return retPath;
	}

	public static boolean checkSdCard() {
		// 判断SDCard是否存在
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 获取文件夹下文件名
	 * 
	 * @param path
	 * @return
	 */
	public static List<String> getFileNameList(String path) {
		List<String> listFilePath = new ArrayList<String>();
		File file = new File(path);
		// 得到文件名称数组
		File[] tempFile = file.listFiles();
		if (tempFile != null) {
			int length = tempFile.length;
			for (int i = 0; i < length; i++) {
				// Entries are full paths joined with "/", not bare names. A missing or unreadable
				// path makes listFiles return null and gives an empty list.
				listFilePath.add(path + "/" + tempFile[i].getName());
			}
			return listFilePath;
		}
		return listFilePath;
	}

	/**
	 * 返回该文件大小
	 * 
	 * @param url
	 * @return
	 */
	public static int getFileKbSize(String url) {
		int size = 0;
		File file = null;
		FileInputStream input = null;
		try {
			file = new File(url);
			input = new FileInputStream(file);
			// On a freshly opened file stream, available() reports the bytes left to read, so the
			// result is a byte count, for example 2048 for a 2 KB file. If the file can't be
			// opened, the result stays 0.
			size = input.available();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return size;
	}

	/**
	 * 判断url是否是目录
	 * 
	 * @param url
	 * @return
	 */
	public static boolean isDirectory(String url) {
		File file = new File(url);
		return file.isDirectory();
	}

	/**
	 * 判断path目录下是否有文件
	 * 
	 * @param path
	 * @return
	 */
	public static boolean hasFiles(String path) {
		File file = new File(path);
        boolean status = true;
		File[] tempFile = file.listFiles();
		// False both for an empty folder and when listFiles returns null because the path is
		// missing, is a plain file or can't be read.
		if (tempFile == null || tempFile.length == 0) {
			status = false;
		}
		
		return status;
	}

	public static String getRecordPath(Context context, String name) {
		String dir = "";
		// Uses the app's internal files directory when external storage isn't mounted. Either way,
		// the folder is created if missing, and its path is returned even if mkdirs fails.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			dir = Environment.getExternalStorageDirectory().toString()
					+ File.separator + name;
		} else {
			dir = context.getFilesDir().getAbsolutePath() + File.separator
					+ name;
		}
		File fileDir = new File(dir);
		if (!fileDir.exists()) {
			fileDir.mkdirs();
		}
		return dir;
	}

	// 将bitmap转为byte[]
	public static byte[] bitmapToByteArr(Bitmap bitmap) {
		// Re-encodes as JPEG until size/1024 is 100 or less or quality 0 has been tried, so it stops once the length is under
		// 103424 bytes. Quality goes 100, 100, 90, 80 and so on.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] resutlByte = null;
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		int option = 100;
		while ((bos.toByteArray().length / 1024) > 100 && option >= 0) {
			// 重置
			bos.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, option, bos);
			option = option - 10; // 每次将质量降低10
		}
		resutlByte = bos.toByteArray();
		// The caller's bitmap is recycled here, so it can't be drawn or compressed again after
		// this call.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (bos != null) {
			try {
				bos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return resutlByte;
	}

	/**
	 * 返回文件的byte结构
	 * 
	 * @param url
	 * @return
	 */
	public static byte[] fileToByteArr(String url) {
		byte[] bytes = null;
		FileInputStream input = null;
		try {
			File file = new File(url);
			input = new FileInputStream(file);
			// The buffer is sized from file.length() cast to int and filled by a single read call.
			// A failure to open or read returns null instead of a partial array.
			bytes = new byte[(int) file.length()];
			input.read(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bytes;
	}

	// 返回sd剩余空间大小
	private static double freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// The block count is cast to long before multiplying, and the division is integer. For
		// example, 2048 blocks of 4096 bytes gives 8388608 / 1048576 = 8.0, and any remainder
		// under 1 MB is dropped.
		double sdFreeMB = (long) stat.getAvailableBlocks() * stat
				.getBlockSize() / MB_COUNT;
		return sdFreeMB;
	}

	public static long getAvailableStore(String filePath) {
		StatFs statFs = new android.os.StatFs(filePath);
		long blocSize = statFs.getBlockSize();
        long availaBlock = statFs.getAvailableBlocks();
        // The result is in bytes for the file system holding filePath. Because both factors are
        // long, 1000000 blocks of 4096 bytes gives 4096000000 without overflow.
        long availableSpare = availaBlock * blocSize;
        return availableSpare;
	}

	public static void deleteFile(String filePath) {
		File file = new File(filePath);
		// A missing path is ignored, and a directory is only removed if it is empty, because
		// File.delete does not recurse.
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * 返回该文件大小
	 * 
	 * @param url
	 * @return 文件大小
	 */
	public static String getSelectFileSize(String url) {
		FileInputStream input = null;
		File file = null;
		int size = 0;
		try {
			file = new File(url);
			input = new FileInputStream(file);
			size = input.available();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Sizes under 1024 show as bytes and larger ones as whole kilobytes rounded down: 500
		// gives "500b" and 1536 gives "1k". A file that can't be opened shows "0b".
		return size < 1024 ? size + "b" : size / 1024 + "k";
	}

	/**
	 * 获取文件夹下文件名
	 * 
	 * @param path
	 * @return
	 */
	public static List<String> getAttFileNameList(String path) {
		List<String> listFilePath = new ArrayList<String>();
		File file = new File(path);
		// 得到文件名称数组
		File[] tempFile = file.listFiles();
		if (tempFile != null) {
			int length = tempFile.length;
			for (int i = 0; i < length; i++) {
				// 当前File对象是否为文件
				if (tempFile[i].isFile()) {
					String fileName = tempFile[i].getName();

					if (isAttachment(fileName)) {
						if ((getFileKbSize(path + "/" + fileName) / 1024) <= 5120) {
							listFilePath.add(path + "/" + fileName);

						}

					}
				} else {
					listFilePath.add(path + "/" + tempFile[i].getName());
				}
			}
			return listFilePath;
		}
		return listFilePath;
	}

	/**
	 * 判断文件是否是附件
	 * 
	 * @param fileName
	 * @return true false
	 */
	private static boolean isAttachment(String fileName) {
		// Matches only on how the name ends, with no dot and no case folding, so "report.DOC" is
		// rejected and a name like "notxt" is accepted.
		return fileName.endsWith("doc") || fileName.endsWith("docx")
				|| fileName.endsWith("xls") || fileName.endsWith("xlsx")
				|| fileName.endsWith("ppt") || fileName.endsWith("zip")
				|| fileName.endsWith("rar") || fileName.endsWith("wps")
				|| fileName.endsWith("pptx") || fileName.endsWith("txt");
	}

}
