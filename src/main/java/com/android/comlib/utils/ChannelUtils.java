/*
 * Reads JSON files that are packed into the META-INF folder of the app's own installed APK.
 * loadChannelConfig reads channelconfig.json and hands the text to parseAppConfig, which maps it
 * to AppConfigInfo with Gson. loadGameAgentId reads gamechannel.json and extracts its agent_id.
 * When an entry is missing or cannot be read, the JSON text stays null: loadChannelConfig then
 * returns null, and loadGameAgentId returns "0".
 */
package com.android.comlib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.android.comlib.bean.AppConfigInfo;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化工具类
 */
public class ChannelUtils
{
    private static volatile ChannelUtils instance = null;
    private static final String TAG = "InitUtils";

    /**
     * The method and the inner block both lock the class, so only one instance is created and
     * shared.
     */
    public static synchronized ChannelUtils getInstance()
    {
        synchronized (ChannelUtils.class)
        {
            if(instance == null)
            {
                instance = new ChannelUtils();
            }
        }
        return instance;
    }

    /**
     * 获取包信息
     */
    public AppConfigInfo loadChannelConfig(Context context)
    {
        // 读取打包到存放在apk中的包渠道
        String jsonStr = null;
        // sourceDir is the path of the installed APK, which is an ordinary zip archive.
        String path = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try
        {
            zipfile = new ZipFile(path);
            // getEntry returns null when the file is not packed in, so the next read throws and
            // the catch below treats it as absent.
            ZipEntry zipEntry = zipfile.getEntry("META-INF/channelconfig.json");
            InputStream is = zipfile.getInputStream(zipEntry);
            // The entry stream is not closed here; closing the ZipFile in finally also closes
            // streams it returned.
            jsonStr = PathUtils.getInstance().streamToString(is);
            LogUtil.debug(TAG, "包渠道->" + jsonStr);
        }
        catch(Exception e)
        {
            // Any failure, including a missing entry, is only logged, and jsonStr stays null.
            LogUtil.debug(TAG, "apk中channelconfig文件不存在");
        }
        finally
        {
            if(zipfile != null)
            {
                try
                {
                    zipfile.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        // A null jsonStr gives a null config, so callers must check the result.
        return parseAppConfig(jsonStr);
    }

    /**
     * 加载游戏渠道协议json
     */
    public String loadGameAgentId(Context context)
    {
        // 读取打包到存放在apk中的包渠道
        String jsonStr = null;
        String path = context.getApplicationInfo().sourceDir;
        ZipFile zipfile = null;
        try
        {
            zipfile = new ZipFile(path);
            // Same zip reading as loadChannelConfig, but for the game channel file.
            ZipEntry zipEntry = zipfile.getEntry("META-INF/gamechannel.json");
            InputStream is = zipfile.getInputStream(zipEntry);
            jsonStr = PathUtils.getInstance().streamToString(is);
            LogUtil.debug(TAG, "包渠道->" + jsonStr);
        }
        catch(Exception e)
        {
            LogUtil.debug(TAG, "apk中gamechannel文件不存在");
        }
        finally
        {
            if(zipfile != null)
            {
                try
                {
                    zipfile.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if(!TextUtils.isEmpty(jsonStr))
        {
            try
            {
                JSONObject object = new JSONObject(jsonStr);
                // optString returns "" for a missing key, so an absent or empty agent_id falls
                // through to "0".
                if(!TextUtils.isEmpty(object.optString("agent_id")))
                {
                    return object.getString("agent_id");
                }
            }
            catch(JSONException e)
            {
                e.printStackTrace();
                // Malformed JSON is reported as agent "0", the same as a missing file.
                return "0";
            }
        }
        return "0";
    }

    /**
     * 解析包信息为实体类
     */
    private AppConfigInfo parseAppConfig(String jsonStr)
    {
        AppConfigInfo appConfig = null;
        try
        {
            Gson gson = new Gson();
            // Gson maps JSON fields onto AppConfigInfo by name, and null input yields null.
            appConfig = gson.fromJson(jsonStr, AppConfigInfo.class);
        }
        catch(Exception e)
        {
            LogUtil.debug(TAG, "包渠道信息解析错误->" + e.getMessage());
        }
        // Null when parsing threw or the input was null; the error is only logged.
        return appConfig;
    }
}
