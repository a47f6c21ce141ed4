/*
 * Describes one instrument category: an id, a display name, its instruments and a grid span weight
 * kept as text.
 */
package com.android.audiolive.start.bean;

import java.io.Serializable;
import java.util.List;

public class InstrumentClass implements Serializable {
    private String c_id;
    private String c_name;
    private List<InstrumentInfo> instruments;
    /**
     * Defaults to "4". CourseClassAdapter parses it as the column count of the category's
     * instrument grid, so a category without its own value gets four columns.
     */
    private String span_weight = "4";

    public String getC_id() {
        return c_id;
    }

    public void setC_id(String c_id) {
        this.c_id = c_id;
    }

    public String getC_name() {
        return c_name;
    }

    public void setC_name(String c_name) {
        this.c_name = c_name;
    }

    /**
     * Returns the stored list itself, so selection flags that CourseClassAdapter sets on its items
     * are seen by every holder of this bean.
     */
    public List<InstrumentInfo> getInstruments() {
        return instruments;
    }

    public void setInstruments(List<InstrumentInfo> instruments) {
        this.instruments = instruments;
    }

    public String getSpan_weight() {
        return span_weight;
    }

    public void setSpan_weight(String span_weight) {
        this.span_weight = span_weight;
    }

    @Override
    public String toString() {
        return "InstrumentClass{" +
                "c_id='" + c_id + '\'' +
                ", c_name='" + c_name + '\'' +
                ", instruments=" + instruments +
                ", span_weight=" + span_weight +
                '}';
    }
}
