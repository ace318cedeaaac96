/*
 * Wait dialog whose message is the sp_please_wait string from its activity, or empty when the
 * fragment has no activity.
 */
package com.ralsavia.paperlitsp.internal.navigator.command;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.fragment.dialogs.SimpleWaitingDialogFragment;

import kotlin.jvm.internal.Intrinsics;

public final class WaitDialog extends SimpleWaitingDialogFragment {

    @Override
    protected String getLoadingMessage() {
        String message;
        if (getActivity() != null) {
            FragmentActivity activity = getActivity();
            // getActivity is called twice, and this check covers a null result on the second call.
            if (activity == null) {
                Intrinsics.throwNpe();
            }
            message = activity.getString(R.string.sp_please_wait);
            Intrinsics.checkExpressionValueIsNotNull(message, "activity!!.getString(R.string.sp_please_wait)");
        } else {
            message = "";
        }
        return message;
    }
}
