/*
 * Shows a full-screen, swipeable gallery of photos with a credit line and a page counter. open
 * wraps the photo list in a Serializable holder and puts it in the intent. onCreate reads the list
 * back, builds the pager and fills in the first photo's details by hand. Each page change updates
 * the credit text, its link and the counter. A toggle hides or shows the overlay text together
 * with the system bars, and showUI keeps that choice so onResume can apply it again.
 */
package com.torvovik.hitlistapp.details.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.torvovik.hitlistapp.details.adapters.ImageGalleyPagerAdapter;
import com.torvovik.hitlistapp.models.explore.Photo;
import com.torvovik.hitlistapp.utils.URLUtils;
import com.hitlistapp.android.details.R;

import java.io.Serializable;
import java.util.List;

public class ImageGalleryActivity extends AppCompatActivity {
    public static final String TAG = "ImageGalleryActivity";

    private ViewPager galleryPager;
    private TextView tvGalleryTextIndicator;
    private TextView tvPhotoCredit;
    private ImageGalleyPagerAdapter imageGalleyPagerAdapter;
    private View decorView;
    private List<Photo> photoList;

    /**
     * Whether the overlay and system bars are visible. It starts true and is applied again on
     * every resume.
     */
    private boolean showUI = true;
    private static final String KEY_PHOTOS = "photos";

    public static void open(Context context, List<Photo> photoList) {
        Intent intent = new Intent(context, ImageGalleryActivity.class);

        // The holder is Serializable, but the List and each Photo inside it must also be
        // serializable for the extra to be marshalled.
        PhotoListHolder photoListHolder = new PhotoListHolder(photoList);
        intent.putExtra(KEY_PHOTOS, photoListHolder);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        galleryPager = findViewById(R.id.galleryPager);
        tvPhotoCredit = findViewById(R.id.tvPhotoCredit);
        tvGalleryTextIndicator = findViewById(R.id.tvGalleryTextIndicator);

        // Assumes the activity was started through open, since any other intent lacks this extra.
        PhotoListHolder photoListHolder = (PhotoListHolder) getIntent().getExtras().getSerializable(KEY_PHOTOS);
        photoList = photoListHolder.getPhotoList();

        decorView = getWindow().getDecorView();

        setUpPager();
        // ViewPager does not report the initial page through onPageSelected, so page 0 is filled
        // in by hand. The list must therefore hold at least one photo.
        onPageSelect(0);
    }


    /**
     * Public so callers outside the activity can flip the state; the overloaded form applies it.
     */
    public void toggleUI() {
        showUI = !showUI;
        toggleUI(showUI);
    }

    public void toggleUI(boolean show) {
        showUI = show;
        // INVISIBLE keeps the views' space, so the layout does not shift when they are hidden.
        tvPhotoCredit.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        tvGalleryTextIndicator.setVisibility(show ? View.VISIBLE : View.INVISIBLE);

        if (showUI) {
            showSystemUI();
        } else {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        // IMMERSIVE lets the user swipe the bars back into view without these flags being cleared.
        // The layout flags match those in showSystemUI, so the content is not laid out again when
        // the bars hide.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    // Shows the system bars by removing all the flags
// except for the ones that make the content appear under the system bars.
    private void showSystemUI() {
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }


    private void setUpPager() {
        imageGalleyPagerAdapter = new ImageGalleyPagerAdapter(this, photoList);
        galleryPager.setAdapter(imageGalleyPagerAdapter);
        galleryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                onPageSelect(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void onPageSelect(int position) {
        final Photo photo = photoList.get(position);
        tvPhotoCredit.setText(photo.getCitation());
        // The listener is replaced on each page, so a tap opens the current photo's link.
        tvPhotoCredit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                URLUtils.openChromeTab(ImageGalleryActivity.this, photo.getLink());
            }
        });

        updateTextIndicator(position);
    }

    private void updateTextIndicator(int pos) {
        // Shows a 1-based position: the third page of five passes 3 and 5 to the format string.
        tvGalleryTextIndicator.setText(String.format(getString(R.string.page_x_of_x), pos + 1, photoList.size()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the stored state so the bars and overlay match showUI each time the screen comes
        // back to the foreground.
        toggleUI(showUI);
    }

    /**
     * Carries the photo list through the intent as a single Serializable extra.
     */
    private static final class PhotoListHolder implements Serializable {
        private List<Photo> photoList;

        PhotoListHolder(List<Photo> photoList) {
            this.photoList = photoList;
        }

        public List<Photo> getPhotoList() {
            return photoList;
        }


    }
}
