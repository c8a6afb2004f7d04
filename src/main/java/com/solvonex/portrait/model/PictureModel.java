/*
 * Holds one picture's medium and original URL and lets lists of them travel between screens as a
 * Parcelable intent extra.
 */
package com.solvonex.portrait.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picture: its medium and its original URL.
 */
public class PictureModel implements Parcelable {
    public String picMedium;
    public String picOriginal;

    /**
     * Reads the fields in the same order writeToParcel writes them; swapping either order swaps
     * the two URLs.
     */
    public PictureModel(Parcel in) {
        picMedium = in.readString();
        picOriginal = in.readString();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(picMedium);
        dest.writeString(picOriginal);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild the objects, for example when
     * getParcelableArrayListExtra reads the list.
     */
    public static final Creator<PictureModel> CREATOR = new Creator<PictureModel>() {
        @Override
        public PictureModel createFromParcel(Parcel in) {
            return new PictureModel(in);
        }

        @Override
        public PictureModel[] newArray(int size) {
            return new PictureModel[size];
        }
    };
}
