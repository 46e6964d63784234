/*
 * Stand-in for PdfViewPager 1.0.5 (es.voghdev.pdfviewpager:library, not served here): the pager that shows
 * a PDF's pages. Only what the app uses: it is a ViewPager inflated from a layout.
 */
package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class PDFViewPager extends ViewPager {

    public PDFViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
