/*
 * Shows a searchable list of Catalog entries passed in as JSON and returns the id of the one the
 * user taps. onCreate wires a RecyclerView to a CatalogAdapter and connects the SearchView so
 * every typed or submitted query refilters the adapter. It then reads the intent extras to pick
 * the title and load the catalogs. When the adapter reports a selection through onCatalogSelected,
 * the id goes back to the caller as the "seldavan_result" extra with RESULT_OK, and the activity
 * finishes.
 */
package vnpt.it3.seldavan.ui.main.danhmuc;

import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ids.LayoutRes;
import app.ids.StringRes;
import app.ids.ViewIds;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.BaseActivity;

import vnpt.it3.seldavan.data.model.Catalog;

public class SeldavanDanhMucActivity extends BaseActivity implements View.OnClickListener, BaseActivity.BackPressListener, CatalogAdapter.OnCatalogSelectedListener {

    public CatalogAdapter adapter;
    /**
     * Holds the last query seen by the SearchView. It starts empty, so the initial filter after
     * loading shows every catalog.
     */
    public String searchQuery = "";

    @Override
    public void setupViews() {

    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.ivBack) {
            onBackPressed();
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_seldavan_danh_muc);

        ImageView ivBack = findViewById(ViewIds.ivBack),
                ivClose = findViewById(ViewIds.ivClose);
        TextView tvTitle = findViewById(ViewIds.tvTitle);
        SearchView svTim = findViewById(ViewIds.svTim);
        RecyclerView rcDanhSach = findViewById(ViewIds.rcDanhSach);
        rcDanhSach.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        rcDanhSach.addItemDecoration(itemDecoration);
        // The adapter starts empty; the real list arrives from the intent extra further down,
        // after the search listeners are attached.
        adapter = new CatalogAdapter(new ArrayList<>(), this, this);
        adapter.setListener(this);
        rcDanhSach.setAdapter(adapter);

        ivClose.setVisibility(View.GONE);
        ivBack.setOnClickListener(this);

        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        Objects.requireNonNull(searchManager);
        SearchableInfo si = searchManager.getSearchableInfo(getComponentName());
        svTim.setSearchableInfo(si);
        svTim.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if(adapter != null) {
                    searchQuery = query;
                    adapter.filter(query);
                }
                // Returning false leaves the SearchView's default submit handling in place after
                // the list is filtered.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if(adapter != null) {
                    searchQuery = newText;
                    adapter.filter(newText);
                }
                return false;
            }
        });
        // Closing the search view shows the full list again by filtering on an empty string;
        // returning false keeps the default close behaviour.
        svTim.setOnCloseListener(() -> {
            if(adapter != null) {
                adapter.filter("");
            }
            return false;
        });

        Intent intent = getIntent();

        if (intent != null) {
            String strDanhMucChuHd = intent.getStringExtra("danhMucExtra");
            boolean isDanhMucChuHd = intent.getBooleanExtra("danhMucTypeExtra", false);
            // The boolean extra selects only the title text; in both cases the list itself comes
            // from "danhMucExtra".
            if(isDanhMucChuHd) {
                tvTitle.setText(getString(StringRes.nhapten_danhmuc, getString(StringRes.chuthe_HD).toLowerCase()));
            } else {
                tvTitle.setText(getString(StringRes.nhapten_danhmuc, getString(StringRes.mau_hopdong).toLowerCase()));
            }
            // Gson returns null when the extra is absent, which leaves the adapter empty.
            // Otherwise the list replaces the adapter contents and is refiltered with the current
            // query.
            ArrayList<Catalog> catalogs = new Gson().fromJson(strDanhMucChuHd, new TypeToken<ArrayList<Catalog>>(){}.getType());
            if(catalogs != null){
                adapter.setCatalogs(catalogs);
                adapter.filter(searchQuery);
            }
        }
    }

    @Override
    public void onCatalogSelected(String id) {
        Intent intent = new Intent();
        intent.putExtra("seldavan_result", id);
        setResult(RESULT_OK, intent);
        finish();
    }
}
