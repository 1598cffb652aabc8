package com.garsaren.lib.http;

/**
 *
 * 用来封装返回结果
 *
 */
public class ResultHolder {


    private Object value;

    /**
     * @return the value
     */
    @SuppressWarnings("unchecked")
    public <T> T getValue() {
        // Unchecked cast: a wrong T fails with ClassCastException at the caller's assignment.
        return (T) value;
    }

    /**
     * @param value the value to set
     */
    public void setValue(Object value) {
        this.value = value;
    }

}
