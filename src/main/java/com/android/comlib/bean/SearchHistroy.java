/*
 * Holder for one search keyword, set once in the constructor and only read afterward.
 */
package com.android.comlib.bean;

/**
 * One past search: its keyword.
 */
public class SearchHistroy {

    private String search_key;

    public SearchHistroy(String searchKey) {
        this.search_key = searchKey;
    }

    public String getSearch_key() {
        return search_key;
    }
}
