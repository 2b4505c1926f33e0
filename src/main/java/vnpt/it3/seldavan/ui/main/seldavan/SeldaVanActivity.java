/*
 * Runs one contract-signing session: it reads an InputData JSON from the launching intent's
 * "seldavan_extra" extra, tags it with a fresh log id, hands it to the presenter, and then asks
 * for camera permission. Only when camera permission is granted is the presenter told to show
 * progress. The presenter's callbacks start follow-up screens with request code 2. The outcome of
 * those screens, or a direct result from the presenter, is serialized as SeldaVanResult JSON
 * under "seldavan_result" and returned to the caller before the activity finishes.
 */
package vnpt.it3.seldavan.ui.main.seldavan;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;
import java.util.UUID;

import app.ids.LayoutRes;
import app.ids.StringRes;

import unnamed.BaseActivity;
import unnamed.ContractCheckView;
import unnamed.ContractCheckPresenterImpl;
import unnamed.ContractCheckPresenter;
import unnamed.TelegramLogger;

import vnpt.it3.seldavan.data.model.CheckContractExist;
import vnpt.it3.seldavan.data.model.SeldaVanResult;
import vnpt.it3.seldavan.data.model.InputData;
import vnpt.it3.seldavan.data.service.core.ModuleServiceType;
import vnpt.it3.seldavan.data.service.core.NetworkManager;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;
import vnpt.it3.seldavan.ui.main.xuly.SeldaVanXuLyActivity;

