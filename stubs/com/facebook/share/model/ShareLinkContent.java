// Stand-in for the Facebook share SDK's link content (com.facebook.share.model; the served SDK needs
// the old support library or a Facebook app id and network, which this build has not).
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent {

    private final Uri contentUrl;

    private ShareLinkContent(Uri contentUrl) {
        this.contentUrl = contentUrl;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(contentUrl);
        }
    }
}
