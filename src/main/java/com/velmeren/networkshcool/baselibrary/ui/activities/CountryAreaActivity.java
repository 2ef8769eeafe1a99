/*
 * Shows a list of dialling codes loaded by CountryAreaPresenter and returns the one tapped.
 * initUiView builds the adapter over the countries list, and CountryCodeCallback later refills
 * that same list and notifies the adapter. A tap goes through countryAreaitemClick, which posts
 * the choice on the default EventBus and closes the screen, so the caller learns the result only
 * from the event.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities;

import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.base.BaseActivity;
import com.velmeren.networkshcool.baselibrary.entity.CountryAreaEntity;
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent;
import com.velmeren.networkshcool.baselibrary.presenters.CountryAreaPresenter;
import com.velmeren.networkshcool.baselibrary.ui.adapter.BaseRecyclerViewAdapter;
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils;
import com.velmeren.networkshcool.baselibrary.views.CountryAreaView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Country/region dialling-code picker. The choice goes back on EventBus as "event_countryarea" with a Bundle
 * of locale, localename and localecode; the current code (extra "localecode") is marked.
 */
public class CountryAreaActivity extends BaseActivity implements CountryAreaView {

    /**
     * Shared by reference with the adapter. CountryCodeCallback replaces its contents in place
     * rather than assigning a new list, so the adapter keeps binding from it.
     */
    private final List<CountryAreaEntity> countries = new ArrayList<>();
    private BaseRecyclerViewAdapter<CountryAreaEntity> adapter;
    private CountryAreaPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_country_area;
    }

    @Override
    protected void initUiView() {
        // Null when the caller passes no current code. The equals call below is made on the row's
        // code, so a null here leaves every row unmarked.
        String current = getIntent().getStringExtra("localecode");
        adapter = new BaseRecyclerViewAdapter<CountryAreaEntity>(this, countries, R.layout.item_country_area) {
            @Override
            protected void onBindData(RecyclerViewHolder holder, CountryAreaEntity model, int position) {
                holder.getTextView(R.id.tv_country_name).setText(model.getName());
                holder.getTextView(R.id.tv_country_code).setText("+" + model.getCode());
                // INVISIBLE rather than GONE keeps the mark's space, so marked and unmarked rows
                // keep the same layout.
                holder.getView(R.id.iv_country_selected).setVisibility(model.getCode().equals(current) ? android.view.View.VISIBLE : android.view.View.INVISIBLE);
            }
        };
        // Looks the row up by position in countries, the same list the adapter binds.
        adapter.setOnItemClickListener((a, v, position) -> countryAreaitemClick(countries.get(position), 0));
        RecyclerView list = findViewById(R.id.rv_country);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // The presenter answers through CountryCodeCallback on this activity.
        presenter = new CountryAreaPresenter(this, this);
        presenter.getCountryCodeDatas();
    }

    @Override
    protected void initListener() {
        findViewById(R.id.iv_country_back).setOnClickListener(v -> finish());
    }

    @Override
    public void CountryCodeCallback(boolean isSucc, List<CountryAreaEntity> list, String errMsg) {
        // A failure or a null list leaves the rows already shown untouched and only shows errMsg.
        if (isSucc && list != null) {
            countries.clear();
            countries.addAll(list);
            adapter.notifyDataSetChanged();
        } else {
            ToastUtils.showShortToastFromText(errMsg, 3);
        }
    }

    @Override
    public void countryAreaitemClick(CountryAreaEntity countryItem, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("locale", countryItem.getLocale());
        bundle.putString("localename", countryItem.getName());
        bundle.putString("localecode", countryItem.getCode());
        // The chosen entity's locale, name and code travel together in one Bundle on the default
        // bus.
        EventBus.getDefault().post(new MessageEvent("event_countryarea", bundle));
        // Closing right after posting returns to the caller, which gets the choice only from the
        // event, not from an activity result.
        finish();
    }
}
