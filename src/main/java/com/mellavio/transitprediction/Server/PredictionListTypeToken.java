/*
 * Captures List<Prediction> as a Type, keeping the element type that Gson needs at runtime.
 */
package com.mellavio.transitprediction.Server;

import com.mellavio.transitprediction.Model.Prediction;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class PredictionListTypeToken extends TypeToken<List<Prediction>> {
}
