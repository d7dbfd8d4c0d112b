package com.github.barteksc.pdfviewer.listener;

/*
 * Stand-in for AndroidPdfViewer's OnLoadCompleteListener: told the page count once PDFView has
 * loaded a document.
 */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
