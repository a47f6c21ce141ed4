package com.android.audiolive.student.contract;

/**
 * Describe: 选中乐谱的顺序, 同 CourseIndexLookup
 */

public interface SelectedIndexProvider extends CourseIndexLookup {
}
