package com.ralsavia.reader.model;

import com.ralsavia.reader.util.CompletionCallback;

/**
 * The app's theme colours (the newsstand catalog look), which remote configuration may change
 * while the app runs.
 */
public interface CatalogRepository {

    interface NewsstandListener {
        void onNewsstandChanged(int newsstandId);

        void onNewsstandSelected(int newsstandId);

        void onStatusBarColorChanged(int statusBarColor);
    }

    /** Toolbar icon tint (primary_tint_color_1). */
    int getTintColor();

    /** Toolbar and bar colour (primary_background_color_1). */
    int getBackgroundColor();

    /** Status bar colour (primary_background_color_3). */
    int getStatusBarColor();

    /** Colour of the highlight and note tool icons. */
    int getIconColor();

    void setPrimaryTintColor1(int color);

    void setPrimaryBackgroundColor1(int color);

    /** Tells the listeners of the new status bar colour. */
    void setPrimaryBackgroundColor3(int color);

    void addListener(NewsstandListener listener);

    /** Reloads the catalog, tells the listeners, then calls back when the callback is not null. */
    void refresh(CompletionCallback callback);
}
