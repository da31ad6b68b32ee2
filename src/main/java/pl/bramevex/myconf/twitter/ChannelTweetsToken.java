/*
 * Gives Gson the generic type List<Tweet> for reading a channel's cached tweets; owner is only
 * stored.
 */
package pl.bramevex.myconf.twitter;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import pl.bramevex.myconf.gson.model.news.Tweet;

class ChannelTweetsToken extends TypeToken<List<Tweet>> {

    final TwitterProvider owner;

    ChannelTweetsToken(TwitterProvider owner) {
        super();
        this.owner = owner;
    }
}
