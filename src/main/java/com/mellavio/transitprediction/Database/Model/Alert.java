/*
 * Carries one alert's title, text, creation date, relative-time text, row layout and affected
 * routes, and moves them across a Parcel in one fixed field order. Only timeAgo can change after
 * creation, through setTimeAgo.
 */
package com.mellavio.transitprediction.Database.Model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.List;

/**
 * A service alert, as the server sends it (field names are the JSON keys). Layout 2 marks a
 * section title. Parcelable so that a list of alerts can be handed to the alerts screen in an
 * Intent.
 */
public class Alert implements Parcelable {
    private String title;
    private String description;
    private Date dateCreated;
    private String timeAgo;
    private int layout;
    private List<String> affectedRoutes;

    /**
     * Reads in exactly the order writeToParcel writes: title, description, date, timeAgo, layout,
     * routes. Adding or moving a field in one method without the other shifts every later read.
     */
    protected Alert(Parcel in) {
        title = in.readString();
        description = in.readString();
        // writeToParcel sends -1 for a missing date, so -1 here turns back into null; any other
        // value, for example 0, becomes a Date at that many milliseconds.
        long created = in.readLong();
        dateCreated = created == -1 ? null : new Date(created);
        timeAgo = in.readString();
        layout = in.readInt();
        affectedRoutes = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(description);
        dest.writeLong(dateCreated == null ? -1 : dateCreated.getTime());
        dest.writeString(timeAgo);
        dest.writeInt(layout);
        dest.writeStringList(affectedRoutes);
    }

    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings, numbers and a string list, no file
        // descriptors.
        return 0;
    }

    public static final Creator<Alert> CREATOR = new Creator<Alert>() {
        @Override
        public Alert createFromParcel(Parcel in) {
            return new Alert(in);
        }

        @Override
        public Alert[] newArray(int size) {
            return new Alert[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Date getDateCreated() {
        return dateCreated;
    }

    public String getTimeAgo() {
        return timeAgo;
    }

    public void setTimeAgo(String timeAgo) {
        this.timeAgo = timeAgo;
    }

    public int getLayout() {
        return layout;
    }

    public List<String> getAffectedRoutes() {
        return affectedRoutes;
    }
}
