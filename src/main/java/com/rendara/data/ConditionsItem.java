package com.rendara.data;

/**
 * One filter of a data request: field, operator ("like", "in") and value.
 */
public class ConditionsItem {
    public final String field;
    public final String op;
    public final String value;

    public ConditionsItem(String field, String op, String value) {
        this.field = field;
        this.op = op;
        this.value = value;
    }
}
