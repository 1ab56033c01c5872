// Stand-in for the Radaee PDF library's com.radaee.view.PDFVPage (a page as laid out in a view).
// The stand-in lays out no pages; the type is only named by listener callbacks.
package com.radaee.view;

public class PDFVPage {
}
