/*
 * Base of the contract-signing activities. setupViews runs once, after onCreate has set the
 * content view and before the first onResume (which uses what setupViews creates); loadData
 * follows it. It offers the one-button error and success dialogs the screens show, and the
 * back-press listener that the hosted fragments implement.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.ids.LayoutRes;
import app.ids.ViewIds;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Implemented by the fragments that handle the back key themselves; the activity passes the
     * key to the visible one.
     */
    public interface BackPressListener {
        void onBackPressed();
    }

    /**
     * Run after the success dialog's button has closed it.
     */
    public interface DialogCallback {
        void onDismiss();
    }

    public abstract void setupViews();

    public abstract void loadData();

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        setupViews();
        loadData();
    }

    public void showErrorDialog(String message) {
        showDialog(LayoutRes.dialog_seldavan_thongbao_loi, message, null);
    }

    public void showSuccessDialog(String message, DialogCallback callback) {
        showDialog(LayoutRes.dialog_seldavan_thongbao_loi_new, message, callback);
    }

    /**
     * Passes the back key to the visible fragment that handles it; with none, the key does nothing.
     */
    @Override
    public void onBackPressed() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            if (f instanceof BackPressListener && f.isVisible()) {
                ((BackPressListener) f).onBackPressed();
                return;
            }
        }
    }

    private void showDialog(int layout, String message, DialogCallback callback) {
        View view = LayoutInflater.from(this).inflate(layout, null);
        TextView tvMessage = view.findViewById(ViewIds.tvContent);
        Button btnClose = view.findViewById(ViewIds.btnDong);
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).show();
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        tvMessage.setText(message);
        btnClose.setOnClickListener(v -> {
            dialog.dismiss();
            if (callback != null) {
                callback.onDismiss();
            }
        });
    }
}
