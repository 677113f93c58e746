/*
 * Shows the scan's pages in a ViewPager whose items are ImagePreviewFragment instances built from
 * the data manager's ScanInfo at each position, and every action button works on the page at the
 * pager's current item. Crop hands the current ScanInfo to the host. Rotate and optimize change
 * that ScanInfo and push it to the page fragment already on screen, while delete removes it from
 * the manager and deletes its image file. Confirm copies the page list, writes the PDF on a
 * background thread and posts the outcome back to the main thread.
 */
package com.cybezo.opencv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.opencv.ResReplacement;
import com.cybezo.opencv.ScanDataInterface;
import com.cybezo.opencv.ScanDataManager;
import com.cybezo.opencv.model.ScanInfo;
import com.cybezo.opencv.tools.Utils;
import com.cybezo.opencv.work.ImageLoadWorker;
import com.cybezo.scan.R;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfByte;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The scan's pages, one per screen: the shown page can be cropped, turned, optimized or restored,
 * and deleted; confirm makes a PDF of all pages and hands it to the host. Back returns to the
 * camera.
 */
public class EditFragment extends BaseScanFragment {
    private ScanDataInterface dataInterface;
    private ScanDataManager dataManager;
    private ViewPager pager;
    private PagerAdapter adapter;
    private TextView optimizeView;

