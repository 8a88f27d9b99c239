/*
 * Feeds a RecyclerView with app rows kept in two stores. allItems holds every known app, and a
 * SortedList holds the rows currently shown, ordered by app name ignoring case. filter and
 * clearFilter rebuild the shown rows from allItems inside a batch, and the SortedList callback
 * turns each change into adapter notifications. addItem and removeItem keep both stores in step
 * and match apps by package name. Each bound row shows the app icon, the name with the filter
 * match in bold accent colour, and a lock image chosen from the item's lock flag and the
 * app_lock_state preference.
 */
package com.talsato.bestapplock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.util.SortedList;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talsato.bestapplock.R;
import com.talsato.bestapplock.bean.CommLockInfo;
import com.talsato.bestapplock.util.AppPrefs;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppListHolder> {

    private SortedList<CommLockInfo> items;
    private ArrayList<CommLockInfo> allItems;
    private Context context;
    private PackageManager packageManager;
    private OnItemClickListener listener;
    /**
     * Active filter text, or null after clearFilter. highlightName reads it whenever a row is
     * bound.
     */
    private String filterText;

    public AppListAdapter(@NonNull Context context, @NonNull List<CommLockInfo> items) {
        // The callback passes each insert, removal, move and change straight to the matching
        // notify call, so the view follows every change to the shown list.
        this.items = new SortedList<>(CommLockInfo.class, new SortedList.Callback<CommLockInfo>() {

            @Override
            public int compare(CommLockInfo o1, CommLockInfo o2) {
                return o1.getAppName().compareToIgnoreCase(o2.getAppName());
            }

            @Override
            public void onInserted(int position, int count) {
                notifyItemRangeInserted(position, count);
            }

            @Override
            public void onRemoved(int position, int count) {
                notifyItemRangeRemoved(position, count);
            }

            @Override
            public void onMoved(int fromPosition, int toPosition) {
                notifyItemMoved(fromPosition, toPosition);
            }

            @Override
            public void onChanged(int position, int count) {
                notifyItemRangeChanged(position, count);
            }

            @Override
            public boolean areContentsTheSame(CommLockInfo oldItem, CommLockInfo newItem) {
                return oldItem.equals(newItem);
            }

            @Override
            public boolean areItemsTheSame(CommLockInfo item1, CommLockInfo item2) {
                return item1.getPackageName().equals(item2.getPackageName());
            }
        });
        allItems = new ArrayList<>();
        this.context = context;
        this.packageManager = context.getPackageManager();
        allItems.addAll(items);
        // Batching lets the initial fill reach the view as a range insert rather than one
        // notification per item.
        this.items.beginBatchedUpdates();
        this.items.addAll(items);
        this.items.endBatchedUpdates();
    }

    @Override
    public AppListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppListHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AppListHolder holder, final int position) {
        final CommLockInfo info = getItem(position);
        holder.name.setText(highlightName(info.getAppName()));
        holder.icon.setImageDrawable(packageManager.getApplicationIcon(info.getAppInfo()));
        // There are three images: locked while app_lock_state is on (the default is true), locked
        // while it is off, and not locked.
        if (info.isLocked()) {
            if (AppPrefs.getBoolean("app_lock_state", true)) {
                holder.lock.setImageResource(R.drawable.cb_lock_checked);
            } else {
                holder.lock.setImageResource(R.drawable.cb_lock_checked_disabled);
            }
        } else {
            holder.lock.setImageResource(R.drawable.cb_lock_normal);
        }

        // The row and its lock icon share these listeners. They pass on the info and position of
        // this bind, and they do nothing until a listener is set.
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(v, info, position);
                }
            }
        };

        final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returns false when no listener is set, so the long click is not consumed.
                return listener != null && listener.onItemLongClick(v, info, position);
            }
        };

        holder.lock.setOnClickListener(clickListener);
        holder.itemView.setOnClickListener(clickListener);
        holder.lock.setOnLongClickListener(longClickListener);
        holder.itemView.setOnLongClickListener(longClickListener);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public CommLockInfo getItem(int position) {
        return items.get(position);
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    public class AppListHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_app_icon) ImageView icon;
        @BindView(R.id.tv_app_name) TextView name;
        @BindView(R.id.iv_app_lock) ImageView lock;

        public AppListHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    /**
     * Bolds and colours the last case-insensitive occurrence of filterText in name. For example,
     * filter "ma" on "Gmail Map" uppercases to GMAIL MAP, lastIndexOf gives 6, and the span covers
     * characters 6 to 8, which are "Ma".
     */
    private Spannable highlightName(String name) {
        Spannable spannable = new SpannableString(name);
        if (!TextUtils.isEmpty(filterText)) {
            int index = name.toUpperCase().lastIndexOf(filterText.toUpperCase());
            if (index != -1) {
                // A single empty state set makes this colour apply in every view state.
                ColorStateList textColor = new ColorStateList(
                        new int[][]{new int[]{}},
                        new int[]{ContextCompat.getColor(context, R.color.colorAccent)});
                spannable.setSpan(new TextAppearanceSpan(null, Typeface.BOLD, -1, textColor, null),
                        index, index + filterText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannable;
    }

    /**
     * An empty or null filterText leaves no rows shown, because the list is cleared and nothing is
     * added. clearFilter is what shows all apps again.
     */
    public void filter(String filterText) {
        this.filterText = filterText;
        this.items.beginBatchedUpdates();
        this.items.clear();
        if (!TextUtils.isEmpty(filterText)) {
            String uppercaseText = filterText.toUpperCase();
            for (CommLockInfo info : allItems) {
                // Matching is a case-insensitive substring test on the app name, so "MAP" matches
                // "Road Map".
                if (info.getAppName().toUpperCase().contains(uppercaseText)) {
                    this.items.add(info);
                }
            }
        }

        this.items.endBatchedUpdates();
    }

    public void clearFilter() {
        this.filterText = null;
        this.items.beginBatchedUpdates();
        this.items.clear();
        this.items.addAll(allItems);
        this.items.endBatchedUpdates();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, CommLockInfo info, int position);
        boolean onItemLongClick(View view, CommLockInfo info, int position);
    }

    /**
     * Returns false and changes nothing when a row with the same package is already shown.
     * allItems gets the app only if it has no row for that package either.
     */
    public boolean addItem(CommLockInfo info) {
        boolean added = indexOf(info) == -1;
        if (added) {
            this.items.add(info);
            if (indexInAll(info) == -1) {
                allItems.add(info);
            }
        }

        return added;
    }

    public void removeItem(CommLockInfo info) {
        // Walking backwards keeps the indices still to visit valid after removeItemAt shifts later
        // rows. Every row with the package is removed from both stores.
        for (int index = getItemCount() - 1; index >= 0; --index) {
            CommLockInfo item = getItem(index);
            if (item.getPackageName().equals(info.getPackageName())) {
                this.items.removeItemAt(index);
            }
        }

        for (int index = allItems.size() - 1; index >= 0; --index) {
            CommLockInfo item = allItems.get(index);
            if (item.getPackageName().equals(info.getPackageName())) {
                allItems.remove(index);
            }
        }
    }

    private int indexInAll(CommLockInfo info) {
        int index = -1;
        for (int i = 0; i < allItems.size(); ++i) {
            CommLockInfo item = allItems.get(i);
            if (item.getPackageName().equals(info.getPackageName())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * Linear search by package name over the shown rows only. It returns -1 when the app is absent
     * or hidden by the filter.
     */
    public int indexOf(CommLockInfo info) {
        int index = -1;

        for (int i = 0; i < getItemCount(); ++i) {
            CommLockInfo item = getItem(i);
            if (item.getPackageName().equals(info.getPackageName())) {
                index = i;
                break;
            }
        }

        return index;
    }

    /**
     * The app must already be in the shown list, because the index from indexOf is passed on as it
     * is.
     */
    public void updateItem(CommLockInfo info) {
        this.items.updateItemAt(indexOf(info), info);
    }
}
