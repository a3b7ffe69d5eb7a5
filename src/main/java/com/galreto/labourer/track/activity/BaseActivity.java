package com.galreto.labourer.track.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galreto.labourer.R;

/**
 * Base of the native map screens: sets the layout and wires the optional shared title bar.
 * Every title bar method tolerates a layout without that bar.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getContentViewId());
        View back = findViewById(R.id.ll_activity_back);
        if (back != null) {
            // 返回按钮关闭页面
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * 页面布局id
     */
    protected abstract int getContentViewId();

    // 设置标题
    public void setBaseTitle(int resId) {
        TextView title = findViewById(R.id.tv_activity_title);
        if (title != null) {
            title.setText(resId);
        }
    }

    // 隐藏右侧按钮
    public void setOptionsButtonInVisible() {
        View options = findViewById(R.id.btn_activity_options);
        if (options != null) {
            options.setVisibility(View.INVISIBLE);
        }
    }

    // 右侧按钮点击事件
    public void setOnClickListener(View.OnClickListener listener) {
        View options = findViewById(R.id.btn_activity_options);
        if (options != null) {
            options.setOnClickListener(listener);
        }
    }
}
