/*
 * Pages the student video tiles: the page count comes from the list size and
 * VideoViewPagerManager.pageNumber, and each page is a root RelativeLayout holding a placeholder
 * layer under a video layer. Three maps cache these layers per page, keyed by the page number
 * joined to PAGER_KEY or PLACEHOLDER_KEY, and their getters hand them out so that other code can
 * put tiles and placeholders in. instantiateItem reuses a cached root, destroyItem only detaches
 * it, and onDestory clears the caches, after which getItemPosition reports the pages as gone so
 * the pager rebuilds them.
 */
package com.zalnotra.ui.view.videoViewPage;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.zalnotra.ui.holder.VideoItemToMany;

import java.util.HashMap;
import java.util.List;

/**
 * The pages of the student-video pager, one per six tiles (at least one). Each page (its root,
 * "<page>PAGER_KEY") holds a layer of placeholder labels ("<page>PLACEHOLDER_KEY") under the layer
 * of its video tiles ("<page>PAGER_KEY"); a page's layers are made once and kept.
 */
public class VideoViewPagerAdapater extends PagerAdapter {
    private final Context context;
    private final List<VideoItemToMany> list;
    private final HashMap<String, RelativeLayout> videoRootMap = new HashMap<>();
    private final HashMap<String, RelativeLayout> videoMap = new HashMap<>();
    private final HashMap<String, RelativeLayout> placeRootMap = new HashMap<>();

    public VideoViewPagerAdapater(Context context, List<VideoItemToMany> list) {
        this.context = context;
        this.list = list;
    }

    public HashMap<String, RelativeLayout> getVideoRootMap() {
        return videoRootMap;
    }

    public HashMap<String, RelativeLayout> getVideoMap() {
        return videoMap;
    }

    public HashMap<String, RelativeLayout> getPlaceRootMap() {
        return placeRootMap;
    }

    @Override
    public int getCount() {
        int n = VideoViewPagerManager.pageNumber;
        // Ceiling division with a floor of one page: with pageNumber 6, 13 tiles give (13+5)/6 = 3
        // pages, and an empty list still gives 1.
        return Math.max(1, (list.size() + n - 1) / n);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Keys are the position followed by the key string, so page 2 uses "2" plus PAGER_KEY in
        // both videoRootMap and videoMap.
        RelativeLayout root = videoRootMap.get(position + VideoViewPagerManager.PAGER_KEY);
        if (root == null) {
            root = new RelativeLayout(context);
            RelativeLayout place = new RelativeLayout(context), videos = new RelativeLayout(context);
            root.addView(place, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // Added second, the video layer draws above the placeholder layer.
            root.addView(videos, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            videoRootMap.put(position + VideoViewPagerManager.PAGER_KEY, root);
            videoMap.put(position + VideoViewPagerManager.PAGER_KEY, videos);
            placeRootMap.put(position + VideoViewPagerManager.PLACEHOLDER_KEY, place);
        }
        // A cached root still attached elsewhere is detached first, since addView throws for a
        // view that has a parent; one already in this container is left where it is.
        if (root.getParent() instanceof ViewGroup && root.getParent() != container) ((ViewGroup) root.getParent()).removeView(root);
        if (root.getParent() == null) container.addView(root);
        return root;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only detaches the page; its layers stay in the maps for the next instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /** Lets go of the pages (the room is left). */
    public void onDestory() {
        videoRootMap.clear();
        videoMap.clear();
        placeRootMap.clear();
    }

    /** A page whose layers were dropped is made again. */
    @Override
    public int getItemPosition(@NonNull Object object) {
        // After onDestory empties the maps, every live page answers POSITION_NONE, so
        // notifyDataSetChanged makes the pager destroy and re-create it.
        return videoRootMap.containsValue(object) ? POSITION_UNCHANGED : POSITION_NONE;
    }
}
