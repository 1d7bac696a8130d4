// Stand-in for Firebase Dynamic Links' link builder (a retired service that can't be had here). With no
// shortening service, the "short" link is the long form: prefix/?link=<link>&apn=..&st=..&sd=..&si=..
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    private DynamicLink() {
    }

    public static class Builder {
        private String prefix = "";
        private Uri link;
        private AndroidParameters android;
        private SocialMetaTagParameters social;

        Builder() {
        }

        public Builder setDomainUriPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            this.android = parameters;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            this.social = parameters;
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri.Builder b = Uri.parse(prefix).buildUpon().path("/").appendQueryParameter("link", link.toString());
            if (android != null) {
                b.appendQueryParameter("apn", android.packageName);
            }
            if (social != null) {
                append(b, "st", social.title);
                append(b, "sd", social.description);
                append(b, "si", social.imageUrl == null ? null : social.imageUrl.toString());
            }
            Uri shortLink = b.build();
            Uri preview = shortLink.buildUpon().appendQueryParameter("d", "1").build();
            // The task is already complete when it is returned. The real builder sends a request
            // to the link-shortening service and completes later, or fails.
            return Tasks.forResult(new ShortDynamicLink() {
                @Override
                public Uri getShortLink() {
                    return shortLink;
                }

                @Override
                public Uri getPreviewLink() {
                    return preview;
                }

                @Override
                public String toString() {
                    return shortLink.toString();
                }
            });
        }

        private static void append(Uri.Builder b, String key, String value) {
            if (value != null) {
                b.appendQueryParameter(key, value);
            }
        }
    }

    public static class AndroidParameters {
        final String packageName;

        AndroidParameters(String packageName) {
            this.packageName = packageName;
        }

        public static class Builder {
            private final String packageName;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName);
            }
        }
    }

    public static class SocialMetaTagParameters {
        String title;
        String description;
        Uri imageUrl;

        public static class Builder {
            private final SocialMetaTagParameters p = new SocialMetaTagParameters();

            public Builder setTitle(String title) {
                p.title = title;
                return this;
            }

            public Builder setDescription(String description) {
                p.description = description;
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                p.imageUrl = imageUrl;
                return this;
            }

            public SocialMetaTagParameters build() {
                return p;
            }
        }
    }
}
