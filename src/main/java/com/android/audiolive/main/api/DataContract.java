/*
 * Declares a generic data presenter whose operations return results through a DataCallback rather
 * than through its view. DataView adds nothing to ViewCallback, so results reach the screen only
 * through the callback each call supplies. Each operation name comes in several overloads that
 * differ by arity or parameter types, all ending with the callback.
 */
package com.android.audiolive.main.api;

import com.android.audiolive.base.BaseContract.PresenterContract;
import com.android.audiolive.base.BaseContract.ViewCallback;
import com.android.audiolive.main.bean.ActionLogInfo;
import com.android.audiolive.student.bean.StudnetSetingInfo;
import com.android.audiolive.upload.bean.UploadObjectInfo;

import java.util.Map;

public interface DataContract {

    interface DataView extends ViewCallback {

    }

    /**
     * onSuccess carries an untyped Object, so receivers must cast it to what the specific call
     * produces; onFailure reports the error code as a String.
     */
    public interface DataCallback {
        void onSuccess(Object result);

        void onFailure(String errCode, String errMsg);
    }

    interface DataPresenter<T> extends PresenterContract<T> {

        void fetch(DataCallback callback);

        void fetch(String type, DataCallback callback);

        void fetch(String databaseTableName, String delimiter, DataCallback callback);

        void refresh(DataCallback callback);

        void refresh(String path, DataCallback callback);

        void refresh(String filePath, String absolutePath, DataCallback callback);

        void remove(DataCallback callback);

        void remove(String key, DataCallback callback);

        void remove(String saveDirName, String fileName, DataCallback callback);

        /**
         * The other five-argument submit takes four Strings, so the argument types here decide
         * which overload runs.
         */
        void submit(double sourcearith, double translatedearith, float sourceNull, String translatedNull, DataCallback callback);

        void finish(DataCallback callback);

        void finish(String lang, DataCallback callback);

        void query(DataCallback callback);

        void query(String invTokenCount, DataCallback callback);

        void check(DataCallback callback);

        void check(String numberCharSeq, DataCallback callback);

        void cancel(DataCallback callback);

        void cancel(String id, DataCallback callback);

        void retry(DataCallback callback);

        void retry(String key, DataCallback callback);

        void update(DataCallback callback);

        void update(String appKey, DataCallback callback);

        void update(String pwd, String value, DataCallback callback);

        void submit(DataCallback callback);

        void submit(Map<String, String> couponInfo, DataCallback callback);

        void submit(StudnetSetingInfo values, DataCallback callback);

        void submit(String type, String logType, int level, DataCallback callback);

        void submit(int orientation, DataCallback callback);

        void submit(int id, ActionLogInfo params, String requestId, DataCallback callback);

        /**
         * submit(null, callback) does not compile: a null first argument fits the String, Map,
         * StudnetSetingInfo and UploadObjectInfo overloads equally, so callers must cast it.
         */
        void submit(String key, DataCallback callback);

        void submit(UploadObjectInfo objectInfo, DataCallback callback);

        void submit(String timestamp, String signature, String questionId, String remind, DataCallback callback);

        void submit(String param, String filename, DataCallback callback);
    }

}
