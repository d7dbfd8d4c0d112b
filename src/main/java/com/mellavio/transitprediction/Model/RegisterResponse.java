/*
 * token has no setter, so only deserialisation fills it; getToken returns it without the Bearer
 * prefix.
 */
package com.mellavio.transitprediction.Model;

/**
 * The server's answer to a registration: the token the app sends as "Bearer <token>".
 */
public class RegisterResponse {
    private String token;

    public String getToken() {
        return token;
    }
}
