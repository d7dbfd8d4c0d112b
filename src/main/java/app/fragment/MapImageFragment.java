/*
 * Shows a PDF map inside the fragment, reading it from the app's files directory when a stored
 * copy is usable and downloading it otherwise. onCreateView reads fileName from the arguments and
 * inflates the binding. onViewCreated then calls setupMapView, which sets cacheDir and the zoom
 * levels and asks isCacheValid whether to load the stored file or call downloadMap. The download
 * callback, showMap, loads the file from the same cacheDir path. Exceptions are logged through
 * ErrorLogger rather than thrown, so a failure leaves the screen as it was.
 */
package app.fragment;

import app.R;
import app.base.BaseAdFragment;
import app.databinding.PdfViewerBinding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.mellavio.myttc.old.Util.ErrorLogger;
import com.mellavio.myttc.old.Util.UiHelper;
import com.mellavio.transitprediction.Server.TransitApi;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public class MapImageFragment extends BaseAdFragment {

    private PdfViewerBinding binding;
    private String fileName;
    private String cacheDir;

    /**
     * fileName goes in the arguments Bundle, so it is restored when the system recreates the
     * fragment; onCreateView reads it from there.
     */
    public static MapImageFragment newInstance(String fileName) {
        MapImageFragment fragment = new MapImageFragment();
        Bundle args = new Bundle();
        args.putString("fileName", fileName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fileName = requireArguments().getString("fileName");
        binding = PdfViewerBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            setupMapView(savedInstanceState);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    private void downloadMap() {
        try {
            // The PDF view stays hidden while the download runs, and showMap makes it visible
            // again.
            binding.pdfView.setVisibility(View.INVISIBLE);
            binding.progressBar.setVisibility(View.VISIBLE);
            TransitApi api = new TransitApi(getContext());
            api.downloadPdf(fileName, cacheDir, result -> showMap((Boolean) result), MapImageFragment::onDownloadError);
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    public void setupMapView(Bundle savedInstanceState) {
        try {
            // cacheDir must be set before isCacheValid and downloadMap run, since both build the
            // file path from it. The trailing slash lets cacheDir + fileName form a full path.
            cacheDir = getActivity().getFilesDir() + "/";
            binding.pdfView.setMidZoom(2f);
            binding.pdfView.setMaxZoom(8f);
            if (isCacheValid()) {
                binding.progressBar.setVisibility(View.VISIBLE);
                File pdfFile = new File(cacheDir + fileName);
                // The progress bar stays visible until the PDF view reports the document loaded,
                // and then hideProgress hides it.
                binding.pdfView.fromFile(pdfFile).onLoad(this::hideProgress).load();
            } else {
                downloadMap();
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
    }

    // A stored map is used when offline, otherwise only while it is recent enough
    private Boolean isCacheValid() {
        try {
            File mapFile = new File(cacheDir + fileName);
            // A stored file is accepted at any age while the device is offline, because no fresh
            // copy could be fetched.
            if (mapFile.exists()) {
                if (!UiHelper.isNetworkConnected(getContext())) {
                    return true;
                }
                Date lastModified = new Date(mapFile.lastModified());
                Calendar calendar = Calendar.getInstance();
                // maxDate is the current time moved by map_stored_max months, and the file is kept
                // when it was modified at or after that point. For example, with a value of -2, a
                // file modified three months ago is before maxDate and is downloaded again.
                calendar.add(Calendar.MONTH, getResources().getInteger(R.integer.map_stored_max));
                Date maxDate = calendar.getTime();
                return !lastModified.before(maxDate);
            } else {
                return false;
            }
        } catch (Exception e) {
            ErrorLogger.logException(logTag, e);
        }
        // Reached only after an exception, so an unreadable cache falls back to a download.
        return false;
    }

    private void showMap(Boolean valid) {
        File pdfFile = new File(cacheDir + fileName);
        binding.pdfView.fromFile(pdfFile).load();
        binding.pdfView.setVisibility(View.VISIBLE);
        binding.progressBar.setVisibility(View.INVISIBLE);
    }

    private static void onDownloadError(VolleyError error) {
    }

    private void hideProgress(int page) {
        binding.progressBar.setVisibility(View.INVISIBLE);
    }
}
