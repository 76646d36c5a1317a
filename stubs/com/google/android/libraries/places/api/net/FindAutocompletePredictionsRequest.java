// Stand-in for the Google Places SDK (needs Google's servers): answers from the gazetteer.tsv data file beside it.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;

/**
 * The session token is kept but the stub client never reads it; country and bounds only filter
 * gazetteer rows there.
 */
public final class FindAutocompletePredictionsRequest {
    private final AutocompleteSessionToken sessionToken;
    private final RectangularBounds locationRestriction;
    private final String country, query;

    private FindAutocompletePredictionsRequest(Builder b) {
        sessionToken = b.sessionToken;
        locationRestriction = b.locationRestriction;
        country = b.country;
        query = b.query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public AutocompleteSessionToken getSessionToken() {
        return sessionToken;
    }

    public RectangularBounds getLocationRestriction() {
        return locationRestriction;
    }

    public String getCountry() {
        return country;
    }

    public String getQuery() {
        return query;
    }

    public static final class Builder {
        private AutocompleteSessionToken sessionToken;
        private RectangularBounds locationRestriction;
        private String country, query;

        public Builder setSessionToken(AutocompleteSessionToken token) {
            sessionToken = token;
            return this;
        }

        public Builder setLocationRestriction(RectangularBounds bounds) {
            locationRestriction = bounds;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
