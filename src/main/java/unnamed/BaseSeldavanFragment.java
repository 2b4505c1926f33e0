/*
 * Shared base for the e-contract screens. It keeps the attached context and activity, builds a
 * LoadingDialog on first need, and offers several custom-layout dialogs. Once the activity exists,
 * initialize makes the root view clickable, ensures the loading dialog exists and calls the
 * subclass's setUpViews, so subclasses wire their views there. showProcessing and
 * enableViewAndHideLoading work as a pair: the first shows the loading dialog and disables a view,
 * the second hides it and enables the view again. startActivityForResult also copies the request
 * code into the intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

import app.ids.LayoutRes;
import app.ids.ViewIds;

/**
 * Base Fragment for other Fragments in this app.
 */
public abstract class BaseSeldavanFragment extends Fragment {

    /**
     * Set in onAttach and cleared in onDetach; createLoadingDialog passes it to LoadingDialog, so
     * it must only run while attached.
     */
    public Context context;
    public FragmentActivity activity;
    /**
     * Created on first need by createLoadingDialog; each method that uses it checks for null
     * first.
     */
    public LoadingDialog loadingDialog;
    /**
     * A clickable root consumes touches, so they do not fall through to views beneath this
     * fragment's layout.
     */
    public final void initialize() {
        if (getView() != null) {
            getView().setClickable(true);
        }

        if (loadingDialog == null) {
            createLoadingDialog();
        }

        setUpViews();
    }

    /**
     * Single callback, run after a one-button dialog has been dismissed.
     */
    public interface ActionListener {
        void onAction();
    }

    /**
     * Callbacks for the two buttons of showTwoButtonDialog, each run after the dialog has been
     * dismissed.
     */
    public interface TwoChoiceListener {
        void onPositive();
        void onNegative();
    }

    public abstract void setUpViews();

    /**
     * initialize runs here, after the fragment's view exists, so setUpViews can find its views.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initialize();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds a dialog that cannot be cancelled, from a custom layout with a transparent window
     * background, so only the layout's own shape shows. The close button, if found, only dismisses
     * it.
     */
    public void showErrorDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_seldavan_thongbao_loi, null);
        TextView tvMessage = view.findViewById(ViewIds.tvContent);
        Button btnClose = view.findViewById(ViewIds.btnDong);

        builder.setView(view);
        AlertDialog alertDialog = builder.show();
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (tvMessage != null) {
            tvMessage.setText(message);
        }

        if (btnClose != null) {
            btnClose.setOnClickListener(v -> alertDialog.dismiss());
        }
    }

    /**
     * Like showErrorDialog but with the newer layout; the listener, if any, runs after the close
     * button dismisses the dialog.
     */
    public void showErrorWithCallback(String message, ActionListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View dialogView = inflater.inflate(LayoutRes.dialog_seldavan_thongbao_loi_new, null);
        TextView tvMessage = dialogView.findViewById(ViewIds.tvContent);
        Button btnClose = dialogView.findViewById(ViewIds.btnDong);

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.show();
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (tvMessage != null) {
            tvMessage.setText(message);
        }

        if (btnClose != null) {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    if (listener != null) {
                        listener.onAction();
                    }
                }
            });
        }
    }

    /**
     * Same as showErrorWithCallback, plus a title and custom text for the close button.
     */
    public void showErrorWithTitle(String title, String message, String option, ActionListener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        LayoutInflater inflater = LayoutInflater.from(requireContext());
        View dialogView = inflater.inflate(LayoutRes.dialog_seldavan_thongbao_loi_new, null);
        TextView tvMessage = dialogView.findViewById(ViewIds.tvContent);
        Button btnClose = dialogView.findViewById(ViewIds.btnDong);
        TextView tvTitle = dialogView.findViewById(ViewIds.tvTitle);

        builder.setView(dialogView);
        AlertDialog alertDialog = builder.show();
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        if (tvMessage != null) {
            tvMessage.setText(message);
        }

        if (tvTitle != null) {
            tvTitle.setText(title);
        }

        if (btnClose != null) {
            btnClose.setText(option);
            btnClose.setOnClickListener(v -> {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onAction();
                }
            });
        }

    }

    /**
     * Both buttons dismiss the dialog before calling the listener. A null negativeOption keeps the
     * layout's label, the note row appears only when note is given, and the title is set only when
     * the message view was found.
     */
    public void showTwoButtonDialog(String title, String message, String positiveOption, String negativeOption, String note, TwoChoiceListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View view = LayoutInflater.from(requireContext()).inflate(LayoutRes.dialog_thongbao_2button_seldavan, null);
        TextView tvTitle = view.findViewById(ViewIds.tvTitle);
        TextView tvMessage = view.findViewById(ViewIds.tvContent);
        TextView tvNote = view.findViewById(ViewIds.tvNote);
        Button btnNegative = view.findViewById(ViewIds.btnDong);
        Button btnPositive = view.findViewById(ViewIds.btnTiepTuc);

        builder.setView(view);
        AlertDialog alertDialog = builder.show();
        alertDialog.setCancelable(false);
        Objects.requireNonNull(alertDialog.getWindow()).setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        if (tvMessage != null) {
            tvTitle.setText(title);
            tvMessage.setText(message);
        }

        if (btnNegative != null) {
            if (negativeOption != null)
                btnNegative.setText(negativeOption);
            btnNegative.setOnClickListener(v -> {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onNegative();
                }
            });
        }

        if (note != null) {
            tvNote.setVisibility(View.VISIBLE);
            tvNote.setText(note);
        }

        if (btnPositive != null) {
            btnPositive.setText(positiveOption);
            btnPositive.setOnClickListener(v -> {
                alertDialog.dismiss();
                if (listener != null) {
                    listener.onPositive();
                }
            });
        }
    }

    /**
     * Builds the loading dialog from the attached context.
     */
    public final void createLoadingDialog() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int halfHeight = displayMetrics.heightPixels / 2;
        this.loadingDialog = new LoadingDialog(context);
    }

    /**
     * Hides the loading dialog, creating it first if needed so hide never meets null, and makes
     * the view focusable and clickable again.
     */
    public void enableViewAndHideLoading(int type, View view) {
        if (view != null) {
            view.setFocusable(true);
            view.setClickable(true);
        }
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.hide();
    }

    /**
     * Hides any loading dialog already showing, then disables the view so it cannot be pressed
     * again while the processing text is shown.
     */
    public void showProcessing(String message, View view) {
        if (loadingDialog == null) {
            createLoadingDialog();
        }
        loadingDialog.hide();
        if (view != null) {
            view.setFocusable(false);
            view.setClickable(false);
        }
        loadingDialog.show(message);
    }

    /**
     * Puts requestCode into the intent under REQUEST_CODE before starting, so the started activity
     * can read it.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        intent.putExtra("REQUEST_CODE", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

}
