/*
 * Registers the device with the transit server and keeps the bearer token it returns. Unless
 * forced, registerDevice skips the call while the stored next-update time is still in the future.
 * Otherwise it builds a Register describing the app and device and sends it through TransitApi. On
 * success the token goes into AuthStore.authToken and is also saved Base64-encoded, with the next
 * update set seven days ahead. Any failure resets the next-update time to 0, so the next unforced
 * call registers again.
 */
package app.prefs;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.transitprediction.Model.Register;
import com.mellavio.transitprediction.Model.RegisterResponse;
import com.mellavio.transitprediction.Server.TransitApi;

import util.AuthStore;
import app.util.DeviceIdHasher;

import java.util.Calendar;
import java.util.Date;

public class TokenRegistrar {

    private final Context context;
    /**
     * The class's simple name, used as the log tag for caught exceptions.
     */
    private final String tag = getClass().getSimpleName();

    public TokenRegistrar(Context context) {
        this.context = context;
    }

    private Register buildRegisterRequest() {
        Register register = new Register();
        register.setAppName(context.getString(R.string.app_name));
        register.setAppVersion(129);
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The raw ANDROID_ID is sent only after DeviceIdHasher.hash has been applied to it.
        register.setDeviceId(DeviceIdHasher.hash(androidId));
        register.setOs("android");
        register.setOsVersion(Build.VERSION.SDK_INT);
        register.setCity("Boston");
        register.setDevice(Build.DEVICE);
        register.setDeviceModel(Build.MODEL);
        register.setIpAddress("127");
        return register;
    }

    private void storeToken(RegisterResponse r) {
        // A null response stores nothing, so the previous token and next-update time stay in
        // place.
        if (r != null) {
            // Store Auth Header
            String authHeader = AuthStore.authToken = "Bearer " + r.getToken();
            // Save Auth Header
            AppPreferences.setString(context, AppPreferences.PrefKey.TOKEN, Base64.encodeToString(authHeader.getBytes(), Base64.DEFAULT));

            // Calculate next token update date
            Calendar authDate = Calendar.getInstance();
            authDate.setTime(new Date());
            // For example, a token stored at 09:00 on the 1st falls due again at 09:00 on the 8th.
            authDate.add(Calendar.DATE, 7);
            // Stored as epoch milliseconds so registerDevice can rebuild a Date from it.
            AppPreferences.setLong(context, AppPreferences.PrefKey.NEXT_TOKEN_UPDATE, authDate.getTime().getTime());
        }
    }

    private void onRegisterError(VolleyError error) {
        AppPreferences.setLong(context, AppPreferences.PrefKey.NEXT_TOKEN_UPDATE, 0L);
        ErrorLogger.handleVolleyError(error, context);
    }

    public void registerDevice(boolean force) {
        try {
            if (!force) {
                long nextTokenGenerationInMillis = AppPreferences.getLong2(context, AppPreferences.PrefKey.NEXT_TOKEN_UPDATE);
                // A value of 0, as written after a failure, or below skips the wait check, so
                // registration goes ahead at once.
                if (nextTokenGenerationInMillis > 0) {
                    Date nextTokenGenerationDate = new Date(nextTokenGenerationInMillis);
                    if (new Date().before(nextTokenGenerationDate))
                        return;
                }
            }
            Register register = buildRegisterRequest();
            TransitApi api = new TransitApi(context);
            // The call returns before the server answers. The response reaches storeToken and
            // errors reach onRegisterError, while exceptions thrown while building or sending land
            // in the catch below.
            api.registerUser(register, response -> storeToken((RegisterResponse) response), error -> onRegisterError(error));

        } catch (Exception e) {
            // Resetting to 0 makes the next unforced call retry instead of waiting.
            AppPreferences.setLong(context, AppPreferences.PrefKey.NEXT_TOKEN_UPDATE, 0L);
            ErrorLogger.logException(tag, e);
        }
    }

}
