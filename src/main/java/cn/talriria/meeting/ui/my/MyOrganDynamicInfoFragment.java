/*
 * Shows an organization's introduction and follower count, taken only from fragment arguments,
 * with no network request. onCreateView reads "id", "title", "content" and "num" from the
 * arguments, then initView fills the two text views, using placeholder text when a value is empty.
 */
package cn.talriria.meeting.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.talriria.meeting.R;
import cn.talriria.meeting.utils.StringUtils;
import cn.talriria.meeting.utils.T;

/**
 * 机构详情
 */

public class MyOrganDynamicInfoFragment extends Fragment {
    private View view;
    public Context context;

    public String TAG = "MyOrganDynamicInfoFragment 机构详情-info";


    String id;
    String title;
    String content;
    String num;

    TextView txt_intro;//简介
    TextView txt_keepnum;//关注人数



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // ButterKnife.bind is called, but both text views are found with findViewById in initView.
        view = inflater.inflate(R.layout.organdynamicinfo,container,false);
        ButterKnife.bind(this,view);

        context = getActivity();


        if (getArguments() != null) {
            id = getArguments().getString("id");
            title = getArguments().getString("title");
            content = getArguments().getString("content");
            num = getArguments().getString("num");
        }


        initView();
        return view;
    }


    public void initView(){
        txt_intro = (TextView)view.findViewById(R.id.txt_intro);
        txt_keepnum = (TextView)view.findViewById(R.id.txt_keepnum);


        // If the content argument is absent or empty, a placeholder introduction is shown instead.
        if (!StringUtils.isEmpty(content)){
            txt_intro.setText(content);
        }else {
            txt_intro.setText("暂无简介");
        }

        // For example, num "12" shows "12 人关注", and a missing num shows "0 人关注", so the count text
        // is never blank.
        if (!StringUtils.isEmpty(num)){
            txt_keepnum.setText(num+" 人关注");
        }else {
            txt_keepnum.setText("0 人关注");
        }



    }
    public void initData(){}




    /**
     * Code 0 shows a failure toast and code 1 calls initData, which has an empty body; other codes
     * are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    T.show(context, "获取数据失败");
                    break;
                case 1:
                    initData();
                    break;
            }
        }
    };
}
