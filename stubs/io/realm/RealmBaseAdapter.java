// Stand-in for the Realm database SDK (io.realm): an in-memory replacement, see Realm.java.
package io.realm;

import android.widget.BaseAdapter;

/**
 * Stand-in for Realm's list adapter base: it redraws the list whenever the given results change.
 */
public abstract class RealmBaseAdapter<T extends RealmObject> extends BaseAdapter {

    public RealmBaseAdapter(RealmResults<T> data) {
        if (data != null) {
            data.addChangeListener(results -> notifyDataSetChanged());
        }
    }
}
