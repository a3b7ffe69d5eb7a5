/*
 * Shows an update prompt with an optional title, message, image and one or two buttons, and
 * reports button taps to an OnClickBottomListener. Callers chain the setters, which only store
 * values, and then call show. The first show runs onCreate, which inflates the layout, finds the
 * views, applies the stored values and wires the buttons. Each later show applies the stored
 * values again, so changes made between shows appear the next time the dialog is shown.
 */
package com.galreto.labourer.track.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galreto.labourer.R;

/*
 *
 * 描述: 自定义Dialog，实现Style及布局样式
 */
public class UpdateDialog extends Dialog {

    /**
     * 标题
     */
    private TextView titleTv;
    /**
     * 消息内容
     */
    private TextView messageTv;
    private String message;
    private String title;
    private String positive;
    private Button negativeBn;
    private Button positiveBn;
    /**
     * 列的线
     */
    private View columnLineView;
    /**
     * 图片显示
     */
    private ImageView imageIv;
    private String negative;
    /**
     * A value of -1 means no image, and refreshView then hides the image view.
     */
    private int imageResId = -1;
    private boolean isSingle = false;
    //模态框什么是模态框，就是显示了模态框就不可以在去操作其他界面的按钮了，而是必须先处理模态框，
    // 所以它显示后会将底部某些视图自动加上一个阻止点击的遮罩，
    // 然后需要通过点击返回键来关闭它（模态框），关闭模态框的一个条件就是点击非模态框的区域
    private boolean isCancel = false;
    /**
     * This may be null, and button taps are then ignored.
     */
    public OnClickBottomListener onClickBottomListener;
    public UpdateDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    /**
     * The order matters: views can only be found after setContentView, and refreshView and
     * initEvent dereference the views that initView finds.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog_layout);
        setCanceledOnTouchOutside(isCancel);
        initView();
        refreshView();
        initEvent();
    }

    /**
     * Neither button dismisses the dialog by itself, so the listener must call dismiss if the
     * dialog should close.
     */
    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null)
                    onClickBottomListener.onPositiveClick();
            }
        });
        negativeBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null)
                    onClickBottomListener.onNegativeClick();
            }
        });

    }

    /**
     * 刷新显示
     */
    private void refreshView() {

        // A null or empty title hides the whole title view rather than showing a blank line.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else titleTv.setVisibility(View.GONE);

        // A null or empty message leaves the text view unchanged, so it keeps the layout's text or
        // the message from a previous show.
        if (!TextUtils.isEmpty(message)) {
            messageTv.setText(message);
        }

        // A null or empty label falls back to a fixed default, and the negative button below does
        // the same.
        if (!TextUtils.isEmpty(positive)){

            positiveBn.setText(positive);
        }else positiveBn.setText("立即更新");
        if (!TextUtils.isEmpty(negative)){
            negativeBn.setText(negative);
        }else negativeBn.setText("稍后再说");

        if (imageResId != -1) {
            imageIv.setImageResource(imageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else imageIv.setVisibility(View.GONE);

        // Single mode hides the negative button and the divider, leaving only the positive button.
        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            negativeBn.setVisibility(View.GONE);
        } else {
            negativeBn.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * refreshView must run after super.show, because on the first show the views exist only once
     * onCreate has run, and on that first show the values are applied twice.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void initView() {
        negativeBn = findViewById(R.id.up_negtive);
        positiveBn = findViewById(R.id.up_positive);
        titleTv = findViewById(R.id.up_title);
        messageTv = findViewById(R.id.up_message);
        imageIv = findViewById(R.id.up_image);
        columnLineView = findViewById(R.id.up_column_line);
    }


    //设置监听
    public UpdateDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public UpdateDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public UpdateDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public UpdateDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegative() {
        return negative;
    }

    public UpdateDialog setNegative(String negative) {
        this.negative = negative;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public UpdateDialog setSingle(boolean single) {
        isSingle = single;
        return this;
    }

    public UpdateDialog setImageResId(int imageResId) {
        this.imageResId = imageResId;
        return this;
    }

    public UpdateDialog setCancel(boolean cancel) {
        isCancel = cancel;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();
    }
}
