/*
 * One choice in a single-select list: a display name, an int value, and a checked flag that starts
 * false and is the only field that can change after construction.
 */
package com.example.xhdlsm.model;

/**
 * 单选列表的一项
 */
public class CheckData {
    private String name;
    private int value;
    private boolean checked;

    public CheckData(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public int getValue() {
        return value;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
