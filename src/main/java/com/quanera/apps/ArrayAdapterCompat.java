/*
 * Makes ArrayAdapter's addAll calls work on every API level. On Honeycomb and newer it uses the
 * platform's own addAll. On older releases it adds the elements one at a time through add.
 */
package com.quanera.apps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.widget.ArrayAdapter;

import java.util.Collection;
import java.util.List;

public class ArrayAdapterCompat<T> extends ArrayAdapter<T> {

	public ArrayAdapterCompat(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);
	}

	public ArrayAdapterCompat(Context context, int resource, int textViewResourceId,
			List<T> objects) {
		super(context, resource, textViewResourceId, objects);
	}
	
    @SuppressLint("NewApi")
	@Override
    public void addAll(Collection<? extends T> collection) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(collection);
        } else {
			// Older releases have no addAll, so the elements go in one by one. Each add can notify
			// observers on its own when notify-on-change is enabled.
			for (T element : collection) {
				super.add(element);
			}
		}
    }

    @SuppressLint("NewApi")
	@Override
    public void addAll(T ... items) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(items);
        } else {
			for (T element : items) {
				super.add(element);
			}
		}
    }		
}
