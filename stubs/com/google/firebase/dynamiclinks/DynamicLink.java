// Stand-in for Firebase Dynamic Links (client and link service), whose served library needs Google Play
// services and Google's link service: builds real long links; short links come from FirebaseDynamicLinks.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;

public final class DynamicLink {

    private final Uri _uri;

    DynamicLink(Uri uri) {
        _uri = uri;
    }

    public Uri getUri() {
        return _uri;
    }

    /** The query parameters that one parameter set adds to a long link, by their names in the link. */
    static class Query {
        final Map<String, String> _values = new LinkedHashMap<String, String>();
    }

    static class QueryBuilder<P extends Query> {
        private final P _parameters;

        QueryBuilder(P parameters) {
            _parameters = parameters;
        }

        void put(String name, Object value) {
            if (value != null) {
                _parameters._values.put(name, value.toString());
            }
        }

        public P build() {
            return _parameters;
        }
    }

    public static final class Builder extends Query {
        private final FirebaseDynamicLinks _service;
        private Uri _link;
        private String _domain;

        Builder(FirebaseDynamicLinks service) {
            _service = service;
        }

        /**
         * Setters in this stub return void, while the setters of Firebase's builders return the
         * builder so calls can chain.
         */
        public void setLink(Uri link) {
            _link = link;
        }

        public void setDynamicLinkDomain(String domain) {
            _domain = domain;
        }

        public void setAndroidParameters(AndroidParameters parameters) {
            _values.putAll(parameters._values);
        }

        public void setIosParameters(IosParameters parameters) {
            _values.putAll(parameters._values);
        }

        public void setGoogleAnalyticsParameters(GoogleAnalyticsParameters parameters) {
            _values.putAll(parameters._values);
        }

        public void setItunesConnectAnalyticsParameters(ItunesConnectAnalyticsParameters parameters) {
            _values.putAll(parameters._values);
        }

        public void setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            _values.putAll(parameters._values);
        }

        public DynamicLink buildDynamicLink() {
            if (_domain == null || _domain.isEmpty() || _link == null) {
                throw new IllegalArgumentException("A dynamic link needs a domain and a link");
            }
            Uri.Builder uri = new Uri.Builder().scheme("https").authority(_domain).path("/")
                    .appendQueryParameter("link", _link.toString());
            for (Map.Entry<String, String> value : _values.entrySet()) {
                uri.appendQueryParameter(value.getKey(), value.getValue());
            }
            return new DynamicLink(uri.build());
        }

        /**
         * Completes at once without any network call, while Firebase asks its link service for the
         * short link.
         */
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            try {
                return Tasks.forResult(_service.shorten(_domain, buildDynamicLink().getUri()));
            } catch (IllegalArgumentException e) {
                return Tasks.forException(e);
            }
        }
    }

    public static final class AndroidParameters extends Query {
        public static final class Builder extends QueryBuilder<AndroidParameters> {
            public Builder() {
                super(new AndroidParameters());
            }

            public Builder(String packageName) {
                this();
                put("apn", packageName);
            }

            public void setFallbackUrl(Uri fallbackUrl) {
                put("afl", fallbackUrl);
            }

            public void setMinimumVersion(int minimumVersion) {
                put("amv", minimumVersion);
            }
        }
    }

    public static final class IosParameters extends Query {
        public static final class Builder extends QueryBuilder<IosParameters> {
            public Builder(String bundleId) {
                super(new IosParameters());
                put("ibi", bundleId);
            }

            public void setFallbackUrl(Uri fallbackUrl) {
                put("ifl", fallbackUrl);
            }

            public void setCustomScheme(String customScheme) {
                put("ius", customScheme);
            }

            public void setIpadFallbackUrl(Uri ipadFallbackUrl) {
                put("ipfl", ipadFallbackUrl);
            }

            public void setIpadBundleId(String ipadBundleId) {
                put("ipbi", ipadBundleId);
            }

            public void setAppStoreId(String appStoreId) {
                put("isi", appStoreId);
            }

            public void setMinimumVersion(String minimumVersion) {
                put("imv", minimumVersion);
            }
        }
    }

    public static final class GoogleAnalyticsParameters extends Query {
        public static final class Builder extends QueryBuilder<GoogleAnalyticsParameters> {
            public Builder() {
                super(new GoogleAnalyticsParameters());
            }

            public void setSource(String source) {
                put("utm_source", source);
            }

            public void setMedium(String medium) {
                put("utm_medium", medium);
            }

            public void setCampaign(String campaign) {
                put("utm_campaign", campaign);
            }

            public void setTerm(String term) {
                put("utm_term", term);
            }

            public void setContent(String content) {
                put("utm_content", content);
            }
        }
    }

    public static final class ItunesConnectAnalyticsParameters extends Query {
        public static final class Builder extends QueryBuilder<ItunesConnectAnalyticsParameters> {
            public Builder() {
                super(new ItunesConnectAnalyticsParameters());
            }

            public void setAffiliateToken(String affiliateToken) {
                put("at", affiliateToken);
            }

            public void setCampaignToken(String campaignToken) {
                put("ct", campaignToken);
            }

            public void setProviderToken(String providerToken) {
                put("pt", providerToken);
            }
        }
    }

    public static final class SocialMetaTagParameters extends Query {
        public static final class Builder extends QueryBuilder<SocialMetaTagParameters> {
            public Builder() {
                super(new SocialMetaTagParameters());
            }

            public void setTitle(String title) {
                put("st", title);
            }

            public void setDescription(String description) {
                put("sd", description);
            }

            public void setImageUrl(Uri imageUrl) {
                put("si", imageUrl);
            }
        }
    }
}
