/*
 * Helpers for files on external storage and in the app's private files directory; every method is
 * static except createHtmlFile. Fixed folders under the external storage root hold downloaded HTML
 * pages, cached view files and log files. Getting a view path, a record path or an HTML file
 * creates the needed folder first, but writing a log relies on createYoushiLog having made the log
 * folder. Both delete-all methods pass their folder to one private recursive delete. Other helpers
 * list folders, read sizes and bytes, report free space and compress a bitmap to JPEG bytes. Most
 * failures are printed and turned into a null, zero, empty or false result rather than thrown.
 */
package com.elmenix.news.utils;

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
    /**
     * 文件操作工具类
     */
    public static final String ROOT_DIR = Environment.getExternalStorageDirectory()
            + "/YOUSHI_DOWN/PAGERS/";

    /**
     * Like ROOT_DIR, these paths are fixed once when the class loads, from the storage root at
     * that moment, and end with a slash.
     */
    public static final String PALETTE_ROOT_DIR = Environment.getExternalStorageDirectory()
            + "/NECC_DOWN/PALETTE/";
    public static final String YOUSHI_LOG_DIR = Environment.getExternalStorageDirectory()
            + "/YouShi/LOGS/";
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
    /**
     * Bytes in one megabyte; freeSpaceOnSd divides by it to get whole megabytes.
     */
    private static final int MB_COUNT = 1024 * 1024;

    /**
     * 创建下载根目录的文件夹
     *
     * @return
     */
    public static boolean createRootDownDir() {
        // Returns true if the folder already exists or mkdirs made it with any missing parents;
        // false only when mkdirs fails, and then createHtmlFile writes nothing.
        File f = new File(ROOT_DIR);
        if (f.exists() == true) {
            return true;
        } else {
            return f.mkdirs();
        }
    }

    /**
     * Returns everything after the last dot, or null for a null or empty string. With no dot,
     * lastIndexOf gives -1 and the whole string comes back: "readme" gives "readme", "a/b.tar.gz"
     * gives "gz".
     */
    public static String getFileExtension(String url) {
        String fileName = null;
        if (!TextUtils.isEmpty(url)) {
            int index = url.lastIndexOf(".");
            String fileExtension = url.substring(index + 1);
            return fileExtension;
        }
        return fileName;

    }

    /**
     * 创建日志文件夹
     *
     */
    public static void createYoushiLog() {
        // Makes the log folder and its parents if missing; writeLog2File creates only the file, so
        // this must run first.
        File f = new File(YOUSHI_LOG_DIR);
        if (f.exists()) {
            return;
        } else {
            f.mkdirs();
        }
    }

    public static void writeLog2File(String ex) {
        // The name is the calling thread's running time in milliseconds, not the wall clock; if a
        // file of that name exists, opening the stream without append replaces its contents.
        long sysTime = SystemClock.currentThreadTimeMillis();
        File file = new File(YOUSHI_LOG_DIR + File.separator + sysTime + ".log");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // getBytes uses the platform default charset; a null text throws here and is only
            // printed.
            byte[] b = ex.getBytes();
            stream.write(b);
        } catch (Exception e1) {
            e1.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 删除日志文件夹的所有文件或目录
     */
    public static void deleAllLogFile() {
        // Removes the log folder itself along with everything in it, so createYoushiLog has to run
        // again before the next log is written.
        File f = new File(YOUSHI_LOG_DIR);
        if (f != null && f.exists()) {
            delete(f);
        }
    }

    /**
     * Ensures the cache folder and an empty file named "onceView" plus tagId plus ".v" exist, e.g.
     * tagId 7 gives .../PALETTE/onceView7.v. An existing file keeps its contents, and the path is
     * returned even when creating the file failed.
     */
    public static String getOnceViewSavePath(int tagId) {
        File file = new File(PALETTE_ROOT_DIR);
        if (!file.exists()) {
            file.mkdirs();
        }
        File f = new File(file + File.separator + "onceView" + tagId + ".v");
        if (!f.exists()) {
            try {
                f.createNewFile();
                Log.d("wdp", "create new file for onceView success!");
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("wdp", "failed exception :" + e);
            }
        }
        return f.getPath();
    }

    /**
     * 删除OnceView的缓存目录
     */
    public static void deleteOnceViewPath() {
        // Deletes the whole cache folder, including every file handed out by getOnceViewSavePath.
        File f = new File(PALETTE_ROOT_DIR);
        if (f != null && f.exists()) {
            delete(f);
        }
    }

    // === 递归方式 删除文件、文件夹
    private static void delete(File f) {
        // Depth-first: a file is deleted at once, and a folder is emptied by recursion before its
        // own delete, because File.delete fails on a folder that still has entries. Failed deletes
        // are not reported.
        if (f.isFile()) {
            f.delete();
            return;
        }
        if (f.isDirectory()) {
            File[] childFiles = f.listFiles();
            // listFiles gives null when the folder cannot be read; then only the folder's own
            // delete is tried.
            if (childFiles == null || childFiles.length == 0) {
                f.delete();
                return;
            }
            for (int i = 0; i < childFiles.length; i++) {
                delete(childFiles[i]);
            }
            f.delete();
            Log.d("wdp", "delete file success");
        }
    }

    /**
     * 检测sdcard是否可用
     */
    public static boolean checkSdCard() {
        // True only when external storage is mounted for reading and writing; a read-only mount
        // counts as unavailable.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    // 得到某个目录下的所有文件列表
    public static List<String> getFileNameList(String filePath) {
        // Returns full paths of files and subfolders alike, joining the given path and each name
        // with "/", in listFiles order. A missing, unreadable or non-folder path yields an empty
        // list, never null.
        List<String> l = new ArrayList<String>();
        File f = new File(filePath);
        File[] file = f.listFiles();
        if (file != null) {
            int count = file.length;
            for (int i = 0; i < count; i++) {
                l.add(filePath + "/" + file[i].getName());
            }
        }
        return l;
    }

    // 得到某个文件的大小
    public static int getFileSize(String path) {
        // The size is the stream's available() count right after opening; 0 comes back when the
        // file cannot be opened, so 0 does not separate an empty file from a missing one.
        FileInputStream fis = null;
        int fileSize = 0;
        try {
            File file = new File(path);
            fis = new FileInputStream(file);
            fileSize = fis.available();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileSize;
    }

    // 判断是否为文件目录
    public static boolean isDirectory(String path) {

        // False for a missing path as well as for a plain file.
        File f = new File(path);
        if (f.isDirectory()) {
            return true;
        }
        return false;
    }

    // 判断文件目录下面是否有文件
    public static boolean hasFiles(String path) {
        // Subfolders count as entries; false for an empty folder, and also for a missing path or a
        // plain file, where listFiles returns null.
        File f = new File(path);
        File[] files = f.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        return true;
    }

    /**
     * 获取语音文件路径
     *
     * @param fileName 文件名
     * @return
     */
    public static String getRecordPath(Context context, String fileName) {
        String recordPath;

        // Uses external storage when mounted, otherwise the app's private files folder. The result
        // is then made as a folder, so fileName names a directory: "rec" gives <storage>/rec. The
        // path is returned even if mkdirs fails.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            recordPath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + fileName;
        } else {
            recordPath = context.getFilesDir().getAbsolutePath()
                    + File.separator + fileName;
        }

        File recordDir = new File(recordPath);
        if (!recordDir.exists()) {
            recordDir.mkdirs();
        }
        return recordPath;
    }

    public static byte[] bitmapToByteArr(Bitmap bitmap) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();//字节数组输出流
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // The loop stops once the whole kilobytes are 100 or less, i.e. under 103,424 bytes, or
        // after quality 0. Its first pass repeats quality 100, so qualities run 100, 100, 90, ...,
        // 0, and a picture still too big at 0 is returned as it is.
        int option = 100;
        while (bos.toByteArray().length / 1024 > 100 && option >= 0) {  //循环判断如果压缩后图片是否大于100kb,大于继续压缩
            bos.reset();//重置bos即清空bos
            bitmap.compress(Bitmap.CompressFormat.JPEG, option, bos);//这里压缩options%，把压缩后的数据存放到bos中
            option -= 10;//每次都减少10
        }
        byte[] bytes = bos.toByteArray();
        // Recycles the caller's bitmap: it cannot be drawn or compressed again after this call.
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
        return bytes;
    }

    /**
     * 根据文件路径将文件读成数组返回
     *
     * @param filePath 文件路径
     * @return
     */
    public static byte[] fileToByteArr(String filePath) {
        byte[] buffer = null;
        FileInputStream fis = null;
        try {
            File file = new File(filePath);
            fis = new FileInputStream(file);
            // The buffer is sized from file.length() cast to int; null is returned when the file
            // cannot be opened or read.
            buffer = new byte[(int) file.length()];
            fis.read(buffer);
            return buffer;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 计算sdcard上的剩余空间
     *
     * @return
     */
    private static double freeSpaceOnSd() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
                .getPath());
        // Available blocks times block size in long arithmetic, then integer division by MB_COUNT
        // before widening to double, so the result is whole megabytes: 10,500,000 free bytes gives
        // 10.0.
        double sdFreeMB = (long) stat.getAvailableBlocks() * stat
                .getBlockSize() / (long) MB_COUNT;
        return sdFreeMB;
    }

    /**
     * 获取给定路径的磁盘剩余空间
     *
     * @param path
     * @return
     */
    public static long getAvailableStore(String path) {
        // Free bytes usable at the given path; both factors are longs before multiplying, so large
        // volumes do not overflow int.
        StatFs statfs = new StatFs(path);
        // 获取每个数据块的大小
        long blocSize = statfs.getBlockSize();
        // 获取能使用的数据块大小
        long availaBlock = statfs.getAvailableBlocks();
        // 返回可用的存储大小
        long availableSpare = availaBlock * blocSize;
        return availableSpare;
    }

    public static void deleteFile(String path) {

        // A missing path is ignored; for a folder, delete only succeeds when it is empty, unlike
        // the recursive delete above.
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 得到文件的大小 已选(传进来) 转化为K b
     *
     * @param path
     * @return
     */
    public static String getSelectFileSize(String path) {
        int count = 0;
        File f = null;
        FileInputStream fis = null;
        try {
            f = new File(path);
            fis = new FileInputStream(f);
            count = fis.available();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        // Below 1024 bytes the text is the byte count plus "b", otherwise whole kilobytes rounded
        // down plus "k": 1023 gives "1023b", 1536 gives "1k". An unreadable file leaves count at 0
        // and gives "0b".
        String size = "";
        if (count < 1024) {
            size = count + "b";
        } else {
            int length = count / 1024;
            size = length + "k";
        }

        return size;
    }

    // 得到某个目录下的附件和子目录列表
    public static List<String> getAttFileNameList(String filePath) {
        // Subfolders are listed unfiltered; a plain file is kept only if isAttachment accepts its
        // name and its size, read by opening it through getFileSize, is within the limit below.
        List<String> l = new ArrayList<String>();
        File f = new File(filePath);
        File[] file = f.listFiles();
        if (file != null) {
            int count = file.length;
            for (int i = 0; i < count; i++) {
                if (file[i].isFile() == false) {
                    l.add(filePath + "/" + file[i].getName());
                    continue;
                }
                String filename = file[i].getName();
                if (isAttachment(filename)) {
                    int size = getFileSize(filePath + "/" + filename);
                    // kb holds kilobytes. The check skips files of 5,243,904
                    // bytes (5121 × 1024) or more.
                    int kb = size / 1024;
                    if (kb > 5 * 1024) {
                        continue;
                    }
                    l.add(filePath + "/" + filename);
                }
            }
        }
        return l;
    }

    private static boolean isAttachment(String filename) {
        // The suffix test is case-sensitive and has no dot, so "a.DOC" is rejected while a name
        // such as "mytxt" is accepted.
        if (filename.endsWith("doc") || filename.endsWith("docx")
                || filename.endsWith("xls") || filename.endsWith("xlsx")
                || filename.endsWith("ppt") || filename.endsWith("zip")
                || filename.endsWith("rar") || filename.endsWith("wps")
                || filename.endsWith("pptx") || filename.endsWith("txt")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取下载的文件路径
     *
     * @param fileName
     * @param htmlContect
     * @return
     */
    public String createHtmlFile(String fileName, String htmlContect) {
        String url = null;
        if (FileUtil.createRootDownDir()) {
            File htmlFile = new File(ROOT_DIR + fileName + ".html");
            if (!htmlFile.exists()) {
                BufferedWriter buffw = null;
                try {
                    htmlFile.createNewFile();
                    // 写入内容到HTML文件
                    buffw = new BufferedWriter(
                            new OutputStreamWriter(new FileOutputStream(
                                    htmlFile)));
                    buffw.write(htmlContect);
                    buffw.close();
                    url = "file://" + htmlFile.getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (buffw != null) {
                        try {
                            // A second close on a BufferedWriter does nothing; this one matters
                            // only when write threw before the close in the try.
                            buffw.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                url = "file://" + htmlFile.getAbsolutePath();
            }
        } else {
            Log.v("tag", "创建下载根目录失败...");
        }
        return url;
    }
}
