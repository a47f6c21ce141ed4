/*
 * Shows a vertical list of phone zones and lets the user pick one. onCreate builds the presenter,
 * attaches this view and asks it to load zones, which come back through showPhoneZone into the
 * adapter built in initViews. Tapping a row stores that zone and closes the screen. onDestroy then
 * hands the stored zone, or null if no row was tapped, to the PhoneZoneManager singleton.
 */
package com.android.audiolive.start.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.audiolive.R;
import com.android.audiolive.base.BaseActivity;
import com.android.audiolive.start.contract.PhoneZoneContract;
import com.android.audiolive.start.adapter.PhoneZoneAdapter;
import com.android.audiolive.start.manager.PhoneZoneManager;
import com.android.audiolive.start.bean.PhoneZone;
import com.android.audiolive.start.presenter.PhoneZonePresenter;
import com.android.comlib.view.CommentTitleView;
import com.android.comlib.view.IndexLinLayoutManager;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

public class PhoneZoneActivity extends BaseActivity<PhoneZonePresenter> implements PhoneZoneContract.PhoneZoneView {
    private PhoneZoneAdapter zoneAdapter;
    /**
     * Null until a row is tapped, and read only in onDestroy.
     */
    private PhoneZone selectedZone;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_selected);
        mPresenter = new PhoneZonePresenter();
        mPresenter.attachView(this);
        mPresenter.loadPhoneZones();
    }


    @Override
    public void initViews() {
        CommentTitleView titleView = (CommentTitleView) findViewById(R.id.title_view);
        titleView.setOnTitleClickListener(new CommentTitleView.OnTitleClickListener() {
            @Override
            public void onBackClick(View v) {
                finish();
            }
        });
        RecyclerView zoneRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        IndexLinLayoutManager layoutManager = new IndexLinLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        zoneRecyclerView.setLayoutManager(layoutManager);
        // Starts with no data; showPhoneZone fills it once the presenter delivers the list.
        zoneAdapter = new PhoneZoneAdapter(null);
        zoneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Ignores a position beyond the current data, for example after setNewData has
                // shrunk the list.
                if (zoneAdapter.getData().size() > position) {
                    selectedZone = zoneAdapter.getData().get(position);
                    finish();
                }
            }
        });
        zoneRecyclerView.setAdapter(zoneAdapter);
    }


    @Override
    public void initData() {

    }

    @Override
    public void complete() {

    }

    @Override
    public void showPhoneZone(List<PhoneZone> zoneList) {
        // If zones arrive before initViews has created the adapter, they are dropped rather than
        // shown.
        if (zoneAdapter != null) {
            zoneAdapter.setNewData(zoneList);
        }
    }

    @Override
    public void showErrorView(String resultCode, String result) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including a back press with no selection, in which case null is
        // passed.
        PhoneZoneManager.getInstance().setSelectedZone(selectedZone);
    }
}
