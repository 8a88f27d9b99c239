/*
 * Shows a list of drawable resource ids in a RecyclerView, loading each one with Glide into a
 * row's ImageView, and opens WallpaperDisplayScreenActivity when an image is tapped. RecyclerView
 * calls onCreateViewHolder and onBindViewHolder, which hand off to createItemViewHolder and
 * bindItem. getItemCount limits positions to the list size. The list passed in is kept as given
 * and indexed directly.
 */
package com.talsato.bestapplock.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talsato.bestapplock.R;
import com.talsato.bestapplock.module.wallpaper.WallpaperDisplayScreenActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.WallpaperViewHolder> {
    private Context context;
    private List<Integer> wallpapers = new ArrayList<>();
    /**
     * Set on each click to the drawable resource id at the clicked position, not to the position
     * number.
     */
    int selectedPosition;

    public WallpaperAdapter(List<Integer> wallpapers, Context context) {
        this.wallpapers = wallpapers;
        this.context = context;
    }

    @Override
    public WallpaperAdapter.WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(WallpaperAdapter.WallpaperViewHolder holder, int position) {
        bindItem(holder, position);
    }


    public WallpaperViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself while still
        // using the parent's layout params.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_wallpaper, parent, false);
        return new WallpaperAdapter.WallpaperViewHolder(itemView);
    }


    public void bindItem(final WallpaperViewHolder holder, final int position) {
        // Glide loads the resource id asynchronously with the adapter's context, so the image can
        // appear after bindItem has returned.
        Glide.with(context).load(wallpapers.get(position)).into(holder.imageView);

        // A new listener is set on every bind, and it keeps the position that was bound at that
        // time.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedPosition = wallpapers.get(position);

                Intent intent = new Intent(context, WallpaperDisplayScreenActivity.class);
                // The display screen gets the adapter position under the "position" key, so
                // tapping the third item sends 2.
                intent.putExtra("position", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    public class WallpaperViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public WallpaperViewHolder(View itemView) {
            super(itemView);
            // R.id.item_wallpaper must be in the item_wallpaper layout, or imageView stays null
            // and bindItem fails on its first use.
            imageView = itemView.findViewById(R.id.item_wallpaper);
        }
    }
}
