/*
 * Shows a transparent-background dialog built from the ec_process_dialog layout and hides it
 * later. show builds a fresh Dialog on each call, and hide acts only on the most recent one, doing
 * nothing before the first show.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import app.ids.LayoutRes;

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
        dialog = new Dialog(context);
        dialog.setContentView(LayoutRes.ec_process_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.create();
        dialog.show();
    }
}
