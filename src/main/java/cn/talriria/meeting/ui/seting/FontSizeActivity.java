/*
 * Lets the user pick one of four text sizes with a seek bar and keeps the choice in preferences.
 * onCreate reads the stored index, falling back to 1, and initData shows the sample text at that
 * size, puts the thumb on the matching stop and attaches a listener. When the user lets go, the
 * listener snaps the thumb to the nearest stop, updates the index and hands it to savesize, which
 * stores it and resizes the sample.
 */
package cn.talriria.meeting.ui.seting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.talriria.meeting.R;
import cn.talriria.meeting.base.BaseActivity;
import cn.talriria.meeting.base.Constants;
import cn.talriria.meeting.utils.DataHelper;
import cn.talriria.meeting.utils.SystemUtil;

import java.util.HashMap;

public class FontSizeActivity extends BaseActivity {
    String TAG = "FontSizeActivity";
    public Context context;
    /**
     * Index into txtsize, 0 to 3; it comes from preferences and changes only when a drag ends.
     */
    int sizeno = 0;
    /**
     * Last progress the seek bar reported, read when the drag ends to choose a stop.
     */
    int seeprogess = 0;
    @BindView(R.id.seekbar)
    SeekBar mSeekBar;
    @BindView(R.id.img_back)
    ImageView img_back;
    @BindView(R.id.page_title)
    TextView page_title;
    @BindView(R.id.img_clear)
    ImageView img_clear;
    @BindView(R.id.txt_detail)
    TextView txt_detail;

    /**
     * Point sizes indexed by sizeno, so it needs at least four entries.
     */
    int[] txtsize = Constants.txtsize;

    @OnClick({R.id.img_back})
    public void click(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                backThActivity();
                break;
        }
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemUtil.setTopBackground(getWindow(),this);
        setContentView(R.layout.fontsize);
        ButterKnife.bind(this);
        context = this;
        page_title.setText("字体大小");
        img_clear.setVisibility(View.GONE);
        HashMap<String, Object> textsizez = DataHelper.getPreferencesData("textsize", this);
        // The stored value is unboxed as an int, so it must have been saved as an Integer, as
        // savesize does.
        if (textsizez != null && !textsizez.isEmpty() && textsizez.size() > 0) {
            sizeno = (int) textsizez.get("size");
        } else {
            sizeno = 1;
        }
        initData();

    }

    public void initData() {
        txt_detail.setTextSize(txtsize[sizeno]);
        // The stops sit at 0, 33, 66 and 100. These calls run before the listener is attached, so
        // they leave seeprogess at 0.
        if(sizeno==0){
            mSeekBar.setProgress(0);
        }else if(sizeno==1){
            mSeekBar.setProgress(33);
        }else if(sizeno==2){
            mSeekBar.setProgress(66);
        }else if(sizeno==3){
            mSeekBar.setProgress(100);
        }
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                seeprogess = progress;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // 吸附到最近的档位
                if (seeprogess < 16) {
                    // The thresholds split 0–100 near the midpoints between stops. Releasing at 40
                    // falls in 16–49, so sizeno becomes 1 and the thumb jumps to 33. Releasing at
                    // 90 gives 3 and 100. The setProgress call reports back through
                    // onProgressChanged, so seeprogess then equals the snapped stop.
                    sizeno=0;
                    mSeekBar.setProgress(0);
                } else if (seeprogess >= 16 && seeprogess < 50) {
                    sizeno=1;
                    mSeekBar.setProgress(33);
                } else if (seeprogess >= 50 && seeprogess < 85) {
                    sizeno=2;
                    mSeekBar.setProgress(66);
                } else {
                    sizeno=3;
                    mSeekBar.setProgress(100);
                }
                txt_detail.setTextSize(txtsize[sizeno]);
                // The choice is stored on every release, not when the screen is left.
                savesize(sizeno);
            }
        });
    }

    public void savesize(int no) {
        // Stores a one-entry map under "textsize" with key "size", the same keys onCreate reads
        // back.
        HashMap<String, Object> textsize = new HashMap<>();
        textsize.put("size", no);
        DataHelper.savePreferencesData("textsize", textsize, this);
        txt_detail.setTextSize(txtsize[no]);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按下BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back runs backThActivity and is still passed on to the superclass.
            backThActivity();
        }
        return super.onKeyDown(keyCode, event);
    }

}
