// Stand-in for the Radaee PDF library's com.radaee.pdf.Document. It renders nothing: it checks the
// file is a PDF, counts its page objects and reads the text each page's uncompressed content stream
// shows with Tj, enough for page navigation and text search.
package com.radaee.pdf;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Document {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)\\bendobj", Pattern.DOTALL);
    private static final Pattern PAGE_TYPE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s+(\\d+)\\s+\\d+\\s+R");
    private static final Pattern STREAM = Pattern.compile("stream\\r?\\n(.*?)endstream", Pattern.DOTALL);
    private static final Pattern SHOW_TEXT = Pattern.compile("\\(((?:\\\\.|[^\\\\)])*)\\)\\s*Tj");

    /** Text of each page, in the order the page objects appear; null while no file is open. */
    private List<String> mPageTexts;

    /**
     * Opens a PDF file. Returns 0 on success, -10 when the file can't be read and -3 when it is not
     * a PDF. The stand-in reads no encrypted files, so the password is not used.
     */
    public int Open(String path, String password) {
        String data;
        try {
            data = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.ISO_8859_1);
        } catch (IOException e) {
            return -10;
        }
        if (!data.startsWith("%PDF-"))
            return -3;

        Map<String, String> objects = new HashMap<>();
        List<String> pages = new ArrayList<>();
        Matcher m = OBJECT.matcher(data);
        while (m.find()) {
            objects.put(m.group(1), m.group(2));
            if (PAGE_TYPE.matcher(m.group(2)).find())
                pages.add(m.group(2));
        }
        mPageTexts = new ArrayList<>();
        for (String page : pages)
            mPageTexts.add(pageText(page, objects));
        return 0;
    }

    private static String pageText(String page, Map<String, String> objects) {
        StringBuilder text = new StringBuilder();
        Matcher contents = CONTENTS.matcher(page);
        String content = contents.find() ? objects.get(contents.group(1)) : null;
        if (content == null || content.contains("/Filter"))
            return "";
        Matcher stream = STREAM.matcher(content);
        if (!stream.find())
            return "";
        Matcher show = SHOW_TEXT.matcher(stream.group(1));
        while (show.find()) {
            if (text.length() > 0) text.append(' ');
            text.append(show.group(1).replaceAll("\\\\(.)", "$1"));
        }
        return text.toString();
    }

    public void Close() {
        mPageTexts = null;
    }

    /** Nothing is rendered, so there is nothing to cache. */
    public void SetCache(String path) {
    }

    public int GetPageCount() {
        return mPageTexts == null ? 0 : mPageTexts.size();
    }

    public Page GetPage(int pageno) {
        return new Page(mPageTexts.get(pageno));
    }
}
