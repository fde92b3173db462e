/*
 * Builds full-screen, zoomable photo pages for a ViewPager on demand, one for each entry of the
 * photo list handed in by the gallery activity. instantiateItem inflates a page, starts its image
 * load and adds it to the pager, and destroyItem removes it again. Both keep the views map, keyed
 * by position, in step with the pages that are alive. The page view itself serves as the key
 * object, so isViewFromObject is an identity check.
 */
package com.torvovik.hitlistapp.details.adapters;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torvovik.hitlistapp.details.activities.ImageGalleryActivity;
import com.torvovik.hitlistapp.models.explore.Photo;
import com.github.chrisbanes.photoview.PhotoView;
import com.hitlistapp.android.details.R;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ImageGalleyPagerAdapter extends PagerAdapter{

    private ImageGalleryActivity activity;
    private List<Photo> photos;
    private SparseArray<View> views = new SparseArray<>();

    public ImageGalleyPagerAdapter(ImageGalleryActivity activity, List<Photo> photos) {
        super();
        this.activity = activity;
        this.photos = photos;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.image_gallery_page, container, false);
        PhotoView ivFullImage = view.findViewById(R.id.ivFullImage);
        final View pbProgress = view.findViewById(R.id.pbProgress);
        // Every tap on the image calls the activity's toggleUI.
        ivFullImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.toggleUI();
            }
        });
        Photo photo = photos.get(position);
        // onlyScaleDown with centerInside shrinks an image to fit within 2048 by 2048 while
        // keeping its aspect ratio, so a 4000 by 3000 photo becomes 2048 by 1536, and smaller
        // images keep their size.
        Picasso.with(container.getContext())
                .load(photo.getDetails())
                .resize(2048, 2048)
                .onlyScaleDown()
                .centerInside()
                .into(ivFullImage, new Callback() {
                    @Override
                    public void onSuccess() {
                        // The progress indicator is hidden only when the load succeeds; on error
                        // it stays visible.
                        pbProgress.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError() {

                    }
                });

        ((ViewPager) container).addView(view);
        views.put(position, view);
        return view;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public void destroyItem(final ViewGroup container, int position, Object object) {
        View view = (View) object;

        container.removeView(view);
        views.remove(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
