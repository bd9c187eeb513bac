/*
 * Wraps an Android Dialog that shows an inflated loading layout with a message and a spinner
 * animation. The constructor builds the dialog, and show() and hide() keep the dialog's visibility
 * and the spinner animation in step.
 */
package loading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvebex.lib.purchasehelper.loading.WaitingCricleAnimationView;

import res.ResIds;
import res.ResLayouts;
import res.ResStyles;

public class LoadingDialog
{
    WaitingCricleAnimationView spinner;
    android.app.Dialog dialog;

    public LoadingDialog(Context context, String message)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflates with a null parent; only the container found below becomes the dialog's content
        // view.
        View osView = inflater.inflate(ResLayouts.loadingDialog, null);
        LinearLayout layout = osView.findViewById(ResIds.container);
        spinner = osView.findViewById(ResIds.spinner);
        TextView messageView = osView.findViewById(ResIds.message);
        messageView.setText(message);
        dialog = new android.app.Dialog(context, ResStyles.loadingDialog);
        // With cancel turned off, the back key does not dismiss the dialog, so hide() is the only
        // way shown here to close it.
        dialog.setCancelable(false);
        dialog.setContentView(layout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide()
    {
        // Calling hide() twice, or before show(), does nothing, because the check fails once the
        // dialog is no longer showing.
        if (dialog != null && dialog.isShowing())
        {
            spinner.stopAnimation();
            dialog.dismiss();
        }
    }

    public void show()
    {
        // Shows the dialog first and then restarts the spinner, so the animation runs from the
        // start on each show.
        dialog.show();
        spinner.restartAnimation();
    }
}
