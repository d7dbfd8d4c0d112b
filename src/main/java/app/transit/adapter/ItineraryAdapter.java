/*
 * Turns trip-planner results into RecyclerView rows, reusing one adapter class at four nesting
 * levels chosen by the list type given to its constructor. An itinerary-list row builds a
 * horizontal child adapter of its transit legs, shown as badges. A leg-details list picks each
 * row's view type from the leg's mode: walk legs get a summary card, overview legs a duration
 * header over a badge strip, and other legs a card holding a child adapter of their stops. That
 * stop adapter shows the first and last stop until its first row is tapped, then all stops, and
 * its first row fetches live predictions near departure. Clicks reach the caller through
 * ItemClickListener, which is passed to the stop adapters but not to the badge strips.
 */
package app.transit.adapter;

import app.R;
import app.ads.BannerAds;
import app.databinding.FramedCardBinding;
import app.databinding.ItemImageTextBinding;
import app.databinding.LargeCardBinding;
import app.databinding.RecyclerListBinding;
import app.databinding.RecyclerOverlayBinding;
import app.databinding.RecyclerWithHeaderBinding;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.mellavio.myttc.old.App;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Model.Prediction;
import com.mellavio.transitprediction.Server.TransitApi;
import com.mellavio.transitprediction.TripPlanner.Model.Itinerary;
import com.mellavio.transitprediction.TripPlanner.Model.Leg;
import com.mellavio.transitprediction.TripPlanner.Model.TripPlace;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Unparameterised adapter: the lists are raw and each row casts its element to Itinerary, Leg or
 * TripPlace according to the view type, so a list must hold the element kind its constructor
 * expects.
 */
public class ItineraryAdapter extends RecyclerView.Adapter {
    /**
     * View types double as list types. The constructor's type picks the row layout for every row,
     * except ITEM_TYPE_LEG_DETAILS, which getItemViewType replaces per row with 4, 5 or 6.
     */
    private static final int ITEM_TYPE_LIST = 0;
    private static final int ITEM_TYPE_STOPS_OVERLAY = 5;
    private static final int ITEM_TYPE_STOP = 3;
    private static final int ITEM_TYPE_LEG = 1;
    private static final int ITEM_TYPE_LEG_DETAILS = 2;
    private static final int ITEM_TYPE_LEG_WITH_SUBWAY_DOTS = 6;
    private static final int ITEM_TYPE_LEG_HEADER = 4;

    /**
     * Tag passed to ErrorLogger for every exception that binding or stop rebuilding catches.
     */
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Exactly one family of lists is filled, depending on the constructor: itineraries; legs; or
     * tripPlaces together with stops.
     */
    private List itineraries;
    private List stops;
    private List tripPlaces;
    private List legs;
    /**
     * getItemCount reports this value, not a list size. The first two constructors take it from
     * the caller, so it must not exceed the list length, or binding throws and the row is only
     * logged. The others set it from the list they build.
     */
    private int itemCount = 0;
    private int listType = ITEM_TYPE_LIST;
    private final Context context;
    private ItineraryAdapter.ItemClickListener listener = null;
    private final int scrollOffset = 0;
    /**
     * Leg whose stops this adapter lists. Only the stop constructor sets it, and every stop row
     * reads its times, colours and accessibility from it.
     */
    private Leg parentLeg = null;
    /**
     * Used only by the summary rows at position 1 and at the last position. They must be set
     * through setOrigin and setDestination before those rows bind; otherwise getName throws and
     * the row is left half-bound after the error is logged.
     */
    private TripPlace origin;
    private TripPlace destination;
    /**
     * Stop lists start collapsed. onExpandClick flips this, and the first stop row reads it to
     * choose the open or close icon.
     */
    private boolean expanded = false;

    /**
     * Badge-strip adapter: keeps the caller's list as given and has no listener, so its rows bind
     * no clicks.
     */
    public ItineraryAdapter(List<Leg> list, int count, int type, Context context) {
        legs = list;
        itemCount = count;
        listType = type;
        this.context = context;
    }

