/*
 * Shows a file passed in as JSON under the "file_item" extra inside this screen, picking a viewer
 * from the text after the last dot of its name. Plain text goes to a text view, doc and docx go
 * through a converter whose output is loaded into a web view, and pdf goes to a PDF view. A read,
 * conversion or render failure, or an unlisted extension, ends in showError, which hides the
 * viewers and offers to hand the file to another app through an intent from FileOpener. onCreate
 * must run initViews before applyFontTheme, since the latter reads fileItem and the views.
 */
package com.telnevio.rainbow.main.features.filemanager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.google.gson.Gson;
import com.telnevio.rainbow.common.base.BaseActivity;
import com.telnevio.rainbow.common.model.FileItem;
import com.telnevio.rainbow.common.util.ToastUtil;
import com.telnevio.rainbow.common.view.toolsbar.ToolsBar;
import com.telnevio.rainbow.main.R;

import info.monitorenter.cpdetector.io.ASCIIDetector;
import info.monitorenter.cpdetector.io.CodepageDetectorProxy;
import info.monitorenter.cpdetector.io.JChardetFacade;
import info.monitorenter.cpdetector.io.ParsingDetector;
import info.monitorenter.cpdetector.io.UnicodeDetector;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class DocumentPreviewActivity extends BaseActivity {

    private FileItem fileItem;
    private ToolsBar toolbar;
    private TextView fileText;
    private WebView webView;
    private PDFView pdfView;
    /**
     * Path of the converted preview reported by the document converter; it stays empty until a
     * callback fires, and onDestroy deletes a file only when it is non-empty.
     */
    private String previewFilePath = "";
    private LinearLayout noticeLayout;
    private ImageView avatar;
    private TextView nameView;
    private Button openIntentButton;
    /**
     * External viewer intent, assigned only in showError; the open button is made visible only
     * when it is non-null.
     */
    private Intent intent;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_text_preview);
        // Parses the file item and binds the views; applyFontTheme relies on both, so this call
        // has to come first.
        initViews();
        applyFontTheme();
        context = this;
    }

    private void initViews() {
        String fileItemString = getIntent().getStringExtra("file_item");
        // Gson turns the JSON extra back into the FileItem; its name feeds the title and the
        // extension check, and its path feeds each loader.
        fileItem = new Gson().fromJson(fileItemString, FileItem.class);
        toolbar = (ToolsBar) this.findViewById(R.id.toolbar);
        toolbar.setTitle(fileItem.name);
        fileText = (TextView) this.findViewById(R.id.file_text);
        webView = (WebView) this.findViewById(R.id.file_html);
        pdfView = (PDFView) this.findViewById(R.id.file_pdf);
        noticeLayout = (LinearLayout) this.findViewById(R.id.notice_layout);
        avatar = (ImageView) this.findViewById(R.id.avatar);
        nameView = (TextView) this.findViewById(R.id.name);
        openIntentButton = (Button) this.findViewById(R.id.open_intent);
        openIntentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Starts whatever intent showError built; if no app can take it, a toast is
                    // shown instead of letting the exception escape.
                    startActivity(intent);
                } catch (Exception e) {
                    ToastUtil.showToast(context, getString(R.string.file_can_not_find_another_application));
                }
            }
        });
    }

    /**
     * Result of a document conversion: success carries the path of the file to display, failure
     * the path to clean up.
     */
    public interface PreviewCallback {
        void onSuccess(String filePath);
        void onFailure(String filePath);
    }

    public void applyFontTheme() {
        if (null != fileItem) {
            // The extension is everything after the last dot, compared case-sensitively:
            // "notes.txt" gives "txt", "notes.TXT" gives "TXT" and falls through to the notice,
            // and a name with no dot such as "Makefile" gives the whole name, since lastIndexOf
            // returns -1 and the start index becomes 0.
            String ext = fileItem.name.substring(fileItem.name.lastIndexOf(".") + 1, fileItem.name.length());
            if (ext.equals("txt")) {
                fileText.setVisibility(View.VISIBLE);
                // Only .txt files get charset detection; the extensions in the next branch are
                // read with the platform default charset.
                loadTextWithCharset();
                return;
            } else if (ext.equals("h") || ext.equals("json") || ext.equals("js") || ext.equals("log")) {
                fileText.setVisibility(View.VISIBLE);
                loadTextFile();
                return;
            } else if (ext.equals("doc") || ext.equals("docx")){
                webView.setVisibility(View.VISIBLE);
                loadWordDocument();
                return;
            } else if (ext.equals("pdf")) {
                pdfView.setVisibility(View.VISIBLE);
                loadPdf();
                return;
            }
            // Reached for any extension not listed above.
            showError();
        }
        showError();
    }

    /**
     * Runs four detectors, in the order they are added, over the file at its URL and returns the
     * detected charset name, "UTF-8" when none is detected, or null when detection throws.
     */
    public static String detectCharset(String inputPath) {
        String charset = null;
        try {
            File sourceFile = new File(inputPath);
            // 获取CodepageDetectorProxy实例
            CodepageDetectorProxy detector = CodepageDetectorProxy.getInstance();
            /* 添加检测规则。
                     * ParsingDetector  可用于检查HTML、XML等文件或字符流的编码，
                     * 构造方法中的参数用于指示是否显示探测过程的详细信息，为false不显示。
                     */
            detector.add(new ParsingDetector(false));
            /**
             * JChardetFacade封装了由Mozilla组织提供的JChardet，它可以完成大多数文件的编码测定。
             */
            detector.add(JChardetFacade.getInstance());
            /**
             *  ASCIIDetector用于ASCII编码测定
             */
            detector.add(ASCIIDetector.getInstance());
            /**
             *  UnicodeDetector用于Unicode家族编码的测定
             */
            detector.add(UnicodeDetector.getInstance());
            // 探测
            Charset charCode = detector.detectCodepage(sourceFile.toURI().toURL());
            charset = (null != charCode) ? charCode.name() : "UTF-8";

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return charset;
    }

    public void loadTextWithCharset() {
        BufferedReader reader = null;
        StringBuilder txt = new StringBuilder();
        try {
            String fileCharset = detectCharset(fileItem.path);

            // Decodes the bytes with the detected charset, so a file in a non-UTF-8 encoding still
            // reads as proper text.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileItem.path), fileCharset));
            String line, separator = "";
            while ((line = reader.readLine()) != null) {
                // The separator is empty before the first line and "\n" afterwards, so lines "a"
                // and "b" become "a\nb" with no trailing newline.
                txt.append(separator);
                txt.append(cz.msebera.android.httpclient.util.EncodingUtils.getString(line.getBytes("utf-8"), "utf-8"));
                separator = "\n";
            }
        } catch (FileNotFoundException e) {
            showError();
        } catch (IOException e) {
            showError();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs even after a read failure, filling the text view, which showError has already
        // hidden, with whatever was read before the error.
        fileText.setText(txt.toString());
    }

    public void loadTextFile() {
        BufferedReader reader = null;
        StringBuilder txt = new StringBuilder();
        try {
            File file = new File(fileItem.path);
            // A missing file leaves the text empty without calling showError, so the screen shows
            // a blank text view.
            if (file.exists()) {
                reader = new BufferedReader(new FileReader(file));
                String line;
                while((line = reader.readLine()) != null) {
                    txt.append(line);
                    // Every line, the last included, ends in "\n": lines "a" and "b" give
                    // "a\nb\n".
                    txt.append("\n");
                }
            }
        } catch (FileNotFoundException e) {
            showError();
        } catch (IOException e) {
            showError();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        fileText.setText(txt.toString());
    }

    private void loadWordDocument() {
        // The converter reports back through this callback; both outcomes store the path so
        // onDestroy can delete the generated file.
        DocumentConverter fileConverter = new DocumentConverter(this.fileItem, new PreviewCallback() {
            @Override
            public void onSuccess(String filePath) {
                previewFilePath = filePath;
                // The converted output is shown by loading its path as a local file URL.
                webView.loadUrl("file:///" + filePath);
            }

            @Override
            public void onFailure(String filePath) {
                previewFilePath = filePath;
                showError();
            }
        } );
    }

    private void loadPdf() {
        // Opens on the first page with swipe and double tap enabled; a whole-document load error
        // and a single page error both switch to the notice.
        pdfView.fromFile(new File(fileItem.path))
                .enableSwipe(true)
                .enableDoubletap(true)
                .defaultPage(0)
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        showError();
                    }
                })
                .onPageError(new OnPageErrorListener() {
                    @Override
                    public void onPageError(int page, Throwable t) {
                        showError();
                    }
                })
                .load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the file the converter reported, if it still exists; an empty path means no
        // conversion reported back.
        if (!previewFilePath.isEmpty()) {
            File file = new File(previewFilePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Fallback view: hides all three viewers and shows the file's icon and name instead.
     */
    private void showError() {
        webView.setVisibility(View.GONE);
        fileText.setVisibility(View.GONE);
        pdfView.setVisibility(View.GONE);

        noticeLayout.setVisibility(View.VISIBLE);
        avatar.setImageResource(fileItem.avatar);
        nameView.setText(fileItem.name);
        // The open button is only made visible when FileOpener returns an intent.
        intent = com.telnevio.rainbow.main.features.filemanager.FileOpener.getOpenIntent(fileItem.path);
        if ( null != intent ) {
            openIntentButton.setVisibility(View.VISIBLE);
        }
    }
}
