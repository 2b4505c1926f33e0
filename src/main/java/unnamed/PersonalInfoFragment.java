/*
 * Shows the identity-document data read by the ekyc step, marks how confident each field is, and
 * decides whether the user may go on to signing. After onResume asks the presenter to load data,
 * onEkycRatioLoaded takes the InfoEKYC thresholds, fills the form and posts a log. Each field's
 * probability is compared against a pass value and a warning value, either from its ConfigEKYC
 * entry or from the passMark and warningMark fallbacks. A field in the warning band sets a warning
 * flag on the presenter, which later decides the status text and the "WARNING" or "PASS" result
 * sent on. The buttons move the host activity to its next, retry, failed or close step by setting
 * currentStep and calling showCurrentStep.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Objects;

import vnpt.it3.seldavan.data.model.ConfigEKYC;
import vnpt.it3.seldavan.data.model.EkycLogParam;
import vnpt.it3.seldavan.data.model.InfoEKYC;
import vnpt.it3.seldavan.data.model.KyHDDienTuParam;
import vnpt.it3.seldavan.data.model.ThongTinGiayTo;
import vnpt.it3.seldavan.data.source.local.InputDataLocalDataSource;
import vnpt.it3.seldavan.ui.main.hopdong.SeldavanHopDongActivity;

/**
 * Fragment for the personal-info step of the contract flow; it also receives the presenter's
 * PersonalInfoView results and the host's back-press events.
 */
public class PersonalInfoFragment extends BaseSeldavanFragment implements BaseActivity.BackPressListener, View.OnClickListener, PersonalInfoView {

    /**
     * Set in setUpViews from getActivity(); every step change in this class goes through it.
     */
    public SeldavanHopDongActivity hostActivity;
    public View rootView;

    /**
     * The text fields of the form; most show a status icon as a right-hand compound drawable and
     * are disabled unless their config allows editing.
     */
    public EditText idStatusEdit, idNumberEdit, fullNameEdit, birthDateEdit, placeEdit, issuePlaceEdit,
        originEdit, nationalityEdit, currentResidenceEdit, issueDateEdit, validDateEdit, faceMatchEdit,
        livenessEdit;

    public EditText genderEdit;

    /**
     * Row containers whose visibility setupFieldsByType switches according to the document type
     * id.
     */
    public LinearLayout genderLayout, validDateLayout, currentResidenceLayout,
        birthRegistrationLayout, permanentResidenceLayout, nationalityLayout;

    public ImageView frontImage, rearImage, avatarImage;

    public Button nextButton, closeButton;
    public TextView idLabel, placeLabel;
    /**
     * Taken from the host activity in setUpViews; it holds the document info, retry count, warning
     * flag and the signing parameters.
     */
    public ContractPresenter presenter;

    /**
     * Fallback thresholds from the stored check stage, used wherever a field has no ConfigEKYC; a
     * value of 1 or less is read as a fraction and scaled to percent before use.
     */
    public float passMark, warningMark;
    /**
     * Assigned in onEkycRatioLoaded before fillFormFromData, because every marking and validity
     * check reads its per-field configs through this object.
     */
    public InfoEKYC infoEKYC;

    /**
     * Static accessor the anonymous dialog listener in onClick uses to reach the host activity.
     */
    public static SeldavanHopDongActivity getHostActivity(PersonalInfoFragment personalInfoFragment) {
        return personalInfoFragment.hostActivity;
    }

    @Override
    public void setUpViews() {
        // Views must be bound before clearFields, which writes to the bound EditText fields.
        bindViews();
        clearFields();

        // Both marks come from the same input data; they only apply to fields whose ConfigEKYC is
        // null.
        passMark = InputDataLocalDataSource.getInstance(getContext())
            .getInputData().getCheckStage().getEkycPassMark();
        warningMark = InputDataLocalDataSource.getInstance(getContext())
            .getInputData().getCheckStage().getEkycWarningMark();

        nextButton.setText(getResources().getString(StringRes.hoanthanh_dinhdanh));

        // If the fragment has no activity yet, presenter stays null, and onResume and the
        // callbacks all dereference it.
        hostActivity = (SeldavanHopDongActivity) getActivity();
        if (hostActivity != null) presenter = hostActivity.getPresenter();
    }

