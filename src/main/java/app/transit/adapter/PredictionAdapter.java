/*
 * RecyclerView adapter that shows a list of Prediction items, with each row's view type taken from
 * the item's getLayout() value. onCreateViewHolder maps that value to a holder backed by a view
 * binding: 0 and 1 to a prediction row with an action button, 7 to a route row, 2 to a branch row,
 * 3 to an agency banner and 8 to a caption row. bindViewHolder fills the holder. Prediction rows
 * go through the static bindPrediction, which sets the destination, up to two arrival times,
 * optional minute-based colors, a pulsing icon and the alert and crowding icons. Clicks go to an
 * OnPredictionClickListener together with the bound Prediction.
 */
package app.transit.adapter;

import app.databinding.AutofitRowBinding;
import app.databinding.ButtonRowBinding;
import app.databinding.CaptionRowBinding;
import app.databinding.DualTextRowBinding;
import app.databinding.MessageRowBinding;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.AppPreferences;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Model.Prediction;

import app.util.MinuteColors;

import java.util.List;

public class PredictionAdapter extends RecyclerView.Adapter {

    /**
     * The class's simple name, used as the log tag when binding a row throws.
     */
    private final String tag = getClass().getSimpleName();
    private final OnPredictionClickListener listener;
    /**
     * Raw list replaced as a whole by setPredictions; every element is read through a cast to
     * Prediction.
     */
    private List predictions;
    private final Context context;
    /**
     * Read from preferences once in the constructor, so a changed setting takes effect only in a
     * new adapter.
     */
    private boolean useColors = false;
    /**
     * One beacon animation, loaded once and shared by every row that shows the pulsing icon.
     */
    private final Animation animation;

    public PredictionAdapter(List predictions, OnPredictionClickListener listener, Context context) {
        this.predictions = predictions;
        this.listener = listener;
        this.useColors = AppPreferences.getBooleanFlag(context, AppPreferences.PrefKey.COLORED_PREDICTION);
        animation = AnimationUtils.loadAnimation(context, R.anim.beacon);
        this.context = context;
    }

    public List getPredictions() {
        return predictions;
    }

