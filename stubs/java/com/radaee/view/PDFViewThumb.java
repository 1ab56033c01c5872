// Stand-in for the Radaee PDF library's com.radaee.view.PDFViewThumb; only its listener is used.
package com.radaee.view;

public class PDFViewThumb {
    public interface PDFThumbListener {
        /** A thumbnail was tapped; pageno counts from 0. */
        void OnPageClicked(int pageno);
    }
}
