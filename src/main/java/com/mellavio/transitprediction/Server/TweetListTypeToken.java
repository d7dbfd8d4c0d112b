/*
 * Captures List<Tweet> as a Type so Gson builds Tweet elements.
 */
package com.mellavio.transitprediction.Server;

import com.mellavio.transitprediction.Model.Tweet;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class TweetListTypeToken extends TypeToken<List<Tweet>> {
}