    /**
     * Chooses the branch from the holder's view type, which also came from getLayout(), so each
     * cast below matches the holder class built in onCreateViewHolder. Any exception is logged,
     * and the row keeps whatever had been bound before the failure.
     */
    public void bindViewHolder(BaseViewHolder holder, int position) {
        try {
            final Prediction prediction = (Prediction) predictions.get(position);
            switch (holder.getItemViewType()) {
                case 0, 1 -> {
                    PredictionViewHolder predictionHolder = (PredictionViewHolder) holder;
                    bindPrediction(predictionHolder, prediction, animation, useColors, context);
                    if (prediction.isCanTrackBuses()) {
                        // Set track your bus click listener only if can track your bus
                        PredictionViewHolder.getBinding(predictionHolder).actionButton.setVisibility(View.VISIBLE);
                        predictionHolder.setClickListener(PredictionViewHolder.getBinding(predictionHolder).actionButton, prediction, listener);
                    } else {
                        // INVISIBLE keeps the button's space in the row layout, unlike GONE.
                        PredictionViewHolder.getBinding(predictionHolder).actionButton.setVisibility(View.INVISIBLE);
                    }
                    // Set row click listener
                    predictionHolder.setClickListener(null, prediction, listener);
                }
                // Caption rows bind no content; only the whole-row click is wired.
                case 8 -> holder.setClickListener(null, prediction, listener);
                case 3 -> {
                    AgencyViewHolder agencyViewHolder = (AgencyViewHolder) holder;
                    // The agency banner always takes its name and colors from the first item in
                    // the list, not from the item at this position.
                    Prediction m = (Prediction) predictions.get(0);
                    AgencyViewHolder.getBinding(agencyViewHolder).messageText.setText(m.getAgency_friendly_name());
                    AgencyViewHolder.getBinding(agencyViewHolder).messageText.setTextColor(UiHelper.parseColor(m.getAgency_text_color()));
                    // The cast expects the message text's background to be a GradientDrawable;
                    // setColor then fills it with the agency color.
                    GradientDrawable messageTextBg = (GradientDrawable) AgencyViewHolder.getBinding(agencyViewHolder).messageText.getBackground();
                    messageTextBg.setColor(UiHelper.parseColor(m.getAgency_color()));
                }
                case 7 -> {
                    RouteViewHolder routeHolder = (RouteViewHolder) holder;
                    // Route type 1 with a branch of at most two characters gets a colored badge;
                    // anything else shows the branch as plain secondary text. For example, type 1
                    // with branch "12" takes the badge, and type 1 with "123" takes plain text.
                    if ((prediction.getRoute_type() == 1) && (prediction.getBranch().length() <= 2)) {
                        RouteViewHolder.getBinding(routeHolder).secondaryText.setVisibility(View.GONE);
                        RouteViewHolder.getBinding(routeHolder).autofitText.setText(prediction.getBranch());
                        RouteViewHolder.getBinding(routeHolder).autofitText.setVisibility(View.VISIBLE);
                        // SRC_IN tints the badge background with the route color and keeps the
                        // drawable's shape.
                        RouteViewHolder.getBinding(routeHolder).autofitText.getBackground().setColorFilter(UiHelper.parseColor(prediction.getRoute_color()), PorterDuff.Mode.SRC_IN);
                        RouteViewHolder.getBinding(routeHolder).autofitText.setTextColor(UiHelper.parseColor(prediction.getRoute_text_color()));
                    } else {
                        RouteViewHolder.getBinding(routeHolder).secondaryText.setText(prediction.getBranch());
                        RouteViewHolder.getBinding(routeHolder).secondaryText.setVisibility(View.VISIBLE);
                        RouteViewHolder.getBinding(routeHolder).autofitText.setVisibility(View.GONE);
                    }
                    // A null or empty destination hides the third line instead of leaving a blank
                    // one.
                    if (prediction.getFancyTowards() != null && prediction.getFancyTowards().length() > 0) {
                        RouteViewHolder.getBinding(routeHolder).tertiaryText.setText(prediction.getFancyTowards());
                        RouteViewHolder.getBinding(routeHolder).tertiaryText.setVisibility(View.VISIBLE);
                    } else {
                        RouteViewHolder.getBinding(routeHolder).tertiaryText.setVisibility(View.GONE);
                    }
                    // Every route row shows the arrival time, whichever branch layout was chosen
                    // above.
                    RouteViewHolder.getBinding(routeHolder).primaryText.setText(UiHelper.formatArrivalTime(prediction.getArrival_time()));
                }
                case 2 -> {
                    BranchViewHolder branchHolder = (BranchViewHolder) holder;
                    // Branch rows show only the branch text.
                    BranchViewHolder.getBinding(branchHolder).secondaryText.setText(prediction.getBranch());
                }
            }
        } catch (Exception e) {
            ErrorLogger.logException(tag, e);
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Returns null for any layout value not listed, so getLayout() must produce only 0, 1, 2,
        // 3, 7 or 8.
        return switch (viewType) {
            case 0, 1 -> new PredictionViewHolder(ButtonRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            case 7 -> new RouteViewHolder(AutofitRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            case 2 -> new BranchViewHolder(DualTextRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            case 8 -> new BaseViewHolder(CaptionRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false).getRoot());
            case 3 -> new AgencyViewHolder(MessageRowBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
            default -> null;
        };
    }

    public void setPredictions(List predictions) {
        this.predictions = predictions;
        // The whole list is rebound, because no per-item change is computed.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return predictions.size();
    }

    /**
     * Reads everything it needs from its arguments. It expects getMinutes() to hold at least one
     * value; when called from bindViewHolder, an empty list ends in the logged exception.
     */
    public static void bindPrediction(PredictionViewHolder holder, Prediction prediction, Animation animation, boolean useColors,
                                      Context context) {
        UiHelper.bindPredictionRouteBadge(prediction,
                PredictionViewHolder.getBinding(holder).statusInclude,
                context);

        // Set Destination label
        PredictionViewHolder.getBinding(holder).valueThree.setText(prediction.getFancyTowards());

        // Start animation only for layout type 0
        if (prediction.getLayout() == 0 && animation != null) {
            PredictionViewHolder.getBinding(holder).icon.setVisibility(View.VISIBLE);
            // When UiHelper.isAndroid7() returns true, the icon is shown without any animation.
            if (!UiHelper.isAndroid7()) {
                // The shared animation is attached only once per icon, and start() then restarts
                // it on each bind.
                if (PredictionViewHolder.getBinding(holder).icon.getAnimation() == null)
                    PredictionViewHolder.getBinding(holder).icon.setAnimation(animation);
                PredictionViewHolder.getBinding(holder).icon.getAnimation().start();
            }
        } else {
            PredictionViewHolder.getBinding(holder).icon.setVisibility(View.INVISIBLE);
        }

        // The first minute value drives both this label and, when colors are on, the color of the
        // whole row.
        PredictionViewHolder.getBinding(holder).valueOne.setText(UiHelper.formatDuration(prediction.getMinutes().get(0)));

        if (useColors) {
            // MinuteColors picks the color from the first arrival only, and valueOne, valueTwo,
            // title and the icon all share it.
            int color = MinuteColors.getColorForMinutes(prediction.getMinutes().get(0));
            PredictionViewHolder.getBinding(holder).valueOne.setTextColor(color);
            PredictionViewHolder.getBinding(holder).valueTwo.setTextColor(color);
            PredictionViewHolder.getBinding(holder).title.setTextColor(color);
            PredictionViewHolder.getBinding(holder).icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        // The second arrival shows when a second value exists and either it is at most 60 or the
        // first is at most 9. For example, [5, 75] shows " & 75" because 5 <= 9; [15, 75] hides
        // it; [15, 40] shows " & 40".
        if ((prediction.getMinutes().size() > 1 && prediction.getMinutes().get(1) <= 60)
                || (prediction.getMinutes().size() > 1 && prediction.getMinutes().get(0) <= 9)) {
            PredictionViewHolder.getBinding(holder).valueTwo.setText(" & " + UiHelper.formatDuration(prediction.getMinutes().get(1)));
            PredictionViewHolder.getBinding(holder).valueTwo.setVisibility(View.VISIBLE);
        } else {
            PredictionViewHolder.getBinding(holder).valueTwo.setVisibility(View.GONE);
        }

        // Both branches set the alert icon explicitly, so a recycled holder does not keep an
        // earlier row's state.
        if (prediction.isServiceAlertExist()) {
            PredictionViewHolder.getBinding(holder).statusInclude.alertIcon.setVisibility(View.VISIBLE);
        } else {
            PredictionViewHolder.getBinding(holder).statusInclude.alertIcon.setVisibility(View.GONE);
        }

        if (prediction.isCrowded()) {
            // Only the first crowd level is read: 0 picks ic_crowded, 1 ic_comfortable, and any
            // other value ic_free_seat.
            int level = prediction.getCrowdLevels().get(0);
            if (level == 0) {
                PredictionViewHolder.getBinding(holder).statusInclude.crowdIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_crowded, null));
            } else if (level == 1) {
                PredictionViewHolder.getBinding(holder).statusInclude.crowdIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_comfortable, null));
            } else {
                PredictionViewHolder.getBinding(holder).statusInclude.crowdIcon.setImageDrawable(
                        ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_free_seat, null));
            }
            PredictionViewHolder.getBinding(holder).statusInclude.crowdIcon.setVisibility(View.VISIBLE);
        } else {
            PredictionViewHolder.getBinding(holder).statusInclude.crowdIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The item's layout value is also its view type, which ties each item to one holder class.
        return ((Prediction) predictions.get(position)).getLayout();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built in onCreateViewHolder extends BaseViewHolder, so this cast holds for
        // each listed view type.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    public interface OnPredictionClickListener {
        void onPredictionClick(Prediction prediction, View v);
    }

    /**
     * Base for all row holders; caption rows use it directly without a binding.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * A null view wires the whole row, and any other view wires only itself. The prediction
         * and listener are captured, so rebinding a recycled holder replaces the earlier click
         * target.
         */
        public void setClickListener(View view, Prediction prediction, OnPredictionClickListener listener) {
            ((view != null ? view : itemView)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPredictionClick(prediction, v);
                }
            });
        }
    }

    /**
     * Keeps the inflated ButtonRowBinding so bind code reaches child views directly; the route,
     * branch and agency holders follow the same pattern with their own bindings.
     */
    public static class PredictionViewHolder extends BaseViewHolder {
        private final ButtonRowBinding binding;

        public PredictionViewHolder(ButtonRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        /**
         * Static package-level accessor that lets the adapter's bind code read the private
         * binding.
         */
        static ButtonRowBinding getBinding(PredictionViewHolder vh) {
            return vh.binding;
        }
    }

    public static class RouteViewHolder extends BaseViewHolder {
        private final AutofitRowBinding binding;

        public RouteViewHolder(AutofitRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static AutofitRowBinding getBinding(RouteViewHolder vh) {
            return vh.binding;
        }
    }

    public static class BranchViewHolder extends BaseViewHolder {
        private final DualTextRowBinding binding;

        public BranchViewHolder(DualTextRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static DualTextRowBinding getBinding(BranchViewHolder vh) {
            return vh.binding;
        }
    }

    public static class AgencyViewHolder extends BaseViewHolder {
        private final MessageRowBinding binding;

        public AgencyViewHolder(MessageRowBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        static MessageRowBinding getBinding(AgencyViewHolder vh) {
            return vh.binding;
        }
    }

}
