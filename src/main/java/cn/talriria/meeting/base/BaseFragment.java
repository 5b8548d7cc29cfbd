package cn.talriria.meeting.base;

import android.app.Fragment;

/**
 * 首页各分类页的基类
 */
public class BaseFragment extends Fragment {
}
