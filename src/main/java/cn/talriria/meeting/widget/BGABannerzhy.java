/*
 * A ViewPager that shows one ImageView per entry in models. setData stores the model and tip lists
 * and installs a fresh PagerAdapter that builds pages on demand. Each page's image comes from the
 * Adapter callback and taps go to OnItemClickListener; both are read at the moment a page is built
 * or tapped.
 */
package cn.talriria.meeting.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.talriria.meeting.entity.BannerTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告轮播：每页一张图片，点击通知监听者
 */
public class BGABannerzhy extends ViewPager {

    /**
     * 点击某一页
     */
    public interface OnItemClickListener {
        void onBannerItemClick(BGABannerzhy banner, View itemView, Object model, int position);
    }

    /**
     * 填充某一页的图片
     */
    public interface Adapter {
        /**
         * Called once for each page that is built, with its new ImageView; the banner loads no
         * images itself.
         */
        void fillBannerItem(BGABannerzhy banner, View itemView, Object model, int position);
    }

    private OnItemClickListener onItemClickListener;
    private Adapter adapter;
    /**
     * setData keeps the caller's list reference instead of copying it.
     */
    private List<String> models = new ArrayList<>();
    private List<BannerTip> tips = new ArrayList<>();

    public BGABannerzhy(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Overloads ViewPager.setAdapter by parameter type; the PagerAdapter passed in setData
     * resolves to ViewPager's version.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setData(List<String> models, List<BannerTip> tips) {
        this.models = models;
        this.tips = tips;
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // The page count follows models only. tips must hold at least as many entries,
                // because each page reads the tip at its own index.
                return BGABannerzhy.this.models.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                final ImageView item = new ImageView(getContext());
                item.setScaleType(ImageView.ScaleType.CENTER_CROP);
                item.setContentDescription(BGABannerzhy.this.tips.get(position).getTitle());
                // model and position are captured when the page is built, so a click reports that
                // page's values.
                final Object model = BGABannerzhy.this.models.get(position);
                // Pages built while no Adapter is set stay blank.
                if (adapter != null) {
                    adapter.fillBannerItem(BGABannerzhy.this, item, model, position);
                }
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onBannerItemClick(BGABannerzhy.this, item, model, position);
                        }
                    }
                });
                container.addView(item);
                return item;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem returned, once ViewPager drops that page.
                container.removeView((View) object);
            }
        });
    }
}
