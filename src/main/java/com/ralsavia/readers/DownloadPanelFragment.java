/*
 * Shows an issue's download progress panel, with a progress bar, a text label, the issue cover, a
 * read button and two cancel buttons. The arguments bundle carries the issue and an optional
 * starting progress and label; onCreateView reads them and refreshPanel applies them.
 * updateProgress and setProgress may be called from any thread: applyProgress stores the percent
 * and posts the view updates to the UI thread, and at 100 it hides the download label and may open
 * the reader. Clicks that arrive before onReaderReady are held in pendingAction and replayed when
 * it is called. A read click also shows a ReaderLoadingDialog under the tag
 * "reader.waiting.dialog", and hidePanel dismisses it.
 */
package com.ralsavia.readers;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.reader.controller.ReaderController;
import com.ralsavia.reader.model.AppModel;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.RoundRectDrawable;
import com.ralsavia.reader.util.cache.CoverLoader;
import com.ralsavia.reader.util.cache.ContentLoadListener;
import com.ralsavia.reader.util.log.DebugLog;
import com.ralsavia.reader.util.log.Logger;
import com.ralsavia.reader.view.PPButtonFilled;
import com.ralsavia.reader.view.PPTextView;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Container for the widgets needed to display download progress.
 */
public class DownloadPanelFragment extends Fragment {

    // Panel button IDs
    private static final int READ_BUTTON_ID = R.id.folio_progress_panel_read_button;
    /**
     * Both cancel IDs lead to onCancelClicked, so the panel button and the button in the download
     * label area behave the same.
     */
    private static final int CANCEL_BUTTON_ID = R.id.folio_progress_panel_cancel_button;
    private static final int CANCEL_DOWNLOAD_BUTTON_ID = R.id.reader_cancel_download_button;

    private ProgressBar totalProgressBar;   // Livello di avanzamento del download corrente
    private PPTextView progressText;        // Tipo di files e percentuale in download corrente
    private ReaderController readerController; // Reference to the reader controller
    /**
     * Starts as the label from the arguments, which may be null, and is replaced by each
     * updateProgress call; getLabel returns it.
     */
    private String label;
    /**
     * Percent from 0 to 100; refreshPanel treats 0 as "no progress yet" and leaves the bar as the
     * layout defines it.
     */
    private int progress = 0;
    /**
     * The three colors are read from AppModel in onCreateView and used by bindButtons on every
     * refresh.
     */
    private int glowColor;
    private int basicColor;
    private int boxTextColor;
    /**
     * Set to true in onReaderReady and not set back to false anywhere in this class.
     */
    private boolean readerReady = false;
    /**
     * View.NO_ID: no click is waiting. Otherwise it holds the ID of the last button pressed before
     * onReaderReady, so a later click replaces an earlier one.
     */
    private int pendingAction = View.NO_ID;

    /**
     * Inflated in onCreateView; refreshPanel and bindButtons dereference it without a null check,
     * so they must not run before onCreateView.
     */
    private FrameLayout panel;

    /**
     * Shared by the read button and both cancel buttons; it does nothing while readerController is
     * null, which is the case until onCreateView assigns it.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(readerController!= null) {
                if(v!=null) {
                    int id = v.getId();
                    if (id == READ_BUTTON_ID) {
                        onReadClicked();
                    } else if (id == CANCEL_BUTTON_ID || id == CANCEL_DOWNLOAD_BUTTON_ID) {
                        onCancelClicked();
                    }
                }
            }
        }
        
        private void onReadClicked() {
            // The dialog is shown even when the open is deferred, so the tap has a visible
            // response while the reader gets ready.
            showLoadingDialog();
            if (readerReady) {
                readerController.openReader();
            } else {
                // Will be executed when the reader is ready
                pendingAction = READ_BUTTON_ID;
            }
        }
        
        // A click on either cancel button is stored as CANCEL_BUTTON_ID, and onReaderReady accepts
        // both IDs.
        private void onCancelClicked() {
            if (readerReady) {
                readerController.cancelDownload();
            } else {
                // Will be executed when the reader is ready
                pendingAction = CANCEL_BUTTON_ID;
            }
        }
    };

    private void showLoadingDialog() {
        final Activity activity = getActivity();
        if ((activity != null) && (!activity.isFinishing())) {
            // Posting to the main looper lets this run from any thread; the tag lookup inside
            // stops a second dialog from being added while one is attached.
            Handler mainHandler = new Handler(activity.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FragmentManager fm = getFragmentManager();
                    if (fm!=null) {
                        Fragment f = fm.findFragmentByTag("reader.waiting.dialog");
                        if (f == null) {
                            ReaderLoadingDialog dialogFragment = ReaderLoadingDialog.newInstance();
                            dialogFragment.show(fm, "reader.waiting.dialog");
                        }
                    }
                }
            });
        }
    }

    /**
     * No progress keys are stored, so onCreateView falls back to progress 0 and a null label.
     */
    public static DownloadPanelFragment newInstance(IssueModel issueModel) {
        DownloadPanelFragment progressPanel = new DownloadPanelFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_issue", issueModel);
        progressPanel.setArguments(args);
        return progressPanel;
    }

