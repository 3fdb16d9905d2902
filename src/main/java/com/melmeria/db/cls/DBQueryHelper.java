/*
 * Collects the conditions of a query on one speech database: columns that must equal values, one
 * sort column with its direction, and a page given by pageIndex and limit. SpeechDBMgr passes
 * itself to build, which turns the conditions into a greenDAO QueryBuilder on that database's
 * TitleDataDao. A helper can be reused for another query by calling reset.
 */
package com.melmeria.db.cls;

import com.melmeria.db.datas.TitleData;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The conditions of a speech database query: columns that must equal values, an order, and a
 * page (pageIndex, limit).
 */
public final class DBQueryHelper {
    /**
     * Package-private so that SpeechDBMgr can read it to pick the database's DAO.
     */
    SpeechDBMgr.DB_TYPE type;
    private final Map<Property, Object> eqMap = new LinkedHashMap<>();
    private Property orderProperty;
    private boolean desc;
    /**
     * -1 means no page was chosen; build treats any negative index as page 0.
     */
    private int pageIndex = -1;
    private int limit;

    public DBQueryHelper(SpeechDBMgr.DB_TYPE type) {
        this.type = type;
    }

    /** Forgets every condition, for a query of type. */
    public void reset(SpeechDBMgr.DB_TYPE type) {
        this.type = type;
        eqMap.clear();
        orderProperty = null;
        desc = false;
        pageIndex = -1;
        limit = 0;
    }

    public void setOrderProperty(Property property) {
        orderProperty = property;
    }

    public void setDesc(boolean desc) {
        this.desc = desc;
    }

    public void addToEqMap(Property property, Object value) {
        eqMap.put(property, value);
    }

    public void emptyEqMap() {
        eqMap.clear();
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    QueryBuilder<TitleData> build(SpeechDBMgr mgr, boolean paged) {
        QueryBuilder<TitleData> builder = mgr.dao(type).queryBuilder();
        // The conditions are combined with AND, in the order they were added, because the map is a
        // LinkedHashMap; adding the same property again replaces its value.
        for (Map.Entry<Property, Object> eq : eqMap.entrySet()) {
            builder.where(eq.getKey().eq(eq.getValue()));
        }
        if (orderProperty != null) {
            if (desc) {
                builder.orderDesc(orderProperty);
            } else {
                builder.orderAsc(orderProperty);
            }
        }
        // Paging only applies when the caller asks for it and limit is positive. For example,
        // pageIndex 2 and limit 20 give offset 40 and return rows 41 to 60; with limit 0 all
        // matching rows come back.
        if (paged && limit > 0) {
            builder.limit(limit).offset(Math.max(pageIndex, 0) * limit);
        }
        return builder;
    }
}
