// Stand-in for BGA PhotoPicker 2.x's
// cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout: a 3-column grid of the chosen
// photos' thumbnails, each with a "×" delete mark, followed by a "+" cell while fewer than
// maxItemCount (app:bga_snpl_maxItemCount, default 9) photos are shown; taps go to the Delegate.
// Photos are not reordered by drag.
package cn.bingoogolapple.photopicker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * The library reads the column count and spacing from its own layout attributes; this stub fixes
 * them at three columns and a 4 dp gap and reads only the max item count.
 */
public class BGASortableNinePhotoLayout extends ViewGroup {

    private static final int COLUMNS = 3;
    private static final int MAX_ITEM_COUNT = 9;

    private final int gap;
    private final int defaultCellSize;
    private final int mMaxItemCount;
    private ArrayList<String> mData = new ArrayList<>();
    private Delegate mDelegate;

    public BGASortableNinePhotoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        gap = (int) (4 * density);
        defaultCellSize = (int) (96 * density);
        // the library's attribute, declared in stubs/android/res and read through the app's resources
        int maxAttr = context.getResources().getIdentifier("bga_snpl_maxItemCount", "attr", context.getPackageName());
        TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{maxAttr});
        mMaxItemCount = ta.getInt(0, MAX_ITEM_COUNT);
        ta.recycle();
        rebuild();
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /** The shown photos' paths (the layout's own list). */
    public ArrayList<String> getData() {
        return mData;
    }

    public void setData(ArrayList<String> photos) {
        mData = photos == null ? new ArrayList<String>() : new ArrayList<>(photos);
        rebuild();
    }

    public void addMoreData(ArrayList<String> photos) {
        if (photos != null) {
            mData.addAll(photos);
            rebuild();
        }
    }

    public void removeItem(int position) {
        mData.remove(position);
        rebuild();
    }

    public int getMaxItemCount() {
        return mMaxItemCount;
    }

    public int getItemCount() {
        return mData.size();
    }

    private void rebuild() {
        removeAllViews();
        Context context = getContext();
        for (int i = 0; i < mData.size(); i++) {
            final int position = i;
            final String model = mData.get(i);
            FrameLayout cell = new FrameLayout(context);
            ImageView imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundColor(0xFFEEEEEE);
            cell.addView(imageView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            Glide.with(context).load(new File(model)).centerCrop().into(imageView);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, model, mData);
                    }
                }
            });
            TextView deleteView = new TextView(context);
            deleteView.setText("×");
            deleteView.setTextColor(Color.WHITE);
            deleteView.setTextSize(16);
            deleteView.setGravity(Gravity.CENTER);
            deleteView.setBackgroundColor(0x99000000);
            int size = gap * 6;
            cell.addView(deleteView, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
            deleteView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout.this, v, position, model, mData);
                    }
                }
            });
            addView(cell);
        }
        // The library can hide the delete marks and the plus cell when editing is turned off; this
        // stub has no such switch and always shows them.
        if (mData.size() < mMaxItemCount) {
            TextView addView = new TextView(context);
            addView.setText("+");
            addView.setTextSize(36);
            addView.setTextColor(0xFF999999);
            addView.setGravity(Gravity.CENTER);
            addView.setBackgroundColor(0xFFEEEEEE);
            addView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDelegate != null) {
                        mDelegate.onClickAddNinePhotoItem(BGASortableNinePhotoLayout.this, v, mData.size(), mData);
                    }
                }
            });
            addView(addView);
        }
    }

    private int cellSize(int width) {
        return Math.max(0, (width - getPaddingLeft() - getPaddingRight() - gap * (COLUMNS - 1)) / COLUMNS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defaultCellSize * COLUMNS + gap * (COLUMNS - 1) + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int count = getChildCount();
        int rows = (count + COLUMNS - 1) / COLUMNS;
        int height = rows * cell + Math.max(0, rows - 1) * gap + getPaddingTop() + getPaddingBottom();
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(getWidth());
        for (int i = 0; i < getChildCount(); i++) {
            int left = getPaddingLeft() + (i % COLUMNS) * (cell + gap);
            int top = getPaddingTop() + (i / COLUMNS) * (cell + gap);
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface Delegate {

        void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                     ArrayList<String> models);

        void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                        String model, ArrayList<String> models);

        void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                  String model, ArrayList<String> models);

        /**
         * Never called in this stub, since nothing here moves a photo; the library calls it after
         * a drag swaps two items.
         */
        void onNinePhotoItemExchanged(BGASortableNinePhotoLayout sortableNinePhotoLayout, int fromPosition,
                                      int toPosition, ArrayList<String> models);
    }
}
