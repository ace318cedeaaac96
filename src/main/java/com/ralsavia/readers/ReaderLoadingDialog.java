/*
 * Shows a frameless dialog with a loading message. When the host activity is a ReaderHost whose
 * reader controller reports that it is not loading, the dialog dismisses itself as soon as the
 * activity is created.
 */
package com.ralsavia.readers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

public class ReaderLoadingDialog extends DialogFragment {

    public static ReaderLoadingDialog newInstance(){
        return new ReaderLoadingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // STYLE_NO_FRAME removes the standard dialog frame, and the Holo light dialog theme is
        // applied.
        setStyle(DialogFragment.STYLE_NO_FRAME, android.R.style.Theme_Holo_Light_Dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.ralsavia.paperlitcore.R.layout.dialog_loading_body, container, false);

        TextView msg = view.findViewById(com.ralsavia.paperlitcore.R.id.tv_dialog_loading);
        msg.setText(getResources().getString(com.ralsavia.paperlitcore.R.string.sp_loading));


        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FragmentActivity activity = getActivity();
        // This check lets a dialog created after loading has finished close at once instead of
        // staying on screen.
        if(activity instanceof ReaderHost){
            if(!((ReaderHost)activity).getReaderController().isLoading()){
                dismiss();
            }
        }
    }
}
