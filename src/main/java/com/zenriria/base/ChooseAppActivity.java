/*
 * Shows every launcher app on the device except this one in a searchable grid, and opens the app
 * the user taps. The activity's onCreate sets its layout and then swaps in ChooseAppFragment
 * through loadApps. The fragment asks the PackageManager for launcher activities, wraps each one
 * in an AppItem, sorts them by label and hands them to AppAdapter. Text typed into the filter
 * field goes to the adapter's filter on every change. A tap launches the chosen package through
 * MediaFileHelper and finishes the activity.
 */
package com.zenriria.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.robinhdvideoplayer.R;
import com.zenriria.adapter.FilterableListAdapter;
import com.zenriria.files2.MediaFileHelper;
import com.zenriria.views.MyEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChooseAppActivity extends BaseActivity
{

    /**
     * Holds the label, icon and package name of one launcher entry. packageName has no getter: the
     * click listener in ChooseAppFragment reads the private field directly, which Java allows
     * between nested classes of the same outer class.
     */
    static class AppItem
    {
        private String label;
        private Drawable icon;
        private String packageName;
        
        public String getLabel()
        {
            return label;
        }
        
        public void setIcon(Drawable icon)
        {
            this.icon = icon;
        }
        
        public void setLabel(String label)
        {
            this.label = label;
        }
        
        public Drawable getIcon()
        {
            return icon;
        }
        
        public void setPackageName(String packageName)
        {
            this.packageName = packageName;
        }
    }

    /**
     * Row adapter for the app grid; filtering matches on the label returned by getFilterText.
     */
    static class AppAdapter extends FilterableListAdapter<AppItem>
    {
        protected Context context;
        protected LayoutInflater inflater;

        /**
         * The row layout goes to the superclass, while the activity is kept as the context and
         * used to build the inflater that getView needs.
         */
        public AppAdapter(Activity activity)
        {
            super(activity, R.layout.row_app);
            context = activity;
            inflater = LayoutInflater.from(activity);
        }

        @Override
        protected String getFilterText(AppItem item)
        {
            return item.getLabel();
        }

        /**
         * A recycled row keeps its ViewHolder in its tag, so only a newly inflated row pays for
         * the findViewById lookups.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {

            ViewHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.row_app, parent, false);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.icon = (ImageView) convertView.findViewById(R.id.image);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }

            AppItem item = getItem(position);
            holder.icon.setImageDrawable(item.getIcon());
            holder.title.setText("");
            holder.title.setText(item.getLabel());

            return convertView;
        }

        protected class ViewHolder
        {
            TextView title;
            ImageView icon;
        }
    }

    public static class ChooseAppFragment extends BaseFragment
    {

        private GridView gridView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {

            // With a null root, the inflated view's root layout parameters are not resolved
            // against the container.
            View view = inflater.inflate(R.layout.fragment_choose_app, null);

            gridView = (GridView) view.findViewById(R.id.grid);

            // ACTION_MAIN with CATEGORY_LAUNCHER matches the entry points shown in the home
            // launcher. An app with two such activities gives two grid items with the same package
            // name.
            Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

            final PackageManager packageManager = getActivity().getPackageManager();
            List<ResolveInfo> rawApps = getActivity().getPackageManager().queryIntentActivities(mainIntent, 0);
            List<AppItem> appList = new ArrayList<AppItem>();

            final String myPackage = getActivity().getApplicationContext().getPackageName();

            for (ResolveInfo info : rawApps)
            {
                String packageName = info.activityInfo.packageName;
                
                // Entries from this app's own package are skipped, so the chooser never offers to
                // launch itself.
                if(!myPackage.equals(packageName)){
                    AppItem item = new AppItem();
                    // Icons and labels are loaded for every entry before the grid is filled.
                    item.setIcon(info.loadIcon(packageManager));
                    item.setLabel(info.loadLabel(packageManager).toString());
                    item.setPackageName(packageName);
                    appList.add(item);
                }
                
                
            }

            final AppAdapter adapter = new AppAdapter(getActivity());

            // The comparison ignores case, so "apple" sorts before "Banana", although a plain
            // compareTo would put "Banana" first because 'B' is below 'a'.
            Collections.sort(appList, new Comparator<AppItem>()
            {
                public int compareLabels(AppItem left, AppItem right)
                {
                    return left.getLabel().compareToIgnoreCase(right.getLabel());
                }

                @Override
                public int compare(AppItem left, AppItem right)
                {
                    return (compareLabels(left, right));
                }
            });

            // The sorted list is added in full before the adapter is attached to the grid.
            adapter.addAll(appList);
            gridView.setAdapter(adapter);

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    final Activity activity = getActivity();
                    // The item is taken from the adapter through the parent view rather than from
                    // appList, so it follows what the grid is showing.
                    final AppItem item = (AppItem) parent.getItemAtPosition(position);
                    MediaFileHelper.launchApp(activity, item.packageName);
                    // Finishing after the launch means going back from the launched app does not
                    // return to this chooser.
                    activity.finish();
                }
            });

            MyEditText filterEt = (MyEditText) view.findViewById(R.id.filter);

            filterEt.addTextChangedListener(new TextWatcher()
            {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count)
                {
                    // Each edit re-filters with the whole current text, not only the changed
                    // characters. Clearing the field passes an empty string.
                    adapter.getFilter().filter(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after)
                {
                }

                @Override
                public void afterTextChanged(Editable s)
                {
                }
            });

            return view;
        }

    }

    private void loadApps()
    {
        changePage(new ChooseAppFragment());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The content view is set before loadApps, so the view hierarchy already exists when the
        // fragment is swapped in.
        setContentView(R.layout.activity_choose_app);

        loadApps();

    }
}
