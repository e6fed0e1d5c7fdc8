// Stand-in for the Facebook share SDK's link content (com.facebook.share.b.f, not served here).
package com.facebook.share.b;

import android.net.Uri;

public class f {

    /** contentUrl */
    public final Uri a;

    private f(Uri contentUrl) {
        a = contentUrl;
    }

    /** The link content's builder. */
    public static class a {
        private Uri contentUrl;

        /** setContentUrl */
        public a a(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        /** build */
        public f a() {
            return new f(contentUrl);
        }
    }
}
