/*
 * Parcelable holder for one movie category together with the paging state of the movies listed
 * under it. The Parcel constructor and writeToParcel move the ten fields in the same fixed order,
 * and CREATOR uses that constructor to rebuild a kind passed between screens. Every other member
 * reads or writes a single field.
 */
package com.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A category of movies, or a list made like one: pid 0 top level, kid 2147483646 the hot list of
 * its parent, kid -1 a search, pid -4 a filter named "prefix|area|language|year". It keeps the
 * paging of its movies: UI pages of 12 (8 for a search) and server pages of 180 (80).
 */
public class VODKind implements Parcelable {
    private String name;
    private int pid;
    private int kid;
    private int hotNum;
    private int totalMovieNum;
    /**
     * Starts at -1 rather than 0. Both plain constructors keep that value, while the Parcel
     * constructor takes whatever was written.
     */
    private int uiPageIndex = -1;
    private int uiPageTotalNum;
    private int cachePageIndex;
    private int cachePageMod;
    private int cachePageTotalNum;

    public VODKind() {
    }

    /**
     * Sets only the two ids, so name stays null and every counter keeps its default (0, or -1 for
     * uiPageIndex).
     */
    public VODKind(int pid, int kid) {
        this.pid = pid;
        this.kid = kid;
    }

    /**
     * Reads in exactly the order writeToParcel writes, with one int per field. A field added to
     * one side must be added at the same place in the other, or every later value shifts.
     */
    protected VODKind(Parcel in) {
        name = in.readString();
        pid = in.readInt();
        kid = in.readInt();
        hotNum = in.readInt();
        totalMovieNum = in.readInt();
        uiPageIndex = in.readInt();
        uiPageTotalNum = in.readInt();
        cachePageIndex = in.readInt();
        cachePageMod = in.readInt();
        cachePageTotalNum = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(pid);
        dest.writeInt(kid);
        dest.writeInt(hotNum);
        dest.writeInt(totalMovieNum);
        dest.writeInt(uiPageIndex);
        dest.writeInt(uiPageTotalNum);
        dest.writeInt(cachePageIndex);
        dest.writeInt(cachePageMod);
        dest.writeInt(cachePageTotalNum);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name to unparcel a VODKind, so it must stay
     * public static final.
     */
    public static final Creator<VODKind> CREATOR = new Creator<VODKind>() {
        @Override
        public VODKind createFromParcel(Parcel in) {
            return new VODKind(in);
        }

        @Override
        public VODKind[] newArray(int size) {
            return new VODKind[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public int getHotNum() {
        return hotNum;
    }

    public void setHotNum(int hotNum) {
        this.hotNum = hotNum;
    }

    public int getTotalMovieNum() {
        return totalMovieNum;
    }

    public void setTotalMovieNum(int totalMovieNum) {
        this.totalMovieNum = totalMovieNum;
    }

    public int getUiPageIndex() {
        return uiPageIndex;
    }

    public void setUiPageIndex(int uiPageIndex) {
        this.uiPageIndex = uiPageIndex;
    }

    public int getUiPageTotalNum() {
        return uiPageTotalNum;
    }

    public void setUiPageTotalNum(int uiPageTotalNum) {
        this.uiPageTotalNum = uiPageTotalNum;
    }

    public int getCachePageIndex() {
        return cachePageIndex;
    }

    public void setCachePageIndex(int cachePageIndex) {
        this.cachePageIndex = cachePageIndex;
    }

    public int getCachePageMod() {
        return cachePageMod;
    }

    public void setCachePageMod(int cachePageMod) {
        this.cachePageMod = cachePageMod;
    }

    public int getCachePageTotalNum() {
        return cachePageTotalNum;
    }

    public void setCachePageTotalNum(int cachePageTotalNum) {
        this.cachePageTotalNum = cachePageTotalNum;
    }

    @Override
    public String toString() {
        // Leaves out hotNum and the cache fields. For example, a kind "Drama" with pid 0, kid 5
        // and 30 movies that has no page yet prints "VODKind{Drama 0/5 total=30 page=-1/0}".
        return "VODKind{" + name + " " + pid + "/" + kid + " total=" + totalMovieNum + " page=" + uiPageIndex
                + "/" + uiPageTotalNum + "}";
    }
}
