package com.ralsavia.paperlitsp.presentation.residemenu;

import android.content.Context;

/** The side menu presenter's lifecycle, as the home activity drives it. */
public interface ResideMenuContract {
    void detachView();

    void onResume();

    void onAttach(Context context);
}
