package com.pririnex.krios.eventapp.mainone.dragdrop;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;

/**
 * ArrayAdapter that reports each string's starting index as its id.
 */
public class StableArrayAdapter extends ArrayAdapter<String> {

    // Keyed by the string object itself, with the index of each place it is listed, so two equal
    // strings, or one string listed twice, keep their own ids.
    IdentityHashMap<String, List<Integer>> itemIdMap = new IdentityHashMap<String, List<Integer>>();
    final int unassignedId = -1;

    public StableArrayAdapter(Context context, int notetTextViewResId, List<String> objects) {
        super(context, notetTextViewResId, objects);


        for (int i = 0; i < objects.size(); ++i) {
            // The same string object listed again adds its index to the same entry.
            if (!itemIdMap.containsKey(objects.get(i))) {
                itemIdMap.put(objects.get(i), new ArrayList<Integer>());
            }
            itemIdMap.get(objects.get(i)).add(i);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list return -1.
        if (position >= 0 && position < getCount()) {
            String item = getItem(position);
            // The n-th place that shows this object takes its n-th id.
            int occurrence = 0;
            for (int i = 0; i < position; ++i) {
                if (getItem(i) == item) {
                    occurrence++;
                }
            }
            return itemIdMap.get(item).get(occurrence);
        } else {
            return unassignedId;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
