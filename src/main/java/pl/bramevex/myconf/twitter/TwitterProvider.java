/*
 * Fetches and caches tweets for a congress from two kinds of source: the congress's own account
 * (channel) and hashtags listed as tagged info rows. The account name and the tags come from the
 * SQLite database. Each source gets its own SharedPreferences file, named congressId_name plus a
 * suffix, which holds the name, congress id, an enabled flag and the cached tweets as JSON. The
 * sync methods load that metadata and start from the cached tweets. When the network is up they
 * request a fresh bearer token, fetch newer tweets and write the merged list back. The cached
 * getters return stored tweets without touching the network.
 */
package pl.bramevex.myconf.twitter;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.gson.Gson;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import pl.bramevex.icu2019.R;
import pl.bramevex.myconf.common.Logger;
import pl.bramevex.myconf.common.http.HttpConnector;
import pl.bramevex.myconf.gson.model.news.Tweet;
import pl.bramevex.myconf.gson.model.news.TwitterMetadata;
import pl.bramevex.myconf.gson.model.news.TwitterType;
import pl.bramevex.myconf.gson.model.news.SearchResponse;

public class TwitterProvider {
    /**
     * Lazily created singleton. getInstance is synchronized, so concurrent first calls still
     * create one instance. The apiHost field below is therefore shared by every caller.
     */
    private static TwitterProvider mInstance;

    private TwitterProvider() {
    }
    public static synchronized TwitterProvider getInstance() {
        if (mInstance == null) {
            mInstance = new TwitterProvider();
        }
        return mInstance;
    }

