/*
 * Shows a list of theme images and opens ThemePreviewActivity for the one tapped. Glide loads each
 * image from its integer id. The click tells the preview which theme was chosen and whether the
 * request came from the PIN screen, based on mode.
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
import com.talsato.bestapplock.module.theme.ThemePreviewActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.ThemeHolder> {

    private List<Integer> themeIds = new ArrayList<>();
    private Context context;
    /**
     * A value of 1 marks the non-PIN source, and any other value is treated as the PIN fragment.
     */
    private int mode;

    public ThemeAdapter(List<Integer> themeIds, Context context, int mode) {
        this.themeIds = themeIds;
        this.context = context;
        this.mode = mode;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_theme_lock, parent, false);
        return new ThemeHolder(view);
    }

    @Override
    public void onBindViewHolder(final ThemeHolder holder, final int position) {
        Glide.with(context)
                .load(themeIds.get(position))
                .into(holder.themeImage);

        holder.themeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches start the same preview and differ only in the from_pin_fragment
                // flag.
                if (mode == 1) {
                    Intent intent = new Intent(context, ThemePreviewActivity.class);
                    // theme_position is one-based, so the first image, at position 0, sends 1.
                    intent.putExtra("theme_position", position+1);
                    intent.putExtra("from_pin_fragment", false);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ThemePreviewActivity.class);
                    intent.putExtra("theme_position", position+1);
                    intent.putExtra("from_pin_fragment", true);
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return themeIds.size();
    }


    public class ThemeHolder extends RecyclerView.ViewHolder{

        ImageView themeImage;

        public ThemeHolder(View itemView) {
            super(itemView);
            themeImage = itemView.findViewById(R.id.iv_theme_lock);
        }
    }
}
