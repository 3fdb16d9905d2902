package com.rendara.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Parameters of the VOD data method, sent as JSON: what to get, and for lists the category,
 * conditions, sort keys and page.
 */
public class Params {
    private String get;
    private Integer category;
    private Integer number;
    private Integer page;
    private String id;
    private String order;
    private final List<ConditionsItem> conditions = new ArrayList<>();
    private final List<OrderbyItem> orderby = new ArrayList<>();

    public void setGet(String get) {
        this.get = get;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void addCondition(ConditionsItem item) {
        conditions.add(item);
    }

    public void addOrderBy(OrderbyItem item) {
        orderby.add(item);
    }
}
