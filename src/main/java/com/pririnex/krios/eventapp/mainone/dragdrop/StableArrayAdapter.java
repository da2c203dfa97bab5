package com.pririnex.krios.eventapp.mainone.dragdrop;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * ArrayAdapter that reports each string's starting index as its id.
 */
public class StableArrayAdapter extends ArrayAdapter<String> {

    HashMap<String, Integer> itemIdMap = new HashMap<String, Integer>();
    final int unassignedId = -1;

    public StableArrayAdapter(Context context, int notetTextViewResId, List<String> objects) {
        super(context, notetTextViewResId, objects);


        for (int i = 0; i < objects.size(); ++i) {
            // Duplicate strings share one entry that holds the last index, so the map can be
            // smaller than the list.
            itemIdMap.put(objects.get(i), i);
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the map's size return -1.
        if (position >= 0 && position < itemIdMap.size()) {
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
