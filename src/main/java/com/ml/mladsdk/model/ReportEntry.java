/*
 * A serializable name and value pair, both null until set, with the same fields as ReportItem.
 */
package com.ml.mladsdk.model;

import java.io.Serializable;

public class ReportEntry implements Serializable {

    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
