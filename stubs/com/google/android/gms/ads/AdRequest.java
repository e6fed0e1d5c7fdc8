// Stand-in for Google Play services ads (not served here): a request keeps what its builder was given.
package com.google.android.gms.ads;

import android.location.Location;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AdRequest {

    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    /**
     * The request's values are public fields in this stub, whereas the library's AdRequest keeps
     * them private and gives them out through getters.
     */
    public final List<String> testDevices;
    public final Location location;
    public final int gender;
    public final Date birthday;

    private AdRequest(Builder builder) {
        testDevices = builder.testDevices;
        location = builder.location;
        gender = builder.gender;
        birthday = builder.birthday;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private Location location;
        private int gender = GENDER_UNKNOWN;
        private Date birthday;

        public Builder addTestDevice(String device) {
            testDevices.add(device);
            return this;
        }

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public Builder setBirthday(Date birthday) {
            this.birthday = birthday;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
