/*
 * Parcelable list entry for one movie, carried between screens and compared by its mid alone. The
 * Parcel constructor and writeToParcel move the fields in the same order and store the two flags
 * as ints. Because equality and hash look only at mid, list lookups and hash sets treat copies of
 * a movie from different kinds, or with different play positions, as the same movie.
 */
package com.datas;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A movie as a list shows it, stored under the kind (pid, kid) it was listed in; playPos is the
 * episode to play (0-based, -1 none yet). Two movies are equal when their mid is.
 */
public class VODMovie implements Parcelable {
    private String title;
    private int mid;
    private String img;
    private int kid;
    private int pid;
    /**
     * Keeps -1 under the no-argument constructor; only the setter or a parcel changes it.
     */
    private int playPos = -1;
    private boolean isFav;
    private boolean isHistory;

    public VODMovie() {
    }

    /**
     * Must read in the order writeToParcel writes. The flags come back as ints, where any nonzero
     * value is true.
     */
    protected VODMovie(Parcel in) {
        title = in.readString();
        mid = in.readInt();
        img = in.readString();
        kid = in.readInt();
        pid = in.readInt();
        playPos = in.readInt();
        isFav = in.readInt() != 0;
        isHistory = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(mid);
        dest.writeString(img);
        dest.writeInt(kid);
        dest.writeInt(pid);
        dest.writeInt(playPos);
        // Parcel booleans are written as ints here, 1 or 0, to match the readInt checks in the
        // Parcel constructor.
        dest.writeInt(isFav ? 1 : 0);
        dest.writeInt(isHistory ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VODMovie> CREATOR = new Creator<VODMovie>() {
        @Override
        public VODMovie createFromParcel(Parcel in) {
            return new VODMovie(in);
        }

        @Override
        public VODMovie[] newArray(int size) {
            return new VODMovie[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getKid() {
        return kid;
    }

    public void setKid(int kid) {
        this.kid = kid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getPlayPos() {
        return playPos;
    }

    public void setPlayPos(int playPos) {
        this.playPos = playPos;
    }

    public boolean getIsFav() {
        return isFav;
    }

    public void setIsFav(boolean isFav) {
        this.isFav = isFav;
    }

    public boolean getIsHistory() {
        return isHistory;
    }

    public void setIsHistory(boolean isHistory) {
        this.isHistory = isHistory;
    }

    @Override
    public boolean equals(Object o) {
        // Only mid is compared, so a movie listed under pid/kid 0/5 and the same mid under 0/7 are
        // equal, and contains or remove matches either one. A null argument fails instanceof and
        // gives false.
        return o instanceof VODMovie && ((VODMovie) o).mid == mid;
    }

    @Override
    public int hashCode() {
        // Returns the mid itself, so equal movies always hash alike, as equals requires.
        return mid;
    }

    @Override
    public String toString() {
        return "VODMovie{" + mid + " " + title + " " + pid + "/" + kid + " pos=" + playPos + "}";
    }
}
