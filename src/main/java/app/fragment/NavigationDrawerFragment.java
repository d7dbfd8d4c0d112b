/*
 * Builds the menu as a plain ListView of translated labels and turns a tap into the matching
 * action id, which is handed back as the activity's result code before the activity closes.
 */
package app.fragment;

import app.base.BaseAdFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mellavio.myttc.R;
import com.mellavio.myttc.old.Util.ErrorLogger;

/**
 * The app's menu. It lists the actions MainActivity.handleMenuAction carries out and answers with
 * the chosen action's id as the result code (request 1055), then closes.
 */
public class NavigationDrawerFragment extends BaseAdFragment {

    // Action ids, in the order shown, with their labels below at the same index.
    private static final int[] ACTIONS = {1001, 1002, 1003, 1004, 1005, 1006, 1007, 1008, 1009, 1010, 1011, 1012, 1014};
    /**
     * Must keep the same length and order as ACTIONS: the row at position i sends ACTIONS[i], so
     * the last row, menu_upgrade, sends 1014, and 1013 is never sent.
     */
    private static final int[] LABELS = {R.string.menu_trip_planner, R.string.menu_service_alerts,
            R.string.menu_subway_map, R.string.menu_system_map, R.string.menu_path_map, R.string.maps_menu,
            R.string.menu_change_city, R.string.settings_menu_title, R.string.settings_app_review_title,
            R.string.settings_app_send_feedback_title, R.string.menu_language, R.string.menu_about,
            R.string.menu_upgrade};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(getContext());
        try {
            // The list is sized from LABELS, so a label without a matching action would throw when
            // its row is tapped.
            String[] labels = new String[LABELS.length];
            for (int i = 0; i < LABELS.length; i++)
                labels[i] = getString(LABELS[i]);
            list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
            list.setOnItemClickListener((parent, view, position, id) -> selectAction(ACTIONS[position]));
        } catch (Exception e) {
            // On failure the empty list is still returned, so the menu shows but offers nothing to
            // tap.
            ErrorLogger.logException(logTag, e);
        }
        return list;
    }

    private void selectAction(int actionId) {
        getActivity().setResult(actionId);
        getActivity().finish();
    }
}
