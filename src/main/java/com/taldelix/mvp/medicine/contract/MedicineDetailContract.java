/*
 * Pairs each request of the detail presenter with a success and a failure callback on the view,
 * one pair per request. Only the two follow actions pass a message string to their failure
 * callbacks; the list and chart failures carry no details.
 */
package com.taldelix.mvp.medicine.contract;

import com.github.mikephil.charting.data.Entry;
import com.taldelix.mvp.medicine.MarketListBean;
import com.taldelix.mvp.medicine.MedicineListBean;

import java.util.List;
import java.util.Map;

/**
 * 类描述：药材详情
 */

public interface MedicineDetailContract {

    interface MedicineDetailView{
        void supplyListSuccess(List<MedicineListBean> list);//供应列表
        void supplyListFail();
        void demandListSuccess(List<MedicineListBean> list);//求购列表
        void demandListFail();
        void marketListSuccess(List<MarketListBean> list);//市场动态列表
        void marketListFail();
        /**
         * Chart points use MPAndroidChart's Entry, which the presenter builds with a date-derived
         * x and the price as y.
         */
        void lineChartSuccess(List<Entry> list);//价格走势
        void lineChartFail();
        void cancelAttentionSuccess();//取消关注成功
        void cancelAttentionFail(String msg);
        void attenSuccess();//关注成功
        void attenFail(String msg);
    }

    interface MedicineDetailPresenter{
        void supplyList(Map<String, String> map);
        void demandList(Map<String, String> map);
        void marketList(Map<String, String> map);
        void priceLineChart(Map<String, String> map);
        void cancelAttention(Map<String, String> map);
        void atten(Map<String, String> map);
    }
}