    /**
     * Itinerary-list adapter; the listener receives onItineraryClick for each row.
     */
    public ItineraryAdapter(List<Itinerary> list, int count, int type, Context context, ItemClickListener listener) {
        itineraries = list;
        itemCount = count;
        listType = type;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Leg-details adapter. It copies the list and inserts the extra leg at index 0, so the
     * caller's legs start at position 1. For example, leg X plus legs [A, B] gives rows X, A, B
     * and a count of 3.
     */
    public ItineraryAdapter(List<Leg> list, int type, Context context, Leg leg, ItemClickListener listener) {
        legs = new ArrayList<>();
        legs.addAll(list);
        legs.add(0, leg);
        itemCount = legs.size();

        listType = type;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Stop adapter. It copies the places and starts collapsed: the first place, plus the last when
     * there is more than one. For example, places [A, B, C, D] give stops [A, D] and a count of 2;
     * a single place gives one row.
     */
    public ItineraryAdapter(List<TripPlace> list, Leg leg, Context context, int type, ItemClickListener listener) {
        tripPlaces = new ArrayList();
        tripPlaces.addAll(list);

        stops = new ArrayList();
        stops.add(tripPlaces.get(0));
        if(tripPlaces.size() > 1) stops.add(tripPlaces.get(tripPlaces.size()-1));
        itemCount = stops.size();

        this.context = context;
        listType = type;
        parentLeg = leg;

        this.listener = listener;
    }

    /**
     * Rebuilds the visible stops from tripPlaces after a toggle. notifyDataSetChanged then rebinds
     * every row, including the first one, which swaps its icon and requests predictions again.
     */
    private void rebuildStops() {
        try {
            stops = new ArrayList();
            // collapsed view shows only the first and the last stop
            if (expanded) stops.addAll(tripPlaces);
            else {
                // Reached only through the expand row, which is shown only for more than two
                // places, so the first and last here are distinct entries.
                stops.add(tripPlaces.get(0));
                stops.add(tripPlaces.get(tripPlaces.size() - 1));
            }
            itemCount = stops.size();
            notifyDataSetChanged();
        } catch (Exception ex) {
            ErrorLogger.logException(logTag, ex);
        }
    }


    @Override
    public int getItemCount() {
        return itemCount;
    }


    /**
     * All rows share listType, except in a leg-details list. There the mode is upper-cased first,
     * so "walk" and "WALK" both map to the summary card, and any mode other than WALK or OVERVIEW
     * falls through to the stops card.
     */
    @Override
    public int getItemViewType(int position) {
        int type = ITEM_TYPE_LIST;

        // in the leg details list the view type follows each leg's mode
        if(listType == ITEM_TYPE_LEG_DETAILS) {
            String mode = (((Leg)legs.get(position)).getMode().toUpperCase());
            switch (mode) {
                case "WALK" : {
                    type = ITEM_TYPE_LEG_HEADER;
                    break;
                }
                case "OVERVIEW" : {
                    type = ITEM_TYPE_LEG_WITH_SUBWAY_DOTS;
                    break;
                }
                case "TRANSIT" :
                default: {
                    type = ITEM_TYPE_STOPS_OVERLAY;
                }
            }
        } else {
            type = listType;
        }

        return type;
    }

    public void setOrigin(TripPlace origin) {
        this.origin = origin;
    }

    public void setDestination(TripPlace destination) {
        this.destination = destination;
    }

    /**
     * Inflates the binding for the view type and wraps it in the matching holder. bindItem later
     * casts the holder back by the same type, so each case here must stay paired with its case
     * there.
     */
    @Override
    public ItineraryAdapter.BaseHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        ItineraryAdapter.BaseHolder vh = null;

        switch (type) {
            case ITEM_TYPE_LIST: {
                RecyclerListBinding binding = RecyclerListBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
                vh = new ItineraryHolder(binding);
                break;
            }

            case ITEM_TYPE_LEG: {
                ItemImageTextBinding binding = ItemImageTextBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
                vh = new LegHolder(binding);
                break;
            }

            case ITEM_TYPE_STOP: {
                LargeCardBinding binding = LargeCardBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
                vh = new StopHolder(binding);
                break;
            }

            case ITEM_TYPE_LEG_HEADER: {
                FramedCardBinding binding = FramedCardBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
                vh = new SummaryHolder(binding);
                break;
            }

            case ITEM_TYPE_STOPS_OVERLAY: {
                RecyclerOverlayBinding binding = RecyclerOverlayBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
                vh = new StopsHolder(binding);
                break;
            }

            case ITEM_TYPE_LEG_WITH_SUBWAY_DOTS: {
                RecyclerWithHeaderBinding binding = RecyclerWithHeaderBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
                vh = new LegGroupHolder(binding);
                break;
            }

            // A type with no case returns a null holder.
            default : {
            }
        }

        return vh;
    }


    /**
     * Fills a row from the list matching its view type. A failure anywhere is caught and logged,
     * which leaves that row partly filled rather than stopping the list.
     */
    public void bindItem(BaseHolder genericHolder, int position) {
        try {
            int type = getItemViewType(position);
            switch (type) {
                case ITEM_TYPE_LEG: {
                    Leg leg = (Leg) legs.get(position);
                    LegHolder holder = (LegHolder) genericHolder;
                    // Legs with route type 1 and a branch of at most NetworkConfig.maxRoundBadgeLength
                    // characters show as a coloured text badge, and an empty branch falls back to
                    // the route id. Other legs show an icon chip whose title is hidden when the
                    // branch is longer than NetworkConfig.maxBadgeTextLength.
                    if (leg.getRouteType() == 1 && leg.getRouteBranch().length() <= NetworkConfig.maxRoundBadgeLength) {
                        LegHolder.getBinding(holder).container.setVisibility(View.GONE);
                        LegHolder.getBinding(holder).subtitle.setVisibility(View.VISIBLE);
                        String routeNumber = leg.getRouteBranch();
                        if (routeNumber == null || routeNumber.length() == 0) {
                            routeNumber = leg.getRouteId();
                        }
                        LegHolder.getBinding(holder).subtitle.setText(routeNumber);
                        LegHolder.getBinding(holder).subtitle.setTextColor(leg.getAnyTextColor());
                        LegHolder.getBinding(holder).subtitle.getBackground().setColorFilter(leg.getAnyColor(), PorterDuff.Mode.SRC_IN);
                    } else {
                        LegHolder.getBinding(holder).container.setVisibility(View.VISIBLE);
                        LegHolder.getBinding(holder).subtitle.setVisibility(View.GONE);
                        LegHolder.getBinding(holder).image.setImageDrawable(context.getResources().getDrawable(UiHelper.getRouteTypeIcon(leg.getRouteType())));
                        LegHolder.getBinding(holder).title.setText(leg.getRouteBranch());
                        ((GradientDrawable) LegHolder.getBinding(holder).container.getBackground()).setColor(leg.getAnyColor());
                        LegHolder.getBinding(holder).title.setTextColor(leg.getAnyTextColor());
                        LegHolder.getBinding(holder).image.setColorFilter(leg.getAnyTextColor(), PorterDuff.Mode.SRC_IN);
                        if(leg.getRouteBranch().length() <= NetworkConfig.maxBadgeTextLength) {
                            LegHolder.getBinding(holder).title.setVisibility(View.VISIBLE);
                        } else {
                            LegHolder.getBinding(holder).title.setVisibility(View.GONE);
                        }
                    }
                    // The last badge in a strip hides its icon. The check uses itemCount, so a
                    // caller-supplied count shorter than the list hides the icon on that earlier
                    // badge.
                    if (position == itemCount - 1) {
                        LegHolder.getBinding(holder).icon.setVisibility(View.GONE);
                    }
                    break;
                }

                case ITEM_TYPE_STOP: {
                    // Every stop row shows the parent leg's start time and the leg's accessibility
                    // icon, not a time for its own place.
                    TripPlace place = (TripPlace) stops.get(position);
                    StopHolder stopHolder = (StopHolder) genericHolder;
                    StopHolder.getBinding(stopHolder).subtitle.setText(place.getName());
                    StopHolder.getBinding(stopHolder).label.setText(UiHelper.formatTimeShort(parentLeg.getStartTime()));
                    StopHolder.getBinding(stopHolder).status.setText(UiHelper.formatAmPm(parentLeg.getStartTime()));

                    // Accessibility is compared ignoring case: POSSIBLE shows the green icon,
                    // NOT_POSSIBLE the red one, and null or any other value hides the image.
                    if (parentLeg.getWheelchairAccessible() != null && parentLeg.getWheelchairAccessible().equalsIgnoreCase("POSSIBLE")) {
                        StopHolder.getBinding(stopHolder).photo.setVisibility(View.VISIBLE);
                        StopHolder.getBinding(stopHolder).photo.setImageDrawable(context.getDrawable(R.drawable.ic_wheelchair_green_24dp));
                    } else if (parentLeg.getWheelchairAccessible() != null && parentLeg.getWheelchairAccessible().equalsIgnoreCase("NOT_POSSIBLE")) {
                        StopHolder.getBinding(stopHolder).photo.setVisibility(View.VISIBLE);
                        StopHolder.getBinding(stopHolder).photo.setImageDrawable(context.getDrawable(R.drawable.ic_not_wheelchair_red_24dp));
                    } else {
                        StopHolder.getBinding(stopHolder).photo.setVisibility(View.GONE);
                    }

                    // The first stop is the boarding row. It carries the route badge, the
                    // headsign, the expand control and the leg click targets.
                    if (position == 0) {
                        StopHolder.getBinding(stopHolder).overlay.setVisibility(View.GONE);
                        StopHolder.getBinding(stopHolder).rightPanel.setVisibility(View.VISIBLE);
                        StopHolder.getBinding(stopHolder).leftPanel.setVisibility(View.VISIBLE);
                        StopHolder.getBinding(stopHolder).divider.setVisibility(View.VISIBLE);
                        StopHolder.getBinding(stopHolder).spacer.setVisibility(View.GONE);

                        // The same badge rule as the leg strip: route type 1 with a short enough
                        // branch gets the round text badge, with the route id standing in for an
                        // empty branch; otherwise an icon chip shows the branch text.
                        if (parentLeg.getRouteType() == 1 && parentLeg.getRouteBranch().length() <= NetworkConfig.maxRoundBadgeLength) {
                            StopHolder.getBinding(stopHolder).detailsRow.setVisibility(View.GONE);
                            StopHolder.getBinding(stopHolder).time.setVisibility(View.VISIBLE);

                            String routeNumber = parentLeg.getRouteBranch();
                            if (routeNumber == null || routeNumber.isEmpty()) {
                                routeNumber = parentLeg.getRouteId();
                            }
                            StopHolder.getBinding(stopHolder).time.setText(routeNumber);
                            StopHolder.getBinding(stopHolder).time.setTextColor(parentLeg.getAnyTextColor());
                            StopHolder.getBinding(stopHolder).time.getBackground().setColorFilter(parentLeg.getAnyColor(), PorterDuff.Mode.SRC_IN);
                        } else {
                            StopHolder.getBinding(stopHolder).time.setVisibility(View.GONE);
                            StopHolder.getBinding(stopHolder).flag.setImageDrawable(context.getResources().getDrawable(UiHelper.getRouteTypeIcon(parentLeg.getRouteType())));
                            StopHolder.getBinding(stopHolder).date.setText(parentLeg.getRouteBranch());
                            ((GradientDrawable) StopHolder.getBinding(stopHolder).detailsRow.getBackground()).setColor(parentLeg.getAnyColor());
                            StopHolder.getBinding(stopHolder).date.setTextColor(parentLeg.getAnyTextColor());
                            StopHolder.getBinding(stopHolder).flag.setColorFilter(parentLeg.getAnyTextColor(), PorterDuff.Mode.SRC_IN);
                        }

                        StopHolder.getBinding(stopHolder).count.setVisibility(View.VISIBLE);
                        StopHolder.getBinding(stopHolder).count.setText(parentLeg.getFancyHeadsign());
                        // The expand row appears only when there is something to reveal, meaning
                        // more than the two places the collapsed view shows. Its count is the
                        // number of places minus one: for five places, 4.
                        if (tripPlaces.size() > 2) {
                            StopHolder.getBinding(stopHolder).actionRow.setVisibility(View.VISIBLE);
                            StopHolder.getBinding(stopHolder).amount.setText(context.getString(R.string.line_stations, tripPlaces.size() - 1, UiHelper.formatMinutesText(parentLeg.getDuration())));
                            if (expanded) StopHolder.getBinding(stopHolder).badge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_close_black_24dp));
                            else StopHolder.getBinding(stopHolder).badge.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_menu_black_24dp));
                            // Tapping toggles expanded and rebuilds the stop list. The listener is
                            // set on every bind, so after a rebuild it still points at this
                            // adapter.
                            StopHolder.getBinding(stopHolder).actionRow.setOnClickListener(view -> onExpandClick(view));
                        } else {
                            StopHolder.getBinding(stopHolder).actionRow.setVisibility(View.GONE);
                        }
                        StopHolder.getBinding(stopHolder).subtitle.setCompoundDrawablesWithIntrinsicBounds(null, null, context.getResources().getDrawable(R.drawable.ic_arrow_right_black_24dp), null);

                        // Both side panels report the parent leg. The position passed as the
                        // listener's third argument is always 0 here, because only the first row
                        // binds these clicks.
                        stopHolder.bindLegClick(StopHolder.getBinding(stopHolder).rightPanel, parentLeg, listener, position);
                        stopHolder.bindLegClick(StopHolder.getBinding(stopHolder).leftPanel, parentLeg, listener, position);

                        // Live predictions are requested only from five minutes before the
                        // scheduled start onward. For a 10:00 start, a bind at 9:54 shows the
                        // timetable time and a bind at 9:56 fetches. Every bind of this row
                        // fetches again, including the rebinds after expand or collapse; an
                        // answer is shown only while the holder still shows this row.
                        Calendar soon = Calendar.getInstance();
                        soon.setTime(new Date(parentLeg.getStartTime()));
                        soon.add(Calendar.MINUTE, -5);
                        Date now = Calendar.getInstance().getTime();

                        if (now.after(soon.getTime())) {
                            new TransitApi(context).fetchStopPredictions(
                                UiHelper.stopFromLeg(parentLeg), true, App.serverEnabled,
                                // A holder rebound to another row meanwhile keeps that row's text.
                                (data) -> {
                                    if (stopHolder.getAdapterPosition() == position)
                                        updatePredictions(stopHolder, (List)data);
                                },
                                (error) -> onPredictionError(error)
                            );
                        }
                    } else if (position == stops.size() - 1) {
                        // The last stop keeps the right panel, hides the left panel and action
                        // row, and swaps the divider for a spacer. Its time is not changed here,
                        // so it shows the leg's start time set above.
                        StopHolder.getBinding(stopHolder).overlay.setVisibility(View.GONE);
                        StopHolder.getBinding(stopHolder).rightPanel.setVisibility(View.VISIBLE);
                        StopHolder.getBinding(stopHolder).divider.setVisibility(View.GONE);
                        StopHolder.getBinding(stopHolder).spacer.setVisibility(View.VISIBLE);
                        StopHolder.getBinding(stopHolder).leftPanel.setVisibility(View.GONE);
                        StopHolder.getBinding(stopHolder).actionRow.setVisibility(View.GONE);
                    } else {
                        // Middle stops, seen only when expanded, show the overlay with the place
                        // name and an icon tinted with the leg's text colour.
                        StopHolder.getBinding(stopHolder).caption.setText(place.getName());
                        StopHolder.getBinding(stopHolder).overlay.setVisibility(View.VISIBLE);

                        StopHolder.getBinding(stopHolder).avatar.setColorFilter(parentLeg.getAnyTextColor(), PorterDuff.Mode.SRC_IN);
                        StopHolder.getBinding(stopHolder).rightPanel.setVisibility(View.GONE);
                        StopHolder.getBinding(stopHolder).leftPanel.setVisibility(View.GONE);
                        StopHolder.getBinding(stopHolder).actionRow.setVisibility(View.GONE);
                    }
                    break;
                }

