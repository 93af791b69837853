/*
 * Constructing the object is the whole API: the constructor stores its inputs and starts a thread
 * running convert. convert creates a temporary .html file, streams the source through writeDocx or
 * writeDoc depending on the file name, closes both streams and posts the outcome to the main
 * looper. The fields are assigned before Thread.start, so the background thread sees them. Only a
 * case-insensitive ".docx" ending picks the XML path. Every other name, .doc or not, is parsed as
 * a binary Word file.
 */
package com.telnevio.rainbow.main.features.filemanager;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.telnevio.rainbow.common.model.FileItem;

import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.converter.WordToHtmlConverter;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Turns a Word file into an HTML file in the temporary folder for the document preview: .doc
 * through Apache POI's WordToHtmlConverter, .docx from its paragraphs and tables. The work runs on
 * its own thread as soon as the converter is made; the callback gets the HTML file's path on the
 * main thread, on failure too (the file may then be partly written or empty).
 */
public class DocumentConverter {

    private final FileItem fileItem;
    private final DocumentPreviewActivity.PreviewCallback callback;
    /**
     * Bound to the main looper, so the callback runs on the UI thread whichever thread built the
     * converter.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DocumentConverter(FileItem fileItem, DocumentPreviewActivity.PreviewCallback callback) {
        this.fileItem = fileItem;
        this.callback = callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                convert();
            }
        }).start();
    }

    private void convert() {
        // If createTempFile throws, htmlPath is never reassigned, and onFailure receives this
        // initial value.
        String htmlPath = "";
        boolean converted;
        try {
            // Each call makes a new uniquely named file such as preview_123.html in the default
            // temporary directory; nothing here deletes it.
            File htmlFile = File.createTempFile("preview_", ".html");
            htmlPath = htmlFile.getAbsolutePath();
            InputStream in = new FileInputStream(fileItem.path);
            OutputStream out = new FileOutputStream(htmlFile);
            try {
                // Locale.ROOT keeps lowercasing independent of the device locale, so "Report.DOCX"
                // still matches ".docx".
                if (fileItem.name.toLowerCase(Locale.ROOT).endsWith(".docx")) {
                    writeDocx(in, out);
                } else {
                    writeDoc(in, out);
                }
            } finally {
                // The finally block runs even when conversion throws, and the exception still
                // reaches the catch below, so a partly written file is reported through onFailure.
                in.close();
                out.close();
            }
            // Reached only when conversion and both closes completed without an exception.
            converted = true;
        } catch (Exception e) {
            // Only Exception is caught; an Error thrown during conversion ends the thread without
            // any callback.
            e.printStackTrace();
            converted = false;
        }

        // Copied into final locals because the anonymous Runnable can only capture effectively
        // final variables, and converted is assigned in two branches.
        final String path = htmlPath;
        final boolean success = converted;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    callback.onSuccess(path);
                } else {
                    callback.onFailure(path);
                }
            }
        });
    }

    private void writeDoc(InputStream in, OutputStream out) throws Exception {
        // HWPFDocument parses the binary OLE2 Word format; a file in any other format throws here
        // and ends in onFailure.
        HWPFDocument document = new HWPFDocument(in);
        // The converter builds its HTML into this new empty DOM document, which getDocument
        // returns below.
        WordToHtmlConverter converter = new WordToHtmlConverter(
                DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument());
        converter.processDocument(document);

        // An identity transformer serialises the DOM with the html output method in UTF-8,
        // straight into the temp file's stream.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.METHOD, "html");
        transformer.transform(new DOMSource(converter.getDocument()), new StreamResult(out));
    }

    private void writeDocx(InputStream in, OutputStream out) throws Exception {
        XWPFDocument document = new XWPFDocument(in);
        StringBuilder html = new StringBuilder();
        html.append("<html><head><meta charset=\"utf-8\"/></head><body>");
        // Body elements come in document order; kinds other than paragraphs and tables are
        // skipped.
        for (IBodyElement element : document.getBodyElements()) {
            if (element instanceof XWPFParagraph) {
                // Only the paragraph's plain text is kept, with formatting and images dropped.
                // htmlEncode escapes characters such as < and &, so document text is never read as
                // markup. An empty paragraph becomes "<p></p>".
                html.append("<p>").append(TextUtils.htmlEncode(((XWPFParagraph) element).getText())).append("</p>");
            } else if (element instanceof XWPFTable) {
                html.append("<table border=\"1\">");
                for (XWPFTableRow row : ((XWPFTable) element).getRows()) {
                    html.append("<tr>");
                    for (XWPFTableCell cell : row.getTableCells()) {
                        html.append("<td>").append(TextUtils.htmlEncode(cell.getText())).append("</td>");
                    }
                    html.append("</tr>");
                }
                html.append("</table>");
            }
        }
        html.append("</body></html>");
        // Closing the document does not end the caller's responsibility for the input stream;
        // convert closes that in its finally.
        document.close();

        // The writer is flushed but not closed, since convert closes out. Without the flush, the
        // encoder's buffered text would never reach the file.
        Writer writer = new OutputStreamWriter(out, "UTF-8");
        writer.write(html.toString());
        writer.flush();
    }
}
