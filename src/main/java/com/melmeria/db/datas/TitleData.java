/*
 * Holds one row of TITLE_DATA: a title with its source and Chinese texts, pinyin forms, text type,
 * image and ids, plus the score and time stamp of the voice search that stored it. TitleDataDao
 * maps the fields to columns one to one, in field order. The class can be sent between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the fields in
 * the same order, or values end up in the wrong fields.
 */
package com.melmeria.db.datas;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A title the speech index knows (a movie, found by its title or by another text of it such as an
 * actor), as a voice search stores it with its score (secore) and the time stamp of the search.
 * Two rows are equal when they name the same movie with the same title.
 */
public class TitleData implements Parcelable {
    private Long id;
    private int mid;
    private String srcText;
    private String chsText;
    private String pinYin;
    private String pinYinNoSpace;
    private int pinYinNum;
    private String letter;
    private String textType;
    private String img;
    private String cid;
    private String pid;
    private float secore;
    private String timestamp;

    public TitleData() {
    }

    protected TitleData(Parcel in) {
        // The id is nullable, so writeToParcel first writes a flag: 0 means no id and no long
        // follows, 1 means the long comes next.
        id = in.readInt() == 0 ? null : in.readLong();
        mid = in.readInt();
        srcText = in.readString();
        chsText = in.readString();
        pinYin = in.readString();
        pinYinNoSpace = in.readString();
        pinYinNum = in.readInt();
        letter = in.readString();
        textType = in.readString();
        img = in.readString();
        cid = in.readString();
        pid = in.readString();
        secore = in.readFloat();
        timestamp = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This must match the read order in the Parcel constructor field by field; a field added
        // to one side only shifts every later value.
        dest.writeInt(id == null ? 0 : 1);
        if (id != null) {
            dest.writeLong(id);
        }
        dest.writeInt(mid);
        dest.writeString(srcText);
        dest.writeString(chsText);
        dest.writeString(pinYin);
        dest.writeString(pinYinNoSpace);
        dest.writeInt(pinYinNum);
        dest.writeString(letter);
        dest.writeString(textType);
        dest.writeString(img);
        dest.writeString(cid);
        dest.writeString(pid);
        dest.writeFloat(secore);
        dest.writeString(timestamp);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this to rebuild TitleData objects and arrays from a Parcel.
     */
    public static final Creator<TitleData> CREATOR = new Creator<TitleData>() {
        @Override
        public TitleData createFromParcel(Parcel in) {
            return new TitleData(in);
        }

        @Override
        public TitleData[] newArray(int size) {
            return new TitleData[size];
        }
    };

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }

    public String getSrcText() {
        return srcText;
    }

    public void setSrcText(String srcText) {
        this.srcText = srcText;
    }

    public String getChsText() {
        return chsText;
    }

    public void setChsText(String chsText) {
        this.chsText = chsText;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getPinYinNoSpace() {
        return pinYinNoSpace;
    }

    public void setPinYinNoSpace(String pinYinNoSpace) {
        this.pinYinNoSpace = pinYinNoSpace;
    }

    public int getPinYinNum() {
        return pinYinNum;
    }

    public void setPinYinNum(int pinYinNum) {
        this.pinYinNum = pinYinNum;
    }

    public String getLetter() {
        return letter;
    }

    public void setLetter(String letter) {
        this.letter = letter;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public float getSecore() {
        return secore;
    }

    public void setSecore(float secore) {
        this.secore = secore;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        // Only mid and srcText count: the id, score, time stamp and the other texts are ignored,
        // so the same title stored by two searches compares equal.
        return o instanceof TitleData && ((TitleData) o).mid == mid && Objects.equals(((TitleData) o).srcText, srcText);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal rows land in the same hash
        // bucket.
        return Objects.hash(mid, srcText);
    }

    @Override
    public String toString() {
        return "TitleData{" + mid + " " + srcText + " " + textType + " " + secore + "}";
    }
}
