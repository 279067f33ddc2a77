// Stand-in for Firebase Dynamic Links (not served here): a link under the domain prefix that carries the original link.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Only the builders; the social, Android and iOS parameters are taken and not used. */
public class DynamicLink {

    public static class Builder {
        private Uri link;
        private String domainUriPrefix;

        Builder() {
        }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            return this;
        }

        /** "<prefix>/?link=<encoded original link>". */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            // The real service makes a short link with a generated suffix over the network, and
            // its task can fail. Here the long form comes back in an already finished task, and a
            // link that was never set throws.
            Uri shortLink = Uri.parse(domainUriPrefix + "/?link=" + Uri.encode(link.toString()));
            return Tasks.forResult(new ShortDynamicLink(shortLink));
        }
    }

    public static class SocialMetaTagParameters {
        private SocialMetaTagParameters() {
        }

        public static class Builder {
            public Builder setTitle(String title) {
                return this;
            }

            public Builder setDescription(String description) {
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters();
            }
        }
    }

    public static class AndroidParameters {
        private AndroidParameters() {
        }

        public static class Builder {
            public Builder(String packageName) {
            }

            public AndroidParameters build() {
                return new AndroidParameters();
            }
        }
    }

    public static class IosParameters {
        private IosParameters() {
        }

        public static class Builder {
            public Builder(String bundleId) {
            }

            public IosParameters build() {
                return new IosParameters();
            }
        }
    }
}