    /**
     * The position goes into the arguments under "POSITION" so onCreateView can open the pager at
     * that page, and it is still there when the system recreates the fragment.
     */
    public static Fragment newInstance(int position) {
        EditFragment editFragment = new EditFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);
        editFragment.setArguments(bundle);
        return editFragment;
    }

    @Override
    public boolean consumeBackPress() {
        // Back always returns to the camera and reports the press as consumed.
        dataInterface.openScan();
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must implement ScanDataInterface, or this cast throws
        // ClassCastException; the manager read here is used by every handler below.
        dataInterface = (ScanDataInterface) getActivity();
        dataManager = dataInterface.getScanDataManager();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit, container, false);
        final ResReplacement texts = dataManager.getResReplacement();
        pager = rootView.findViewById(R.id.pager);
        adapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImagePreviewFragment.newInstance(dataManager.getScanInfo(position));
            }

            @Override
            public int getCount() {
                // Read live from the manager, so a removal shows up once notifyDataSetChanged is
                // called.
                return dataManager.getCount();
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes the pager drop and rebuild every page on
                // notifyDataSetChanged; otherwise, after a delete it could keep the removed page's
                // fragment at its old position.
                return POSITION_NONE;
            }
        };
        pager.setAdapter(adapter);
        // Called after setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter.
        pager.setCurrentItem(getArguments().getInt("POSITION"));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the optimize label in step with whichever page is shown.
                updateOptimizeText();
            }
        });

        setAction(rootView, R.id.crop, texts.cropRes(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataInterface.openDotModify(currentScanInfo());
            }
        });
        setAction(rootView, R.id.rotate, texts.rotateRes(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanInfo info = currentScanInfo();
                // Turns a further 90 degrees clockwise, and Angle.of wraps the sum, e.g. 270 + 90
                // = 360 becomes ANGLE_0.
                info.setAngle(ScanInfo.Angle.of(info.getAngle().getValue() + 90));
                currentPage().updateScanInfo(info);
            }
        });
        // The view is kept so updateOptimizeText can switch its label between optimize and
        // restore.
        optimizeView = setAction(rootView, R.id.optimize, texts.optimizeRes(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanInfo info = currentScanInfo();
                info.setEnhanceEnabled(!info.isEnhanceEnabled());
                currentPage().setScanInfo(info);
                updateOptimizeText();
            }
        });
        setAction(rootView, R.id.delete, texts.deleteRes(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanInfo info = currentScanInfo();
                // The entry leaves the manager before its image is deleted; with no pages left it
                // goes back to the camera, otherwise the pager rebuilds and the label is set for
                // the page now at the current item.
                dataManager.removeScanInfo(info);
                Utils.delete(info.getImagePath());
                if (dataManager.getCount() == 0) {
                    dataInterface.openScan();
                } else {
                    adapter.notifyDataSetChanged();
                    updateOptimizeText();
                }
            }
        });
        setAction(rootView, R.id.confirm, texts.confirmRes(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createPdf(texts);
            }
        });
        updateOptimizeText();
        return rootView;
    }

    private TextView setAction(View rootView, int id, int text, View.OnClickListener listener) {
        TextView action = rootView.findViewById(id);
        action.setText(text);
        action.setOnClickListener(listener);
        return action;
    }

    private ScanInfo currentScanInfo() {
        return dataManager.getScanInfo(pager.getCurrentItem());
    }

    private ImagePreviewFragment currentPage() {
        // FragmentStatePagerAdapter.instantiateItem returns the fragment it already holds for that
        // position, so changes reach the page on screen instead of a new instance.
        return (ImagePreviewFragment) adapter.instantiateItem(pager, pager.getCurrentItem());
    }

    private void updateOptimizeText() {
        // Skips the relabel when the current item is not below the page count, so currentScanInfo
        // never asks for a position past the end of the list.
        if (pager.getCurrentItem() < dataManager.getCount()) {
            ResReplacement texts = dataManager.getResReplacement();
            optimizeView.setText(currentScanInfo().isEnhanceEnabled() ? texts.restoreRes() : texts.optimizeRes());
        }
    }

    /**
     * Makes the PDF in the scan's pdf folder in the background, with the loading notice shown, and
     * hands its path to the host.
     */
    private void createPdf(ResReplacement texts) {
        dataInterface.showLoading(true, getString(texts.generatingRes()));
        // The list is copied so later removals from the manager do not change the list the thread
        // walks; the ScanInfo objects inside are the same ones.
        final List<ScanInfo> pages = new ArrayList<>(dataManager.getScanInfoList());
        // The timestamp uses Locale.US so its digits stay ASCII whatever the device language is.
        String name = getString(texts.pdfNameRes(), new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()));
        final File file = new File(Utils.getScanPath(getContext(), "pdf"), name + ".pdf");
        // Bound to the main looper so the loading notice and the host callback run on the UI
        // thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean written = false;
                try {
                    writePdf(pages, file);
                    written = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The result goes into a final local because the posted anonymous Runnable can
                // only capture final variables.
                final boolean created = written;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The loading notice is hidden whether or not the write worked; the path
                        // is only reported after a successful save.
                        dataInterface.showLoading(false, null);
                        if (created) {
                            dataInterface.onPdfCreated(file.getPath());
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Writes the pages as they stand, upright, one A4-wide page each.
     */
    private static void writePdf(List<ScanInfo> pages, File file) throws IOException {
        PDDocument document = new PDDocument();
        // The finally block closes the document even when a page fails to load or encode.
        try {
            for (ScanInfo info : pages) {
                Mat page = ImageLoadWorker.loadPage(info);
                int angle = info.getAngle().getValue();
                if (angle != 0) {
                    // 90 maps to clockwise and 180 to a half turn; any other non-zero angle (270)
                    // maps to a counterclockwise quarter turn, which equals 270 degrees clockwise.
                    Core.rotate(page, page, angle == 90 ? Core.ROTATE_90_CLOCKWISE
                            : angle == 180 ? Core.ROTATE_180 : Core.ROTATE_90_COUNTERCLOCKWISE);
                }
                if (page.channels() == 3) {
                    // imencode reads three-channel mats as BGR, so the page's channels are swapped
                    // first; one-channel pages are encoded as they are.
                    Imgproc.cvtColor(page, page, Imgproc.COLOR_RGB2BGR);
                }
                MatOfByte jpeg = new MatOfByte();
                Imgcodecs.imencode(".jpg", page, jpeg);
                PDImageXObject image = JPEGFactory.createFromByteArray(document, jpeg.toArray());
                // Every page is A4 wide (about 595 points) and keeps the picture's aspect ratio.
                // Because width is a float, width * rows is computed before the division, e.g.
                // 1000 cols by 1414 rows gives about 595 by 842.
                float width = PDRectangle.A4.getWidth(), height = width * page.rows() / page.cols();
                PDPage pdfPage = new PDPage(new PDRectangle(width, height));
                document.addPage(pdfPage);
                PDPageContentStream content = new PDPageContentStream(document, pdfPage);
                // The image fills the whole page from the origin, so each PDF page holds only the
                // picture.
                content.drawImage(image, 0, 0, width, height);
                content.close();
                // The native mats are released for each page, so memory does not build up over a
                // long scan.
                page.release();
                jpeg.release();
            }
            document.save(file);
        } finally {
            document.close();
        }
    }
}