    public static DownloadPanelFragment newInstanceWithProgress(IssueModel issueModel, int progress, String label) {
        DownloadPanelFragment progressPanel = new DownloadPanelFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_issue", issueModel);
        args.putInt("currentProgress", progress);
        args.putString("currentLabel", label);
        progressPanel.setArguments(args);
        return progressPanel;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StateChange.register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Create a container for the panel
        panel = (FrameLayout) inflater.inflate(R.layout.folio_download_progress_panel, container, false);

        // Attach a listener to the panel, so we capture touches on the panel and avoid passing them to the views below
        panel.findViewById(R.id.folio_progress_panel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing, just consume the click event
            }
        });

        // The host activity must implement ReaderHost, otherwise the cast throws
        // ClassCastException.
        readerController = ((ReaderHost)getActivity()).getReaderController();

        // Initialize local variables
        progress = getArguments().getInt("currentProgress", 0);
        label = getArguments().getString("currentLabel");

        // Retrieve the total progress bar
        totalProgressBar = panel.findViewById(R.id.folio_progress_panel_total_progress_bar);

        // Calculate loading color values
        AppModel model = AppModel.getInstance();
        basicColor = model.getColor("css-basic-color", Color.WHITE);
        // The glow color falls back to the basic color, and the basic color falls back to white.
        glowColor = model.getColor("css-glow", basicColor);
        boxTextColor = model.getColor("css-box-text", Color.BLACK);

        // Initialize the loading label
        progressText = panel.findViewById(R.id.folio_progress_panel_text);
        progressText.setTextColor(basicColor);

        float radius = 5.0f;
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners, so
        // every corner gets the same 5-pixel rounding.
        float[] radii = new float[] { radius, radius, radius, radius, radius, radius, radius, radius };
        
        // The same background color is used for both the cancel-download button and the download
        // label.
        int backgroundColor = Color.parseColor("#B2000000");
        RoundRectDrawable buttonDrawable = new RoundRectDrawable(new RoundRectShape(radii, null, null), backgroundColor, backgroundColor, 0);
        RoundRectDrawable labelDrawable = new RoundRectDrawable(new RoundRectShape(radii, null, null), backgroundColor, backgroundColor, 0);

        panel.findViewById(R.id.reader_download_label).setBackgroundDrawable(labelDrawable);
        PPTextView cancelButton = panel.findViewById(CANCEL_DOWNLOAD_BUTTON_ID);
        cancelButton.setBackgroundDrawable(buttonDrawable);
        // This button sits in the download label area and is wired here; the read and panel-cancel
        // buttons are wired in bindButtons.
        cancelButton.setOnClickListener(clickListener);

        refreshPanel();

        return panel;
    }

    /**
     * Sets visibility, progress, labels and button colors on the panel.
     */
    public void refreshPanel() {
        // Show the panel
        panel.setVisibility(View.VISIBLE);

        // Set progress bar
        totalProgressBar.setMax(100);
        // For example, progress 40 switches the bar to determinate mode and fills 40 of its 100
        // steps.
        if (progress != 0) {
            totalProgressBar.setIndeterminate(false);
            totalProgressBar.setProgress(progress);
        }

        // Set loading label
        if (label != null) {
            progressText.setText(label);
        }

        // Set button colors
        bindButtons();

        final ImageView coverView = panel.findViewById(R.id.folio_progress_panel_issue_cover);
        // Clearing first keeps an earlier cover from showing while the new one loads.
        coverView.setImageBitmap(null);
        Bundle bundle = getArguments();
        if(bundle!=null) {
            final IssueModel issue = bundle.getParcelable("key_issue");
            if (issue!=null) {
                String coverUrl = issue.getCoverUri().toString();
                if (!StringUtils.isEmpty(coverUrl)) {
                    ContentLoadListener coverLoadListener = new ContentLoadListener() {
                        @Override
                        public void onLoaded(String key, Bitmap bitmap) {
                            coverView.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onError(String key, Exception e) {
                            Log.w("ReaderApp", "PPFolioreadeActivity.initDownloadPanel - exception loading cover: ", e);
                            coverView.setImageBitmap(null);
                        }
                    };
                    // The listener sets the cover on success and clears it on error.
                    new CoverLoader().load(coverUrl, coverLoadListener);
                }
            }else{
                DebugLog.log("PPIssue null in DownloadPanelFragment");
            }
        }else{
            DebugLog.log("Args null in DownloadPanelFragment");
        }
    }

    /**
     * Called on every refreshPanel, so the listeners and colors are set again each time.
     */
    private void bindButtons() {
        PPButtonFilled readButton = panel.findViewById(READ_BUTTON_ID);
        readButton.setOnClickListener(clickListener);
        readButton.setColors(basicColor, glowColor, boxTextColor);

        PPButtonFilled cancelButton = panel.findViewById(CANCEL_BUTTON_ID);
        cancelButton.setOnClickListener(clickListener);
        cancelButton.setColors(Color.LTGRAY,Color.GRAY,Color.WHITE);
    }

    /**
     * Example: percent = 40 and totalSize = 12.5 give the strings "5", "12.5" and "40". The "###.##"
     * pattern keeps at most two decimals and drops trailing zeros.
     */
    public void updateProgress(final int percent, float totalSize) {
        NumberFormat nf = new DecimalFormat("###.##");
        String totalText = nf.format(totalSize);
        // Dividing by 100f keeps the result fractional; an integer division by 100 would give 0
        // for any percent below 100.
        String downloadedText = nf.format(percent / 100f * totalSize);
        String percentText = String.valueOf(percent);

        // The string resource takes three arguments in this order: downloaded amount, total,
        // percent.
        label = this.getResources().getString(R.string.sp_issue_downloading, downloadedText, totalText, percentText);
        applyProgress(percent, label);
    }

    /**
     * The label goes into a local variable, so the label field and getLabel do not change here.
     */
    public void setProgress(final int percent) {
        String label = this.getResources().getString(R.string.sp_loading);
        applyProgress(percent, label);
    }

    private void applyProgress(final int percent, final String text) {
        // The percent is stored at once on the calling thread; if the fragment has no activity,
        // only this field changes.
        progress=percent;
        final FragmentActivity activity = getActivity();
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateProgressBar(percent);
                    setLabelText(text);
                    // Every call with exactly 100 runs the completion step again.
                    if (percent == 100) {
                        onLoadingComplete();
                    }
                }
            });
        }
    }

    private void updateProgressBar(int percent) {
        // These null checks let progress arrive before onCreateView has built the views.
        if (totalProgressBar != null) {
            totalProgressBar.setIndeterminate(false);
            totalProgressBar.setProgress(percent);
        }
    }

    /**
     * The same text goes to both the panel text and the separate download label.
     */
    private void setLabelText(String text) {
        if (progressText != null) {
            progressText.setText(text);
        }

        if (panel != null) {
            PPTextView label = panel.findViewById(R.id.reader_download_label);
            if (label != null) {
                label.setText(text);
            }
        }
    }


    /**
     * Hides the download label container, then opens the reader only when the panel is visible, so
     * a hidden panel does not start the reader when a download finishes.
     */
    private void onLoadingComplete() {
        View view = getView();
        if (view != null) {
            Logger.logDebug("Loading completed, dismissing download label");
            view.findViewById(R.id.reader_download_label_container).setVisibility(View.GONE);
            if (isPanelVisible()) {
                Logger.logDebug("Initializing reader");
                readerController.openReader();
            }
        }
    }

    /**
     * Makes visible again the views that hidePanel and onLoadingComplete set to GONE.
     */
    public void showPanel() {
        View view = getView();
        View panelView = null;
        View labelView = null;
        if (view != null) {
            panelView = view.findViewById(R.id.folio_progress_panel);
            labelView = view.findViewById(R.id.reader_download_label_container);
        }
        if (panelView != null) {
            panelView.setVisibility(View.VISIBLE);
        }
        if (labelView != null) {
            labelView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when the view has not been created yet.
     */
    public boolean isPanelVisible() {
        View view = getView();
        View panelView = null;
        if (view != null) {
            panelView = view.findViewById(R.id.folio_progress_panel);
        }

        return (panelView != null) && (panelView.getVisibility() == View.VISIBLE);
    }

    public String getLabel() {
        return label;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Replays the last click stored before the reader was ready, using the same readerController
     * calls as the click handlers.
     */
    public void onReaderReady() {
        readerReady = true;
        if (pendingAction != View.NO_ID) {
            if (pendingAction == READ_BUTTON_ID) {
                readerController.openReader();
            } else if (pendingAction == CANCEL_BUTTON_ID || pendingAction == CANCEL_DOWNLOAD_BUTTON_ID) {
                readerController.cancelDownload();
            }
        }
    }

    /**
     * Resets the bar and both labels but leaves the progress field unchanged.
     */
    public void resetProgress() {
        updateProgressBar(0);
        setLabelText(this.getResources().getString(R.string.sp_loading));
    }

    /**
     * Does nothing before the view exists; otherwise it hides the panel and dismisses any waiting
     * dialog shown by a read click.
     */
    public void hidePanel() {
        View view = getView();
        if (view != null) {
            view.findViewById(R.id.folio_progress_panel).setVisibility(View.GONE);
            FragmentManager fm = getFragmentManager();
            if(fm!=null) {
                Fragment f = fm.findFragmentByTag("reader.waiting.dialog");
                if(f!=null){
                    ReaderLoadingDialog dialog = (ReaderLoadingDialog) f;
                    dialog.dismiss();
                }
            }
        }
    }
}
