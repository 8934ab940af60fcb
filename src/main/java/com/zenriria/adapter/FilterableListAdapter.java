package com.zenriria.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;

/**
 * Adapter that filters data based on {@link #getFilterText} and provides
 * locking for batch operations.
 * 
 * @param <T> the item type
 */
public abstract class FilterableListAdapter<T> extends BaseAdapter implements
		Filterable {
	protected LayoutInflater inflater;
	private final Object lock = new Object();
	/**
	 * Created lazily and reused, so all filtering shares one ItemFilter.
	 */
	private Filter filter;
	/** Items can be this or {@link #originalItems} */
	private ArrayList<T> items;
	private ArrayList<T> originalItems;
	private boolean notifyOnChange = true;
	private int resourceId;

	public FilterableListAdapter(Context context, int textViewResourceId) {
		this(context, textViewResourceId, new ArrayList<T>());
	}

	public FilterableListAdapter(Context context, int resource, ArrayList<T> items) {
		this.resourceId = resource;
		// The list is copied, so later changes to the caller's list do not reach the adapter.
		this.items = new ArrayList<T>(items);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Get the String to use for filtering purposes.
	 */
	protected abstract String getFilterText(T item);

	public void addAll(Collection<? extends T> collection) {
		synchronized (lock) {
			// Once a filter has run, additions go to the full list and show up only after the next
			// filtering.
			if (originalItems != null) {
				originalItems.addAll(collection);
			} else {
				items.addAll(collection);
			}
		}
		if (notifyOnChange)
			notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ItemFilter();
		}
		return filter;
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Notifies observers and turns automatic notification on again.
	 */
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Resets the flag even though nothing here clears it, so this is where automatic
		// notification is restored.
		notifyOnChange = true;
	}

	private class ItemFilter extends Filter {
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			if (originalItems == null) {
				// Because we're loading and filtering on different threads,
				// we cannot alter the data collection directly but will have
				// to make a copy of it and apply the filter to the copy
				synchronized (lock) {
					// Taken once; later calls filter this snapshot plus anything added through
					// addAll.
					originalItems = new ArrayList<T>(items);
				}
			}

			if (prefix == null || prefix.length() == 0) {
				ArrayList<T> list;
				synchronized (lock) {
					list = new ArrayList<T>(originalItems);
				}
				results.values = list;
				results.count = list.size();
			} else {
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<T> values;
				synchronized (lock) {
					values = new ArrayList<T>(originalItems);
				}

				final int count = values.size();
				// A LinkedHashSet keeps the original order and drops duplicates that compare
				// equal.
				LinkedHashSet<T> newValues = new LinkedHashSet<T>();

				for (int i = 0; i < count; i++) {
					final T value = values.get(i);

					final String valueText = getFilterText(value)
							.toLowerCase();

					// First match against the whole, non-splitted value
					if (valueText.startsWith(prefixString)) {
						newValues.add(value);
					} else {
						// Splitting on single spaces yields empty words for runs of spaces, which
						// match only an empty prefix.
						final String[] words = valueText.split(" ");
						final int wordCount = words.length;

						// Start at index 0, in case valueText starts with
						// space(s)
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(value);
								break;
							}
						}
					}
				}

				results.values = new ArrayList<T>(newValues);
				results.count = newValues.size();
			}

			return results;
		}

		@SuppressWarnings("unchecked")
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Runs on the UI thread; an empty result invalidates the list instead of just
			// notifying a change.
			items = (ArrayList<T>) results.values;
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
}
