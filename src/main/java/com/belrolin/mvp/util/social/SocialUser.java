/*
 * Holds one social sign-in result (profile fields plus provider tokens) as an Android Parcelable
 * so it can be passed between components in Intents or Bundles. Callers fill the public fields
 * directly. The private mobile and secretToken fields are only assigned by the Parcel constructor.
 * The Parcel constructor and writeToParcel must handle the same ten strings in the same order.
 */
package com.belrolin.mvp.util.social;

import android.os.Parcel;
import android.os.Parcelable;

public final class SocialUser implements Parcelable {

    public String firstName, lastName;
    public String email, gender, photoUrl;
    public String accessToken, socialId, socialType;
    private String mobile, secretToken;

    public SocialUser() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: firstName, lastName, gender,
     * email, mobile, photoUrl, accessToken, socialId, socialType, secretToken. Swapping any two on
     * one side puts values into the wrong fields, and null strings come back as null.
     */
    protected SocialUser(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        gender = in.readString();
        email = in.readString();
        mobile = in.readString();
        photoUrl = in.readString();
        accessToken = in.readString();
        socialId = in.readString();
        socialType = in.readString();
        secretToken = in.readString();
    }

    /**
     * Android looks up this static CREATOR to rebuild instances from a Parcel; newArray only
     * allocates a typed array of empty slots.
     */
    public static final Creator<SocialUser> CREATOR = new Creator<SocialUser>() {
        public SocialUser createFromParcel(Parcel in) {
            return new SocialUser(in);
        }

        public SocialUser[] newArray(int size) {
            return new SocialUser[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero declares that the parcel holds no file descriptors, which is true since only
        // strings are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(gender);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(photoUrl);
        dest.writeString(accessToken);
        dest.writeString(socialId);
        dest.writeString(socialType);
        dest.writeString(secretToken);
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getSocialId() {
        return socialId;
    }

    public String getSocialType() {
        return socialType;
    }

    public String getSecretToken() {
        return secretToken;
    }

    @Override
    public String toString() {
        // The labels carry an m prefix that the field names lack, and any unset field prints as
        // the text null.
        return "SocialUser{" +
                "mAccessToken='" + accessToken + '\'' +
                ", mSocialId='" + socialId + '\'' +
                ", mSocialType='" + socialType + '\'' +
                ", mFirstName='" + firstName + '\'' +
                ", mLastName='" + lastName + '\'' +
                ", mGender='" + gender + '\'' +
                ", mEmail='" + email + '\'' +
                ", mMobile='" + mobile + '\'' +
                ", mPhotoUrl='" + photoUrl + '\'' +
                ", mSecretToken='" + secretToken + '\'' +
                '}';
    }
}
