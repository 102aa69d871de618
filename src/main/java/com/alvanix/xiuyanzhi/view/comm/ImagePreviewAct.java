/*
 * Shows one image in a zoomable PhotoView, with the toolbar hidden and no presenter. The image URL
 * comes from the "photo" extra. onPhotoTap and onOutsidePhotoTap both finish the activity, so the
 * screen is closed by tapping it.
 */
package com.alvanix.xiuyanzhi.view.comm;

import android.os.Bundle;
import android.view.View;

import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.utils.GlideUtil;
import com.alvanix.xiuyanzhi.view.BaseActivity;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览.
 */
public class ImagePreviewAct extends BaseActivity implements PhotoViewAttacher.OnPhotoTapListener {

    private PhotoView ivPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContent(R.layout.activity_image_preview);
        setToolBarInvisible();

        setStatusBar();

        ivPhoto = findViewById(R.id.ivPhoto);

        // Loads the image from the "photo" extra, showing a placeholder until it arrives.
        GlideUtil.loadImgWithLoadingPlaceholder(ivPhoto, getIntent().getStringExtra("photo"));

        ivPhoto.setOnPhotoTapListener(this);


    }

    @Override
    protected IBasePresenter initPresenter() {
        // The screen has no server calls, so no presenter is created.
        return null;
    }


    @Override
    public void onPhotoTap(View view, float x, float y) {
        finish();
    }

    public void onOutsidePhotoTap() {
        finish();
    }
}