public class SeldaVanActivity extends BaseActivity implements ContractCheckView {
    /**
     * Set in setupViews or through setPresenter; onResume and onDestroy create a new
     * ContractCheckPresenterImpl if it is still null.
     */
    public ContractCheckPresenter presenter;
    /**
     * Static, so it is shared by every instance. onStart sets it to true, onStop sets it to false,
     * and isActive reports it.
     */
    public static boolean started;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_e_contract);
    }

    @Override
    public void setupViews() {
        String extra = getIntent().getStringExtra("seldavan_extra");
        Gson gson = new Gson();
        // If the extra is absent, fromJson returns null and the error branch below runs.
        InputData model = gson.fromJson(extra, InputData.class);
        Log.e("InputData", "" + gson.toJson(model));
        // Created whether or not the model parsed, so later lifecycle calls always find a
        // presenter.
        presenter = new ContractCheckPresenterImpl(this);
        // Runs in both branches, including when the input was missing, and before the permission
        // check, whose answer can come at once and start the stage request.
        NetworkManager.getInstance(this).initRetrofitModuleService(ModuleServiceType.TOKENKEYSERVICES);
        if (model != null) {
            // A new random UUID is assigned on every setup, so each launch gets its own log id.
            model.setLogId(UUID.randomUUID().toString());
            presenter.saveInputData(model);
            TelegramLogger.logInput(new Gson().toJson(model));
            // Requested only after the presenter already holds the data, because the grant
            // callback reads inputData.getIsBBNT().
            requestCameraPermission(model);
        } else {
            showError(getString(StringRes.chuaco_thongtin));
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onDestroy() {
        // Creates a presenter if none exists, so dispose always has a target.
        if (presenter == null) {
            presenter = new ContractCheckPresenterImpl(this);
        }
        presenter.dispose();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter == null) {
            presenter = new ContractCheckPresenterImpl(this);
        }
        // Called on every resume, not only the first.
        presenter.start();
    }

    @Override
    public void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }

    @Override
    public boolean isActive() {
        return started;
    }

    @Override
    public void showError(String error) {
        showErrorDialog(error);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or data-less result leaves the activity open and returns nothing to the
        // caller.
        if (resultCode == Activity.RESULT_CANCELED) {
            return;
        } else if (data == null) {
            return;
        }
        InputData model;
        switch (requestCode) {

            // Both onComplete and onContractChecked launch with code 2, so either flow ends here.
            // Code 101 from openAppSettings falls through the switch and is ignored.
            case 2:
                // Takes the ids from the InputData held by InputDataLocalDataSource, not from this
                // activity's intent extra.
                model = InputDataLocalDataSource.getInstance(this).getInputData();

                boolean close = data.getBooleanExtra("ACTIVITY_ACTION_CLOSE", false);
                String message = data.getStringExtra("ACTIVITY_ACTION_MESSAGE");
                SeldaVanResult result = new SeldaVanResult();
                result.setContractId(model.getInput().getContractId());
                result.setSignId(model.getInput().getElectronicSign() == null ? null : model.getInput().getElectronicSign().getIdSign());
                result.setSignerId(model.getInput().getSignerId());
                result.setOrderId(model.getOrderId());
                // Success depends only on the close flag. For example, a close value of true gives
                // success true, while a missing extra defaults to false and gives success false.
                if (close) {
                    result.setSuccess(true);
                } else {
                    result.setSuccess(false);
                }


                // The message is copied in both cases and is null if the extra was not set.
                result.setMessage(message);
                Intent in = new Intent();
                in.putExtra("seldavan_result", new Gson().toJson(result));
                // Always RESULT_OK. The caller must read the success field inside the JSON to tell
                // the outcomes apart.
                setResult(Activity.RESULT_OK, in);
                finish();
                break;
        }
    }

    @Override
    public void setPresenter(ContractCheckPresenter presenter) {
        this.presenter = presenter;
    }

    public final void requestCameraPermission(final InputData inputData) {
        // Below API 23 no request is made, so checkStage is never reached from this
        // method.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] PERMISSIONS = {Manifest.permission.CAMERA};

            Dexter.withContext(this)
                    .withPermissions(PERMISSIONS)
                    .withListener(new MultiplePermissionsListener() {
                        @Override
                        public void onPermissionsChecked(MultiplePermissionsReport report) {
                            // The two checks are independent: a full grant starts the presenter's
                            // progress, while a permanent denial shows the settings dialog
                            // instead.
                            if (report.areAllPermissionsGranted()) {
                                presenter.checkStage(inputData.getIsBBNT());
                            }

                            if (report.isAnyPermissionPermanentlyDenied()) {
                                // show alert dialog navigating to Settings
                                Log.e("onPermissionsChecked", "All permissions are granted!" + report.getDeniedPermissionResponses());
                                showPermissionDeniedDialog();
                            }
                        }

                        @Override
                        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                            // Continues straight to the system prompt without showing any
                            // rationale UI.
                            token.continuePermissionRequest();
                        }
                    }).withErrorListener(new PermissionRequestErrorListener() {
                @Override
                public void onError(DexterError error) {
                    // Dexter request errors only produce a short toast, and the flow does not
                    // continue.
                    Toast.makeText(getApplicationContext(), "Error occurred! " + error.toString(), Toast.LENGTH_SHORT).show();
                }
            })
                    .check();
        }
    }

    /**
     * Uses the same serialization and finish sequence as request code 2 in onActivityResult.
     */
    private void returnResult(SeldaVanResult result) {
        Intent in = new Intent();
        in.putExtra("seldavan_result", new Gson().toJson(result));
        setResult(Activity.RESULT_OK, in);
        finish();
    }

    /**
     * Showing Alert Dialog with Settings option
     * Navigates user to app settings
     */
    public final void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(StringRes.ungdung_canquyen));
        builder.setMessage("Bạn có thể gán các quyền này trong cài đặt của ứng dụng.");
        // The positive button dismisses the dialog and then opens this app's details screen in
        // system settings.
        builder.setPositiveButton(getString(StringRes.diden_caidat), (dialog, which) -> confirmSettingsDialog(dialog, which));
        builder.setNegativeButton(getString(StringRes.boqua), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private void confirmSettingsDialog(DialogInterface dialog, int which) {
        dialog.cancel();
        openAppSettings();
    }

    // navigating user to app settings
    public final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        // Launched with request code 101, which onActivityResult has no case for.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onContractResult(String message, SeldaVanResult result) {
        // The caller receives the result only after the success dialog's callback runs.
        showSuccessDialog(message, () -> returnResult(result));
    }

    @Override
    public void onComplete() {
        Intent in = new Intent(this, SeldavanHopDongActivity.class);
        // Request code 2 routes this screen's result into onActivityResult.
        startActivityForResult(in, 2);
    }

    @Override
    public void onContractChecked(CheckContractExist result) {
        Intent in = new Intent(this, SeldaVanXuLyActivity.class);
        // Passes the CheckContractExist object directly as an intent extra.
        in.putExtra("checkcontractexist", result);
        startActivityForResult(in, 2);
    }
}
