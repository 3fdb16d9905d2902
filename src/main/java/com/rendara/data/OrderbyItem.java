package com.rendara.data;

/**
 * One sort key of a data request: field and direction ("asc", "desc").
 */
public class OrderbyItem {
    public final String field;
    public final String order;

    public OrderbyItem(String field, String order) {
        this.field = field;
        this.order = order;
    }
}
