/*
 * Lazily created singleton with two helpers: closing any Closeable without propagating its
 * IOException, and deleting a path only when it names an existing regular file.
 */
package com.android.comlib.utils;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * Input/Output操作工具类
 */
public class IoUtils
{
    private static volatile IoUtils instance = null;

    public static synchronized IoUtils getInstance()
    {
        synchronized(IoUtils.class)
        {
            if(instance == null)
            {
                instance = new IoUtils();
            }
        }

        return instance;
    }

    /**
     * 关闭输入输出流
     */
    public void closeQuietly(Closeable closeable)
    {
        if(closeable != null)
        {
            try
            {
                // An IOException on close is printed, not rethrown, so callers cannot tell that
                // closing failed.
                closeable.close();
            }
            catch(IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public boolean deleteFile(String path)
    {
        boolean ret = false;
        File file = new File(path);
        // Directories and missing paths are left untouched and report false.
        if(file.exists() && file.isFile())
        {
            ret = file.delete();
        }
        return ret;
    }
}
