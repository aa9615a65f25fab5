/*
 * Declares what a presenter calls to show area loading: loading, empty, content and error states,
 * plus delivery of the fetched AddressData list.
 */
package com.prilenex.android.enterprise.business.company;

import com.prilenex.android.enterprise.business.entity.AddressData;
import com.prilenex.android.framework.core.BaseView;

import java.util.ArrayList;

public interface AreaContract {

    interface AreaView extends BaseView{

        void showEmpty();

        void showLoading();

        void showContent();

        void showAreas(ArrayList<AddressData> datas);

        void showError();
    }

}
