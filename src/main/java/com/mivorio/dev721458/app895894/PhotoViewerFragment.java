/*
 * Builds one detail page from its arguments bundle: asset path, title, caption and whether the
 * caption shows. The bundle is the page's only lasting state, so setCaptionVisible writes into it
 * and onCreateView reads it; pages made later or rebuilt after a recreate therefore show the
 * current caption state. The photo comes from the ImageLoader cache or, on a miss, from a
 * ThumbnailLoadTask that sets it once decoded.
 */
package com.mivorio.dev721458.app895894;

import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.transition.TransitionManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail pager: the full-size photo with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ASSET_PATH = "assetPath";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTION_VISIBLE = "captionVisible";

    private ImageLoader imageLoader;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionVisible, ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ASSET_PATH, assetPath);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        // A plain field, not a bundle entry, so it does not survive the framework rebuilding the
        // fragment.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        captionView = view.findViewById(R.id.photo_caption);
        captionView.setText(args.getString(CAPTION));
        captionView.setVisibility(args.getBoolean(CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        ImageView photo = view.findViewById(R.id.photo);
        // the long-press menu of the detail screen
        registerForContextMenu(photo);
        // a page restored by the pager after a recreate has no loader handed in
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String assetPath = args.getString(ASSET_PATH);
        // The tag names the asset this view waits for; the load task draws only while the tag
        // still matches.
        photo.setTag(assetPath);
        // The task is built on every call but only runs on a cache miss.
        BitmapDrawable drawable = imageLoader.getDrawable(assetPath, new ThumbnailLoadTask(photo, assetPath));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // On a hit no task runs, and clearing the tag means the view is marked only while a
            // load is pending.
            photo.setTag(null);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference keeps setCaptionVisible away from the old view until a new one is
        // made; the bundle still records the change.
        captionView = null;
    }

    /**
     * Shows or hides the caption; the state is kept for a page whose view is not made yet.
     *
     * @param doTransaction animates the change.
     */
    public void setCaptionVisible(boolean visible, boolean doTransaction) {
        // Written before any view check, so the state holds for a page that has no view yet.
        getArguments().putBoolean(CAPTION_VISIBLE, visible);
        if (captionView != null) {
            // Transitions exist from KitKat on; older devices switch visibility without animation.
            if (doTransaction && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // captionView is set only while the view exists, so getView is not null here.
                TransitionManager.beginDelayedTransition((ViewGroup) getView());
            }
            captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
