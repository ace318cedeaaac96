/*
 * A Toolbar whose menu is rebuilt from two sources: copies of menu items given by the screen, and
 * enabled configured commands that each open their action URI within the app's own package. The
 * logo comes either from a download or from a bundled image. The title is saved into a Bundle
 * under a key holding the view id and read back by restoreCommands, which also rebuilds the
 * command items. animateOut and reset work on the same view animation.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.reader.util.cache.ContentLoadListener;
import com.ralsavia.reader.util.cache.CoverLoader;
import com.ralsavia.reader.util.drawable.ResourceHelper;

import java.util.List;

/**
 * A home toolbar (newsstand, first or second level): logo or title, menu items given by the
 * screen, and the configured commands, each opening its command URI.
 */
public class CustomToolbar extends Toolbar {
    private static final String KEY_TITLE = "CustomToolbar.title.";

    public CustomToolbar(Context context) {
        super(context);
    }

    public CustomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomToolbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** An http(s) logo is downloaded; any other value names a bundled image. */
    public void setToolbarLogo(Uri logo) {
        // Null removes the logo.
        if (logo == null) {
            setLogo(null);
            return;
        }
        String value = logo.toString();
        // The scheme match is exact; any other scheme, or none, passes the whole string to
        // ResourceHelper with size 32.
        if ("http".equals(logo.getScheme()) || "https".equals(logo.getScheme())) {
            new CoverLoader().load(value, new ContentLoadListener() {
                @Override
                public void onLoaded(String url, Bitmap bitmap) {
                    // The bitmap is wrapped with the view's resources, so it is scaled for the
                    // display density.
                    setLogo(new BitmapDrawable(getResources(), bitmap));
                }
            });
        } else {
            setLogo(new ResourceHelper(getResources(), getContext().getAssets()).loadDrawable(value, 32));
        }
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    /** Null for both clears the menu. */
    public void setCommands(FragmentActivity activity, List<MenuItem> items, List<ToolbarCommand> commands) {
        Menu menu = getMenu();
        // Clearing first makes every call replace the whole menu rather than add to it.
        menu.clear();
        if (items != null) {
            for (MenuItem item : items) {
                // Items are added again by group, id, order and title, since a MenuItem belongs to
                // the menu that created it; icon and check state are copied, and every copy is
                // shown as an action when room allows.
                MenuItem added = menu.add(item.getGroupId(), item.getItemId(), item.getOrder(), item.getTitle());
                added.setIcon(item.getIcon()).setCheckable(item.isCheckable()).setChecked(item.isChecked());
                added.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }
        if (commands != null) {
            for (ToolbarCommand command : commands) {
                if (!command.isEnabled()) {
                    continue;
                }
                // Command items are added with no id, so they are told apart only by their own
                // click listener.
                MenuItem added = menu.add(command.getTitle());
                added.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                if (!TextUtils.isEmpty(command.getIconUrl())) {
                    // With an empty icon URL the command shows its title only.
                    added.setIcon(new ResourceHelper(getResources(), activity.getAssets()).loadDrawable(command.getIconUrl(), 24));
                }
                added.setOnMenuItemClickListener(mi -> {
                    // setPackage limits the intent to this app, so one of its own activities must
                    // handle the URI; otherwise startActivity throws ActivityNotFoundException.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(command.getAction()));
                    intent.setPackage(activity.getPackageName());
                    activity.startActivity(intent);
                    return true;
                });
            }
        }
    }

    public void restoreCommands(FragmentActivity activity, Bundle saved, List<ToolbarCommand> commands) {
        // The title is restored only when saveState stored one for this view id; the menu is then
        // rebuilt from the commands alone, with no screen items.
        if (saved != null && saved.containsKey(KEY_TITLE + getId())) {
            setTitle(saved.getCharSequence(KEY_TITLE + getId()));
        }
        setCommands(activity, null, commands);
    }

    /** The three toolbars share one Bundle, so the key holds the view id. */
    public void saveState(Bundle out) {
        // Example: a toolbar with id 42 saves under "CustomToolbar.title.42"; toolbars without an
        // id all use View.NO_ID (-1) and so one key.
        out.putCharSequence(KEY_TITLE + getId(), getTitle());
    }

    /** Slides the toolbar up, then runs onEnd and puts it back in place. */
    public void animateOut(Runnable onEnd) {
        // Moves up by its own height over 200 ms; the translation is reset before onEnd runs, so
        // the toolbar is back in place then. onEnd must not be null.
        animate().translationY(-getHeight()).setDuration(200).withEndAction(() -> {
            setTranslationY(0);
            onEnd.run();
        }).start();
    }

    public void reset() {
        // A cancelled animation does not run its end action, so a pending animateOut's onEnd is
        // dropped; the translation is reset here instead.
        animate().cancel();
        setTranslationY(0);
        getMenu().clear();
        setTitle(null);
    }
}
