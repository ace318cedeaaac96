/*
 * Lists the publications found in the host activity's home configuration as a dialog and reports a
 * tap on one. onCreateView reads the template id from the arguments set by newInstance, inflates
 * the template's selection layout and fills its list from readPublications. A tap goes to select,
 * which sends a local broadcast carrying the publication, tells a PPNativeHomeActivity host that
 * the selection changed, and closes the dialog. The host activity must implement
 * HomeActivityListener, or the cast in readPublications throws ClassCastException.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplate;
import com.ralsavia.paperlitsp.presentation.view.NewsstandTemplateViews;
import com.ralsavia.paperlitsp.presentation.view.activity.HomeActivityListener;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The list of the app's publications. A tap broadcasts the chosen publication
 * ("PublicationSelectionFragment.publicationSelectedAction") and closes the list.
 */
public class PublicationSelectionFragment extends DialogFragment {
    public static final String TAG = "PublicationSelectionFragment.publicationSelectionView";
    public static final String ACTION_SELECTED = "PublicationSelectionFragment.publicationSelectedAction";
    private static final String ARG_TEMPLATE = "TemplatedFragment.selectedTemplate";

    private final NewsstandTemplate template = new NewsstandTemplateViews();

    /**
     * The template id goes into the arguments so it survives the fragment being recreated. A
     * fragment made without this method has no arguments, and requireArguments then throws
     * IllegalStateException in onCreateView.
     */
    public static PublicationSelectionFragment newInstance(int template) {
        PublicationSelectionFragment fragment = new PublicationSelectionFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TEMPLATE, template);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int templateId = requireArguments().getInt(ARG_TEMPLATE);
        View view = inflater.inflate(template.getSelectionLayoutId(templateId), container, false);
        RecyclerView list = view.findViewById(R.id.publication_selection_list);
        list.setLayoutManager(template.createPublicationLayoutManager(requireActivity(), templateId));
        // The list is read once per view creation and captured by the adapter, so later changes to
        // the configuration show only when the view is rebuilt.
        List<PublicationModel> publications = readPublications();
        list.setAdapter(new RecyclerView.Adapter<SPViewHolder>() {
            @Override
            public SPViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new SPViewHolder(inflater.inflate(template.getPublicationElementLayoutId(templateId), parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(SPViewHolder holder, int position) {
                PublicationModel publication = publications.get(position);
                ((TextView) holder.itemView.findViewById(R.id.publication_name_text)).setText(publication.getName());
                template.bindPublicationHolder(templateId, requireContext(), null, holder, position);
                // The listener is replaced on each bind, so a recycled holder always selects the
                // publication now at its position, not the one it showed before.
                holder.itemView.setOnClickListener(v -> select(publication));
            }

            @Override
            public int getItemCount() {
                return publications.size();
            }
        });
        return view;
    }

    private List<PublicationModel> readPublications() {
        List<PublicationModel> result = new ArrayList<>();
        // A configuration without a "publications" array gives a null array, which the loop
        // condition turns into an empty list.
        JSONArray array = ((HomeActivityListener) requireActivity()).getHomeConfig().getJsonConfiguration().optJSONArray("publications");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject publication = array.optJSONObject(i);
            // Entries that are not JSON objects are skipped, so positions in the list may differ
            // from indices in the array.
            if (publication != null) {
                String id = publication.optString("id");
                // The id doubles as the name when "name" is absent, so {"id":"abc"} is listed as
                // "abc".
                result.add(new PublicationModel(id, publication.optString("name", id)));
            }
        }
        return result;
    }

    private void select(PublicationModel publication) {
        // The broadcast and the activity callback run before dismiss, while the fragment is still
        // attached and requireContext can succeed.
        LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(new Intent(ACTION_SELECTED).putExtra("publicationModel", publication));
        // The instanceof test also guards a null activity; other hosts get only the broadcast.
        if (getActivity() instanceof PPNativeHomeActivity) {
            ((PPNativeHomeActivity) getActivity()).onSelectionChanged();
        }
        dismiss();
    }
}
