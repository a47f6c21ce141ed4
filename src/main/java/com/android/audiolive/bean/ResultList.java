package com.android.audiolive.bean;

import java.util.List;

/**
 * List answer of the paged endpoints: data = {"list": [...]}.
 */
public class ResultList<T> {
    private List<T> list;

    public List<T> getList() {
        return list;
    }
}
