/*
 * Pager adapter that shows one full-size image per page, loading each URL from the given list with
 * Glide. A config host string chosen by category is prefixed to the path when it is set, and a
 * default image shows when loading fails. Each page is a LinearLayout that doubles as the page
 * key, added on instantiate and removed on destroy.
 */
package com.evlevo.galmetRoad.ui.custom;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.util.AppUtil;

import java.util.List;

public class ImageViewPager
        extends PagerAdapter
{
    private static String TAG = "ImageViewPager";

    private Context context;
    private List<String> imageList;
    private int category;
    private int count;

    public  ImageViewPager(Context context, List<String> imageList, int category)
    {
        this.context = context;
        this.imageList = imageList;
        // The page count is fixed here, so items later added to or removed from the list are not
        // reflected in getCount.
        this.count = imageList.size();
        this.category = category;
    }

    @Override
    public int getCount()
    {
        return this.count;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        String strUrl = imageList.get(position);

        LinearLayout linearLayout = new LinearLayout(this.context);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));

        AppCompatImageView iv = new AppCompatImageView(this.context);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setAdjustViewBounds(true);
        // A null or empty host leaves the stored path as the URL; otherwise the two are joined as
        // they are, with no separator added.
        String imageHostUrl = MainApplication.getStringByIndexConfig("item_key_image_host", category);
        if( !(imageHostUrl == null || imageHostUrl.equals("")) )
            strUrl = imageHostUrl + strUrl;

        Glide.with(this.context)
                .load(strUrl)
                .error(AppUtil.getDefaultImageResource(this.context))
                .into(iv);

        // Logs the stored path, not the prefixed URL that was loaded.
        Log.d(TAG, "image url : " + imageList.get(position));

        linearLayout.addView(iv);

        container.addView(linearLayout);

        // The returned layout is the key that isViewFromObject and destroyItem receive back.
        return linearLayout;
    }

    @Override
    public boolean isViewFromObject(View v, Object obj) {
        // 주어진 key 객체가 view 객체와 연관되어 있는 것인지를 확인
        return v == (LinearLayout) obj;
    }

    // ViewPager에서 보이지 않는 View는 제거
    // 세번째 파라미터가 View 객체 지만 데이터 타입이 Object여서 형변환 필요
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
        container.invalidate();
    }
}
