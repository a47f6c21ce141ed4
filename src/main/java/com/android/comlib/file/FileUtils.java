/*
 * Static and singleton helpers for local files: deriving names, extensions and human-readable
 * sizes, writing text, and deleting or measuring files and directory trees. The recursive methods
 * call themselves on each child entry. I/O failures are printed and swallowed, so callers get a
 * default result (false or 0) instead of an exception.
 */
package com.android.comlib.file;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 文件工具类
 */
public class FileUtils {


    /**
     * Lazily created shared instance; volatile so the double-checked locking in getInstance
     * publishes a fully built object.
     */
    private static volatile FileUtils instance;

    public static FileUtils getInstance() {
        if (instance == null) {
            synchronized (FileUtils.class) {
                if (instance == null) {
                    instance = new FileUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 获取文件名
     *
     * @param pathandname
     * @return
     */
    public String getFileName(String pathandname) {

        String retners = "";
        if (pathandname.isEmpty()) {
            return retners;
        } else {
            // Only the platform separator is searched, e.g. "/sdcard/a/b.mp3" gives "b.mp3", while
            // a name with no separator is returned unchanged. A null path throws at isEmpty.
            int start = pathandname.lastIndexOf(File.separator);
            if (start != -1) {
                return pathandname.substring(start + 1);
            }
        }
        return pathandname;
    }

    /**
     * 格式化文件尺寸
     *
     * @param fileSize
     * @return
     */
    public String formatFileSize(long fileSize) {
        // java.text.DecimalFormat这个类是格式化数字的类，
        // .00 是保留两个小数。
        java.text.DecimalFormat df = new java.text.DecimalFormat("0.00");
        // 返回的文件大小，要用什么类型，就定义相应的变量来接收
        String fileSizeString;
        // Integer division picks the largest unit that holds at least one whole unit, and the
        // float division then keeps the fraction. E.g. 1536 → 1536/1024 = 1, so "1.50KB", while
        // 1023 falls through to "1023B". Zero and negative sizes also end in the byte branch.
        if (fileSize / (1024 * 1024 * 1024) >= 1) {
            fileSizeString = df.format((float) fileSize / (1024 * 1024 * 1024)) + "GB";
        } else if (fileSize / (1024 * 1024) >= 1) {
            fileSizeString = df.format((float) fileSize / (1024 * 1024)) + "MB";
        } else if (fileSize / (1024) >= 1) {
            fileSizeString = df.format((float) fileSize / 1024) + "KB";
        } else {
            fileSizeString = fileSize + "B";
        }
        return fileSizeString;
    }

    public String formatSize(long fileSize) {
        return formatFileSize(fileSize);
    }

    /**
     * 写入文件
     *
     * @param filePath   文件路径
     * @param content    写入文件内容
     * @param isAppended 是否追加
     */
    public static void writeToFile(String filePath, String content, boolean isAppended) {
        // With isAppended false an existing file is truncated. Content is encoded with the
        // platform default charset, and any failure is only printed.
        try (FileOutputStream fos = new FileOutputStream(filePath, isAppended)) {
            fos.write(content.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除文件
     *
     * @param file
     * @return 删除成功返回<tt>true</tt>，删除失败返回<tt>false</tt>
     */
    public boolean deleteFile(File file) {
        // Directories and missing files return false without touching the disk.
        if (file == null || !file.isFile()) {
            return false;
        }
        return file.delete();
    }

    /**
     * 递归删除文件或目录
     */
    public static boolean deleteRecursively(File directoryOrFile) {
        boolean result = false;
        if (directoryOrFile != null && directoryOrFile.exists()) {
            try {
                if (directoryOrFile != null && directoryOrFile.isFile()) {
                    result = directoryOrFile.delete();
                } else if (directoryOrFile != null && directoryOrFile.isDirectory()) {
                    File[] children = directoryOrFile.listFiles();
                    if (children == null || children.length == 0) {
                        result = directoryOrFile.delete();
                    } else {
                        // Children are deleted depth-first and their results are ignored; if any
                        // child survives, the final directory delete fails and false is returned.
                        for (int i = 0; i < children.length; i++) {
                            FileUtils.deleteRecursively(children[i]);
                        }
                        result = directoryOrFile.delete();
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * 取得文件夹大小
     *
     * @param f
     * @return
     */
    public static long getFolderSize(String f) {
        long size = 0;
        File file = new File(f);
        try {
            // listFiles yields null for a missing path or a plain file; the resulting exception is
            // caught, so the size is 0. Only file lengths are summed, and subdirectories
            // contribute their contents.
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i].getAbsolutePath());

                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 获取文件扩展名
     *
     * @param filename
     * @return
     */
    public static String getFileExtension(String filename) {
        if (filename == null || filename.length() == 0) {
            return filename;
        }
        int dotPosition = filename.lastIndexOf('.');
        // A dot in the last position does not count: "a.mp3" gives "mp3", but "a." and "noext"
        // come back whole, as do null and empty names.
        if (-1 != dotPosition && dotPosition < filename.length() - 1) {
            return filename.substring(dotPosition + 1);
        }
        return filename;
    }
}
