/*
 * Captures Version as a Type that Gson can deserialize into.
 */
package com.mellavio.transitprediction.Server;

import com.mellavio.transitprediction.Model.Version;
import com.google.gson.reflect.TypeToken;

class VersionTypeToken extends TypeToken<Version> {
}
