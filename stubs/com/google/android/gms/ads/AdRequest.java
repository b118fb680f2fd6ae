/*
 * Stand-in for the ad SDK's AdRequest, which no registry here serves; an ad service is not
 * rebuilt. Only the members that the app calls.
 */
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
