// Stand-in for the Radaee PDF library's com.radaee.pdf.Page: one page of an open Document.
package com.radaee.pdf;

public class Page {
    /** An annotation on a page. The stand-in reads no annotations. */
    public static class Annotation {
    }

    private final String mText;

    Page(String text) {
        mText = text;
    }

    /** The page's text: the strings its uncompressed content stream shows with Tj. */
    public String GetText() {
        return mText;
    }
}
