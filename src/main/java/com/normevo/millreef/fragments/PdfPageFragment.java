/*
 * Renders every page of a local PDF file to a bitmap as wide as the screen and stacks the bitmaps
 * as images in a vertical scroll view. The path is read in onCreate, and the pages are drawn
 * synchronously while the view is created. The file descriptor and the renderer are closed by
 * try-with-resources once all pages are done. An I/O or runtime failure stops the rendering and
 * shows an info dialog, and any pages already added stay on screen.
 */
package com.normevo.millreef.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.normevo.millreef.fragments.abstracts.BaseFragment;

import java.io.File;
import java.io.IOException;

/**
 * The pages of a PDF file, one image per page, in a scrolling column.
 * Arguments: KEY_FILE_PATH ("receiver_file_path") = the file's path; Constants.KEY_IS_DOCUMENT = true.
 */
public class PdfPageFragment extends BaseFragment {
    public static final String KEY_FILE_PATH = "receiver_file_path";

    private String filePath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be created with a bundle.
        filePath = getArguments().getString(KEY_FILE_PATH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.setBackgroundColor(Color.LTGRAY);
        LinearLayout linPages = new LinearLayout(getActivity());
        linPages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(linPages);
        showPages(linPages);
        return scrollView;
    }

    private void showPages(LinearLayout linPages) {
        // Full screen width in pixels; each page is scaled to it.
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(new File(filePath), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // Keeps the page's aspect ratio at screen width using integer math; for example, a
                // width of 1080 and a 612x792 page give 1080*792/612 = 1397. Both Math.max(1, ...)
                // calls guard against a zero page width and a zero resulting height.
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())),
                        Bitmap.Config.ARGB_8888);
                // Fills the bitmap with white first, so transparent areas of the page do not show
                // the gray background.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // PdfRenderer allows only one open page at a time, so each page must be closed
                // before the next openPage.
                page.close();
                ImageView imgPage = new ImageView(getActivity());
                imgPage.setAdjustViewBounds(true);
                imgPage.setPadding(0, 0, 0, 8);
                imgPage.setImageBitmap(bitmap);
                linPages.addView(imgPage);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            showInfoDialog("Unable to show statement");
        }
    }
}
