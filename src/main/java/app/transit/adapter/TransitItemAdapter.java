/*
 * Renders a mixed RecyclerView list of CommonModel rows, using each item's getType() value
 * directly as its view type. getItemViewType reads that value, onCreateViewHolder inflates a
 * view-binding holder for it, and bindItem casts the holder back and fills it from the item's
 * stop, route, alert, arrival, city, address or header data. bindItem wires clicks through
 * BaseViewHolder.setClickListener to the OnItemClickListener. The displayed list, items, is held
 * by reference and changed in place by filter, removeItem, removeItemAt and moveItem. allItems is
 * a separate copy that filter rebuilds from, so setAllItems must run before filter can restore or
 * narrow anything.
 */
package app.transit.adapter;

import app.databinding.CityItemBinding;
import app.databinding.ProgressRowBinding;
import app.databinding.TextOnlyBinding;
import app.databinding.TextPairBinding;
import app.databinding.IconLabelRowBinding;
import app.databinding.CaptionBinding;
import app.databinding.ProgressStatsBinding;
import app.databinding.TripleImageRowBinding;
import app.databinding.TripleTextRowBinding;
import app.databinding.ImageQuadRowBinding;
import app.databinding.CardRowBinding;
import app.databinding.TextItemBinding;
import app.databinding.ImageTextBinding;
import app.databinding.ItemImageTwoTextBinding;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.NetworkConfig;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;
import com.mellavio.transitprediction.Database.Model.Route;
import com.mellavio.transitprediction.Database.Model.Stop;
import com.mellavio.transitprediction.Model.Weather;
import com.mellavio.transitprediction.Server.TransitApi;

import org.apache.commons.lang3.StringUtils;