                case ITEM_TYPE_LEG_HEADER:
                {
                    // A walk leg is drawn as a summary card. Position 1 is the first caller leg
                    // after the inserted leg at index 0, so it also shows the origin name and
                    // start time. The last position shows the destination name and this leg's end
                    // time.
                    Leg leg = (Leg) legs.get(position);
                    SummaryHolder summaryHolder = (SummaryHolder) genericHolder;

                    // With a dimension of p pixels, the first card gets 2p top padding, the last
                    // card 2p bottom padding, and the others p on the sides only.
                    int padding = context.getResources().getDimensionPixelSize(R.dimen.space2x);
                    if(position == 1) {
                        SummaryHolder.getBinding(summaryHolder).hint.setText(origin.getName());
                        SummaryHolder.getBinding(summaryHolder).hint.setVisibility(View.VISIBLE);

                        summaryHolder.itemView.setPadding(padding, padding*2, padding, 0);

                        SummaryHolder.getBinding(summaryHolder).icon.setVisibility(View.VISIBLE);
                        SummaryHolder.getBinding(summaryHolder).image.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).tag.setVisibility(View.GONE);

                        SummaryHolder.getBinding(summaryHolder).label.setVisibility(View.VISIBLE);
                        SummaryHolder.getBinding(summaryHolder).heading.setVisibility(View.VISIBLE);
                        SummaryHolder.getBinding(summaryHolder).body.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).footnote.setVisibility(View.GONE);

