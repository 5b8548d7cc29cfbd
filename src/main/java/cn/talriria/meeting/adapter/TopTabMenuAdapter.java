/*
 * Drives a pager of discussion pages, one tab per MenuEntity, with fragments kept in a list
 * parallel to the menu. getItem fills empty slots lazily: the first tab gets a DiscussionFragment
 * and the others get a DiscussionHotFragment, each given the menu entry's position, id, name and
 * hot flag. setdata tears down the old fragments and notifies the pager, which calls
 * getItemPosition for each live page and so makes each page refresh. instantiateItem swaps in the
 * list's fragment for any position flagged in the static isSelected map.
 */
package cn.talriria.meeting.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import cn.talriria.meeting.entity.MenuEntity;
import cn.talriria.meeting.ui.top.DiscussionFragment;
import cn.talriria.meeting.ui.top.DiscussionHotFragment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主界面滑动适配器
 */
public class TopTabMenuAdapter extends FragmentPagerAdapter {
    List<Fragment> fragments;
    List<MenuEntity> allMenu;
    FragmentManager fm;
    /**
     * Holds one entry per fragment from construction. instantiateItem treats a position with no
     * entry here as not selected.
     */
    public static Map<Integer, Boolean> isSelected;

    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < fragments.size(); i++) {
            isSelected.put(i, false);
        }
    }

    public TopTabMenuAdapter(FragmentManager fm, List<Fragment> fragments, List<MenuEntity> allMenu) {
        super(fm);
        this.fragments = fragments;
        this.allMenu = allMenu;
        this.fm = fm;
        init();
    }

    /**
     * executePendingTransactions runs the removal at once, so the manager drops the old fragments
     * before notifyDataSetChanged lets the pager re-query. commitAllowingStateLoss avoids an
     * exception if state was already saved.
     */
    public void setdata(List<Fragment> fragments, List<MenuEntity> allMenu) {
        this.allMenu = allMenu;
        if (this.fragments != null) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragments) {
                if (f == null) {
                    continue;
                }
                ft.hide(f);
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        this.fragments = fragments;

        notifyDataSetChanged();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return allMenu.get(position).getName();
    }

    @Override
    public int getCount() {
        return allMenu.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment f;
        // The fragments list must be at least as long as allMenu. A null slot means the page has
        // not been built yet.
        Fragment page = fragments.get(position);
        if (page == null) {
            if (position == 0) {
                f = new DiscussionFragment();
            } else {
                f = new DiscussionHotFragment();
            }
            Bundle b = new Bundle();
            b.putInt("position", position);
            b.putString("id", allMenu.get(position).getId());
            b.putString("name", allMenu.get(position).getName());
            b.putBoolean("hot", allMenu.get(position).ishot());
            f.setArguments(b);
            page = f;
            fragments.set(position, page);
        }

        return page;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        String fragmentTag = fragment.getTag();
        // A true flag replaces the fragment the manager held under this page's tag with the list's
        // fragment, keeping the same tag. The flag is then cleared, so the swap happens only once.
        if (Boolean.TRUE.equals(isSelected.get(position))) {
            // Replace the cached fragment with the current one under the same tag
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(fragment);
            fragment = fragments.get(position);
            ft.add(container.getId(), fragment, fragmentTag);
            ft.attach(fragment);
            ft.commit();
            isSelected.put(position, false);
        }

        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        Log.d("128 adp", "getItemPosition(" + object.getClass().getSimpleName() + ")");
        if (object instanceof DiscussionHotFragment) {
            ((DiscussionHotFragment) object).updateData(1);/*手动调用刷新方法*/
        } else if (object instanceof DiscussionFragment) {
            ((DiscussionFragment) object).updateData(1);
        }
        // PagerAdapter's default result is POSITION_UNCHANGED, so pages stay in place and refresh
        // only through updateData.
        return super.getItemPosition(object);
    }

}
