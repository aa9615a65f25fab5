/*
 * Walks the user through a three-level region pick and returns the result to the caller. The
 * activity is the area view for AreaPresenter: loadRegions is passed "0" at the start, and after
 * that the code of the row just tapped. Each showAreas reply replaces the list and raises level by
 * one. Row taps at the first two levels store the name and code as province or city and load the
 * next list. A tap at the third level packs all six values into a result and closes the page.
 */
package com.prilenex.android.enterprise.business.company;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prilenex.android.enterprise.R;
import com.prilenex.android.enterprise.business.entity.AddressData;
import com.prilenex.android.enterprise.widgets.DividerItemDecoration;
import com.prilenex.android.framework.core.BaseActivity;

import im.yangqiang.android.ui.layout.FullRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：选择公司地址、代理公司地址
 */

public class SelectCompanyAddressActivity extends BaseActivity implements View.OnClickListener,
        AreaContract.AreaView {
    private List<AddressData> addresses;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private FullRelativeLayout contentLayout;
    private AddressAdapter adapter;
    private AreaPresenter presenter;
    /**
     * Names and codes chosen so far. Province and city are filled on the way down; area only on
     * the final tap.
     */
    private String province;
    private String city;
    private String area;
    private int provinceCode;
    private int cityCode;
    private int areaCode;
    /**
     * Static, so the last accepted click time is shared by every instance of this activity for the
     * life of the process.
     */
    private static long lastClickTime;
    /**
     * Counts showAreas calls: 0 before any list arrives, then 1, 2 and 3 as each level is shown.
     * It only increases, and back finishes the whole page from any level.
     */
    private int level = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);

        addresses = new ArrayList<>();

        initViews();

        presenter = new AreaPresenter(this,this);
        // Loads the top level; level becomes 1 when this reply arrives.
        presenter.loadRegions("0");

    }

    private void initViews(){
        backButton = (ImageView)findViewById(R.id.back_back);
        backButton.setOnClickListener(this);

        recyclerView = (RecyclerView)findViewById(R.id.recycler_select_address);
        contentLayout = (FullRelativeLayout)findViewById(R.id.layout_all_content);
        contentLayout.setNetWorkView(R.layout.layout_view_no_connect_view);
        contentLayout.setEmptyView(R.layout.layout_normal_empty_view);
        contentLayout.setProgressView(R.layout.layout_progress);

        adapter = new AddressAdapter();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this,
                manager.getOrientation(), ContextCompat.getColor(this,R.color.Bg)));
        recyclerView.setAdapter(adapter);

        initNoConnectView();
    }

    private void initNoConnectView(){
        View view = LayoutInflater.from(this).inflate(R.layout.layout_view_no_connect_view,null);
        LinearLayout noConnectLayout = (LinearLayout)view.findViewById(R.id.no_connectLayout);
        contentLayout.setNetWorkView(view);
        noConnectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reloads the list that failed: the top level, or the children of the last pick.
                presenter.loadRegions(level == 0 ? "0" : String.valueOf(level == 1 ? provinceCode : cityCode));
            }
        });
    }


    @Override
    public void showAreas(ArrayList<AddressData> areas) {
        // level is raised before the list is shown, so when a row can be tapped it already names
        // the level of the rows on screen.
        level++;
        this.addresses = areas;
        adapter.notifyDataSetChanged();
    }

    /**
     * Accepts a click only if at least 500 ms have passed since the last accepted one. Example:
     * after a click accepted at 1000 ms, a tap at 1300 ms is rejected and lastClickTime stays
     * 1000. A tap at 1600 ms is then accepted and sets it to 1600.
     */
    public boolean isFastClick() {
        //防重复提交
        boolean isClick;
        long time = System.currentTimeMillis();
        if ( time - lastClickTime < 500) {
            isClick = true;
        } else {
            lastClickTime = time;
            isClick = false;
        }
        return isClick;
    }

    @Override
    public void showContent() {
        contentLayout.showContent();
    }

    @Override
    public void showEmpty() {
        contentLayout.showEmpty();
    }

    @Override
    public void showLoading() {
        contentLayout.showLoading();
    }

    @Override
    public void showError() {
        contentLayout.showError();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_back:
                finishPage();
                break;
        }
    }

    public class AddressAdapter extends RecyclerView.Adapter{

        @Override
        public int getItemCount() {
            // Reads the current field, so each swap in showAreas is picked up after
            // notifyDataSetChanged.
            return addresses.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof AddressViewHolder){
                ((AddressViewHolder) holder).nameText.setText(addresses.get(position).getFullName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!isFastClick()) {
                            // Jumps back to the top so the next level's list starts at its first
                            // row.
                            recyclerView.scrollToPosition(0);
                            int code = addresses.get(position).getCode();
                            String name = addresses.get(position).getFullName();
                            // At level 1 or 2 the tapped row becomes the province or the city, and
                            // its code is sent to load the next level. At level 3 the row is the
                            // area and the page ends.
                            if (level < 3) {
                                if (level == 1) {
                                    province = name;
                                    provinceCode = code;
                                } else if (level == 2){
                                    city = name;
                                    cityCode = code;
                                }
                                presenter.loadRegions(String.valueOf(code));
                            } else {
                                area = name;
                                areaCode = code;
                                Intent intent = new Intent();
                                Bundle bundle = new Bundle();
                                bundle.putString("province",province);
                                bundle.putString("city",city);
                                bundle.putString("area",area);
                                bundle.putInt("province_code",provinceCode);
                                bundle.putInt("city_code",cityCode);
                                bundle.putInt("area_code",areaCode);
                                intent.putExtras(bundle);
                                // Result code 6 carries the three names and three codes back to
                                // the activity that started this one.
                                setResult(6,intent);
                                finishPage();
                            }
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressViewHolder(LayoutInflater.from(SelectCompanyAddressActivity.this).inflate(
                    R.layout.layout_item_address, parent, false));
        }

        public class AddressViewHolder extends RecyclerView.ViewHolder{
            TextView nameText;

            public AddressViewHolder(View itemView) {
                super(itemView);
                nameText = (TextView) itemView.findViewById(R.id.text_address_name);
            }
        }
    }


}