    public static boolean hasTaggedInfo(Context context, int congressId, SQLiteDatabase database) {
        // check if there are any info with tags
        Boolean result = false;

        // Returns true as soon as the query yields any row: tagged info linked to this congress
        // through congress_info. The congress id is bound as the only parameter.
        String query = "select io.id from congress c, congress_info ci, info io join infotype inf on (io.infotype_id = inf.id) where inf.other = 3 and ci.info_id = io.information_id and ci.congress_id = c.id and c.id = ?";

        Logger.debug("TwitterProvider", "QUERY = " + query);
        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(congressId)});
        if (cursor.getCount() > 0)
            result = true;
        Logger.debug("TwitterProvider", "Got metadata " + result.toString());

        cursor.close();
        return result;
    }

    /**
     * Suffixes keep the channel and tag files apart when an account name and a tag have the same
     * text. Example: for congress 7, channel x uses file 7_x_TWM and tag x uses 7_x_HTWM.
     */
    public final String channelPrefsSuffix = "_TWM";
    public final String tagPrefsSuffix = "_HTWM";
    private final String twitterNameKey = "twitter_name";
    private final String congressIdKey = "congress_id";
    private final String tweetsKey = "tweets";
    private final String enabledKey = "enabled";
    /**
     * Ends in an encoded '#', so appending a tag searches for that hashtag. The tag is appended as
     * is, without URL encoding.
     */
    private final String searchUrl = "/1.1/search/tweets.json?tweet_mode=extended&q=%23";
    private final String timelineUrl = "/1.1/statuses/user_timeline.json?tweet_mode=extended&screen_name=";
    /**
     * Relative to apiHost; requestBearerToken posts the client-credentials grant to this path.
     */
    private final String tokenUrl = "/oauth2/token";
    /**
     * Base address of the Twitter API (setting R.string.twitter_api_host), read by each sync.
     */
    private String apiHost;
    private final String consumerKey = "YOUR_CONSUMER_KEY";
    private final String consumerSecret = "YOUR_CONSUMER_SECRET";

    /**
     * Sets one source's enabled flag to true, but only once its file has an enabled entry.
     * loadChannelMetadata or loadTagMetadata writes that entry on first load; before then the call
     * changes nothing. enable and disable are synchronized on the singleton, so they do not
     * interleave.
     */
    public synchronized void enable(Context context, int congressId, String twitterName, TwitterType twitterType) {
        SharedPreferences preferences = null;
        switch (twitterType) {
            case CHANNEL:
                preferences = context.getSharedPreferences(congressId + "_" + twitterName + channelPrefsSuffix, Context.MODE_PRIVATE);
                break;
            case TAG:
                preferences = context.getSharedPreferences(congressId + "_" + twitterName + tagPrefsSuffix, Context.MODE_PRIVATE);
                break;
        }
        // commit writes synchronously, so the new flag is stored by the time the method returns.
        if (preferences.contains(enabledKey)) {
            SharedPreferences.Editor edittor = preferences.edit();
            edittor.putBoolean(enabledKey, true);
            edittor.commit();
        }
    }

    /**
     * Mirror of enable that writes false. The sync and cached-read methods then skip that source
     * entirely.
     */
    public synchronized void disable(Context context, int congressId, String twitterName, TwitterType twitterType) {
        SharedPreferences preferences = null;
        switch (twitterType) {
            case CHANNEL:
                preferences = context.getSharedPreferences(congressId + "_" + twitterName + channelPrefsSuffix, Context.MODE_PRIVATE);
                break;
            case TAG:
                preferences = context.getSharedPreferences(congressId + "_" + twitterName + tagPrefsSuffix, Context.MODE_PRIVATE);
                break;
        }
        if (preferences.contains(enabledKey)) {
            SharedPreferences.Editor edittor = preferences.edit();
            edittor.putBoolean(enabledKey, false);
            edittor.commit();
        }
    }

    /**
     * Reads a tag's cached state, or creates it on first use. The presence of twitter_name marks
     * an existing file, and a missing enabled flag defaults to true. On first use it returns
     * enabled metadata with no tweets and last id 1, and writes the initial entries so later
     * enable and disable calls take effect.
     */
    private TwitterMetadata loadTagMetadata(Context context, int congressId, String twitterTag) {
        TwitterMetadata metaData = null;
        SharedPreferences preferences = context.getSharedPreferences(congressId + "_" + twitterTag + tagPrefsSuffix, Context.MODE_PRIVATE);
        if (preferences.contains(twitterNameKey)) {
            String twitterName = preferences.getString(twitterNameKey, null);
            String tweetsJson = preferences.getString(tweetsKey, null);
            boolean isEnabled = preferences.getBoolean(enabledKey, true);
            List<Tweet> tweets = null;
            if (tweetsJson != null) {
                // The token subclass carries List<Tweet> past type erasure, so Gson builds Tweet
                // objects rather than generic maps.
                Type type = new TagTweetsToken(this).getType();
                tweets = new Gson().fromJson(tweetsJson, type);
                if (tweets == null) {
                    tweets = null;
                }
            }
            // 1 serves as since_id when nothing is cached, so the first fetch asks for everything
            // after id 1.
            long maxId = 1;
            if (tweets != null && tweets.size() > 0) {
                // Sorting by Tweet's natural order and then reversing also reorders the list
                // handed out as the metadata's posts. maxId is the id of the greatest tweet by
                // compareTo.
                Collections.sort(tweets);
                Collections.reverse(tweets);
                Tweet maxItem = Collections.max(tweets);
                maxId = maxItem.getId();
            }
            metaData = new TwitterMetadata(congressId, twitterName, isEnabled, tweets, maxId, TwitterType.TAG);
        } else {
            metaData = new TwitterMetadata(congressId, twitterTag, true, null, 1, TwitterType.TAG);
            SharedPreferences.Editor edittor = preferences.edit();
            edittor.putString(tweetsKey, null);
            edittor.putBoolean(enabledKey, true);
            edittor.putString(twitterNameKey, twitterTag);
            edittor.putInt(congressIdKey, congressId);
            edittor.commit();
        }
        return metaData;
    }

    /**
     * Same flow as loadTagMetadata for the account file, except the stored name is not read back;
     * the argument is used instead.
     */
    private TwitterMetadata loadChannelMetadata(Context context, int congressId, String twitterName) {
        TwitterMetadata metaData = null;
        SharedPreferences preferences = context.getSharedPreferences(congressId + "_" + twitterName + channelPrefsSuffix, Context.MODE_PRIVATE);
        if (preferences.contains(twitterNameKey)) {
            String tweetsJson = preferences.getString(tweetsKey, null);
            boolean isEnabled = preferences.getBoolean(enabledKey, true);
            List<Tweet> tweets = null;
            if (tweetsJson != null) {
                Type type = new ChannelTweetsToken(this).getType();
                tweets = new Gson().fromJson(tweetsJson, type);
                if (tweets == null) {
                    tweets = null;
                }
            }
            long maxId = 1;
            if (tweets != null && tweets.size() > 0) {
                Collections.sort(tweets);
                Collections.reverse(tweets);
                Tweet maxItem = Collections.max(tweets);
                maxId = maxItem.getId();
            }
            metaData = new TwitterMetadata(congressId, twitterName, isEnabled, tweets, maxId, TwitterType.CHANNEL);
        } else {
            metaData = new TwitterMetadata(congressId, twitterName, true, null, 1, TwitterType.CHANNEL);
            SharedPreferences.Editor edittor = preferences.edit();
            edittor.putString(tweetsKey, null);
            edittor.putBoolean(enabledKey, true);
            edittor.putString(twitterNameKey, twitterName);
            edittor.putInt(congressIdKey, congressId);
            edittor.commit();
        }
        return metaData;
    }

    /**
     * A new client with default settings is built for each token request; nothing is shared
     * between calls.
     */
    private OkHttpClient createHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        return builder.build();
    }

    /**
     * Builds the Basic credential for the token request. Key and secret are each URL-encoded as
     * UTF-8, joined with a colon and Base64-encoded; getBytes uses the platform default charset.
     * If UTF-8 encoding throws, an empty string is returned and the header becomes "Basic " with
     * nothing after it.
     */
    private String encodeCredentials(String consumerKey, String consumerSecret) {
        String encodedConsumerKey;
        String encodedConsumerSecret;

        try {
            encodedConsumerKey = URLEncoder.encode(consumerKey, "UTF-8");
            encodedConsumerSecret = URLEncoder.encode(consumerSecret, "UTF-8");

            String concatenatedVal = encodedConsumerKey + ":" + encodedConsumerSecret;

            byte[] encodedBytes = org.apache.commons.codec.binary.Base64.encodeBase64(concatenatedVal.getBytes());
            return new String(encodedBytes);
        } catch (UnsupportedEncodingException e) {
        }
        return "";
    }

    /**
     * Requests a new bearer token on every call, then sends the GET with it. A null response from
     * HttpConnector becomes an empty string.
     */
    private String fetchJson(String urlStr) throws IOException {
        String token = requestBearerToken(apiHost + tokenUrl);
        Headers.Builder builder = new Headers.Builder();
        // The Host header is derived from apiHost, so apiHost must be set before this runs; both
        // sync methods set it just before calling.
        builder.add("Host", Uri.parse(apiHost).getHost());
        builder.add("User-Agent", "Conference4me");
        builder.add("Authorization", "Bearer " + token);
        String response = HttpConnector.fetchStringWithHeaders(urlStr, builder.build(), null);
        if (response != null) {
            Logger.debug("TwitterProvider", response);
            return response;
        }
        return "";
    }

    /**
     * Posts grant_type=client_credentials with the Basic credential to urlStr. It returns
     * access_token only when token_type is exactly "bearer". Any other or unparsable reply yields
     * an empty token, so the next request goes out as "Bearer " with no value. Network failures
     * propagate as IOException.
     */
    private String requestBearerToken(String urlStr) throws IOException {
        Request.Builder rbuilder = new Request.Builder();
        String credentials = encodeCredentials(consumerKey, consumerSecret);

        try {
            // A malformed URL is logged here, not rethrown.
            rbuilder.url(urlStr);
        } catch (IllegalArgumentException e) {
            if (e.getMessage() != null)
                Logger.error("TwitterProvider", e.getMessage());
            else
                Logger.error("TwitterProvider", "Something wrong happend in requestToken method");
        }
        Headers.Builder builder = new Headers.Builder();
        builder.add("Accept", "HTTP/1.1");
        builder.add("User-Agent", "Conference4me");
        builder.add("Host", Uri.parse(apiHost).getHost());
        builder.add("Authorization", "Basic " + credentials);
        builder.add("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        rbuilder.headers(builder.build());
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        bodyBuilder.add("grant_type", "client_credentials");
        rbuilder.post(bodyBuilder.build());
        Response response;
        Request request = rbuilder.build();
        OkHttpClient client = createHttpClient();
        response = client.newCall(request).execute();
        String responseBody;
        // The body is read in full before closing. close runs even when reading throws, which
        // releases the response.
        try {
            responseBody = response.body().string();
        } finally {
            response.close();
        }
        String token = "";
        // JSONValue.parse returns null for invalid JSON, which leaves the token empty. An object
        // reply is cast to a JSONObject and read as a map.
        HashMap responseMap = (org.json.simple.JSONObject) org.json.simple.JSONValue.parse(responseBody);
        if (responseMap != null) {
            String tokenType = (String) responseMap.get("token_type");
            String accessToken = (String) responseMap.get("access_token");
            if ("bearer".equals(tokenType) && accessToken != null)
                token = accessToken;
        }
        return token;
    }

    /**
     * Returns null when the congress has no usable account name, and an empty list when the
     * account is disabled. Otherwise it returns the cached tweets followed by any fetched since
     * the cached max id. After a successful fetch the merged list is written back, so the cache
     * grows with each sync. Any failure during fetch or parse is printed, and the cached tweets
     * alone are returned. isManual is not read.
     */
    public List<Tweet> syncChannelTweets(Context context, int congressId, SQLiteDatabase database, boolean isManual) {
        String twitterName = getTwitterName(context, congressId, database);
        List<Tweet> tweets = new ArrayList<>();
        // Lower-casing makes stored text such as "NULL" or "Null" count as missing too.
        if (twitterName == null || twitterName.length() == 0 || twitterName.toLowerCase().equals("null")) {
            return null;
        }
        TwitterMetadata metaData = loadChannelMetadata(context, congressId, twitterName);
        if (!metaData.isEnabled())
            return tweets;

        List<Tweet> cachedTweets = metaData.getPosts();
        if (cachedTweets != null && cachedTweets.size() > 0) {
            tweets.addAll(cachedTweets);
        }
        if (HttpConnector.isNetworkAvailable(context)) {
            try {
                // Reset on each sync because fetchJson and requestBearerToken read it from this
                // shared field.
                apiHost = context.getString(R.string.twitter_api_host);
                // Example: with a cached max id of 100, the URL ends in &since_id=100 and asks
                // only for newer tweets.
                String urlStr = apiHost + timelineUrl + twitterName + "&since_id="
                        + metaData.getLastId();
                String response = fetchJson(urlStr);
                Logger.debug("TwitterProvider", response);
                Type tweetsType = new TimelineTweetsToken(this).getType();
                List<Tweet> receivedTweets = new ArrayList<Tweet>();
                receivedTweets = new Gson().fromJson(response, tweetsType);
                tweets.addAll(receivedTweets);
                SharedPreferences preferences = context.getSharedPreferences(congressId + "_" + twitterName + channelPrefsSuffix, Context.MODE_PRIVATE);
                SharedPreferences.Editor edittor = preferences.edit();
                // Reached only after a successful parse, so a failed fetch leaves the stored cache
                // as it was.
                edittor.putString(tweetsKey, new Gson().toJson(tweets));
                edittor.commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tweets;
    }

    /**
     * Works like syncChannelTweets but per tag. It returns an empty list when there are no tags
     * and skips blank or disabled tags. It returns every tag's cached and fetched tweets in one
     * list. tagTweets holds only the current tag's tweets, so each tag's file stores just its own.
     * A failure on one tag is printed and the loop moves on to the next.
     */
    public List<Tweet> syncTagTweets(Context context, int congressId, SQLiteDatabase database, boolean isManual) {
        List<Tweet> tweets = new ArrayList<>();
        List<String> twitterTags = getTagNames(context, congressId, database);
        if (twitterTags == null) {
            return tweets;
        }
        for (String twitterTag : twitterTags) {
            if (twitterTag == null || twitterTag.length() == 0 || twitterTag.toLowerCase().equals("null")) {
                continue;
            }

            List<Tweet> tagTweets = new ArrayList<>();
            TwitterMetadata metaData = loadTagMetadata(context, congressId, twitterTag);
            if (!metaData.isEnabled())
                continue;

            List<Tweet> cachedTweets = metaData.getPosts();
            if (cachedTweets != null && cachedTweets.size() > 0) {
                tweets.addAll(cachedTweets);
                tagTweets.addAll(cachedTweets);
            }

            if (HttpConnector.isNetworkAvailable(context)) {
                try {
                    apiHost = context.getString(R.string.twitter_api_host);
                    String urlStr = apiHost + searchUrl + twitterTag + "&since_id="
                            + metaData.getLastId();
                    String response = fetchJson(urlStr);
                    Logger.debug("TwitterProvider", response);
                    SearchResponse searchResponse = null;
                    searchResponse = new Gson().fromJson(
                            response, SearchResponse.class);
                    Logger.debug("TwitterProvider", searchResponse.toString());

                    // Removal below goes through the iterator, so this list can shrink while it is
                    // walked.
                    List<Tweet> receivedTweets = searchResponse.getStatuses();
                    // skip retweets of the conference's own channel
                    String retweetBase = "RT @" + TwitterProvider.getInstance().getTwitterName(context, congressId, database);
                    Iterator<Tweet> iter = receivedTweets.iterator();
                    while (iter.hasNext()) {
                        Tweet tweet = iter.next();
                        if (tweet.getFull_text().startsWith(retweetBase))
                            iter.remove();
                    }

                    tweets.addAll(receivedTweets);
                    tagTweets.addAll(receivedTweets);
                    SharedPreferences preferences = context.getSharedPreferences(congressId + "_" + twitterTag + tagPrefsSuffix, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edittor = preferences.edit();
                    // Stores this tag's cached plus new tweets only, keeping each tag's file
                    // separate.
                    edittor.putString(tweetsKey, new Gson().toJson(tagTweets));
                    edittor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return tweets;
    }

    /**
     * Reads the twitter column of the congress row. Returns null when no row matches; otherwise
     * returns whatever the column holds, which may be null or the text "null", and callers filter
     * those. context is not read.
     */
    public String getTwitterName(
            Context context,
            int congressId,
            SQLiteDatabase database
    ) {
        String twitterName = null;
        String query = "select twitter from congress where id = ?";

        Logger.debug(TwitterProvider.class.getName(), "QUERY = " + query);

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(congressId)});

        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            cursor.moveToFirst();
            twitterName = cursor.getString(0);
            cursor.close();
        }

        return twitterName;
    }

    /**
     * Lists the known sources with their enabled flags, without tweets and with last id 1. Only
     * sources whose file has already been created by a load appear, so a tag that was never loaded
     * is left out. The channel comes first, then the tags in query order.
     */
    public List<TwitterMetadata> getAllMetadata(
            Context context,
            int congressId,
            SQLiteDatabase database) {
        List<TwitterMetadata> metadata = new ArrayList<TwitterMetadata>();
        String channelTwitterName = getTwitterName(context, congressId, database);
        if (channelTwitterName != null) {
            SharedPreferences preferences = context.getSharedPreferences(congressId + "_" + channelTwitterName + channelPrefsSuffix, Context.MODE_PRIVATE);
            if (preferences.contains(twitterNameKey)) {
                String twitterName = preferences.getString(twitterNameKey, null);
                boolean isEnabled = preferences.getBoolean(enabledKey, true);
                metadata.add(new TwitterMetadata(congressId, twitterName, isEnabled, null, 1, TwitterType.CHANNEL));
            }
        }
        List<String> tweetTags = getTagNames(context, congressId, database);
        if (tweetTags != null) {
            for (String tag : tweetTags) {
                SharedPreferences preferences = context.getSharedPreferences(congressId + "_" + tag + tagPrefsSuffix, Context.MODE_PRIVATE);
                if (preferences.contains(twitterNameKey)) {
                    String twitterName = preferences.getString(twitterNameKey, null);
                    boolean isEnabled = preferences.getBoolean(enabledKey, true);
                    metadata.add(new TwitterMetadata(congressId, twitterName, isEnabled, null, 1, TwitterType.TAG));
                }
            }
        }
        return metadata;
    }

    /**
     * Returns the description of each information row linked to the congress through congress_info
     * and typed with other = 3, in cursor order and with duplicates kept. Returns null, not an
     * empty list, when nothing matches.
     */
    public List<String> getTagNames(Context context, int congressId, SQLiteDatabase database) {
        String query = "select i.description from information i, info inf, infotype it, congress_info ci, congress c where i.id = inf.information_id and inf.infotype_id = it.id and ci.info_id = i.id and ci.congress_id = c.id and c.id = ? and it.other = 3";

        Logger.debug(TwitterProvider.class.getName(), "QUERY = " + query);

        Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(congressId)});

        if (cursor.getCount() == 0) {
            cursor.close();
        } else {
            List<String> tags = new ArrayList<String>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                tags.add(cursor.getString(0));
                // moveToNext returns false on the last row, which ends the loop.
                if (!cursor.moveToNext())
                    break;
            }
            cursor.close();
            return tags;
        }
        return null;
    }

    /**
     * Offline counterpart of syncTagTweets, with the same skipping rules and cached tweets only.
     * Loading a tag for the first time still creates its preference file as a side effect.
     */
    public List<Tweet> getCachedTagTweets(Context context, int congressId, SQLiteDatabase database) {
        List<Tweet> tweets = new ArrayList<>();
        List<String> twitterTags = getTagNames(context, congressId, database);
        if (twitterTags == null) {
            return tweets;
        }
        for (String twitterTag : twitterTags) {
            if (twitterTag == null || twitterTag.length() == 0 || twitterTag.toLowerCase().equals("null")) {
                continue;
            }
            TwitterMetadata metaData = loadTagMetadata(context, congressId, twitterTag);
            if (!metaData.isEnabled())
                continue;

            List<Tweet> cachedTweets = metaData.getPosts();
            if (cachedTweets != null && cachedTweets.size() > 0) {
                tweets.addAll(cachedTweets);
            }
        }
        return tweets;
    }

    /**
     * Offline counterpart of syncChannelTweets: null for a missing name and an empty list when
     * disabled. An empty cached list is added here, which has no effect.
     */
    public List<Tweet> getCachedChannelTweets(Context context, int congressId, SQLiteDatabase database) {
        String twitterName = getTwitterName(context, congressId, database);
        List<Tweet> tweets = new ArrayList<>();
        if (twitterName == null || twitterName.length() == 0 || twitterName.toLowerCase().equals("null")) {
            return null;
        }
        TwitterMetadata metaData = loadChannelMetadata(context, congressId, twitterName);
        if (!metaData.isEnabled())
            return tweets;

        List<Tweet> cachedTweets = metaData.getPosts();
        if (cachedTweets != null) {
            tweets.addAll(cachedTweets);
        }
        return tweets;
    }

    /**
     * Keeps each tweet once, treating tweets as equal when compareTo gives 0, and returns them in
     * ascending compareTo order. The list is re-sorted after every step, so binarySearch always
     * searches sorted data. Null or empty input gives a new empty list. Example: B, A, B first
     * gives [B], then [A, B]; the second B is found and dropped, so the result is [A, B].
     */
    public static List<Tweet> dedupeAndSort(List<Tweet> tweets) {
        if (tweets == null || tweets.isEmpty()) return new ArrayList<>();
        List<Tweet> deduped = new ArrayList<>();
        for (Tweet tweet : tweets) {
            if (Collections.binarySearch(deduped, tweet) < 0)
                deduped.add(tweet);
            Collections.sort(deduped);
        }
        return deduped;
    }
}
