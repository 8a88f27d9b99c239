/*
 * Supplies lists of drawable resource ids for wallpapers, pattern themes and pin themes.
 * Wallpapers go into one shared static list that is filled once, and its size is cached in
 * wallpaperCount when the class initialises. The theme methods build a new list on every call.
 */
package com.talsato.bestapplock.base;

import android.util.Log;

import com.talsato.bestapplock.R;

import java.util.ArrayList;
import java.util.List;

public class WallpaperLists {

    /**
     * Every call to loadWallpapers returns this same instance, so a change made through one caller
     * is seen by all.
     */
    public static final List<Integer> wallpapers = new ArrayList<>();

    /**
     * Static initialisers run in declaration order, so wallpapers exists before this line calls
     * loadWallpapers; with 18 ids, wallpaperCount is 18.
     */
    public static final int wallpaperCount = loadWallpapers().size();

    /**
     * 加载wallpaper的list
     */
    public static List<Integer> loadWallpapers() {


        int[] imagesArray = new int[]{
                R.drawable.wallpaper_1, R.drawable.wallpaper_2, R.drawable.wallpaper_3, R.drawable.wallpaper_4,
                R.drawable.wallpaper_5, R.drawable.wallpaper_6, R.drawable.wallpaper_7, R.drawable.wallpaper_8,
                R.drawable.wallpaper_9, R.drawable.wallpaper_10,R.drawable.wallpaper_11, R.drawable.wallpaper_12, 
                R.drawable.wallpaper_13, R.drawable.wallpaper_14, R.drawable.wallpaper_15, R.drawable.wallpaper_16,
                R.drawable.wallpaper_17, R.drawable.wallpaper_18
        };

        // String concatenation joins the numbers as text, so an empty list with 18 images logs
        // "018", not a sum.
        Log.d("HNVV", "" + wallpapers.size() + imagesArray.length);

        for (int i = 0; i < imagesArray.length; i++) {
            // The size guard stops repeated calls from adding duplicates: the first call adds all
            // 18 ids, and a later call sees 18 < 18 fail and adds none.
            if (wallpapers.size() < imagesArray.length) {
                wallpapers.add(imagesArray[i]);
            }
        }
        return wallpapers;
    }

    public static List<Integer> loadThemePatterns() {

        // A new local list each call, so the size guard below always passes and each call returns
        // 7 fresh ids.
        final List<Integer> themePatterns = new ArrayList<>();
        int[] imagesArray = new int[]{
                R.drawable.theme_pattern_1, R.drawable.theme_pattern_2, R.drawable.theme_pattern_3, R.drawable.theme_pattern_4,
                R.drawable.theme_pattern_5, R.drawable.theme_pattern_6, R.drawable.theme_pattern_7
        };

        Log.d("HNVV", "" + themePatterns.size() + imagesArray.length);

        for (int i = 0; i < imagesArray.length; i++) {
            if (themePatterns.size() < imagesArray.length) {
                themePatterns.add(imagesArray[i]);
            }
        }


        return themePatterns;
    }

    public static List<Integer> loadThemePins() {

        // Built the same way as the pattern list, returning 5 fresh ids per call.
        final List<Integer> themePins = new ArrayList<>();
        int[] imagesArray = new int[]{
                R.drawable.theme_pin_1, R.drawable.theme_pin_2, R.drawable.theme_pin_3, R.drawable.theme_pin_4,
                R.drawable.theme_pin_5
        };

        Log.d("HNVV", "" + themePins.size() + imagesArray.length);

        for (int i = 0; i < imagesArray.length; i++) {
            if (themePins.size() < imagesArray.length) {
                themePins.add(imagesArray[i]);
            }
        }


        return themePins;
    }
}
