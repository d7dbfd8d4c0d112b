/*
 * Captures City as a generic Type so Gson can deserialize into it.
 */
package com.mellavio.transitprediction.Server;

import com.mellavio.transitprediction.Database.Model.City;
import com.google.gson.reflect.TypeToken;

class CityTypeToken extends TypeToken<City> {
}
