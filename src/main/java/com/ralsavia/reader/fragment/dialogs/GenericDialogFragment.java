package com.ralsavia.reader.fragment.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitcore.R;

abstract public class GenericDialogFragment extends DialogFragment
{
    public interface ButtonListener
    {
        void onPositive();
        void onNegative();
    }

    private ButtonListener callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    public void setCallback(ButtonListener callback)
    {
        this.callback = callback;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder adb = new AlertDialog.Builder(getActivity());
        applyContent(adb, getTitle(), "title");
        applyContent(adb, getBody(), "body");

        if (getArguments() != null)
        {
            switch (getMode())
            {
                case 0:
                    break;
                case 1:
                    addPositiveButton(adb);
                    break;
                case 2:
                    addNegativeButton(adb);
                    break;
                case 3:
                    addPositiveButton(adb);
                    addNegativeButton(adb);
                    break;
                default:
                    break;
            }
        }

        return adb.create();
    }

    private void applyContent(AlertDialog.Builder adb, Object content, String type)
    {
        boolean isTitle = (type.compareTo("title") == 0); // if the type is 'title' then, it's the title, else it's the body

        if (content != null)
        {
            if (content instanceof String)
            {
                if (isTitle)
                {
                    adb.setTitle((String)content);
                }
                else
                {
                    adb.setMessage((String)content);
                }
            }
            else if (content instanceof View)
            {
                if (isTitle)
                {
                    adb.setCustomTitle((View)content);
                }
                else
                {
                    adb.setView((View)content);
                }
            }
        }
        else
        {
            adb.setCustomTitle(null);
        }
    }

    private void addPositiveButton(AlertDialog.Builder adb)
    {
        String okText = getPositiveText();
        if (okText == null)
        {
            okText = getResources().getString(R.string.sp_ok);
        }

        adb.setPositiveButton(okText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                {
                    callback.onPositive();
                }
                dismiss();
            }
        });
    }

    private void addNegativeButton(AlertDialog.Builder adb)
    {
        String cancelText = getNegativeText();
        if (cancelText == null)
        {
            cancelText = getResources().getString(R.string.sp_cancel);
        }

        adb.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (callback != null)
                    callback.onNegative();
                dismiss();
            }
        });
    }

    /**
     * Returns the dialog title
     *
     * @return Can be a String, a View or null
     */
    abstract protected Object getTitle();

    /**
     * Returns the body of the dialog
     *
     * @return Can be a String, a View or null
     */
    abstract protected Object getBody();

    /**
     * Defines which buttons will be presented to the user
     *
     * @return The integer will be one of:
     * 0-no button, 1-positive, 2-negative, 3-positive+negative
     */
    protected int getMode()
    {
        return 0;
    }

    /**
     * Allow to specify the positive button text
     *
     * @return Returns the custom text that will be displayed in the positive button or null to have it to default.
     */
    protected String getPositiveText()
    {
        return null;
    }

    /**
     * Allow to specify the negative button text
     *
     * @return Returns the custom text that will be displayed in the negative button or null to have it to default.
     */
    protected String getNegativeText()
    {
        return null;
    }
}
