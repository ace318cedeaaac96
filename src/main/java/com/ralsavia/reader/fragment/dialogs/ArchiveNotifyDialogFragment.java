/*
 * Shows a translucent, title-less notice anchored to the top-right of the window, with a message
 * from the "msg" argument and, if present, a check icon loaded from the app's assets folder. The
 * notice closes on a tap or after a delay. onCreateDialog sets the window position and builds the
 * handler, the dismiss runnable and the delay, so it must run before onStart, which schedules the
 * runnable. onDismiss cancels the runnable so that a manual close leaves no pending dismiss.
 */
package com.ralsavia.reader.fragment.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.drawable.ResourceHelper;

import java.io.File;

public class ArchiveNotifyDialogFragment extends DialogFragment {

    private Runnable dismissTask;

    private Handler dismissHandler;

    private int dismissDelay;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        Window window = dialog.getWindow();

        dialog.setCanceledOnTouchOutside(true);
        dialog.setTitle(null);

        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.remote_archive_notify);
        dialog.getWindow().setBackgroundDrawable(drawable);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // With RIGHT gravity, lp.x is measured from the right edge, so the default x of 55 puts
        // the dialog 55 pixels in from that edge, and y of 125 puts it 125 pixels down.
        lp.gravity = Gravity.TOP | Gravity.RIGHT;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Bundle args = getArguments();
		if (args != null) {
			// The defaults here match the no-arguments branch below, so a missing key and missing
			// arguments give the same position.
			lp.y = args.getInt("top_position", 125);
			lp.x = args.getInt("right_position", 55);
		} else {
			lp.y = 125;
			lp.x = 55;
		}

        window.setAttributes(lp);

        // The handler is bound to the looper of the thread running onCreateDialog, so the dismiss
        // runnable runs on that thread.
        dismissHandler = new Handler();
        dismissTask = new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        };
        // The delay is in milliseconds and falls back to 5000, so the notice closes about five
        // seconds after start.
        dismissDelay = getArguments().getInt("millisecs_to_dismiss", 5000);

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root;

        root = inflater.inflate(R.layout.remote_archive_dialog, container);
		// A tap on the content also dismisses, just as a touch outside does through
		// setCanceledOnTouchOutside.
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

        // Setting up the check
        String checkIconPath = AppPaths.getBasePath() + "/assets/" + "notify-check.png";
        File checkIconFile = new File(checkIconPath);
        // If the file is absent, the ImageView keeps whatever the layout gives it.
        if (checkIconFile.exists()) {
            ResourceHelper resourceHelper = new ResourceHelper(getResources(), getActivity().getAssets());
            BitmapDrawable checkIconDrawable = resourceHelper.loadDrawable(checkIconPath, 32);
            ImageView iv = root.findViewById(R.id.iv_ar_dialog_notify_check);
            iv.setImageDrawable(checkIconDrawable);
        }

        TextView tv = root.findViewById(R.id.tv_ar_dialog_notify_message);
		tv.setText(getArguments().getString("msg"));

        return root;
    }

    @Override
    public void onStart() {
        // The timer starts each time the fragment starts, and onDismiss is the only place that
        // removes it.
        dismissHandler.postDelayed(dismissTask, dismissDelay);
        super.onStart();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Removing the callback stops the delayed task from calling dismiss again once the dialog
        // is already gone.
        if (dismissHandler != null && dismissTask != null) {
            dismissHandler.removeCallbacks(dismissTask);
        }
        super.onDismiss(dialog);
    }

}
