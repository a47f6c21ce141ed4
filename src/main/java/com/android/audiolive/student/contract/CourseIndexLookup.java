package com.android.audiolive.student.contract;

/**
 * Describe: 根据乐谱ID查询选中顺序
 */

public interface CourseIndexLookup {
    /**
     * @param id 乐谱id
     * @return 选中列表中的位置
     */
    int getIndexByID(String id);
}
