package com.google.android.gms.ads;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for AdMob's ad request: the targeting that a load sends to the ad server. */
public final class AdRequest {
    /** The load-failure code that both ad stand-ins send for an empty ad unit id. */
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private final Set<String> keywords;
    private final int gender;

    private AdRequest(Builder builder) {
        keywords = Collections.unmodifiableSet(new LinkedHashSet<String>(builder.keywords));
        gender = builder.gender;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public int getGender() {
        return gender;
    }

    public static final class Builder {
        private final Set<String> keywords = new LinkedHashSet<String>();
        private int gender = 0;

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        public Builder setGender(int gender) {
            this.gender = gender;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
