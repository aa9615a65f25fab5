/*
 * Declares the two update-check outcomes a view receives: the returned update data, or an error
 * signal with no details.
 */
package com.prilenex.android.enterprise.business.main;

import com.prilenex.android.enterprise.business.entity.CheckUpdateData;
import com.prilenex.android.framework.core.BaseView;

public interface UpdateContract {
    interface UpdateView extends BaseView{
        void showUpdate(CheckUpdateData updateData);
        void showUpdateError();
    }
}
