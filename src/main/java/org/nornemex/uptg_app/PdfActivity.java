/*
 * Builds a PDF from the checklist parameters held in GlobalScope and shows it one page at a time
 * in a zoomable ImageView, with previous and next buttons. onWindowFocusChanged writes the file
 * with PDFService and opens it with PdfRenderer. showPage then opens a page, scales it to the
 * container width and calls updateUi to set the buttons and the page label. The open page, the
 * renderer and the file descriptor are shared fields, and closeRenderer releases all three before
 * each reopen and in onStop. sendChecklist posts the parameters through syncService and saves them
 * locally when sending fails; both paths then return to the main screen.
 */
package org.nornemex.uptg_app;

import android.arch.lifecycle.Observer;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.itextpdf.text.DocumentException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.nornemex.uptg_app.data.entity.sync.RequestChecklist;
import org.nornemex.uptg_app.util.PDFService;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PdfActivity extends BaseActivity {

    /**
     * Bundle key under which onSaveInstanceState stores mPageIndex and onCreate reads it back.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";
    /**
     * These three are owned together. Each stays null until opened, and closeRenderer nulls each
     * one again after closing it.
     */
    private PdfRenderer.Page mCurrentPage;
    private PdfRenderer mPdfRenderer;
    private ParcelFileDescriptor mFileDescriptor;

    private ImageView mImageView;
    private ImageButton mButtonPrevious;
    private ImageButton mButtonNext;

    /**
     * Wraps mImageView so the rendered page bitmap can be pinch-zoomed and panned.
     */
    private PhotoViewAttacher photoViewAttacher;
    /**
     * The page shown on the next render: the page last shown, or, on the first render, 0 unless a
     * saved bundle holds STATE_CURRENT_PAGE_INDEX.
     */
    private int mPageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseLayout(R.layout.pdf_layout);

        mButtonPrevious = findViewById(R.id.prevPdfPage);
        mButtonNext = findViewById(R.id.nextPdfPage);
        mImageView = findViewById(R.id.pdfView);
        photoViewAttacher = new PhotoViewAttacher(mImageView);
        photoViewAttacher.update();
        View.OnClickListener buttonsListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Next and previous step from the page that is open; with no page open, as when
                // the PDF could not be made, they do nothing. updateUi disables the buttons at
                // either end.
                if (null == mCurrentPage) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.nextPdfPage: {
                        showPage(mCurrentPage.getIndex() + 1);
                        break;
                    }
                    case R.id.prevPdfPage: {
                        showPage(mCurrentPage.getIndex() - 1);
                        break;
                    }
                }
            }
        };
        mButtonPrevious.setOnClickListener(buttonsListener);
        mButtonNext.setOnClickListener(buttonsListener);

        // Reset before the saved state is read, so a recreated activity starts on page 0 unless
        // the bundle holds a page.
        mPageIndex = 0;
        if (savedInstanceState!= null) {
            mPageIndex = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The PDF is written and reopened each time window focus changes, after the renderer and
        // the file of the previous time are closed. By then the container has been laid out, so
        // showPage has its width for the bitmap.
        try {
            String filename;
            // Falls back to a bare relative name when no cache directory is returned.
            if (this.getCacheDir() != null) {
                filename = this.getCacheDir() + "/test.pdf";
            } else {
                filename = "test.pdf";
            }

            // GlobalScope.isKip picks both the parameter set and the PDFService builder;
            // sendChecklist makes the same choice.
            if (!GlobalScope.isKip) {
                PDFService.createFromPDFParams(filename, GlobalScope.paramsForPDF);
            } else {
                PDFService.createFromKIPPDFParams(filename, GlobalScope.paramsForKIPPDF);
            }

            closeRenderer();
            mPdfRenderer = openRenderer(this, filename);
            // Reopens at the page last shown, so page 3 stays page 3 after a rebuild. If the new
            // file has fewer pages, showPage returns without opening one and mCurrentPage stays
            // null.
            showPage(mPageIndex);

            System.out.println("done!");
        } catch(FileNotFoundException ex) {
            Log.e("File not found", ex.getMessage());
        } catch (DocumentException e) {
            Log.e("Document is corrupted", e.getMessage());
        } catch (IOException e) {
            Log.e("I/O Error", e.getMessage());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the index last recorded by showPage.
        outState.putInt(STATE_CURRENT_PAGE_INDEX, mPageIndex);
    }

    @Override
    public void onStop() {
        // Releases the page, renderer and descriptor when the activity stops; onWindowFocusChanged
        // opens them again.
        try {
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onStop();
    }

    /**
     * Opens the PDF read-only. If nothing exists at that path, the same name is first opened from
     * the app's assets and copied there. The descriptor is kept in mFileDescriptor for
     * closeRenderer, and the method returns null if no descriptor was obtained.
     */
    private PdfRenderer openRenderer(Context context, String mPdfFilename) throws IOException {
        PdfRenderer renderer = null;
        File file = new File(mPdfFilename);
        if (!file.exists()) {
            InputStream asset = context.getAssets().open(mPdfFilename);
            FileOutputStream output = new FileOutputStream(file);
            final byte[] buffer = new byte[1024];
            int size;
            // read returns -1 at end of stream, and only the bytes read in each pass are written.
            while ((size = asset.read(buffer)) != -1) {
                output.write(buffer, 0, size);
            }
            asset.close();
            output.close();
        }
        mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);

        if (mFileDescriptor != null) {
            renderer = new PdfRenderer(mFileDescriptor);
        }

        return renderer;
    }

    /**
     * Closes the page before its renderer and the renderer before the descriptor it reads. Nulling
     * each field makes a repeated call, such as onStop after a focus change, skip whatever is
     * already closed.
     */
    private void closeRenderer() throws IOException {
        if (null != mCurrentPage) {
            mCurrentPage.close();
            mCurrentPage = null;
        }
        if (null != mPdfRenderer) {
            mPdfRenderer.close();
            mPdfRenderer = null;
        }
        if (null != mFileDescriptor) {
            mFileDescriptor.close();
            mFileDescriptor = null;
        }
    }

    /**
     * Takes a zero-based index and ignores any index at or past the page count. The low end relies
     * on updateUi disabling Previous on page 0.
     */
    private void showPage(int index) {
        if (mPdfRenderer.getPageCount() <= index) {
            return;
        }
        System.out.println(mImageView.getWidth());
        // Close the current page before opening another one.
        if (null != mCurrentPage) {
            mCurrentPage.close();
        }
        mCurrentPage = mPdfRenderer.openPage(index);
        // Recorded only once the page has opened, so saved state and the next rebuild use the page
        // actually shown.
        mPageIndex = index;
        View pdfContainer = findViewById(R.id.pdfContainer);
        int w = pdfContainer.getWidth();
        // Keeps the page's aspect ratio at the container's width. A 595x842 page in a 1080-wide
        // container gives h = 842*1080/595 = 1528 after integer division; multiplying first keeps
        // that precision.
        int h = mCurrentPage.getHeight() *  w  / mCurrentPage.getWidth();

        System.out.println("w " + w + " h: " + h);

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // With no clip or transform, the whole page is scaled into the new bitmap.
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        mImageView.setImageBitmap(bitmap);
        updateUi();
    }

    private void updateUi() {
        // Previous is enabled except on the first page, and Next while a further page exists. The
        // label is one-based: index 0 of 3 pages shows 1/3 with Previous disabled.
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
        mButtonPrevious.setEnabled(0 != index);
        mButtonNext.setEnabled(index + 1 < pageCount);
        TextView pageLabel = findViewById(R.id.pdfPageLabel);
        String pageLabelText = "Страница: " +  (index + 1) + "/" + pageCount;
        pageLabel.setText(pageLabelText);
    }

    /**
     * Closes this screen without changing the GlobalScope parameters.
     */
    public void editChecklist(View view) {
        this.finish();
    }

    /**
     * Serializes the active parameter set to JSON and sends it with the request value that matches
     * GlobalScope.isKip. A JSONException from jsonValue propagates to the caller.
     */
    public void sendChecklist(View v) throws JSONException {
        final String pdfParams;
        final String requestCheckParam;

        if (!GlobalScope.isKip) {
            pdfParams = GlobalScope.paramsForPDF.jsonValue();
            requestCheckParam = GlobalScope.checkAdd;
        } else {
            pdfParams = GlobalScope.paramsForKIPPDF.jsonValue();
            requestCheckParam = GlobalScope.checkKIPAdd;
        }

        syncService.sendChecklist(pdfParams, requestCheckParam).observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean sent) {
                // True means the server accepted the checklist. Otherwise the same JSON is stored
                // locally through saveTransaction, and main is shown once that save reports back.
                if (sent) {
                    switchToMain();
                    Toast.makeText(PdfActivity.this,
                            "Чек-лист успешно отправлен на сервер", Toast.LENGTH_LONG).show();
                } else {
                    try {
                        syncService.saveTransaction(pdfParams, GlobalScope.isKip).observe(PdfActivity.this, new Observer<RequestChecklist>() {
                            @Override
                            public void onChanged(@Nullable RequestChecklist savedTransaction) {
                                Toast.makeText(PdfActivity.this,
                                        "Не удалось отправить на сервер, сохранено в локальном хранилище", Toast.LENGTH_LONG).show();
                                switchToMain();
                            }
                        });

                    } catch (JSONException e) {
                        Log.e("can't parse PDF params", e.getMessage());
                        Toast.makeText(PdfActivity.this,
                                "Не удалось сохранить в хранилище, некорректные параметры", Toast.LENGTH_LONG).show();
                        switchToMain();
                    }
                }
            }
        });
    }

}
