// Stand-in for the AndroidPdfViewer library (com.github.barteksc.pdfviewer): FitPolicy, how a page
// is scaled to the view: to its width, to its height, or to fit both.
package com.github.barteksc.pdfviewer.util;

public enum FitPolicy {
    WIDTH, HEIGHT, BOTH
}
