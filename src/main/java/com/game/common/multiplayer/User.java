/*
 * Carries an account between the database, local storage and screens: the database fills it
 * through the no-argument constructor, and screens pass it as a Parcelable extra. The parcel holds
 * six strings in a fixed order that the parcel constructor reads back, with playerType stored as
 * its enum name or null.
 */
package com.game.common.multiplayer;

import android.os.Parcel;
import android.os.Parcelable;

import com.game.common.enums.PlayerType;

/**
 * A signed-in account or an auto player, as stored at /users/<userId>. Parcels every field.
 */
public class User implements Parcelable {

    private String userId;
    private String userName;
    private String email;
    private PlayerType playerType;
    private String creationDate;
    private String lastActiveDate;

    /**
     * Needed to read the user back from the database.
     */
    public User() {
    }

    public User(String userId, String userName, String email, PlayerType playerType) {
        this.userId = userId;
        this.userName = userName;
        this.email = email;
        this.playerType = playerType;
    }

    protected User(Parcel in) {
        userId = in.readString();
        userName = in.readString();
        email = in.readString();
        String type = in.readString();
        // A null name stands for a null playerType, as writeToParcel writes it, so a User read
        // from the database without a type can still be parceled.
        playerType = type == null ? null : PlayerType.valueOf(type);
        creationDate = in.readString();
        lastActiveDate = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the parcel constructor's reads field for field, or each
        // value lands in the wrong field.
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeString(email);
        dest.writeString(playerType == null ? null : playerType.name());
        dest.writeString(creationDate);
        dest.writeString(lastActiveDate);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }
}
