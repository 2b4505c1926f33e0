/*
 * Shows a transparent-background dialog built from the ec_process_dialog layout, with the given
 * message, and hides it later. show dismisses the previous Dialog and builds a fresh one on each
 * call, and hide acts on the most recent one, doing nothing before the first show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import app.ids.LayoutRes;
import app.ids.ViewIds;

public class LoadingDialog {
    public Context context;
    public Dialog dialog;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void hide() {
        if (dialog == null) return;
        dialog.hide();
    }

    public void show(String message){
        if (dialog != null) dialog.dismiss();
        dialog = new Dialog(context);
        dialog.setContentView(LayoutRes.ec_process_dialog);
        ((TextView) dialog.findViewById(ViewIds.tvContent)).setText(message);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.create();
        dialog.show();
    }
}
