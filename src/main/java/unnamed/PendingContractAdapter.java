/*
 * Shows a list of HopDongChoKy items as selectable cards and tracks a single chosen row. The
 * adapter holds the list and the selected index. When a card or its radio button is tapped, the
 * view holder writes that index and forces a full rebind, so only the chosen row shows the checked
 * radio and the bordered background. It then passes the chosen item to the listener. Callers read
 * the current choice through getSelectedContract and replace the data with setContracts.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import vnpt.it3.seldavan.data.model.HopDongChoKy;

public class PendingContractAdapter extends RecyclerView.Adapter<PendingContractAdapter.ContractViewHolder> {

    /**
     * Held by reference and not copied, both here and in setContracts.
     */
    public ArrayList<HopDongChoKy> contracts;
    public Context context;
    /**
     * Index of the chosen row in contracts; -1 means nothing has been chosen yet.
     */
    public int selectedPosition = -1;
    /**
     * May be null; both click handlers check it before calling.
     */
    public OnContractSelectedListener listener;

    public PendingContractAdapter(ArrayList<HopDongChoKy> contracts, Context context, OnContractSelectedListener listener) {
        this.contracts = contracts;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return contracts.size();
    }

    @Override
    public ContractViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without attaching to the parent, because RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(LayoutRes.item_seldavan_ds_hop_dong_cho_ky, parent,
                false);
        return new ContractViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(ContractViewHolder holder, int position) {
        HopDongChoKy data = contracts.get(position);

        // Converts the modified value from the first pattern to the second for display.
        String formatModified = CommonUtils.reformatDate("dd/MM/yyyy HH:mm:ss", "HH:mm dd/MM/yyyy",
                data.getModified());
        // A missing contract number is shown as "_" rather than as null.
        String contractNumber = data.getContractNumber() != null ? data.getContractNumber() : "_";

        holder.titleText.setText(data.getTitle());
        holder.contractNumberText.setText("Số hợp đồng: " + contractNumber);
        holder.modifiedText.setText("Ngày cập nhật: " + formatModified);
        // The radio state and the background are both set on every bind, because holders are
        // reused and would otherwise keep the look of a row they showed earlier.
        holder.selectRadio.setChecked(selectedPosition == position);

        if (selectedPosition == position) {
            holder.cardView.setBackground(context.getApplicationContext().getResources().getDrawable(DrawableIds.background_shadow_border));
        } else {
            holder.cardView.setBackground(context.getApplicationContext().getResources().getDrawable(DrawableIds.background_shadow_none_border));
        }
    }


    /**
     * Returns null when the list is null or no row has been chosen; otherwise returns the item at
     * selectedPosition.
     */
    public HopDongChoKy getSelectedContract() {
        if (contracts != null && selectedPosition != -1) {
            return contracts.get(selectedPosition);
        }
        return null;
    }

    /**
     * Swaps the list reference and rebinds every row; the new list is ordered afresh, so the
     * choice made in the old one is cleared.
     */
    public void setContracts(ArrayList<HopDongChoKy> contracts) {
        this.contracts = contracts;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * An inner class, so its click handlers can write the adapter's selectedPosition and call
     * notifyDataSetChanged on it.
     */
    public class ContractViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView contractNumberText;
        public TextView modifiedText;
        public RadioButton selectRadio;
        public CardView cardView;

        public ContractViewHolder(View view) {
            super(view);

            this.titleText = itemView.findViewById(ViewIds.tvContactTitle);
            this.contractNumberText = itemView.findViewById(ViewIds.tvContractNumber);
            this.modifiedText = itemView.findViewById(ViewIds.tvModified);
            this.selectRadio = itemView.findViewById(ViewIds.rbTaoHD);
            this.cardView = itemView.findViewById(ViewIds.cvTaoHD);
            // Tapping the card or the radio button runs the same selection steps.
            cardView.setOnClickListener(this::onContractClick);
            selectRadio.setOnClickListener(this::onCheckClick);
        }

        /**
         * Stores the new index and rebinds all rows so the previous choice loses its check and
         * border. It then hands the item at that index to the listener.
         */
        private void onContractClick(View view) {
            selectedPosition = getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onContractSelected(contracts.get(selectedPosition));
            }
        }

        private void onCheckClick(View view) {
            selectedPosition = getAdapterPosition();
            notifyDataSetChanged();
            if (listener != null) {
                listener.onContractSelected(contracts.get(selectedPosition));
            }
        }
    }


    public interface OnContractSelectedListener {
        void onContractSelected(HopDongChoKy contract);
    }
}
