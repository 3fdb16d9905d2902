package com.datas;

import java.util.ArrayList;

/**
 * The saved search history, newest first: {"record":[...]}.
 */
public class RecordBean {
    private ArrayList<String> record = new ArrayList<>();

    public ArrayList<String> getRecord() {
        return record;
    }

    public void setRecord(ArrayList<String> record) {
        this.record = record;
    }
}
