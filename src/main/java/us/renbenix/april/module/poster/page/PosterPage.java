/*
 * Lists the posters from PGPosterAPI as numbered rows with their guid, and marks the one the
 * editor passed in. On a tap it stores the pick in a static slot and goes back. The slot is shared
 * across instances: choose fills it, hasResult tests it and takeResult empties it, so each result
 * is read once, by whoever takes it first.
 */
package us.renbenix.april.module.poster.page;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.PosterArgs;
import us.renbenix.april.module.poster.PosterResult;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterData;

/**
 * The poster picker that the poster editor opens. The chosen poster is left as the result and the
 * page goes back; the poster edit page applies the result when it shows again.
 */
public class PosterPage extends BaseFragment {
    /**
     * Static, so the pick outlives this fragment. It stays set until takeResult is called, and a
     * second pick before then replaces the first.
     */
    private static PosterResult pendingResult;

    public static boolean hasResult() {
        return pendingResult != null;
    }

    public static PosterResult takeResult() {
        PosterResult result = pendingResult;
        pendingResult = null;
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments) {
        View root = inflater.inflate(R.layout.poster_page_layout, container, false);
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.poster_page_toolbar);
        toolbar.setNavigationIcon(R.drawable.common_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
        final List<PGPosterData> posters = PGPosterAPI.getInstance().getPosterList();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < posters.size(); i++) {
            // Rows are numbered from 1, so row i shows number i + 1 and that poster's guid.
            names.add(getActivity().getString(R.string.poster_page_item, i + 1, posters.get(i).guid));
        }
        ListView listView = (ListView) root.findViewById(R.id.poster_page_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_single_choice, names));
        // The editor passes its menu index plus one; 0 means no poster is chosen yet.
        Object args = arguments == null ? null : arguments.get("key_edit_to_poster");
        // Indexes past the list size are ignored too: 5 with 3 posters checks no row. Otherwise
        // the checked row is index - 1.
        if (args instanceof PosterArgs && ((PosterArgs) args).index > 0 && ((PosterArgs) args).index <= posters.size()) {
            listView.setItemChecked(((PosterArgs) args).index - 1, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows follow list order, so the tapped position picks the matching poster.
                choose(posters.get(position));
            }
        });
        return root;
    }

    public void choose(PGPosterData posterData) {
        PosterResult result = new PosterResult();
        result.posterData = posterData;
        pendingResult = result;
        goBack();
    }
}
