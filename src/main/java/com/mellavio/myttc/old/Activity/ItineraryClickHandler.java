package com.mellavio.myttc.old.Activity;

import app.transit.adapter.ItineraryAdapter;

import android.view.View;

import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.TripPlanner.Model.Itinerary;
import com.mellavio.transitprediction.TripPlanner.Model.ItineraryVM;
import com.mellavio.transitprediction.TripPlanner.Model.Leg;

import mapper.AddressMapper;

import org.greenrobot.eventbus.EventBus;

class ItineraryClickHandler implements ItineraryAdapter.ItemClickListener {
    final NewTripPlannerActivity activity;

    ItineraryClickHandler(NewTripPlannerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItineraryClick(Itinerary itinerary, View v, int position) {
        try {
            //create trip page entities
            var itineraryModel = new ItineraryVM(itinerary, AddressMapper.map(activity.getFromAddress()), AddressMapper.map(activity.getToAddress()));
            // Takes the last leg. An empty leg list throws here and is caught below, so no screen
            // opens.
            var leg= itineraryModel.getItinerary().getLegs().get(itineraryModel.getItinerary().getLegs().size()-1);
            if(!leg.isTransitLeg()){
                // A walking final leg whose stop name contains "destination" (any case) is renamed
                // to the user's To title.
                if(leg.getTo().getName().toLowerCase().contains("destination"))
                    leg.getTo().setName(activity.getToAddress().getTitle());
            }
            //show an ad on the first walking leg after the first leg
            for (int i=1;i <itineraryModel.getItinerary().getLegs().size();i++) {
                if (itineraryModel.getItinerary().getLegs().get(i).getMode().equalsIgnoreCase("WALK")) {
                    itineraryModel.getItinerary().getLegs().get(i).setShowAd(true);
                    break;
                }
            }
            // The model travels through the event bus, not the Intent. It is posted sticky before the
            // trip screen is opened, so the screen receives it when it registers.
            EventBus.getDefault().postSticky(itineraryModel);
            UiHelper.openTripScreen(activity, 0);

        } catch (Exception e) {
            ErrorLogger. logException(activity.logTag, e);
        }
    }

    @Override
    public void onLegClick(Leg leg, View v, int position) {

    }

    @Override
    public void onAdClick() {

    }
}
