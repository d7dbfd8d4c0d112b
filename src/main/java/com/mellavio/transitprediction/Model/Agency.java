/*
 * Groups AgencyMap under the name Agency; the outer class has no members of its own, and because
 * AgencyMap is static it is created without any outer Agency.
 */
package com.mellavio.transitprediction.Model;

/**
 * Holds the map type of an agency.
 */
public class Agency {

    /**
     * A downloadable network map of an agency, as the server sends it inside each agency of a
     * city (field names are the JSON keys). name is the file's name on the server.
     */
    public static class AgencyMap {
        private String name;
        private String title;

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }
    }
}
