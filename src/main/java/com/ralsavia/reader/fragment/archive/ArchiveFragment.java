/*
 * Shows the archived issues of one or more publications, lets the user select and delete them, and
 * keeps the list in step with new downloads. A local broadcast switches the fragment on or off.
 * When it is switched on, setActivated asks the shared ReaderModel to load the archive, and
 * onArchiveLoaded passes the result to setIssues. setIssues turns the result into items sorted
 * newest first and posts updateUi, which builds or refreshes the IssueAdapter. Edit mode shows the
 * select-all and delete controls; a delete is confirmed in a dialog, run through the model, and
 * the list is pruned in the completion callback.
 */
package com.ralsavia.reader.fragment.archive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.fragment.archive.adapter.IssueAdapter;
import com.ralsavia.reader.fragment.archive.adapter.SelectAllController;
import com.ralsavia.reader.fragment.archive.receiver.IssueReceiver;
import com.ralsavia.reader.fragment.dialogs.GenericDialogFragment;
import com.ralsavia.reader.fragment.dialogs.SimpleYesNoDialogFragment;
import com.ralsavia.reader.fragment.dialogs.WaitForDeleteDialogFragment;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.archive.ArchiveModelListener;
import com.ralsavia.reader.model.reader.ReaderModel;
import com.ralsavia.reader.model.reader.ReaderModelImpl;
import com.ralsavia.reader.util.drawable.ResourceHelper;
import com.ralsavia.reader.util.CompletionCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * La vista che gestisce la visualizzazione delle issue archiviate
 * nella tab dell'archivio
 *
 */
