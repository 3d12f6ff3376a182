/*
 * An ArrayAdapter for autocomplete suggestions whose filter ranks matches. Entries that start with
 * the typed text come first, then entries that only contain it; both tests ignore case and keep
 * list order. tempItems keeps a copy of the full list that every pass searches, while items is the
 * list the adapter displays and publishResults rewrites.
 */
package com.zaltetor.chatbot.mihu.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.zaltetor.chatbot.mihu.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Adapter Class to implement contains and starts with suggestions in the autocomplete widget.
 *
 */
public class CustomArrayAdapter extends ArrayAdapter<String> {

    Context context;
    /**
     * items is the same list handed to ArrayAdapter, so clear and addAll in publishResults change
     * it too; tempItems is a separate copy that keeps all entries.
     */
    List<String> items, tempItems, suggestions, suggestionsByStartsWith, suggestionsByContains;

    public CustomArrayAdapter(Context context, int layoutId, List<String> items) {
        super(context, layoutId, items);
        this.context = context;
        this.items = items;
        tempItems = new ArrayList<>(items);
        suggestions = new ArrayList<>();
        suggestionsByStartsWith = new ArrayList<>();
        suggestionsByContains = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_custom_autocomplete_textview, parent, false);
        }
        // Reads from items, which after filtering holds the published suggestions in ranked order.
        String item = items.get(position);
        if (!StringUtils.isEmpty(item)) {
            TextView customAutoCompleteTextView = convertView.findViewById(R.id.textview_custom_autocomplete_textview);
            if (customAutoCompleteTextView != null) {
                customAutoCompleteTextView.setText(item);
            }
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return nameFilter;
    }

    Filter nameFilter = new Filter() {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread. For the text an, Angola goes to the starts-with
            // group and Japan to the contains group, so the result is Angola then Japan even if
            // Japan came first in the list; the else-if keeps an entry from appearing twice.
            if (!StringUtils.isEmpty(constraint)) {
                clearSuggestions();
                for (String row : tempItems) {
                    if (row.toLowerCase().startsWith(constraint.toString().toLowerCase())) {
                        suggestionsByStartsWith.add(row);
                    } else if (row.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        suggestionsByContains.add(row);
                    }
                }
                suggestions.addAll(suggestionsByStartsWith);
                suggestions.addAll(suggestionsByContains);
                FilterResults filterResults = new FilterResults();
                // A copy is returned, because the next filtering pass clears suggestions on the
                // worker thread while the UI thread may still be publishing this one.
                filterResults.values = new ArrayList<>(suggestions);
                filterResults.count = suggestions.size();
                return filterResults;
            } else {
                clearSuggestions();
                FilterResults filterResults = new FilterResults();
                filterResults.values = tempItems;
                filterResults.count = tempItems.size();
                return filterResults;
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults filterResults) {
            List<String> filterList = (List<String>) filterResults.values;
            // An empty result is not published, so when nothing matches, the previous entries stay
            // in the adapter.
            if (CollectionUtils.isNotEmpty(filterList)) {
                clear();
                addAll(filterList);
                notifyDataSetChanged();
            }
        }
    };

    private void clearSuggestions() {
        suggestions.clear();
        suggestionsByContains.clear();
        suggestionsByStartsWith.clear();
    }
}
