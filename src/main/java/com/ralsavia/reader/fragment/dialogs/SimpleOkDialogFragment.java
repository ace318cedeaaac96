/*
 * An info dialog in mode 1, with one positive button labelled with the OK string.
 */
package com.ralsavia.reader.fragment.dialogs;

import com.ralsavia.paperlitcore.R;

public class SimpleOkDialogFragment extends InfoDialogFragment
{
    @Override
    protected String getPositiveText() {
        return getResources().getString(R.string.sp_ok);
    }

    @Override
    protected int getMode() {
        return 1;
    }
}
