/*
 * Reuses UpdateDialog unchanged. Its listener interface extends the parent's, so it fits wherever
 * the parent's listener is expected.
 */
package com.galreto.labourer.track.dialog;

import android.content.Context;

/*
 * 描述: 通用提示Dialog，样式与布局同UpdateDialog
 */
public class CommonDialog extends UpdateDialog {

    public CommonDialog(Context context) {
        super(context);
    }

    public interface OnClickBottomListener extends UpdateDialog.OnClickBottomListener {
    }
}
