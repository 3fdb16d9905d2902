/*
 * Parcelable detail record for one movie: its descriptive texts and one subtitle path per episode.
 * The subtitle list does double duty, because its size is the episode count that getPlayUrlNum,
 * getSubtitle and getPageTitles all work from. The Parcel constructor and writeToParcel move the
 * fields in the same order, ending with the list.
 */
package com.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A movie's details with its episodes: the subtitle path of each (null when it has none).
 */
public class VODMovieDetail implements Parcelable {
    /** Episodes per page of the episode picker. */
    public static final int PAGE_SIZE = 10;
    private int mid;
    private String title;
    private String year;
    private String duration;
    private String content;
    private String imgUrl;
    private String area;
    private String language;
    private String director;
    private String actor;
    /**
     * Starts empty, so a new detail has 0 episodes and getPageTitles returns an empty list.
     * getSubtitles hands out this same list, so callers fill episodes by adding to it.
     */
    private ArrayList<String> subtitles = new ArrayList<>();

    public VODMovieDetail() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; the subtitle list must stay last on both
     * sides.
     */
    protected VODMovieDetail(Parcel in) {
        mid = in.readInt();
        title = in.readString();
        year = in.readString();
        duration = in.readString();
        content = in.readString();
        imgUrl = in.readString();
        area = in.readString();
        language = in.readString();
        director = in.readString();
        actor = in.readString();
        // Builds a new list holding the written strings, keeping null entries, so episodes without
        // subtitles still count.
        subtitles = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mid);
        dest.writeString(title);
        dest.writeString(year);
        dest.writeString(duration);
        dest.writeString(content);
        dest.writeString(imgUrl);
        dest.writeString(area);
        dest.writeString(language);
        dest.writeString(director);
        dest.writeString(actor);
        dest.writeStringList(subtitles);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODMovieDetail> CREATOR = new Creator<VODMovieDetail>() {
        @Override
        public VODMovieDetail createFromParcel(Parcel in) {
            return new VODMovieDetail(in);
        }

        @Override
        public VODMovieDetail[] newArray(int size) {
            return new VODMovieDetail[size];
        }
    };

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getActor() {
        return actor;
    }

    public void setActor(String actor) {
        this.actor = actor;
    }

    /** The subtitle path of each episode, in order; its size is the number of episodes. */
    public ArrayList<String> getSubtitles() {
        return subtitles;
    }

    public int getPlayUrlNum() {
        // Every episode has one entry, null or not, so this size is the episode count.
        return subtitles.size();
    }

    public String getSubtitle(int urlIndex) {
        // An index outside 0 to size-1 also gives null. For example, with 3 episodes both -1 and 3
        // return null, exactly like an episode without a subtitle.
        return urlIndex >= 0 && urlIndex < subtitles.size() ? subtitles.get(urlIndex) : null;
    }

    /** One title per page of 10 episodes: "1-10", "11-20", ..., "21-23". */
    public List<String> getPageTitles() {
        List<String> titles = new ArrayList<>();
        // Steps start by PAGE_SIZE and caps each end at the episode count. With exactly 10
        // episodes, start 0 gives "1-10" and start 10 fails the test, so there is one page; with 0
        // episodes the list is empty.
        for (int start = 0; start < getPlayUrlNum(); start += PAGE_SIZE) {
            titles.add((start + 1) + "-" + Math.min(start + PAGE_SIZE, getPlayUrlNum()));
        }
        return titles;
    }

    @Override
    public String toString() {
        // Prints the episode count rather than the subtitle paths, for example "VODMovieDetail{42
        // Title 2001 episodes=3}".
        return "VODMovieDetail{" + mid + " " + title + " " + year + " episodes=" + getPlayUrlNum() + "}";
    }
}
