/*
 * Parcelable record of one episode's play address and how far it has been played. It is keyed by
 * the movie's mid plus urlIndex, the episode's 0-based position. The Parcel constructor and
 * writeToParcel move the five fields in the same order.
 */
package com.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One episode's play URL (relative to the VOD host unless it starts with http) with the progress
 * played in it and its length, both in ms.
 */
public class VODMovieUrl implements Parcelable {
    private int mid;
    /**
     * This is the episode's position in the movie's episode list, the same 0-based index that
     * VODMovieDetail.getSubtitle takes.
     */
    private int urlIndex;
    private String url;
    /**
     * Measured in ms in an int, so the largest value is about 24.8 days, well beyond any episode.
     */
    private int playProgress;
    private int playTotalProgress;

    public VODMovieUrl() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; the two progress ints must stay last on
     * both sides.
     */
    protected VODMovieUrl(Parcel in) {
        mid = in.readInt();
        urlIndex = in.readInt();
        url = in.readString();
        playProgress = in.readInt();
        playTotalProgress = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mid);
        dest.writeInt(urlIndex);
        dest.writeString(url);
        dest.writeInt(playProgress);
        dest.writeInt(playTotalProgress);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODMovieUrl> CREATOR = new Creator<VODMovieUrl>() {
        @Override
        public VODMovieUrl createFromParcel(Parcel in) {
            return new VODMovieUrl(in);
        }

        @Override
        public VODMovieUrl[] newArray(int size) {
            return new VODMovieUrl[size];
        }
    };

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public int getUrlIndex() {
        return urlIndex;
    }

    public void setUrlIndex(int urlIndex) {
        this.urlIndex = urlIndex;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlayProgress() {
        return playProgress;
    }

    public void setPlayProgress(int playProgress) {
        this.playProgress = playProgress;
    }

    public int getPlayTotalProgress() {
        return playTotalProgress;
    }

    public void setPlayTotalProgress(int playTotalProgress) {
        this.playTotalProgress = playTotalProgress;
    }

    @Override
    public String toString() {
        // Prints mid#index, then the url and progress over length. For example, episode 0 of movie
        // 42 at 1.5 s of 60 s prints "VODMovieUrl{42#0 /v/1.m3u8 1500/60000}".
        return "VODMovieUrl{" + mid + "#" + urlIndex + " " + url + " " + playProgress + "/" + playTotalProgress + "}";
    }
}
