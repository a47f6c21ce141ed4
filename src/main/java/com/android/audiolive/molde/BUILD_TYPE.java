/*
 * Enum with three constants: DEBUG, STUDENT and TEACHER.
 */
package com.android.audiolive.molde;

public enum BUILD_TYPE {
    DEBUG, STUDENT, TEACHER
}
