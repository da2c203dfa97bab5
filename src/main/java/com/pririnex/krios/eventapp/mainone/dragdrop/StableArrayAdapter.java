package com.pririnex.krios.eventapp.mainone.dragdrop;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.IdentityHashMap;
import java.util.List;

/**
 * ArrayAdapter that reports each string's starting index as its id.
 */
public class StableArrayAdapter extends ArrayAdapter<String> {

    // Keyed by the string object itself, so two equal strings in the list keep their own ids.
    IdentityHashMap<String, Integer> itemIdMap = new IdentityHashMap<String, Integer>();
    final int unassignedId = -1;

    public StableArrayAdapter(Context context, int notetTextViewResId, List<String> objects) {
        super(context, notetTextViewResId, objects);


        for (int i = 0; i < objects.size(); ++i) {
            // Only the same string object listed twice shares one entry, holding the last index.
            itemIdMap.put(objects.get(i), i);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list return -1.
        if (position >= 0 && position < getCount()) {
            String item = getItem(position);
            return itemIdMap.get(item);
        } else {
            return unassignedId;
        }
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }


}
