/*
 * An info dialog in mode 3 with an OK positive button and a Cancel negative button. Each press
 * reaches the ButtonListener given to setCallback and then dismisses the dialog.
 */
package com.ralsavia.reader.fragment.dialogs;

import com.ralsavia.paperlitcore.R;

public class SimpleYesNoDialogFragment extends InfoDialogFragment
{
    @Override
    protected String getPositiveText() {
        return getResources().getString(R.string.sp_ok);
    }

    @Override
    protected String getNegativeText() {
        return getResources().getString(R.string.sp_cancel);
    }

    @Override
    protected int getMode() {
        return 3;
    }
}
