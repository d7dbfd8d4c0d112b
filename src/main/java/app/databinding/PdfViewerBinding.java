/*
 * Binds a layout whose RelativeLayout root holds a PDFView and a ProgressBar. inflate creates it,
 * and bind resolves the two children by id, throwing a NullPointerException with the resource name
 * of the first one that is missing. The container field is not looked up by id; it is the root
 * view itself.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.github.barteksc.pdfviewer.PDFView;

import androidx.viewbinding.ViewBindings;

public final class PdfViewerBinding {
    @androidx.annotation.NonNull
    private final RelativeLayout rootView;

    /**
     * Refers to the same object as rootView, so container and getRoot() return the same view.
     */
    @androidx.annotation.NonNull
    public final RelativeLayout container;

    @androidx.annotation.NonNull
    public final PDFView pdfView;

    @androidx.annotation.NonNull
    public final ProgressBar progressBar;

    private PdfViewerBinding(@androidx.annotation.NonNull RelativeLayout rootView,
                             @androidx.annotation.NonNull PDFView pdfView,
                             @androidx.annotation.NonNull ProgressBar progressBar,
                             @androidx.annotation.NonNull RelativeLayout container) {
        this.rootView = rootView;
        this.container = container;
        this.pdfView = pdfView;
        this.progressBar = progressBar;
    }

    @androidx.annotation.NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @androidx.annotation.NonNull
    public static PdfViewerBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
                                           @androidx.annotation.Nullable ViewGroup parent,
                                           boolean attachToParent) {
        // Inflated detached and added only when attachToParent is true, which requires a non-null
        // parent.
        View root = inflater.inflate(2131492937, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @androidx.annotation.NonNull
    public static PdfViewerBinding bind(@androidx.annotation.NonNull View rootView) {
        // id holds the view being looked up, reported when it is missing
        int id;
        missingId:
        {
            id = 2131296731;
            PDFView pdfView = (PDFView) ViewBindings.findChildViewById(rootView, 2131296731);
            if (pdfView == null) {
                break missingId;
            }

            id = 2131296742;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, 2131296742);
            if (progressBar == null) {
                break missingId;
            }

            // container needs no lookup because it is the root. This cast throws
            // ClassCastException if the root is not a RelativeLayout, before the constructor call
            // repeats the same cast.
            RelativeLayout container = (RelativeLayout) rootView;

            return new PdfViewerBinding((RelativeLayout) rootView, pdfView, progressBar, container);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
