/*
 * Defines the view callbacks the presenter drives: fill loaded order data, switch the layout
 * state, show a recalculated fee, and react to a finished payment.
 */
package com.prilenex.android.enterprise.business.send;

import com.prilenex.android.enterprise.business.entity.FastSendData;
import com.prilenex.android.framework.core.BaseView;

public interface FastSendContract {
    interface FastSendView extends BaseView {
        void showSendData(FastSendData fastSendData);

        void showState(int type);

        void showCalculation(FastSendData fastSendData);

        void onPaySuccess();
    }
}
