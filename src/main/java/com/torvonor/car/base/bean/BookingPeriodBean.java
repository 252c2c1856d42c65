/*
 * Booking period payload made of an unlimited flag and a list of slot maps keyed by "times" and
 * "num". Static helpers read one slot map at a time.
 */
package com.torvonor.car.base.bean;

import java.util.List;
import java.util.Map;

public class BookingPeriodBean {

    /**
     * unlimited : true
     * goodsSubscribeReqList : [{"num":1,"times":8},{"num":1,"times":9},{"num":1,"times":10},{"num":1,"times":14}]
     */

    private boolean unlimited;
    private List<Map<String, Integer>> goodsSubscribeReqList;

    public boolean isUnlimited() {
        return unlimited;
    }

    public void setUnlimited(boolean unlimited) {
        this.unlimited = unlimited;
    }

    public List<Map<String, Integer>> getGoodsSubscribeReqList() {
        return goodsSubscribeReqList;
    }

    public void setGoodsSubscribeReqList(List<Map<String, Integer>> goodsSubscribeReqList) {
        this.goodsSubscribeReqList = goodsSubscribeReqList;
    }

    /**
     * Builds a one-hour slot label from the "times" key and zero-pads single digits, so times 9
     * gives 09:00——10:00 and times 14 gives 14:00——15:00. If the key is missing, unboxing the null
     * throws NullPointerException.
     */
    public static String getTimeStr(Map<String, Integer> map) {
        int time = map.get("times");
        String startTime = time < 10 ? "0" + time + ":00" : time + ":00";
        String endTime = (time + 1) < 10 ? "0" + (time + 1) + ":00" : (time + 1) + ":00";
        return startTime + "——" + endTime;
    }

    /**
     * Both helpers unbox the map value, so a missing key throws NullPointerException rather than
     * returning 0.
     */
    public static int getTimes(Map<String, Integer> map) {
        return map.get("times");
    }
    public static int getNum(Map<String, Integer> map) {
        return map.get("num");
    }


}