public class ArchiveFragment extends Fragment implements SelectAllController.BookmarkCallback,
        IssueListener, ArchiveModelListener
{
	private RecyclerView issueList;
	private ProgressBar progressBar;
	private LinearLayout contentLayout;

	private ArchiveHost archiveHost;
	private Button selectAllButton;
	private Button editButton;
	private ImageButton deleteButton;

	private Drawable trashIcon;
	private Drawable trashIconOff;
	private IssueAdapter adapter;

	/**
	 * Publication ids passed to loadArchive; stored under the same bundle key by newInstance and
	 * onSaveInstanceState, and read back by restoreArguments.
	 */
	private ArrayList<String> publicationIds;
	/**
	 * Items sorted newest date first; null until the archive loads, and set back to null when a
	 * delete removes the last item.
	 */
	private List<ArchiveIssueItem> issues;
	private IssueReceiver refreshReceiver;
	/**
	 * True while the select-all and delete controls are shown; flipped only by toggleEditMode.
	 */
	private boolean editMode = false;
	private TextView emptyMessage;
	private ArchiveCallback callback;
	/**
	 * Static, so it is shared by every instance of this fragment, and each onCreate with an
	 * activity replaces it with a new ReaderModelImpl.
	 */
	private static ReaderModel issueManager;
	/**
	 * True when there is at most one publication id or none; passed to the adapter when it is
	 * built.
	 */
	private boolean singlePublication;
	private ResourceHelper iconLoader;

	public interface ArchiveCallback
	{
		void onIssuesChanged(List<ArchiveIssueItem> issues);
	}

	/**
	 * Copies publications into a new ArrayList so it can be put in the arguments bundle.
	 */
	public static ArchiveFragment newInstance(List<String> publications, int selectedTemplate) {
		ArchiveFragment f = new ArchiveFragment();

		Bundle args = new Bundle();
		args.putStringArrayList("ArchiveFragment.publicationList", new ArrayList<>(publications));
		args.putInt("ArchiveFragment.selectedTemplate", selectedTemplate);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Saved state wins over the original arguments; both carry the publication list under the
		// same key.
		restoreArguments(savedInstanceState != null ? savedInstanceState : getArguments());

		FragmentActivity activity = getActivity();
		if (activity != null) {
			Resources resources = getResources();
			iconLoader = new ResourceHelper(resources, activity.getAssets());
			issueManager = new ReaderModelImpl(getContext());
		}

		// The receiver is built here but only registered in setActivated, so it hears new
		// downloads only while the tab is active.
		refreshReceiver = new IssueReceiver(this);
	}

	private void restoreArguments(Bundle args) {
		if (args != null) {
			publicationIds = args.getStringArrayList("ArchiveFragment.publicationList");
			// Example: ["p1"] or null gives true, ["p1","p2"] gives false; null args leave both
			// fields as they were.
			singlePublication = publicationIds == null || publicationIds.size() <= 1;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.native_archive, container, false);

		progressBar = rootView.findViewById(R.id.pb_archivepanel_progressbar);
		contentLayout = rootView.findViewById(R.id.ll_archivepanel_content);
		emptyMessage = rootView.findViewById(R.id.tv_archivepanel_no_issue);
		issueList = rootView.findViewById(R.id.rv_archivepanel_issues);

		setupViews(rootView);
		// Registered with each view, as onDestroyView unregisters it.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
		        activateReceiver, new IntentFilter("ArchiveFragment.activateAction"));

		// Issues may already be loaded when the view is rebuilt, for example after onDestroyView,
		// so the list is drawn again at once.
		if (issues != null) {
			updateUi();
		}

		return rootView;
	}

	private void setupViews(View rootView) {
		setupDeleteButton(rootView);
		setupSelectAllButton(rootView);
		setupEditButton(rootView);
	}

	private void setupDeleteButton(View rootView) {
		deleteButton = rootView.findViewById(R.id.ib_archivepanel_delete);
		updateDeleteIcon();
		// Delete asks for confirmation first and does nothing when no issue is selected.
		deleteButton.setOnClickListener(v -> onDeleteClicked(v));
	}

	private void onDeleteClicked(View view) {
		confirmDelete();
	}

	private void setupSelectAllButton(View rootView) {
		selectAllButton = rootView.findViewById(R.id.btn_archivepanel_select_all);
		selectAllButton.setOnClickListener(v -> onSelectAllClicked(v));
	}

	private void onSelectAllClicked(View view) {
		updateSelectAllText();
		adapter.toggleSelectAll();
	}

	private void setupEditButton(View rootView) {
		editButton = rootView.findViewById(R.id.btn_archivepanel_modify);
		editButton.setOnClickListener(v -> onEditClicked(v));
	}

	private void onEditClicked(View view) {
		toggleEditMode();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Rebuilds the layout so GridArchiveLayout can pick its column count from the new
		// orientation.
		updateUi();
	}
	
	@Override
	public void onDestroyView() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			// Unregisters refreshReceiver too, which setActivated may still have registered.
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(refreshReceiver);
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(activateReceiver);
		}

		if (adapter != null) {
			// The adapter itself is kept; updateUi gives it to the new list when the view is
			// created again.
			adapter.releaseHolders();
		}
		super.onDestroyView();
	}

	public void setIssues(ArrayList<PPArchivedIssue> items) {
		// Rebuilds the items only when the set of issues differs, so an identical reload keeps the
		// current items and their selection.
		if (!sameIssues(this.issues, items)) {
			this.issues = toIssueItems(items);

			if (getView() != null) {
				// Posting defers updateUi to the view's message queue, where the activity check
				// runs just before drawing.
				getView().post(new Runnable()
				{
					@Override
					public void run() {
						if (getActivity() != null) {
							updateUi();
						}
					}
				});
			}
		}

		// Runs whether or not the issues changed.
		refreshReceiver.setReady(true);
	}

	/**
	 * Order-insensitive match on publication id, issue id and journal flag, using equal size plus
	 * containment. Because containsIssue scans the issues field, stored must be that field.
	 * Duplicates can hide a difference: stored [A,B] matches incoming [A,A].
	 */
	private boolean sameIssues(List<ArchiveIssueItem> stored, List<PPArchivedIssue> incoming) {
		// A null list never matches an empty one: stored null with incoming [] gives false.
		if (stored == null && incoming == null) {
			return true;
		}

		if (stored == null || incoming == null) {
			return false;
		}

		if (stored.isEmpty() && incoming.isEmpty()) {
			return true;
		}

		if (stored.size() != incoming.size()) {
			return false;
		}

		for (PPArchivedIssue item : incoming) {
			if (!containsIssue(item)) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Linear scan of the issues field; the stored publication and issue ids must be non-null,
	 * since equals is called on them.
	 */
	private boolean containsIssue(PPArchivedIssue item) {
		String pubId = item.getPublicationId();
		String issueId = item.getIssueId();
		boolean isJournal = item.isJournal();

		for (ArchiveIssueItem issueItem : this.issues) {
			PPArchivedIssue storedIssue = issueItem.getItem();
			String issuePubId = storedIssue.getPublicationId();
			String issueIssueId = storedIssue.getIssueId();
			boolean isIssueJournal = storedIssue.isJournal();

			if (issuePubId.equals(pubId) && issueIssueId.equals(issueId) && isIssueJournal == isJournal) {
				return true;
			}
		}

		return false;
	}

	private List<ArchiveIssueItem> toIssueItems(ArrayList<PPArchivedIssue> items) {
		List<ArchiveIssueItem> issueItems = new ArrayList<>();
		if (items.size() > 0) {
			// Sorts the caller's list in place, newest first, by comparing the date strings; an
			// empty list returns an empty result without sorting.
			Collections.sort(items, new Comparator<PPArchivedIssue>()
			{
				@Override
				public int compare(PPArchivedIssue ppIssue, PPArchivedIssue ppIssue2) {
					return ppIssue2.getDate().compareTo(ppIssue.getDate());
				}
			});

			for (PPArchivedIssue issue : items) {
				issueItems.add(new ArchiveIssueItem(issue));
			}
		}

		return issueItems;
	}

	/**
	 * Loads each icon only once; the trash icon's intrinsic height becomes the button's minimum
	 * height, so the button does not shrink below the icon.
	 */
	private void updateDeleteIcon() {
		if (trashIcon == null) {
			trashIcon = loadIcon("trash-icon");
		}
		if (trashIconOff == null) {
			trashIconOff = loadIcon("trash-icon-off");
		}

		if (trashIcon != null) {
			int iconHeight = trashIcon.getIntrinsicHeight();
			deleteButton.setMinimumHeight(iconHeight);
		}
	}

	private Drawable loadIcon(String name) {
		// Both icons are requested at size 24 from the ResourceHelper made in onCreate, so this
		// needs onCreate to have run with an activity.
		return iconLoader.getDrawable(name, 24);
	}

	/**
	 * Needs the views from onCreateView. The adapter is built once and afterwards given the new
	 * list and the list view, and it is touched only while the fragment is attached.
	 */
	public void updateUi() {
		contentLayout.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);

		if (callback != null) {
			// The callback hears every refresh, and issues may be null here.
			callback.onIssuesChanged(issues);
		}

		View issuesLayout = contentLayout.findViewById(R.id.ll_archivepanel_downloadedissues);
		if (issues != null && issues.size() > 0) {
			emptyMessage.setVisibility(View.GONE);
			issuesLayout.setVisibility(View.VISIBLE);

			// Without a host, a grid layout is used.
			ArchiveLayout archiveLayout = archiveHost == null ? new GridArchiveLayout(getActivity()) :
					archiveHost.getLayout();
			// Must come before getLayoutManager, since GridArchiveLayout only builds its manager
			// in configure.
			archiveLayout.configure();

			RecyclerView.LayoutManager lm = archiveLayout.getLayoutManager();
			if (lm != null) {
				issueList.setLayoutManager(lm);
			}

			if (!isDetached() && isAdded()) {
				if (adapter == null) {
					this.adapter = new IssueAdapter(this, archiveLayout, issues, archiveHost,
					        singlePublication, getActivity());
					issueList.setAdapter(adapter);
				} else {
					adapter.setItems(issues);
					adapter.notifyDataSetChanged();
					// A view made again after onDestroyView has a new list without the adapter.
					if (issueList.getAdapter() != adapter) {
						issueList.setAdapter(adapter);
					}
				}
			}
		} else {
			issuesLayout.setVisibility(View.GONE);
			emptyMessage.setVisibility(View.VISIBLE);
		}

		// Runs on both paths, the empty one included.
		refreshReceiver.setReady(true);
	}

	/** Mostro il dialog di conferma per l'eliminazione */
	private void confirmDelete() {
		// Returns when nothing is selected, so no dialog opens.
		final int numToDelete = adapter.countSelected();
		if (numToDelete == 0) {
			return;
		}

		SimpleYesNoDialogFragment dialog = new SimpleYesNoDialogFragment();
		GenericDialogFragment.ButtonListener listener = new GenericDialogFragment.ButtonListener()
		{
			@Override
			public void onPositive() {
				deleteSelectedIssues();
			}

			@Override
			public void onNegative() {
				//nothing
			}
		};
		dialog.setCallback(listener);

		Bundle args = new Bundle();
		args.putString("title", getDeleteTitle(numToDelete));
		args.putString("msg", getDeleteMessage(numToDelete));
		dialog.setArguments(args);

		FragmentActivity activity = getActivity();
		if (activity != null) {
			FragmentManager fm = activity.getSupportFragmentManager();
			if (fm != null) {
				dialog.show(fm, "dialog_yes_no");
			}
		}
	}

	private String getDeleteTitle(int numToDelete) {
		String title;
		// Example: 5 issues with 5 selected gives the delete-all title; 3 selected gives the
		// plural title for 3.
		if (numToDelete == issues.size()) {
			title = getString(R.string.sp_deleteall_archive_title);
		} else {
			title = getResources().getQuantityString(R.plurals.sp_delete_selection, numToDelete);
		}

		return title;
	}

	private String getDeleteMessage(int numToDelete) {
		if (numToDelete == issues.size()) {
			return getString(R.string.sp_ra_dialog_deleteall_msg);
		} else {
			// The count is used both to pick the plural form and as its format argument.
			return getResources().getQuantityString(R.plurals.sp_ra_dialog_delete_n_issues_msg,
					numToDelete, numToDelete);
		}
	}

	private void updateSelectAllText() {
		int numSelected = adapter.countSelected();
		int total = issues.size();

		// The label offers "deselect all" only when every issue is selected.
		if (numSelected == total) {
			selectAllButton.setText(getResources().getText(R.string.sp_deselect_all));
		} else {
			selectAllButton.setText(getResources().getText(R.string.sp_select_all));
		}
	}

	/** Passo dalla modalita di edit a quella in cui e' impossibile
	 * eliminare gli archivi */
	public void toggleEditMode() {
		editMode = !editMode;

		if (editMode) {
			// Entering edit mode always shows the delete button with the "off" icon until
			// updateButtons sees a selection.
			editButton.setText(R.string.sp_cancel);
			selectAllButton.setText(getResources().getText(R.string.sp_select_all));
			selectAllButton.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setImageDrawable(trashIconOff);
		} else {
			editButton.setText(R.string.sp_edit);
			selectAllButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.GONE);
		}

		if (adapter != null) {
			// The selection is cleared on both entering and leaving edit mode.
			adapter.resetSelection();
		}
	}

	/** Elimino gli elementi selezionati e aggiorno la lista */
	private void deleteSelectedIssues() {
		// Marked not ready for the whole delete and made ready again in onDone.
		refreshReceiver.setReady(false);

		final ArrayList<PPArchivedIssue> selected = adapter.getSelectedIssues();
		showWaitDialog();

		// The wait dialog stays up until the model reports completion.
		issueManager.deleteIssues(selected, new CompletionCallback()
		{
			@Override
			public void onDone() {
				for (PPArchivedIssue toRemove : selected) {
					for (Iterator<ArchiveIssueItem> iterator = issues.iterator();
					     iterator.hasNext(); ) {
						SelectableItem<PPArchivedIssue> issueItem = iterator.next();
						PPArchivedIssue item = issueItem.getItem();
						// Matches by equals on PPArchivedIssue, unlike the id comparison in
						// containsIssue.
						if (item.equals(toRemove)) {
							iterator.remove();
						}
					}
				}

				if (issues.size() == 0) {
					// With nothing left, issues becomes null and updateUi shows the empty message.
					issues = null;
					adapter.refresh();
					updateUi();
				}

				deleteButton.setEnabled(false);
				deleteButton.setImageDrawable(trashIconOff);
				dismissWaitDialog();
				refreshReceiver.setReady(true);
				// Delete is only reachable in edit mode, so this toggle leaves edit mode, hides
				// the controls and clears the selection.
				toggleEditMode();
				adapter.notifyDataSetChanged();
			}
		});
	}

	/** Mostro il messaggio che avvisa di restare in ascolto mentre le
	 * issue vengono eliminate */
	private void showWaitDialog() {
		final WaitForDeleteDialogFragment dialog = new WaitForDeleteDialogFragment();
		FragmentActivity activity = getActivity();
		if (activity != null) {
			FragmentManager fm = activity.getSupportFragmentManager();
			if (fm != null) {
				// The tag must match the one that dismissWaitDialog looks up.
				dialog.show(fm, "wait_deleting_dialog");
			}
		}
	}

	/** Faccio sparire il messaggio di attesa avvenuta eliminazione*/
	private void dismissWaitDialog() {
		FragmentActivity activity = getActivity();
		if (activity != null) {
			FragmentManager fm = activity.getSupportFragmentManager();
			if (fm != null) {
				DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("wait_deleting_dialog");

				if (dialog != null) {
					// Allows state loss, so the dialog still closes if the completion comes after
					// the activity saved its state.
					dialog.dismissAllowingStateLoss();
				}
			}
		}
	}

	@Override
	public boolean isEditMode() {
		return editMode;
	}

	public void loadIssues() {
		// Passes this fragment as the ArchiveModelListener; onArchiveLoaded hands the result to
		// setIssues.
		issueManager.loadArchive(this, publicationIds);
	}

	/** Una issue e' stata scaricata, la aggiungo alla collezione */
	@Override
	public void onIssueAdded(PPArchivedIssue item) {
		ArchiveIssueItem newItem = new ArchiveIssueItem(item);
		if (issues == null) {
			this.issues = new ArrayList<>();
		}

		//Non ho ancora elementi, inizializzo l'adapter
		if (issues.size() == 0) {
			issues.add(newItem);
			updateUi();
		} else { //Trovo la posizione in cui si trova nella lista
			int pos = findInsertIndex(newItem);
			// A negative index means an issue with the same date is already listed, so the new one
			// is dropped.
			if (pos >= 0) {
				//Trovata la posizione nella lista, aggiungo la issue e notifico
				//la modifica
				issues.add(pos, newItem);
				if (adapter != null) {
					adapter.onItemInserted(pos);
				}
			}
		}
	}

	/**
	 * Walks the newest-first list and returns the first index whose date is older than the new
	 * one. If an equal date is found it returns -1. If every date is newer it returns the list
	 * size. Example: dates ["C","A"] and new "B": at i=0 "B" is before "C", so pos becomes 1; at
	 * i=1 "B" is after "A", so it stops at 1.
	 */
	private int findInsertIndex(ArchiveIssueItem newItem) {
		int pos = 0;
		if (issues != null && issues.size() > 0) {
			String dateToInsert = newItem.getItem().getDate();
			for (int i = 0; i < issues.size(); i++) {
				int compDate = dateToInsert.compareTo(issues.get(i).getItem().getDate());

				if (compDate == 0) {
					//trovato, non aggiungo nulla
					pos = -1;
					break;
				}
				//La issue attuale e' precedente a quella cercata
				else if (compDate > 0) {
					pos = i;
					break;
				}
				//La issue attuale e' dopo a quella cercata, continuo la ricerca
				else {
					pos = i + 1;
				}
			}
		}

		return pos;
	}

	/** Abilito il tasto di eliminazione se sono stati
	 * selezionati degli elementi */
	@Override
	public void updateButtons() {
		int numSelected = adapter.countSelected();
		// The delete button is enabled, with the active icon, only while at least one issue is
		// selected.
		if (numSelected > 0) {
			deleteButton.setEnabled(true);
			deleteButton.setImageDrawable(trashIcon);
		} else {
			deleteButton.setEnabled(false);
			deleteButton.setImageDrawable(trashIconOff);
		}

		updateSelectAllText();
	}

	private BroadcastReceiver activateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra counts as false, which switches the tab off.
			boolean active = intent.getBooleanExtra("ArchiveFragment.activate", false);
			setActivated(active);
		}
	};

	/** La tab contenente la vista cambia: se e' attiva ricarico l'archivio,
	 * se non e' attiva non controllo le issue scaricate */
	private void setActivated(boolean active) {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		LocalBroadcastManager lbc = LocalBroadcastManager.getInstance(activity);
		if (active) {
			loadIssues();
			IntentFilter filter = new IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
			lbc.registerReceiver(refreshReceiver, filter);
		} else {
			// Forcing true makes the toggle below always leave edit mode and reset the controls.
			editMode = true;
			toggleEditMode();
			lbc.unregisterReceiver(refreshReceiver);
		}
	}

	public void setArchiveHost(ArchiveHost host) {
		this.archiveHost = host;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putStringArrayList("ArchiveFragment.publicationList", publicationIds);
	}

	@Override
	public void onArchiveLoaded(Object result) {
		// Unchecked cast: the model must deliver an ArrayList of PPArchivedIssue.
		setIssues((ArrayList<PPArchivedIssue>) result);
	}

	public void updateIssueState(String publicationId, String issueId) {
		if (adapter != null) {
			// Does nothing until the adapter has been built by updateUi.
			adapter.selectIssue(publicationId, issueId);
		}
	}

	public void setCallback(ArchiveCallback listener) {
		this.callback = listener;
	}
}