                        SummaryHolder.getBinding(summaryHolder).label.setText(UiHelper.formatTimeShort(leg.getStartTime()));
                        SummaryHolder.getBinding(summaryHolder).heading.setText(UiHelper.formatAmPm(leg.getStartTime()));
                    } else if(position == legs.size() - 1) {
                        SummaryHolder.getBinding(summaryHolder).tag.setText(destination.getName());
                        SummaryHolder.getBinding(summaryHolder).tag.setVisibility(View.VISIBLE);

                        summaryHolder.itemView.setPadding(padding, 0, padding, padding*2);

                        SummaryHolder.getBinding(summaryHolder).icon.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).image.setVisibility(View.VISIBLE);
                        SummaryHolder.getBinding(summaryHolder).hint.setVisibility(View.GONE);

                        SummaryHolder.getBinding(summaryHolder).label.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).heading.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).body.setVisibility(View.VISIBLE);
                        SummaryHolder.getBinding(summaryHolder).footnote.setVisibility(View.VISIBLE);

                        SummaryHolder.getBinding(summaryHolder).body.setText(UiHelper.formatTimeShort(leg.getEndTime()));
                        SummaryHolder.getBinding(summaryHolder).footnote.setText(UiHelper.formatAmPm(leg.getEndTime()));
                    }  else {
                        summaryHolder.itemView.setPadding(padding, 0, padding, 0);

                        SummaryHolder.getBinding(summaryHolder).icon.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).image.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).hint.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).tag.setVisibility(View.GONE);

                        SummaryHolder.getBinding(summaryHolder).label.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).heading.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).body.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).footnote.setVisibility(View.GONE);
                    }

                    // Every summary card shows its leg's duration, whichever position it holds.
                    SummaryHolder.getBinding(summaryHolder).count.setText(context.getString(R.string.minutes_plural, UiHelper.formatMinutesText(leg.getDuration())));

                    // A leg flagged for an ad loads a banner into the frame and shows a button
                    // that forwards to listener.onAdClick. An adapter without a listener would
                    // throw when that button is tapped.
                    if(leg.isShowAd()) {
                        BannerAds.loadBanner(context, context.getString(R.string.ad_unit_id), SummaryHolder.getBinding(summaryHolder).frame);
                        SummaryHolder.getBinding(summaryHolder).actionButton.setVisibility(View.VISIBLE);
                        SummaryHolder.getBinding(summaryHolder).actionButton.setOnClickListener(view -> onAdClick(view));
                    } else {
                        SummaryHolder.getBinding(summaryHolder).frame.setVisibility(View.GONE);
                        SummaryHolder.getBinding(summaryHolder).actionButton.setVisibility(View.GONE);
                    }
                    break;
                }

                case ITEM_TYPE_STOPS_OVERLAY: {
                    // A transit leg card builds a stop list running from the leg's origin, through
                    // the intermediate stops, to its destination.
                    Leg leg = (Leg) legs.get(position);
                    StopsHolder holder = (StopsHolder) genericHolder;
                    StopsHolder.getBinding(holder).footer.setBackgroundColor(leg.getAnyColor());

                    // Places are added to the list that getIntermediateStops returns. Because each
                    // end is compared by sanitized stop id, a list that already starts or ends at
                    // those stops gains nothing on a rebind.
                    List<TripPlace> intermediates = leg.getIntermediateStops();

                    // For example, intermediates [B, C] with origin A and destination D become [A,
                    // B, C, D]. An empty list gains the origin and then the destination, unless
                    // both share an id.
                    if(intermediates.size() == 0 || !intermediates.get(0).getStopIdSanitized().equalsIgnoreCase(leg.getFrom().getStopIdSanitized())) {
                        intermediates.add(0, leg.getFrom());
                    }

                    if(!intermediates.get(intermediates.size() - 1).getStopIdSanitized().equalsIgnoreCase(leg.getTo().getStopIdSanitized())) {
                        intermediates.add(leg.getTo());
                    }

                    StopsHolder.getBinding(holder).rightIcon.setColorFilter(leg.getAnyTextColor(), PorterDuff.Mode.SRC_IN);

                    // A single place, where origin and destination share an id, hides the left
                    // icon.
                    if(intermediates.size() == 1) {
                        StopsHolder.getBinding(holder).leftIcon.setVisibility(View.GONE);
                    } else {
                        StopsHolder.getBinding(holder).leftIcon.setVisibility(View.VISIBLE);
                        StopsHolder.getBinding(holder).leftIcon.setColorFilter(leg.getAnyTextColor(), PorterDuff.Mode.SRC_IN);
                    }

                    // A new vertical stop adapter is made on each bind. A rebind therefore resets
                    // the stop list to collapsed and starts a fresh prediction request. Nested
                    // scrolling is off so the outer list does the scrolling.
                    StopsHolder.getBinding(holder).list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                    StopsHolder.getBinding(holder).list.setHasFixedSize(true);
                    StopsHolder.getBinding(holder).list.setNestedScrollingEnabled(false);
                    // The listener is passed down so that the stop rows can report leg clicks to
                    // the same caller.
                    StopsHolder.getBinding(holder).list.setAdapter(new ItineraryAdapter(intermediates, leg, context, ITEM_TYPE_STOP, listener));
                    break;
                }

                case ITEM_TYPE_LEG_WITH_SUBWAY_DOTS:
                {
                    // An overview leg shows its total duration above and its walking time below,
                    // with a horizontal badge strip of its sub-legs in between. The strip gets no
                    // listener, so its badges are not clickable.
                    Leg leg = (Leg) legs.get(position);
                    LegGroupHolder holder = (LegGroupHolder) genericHolder;

                    LegGroupHolder.getBinding(holder).headerView.setText(UiHelper.formatMinutesText(leg.getDuration()));
                    LegGroupHolder.getBinding(holder).footerView.setText(UiHelper.formatMinutesText(leg.getWalkTime()));
                    LegGroupHolder.getBinding(holder).recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    LegGroupHolder.getBinding(holder).recyclerView.setHasFixedSize(true);
                    LegGroupHolder.getBinding(holder).recyclerView.setAdapter(new ItineraryAdapter(leg.getLegs(), leg.getLegs().size(), ITEM_TYPE_LEG, context));
                    break;
                }
                case ITEM_TYPE_LIST:
                {
                    // An itinerary row shows total duration, the start to end time range, and a
                    // badge strip of only the transit legs, so walking legs are dropped from the
                    // strip.
                    Itinerary itineraryData = (Itinerary) itineraries.get(position);
                    ItineraryHolder holder = (ItineraryHolder) genericHolder;
                    ItineraryHolder.getBinding(holder).emptyView.setText(UiHelper.formatMinutesText(itineraryData.getDuration()));

                    List<Leg> transitLegs = new ArrayList();
                    for (Leg l : itineraryData.getLegs()) {
                        if (l.isTransitLeg())
                            transitLegs.add(l);
                    }

                    ItineraryHolder.getBinding(holder).footerView.setText(UiHelper.formatTimeFromMillis(itineraryData.getStartTime()) + " - " + UiHelper.formatTimeFromMillis(itineraryData.getEndTime()));
                    ItineraryHolder.getBinding(holder).recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
                    ItineraryHolder.getBinding(holder).recyclerView.setHasFixedSize(true);
                    ItineraryHolder.getBinding(holder).recyclerView.setAdapter(new ItineraryAdapter(transitLegs, transitLegs.size(), ITEM_TYPE_LEG, context));
                    // Freezing the nested strip stops it from laying out or scrolling on its own,
                    // so the whole card acts as one target for the itinerary click bound below.
                    ItineraryHolder.getBinding(holder).recyclerView.setLayoutFrozen(true);
                    // A null source binds the click to the whole row view.
                    holder.bindItineraryClick(null, itineraryData, listener, position);

                    break;
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    /**
     * Forwarded unchanged; the view argument is not used.
     */
    private void onAdClick(final View view) {
        listener.onAdClick();
    }

    /**
     * Exceptions are caught and ignored here, and rebuildStops also logs its own.
     */
    private void onExpandClick(final View view) {
        try {
            expanded = !expanded;
            rebuildStops();
        } catch(Exception ex) { }
    }

    /**
     * Replaces the timetable time set at bind with the first minutes value of the prediction
     * matching the parent leg. A null or empty answer leaves the timetable time in place.
     */
    private void updatePredictions(StopHolder holder, List predictions) {
        if(predictions != null && !predictions.isEmpty()) {
            Prediction pr = UiHelper.findMatchingPrediction(parentLeg, predictions);
            StopHolder.getBinding(holder).label.setText(pr.getMinutes().get(0).toString());
            StopHolder.getBinding(holder).status.setText(context.getString(R.string.minutes_empty));
        }
    }

    /**
     * Failed requests are ignored, so the row keeps its timetable time.
     */
    private static void onPredictionError(VolleyError e) { }

    /**
     * Delegates to bindItem. Every holder this adapter creates extends BaseHolder, so the cast
     * holds for rows made by onCreateViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position) {
        bindItem((BaseHolder)baseHolder, position);
    }

    /**
     * Each holder keeps its view binding, and bindItem reaches it through the static getBinding.
     */
    static class ItineraryHolder extends BaseHolder {
        private final RecyclerListBinding binding;

        ItineraryHolder(RecyclerListBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static RecyclerListBinding getBinding(ItineraryHolder holder) {
            return holder.binding;
        }
    }

    static class LegHolder extends BaseHolder {
        private final ItemImageTextBinding binding;

        LegHolder(ItemImageTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static ItemImageTextBinding getBinding(LegHolder holder) {
            return holder.binding;
        }
    }

    static class LegGroupHolder extends BaseHolder {
        private final RecyclerWithHeaderBinding binding;

        LegGroupHolder(RecyclerWithHeaderBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static RecyclerWithHeaderBinding getBinding(LegGroupHolder holder) {
            return holder.binding;
        }
    }

    static class SummaryHolder extends BaseHolder {
        private final FramedCardBinding binding;

        SummaryHolder(FramedCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static FramedCardBinding getBinding(SummaryHolder holder) {
            return holder.binding;
        }
    }

    static class StopsHolder extends BaseHolder {
        private final RecyclerOverlayBinding binding;

        StopsHolder(RecyclerOverlayBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static RecyclerOverlayBinding getBinding(StopsHolder holder) {
            return holder.binding;
        }
    }

    static class StopHolder extends BaseHolder {
        private final LargeCardBinding binding;

        StopHolder(LargeCardBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static LargeCardBinding getBinding(StopHolder holder) {
            return holder.binding;
        }
    }

    /**
     * Rebinds only the transit stop cards. Each rebind builds a new stop adapter, whose first row
     * asks for predictions again once inside the five-minute window, so calling this periodically
     * refreshes live times.
     */
    public void refreshLegItems() {
        for (int i = 0; i < getItemCount(); i++) {
            int type = getItemViewType(i);
            if (type == ITEM_TYPE_STOPS_OVERLAY) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * The caller receives the itinerary, the leg, or the ad tap, together with the row's bound
     * position; leg clicks come only from the first stop row, at position 0.
     */
    public interface ItemClickListener {
        void onItineraryClick(Itinerary itinerary, View view, int position);
        void onLegClick(Leg leg, View view, int subLeg);
        void onAdClick();
    }

    /**
     * Shared click wiring. Each click captures the data and position at bind time and calls the
     * listener statically, so a null listener throws only when the view is tapped, not when it is
     * bound.
     */
    static abstract class BaseHolder extends RecyclerView.ViewHolder {
        BaseHolder(View v) {
            super(v);
        }

        /**
         * With a null source the click goes on itemView; otherwise it goes on the given child. A
         * later call replaces the view's earlier listener.
         */
        void bindItineraryClick(View source, final Itinerary data, ItemClickListener listener, int position) {
            View v = source == null ? this.itemView : source;
            v.setOnClickListener(view -> dispatchItineraryClick(listener, data, position, view));
        }

        void bindLegClick(View source, final Leg data, ItemClickListener listener, int position) {
            View v = source == null ? this.itemView : source;
            v.setOnClickListener(view -> dispatchLegClick(listener, data, position, view));
        }

        private static void dispatchItineraryClick(ItemClickListener listener, Itinerary data, int position, View view) {
            listener.onItineraryClick(data, view, position);
        }

        private static void dispatchLegClick(ItemClickListener listener, Leg data, int position, View view) {
            listener.onLegClick(data, view, position);
        }
    }
}
