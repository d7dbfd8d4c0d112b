/*
 * Shows an About screen with a version subtitle and three fixed rows: send feedback, leave a
 * review and share the app. Each row opens its action through UiHelper. onCreate inflates the
 * binding, applies insets and the toolbar, sets the version text and then builds the list, so the
 * binding exists before setupList uses it.
 */
package com.mellavio.myttc.old.Activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.base.BaseAdActivity;
import app.databinding.AppBarListBinding;
import app.transit.adapter.TransitItemAdapter;

import com.mellavio.myttc.old.R;
import com.mellavio.myttc.old.Util.DividerItemDecoration;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Database.Model.CommonModel;

import java.util.ArrayList;
import java.util.List;

public class AboutActivity extends BaseAdActivity {

    private AppBarListBinding binding;

    private void setupList() {
        List<CommonModel> settings = new ArrayList<>();
        // Each row is type 34. The adapter calls back with the row position, and the click handler
        // relies on this order: feedback 0, review 1, share 2.
        settings.add(new CommonModel(getString(R.string.settings_app_send_feedback_title), 34));
        settings.add(new CommonModel(getString(R.string.settings_app_review_title), 34));
        settings.add(new CommonModel(getString(R.string.settings_app_share_title), 34));
        TransitItemAdapter settingsAdapter = new TransitItemAdapter(settings, (item, view, position) -> onItemClicked(item, view, position));
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.addItemDecoration(new DividerItemDecoration(this, null));
        binding.recyclerView.setAdapter(settingsAdapter);
    }

    private void onItemClicked(CommonModel item, View view, int position) {
        // The action is chosen by position, not by the item's text. Moving a row in setupList
        // means moving its case here too, or the wrong action opens.
        switch (position) {
            case 2:
                // Sharing uses the activity itself as context, while the Play Store and email
                // actions are given the application context.
                UiHelper.shareApp(this);
                break;
            case 1:
                UiHelper.openPlayStore(getApplicationContext());
                break;
            case 0:
                UiHelper.sendFeedbackEmail(getApplicationContext());
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = AppBarListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        UiHelper.applyWindowInsets(binding.appBar, binding.getRoot());
        setupToolbar("", "", true, true);
        binding.subtitleText.setText(getString(R.string.settings_version_details, "8.7.7"));
        setupList();
    }
}
