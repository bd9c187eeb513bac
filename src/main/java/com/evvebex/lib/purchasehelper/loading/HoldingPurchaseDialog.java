/*
 * Shows a modal dialog with a spinning animation and a message while a purchase is pending. The
 * constructor inflates the layout and builds the dialog. show starts the animation after the
 * dialog appears. close stops the animation and dismisses only while the dialog is showing, so
 * repeated close calls do nothing.
 */
package com.evvebex.lib.purchasehelper.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvebex.lib.adhelper.R;

/**
 * 购买相关的友好提示窗口
 */
public class HoldingPurchaseDialog {

    Dialog mLoadingDialog;
    WaitingCricleAnimationView mLoadingView;

    public HoldingPurchaseDialog(Context context, String showText) {
        // 转圈动画
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.layout_holding_purchase_dialog_view, null);
        LinearLayout holdingPurchaseWindow = (LinearLayout) layout.findViewById(R.id.id_holding_dialog_view);
        mLoadingView = (WaitingCricleAnimationView) layout.findViewById(R.id.id_waiting_cricle_animation);

        TextView text = (TextView) layout.findViewById(R.id.id_holding_purchase_dialog_show_text);
        text.setText(showText);

        this.mLoadingDialog = new Dialog(context, R.style.style_holding_purchase_dialog);
        // The user cannot cancel it, so it stays up until close is called.
        mLoadingDialog.setCancelable(false);
        // The content is the inner LinearLayout found by id, stretched to fill the dialog window.
        mLoadingDialog.setContentView(holdingPurchaseWindow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

    public void show() {
        mLoadingDialog.show();
        mLoadingView.restartAnimation();
    }

    public void close() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingView.stopAnimation();
            mLoadingDialog.dismiss();
        }
    }
}