    /**
     * Looks up every view from rootView, so onCreateView must have run first; it also wires the
     * four clickable views to onClick.
     */
    public final void bindViews() {
        TextView title = rootView.findViewById(ViewIds.tvTitle);

        idStatusEdit = rootView.findViewById(ViewIds.edtTrangThaiGiayTo);
        idNumberEdit = rootView.findViewById(ViewIds.edtSoCMND);
        fullNameEdit = rootView.findViewById(ViewIds.edtHoVaTen);
        birthDateEdit = rootView.findViewById(ViewIds.edtNgaySinh);
        placeEdit = rootView.findViewById(ViewIds.edtNoiDK);
        issuePlaceEdit = rootView.findViewById(ViewIds.edtNoiCap);
        issueDateEdit = rootView.findViewById(ViewIds.edtNgayCap);
        validDateEdit = rootView.findViewById(ViewIds.edtNgayHetHan);
        faceMatchEdit = rootView.findViewById(ViewIds.edtSoSanh);
        livenessEdit = rootView.findViewById(ViewIds.edtXacThuc);

        idLabel = rootView.findViewById(ViewIds.tvSoCMND);
        placeLabel = rootView.findViewById(ViewIds.tvNoiDK);
        genderEdit = rootView.findViewById(ViewIds.edtGioiTinh);
        currentResidenceEdit = rootView.findViewById(ViewIds.edtNoiCuTru);
        originEdit = rootView.findViewById(ViewIds.edtNoiDKKhaiSinh);
        nationalityEdit = rootView.findViewById(ViewIds.edtQuocTich);

        genderLayout = rootView.findViewById(ViewIds.layoutGioiTinh);
        validDateLayout = rootView.findViewById(ViewIds.layoutNgayHH);
        currentResidenceLayout = rootView.findViewById(ViewIds.layoutNoiCuTru);
        birthRegistrationLayout = rootView.findViewById(ViewIds.layoutNoiDKKhaiSinh);
        permanentResidenceLayout = rootView.findViewById(ViewIds.layoutNoiDKHKTT);
        nationalityLayout = rootView.findViewById(ViewIds.layoutQuocTich);

        frontImage = rootView.findViewById(ViewIds.ivCMNDMatTruoc);
        rearImage = rootView.findViewById(ViewIds.ivCMNDMatSau);
        avatarImage = rootView.findViewById(ViewIds.ivAvatar);

        Button copyButton = rootView.findViewById(ViewIds.btnCopy);
        ImageView backButton = rootView.findViewById(ViewIds.ivBack);
        ImageView closeIcon = rootView.findViewById(ViewIds.ivClose);

        nextButton = rootView.findViewById(ViewIds.btnNext);
        closeButton = rootView.findViewById(ViewIds.btnClose);

        // The copy button is hidden, so its clipboard branch in onClick only runs if something
        // makes it visible again.
        copyButton.setVisibility(View.GONE);
        nextButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        closeIcon.setOnClickListener(this);

        title.setText(getString(StringRes.thongtin_canhan));
        // Only the close icon is offered in the title bar, matching the disabled back press below.
        backButton.setVisibility(View.GONE);
        closeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // disable back button
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in rootView because bindViews looks up every child through it.
        rootView = inflater.inflate(LayoutRes.fragment_seldavan_thong_tin_ca_nhan, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loading state covers nextButton until one of the callbacks below hides it again.
        showProcessing(getString(StringRes.dang_tai_du_lieu), nextButton);
        // The result comes back through the PersonalInfoView methods; onEkycRatioLoaded is the one
        // that fills the form.
        presenter.loadEkycRatio();
    }

    @Override
    public void onEkycRatioLoaded() {
        // infoEKYC has to be set first, since fillFormFromData and the methods it calls read its
        // configs.
        infoEKYC = presenter.getEkycInfo();
        fillFormFromData();
        // The log is posted each time data arrives, and again when the user presses next.
        postEkycLog();
    }

    /**
     * These callbacks only give nextButton back through the base helper; showEkycLogError and
     * showEkycRatioError also show the message in an error dialog.
     */
    @Override
    public void onEkycLogPosted() {
        enableViewAndHideLoading(1, nextButton);
    }

    @Override
    public void showEkycLogError(String message) {
        enableViewAndHideLoading(1, nextButton);
        showErrorDialog(message);
    }

    @Override
    public void showEkycRatioError(String message) {
        enableViewAndHideLoading(2, nextButton);
        showErrorDialog(message);
    }

    /**
     * Fills and marks the form from the presenter's document info, only when isNewData is set,
     * then clears that flag. Marking runs before isInfoValid so the warning flag is already set
     * when the status icon is chosen. handleRetry runs with the new data only, so a resume that
     * reloads the thresholds uses up no retry.
     */
    public final void fillFormFromData() {
        ThongTinGiayTo ttGiayTo = presenter.getDocumentInfo();
        ttGiayTo.getEkycData();

        // The flag is cleared at the end of this block, so a second call with the same data leaves
        // the form as the user edited it.
        if (ttGiayTo.isNewData()) {
            setupFieldsByType(ttGiayTo);
            // With no recognized object, the else branch below clears the fields and marks each
            // visible one with a zero probability.
            if (ttGiayTo.getInfoData().getObject() != null) {

                // A failure anywhere in this block, such as an unparsable probability string, is
                // only logged; the fields after it stay unset, and the face, liveness and status
                // steps below still run.
                try {
                    //ID CARD
                    idNumberEdit.setText(ttGiayTo.getInfoData().getObject().getId() == null ? ""
                        : ttGiayTo.getInfoData().getObject().getId());
                    // The ID number carries a list of per-character probabilities instead of one
                    // value, so it is checked by checkIdNumber rather than markFieldStatus.
                    checkIdNumber(idNumberEdit, splitProbs(ttGiayTo.getInfoData().getObject().getIdProbs()));

                    //NAME
                    fullNameEdit.setText(ttGiayTo.getInfoData().getObject().getName() == null ? ""
                        : ttGiayTo.getInfoData().getObject().getName());

                    // A missing probability is marked as "0.0", which becomes 0 percent and falls
                    // below any positive warning value, giving the cancel icon unless the field's
                    // config is disabled.
                    markFieldStatus(fullNameEdit, ttGiayTo.getInfoData().getObject().getNameProb() == null ?
                        "0.0" : ttGiayTo.getInfoData().getObject().getNameProb(), infoEKYC.tyLeHoTen());

                    //BIRTHDAY
                    birthDateEdit.setText(ttGiayTo.getInfoData().getObject().getBirthDay() == null ? ""
                        : ttGiayTo.getInfoData().getObject().getBirthDay());

                    markFieldStatus(birthDateEdit, ttGiayTo.getInfoData().getObject().getBirthDayProb() == null ?
                        "0.0" : ttGiayTo.getInfoData().getObject().getBirthDayProb(), infoEKYC.tyLeNgaySinh());

                    //NGAY CAP
                    issueDateEdit.setText(ttGiayTo.getInfoData().getObject().getIssueDate() == null ? ""
                        : ttGiayTo.getInfoData().getObject().getIssueDate());

                    markFieldStatus(issueDateEdit, ttGiayTo.getInfoData().getObject().getIssueDateProb() == null ?
                        "0.0" : ttGiayTo.getInfoData().getObject().getIssueDateProb(), infoEKYC.tyLeNgayCap());

                    //NOI CAP
                    issuePlaceEdit.setText(ttGiayTo.getInfoData().getObject().getIssuePlace() == null ? ""
                        : ttGiayTo.getInfoData().getObject().getIssuePlace());

                    markFieldStatus(issuePlaceEdit, ttGiayTo.getInfoData().getObject().getIssuePlaceProb() == null ?
                        "0.0" : ttGiayTo.getInfoData().getObject().getIssuePlaceProb(), infoEKYC.tyLeNoiCap());

                    // Type 2 uses the place field for the birth place and also shows gender and
                    // valid date; the labels for it are set in setupFieldsByType.
                    if (ttGiayTo.getTypeId() == 2) {

                        placeEdit.setText(ttGiayTo.getInfoData().getObject().getBirthPlace() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getBirthPlace());

                        markFieldStatus(placeEdit, ttGiayTo.getInfoData().getObject().getBirthPlaceProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getBirthPlaceProb(), infoEKYC.tyLeNoiSinh());

                        genderEdit.setText(ttGiayTo.getInfoData().getObject().getGender() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getGender());

                        markFieldStatus(genderEdit, ttGiayTo.getInfoData().getObject().getGenderProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getGenderProb(), infoEKYC.tyLeGioiTinh());

                        validDateEdit.setText(ttGiayTo.getInfoData().getObject().getValidDate() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getValidDate());

                        markFieldStatus(validDateEdit, ttGiayTo.getInfoData().getObject().getValidDateProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getValidDateProb(), infoEKYC.tyLeGiaTriHetHan());

                    } else if (ttGiayTo.getTypeId() == 0) {

                        // Type 0 shows only the common fields plus the place field filled from the
                        // recent location.
                        placeEdit.setText(ttGiayTo.getInfoData().getObject().getRecentLocation() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getRecentLocation());

                        markFieldStatus(placeEdit, ttGiayTo.getInfoData().getObject().getRecentLocationProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getRecentLocationProb(), infoEKYC.tyLeNoiDK());

                    } else if (ttGiayTo.getTypeId() == 3) {

                        // Type 3 fills its own nationality, current-residence and origin fields
                        // rather than placeEdit.
                        nationalityEdit.setText(ttGiayTo.getInfoData().getObject().getNationality() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getNationality());

                        markFieldStatus(nationalityEdit, ttGiayTo.getInfoData().getObject().getNationalityProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getNationalityProb(), infoEKYC.tyLeQuocTich());

                        currentResidenceEdit.setText(ttGiayTo.getInfoData().getObject().getRecentLocation() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getRecentLocation());

                        markFieldStatus(currentResidenceEdit, ttGiayTo.getInfoData().getObject().getRecentLocationProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getRecentLocationProb(), infoEKYC.tyLeNoiCuTru());

                        originEdit.setText(ttGiayTo.getInfoData().getObject().getOriginLocation() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getOriginLocation());

                        markFieldStatus(originEdit, ttGiayTo.getInfoData().getObject().getOriginLocationProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getOriginLocationProb(), infoEKYC.tyLeNoiDangKyKhaiSinh());

                        validDateEdit.setText(ttGiayTo.getInfoData().getObject().getValidDate() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getValidDate());

                        markFieldStatus(validDateEdit, ttGiayTo.getInfoData().getObject().getValidDateProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getValidDateProb(), infoEKYC.tyLeGiaTriHetHan());

                    } else {

                        // Every other type id, including 1, fills place, gender and valid date.
                        placeEdit.setText(ttGiayTo.getInfoData().getObject().getRecentLocation() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getRecentLocation());

                        markFieldStatus(placeEdit, ttGiayTo.getInfoData().getObject().getRecentLocationProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getRecentLocationProb(), infoEKYC.tyLeNoiDK());

                        genderEdit.setText(ttGiayTo.getInfoData().getObject().getGender() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getGender());

                        // An empty gender probability is replaced by "80.0" in the stored object
                        // itself, so markFieldStatus and isInfoValid both see 80 percent; with a
                        // warning of 70 and a pass of 90 that gives the warning icon.
                        if (TextUtils.isEmpty(ttGiayTo.getInfoData().getObject().getGenderProb())) {
                            ttGiayTo.getInfoData().getObject().setGenderProb(String.valueOf(80F));
                        }

                        markFieldStatus(genderEdit, ttGiayTo.getInfoData().getObject().getGenderProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getGenderProb(), infoEKYC.tyLeGioiTinh());

                        validDateEdit.setText(ttGiayTo.getInfoData().getObject().getValidDate() == null ? ""
                            : ttGiayTo.getInfoData().getObject().getValidDate());

                        markFieldStatus(validDateEdit, ttGiayTo.getInfoData().getObject().getValidDateProb() == null ?
                            "0.0" : ttGiayTo.getInfoData().getObject().getValidDateProb(), infoEKYC.tyLeGiaTriHetHan());

                    }
                } catch (Exception e) {
                    // The exception is only logged, and control continues with the face match
                    // step.
                    Log.e("Exception", e.toString());
                }
            } else {
                // clearFields resets text only; the marking below sets the icons and enabled
                // state.
                clearFields();
                // A null list always gives the ID field the cancel icon.
                checkIdNumber(idNumberEdit, null);

                markFieldStatus(fullNameEdit, "0.0", infoEKYC.tyLeHoTen());
                markFieldStatus(birthDateEdit, "0.0", infoEKYC.tyLeNgaySinh());
                markFieldStatus(issueDateEdit, "0.0", infoEKYC.tyLeNgayCap());
                markFieldStatus(issuePlaceEdit, "0.0", infoEKYC.tyLeNoiCap());

                if (ttGiayTo.getTypeId() == 2) {
                    markFieldStatus(placeEdit, "0.0", infoEKYC.tyLeNoiSinh());
                    markFieldStatus(genderEdit, "0.0", infoEKYC.tyLeGioiTinh());
                    markFieldStatus(validDateEdit, "0.0", infoEKYC.tyLeGiaTriHetHan());
                } else if (ttGiayTo.getTypeId() == 0) {
                    markFieldStatus(placeEdit, "0.0", infoEKYC.tyLeNoiDK());
                } else if (ttGiayTo.getTypeId() == 3) {
                    markFieldStatus(currentResidenceEdit, "0.0", infoEKYC.tyLeNoiCuTru());
                    markFieldStatus(originEdit, "0.0", infoEKYC.tyLeNoiDangKyKhaiSinh());
                    markFieldStatus(nationalityEdit, "0.0", infoEKYC.tyLeQuocTich());
                } else {
                    markFieldStatus(placeEdit, "0.0", infoEKYC.tyLeNoiDK());
                    markFieldStatus(genderEdit, "0.0", infoEKYC.tyLeGioiTinh());
                    markFieldStatus(validDateEdit, "0.0", infoEKYC.tyLeGiaTriHetHan());
                }

            }

            // "#.##" keeps at most two decimals and drops trailing zeros, so a face probability of
            // 0.95 shows as 95 and 0.9512 as 95.12.
            DecimalFormat decimalFormat = new DecimalFormat("#.##");

            String tlKhopMat = "Khuôn mặt khớp " + decimalFormat.format(
                ttGiayTo.getInfoData().getFaceProb() * 100) + "%.";

            faceMatchEdit.setText(tlKhopMat);

            // The raw fraction is passed in; markFieldStatus scales values of 1 or less to
            // percent.
            markFieldStatus(faceMatchEdit, String.valueOf(
                ttGiayTo.getInfoData().getFaceProb()), infoEKYC.tyLeKhuonMat());

            Log.e("Warning: : ", presenter.isWarning() + "");

            // Only the exact string "failure" counts as a failed liveness check; any other value,
            // null included here as "null" text, takes the success path.
            if (ttGiayTo.getInfoData().getLiveness().equals("failure")) {
                setFieldIcon(livenessEdit, DrawableIds.ic_cancel_24px,
                    ttGiayTo.getInfoData().getStrLiveCompare());

                // A failed check also gets a long toast that adds a prompt to the server's
                // message.
                Toast.makeText(context, ttGiayTo.getInfoData().getStrLiveCompare() +
                    "\nVui lòng quét trực tiếp khuôn mặt của bạn!", Toast.LENGTH_LONG).show();

            } else {
                Toast.makeText(context, ttGiayTo.getInfoData().getStrLiveCompare() + "", Toast.LENGTH_SHORT).show();

                setFieldIcon(livenessEdit, DrawableIds.ic_check_24px,
                    ttGiayTo.getInfoData().getStrLiveCompare());
            }

            // Valid documents enable nextButton, and the warning flag then only changes the status
            // text and icon; invalid ones disable it.
            if (isInfoValid(ttGiayTo)) {

                if (presenter.isWarning()) {
                    setFieldIcon(idStatusEdit, DrawableIds.ic_warning_24px,
                        getResources().getString(StringRes.canh_bao));
                } else {
                    setFieldIcon(idStatusEdit, DrawableIds.ic_check_24px,
                        getResources().getString(StringRes.hop_le));
                }

                enableNextButton();

            } else {
                setFieldIcon(idStatusEdit, DrawableIds.ic_cancel_24px,
                    getResources().getString(StringRes.khong_hop_le));

                disableNextButton();
            }

            // Caching is off for all three images so a file rewritten at the same path is read
            // again instead of served from cache; only the avatar is cropped to a circle. A missing
            // avatar path loads nothing.
            Glide.with(context)
                .load(ttGiayTo.getImageUser() == null ? null : new File(ttGiayTo.getImageUser()))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .apply(new RequestOptions().circleCrop())
                .into(avatarImage);

            Glide.with(context)
                .load(new File(ttGiayTo.getImageFont()))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(frontImage);

            Glide.with(context)
                .load(new File(ttGiayTo.getImageRear()))
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                .into(rearImage);

            // Marks the data as shown so a repeated fill keeps the form and the retry count.
            ttGiayTo.setNewData(false);
            handleRetry();
        }
    }

    /**
     * Maps the type id to the code sent as LoaiGtId: 1 gives "CCCD", 2 gives "PASSPORT", and 0, 3
     * and any other id give "CMND".
     */
    public final String docTypeName(int typeId) {
        switch (typeId) {
            case 1:
                return "CCCD";
            case 2:
                return "PASSPORT";
            case 3:
                return "CANCUOC";
            default:
                return "CMND";
        }
    }

    /**
     * Writes a status text and puts the icon on the right side; the zeros clear the other three
     * drawable positions.
     */
    public final void setFieldIcon(EditText editText, int iconRes, String text) {
        editText.setText(text);
        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /**
     * Sets one field's icon and enabled state from its probability and thresholds. A disabled
     * config makes the field editable with the edit icon; otherwise the field is locked and gets
     * cancel below the warning value, warning below the pass value, and check otherwise.
     */
    public final void markFieldStatus(EditText editText, String probStr, ConfigEKYC configEKYC) {
        // Values may be given as fractions; compare everything in percent.
        float probValue = Float.parseFloat(probStr);
        // For example "0.85" becomes 85 while "85" stays 85; a value of exactly 1 becomes 100.
        if (probValue <= 1) probValue *= 100;

        // A per-field config overrides passMark; its value goes through intValue, so any fraction
        // part is dropped before the scaling below.
        float passValue = configEKYC == null ? passMark : configEKYC.getSuccess().intValue();
        if (passValue <= 1) passValue *= 100;

        float warningValue = configEKYC == null ? warningMark : configEKYC.getWarning().intValue();
        if (warningValue <= 1) warningValue *= 100;

        // A disabled config skips the threshold check entirely and neither sets nor reads the
        // warning flag.
        if (configEKYC != null && !configEKYC.getStatus()) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_edit, 0);
            editText.setEnabled(true);
            return;
        }

        // Checked fields are locked, so only fields with a disabled config can be edited, and only
        // those are compared later in hasEditedData.
        editText.setEnabled(false);

        int iconRes;

        // With warning 70 and pass 90, 65 gives cancel, 85 gives warning and 95 gives check;
        // values equal to a threshold fall into the higher band.
        if (probValue < warningValue) {
            iconRes = DrawableIds.ic_cancel_24px;
        } else if (probValue < passValue) {
            iconRes = DrawableIds.ic_warning_24px;

            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);

            Log.e("Warning", configEKYC != null ? configEKYC.getKey() : "");

            // The warning flag is only ever set to true in this class; it later picks the status
            // text and the "WARNING" point sent with the signing parameters.
            presenter.setWarning(true);
            return;
        } else {
            iconRes = DrawableIds.ic_check_24px;
        }

        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /**
     * Marks the ID number from its per-character probabilities: no list gives cancel, a disabled
     * config makes the field editable, any value under the warning gives cancel, any value under
     * the pass gives warning, and otherwise check.
     */
    public final void checkIdNumber(EditText editText, String[] probs) {
        int iconRes;

        // Reached from the null-object branch of fillFormFromData, or when getIdProbs was null.
        if (probs == null || probs.length == 0) {
            iconRes = DrawableIds.ic_cancel_24px;
        } else {

            // Unlike markFieldStatus, a field with a disabled config is left enabled here without
            // a null check on the config, so infoEKYC must supply one.
            if (!infoEKYC.tyLeSoGiayTo().getStatus()) {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.ic_edit, 0);
                editText.setEnabled(true);
                return;
            }

            // A single low character is enough for cancel, for example ["0.99","0.65"] against a
            // warning of 70.
            if (anyProbBelowWarning(probs, infoEKYC.tyLeSoGiayTo())) {
                iconRes = DrawableIds.ic_cancel_24px;

            } else {

                // Reached only when no value is below the warning, so failing the pass value here
                // means the warning band; the flag is set just as in markFieldStatus.
                if (!allProbsPass(probs, infoEKYC.tyLeSoGiayTo())) {
                    editText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        DrawableIds.ic_warning_24px, 0);
                    presenter.setWarning(true);
                    return;
                }

                iconRes = DrawableIds.ic_check_24px;

            }

        }

        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconRes, 0);
    }

    /**
     * Strips the first and last characters and splits on commas: "[0.99,0.98]" gives
     * ["0.99","0.98"]. An empty list ("[]", or no text) gives no values.
     */
    public final String[] splitProbs(String probs) {
        return probs == null ? null : probs.length() <= 2 ? new String[0] : probs.substring(1, probs.length() - 1)
            .split(",");
    }

    /**
     * True when every per-character probability reaches the threshold; used only by isInfoValid. A
     * disabled config always passes, and an empty array fails.
     */
    public final boolean idProbsPass(String[] probStrings, ConfigEKYC configEKYC) {
        if (configEKYC != null && !configEKYC.getStatus()) return true;

        // With a config present the threshold read is its warning value; without one it is
        // passMark.
        float passValue = configEKYC == null ? passMark : configEKYC.getWarning().intValue();
        if (passValue <= 1) passValue *= 100;

        boolean passes = true;

        if (probStrings != null && probStrings.length > 0) {
            for (String probStr : probStrings) {
                // Each value is always scaled by 100, so these strings are read as fractions:
                // "0.72" becomes 72.
                float probValue = Float.parseFloat(probStr) * 100;
                if (probValue < passValue) {
                    passes = false;
                    break;
                }
            }
        } else passes = false;

        return passes;
    }

    /**
     * True when any value is under the warning value, or when the array is empty; a disabled
     * config never reports a value as low.
     */
    public final boolean anyProbBelowWarning(String[] probStrings, ConfigEKYC configEKYC) {
        if (configEKYC != null && !configEKYC.getStatus()) return false;

        float warningValue = configEKYC == null ? warningMark : configEKYC.getWarning().intValue();

        if (warningValue <= 1) warningValue *= 100;

        boolean belowWarning = false;

        if (probStrings.length > 0) {
            for (String probStr : probStrings) {

                // As in idProbsPass, entries are always treated as fractions, with no check for
                // values already in percent.
                float probValue = Float.parseFloat(probStr) * 100;

                if (probValue < warningValue) {
                    belowWarning = true;
                    break;
                }
            }
        } else belowWarning = true;

        return belowWarning;
    }

    /**
     * Same loop as idProbsPass but compared against the config's success value; checkIdNumber uses
     * it to tell the warning band from a pass.
     */
    public final boolean allProbsPass(String[] probStrings, ConfigEKYC configEKYC) {
        if (configEKYC != null && !configEKYC.getStatus()) return true;

        float passValue = configEKYC == null ? passMark : configEKYC.getSuccess().intValue();
        if (passValue <= 1) passValue *= 100;

        boolean passes = true;

        if (probStrings.length > 0) {
            for (String probStr : probStrings) {
                float probValue = Float.parseFloat(probStr) * 100;
                if (probValue < passValue) {
                    passes = false;
                    break;
                }
            }
        } else passes = false;

        return passes;
    }

    /**
     * Reports a change only for fields whose config exists and is disabled, which are the fields
     * markFieldStatus left editable; the comparison ignores case, so "Ha Noi" and "HA NOI" count
     * as equal.
     */
    public final boolean differs(String original, String edited, ConfigEKYC configEKYC) {
        if (configEKYC == null) return false;
        if (configEKYC.getStatus()) return false;
        return !original.toLowerCase().equals(edited.toLowerCase());
    }

    /**
     * True if any field the user could edit now differs from the recognized value. Common fields
     * are always compared; the rest only for the type ids that use them. Evaluation stops at the
     * first difference.
     */
    public final boolean hasEditedData(ThongTinGiayTo ttGiayTo) {

        return differs(ttGiayTo.getInfoData().getObject().getId(),
            idNumberEdit.getEditableText().toString(), infoEKYC.tyLeSoGiayTo()) ||

            differs(ttGiayTo.getInfoData().getObject().getName(),
                fullNameEdit.getEditableText().toString(), infoEKYC.tyLeHoTen()) ||

            differs(ttGiayTo.getInfoData().getObject().getBirthDay(),
                birthDateEdit.getEditableText().toString(), infoEKYC.tyLeNgaySinh()) ||

            differs(ttGiayTo.getInfoData().getObject().getIssueDate(),
                issueDateEdit.getEditableText().toString(), infoEKYC.tyLeNgayCap()) ||

            differs(ttGiayTo.getInfoData().getObject().getIssuePlace(),
                issuePlaceEdit.getEditableText().toString(), infoEKYC.tyLeNoiCap()) ||

            (ttGiayTo.getTypeId() == 0 && differs(ttGiayTo.getInfoData().getObject().getRecentLocation(),
                placeEdit.getEditableText().toString(), infoEKYC.tyLeNoiDK())) ||

            (ttGiayTo.getTypeId() == 1 && differs(ttGiayTo.getInfoData().getObject().getRecentLocation(),
                placeEdit.getEditableText().toString(), infoEKYC.tyLeNoiDK())) ||

            (ttGiayTo.getTypeId() == 1 && differs(ttGiayTo.getInfoData().getObject().getValidDate(),
                validDateEdit.getEditableText().toString(), infoEKYC.tyLeGiaTriHetHan())) ||

            (ttGiayTo.getTypeId() == 1 && differs(ttGiayTo.getInfoData().getObject().getGender(),
                genderEdit.getEditableText().toString(), infoEKYC.tyLeGioiTinh())) ||

            (ttGiayTo.getTypeId() == 2 && differs(ttGiayTo.getInfoData().getObject().getValidDate(),
                validDateEdit.getEditableText().toString(), infoEKYC.tyLeGiaTriHetHan())) ||

            (ttGiayTo.getTypeId() == 2 && differs(ttGiayTo.getInfoData().getObject().getGender(),
                genderEdit.getEditableText().toString(), infoEKYC.tyLeGioiTinh())) ||

            (ttGiayTo.getTypeId() == 3 && differs(ttGiayTo.getInfoData().getObject().getNationality(),
                nationalityEdit.getEditableText().toString(), infoEKYC.tyLeQuocTich())) ||

            (ttGiayTo.getTypeId() == 3 && differs(ttGiayTo.getInfoData().getObject().getRecentLocation(),
                currentResidenceEdit.getEditableText().toString(), infoEKYC.tyLeNoiCuTru())) ||

            (ttGiayTo.getTypeId() == 3 && differs(ttGiayTo.getInfoData().getObject().getOriginLocation(),
                originEdit.getEditableText().toString(), infoEKYC.tyLeNoiDangKyKhaiSinh())) ||

            (ttGiayTo.getTypeId() == 2 && differs(ttGiayTo.getInfoData().getObject().getBirthPlace(),
                placeEdit.getEditableText().toString(), infoEKYC.tyLeNoiSinh()));
    }

    /**
     * Used by isInfoValid: a value of 1 or less is scaled to percent together with passMark. With
     * a config, a disabled one always passes and an enabled one is compared against its warning
     * value, so a field in the warning band still passes.
     */
    public final boolean passesThreshold(Float value, ConfigEKYC configEKYC) {
        float passValue = passMark;

        // Each is scaled on its own, as in markFieldStatus: 0.8 against a passMark of 70 or 0.7
        // is 80 against 70.
        if (value <= 1) value *= 100;
        if (passValue <= 1) passValue *= 100;

        // The config threshold is used as an integer percent with no scaling.
        if (configEKYC != null) {
            if (!configEKYC.getStatus()) return true;
            return value >= configEKYC.getWarning().intValue();
        }

        return value >= passValue;
    }

    /**
     * True only if the avatar path is set, face, name, birth date, issue place, ID characters and
     * issue date all pass, the fields that belong to this type id pass, and liveness is not
     * "failure". Each "typeId != n ||" term only applies its check for type n. A missing
     * probability is read as "0.0".
     */
    public final boolean isInfoValid(ThongTinGiayTo ttGiayTo) {
        return ttGiayTo.getImageUser() != null && ttGiayTo.getInfoData().getObject() != null &&
            passesThreshold(ttGiayTo.getInfoData().getFaceProb(), infoEKYC.tyLeKhuonMat()) &&
            passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getNameProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getNameProb()), infoEKYC.tyLeHoTen()) &&
            passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getBirthDayProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getBirthDayProb()), infoEKYC.tyLeNgaySinh()) &&
            passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getIssuePlaceProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getIssuePlaceProb()), infoEKYC.tyLeNoiCap()) &&
            idProbsPass(splitProbs(ttGiayTo.getInfoData().getObject().getIdProbs()), infoEKYC.tyLeSoGiayTo()) &&
            passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getIssueDateProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getIssueDateProb()), infoEKYC.tyLeNgayCap()) &&
            (ttGiayTo.getTypeId() != 0 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getRecentLocationProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getRecentLocationProb()), infoEKYC.tyLeNoiDK())) &&
            (ttGiayTo.getTypeId() != 1 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getRecentLocationProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getRecentLocationProb()), infoEKYC.tyLeNoiDK())) &&
            (ttGiayTo.getTypeId() != 1 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getValidDateProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getValidDateProb()), infoEKYC.tyLeGiaTriHetHan())) &&
            (ttGiayTo.getTypeId() != 1 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getGenderProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getGenderProb()), infoEKYC.tyLeGioiTinh())) &&
            (ttGiayTo.getTypeId() != 2 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getValidDateProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getValidDateProb()), infoEKYC.tyLeGiaTriHetHan())) &&
            (ttGiayTo.getTypeId() != 2 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getGenderProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getGenderProb()), infoEKYC.tyLeGioiTinh())) &&
            (ttGiayTo.getTypeId() != 2 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getBirthPlaceProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getBirthPlaceProb()), infoEKYC.tyLeNoiSinh())) &&
            (ttGiayTo.getTypeId() != 3 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getNationalityProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getNationalityProb()), infoEKYC.tyLeQuocTich())) &&
            (ttGiayTo.getTypeId() != 3 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getRecentLocationProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getRecentLocationProb()), infoEKYC.tyLeNoiCuTru())) &&
            (ttGiayTo.getTypeId() != 3 || passesThreshold(Float.parseFloat(ttGiayTo.getInfoData().getObject().getOriginLocationProb() == null ? "0.0" :
                ttGiayTo.getInfoData().getObject().getOriginLocationProb()), infoEKYC.tyLeNoiDangKyKhaiSinh())) &&
            !ttGiayTo.getInfoData().getLiveness().equals("failure");
    }

    /**
     * Sets labels, hints and row visibility for the document type id; it runs before the fields
     * are filled so the visible rows match the data written into them.
     */
    public final void setupFieldsByType(ThongTinGiayTo ttGiayTo) {
        switch (ttGiayTo.getTypeId()) {
            case 0:
                idLabel.setText(getResources().getString(StringRes.so_cmnd));
                idNumberEdit.setHint(getResources().getString(StringRes.so_cmnd));

                placeLabel.setText(getResources().getString(StringRes.noi_dk_hokhau_thuongtru));
                placeEdit.setHint(getResources().getString(StringRes.noi_dk_hokhau_thuongtru));

                genderLayout.setVisibility(View.GONE);
                validDateLayout.setVisibility(View.GONE);
                rearImage.setVisibility(View.VISIBLE);
                currentResidenceLayout.setVisibility(View.GONE);
                birthRegistrationLayout.setVisibility(View.GONE);
                nationalityLayout.setVisibility(View.GONE);
                break;
            case 2:
                idLabel.setText(getResources().getString(StringRes.so_ho_chieu));
                idNumberEdit.setHint(getResources().getString(StringRes.so_ho_chieu));

                placeLabel.setText(getResources().getString(StringRes.noi_sinh));
                placeEdit.setHint(getResources().getString(StringRes.noi_sinh));

                genderLayout.setVisibility(View.VISIBLE);
                validDateLayout.setVisibility(View.VISIBLE);
                rearImage.setVisibility(View.GONE);
                currentResidenceLayout.setVisibility(View.GONE);
                birthRegistrationLayout.setVisibility(View.GONE);
                nationalityLayout.setVisibility(View.GONE);
                break;
            // Type 3 leaves the ID and place labels and hints as they were before.
            case 3:
                currentResidenceLayout.setVisibility(View.VISIBLE);
                birthRegistrationLayout.setVisibility(View.VISIBLE);
                nationalityLayout.setVisibility(View.VISIBLE);
                genderLayout.setVisibility(View.VISIBLE);
                validDateLayout.setVisibility(View.VISIBLE);
                permanentResidenceLayout.setVisibility(View.GONE);
                break;
            default:
                idLabel.setText(getResources().getString(StringRes.so_cccd));
                idNumberEdit.setHint(getResources().getString(StringRes.so_cccd));

                placeLabel.setText(getResources().getString(StringRes.noi_thuongtru));
                placeEdit.setHint(getResources().getString(StringRes.noi_thuongtru));

                genderLayout.setVisibility(View.VISIBLE);
                validDateLayout.setVisibility(View.VISIBLE);
                rearImage.setVisibility(View.VISIBLE);
                nationalityLayout.setVisibility(View.GONE);
                genderLayout.setVisibility(View.GONE);
                validDateLayout.setVisibility(View.GONE);
                permanentResidenceLayout.setVisibility(View.VISIBLE);
                currentResidenceLayout.setVisibility(View.GONE);
                birthRegistrationLayout.setVisibility(View.GONE);
                nationalityLayout.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Uses up one retry per call. With a count of 3 the button shows 2 and 2 is stored; once the
     * stored count is 0, the next call records failure id 1 and moves the host to its failed step.
     */
    public final void handleRetry() {
        int failuresAfter = presenter.getRetryLimit();
        // A count already at zero or below goes to the failed step without changing the stored
        // value.
        if (failuresAfter <= 0) {
            presenter.getDocumentInfo().setDinhdanhThatBaiId(1);
            hostActivity.currentStep = hostActivity.stepEkycFailed;
            hostActivity.showCurrentFragment();
        } else {
            // The decremented value is what the close button shows, and onClick compares it with
            // zero to choose retry or close.
            --failuresAfter;
            presenter.setRetryLimit(failuresAfter);
            closeButton.setText(getString(StringRes.dinhdanh_lai_solan, String.valueOf(failuresAfter)));
        }
    }

    /**
     * Enabling and disabling also swap the background color, since the button style is set by hand
     * here.
     */
    public final void enableNextButton() {
        nextButton.setEnabled(true);
        nextButton.setBackgroundColor(getResources().getColor(ColorRes.colorPrimary_seldaVan));
    }

    public final void disableNextButton() {
        nextButton.setEnabled(false);
        nextButton.setBackgroundColor(getResources().getColor(ColorRes.enable_false_button_seldaVan));
    }

    /**
     * Fills the log object held by the document info with the signing ids and the current time,
     * logs it as JSON and posts it through the presenter. The same object is reused, so each call
     * overwrites the previous values.
     */
    public final void postEkycLog() {
        EkycLogParam ekycLogParam = presenter.getDocumentInfo().getEkycLogParam();
        ekycLogParam.setIdSign(presenter.getElectronicSignId());
        ekycLogParam.setUserId(presenter.getUserId());
        ekycLogParam.setPartyId(presenter.getPartyId());
        ekycLogParam.setContractId(presenter.getContractId());
        ekycLogParam.setCreatedAt(CommonUtils.formatCurrentDate(null));
        // Writes the serialized log to the app log through AppUtils; the value sent to the
        // presenter is the object itself.
        CommonUtils.trimLongText("logEkycInfo", new Gson().toJson(ekycLogParam) + "");
        presenter.postLogEkycInfo(ekycLogParam);
    }

    /**
     * Resets the text of every field but leaves icons and enabled state as they are.
     */
    public final void clearFields() {
        idStatusEdit.setText("");
        idNumberEdit.setText("");
        fullNameEdit.setText("");
        genderEdit.setText("");
        birthDateEdit.setText("");
        placeEdit.setText("");
        issuePlaceEdit.setText("");
        originEdit.setText("");
        nationalityEdit.setText("");
        currentResidenceEdit.setText("");
        issueDateEdit.setText("");
        validDateEdit.setText("");
        faceMatchEdit.setText("");
        livenessEdit.setText("");
    }

    /**
     * Dispatches on view id: next, close button, copy button and close icon.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == ViewIds.btnNext) {

            // The log is posted before any check, so it goes out even when the ID comparison below
            // fails.
            postEkycLog();

            // Compares the signer's document number with the recognized ID, ignoring case; the
            // recognized value is used, not what the user typed into idNumberEdit.
            if (presenter.getUserInfo().getSoGt().toLowerCase().equals(
                presenter.getDocumentInfo().getInfoData().getObject().getId().toLowerCase())) {

                ThongTinGiayTo ttGiayTo = presenter.getDocumentInfo();
                KyHDDienTuParam kyHDDienTuParam = presenter.getSignParams();

                // ID, name, birth date, issue date and issue place are always taken from the form,
                // so edits to them are sent.
                kyHDDienTuParam.setIdCard(idNumberEdit.getEditableText().toString());
                kyHDDienTuParam.setName(fullNameEdit.getEditableText().toString());
                kyHDDienTuParam.setBirthDay(birthDateEdit.getEditableText().toString());
                // Each field is taken from the form for the types whose form shows it (place and
                // residence, gender, valid date, birth place); otherwise the recognized value is
                // sent.
                kyHDDienTuParam.setBirthPlace(ttGiayTo.getTypeId() == 2 ? placeEdit.getEditableText().toString() :
                    ttGiayTo.getInfoData().getObject().getBirthPlace());
                kyHDDienTuParam.setRecentLocation(ttGiayTo.getTypeId() == 3 ? currentResidenceEdit.getEditableText().toString() :
                    ttGiayTo.getTypeId() != 2 ? placeEdit.getEditableText().toString() : ttGiayTo.getInfoData().getObject().getRecentLocation());
                kyHDDienTuParam.setIssueDate(issueDateEdit.getEditableText().toString());
                kyHDDienTuParam.setIssuePlace(issuePlaceEdit.getEditableText().toString());
                kyHDDienTuParam.setGender(ttGiayTo.getTypeId() != 0 && ttGiayTo.getTypeId() != 3 ? genderEdit.getEditableText().toString() :
                    ttGiayTo.getInfoData().getObject().getGender());
                kyHDDienTuParam.setValidDate(ttGiayTo.getTypeId() != 0 ? validDateEdit.getEditableText().toString() :
                    ttGiayTo.getInfoData().getObject().getValidDate());
                // The warning flag set during marking decides the point sent with the signing
                // request.
                kyHDDienTuParam.setPointEkyc(presenter.isWarning() ? "WARNING" : "PASS");
                // The full recognized object is attached as JSON regardless of the user's edits.
                kyHDDienTuParam.setEkyc(new Gson().toJson(ttGiayTo.getInfoData().getObject()));
                kyHDDienTuParam.setLoaiGtId(docTypeName(ttGiayTo.getTypeId()));

                // Stored before the dialog, so the parameters stay saved even if the user cancels
                // the dialog.
                presenter.setSignParams(kyHDDienTuParam);

                // Edits need confirmation: the positive choice moves to the step after ekyc, and
                // the negative one leaves the user on this screen.
                if (hasEditedData(presenter.getDocumentInfo())) {
                    showTwoButtonDialog("Lưu thay đổi thông tin", getString(StringRes.thuchien_luu_ekyc),
                        getString(StringRes.luu), getString(StringRes.huy),
                        null, new TwoChoiceListener() {
                            @Override
                            public void onPositive() {
                                getHostActivity(PersonalInfoFragment.this).currentStep = getHostActivity(PersonalInfoFragment.this).stepAfterEkyc;
                                getHostActivity(PersonalInfoFragment.this).showCurrentFragment();
                            }

                            @Override
                            public void onNegative() {
                            }
                        });
                } else {
                    hostActivity.currentStep = hostActivity.stepAfterEkyc;
                    hostActivity.showCurrentFragment();
                }

            } else {
                // A mismatched document number records failure id 2 and goes to the failed step
                // without using a retry.
                presenter.getDocumentInfo().setDinhdanhThatBaiId(2);
                hostActivity.currentStep = hostActivity.stepEkycFailed;
                hostActivity.showCurrentFragment();
            }

        } else if (viewId == ViewIds.btnClose) {
            // The same retry count that handleRetry decrements chooses between the retry step and
            // the close step.
            if (presenter.getRetryLimit() > 0) {
                hostActivity.currentStep = hostActivity.stepRetryEkyc;
                hostActivity.showCurrentFragment();
            } else {
                hostActivity.currentStep = hostActivity.stepCloseEkyc;
                hostActivity.showCurrentFragment();
            }

        } else if (viewId == ViewIds.btnCopy) {
            if (getActivity() != null) {

                ClipboardManager clipboard = (ClipboardManager) getActivity()
                    .getSystemService(Context.CLIPBOARD_SERVICE);

                // The clipboard text is the document info JSON followed by the InfoEKYC JSON, or
                // by nothing when infoEKYC is null.
                ClipData clip = ClipData.newPlainText("Copied Text",
                    new Gson().toJson(presenter.getDocumentInfo()) + "infoEKYC :" +
                        (infoEKYC == null ? "" : new Gson().toJson(infoEKYC)));

                clipboard.setPrimaryClip(clip);
                Toast.makeText(getContext(), "Copied Text", Toast.LENGTH_LONG).show();
            }

        } else if (viewId == ViewIds.ivClose) {
            // The close icon asks for confirmation in a custom dialog before finishing the
            // activity.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(requireContext());
            View dialogView = LayoutInflater.from(requireContext())
                .inflate(LayoutRes.dialog_seldavan_ket_thuc_ky_dien_tu, null);

            Button btnConfirmYes = dialogView.findViewById(ViewIds.btnCancle);
            Button btnConfirmNo = dialogView.findViewById(ViewIds.btnAgree);

            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.show();

            // Not cancelable, so only the dialog's own buttons close it; the window is widened to
            // full width.
            alertDialog.setCancelable(false);
            Objects.requireNonNull(alertDialog.getWindow()).setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

            // Each button is null-checked because the layout is looked up by id at runtime.
            if (btnConfirmYes != null) {
                btnConfirmYes.setOnClickListener(v -> alertDialog.dismiss());
            }
            if (btnConfirmNo != null) {
                // Confirming clears the presenter message and finishes the host with RESULT_OK and
                // the close extra set to false.
                btnConfirmNo.setOnClickListener(v -> {
                    alertDialog.dismiss();

                    hostActivity.getPresenter().updateSignId("");

                    Intent intent = new Intent();
                    intent.putExtra("ACTIVITY_ACTION_CLOSE", false);
                    hostActivity.setResult(Activity.RESULT_OK, intent);
                    hostActivity.finish();
                });
            }

        }
    }
}
