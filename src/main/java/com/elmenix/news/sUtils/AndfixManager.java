/*
 * Applies AndFix hot-fix patches at startup. init builds the shared static PatchManager, loads the
 * patches it already holds, adds the patch file from a fixed folder on external storage when that
 * file has content, and then loads again. getFileFromBytes writes a byte array to a given path.
 * The singleton instance holds no state, because all work goes through static members.
 */
package com.elmenix.news.sUtils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.euler.andfix.patch.PatchManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Andfix
 */
public class AndfixManager {
	public static final String TAG = AndfixManager.class.getSimpleName();
	private static AndfixManager instance = null;
	public static final String PATCH_FILENAME = "/patchname.apatch";
	public static PatchManager patchManager = null;

	// 热修复补丁包Andfix 保存的路径
	private static final String path = Environment.getExternalStorageDirectory() + "/bdAndfix/";

	private AndfixManager() {

	}

	public synchronized static AndfixManager getInstance() {
		if (instance == null) {
			instance = new AndfixManager();
		}
		return instance;
	}

	// 初始化热修复框架
	public static void init(Context mContext) {
		if (mContext == null) {
			LogUtils.n("初始化热修复框架，参数错误！！！");
			return;
		}
		// patchManager must exist before downLoadAndAndPath, which dereferences it without a
		// check.
		patchManager = new PatchManager(mContext);
		patchManager.init("411");// current version
		patchManager.loadPatch();
		downLoadAndAndPath(mContext);
		Log.e("patch", path);
		// Loads again after the external file has been handed to addPatch.
		patchManager.loadPatch();
	}

	/**
	 * 从下载的补丁包Path读取补丁包并进行热修复
	 * 
	 * @param mContext
	 */
	public static void downLoadAndAndPath(Context mContext) {
		File patchFile = new File(path + PATCH_FILENAME);
		// length() is 0 for a missing file as well as an empty one, so either case is skipped
		// silently.
		if (patchFile.length() != 0) {
			try {
				// A failing addPatch is only logged, and init carries on to the second load.
				patchManager.addPatch(patchFile.getAbsolutePath());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static boolean getFileFromBytes(String filePath, byte[] oriDatas) {
		// An empty path or null or empty data returns false before any file is opened.
		if (TextUtils.isEmpty(filePath) || oriDatas == null || oriDatas.length == 0) {
			return false;
		}
		boolean isSuccess = false;
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(filePath);
			fos.write(oriDatas);
			fos.close();
			// Success is set only after both write and close succeed. Any exception yields false,
			// and the finally block closes the stream if it was opened.
			isSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
			isSuccess = false;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return isSuccess;
	}
}
