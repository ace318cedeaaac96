/*
 * Feeds the bookmarks tab's RecyclerView from a list of BookmarkEntry objects, with the
 * BookmarkHelper supplying the row layout, the view holder and the per-row action handler.
 * Selection lives on the entries themselves: binding a row registers a fresh IssueSelector with
 * the SelectAllController at that position, the counting and toggling methods read or flip the
 * entries' flags, and resetSelection clears it through the controller. Every created holder is
 * kept so updateIssue can mark the row whose tag equals an "issueId/publicationId" key. It also
 * answers IssueAdapterSource with the shared check icon, a dark grey colour and the layout's
 * column width.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.util.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarkEntry;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarkHelper;
import com.ralsavia.paperlitsp.presentation.view.fragment.BookmarksIssueSelectionFragment;
import com.ralsavia.reader.fragment.archive.ArchiveLayout;
import com.ralsavia.reader.fragment.archive.adapter.ArchiveAdapter;
import com.ralsavia.reader.fragment.archive.adapter.IssueAdapterSource;
import com.ralsavia.reader.fragment.archive.adapter.IssueItemView;
import com.ralsavia.reader.fragment.archive.adapter.SelectAllController;
import com.ralsavia.reader.fragment.archive.selection.IssueSelector;
import com.ralsavia.reader.util.AppPaths;
import com.ralsavia.reader.util.ColorUtils;
import com.ralsavia.reader.util.drawable.ResourceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class BookmarksIssueAdapter
  extends RecyclerView.Adapter
  implements IssueAdapterSource
{
  private BookmarkHelper helper;
  private FragmentActivity activity;
  private BookmarksIssueSelectionFragment fragment;
  private ArchiveLayout layout;
  /**
   * A CopyOnWriteArrayList, so the for-each loops below walk a snapshot and do not throw if the
   * list changes meanwhile.
   */
  private CopyOnWriteArrayList<BookmarkEntry> entries;
  private boolean multiplePublications;
  private Drawable checkIcon;
  private SelectAllController selectAllController;
  /**
   * Grows with every onCreateViewHolder call and is never trimmed here; updateIssue walks all of
   * it.
   */
  private List<BookmarkItemHolder> holders;
  private int textColor;
  
  public BookmarksIssueAdapter(BookmarksIssueSelectionFragment fragment, ArchiveLayout layout, CopyOnWriteArrayList<BookmarkEntry> entries, BookmarkHelper helper, boolean multiplePublications, FragmentActivity activity)
  {
    this.fragment = fragment;
    this.layout = layout;
    this.entries = entries;
    this.helper = helper;
    this.multiplePublications = multiplePublications;
    
    // Loaded once and shared by all rows through getCheckDrawable; the path is the app base path
    // followed by /assets/check.png.
    String checkIconPath = String.format("%s/assets/check.png", new Object[] { AppPaths.getBasePath() });
    this.checkIcon = new ResourceHelper(fragment.getResources(), fragment.getActivity().getAssets()).loadDrawable(checkIconPath, 24);
    
    selectAllController = new SelectAllController(this.fragment);
    holders = new ArrayList();
    textColor = ColorUtils.getColor(this.fragment.getContext(), R.color.dkgray);
    this.activity = activity;
  }
  
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    
    View view = inflater.inflate(helper.getLayoutId(), parent, false);
    
    RecyclerView.ViewHolder holder = helper.createViewHolder(view, this);
    
    // The cast requires helper.createViewHolder to return a BookmarkItemHolder; any other holder
    // type throws ClassCastException here.
    holders.add((BookmarkItemHolder)holder);
    
    return holder;
  }
  
  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    BookmarkItemHolder bookmarkHolder = (BookmarkItemHolder)holder;
    
    BookmarkEntry entry = entries.get(position);
    
    IssueSelector selector = new IssueSelector(bookmarkHolder, fragment, entry);
    
    // Runs on every bind, so a recycled holder registers a new selector for its new position.
    selectAllController.register(selector, position);
    
    ArchiveAdapter actions = this.helper.createActionHandler(holder, entry.getBookmark());
    
    bookmarkHolder.bind(entry, position, multiplePublications, selector, actions, activity);
    
    // This tag is the key updateIssue compares against: issue "42" of publication "7" gives
    // "42/7".
    holder.itemView.setTag(entry.getBookmark().getIssueId() + "/" + entry.getBookmark().getPublicationId());
  }
  
  @Override
  public int getItemCount()
  {
    return entries.size();
  }
  
  public void resetSelection()
  {
    selectAllController.reset();
  }
  
  public int countSelected()
  {
    int count = 0;
    for (BookmarkEntry data : entries) {
      if ((data != null) && (data.isSelected())) {
        count++;
      }
    }
    return count;
  }
  
  public int toggleSelectAll()
  {
    // Selects everything unless every entry is already selected, in which case it deselects: 3 of
    // 5 selected gives true, 5 of 5 gives false. An empty list counts 0 == 0 and so deselects.
    boolean select = countSelected() == entries.size() ? false : true;
    for (BookmarkEntry data : entries) {
      data.setSelected(select);
    }
    // Entry flags are set first, then the controller updates the registered selectors; its result
    // is returned as is.
    return selectAllController.selectAll(select);
  }
  
  public CopyOnWriteArrayList<BookmarkEntry> getSelectedEntries()
  {
    // A new list holding the same entry objects, so a later change to an entry shows through both
    // lists.
    CopyOnWriteArrayList<BookmarkEntry> result = new CopyOnWriteArrayList();
    for (BookmarkEntry data : entries) {
      if (data.isSelected()) {
        result.add(data);
      }
    }
    return result;
  }
  
  public void setEntries(CopyOnWriteArrayList<BookmarkEntry> entries)
  {
    // Only swaps the reference; no change notification is sent here, and the counting and
    // selection methods read the new list from then on.
    this.entries = entries;
  }
  
  @Override
  public Drawable getCheckDrawable()
  {
    return checkIcon;
  }
  
  @Override
  public int getDimColor()
  {
    return textColor;
  }
  
  @Override
  public int getColumnWidth()
  {
    return layout.getColumnWidth();
  }
  
  public void updateIssue(String issueId, String publicationId)
  {
    String key = issueId + "/" + publicationId;
    for (IssueItemView holder : holders) {
      // Each holder is marked selected when its tag matches the key and unselected otherwise, so
      // rows showing other issues lose their mark.
      holder.setSelected(StringUtils.equals(holder.getItemView().getTag().toString(), key));
    }
  }
}
