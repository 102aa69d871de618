/*
 * Shows the introduction and contact fields of one model, photographer or company item passed in
 * at construction, and makes no network request of its own. For a company, the introduction is
 * HTML whose images are fetched by Glide after the text is shown. Each image starts as an empty
 * wrapper drawable, and when its bitmap arrives it is placed in the wrapper at a fixed size and
 * the text is set again so the TextView lays it out.
 */
package com.alvanix.xiuyanzhi.view.circle.fragment;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.alvanix.xiuyanzhi.R;
import com.alvanix.xiuyanzhi.presenter.iPresenter.IBasePresenter;
import com.alvanix.xiuyanzhi.view.BaseFragment;
import com.mibelio.basic_network.resp.Company;
import com.mibelio.basic_network.resp.Model;
import com.mibelio.basic_network.resp.Photographer;

/**
 * : 用户-详情-资料
 */
public class ProfileFrag extends BaseFragment {
    /**
     * Each constructor sets just one of these three, and initView fills the fields from whichever
     * is non-null. They are not kept in the arguments, so a fragment the system makes anew has
     * none, and its host builds a new one.
     */
    private Model.Item mModel;
    private Photographer.Item mPhotographer;
    private Company.Item mCompany;
    private TextView tvIntroduce;
    private TextView tvPhone;
    private TextView tvWechat;
    private TextView tvWeibo;
    private TextView tvEmail;
    private TextView tvAdress;
    private TextView tvService;

    /** The system makes the fragment anew with this (after a rotation). */
    public ProfileFrag() {
    }

    public ProfileFrag(Model.Item model) {
        mModel = model;
    }

    public ProfileFrag(Photographer.Item photographer) {
        mPhotographer = photographer;
    }

    public ProfileFrag(Company.Item company) {
        mCompany = company;
    }

    @Override
    protected int onInflatedLayoutId() {
        return R.layout.fragment_user_detail_profile;
    }

    /**
     * If none of the three items is set, the text views keep their layout defaults.
     */
    @Override
    protected void initView(View view) {
        tvIntroduce = (TextView) view.findViewById(R.id.tvIntroduce);
        tvPhone = (TextView) view.findViewById(R.id.tvPhone);
        tvWechat = (TextView) view.findViewById(R.id.tvWechat);
        tvWeibo = (TextView) view.findViewById(R.id.tvWeibo);
        tvEmail = (TextView) view.findViewById(R.id.tvEmail);
        tvAdress = (TextView) view.findViewById(R.id.tvAdress);
        tvService = (TextView) view.findViewById(R.id.tvService);

        if (mModel != null) {
            tvIntroduce.setText(mModel.content);
            tvPhone.setText(mModel.telephone);
            tvWechat.setText(mModel.weixin);
            tvWeibo.setText(mModel.weibo);
            tvEmail.setText(mModel.email);
            tvAdress.setText(mModel.address);
            tvService.setText(mModel.service_tags);
        }
        if (mPhotographer != null) {
            tvIntroduce.setText(mPhotographer.content);
            tvPhone.setText(mPhotographer.telephone);
            tvWechat.setText(mPhotographer.weixin);
            tvWeibo.setText(mPhotographer.weibo);
            tvEmail.setText(mPhotographer.email);
            tvAdress.setText(mPhotographer.address);
            tvService.setText(mPhotographer.service_tags);
        }
        if (mCompany != null) {
            //圈子-机构-简介图片适配问题
            tvIntroduce.setText(Html.fromHtml(mCompany.company_intro, new MyImageGetter(), null));
            tvPhone.setText(mCompany.telephone);
            tvWechat.setText(mCompany.weixin);
            tvWeibo.setText(mCompany.weibo);
            tvEmail.setText(mCompany.email);
            tvAdress.setText(mCompany.address);
            tvService.setText(mCompany.service_tags);
        }

    }

    @Override
    protected void initData() {

    }

    @Override
    protected IBasePresenter initPresenter() {
        // There is no presenter, since everything shown comes from the item given to the
        // constructor.
        return null;
    }

    class MyImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            // Returned at once, before the image loads. With no bounds yet it takes no room in the
            // text until onResourceReady sizes it.
            MyDrawableWrapper drawableWrapper = new MyDrawableWrapper();
            // Tied to the activity, so the load is dropped if that activity is destroyed.
            Glide.with(getActivity())
                    .asBitmap()
                    .load(source)
                    .into(new BitmapTarget(drawableWrapper));
            return drawableWrapper;
        }
    }

    class BitmapTarget extends SimpleTarget<Bitmap> {

        private final MyDrawableWrapper myDrawable;

        public BitmapTarget(MyDrawableWrapper myDrawable) {
            this.myDrawable = myDrawable;
        }

        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            Drawable drawable = new BitmapDrawable(getResources(), resource);
            int width = drawable.getIntrinsicWidth();
            int height = drawable.getIntrinsicHeight();
            // Every image is fitted into 500 by 500 whatever its own size. The wrapper's bounds
            // set the space the text reserves, and the inner drawable's bounds set where it
            // paints.
            drawable.setBounds(0, 0, 500, 500);
            myDrawable.setBounds(0, 0, 500, 500);
            myDrawable.setDrawable(drawable);
            // Setting the same text again makes the TextView measure the spans anew with the new
            // bounds; invalidate then redraws it.
            tvIntroduce.setText(tvIntroduce.getText());
            tvIntroduce.invalidate();
        }
    }

    /**
     * Draws nothing until setDrawable hands it a loaded image, then draws that image in its place.
     */
    class MyDrawableWrapper extends BitmapDrawable {

        private Drawable drawable;

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }

        public Drawable getDrawable() {
            return drawable;
        }

        public void setDrawable(Drawable drawable) {
            this.drawable = drawable;
        }
    }
}
