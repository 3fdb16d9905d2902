package com.rendara.utils;

import com.melmeria.db.datas.TitleData;

import java.util.Comparator;

/**
 * Orders voice search results, the best score first.
 */
public final class TitleSorter {
    public static final Comparator<TitleData> comparator = (a, b) -> Float.compare(b.getSecore(), a.getSecore());
}
