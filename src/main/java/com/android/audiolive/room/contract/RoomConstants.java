/*
 * Constants shared by room and call code: the app key, the command strings for calls and rooms,
 * numeric call codes, message field keys, a page size, a ratio, and relative log and IM directory
 * paths.
 */
package com.android.audiolive.room.contract;

import java.io.File;

public interface RoomConstants {

    String appKey = "YOUR_APP_KEY";

    /**
     * Call signalling command strings. Each one from make to answer has a numeric code below, from
     * 1000 to 1004.
     */
    String cmdMake = "call_cmd_make";
    String cmdCancel = "call_cmd_cancel";
    String cmdBusy = "call_cmd_busy";
    String cmdOffline = "call_cmd_ofline";
    String cmdAnswer = "call_cmd_answer";
    String cmdReject = "call_cmd_reject";

    int codeMake = 1000;
    int codeCancel = 1001;
    int codeBusy = 1002;
    int codeOffline = 1003;
    int codeAnswer = 1004;

    /**
     * Room command names and the keys used for the fields that travel with them.
     */
    String cmdLikes = "room_cmd_likes";
    String cmdDisableVideo = "room_cmd_disable_video";
    String cmdUploadCourse = "room_cmd_upload_course";
    String cmdUploadFinish = "room_cmd_upload_finish";
    String toUserIdKey = "to_userid";
    String avatarKey = "avatar";
    String nicknameKey = "nickname";
    String courseIdKey = "course_id";

    int pageSize = 22;
    Double ratio = 4.5;

    /**
     * Each path starts with File.separator, so appending it to a directory path that has no
     * trailing separator gives, for example, "<dir>/Live/room.log".
     */
    String logFilePath = File.separator + "Live" + File.separator + "room.log";
    String userLogFilePath = File.separator + "Live" + File.separator + "room_user.log";
    String imDirName = File.separator + "IM";

}
