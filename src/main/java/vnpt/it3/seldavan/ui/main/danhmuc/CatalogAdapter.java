/*
 * Backs the catalog list with two lists: allCatalogs keeps every entry given to setCatalogs, and
 * catalogs holds the subset currently shown, which filter rebuilds from allCatalogs. Each bound
 * row shows the catalog name and, when its layout is clicked, passes that catalog's id to the
 * listener. setCatalogs must run before filter, since filter reads allCatalogs; the constructor
 * makes that call.
 */
package vnpt.it3.seldavan.ui.main.danhmuc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutRes;
import app.ids.ViewIds;

import java.util.ArrayList;

import unnamed.CommonUtils;

import vnpt.it3.seldavan.data.model.Catalog;

public class CatalogAdapter extends RecyclerView.Adapter {
    public final LayoutInflater inflater;
    /**
     * The two lists are separate ArrayList objects, so clearing catalogs in filter never empties
     * allCatalogs.
     */
    public ArrayList<Catalog> catalogs, allCatalogs;
    public OnCatalogSelectedListener listener;

    public interface OnCatalogSelectedListener {
        void onCatalogSelected(String catalogId);
    }

    public CatalogAdapter(ArrayList<Catalog> catalogs, Context context, OnCatalogSelectedListener listener) {
        this.setCatalogs(catalogs);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }



    @Override
    public int getItemCount() {
        return catalogs.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Catalog catalog = catalogs.get(position);
        CatalogViewHolder catalogViewHolder = (CatalogViewHolder) holder;
        catalogViewHolder.nameView.setText(catalog.getName());
        // The click lambda captures this position's catalog, so a rebound holder gets a new
        // listener for its new item.
        catalogViewHolder.itemLayout.setOnClickListener(v -> this.notifyItemSelected(catalog, v));
    }

    @NonNull
    @Override
    public CatalogViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(LayoutRes.seldavan_danhmuc_item, parent, false);
        return new CatalogViewHolder(view);
    }

    private void notifyItemSelected(Catalog catalog, View view) {
        if(listener != null) {
            listener.onCatalogSelected(catalog.getId());
        }
    }

    // Matches names case-insensitively after normalising both the query and each name
    public void filter(String filter) {
        // Expects a non-null query. Each name goes through the same two steps, so a match is a
        // substring test between two normalised strings. For example, with three catalogs where
        // only one name contains the normalised query, catalogs ends up holding that one entry.
        filter = CommonUtils.removeDiacritics(filter.toLowerCase());
        catalogs.clear();
        if(filter.isEmpty()) {
            catalogs.addAll(allCatalogs);
        } else {
            ArrayList<Catalog> filteredCatalogs = new ArrayList<>();
            for(int i = 0; i < allCatalogs.size(); i++) {
                Catalog catalog = allCatalogs.get(i);
                String catalogName = CommonUtils.removeDiacritics(catalog.getName().toLowerCase());
                if(catalogName.contains(filter)) {
                    filteredCatalogs.add(catalog);
                }
            }
            // With no match, catalogs stays empty, so the list shows no rows rather than the full
            // set.
            if(filteredCatalogs.size() > 0) {
                catalogs.addAll(filteredCatalogs);
            }
        }
        notifyDataSetChanged();
    }

    public void setCatalogs(ArrayList<Catalog> catalogs) {
        // Both lists are fresh copies, so later changes to the caller's list do not affect what
        // the adapter shows.
        this.catalogs = new ArrayList<>(catalogs);
        this.allCatalogs = new ArrayList<>();
        this.allCatalogs.addAll(catalogs);
        notifyDataSetChanged();
    }

    public void setListener(OnCatalogSelectedListener listener) {
        this.listener = listener;
    }

    public static class CatalogViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public LinearLayout itemLayout;

        public CatalogViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(ViewIds.tveContactItemContent);
            itemLayout = itemView.findViewById(ViewIds.lleContactItemContent);
        }
    }
}
