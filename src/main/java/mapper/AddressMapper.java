/*
 * map keeps only the title and coordinates; subtitle, id, type and end type are dropped, and a
 * null address throws at getTitle.
 */
package mapper;

import com.mellavio.transitprediction.Model.SavedAddress;
import com.mellavio.transitprediction.TripPlanner.Model.TripPlace;

/**
 * Turns a planner end point into the trip place the trip screen shows: its title names the start
 * and end flags.
 */
public class AddressMapper {

    public static TripPlace map(SavedAddress address) {
        return new TripPlace(address.getTitle(), address.getLat(), address.getLon());
    }
}
