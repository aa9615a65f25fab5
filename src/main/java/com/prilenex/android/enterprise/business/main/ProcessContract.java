/*
 * Declares what ProcessPresenter needs from its screen: switching states, replacing or extending
 * the process list, ending the load-more indicator and supplying the message id.
 */
package com.prilenex.android.enterprise.business.main;

import com.prilenex.android.enterprise.business.entity.process.ProcessDataAdapter;
import com.prilenex.android.framework.core.BaseView;

import java.util.List;

public interface ProcessContract {

    interface ProcessView extends BaseView {

        void showState(int state);

        /**
         * 更新订单状态列表
         */
        void showProcessList(List<ProcessDataAdapter> processList);

        /**
         * 列表添加更多数据
         */
        void appendProcessList(List<ProcessDataAdapter> processList);

        void hideLoading();

        String getMessageId();
    }
}