import prediction.StopRowBinder;
import touch.Highlightable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class TransitItemAdapter extends RecyclerView.Adapter {
    /**
     * Branch that arrival rows (type 28) treat as the default: an arrival whose branch differs
     * from it, ignoring case, shows its own branch in textFirst, and a matching one hides it. It
     * is read on each bind of a type 28 row.
     */
    public String arrivalBranch;
    private final String tag = getClass().getSimpleName();
    /**
     * Live list on screen; getItemCount, getItemViewType and bindItem all index into it, and
     * filter and the remove and move methods change it in place.
     */
    private List items;
    /**
     * Unfiltered copy that filter rebuilds items from; only setAllItems fills it.
     */
    private List allItems;
    private Context context;
    /**
     * Arrival rows at positions below this index get the passed-arrival background; with 3,
     * positions 0 to 2 are tinted and 3 onward are transparent.
     */
    private int cutoffIndex;
    private final OnItemClickListener clickListener;
    /**
     * Read from preferences by the constructor that takes both a listener and a Context, then
     * passed to each StopRowBinder; otherwise false.
     */
    private boolean coloredPrediction = false;
    private ListChangeListener listener = null;
    /**
     * When true, type 3 route rows give iconSecond its own click handler; when false that icon is
     * hidden.
     */
    public boolean clickable = false;

    /**
     * Builds an adapter without a Context; branches of bindItem that use this.context, such as
     * alert dates, address icons and arrival backgrounds, need setContext first.
     */
    public TransitItemAdapter(List items, OnItemClickListener clickListener) {
        this.items = items;
        this.clickListener = clickListener;
        allItems = new ArrayList<CommonModel>();
    }

    public TransitItemAdapter(List items, OnItemClickListener clickListener, Context context) {
        this.items = items;
        this.clickListener = clickListener;
        allItems = new ArrayList<CommonModel>();
        this.context = context;
        coloredPrediction = AppPreferences.getBooleanFlag(context, AppPreferences.PrefKey.COLORED_PREDICTION);
    }

    /**
     * Sets the cutoff used by type 28 arrival rows; clickListener is null in this form.
     */
    public TransitItemAdapter(List items, int cutoffIndex, Context context) {
        this.items = items;
        this.cutoffIndex = cutoffIndex;
        this.clickListener = null;
        this.context = context;
    }

    /**
     * Swaps only the Stop inside the existing item at position and rebinds that one row, so the
     * item's type and other data stay as they were. The position must be valid in items.
     */
    public void updateStop(CommonModel item, int position) {
        ((CommonModel) this.items.get(position)).setStop(item.getStop());
        notifyItemChanged(position);
    }

    /**
     * Rebuilds items from allItems for a query that is lowercased in the default locale and
     * trimmed; an empty query restores every item. Otherwise type 4 header items are kept and
     * other items match when "tag title" contains the query: tag 504 with title King gives "504
     * king", which matches "504" or "king". Every non-header item in allItems needs a route here.
     * Headers left with no matches are then pruned, before a single full refresh.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        text = text.trim();
        items.clear();
        if (text.isEmpty()) {
            items.addAll(allItems);
        } else {
            for (Object object : allItems) {
                CommonModel item = (CommonModel) object;
                if (item.getType() == 4) {
                    items.add(item);
                } else if (!item.getRoute().isRecent()) {
                    boolean matches;
                    String content = item.getRoute().getTag() + " " + item.getRoute().getTitle();
                    matches = content.toLowerCase(Locale.getDefault()).contains(text);
                    if (matches) {
                        items.add(item);
                    }
                }
            }
            // section headers directly followed by another header have no matches left
            List<Integer> headerIndex = new ArrayList<>();
            // At the last index get(i + 1) throws and the catch skips it, so a header at the very
            // end is handled by the trailing check below instead.
            for (int i = 0; i < items.size(); i++) {
                try {
                    // Records i when both it and the next item are type 4 headers, meaning a
                    // header whose section matched nothing. In a run of three headers the first
                    // two are recorded and the third is judged by what follows it.
                    if (((CommonModel) items.get(i)).getType() == ((CommonModel) items.get(i + 1)).getType() &&
                            ((CommonModel) items.get(i)).getType() == 4) {
                        headerIndex.add(i);
                    }
                } catch (Exception ex) {
                    continue;
                }
            }
            try {
                int offset = 0;
                // headerIndex is ascending and each removal shifts later items left by one, so
                // offset corrects the index: recorded [0, 3] removes index 0 and then index 2.
                for (int x : headerIndex) {
                    items.remove(x - offset);
                    offset += 1;
                }
                // A header left last has no rows after it, so it is dropped too; if the filter
                // left items empty, get(-1) throws and the catch logs it.
                if (((CommonModel) items.get(items.size() - 1)).getType() == 4) {
                    items.remove(items.size() - 1);
                }
            } catch (Exception e) {
                ErrorLogger.logException(tag, e);
            }
        }
        // A full refresh, since the list may have changed anywhere.
        notifyDataSetChanged();
    }

    public List getItems() {
        return items;
    }

    /**
     * Fills a holder for the item at position according to its view type, which must be the type
     * onCreateViewHolder used to build that holder, since each branch casts to one holder class.
     * Any exception from a branch is logged and the row keeps whatever it showed before.
     */
    public void bindItem(BaseViewHolder holder, int position) {
        try {
            CommonModel item = (CommonModel) items.get(position);
            switch (holder.getItemViewType()) {
                case 0:
                case 1: {
                    PredictionViewHolder viewHolder = (PredictionViewHolder) holder;
                    // Type 0 wires the primary icon to the click listener; type 1 hides that icon
                    // instead.
                    if (holder.getItemViewType() == 0) {
                        viewHolder.setClickListener(PredictionViewHolder.getBinding(viewHolder).iconPrimary, item, clickListener, position);
                    } else {
                        PredictionViewHolder.getBinding(viewHolder).iconPrimary.setVisibility(View.GONE);
                    }
                    Stop stop = item.getStop();
                    // Resets the row to its loading look, with footer hidden, progress bar shown
                    // and secondary icon hidden, plus placeholder text, so a recycled row starts
                    // from that state rather than the previous stop's predictions.
                    PredictionViewHolder.getBinding(viewHolder).footerLayout.setVisibility(View.GONE);
                    PredictionViewHolder.getBinding(viewHolder).progressBar.setVisibility(View.VISIBLE);
                    PredictionViewHolder.getBinding(viewHolder).iconSecondary.setVisibility(View.GONE);
                    // The badge helper returns the status TextView, which is handed on to
                    // StopRowBinder.
                    TextView status = UiHelper.bindStopRouteBadge(stop, PredictionViewHolder.getBinding(viewHolder).statusInclude, context, false);
                    PredictionViewHolder.getBinding(viewHolder).valueThree.setText(stop.getStop_name());
                    // A stop with no towards text shows "-".
                    if (TextUtils.isEmpty(stop.getFancyTowards())) {
                        PredictionViewHolder.getBinding(viewHolder).valueFour.setText("-");
                    } else {
                        PredictionViewHolder.getBinding(viewHolder).valueFour.setText(stop.getFancyTowards());
                    }
                    PredictionViewHolder.getBinding(viewHolder).valueOne.setText("-");
                    try {
                        // StopRowBinder receives the row's views, the stop, context and
                        // coloredPrediction; the object is not kept, so all its effect comes from
                        // this constructor call. If it throws, the row stays with "-" and the
                        // progress bar showing.
                        new StopRowBinder(PredictionViewHolder.getBinding(viewHolder).valueOne, PredictionViewHolder.getBinding(viewHolder).valueTwo, PredictionViewHolder.getBinding(viewHolder).titleText, PredictionViewHolder.getBinding(viewHolder).iconSecondary, status, PredictionViewHolder.getBinding(viewHolder).valueFour, stop, context, PredictionViewHolder.getBinding(viewHolder).footerLayout, PredictionViewHolder.getBinding(viewHolder).progressBar, coloredPrediction, true);
                    } catch (Exception ignored) {
                    }

                    // The whole row is clickable as well, separately from the type 0 icon.
                    viewHolder.setClickListener(null, item, clickListener, position);
                    return;
                }
                case 2: {
                    // Same loading reset and StopRowBinder path as types 0 and 1, but on the
                    // nearby-stop layout, with the final flag false and no "-" fallback for empty
                    // towards text.
                    StopNearbyViewHolder viewHolder = (StopNearbyViewHolder) holder;
                    Stop stop = item.getStop();
                    StopNearbyViewHolder.getBinding(viewHolder).footerLayout.setVisibility(View.GONE);
                    StopNearbyViewHolder.getBinding(viewHolder).progressBar.setVisibility(View.VISIBLE);
                    StopNearbyViewHolder.getBinding(viewHolder).icon.setVisibility(View.GONE);
                    TextView status = UiHelper.bindStopRouteBadge(stop, StopNearbyViewHolder.getBinding(viewHolder).statusInclude, context, false);
                    StopNearbyViewHolder.getBinding(viewHolder).valueThree.setText(stop.getStop_name());
                    StopNearbyViewHolder.getBinding(viewHolder).valueFour.setText(stop.getFancyTowards());
                    StopNearbyViewHolder.getBinding(viewHolder).valueOne.setText("-");
                    try {
                        new StopRowBinder(StopNearbyViewHolder.getBinding(viewHolder).valueOne, StopNearbyViewHolder.getBinding(viewHolder).valueTwo, StopNearbyViewHolder.getBinding(viewHolder).label, StopNearbyViewHolder.getBinding(viewHolder).icon, status, StopNearbyViewHolder.getBinding(viewHolder).valueFour, stop, context, StopNearbyViewHolder.getBinding(viewHolder).footerLayout, StopNearbyViewHolder.getBinding(viewHolder).progressBar, coloredPrediction, false);
                    } catch (Exception ignored) {
                    }
                    viewHolder.setClickListener(null, item, clickListener, position);
                    return;
                }
                case 10: {
                    SectionHeaderViewHolder viewHolder = (SectionHeaderViewHolder) holder;
                    // Header text is parsed as HTML, so tags in it render as styling rather than
                    // as literal text.
                    SectionHeaderViewHolder.getBinding(viewHolder).label.setText(Html.fromHtml(item.getHeader()));
                    viewHolder.setClickListener(null, item, clickListener, position);
                    return;
                }
                case 6: {
                    StopHeaderViewHolder viewHolder = (StopHeaderViewHolder) holder;
                    Stop stop = item.getStop();
                    StopHeaderViewHolder.getBinding(viewHolder).titleText.setText(stop.getTitle());
                    // The route color tints the top divider and the middle line; the route text
                    // color tints the bottom divider. SRC_IN keeps each drawable's shape and
                    // replaces its color.
                    int fgColor = UiHelper.parseColor(stop.getRoute_color());
                    int bgColor = UiHelper.parseColor(stop.getRoute_text_color());
                    StopHeaderViewHolder.getBinding(viewHolder).dividerTop.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
                    StopHeaderViewHolder.getBinding(viewHolder).dividerBottom.getBackground().setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);

                    StopHeaderViewHolder.getBinding(viewHolder).dividerMiddle.setBackgroundColor(fgColor);
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) StopHeaderViewHolder.getBinding(viewHolder).dividerMiddle.getLayoutParams();
                    // the connecting line stops at the title on the first and last rows
                    if (position == 0) {
                        // A one-item list matches position 0 first, so it gets only the top rule.
                        params.addRule(RelativeLayout.ALIGN_TOP, R.id.titleText);
                        params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                    } else if (position == this.items.size() - 1) {
                        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.titleText);
                        params.removeRule(RelativeLayout.ALIGN_TOP);
                    } else {
                        // Rules are removed as well as added because a recycled row keeps its
                        // earlier layout params; a middle row clears both, so the line runs the
                        // full row height.
                        params.removeRule(RelativeLayout.ALIGN_BOTTOM);
                        params.removeRule(RelativeLayout.ALIGN_TOP);
                    }
                    // The extra icon and its click handler appear only when the old-functionality
                    // preference is on.
                    if (AppPreferences.isOldFunctionalityEnabled(this.context)) {
                        viewHolder.setClickListener(StopHeaderViewHolder.getBinding(viewHolder).icon, item, clickListener, position);
                        StopHeaderViewHolder.getBinding(viewHolder).icon.setVisibility(View.VISIBLE);
                    } else {
                        StopHeaderViewHolder.getBinding(viewHolder).icon.setVisibility(View.GONE);
                    }
                    viewHolder.setClickListener(null, item, clickListener, position);
                    return;
                }
                case 34: {
                    HeaderViewHolder viewHolder = (HeaderViewHolder) holder;
                    // Shares the text-pair layout with types 4 and 13, but clears the title's
                    // background and makes the row clickable.
                    HeaderViewHolder.getBinding(viewHolder).titleText.setText(item.getHeader());
                    HeaderViewHolder.getBinding(viewHolder).titleText.setBackground(null);
                    viewHolder.setClickListener(null, item, clickListener, position);
                    return;
                }
                case 4:
                case 13: {
                    // Plain section headers: text only, and no click handler is attached here.
                    HeaderViewHolder.getBinding((HeaderViewHolder) holder).titleText.setText(item.getHeader());
                    return;
                }
                case 14: {
                    AlertViewHolder viewHolder = (AlertViewHolder) holder;
                    AlertViewHolder.getBinding(viewHolder).textC.setText(item.getAlert().getTitle());
                    // The description line is shown only when it has non-blank text.
                    if (item.getAlert().getDescription() != null && StringUtils.isNotBlank(item.getAlert().getDescription())) {
                        AlertViewHolder.getBinding(viewHolder).textA.setText(item.getAlert().getDescription());
                        AlertViewHolder.getBinding(viewHolder).textA.setVisibility(View.VISIBLE);
                    } else {
                        AlertViewHolder.getBinding(viewHolder).textA.setVisibility(View.GONE);
                    }
                    // The posted line prefers the creation date, formatted as day, short month,
                    // two-digit year and 12-hour time into the alert_posted_at string; failing
                    // that it shows a non-blank timeAgo, and otherwise it is hidden.
                    if (item.getAlert().getDateCreated() != null) {
                        SimpleDateFormat sdfTime = new SimpleDateFormat("d MMM, yy, hh:mm aa", Locale.getDefault());
                        AlertViewHolder.getBinding(viewHolder).textB.setText(String.format(this.context.getString(R.string.alert_posted_at), sdfTime.format(item.getAlert().getDateCreated())));
                        AlertViewHolder.getBinding(viewHolder).textB.setVisibility(View.VISIBLE);
                    } else if (item.getAlert().getTimeAgo() == null || !StringUtils.isNotBlank(item.getAlert().getTimeAgo())) {
                        AlertViewHolder.getBinding(viewHolder).textB.setVisibility(View.GONE);
                    } else {
                        AlertViewHolder.getBinding(viewHolder).textB.setText(item.getAlert().getTimeAgo());
                        AlertViewHolder.getBinding(viewHolder).textB.setVisibility(View.VISIBLE);
                    }
                    viewHolder.setClickListener(null, item, clickListener, position);
                    return;
                }
                case 3: {
                    RouteViewHolder viewHolder = (RouteViewHolder) holder;
                    // Route list row: the long name goes in textB, and the branch is shown either
                    // as a round badge or in a tinted footer.
                    Route route = item.getRoute();
                    RouteViewHolder.getBinding(viewHolder).textB.setText(route.getRoute_long_name());

                    int bgColor = UiHelper.parseColor(route.getRoute_text_color());
                    int fgColor = UiHelper.parseColor(route.getRoute_color());
                    // Branch text no longer than NetworkConfig.maxRoundBadgeLength characters on route type
                    // 1 is shown as a badge, with route_text_color on route_color. Every other
                    // branch goes to the footer with a type icon.
                    if (route.getRoute_type() == 1 && route.getRouteBranch().length() <= NetworkConfig.maxRoundBadgeLength) {
                        RouteViewHolder.getBinding(viewHolder).textC.setText(route.getRouteBranch());
                        RouteViewHolder.getBinding(viewHolder).textC.setTextColor(bgColor);
                        RouteViewHolder.getBinding(viewHolder).textC.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
                        RouteViewHolder.getBinding(viewHolder).textC.setVisibility(View.VISIBLE);
                        RouteViewHolder.getBinding(viewHolder).footerLayout.setVisibility(View.GONE);
                    } else {
                        // Footer path: the route-type icon and branch text take the route text
                        // color, while the footer background is tinted with the route color,
                        // matching the badge's colors.
                        RouteViewHolder.getBinding(viewHolder).iconFirst.setImageDrawable(this.context.getResources().getDrawable(UiHelper.getRouteTypeIcon(route.getRoute_type())));
                        RouteViewHolder.getBinding(viewHolder).iconFirst.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
                        RouteViewHolder.getBinding(viewHolder).textA.setText(route.getRouteBranch());
                        RouteViewHolder.getBinding(viewHolder).textA.setTextColor(bgColor);
                        RouteViewHolder.getBinding(viewHolder).footerLayout.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
                        RouteViewHolder.getBinding(viewHolder).textC.setVisibility(View.GONE);
                        RouteViewHolder.getBinding(viewHolder).footerLayout.setVisibility(View.VISIBLE);
                        // Branch text longer than NetworkConfig.maxBadgeTextLength characters replaces
                        // the long name in textB instead of appearing in textA.
                        if (route.getRouteBranch().length() <= NetworkConfig.maxBadgeTextLength) {
                            RouteViewHolder.getBinding(viewHolder).textA.setVisibility(View.VISIBLE);
                        } else {
                            RouteViewHolder.getBinding(viewHolder).textA.setVisibility(View.GONE);
                            RouteViewHolder.getBinding(viewHolder).textB.setText(route.getRouteBranch());
                        }
                    }
                    // The whole row is always clickable; iconSecond gets its own handler only when
                    // clickable is set.
                    viewHolder.setClickListener(null, item, clickListener, position);
                    if (clickable) {
                        viewHolder.setClickListener(RouteViewHolder.getBinding(viewHolder).iconSecond, item, clickListener, position);
                    } else {
                        RouteViewHolder.getBinding(viewHolder).iconSecond.setVisibility(View.GONE);
                    }
                    return;
                }
                case 29: {
                    // Same badge and footer layout as type 3 but drawn from a Stop: the stop title
                    // fills textB, and an overlong branch is joined in front of it, as in "504A -
                    // King St". iconSecond is always clickable here, regardless of clickable.
                    RouteViewHolder viewHolder = (RouteViewHolder) holder;
                    Stop stop = item.getStop();

                    RouteViewHolder.getBinding(viewHolder).textB.setText(stop.getTitle());
                    int bgColor = UiHelper.parseColor(stop.getRoute_text_color());
                    int fgColor = UiHelper.parseColor(stop.getRoute_color());
                    if (stop.getRouteType() == 1 && stop.getRouteBranch().length() <= NetworkConfig.maxRoundBadgeLength) {
                        RouteViewHolder.getBinding(viewHolder).textC.setText(stop.getRouteBranch());
                        RouteViewHolder.getBinding(viewHolder).textC.setTextColor(bgColor);
                        RouteViewHolder.getBinding(viewHolder).textC.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
                        RouteViewHolder.getBinding(viewHolder).textC.setVisibility(View.VISIBLE);
                        RouteViewHolder.getBinding(viewHolder).footerLayout.setVisibility(View.GONE);
                    } else {
                        RouteViewHolder.getBinding(viewHolder).iconFirst.setImageDrawable(this.context.getResources().getDrawable(UiHelper.getRouteTypeIcon(stop.getRouteType())));
                        RouteViewHolder.getBinding(viewHolder).iconFirst.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);
                        RouteViewHolder.getBinding(viewHolder).textA.setText(stop.getRouteBranch());
                        RouteViewHolder.getBinding(viewHolder).textA.setTextColor(bgColor);
                        RouteViewHolder.getBinding(viewHolder).footerLayout.getBackground().setColorFilter(fgColor, PorterDuff.Mode.SRC_IN);
                        RouteViewHolder.getBinding(viewHolder).textC.setVisibility(View.GONE);
                        RouteViewHolder.getBinding(viewHolder).footerLayout.setVisibility(View.VISIBLE);
                        if (stop.getRouteBranch().length() <= NetworkConfig.maxBadgeTextLength) {
                            RouteViewHolder.getBinding(viewHolder).textA.setVisibility(View.VISIBLE);
                        } else {
                            RouteViewHolder.getBinding(viewHolder).textA.setVisibility(View.GONE);
                            RouteViewHolder.getBinding(viewHolder).textB.setText(stop.getRouteBranch() + " - " + stop.getTitle());
                        }
                    }
                    viewHolder.setClickListener(null, item, clickListener, position);
                    viewHolder.setClickListener(RouteViewHolder.getBinding(viewHolder).iconSecond, item, clickListener, position);
                    return;
                }
                case 28: {
                    ArrivalViewHolder viewHolder = (ArrivalViewHolder) holder;

                    // Arrival time is formatted by UiHelper and the destination goes in textThird.
                    ArrivalViewHolder.getBinding(viewHolder).textSecond.setText(UiHelper.formatArrivalTime(item.getArrival().getArrival_time()));
                    ArrivalViewHolder.getBinding(viewHolder).textThird.setText(item.getArrival().getFancyTowards());
                    // With arrivalBranch "504A", an arrival on "504a" hides its branch, while one
                    // on "504B" shows it.
                    if (!arrivalBranch.equalsIgnoreCase(item.getArrival().getBranch())) {
                        ArrivalViewHolder.getBinding(viewHolder).textFirst.setText(item.getArrival().getBranch());
                        ArrivalViewHolder.getBinding(viewHolder).textFirst.setVisibility(View.VISIBLE);
                    } else {
                        ArrivalViewHolder.getBinding(viewHolder).textFirst.setVisibility(View.GONE);
                    }
                    // rows before the cutoff are highlighted
                    if (position >= this.cutoffIndex) {
                        // Resetting to transparent matters because a recycled row may still carry
                        // the tint from an earlier position.
                        viewHolder.itemView.setBackgroundColor(0);
                        return;
                    }
                    viewHolder.itemView.setBackgroundColor(ContextCompat.getColor(this.context, R.color.passed_arrival_background));
                    return;
                }
                case 18: {
                    IconHeaderViewHolder viewHolder = (IconHeaderViewHolder) holder;
                    // Label comes from the header and the icon from the item's drawable resource
                    // id.
                    IconHeaderViewHolder.getBinding(viewHolder).label.setText(item.getHeader());

                    IconHeaderViewHolder.getBinding(viewHolder).icon.setImageDrawable(this.context.getResources().getDrawable(item.getImgIcon()));
                    viewHolder.setClickListener(null, item, clickListener, position);
                    return;
                }
                case 19: {
                    CityViewHolder viewHolder = (CityViewHolder) holder;
                    CityViewHolder.getBinding(viewHolder).nameText.setText(item.getCity().getName());
                    // Shows "State, COUNTRY", so Ontario with country ca gives "Ontario, CA".
                    CityViewHolder.getBinding(viewHolder).locationText.setText(item.getCity().getState() + ", " + item.getCity().getCountry().toUpperCase());
                    viewHolder.setClickListener(null, item, clickListener, position);
                    return;
                }
                case 20:
                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26: {
                    AddressViewHolder viewHolder = (AddressViewHolder) holder;
                    AddressViewHolder.getBinding(viewHolder).title.setText(item.getAddress().getTitle());
                    // The subtitle is shown only when it has non-blank text.
                    if (item.getAddress().getSubTitle() != null && !StringUtils.isBlank(item.getAddress().getSubTitle())) {
                        AddressViewHolder.getBinding(viewHolder).subtitle.setText(item.getAddress().getSubTitle());
                        AddressViewHolder.getBinding(viewHolder).subtitle.setVisibility(View.VISIBLE);
                    } else {
                        AddressViewHolder.getBinding(viewHolder).subtitle.setVisibility(View.GONE);
                    }
                    // Types 21, 22, 23 and 25 get their own icon; 20, 24 and 26 keep the generic
                    // address icon.
                    int icon = R.drawable.ic_address;
                    switch (holder.getItemViewType()) {
                        case 21:
                            icon = R.drawable.ic_address_favorite;
                            break;
                        case 22:
                            icon = R.drawable.ic_address_recent;
                            break;
                        case 23:
                            icon = R.drawable.ic_address_home;
                            break;
                        case 25:
                            icon = R.drawable.ic_address_current_location;
                            break;
                    }
                    AddressViewHolder.getBinding(viewHolder).image.setImageDrawable(this.context.getResources().getDrawable(icon));
                    holder.setClickListener(null, item, clickListener, position);
                    return;
                }
                case 32: {
                    // Caption row; no click handler is attached.
                    TitleViewHolder.getBinding((TitleViewHolder) holder).caption.setText(item.getHeader());
                    return;
                }
                case 33: {
                    WeatherViewHolder viewHolder = (WeatherViewHolder) holder;
                    try {
                        // Reads the weather city from preferences; a name containing "Generic"
                        // skips the request and leaves the row as inflated.
                        String cityName = AppPreferences.getString2(context, AppPreferences.PrefKey.WEATHER_CITY);
                        if (cityName.contains("Generic")) {
                            return;
                        }
                        // Each bind of this row starts a new asynchronous request; the response is
                        // bound into the holder object passed in here, and errors go to
                        // onWeatherError.
                        TransitApi transitApi = new TransitApi(context);
                        transitApi.fetchWeather(cityName, null, null
                                , response -> {
                                    bindWeather(viewHolder, (Weather) response);
                                }, TransitItemAdapter::onWeatherError);
                    } catch (Exception e) {
                        ErrorLogger.logException(tag, e);
                    }
                }
                default:
                    return;
            }
        } catch (Exception e) {
            ErrorLogger.logException(tag, e);
            return;
        }
    }

    private void bindWeather(WeatherViewHolder viewHolder, Weather weather) {
        // Fills the weather row once the response arrives, and only then makes its container
        // visible; a null response leaves the row untouched. The unit preference defaults to
        // Celsius, and only "Fahrenheit", in any case, switches to the Fahrenheit reading. The
        // city name has "Downtown" removed and is trimmed, so "Downtown Toronto" becomes
        // "Toronto".
        if (weather == null) {
            return;
        }
        weather.setWhichTemperature(AppPreferences.getStringOr(context, AppPreferences.PrefKey.TEMPERATURE, "Celsius"));
        if (weather.getWhichTemperature().equalsIgnoreCase("Fahrenheit")) {
            WeatherViewHolder.getBinding(viewHolder).subtitle.setText(weather.getFahrenheit() + " ℉");
        } else {
            WeatherViewHolder.getBinding(viewHolder).subtitle.setText(weather.getCelsius() + " ℃");
        }
        WeatherViewHolder.getBinding(viewHolder).title.setText(weather.getCityName().replace("Downtown", "").trim());
        WeatherViewHolder.getBinding(viewHolder).date.setText(this.context.getString(R.string.wind_speed, weather.getWindSpeed()));
        WeatherViewHolder.getBinding(viewHolder).author.setText(weather.getWeatherCondition());
        WeatherViewHolder.getBinding(viewHolder).container.setVisibility(View.VISIBLE);
    }

    // weather request failures are ignored
    private static void onWeatherError(VolleyError volleyError) {

    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder returns BaseViewHolder subclasses, so this cast matches the holders
        // it builds.
        bindItem((BaseViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type value is the view type, so adding a type means adding a case to both
        // onCreateViewHolder and bindItem with matching holder classes.
        return ((CommonModel) items.get(position)).getType();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 0 and 1, types 3 and 29, types 4, 13 and 34, and types 20 to 26 each share one
        // layout, and bindItem tells them apart. Type 27 gets a bare text-only row that bindItem
        // leaves as inflated through its default branch.
        switch (viewType) {
            case 0:
            case 1: {
                return new PredictionViewHolder(ProgressRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 2: {
                return new StopNearbyViewHolder(ProgressStatsBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 3:
            case 29: {
                return new RouteViewHolder(TripleImageRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 28: {
                return new ArrivalViewHolder(TripleTextRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 6: {
                return new StopHeaderViewHolder(CardRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 10: {
                return new SectionHeaderViewHolder(TextItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 33: {
                return new WeatherViewHolder(ImageTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 32: {
                return new TitleViewHolder(CaptionBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 14: {
                return new AlertViewHolder(ImageQuadRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 4:
            case 13: {
                return new HeaderViewHolder(TextPairBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 34: {
                return new HeaderViewHolder(TextPairBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 19: {
                return new CityViewHolder(CityItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 18: {
                return new IconHeaderViewHolder(IconLabelRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26: {
                return new AddressViewHolder(ItemImageTwoTextBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            }
            case 27: {
                return new BaseViewHolder(TextOnlyBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
            }
            default:
                return null;
        }
    }

    public void removeItem(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
    }

    public boolean moveItem(int fromPosition, int toPosition) {
        // Swaps just the two entries rather than shifting the ones in between; always returns
        // true.
        Collections.swap(this.items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    public void removeItemAt(int position) {
        this.items.remove(position);
        notifyItemRemoved(position);
        // Also rebinds every row from position onward, so their click handlers capture their new,
        // shifted positions; removeItem does not do this.
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * Hands the live list and the dragged row's item type to the listener without removing
     * anything. setListener must have been called first.
     */
    public void dismissItem(int itemType) {
        this.listener.onListChanged(this.items, itemType);
    }

    /**
     * Replaces the context used for resources, preferences and weather requests.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Adopts the given list object itself with no copy, so filter and the remove and move methods
     * will change the caller's list.
     */
    public void setItems(List items) {
        try {
            this.items = items;
            notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.logException(this.tag, e);
        }
    }

    public void replaceItems(List items) {
        try {
            // Empties the old list object before switching to the new one, so any other holder of
            // that old list sees it emptied.
            this.items.clear();
            this.items = items;
            notifyDataSetChanged();
        } catch (Exception e) {
            ErrorLogger.logException(this.tag, e);
        }
    }

    public void setListener(ListChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Copies the elements into allItems, so later changes to the given list do not alter what
     * filter restores from.
     */
    public void setAllItems(List items) {
        try {
            if (this.allItems != null) {
                this.allItems.clear();
            }
            this.allItems.addAll(items);
        } catch (Exception e) {
            ErrorLogger.logException(this.tag, e);
        }
    }

    /**
     * Base of every holder class here; type 27 rows use it directly.
     */
    static class BaseViewHolder extends RecyclerView.ViewHolder {
        BaseViewHolder(View itemView) {
            super(itemView);
        }

        // without a target view the whole row is clickable
        void setClickListener(View view, CommonModel item, OnItemClickListener listener, int position) {
            (view == null ? itemView : view).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the item and position captured when the row was bound, together with
                    // the clicked view, which is either the row or the chosen icon. Each call
                    // replaces that view's earlier click listener, so rebinding a recycled holder
                    // updates what it reports.
                    listener.onItemClick(item, v, position);
                }
            });
        }
    }

    /**
     * Holder for types 0 and 1 on the progress-row layout; highlight paints it light grey and
     * clearHighlight makes it transparent again.
     */
    private static class PredictionViewHolder extends BaseViewHolder implements Highlightable {

        /**
         * Static accessors like this one let bindItem reach each holder's private binding.
         */
        static ProgressRowBinding getBinding(PredictionViewHolder holder) {
            return holder.binding;
        }

        private final ProgressRowBinding binding;

        PredictionViewHolder(ProgressRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void highlight() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void clearHighlight() {
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Holder for type 2 nearby-stop rows.
     */
    private static class StopNearbyViewHolder extends BaseViewHolder {

        static ProgressStatsBinding getBinding(StopNearbyViewHolder holder) {
            return holder.binding;
        }

        private final ProgressStatsBinding binding;

        StopNearbyViewHolder(ProgressStatsBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for types 3 and 29, highlighted the same way as the prediction holder.
     */
    private static class RouteViewHolder extends BaseViewHolder implements Highlightable {

        static TripleImageRowBinding getBinding(RouteViewHolder holder) {
            return holder.binding;
        }

        private final TripleImageRowBinding binding;

        RouteViewHolder(TripleImageRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @Override
        public void highlight() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void clearHighlight() {
            itemView.setBackgroundColor(0);
        }
    }

    /**
     * Holder for type 6 stop header rows, with its dividers and optional icon.
     */
    private static class StopHeaderViewHolder extends BaseViewHolder {

        static CardRowBinding getBinding(StopHeaderViewHolder holder) {
            return holder.binding;
        }

        private final CardRowBinding binding;

        StopHeaderViewHolder(CardRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for type 10 section headers.
     */
    private static class SectionHeaderViewHolder extends BaseViewHolder {

        static TextItemBinding getBinding(SectionHeaderViewHolder holder) {
            return holder.binding;
        }

        private final TextItemBinding binding;

        SectionHeaderViewHolder(TextItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for type 32 caption rows.
     */
    private static class TitleViewHolder extends BaseViewHolder {

        static CaptionBinding getBinding(TitleViewHolder holder) {
            return holder.binding;
        }

        private final CaptionBinding binding;

        TitleViewHolder(CaptionBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for types 4, 13 and 34, all on the text-pair layout.
     */
    private static class HeaderViewHolder extends BaseViewHolder {

        static TextPairBinding getBinding(HeaderViewHolder holder) {
            return holder.binding;
        }

        private final TextPairBinding binding;

        HeaderViewHolder(TextPairBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for type 28 arrival rows.
     */
    static class ArrivalViewHolder extends BaseViewHolder {
        static TripleTextRowBinding getBinding(ArrivalViewHolder holder) {
            return holder.binding;
        }

        private final TripleTextRowBinding binding;

        ArrivalViewHolder(TripleTextRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for type 19 city rows.
     */
    static class CityViewHolder extends BaseViewHolder {

        static CityItemBinding getBinding(CityViewHolder holder) {
            return holder.binding;
        }

        private final CityItemBinding binding;

        CityViewHolder(CityItemBinding binding) {
            super(binding.getRootView());
            this.binding = binding;
        }
    }

    /**
     * Holder for type 33 weather rows, filled later by bindWeather.
     */
    static class WeatherViewHolder extends BaseViewHolder {

        static ImageTextBinding getBinding(WeatherViewHolder holder) {
            return holder.binding;
        }

        private final ImageTextBinding binding;

        WeatherViewHolder(ImageTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for types 20 to 26 address rows.
     */
    static class AddressViewHolder extends BaseViewHolder {

        static ItemImageTwoTextBinding getBinding(AddressViewHolder holder) {
            return holder.binding;
        }

        private final ItemImageTwoTextBinding binding;

        AddressViewHolder(ItemImageTwoTextBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for type 14 alert rows.
     */
    static class AlertViewHolder extends BaseViewHolder {

        static ImageQuadRowBinding getBinding(AlertViewHolder holder) {
            return holder.binding;
        }

        private final ImageQuadRowBinding binding;

        AlertViewHolder(ImageQuadRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /**
     * Holder for type 18 icon-and-label headers.
     */
    static class IconHeaderViewHolder extends BaseViewHolder {

        static IconLabelRowBinding getBinding(IconHeaderViewHolder holder) {
            return holder.binding;
        }

        private final IconLabelRowBinding binding;

        IconHeaderViewHolder(IconLabelRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }


    /**
     * Receives the live items list and the item type when dismissItem is called.
     */
    public interface ListChangeListener {
        void onListChanged(List list, int itemType);
    }

    /**
     * position is the adapter position at the time the row was last bound, not necessarily its
     * current one.
     */
    public interface OnItemClickListener {
        void onItemClick(CommonModel commonModel, View view, int position);
    }
}
