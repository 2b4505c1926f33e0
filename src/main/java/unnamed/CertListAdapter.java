/*
 * Backs a drop-down list of certificates, using one row builder for both the collapsed view and
 * the drop-down rows. Row 0 is reserved for the current selection or, when none is set, a prompt;
 * every other row shows its certificate's name, a numbered title and its serial.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import vnpt.it3.seldavan.data.model.SmartCAListCert;

public class CertListAdapter extends ArrayAdapter<SmartCAListCert> {
    public LayoutInflater inflater;
    public Context context;
    public ArrayList<SmartCAListCert> certs;
    public Resources resources;
    public SmartCAListCert selectedCert;

    public CertListAdapter(Context context, int resource, ArrayList<SmartCAListCert> objects, SmartCAListCert selectedCert, Resources resources) {
        super(context, resource, objects);
        this.context = context;
        this.certs = objects;
        this.resources = resources;
        this.selectedCert = selectedCert;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCertView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCertView(position,convertView,parent);
    }

    /**
     * A new row is inflated on every call and convertView is ignored, so every branch sets all
     * three visibilities itself rather than relying on a recycled row's state.
     */
    public View getCertView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(LayoutRes.item_seldavan_drop_certs, parent, false);
        SmartCAListCert cert = certs.get(position);
        TextView tvName = convertView.findViewById(ViewIds.tvTenChuChungThu);
        TextView tvTitle = convertView.findViewById(ViewIds.tvChungThuSo);
        TextView tvSeria = convertView.findViewById(ViewIds.tvCert);
        String serial = "";
        // Row 0 shows certs.get(0), the certificate that choosing it selects, titled as
        // certificate 1. Without a certificate, the name and title are hidden and the serial field
        // carries the prompt.
        if (position == 0) {
            if (cert != null) {
                tvName.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                tvSeria.setVisibility(View.VISIBLE);
                tvName.setText(cert.getCNString());
                tvTitle.setText("Chứng thư số 1");
                serial = cert.getSerialNumber();
            } else {
                tvName.setVisibility(View.GONE);
                tvTitle.setVisibility(View.GONE);
                tvSeria.setVisibility(View.VISIBLE);
                serial = "Vui lòng chọn chứng thư số thực hiện ký hợp đồng";
            }
        } else {
            tvName.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.VISIBLE);
            tvSeria.setVisibility(View.VISIBLE);
            tvName.setText(cert.getCNString());
            // The title number counts from 1, so position 2 reads Chứng thư số 3 and shows
            // certs.get(2)'s serial; position 0 is handled above.
            tvTitle.setText("Chứng thư số " + (position + 1));
            serial = cert.getSerialNumber();
        }
        tvSeria.setText(serial);
        return convertView;
    }
}
