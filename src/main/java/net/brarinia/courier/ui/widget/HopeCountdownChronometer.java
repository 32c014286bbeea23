/*
 * Drives a countdown for an order's reserved window using the CountdownChronometer base. For an
 * "accept" order whose reserve_end is still ahead, it counts through the reward's step_aging
 * tiers, each with its own duration and money template. With no tiers it uses the overtime expire
 * template, and it shows "已超时" when time runs out. The tick listener swaps to the next tier once
 * the remaining time falls to that tier's duration. Other statuses get static text and no running
 * timer.
 */
package net.brarinia.courier.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

import kelvin.framework.utils.TimeUtils;
import kelvin.views.CountdownChronometer;

import net.brarinia.courier.bean.OrderBean;
import net.brarinia.courier.bean.OrderUncomplleted;

public class HopeCountdownChronometer extends CountdownChronometer{

    public HopeCountdownChronometer(Context context) {
        super(context);
    }

    public HopeCountdownChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private long hopeTimeout;
    private OrderBean.RewardBean rewardBean;
    private List<OrderBean.RewardBean.StepAgingBean> agings;
    private List<OrderBean.RewardBean.StepAgingBean> agingList;
    private OrderBean.RewardBean.StepAgingBean aging;
    private OrderUncomplleted.OvertimeBean overtime;

    /**
     * Clears every field so each init starts without tiers, timeout or overtime left by an earlier
     * order.
     */
    private void initData(){
        hopeTimeout=0;
        rewardBean=null;
        agings=null;
        agingList=null;
        aging=null;
        overtime=null;
    }

    public void init(OrderUncomplleted order){
        initData();
        // reserve_end is multiplied by 1000 before TimeUtils.currentTime() is subtracted, and a
        // result of zero or less is treated as already timed out.
        hopeTimeout=order.getReserve_end()*1000L-TimeUtils.currentTime();
        this.rewardBean = order.getReward();
        if("accept".equals(order.getStatus())){
            overtime=order.getOvertime();
            if(hopeTimeout>0){
                agingList= new ArrayList<>();
                agings=rewardBean!=null?rewardBean.getStep_aging():null;
                if(agings!=null&&agings.size()>0){
                    agingList.addAll(agings);
                    aging=agingList.get(0);
                    // A null first tier shows the timeout text and returns before stop(), leaving
                    // any earlier timer state untouched.
                    if(aging==null){
                        setText("已超时");
                        return;
                    }
                    agingList.remove(aging);
                }else if(aging!=null){aging=null;}
                stop();
                if(aging!=null){
                    // The first tier's duration replaces the time left to reserve_end as the
                    // starting countdown.
                    hopeTimeout=aging.getTime()*1000;
                    String format = aging.getTemplate();
                    // With money 2.5 and template "{{#time}} left, +{{#money}}", the result is
                    // "HH:mm:ss left, +2.50". Only the time pattern is then left for
                    // setTimeFormat.
                    String timeFormat = format.replace("{{#money}}", "%1$.2f");
                    String time = timeFormat.replace("{{#time}}", "HH:mm:ss");
                    setTimeFormat(String.format(time, aging.getMoney()));
                }else{
                    String format = overtime.getExpire_template();
                    String timeFormat = format.replace("{{#expire_time}}", "HH:mm:ss");
                    setTimeFormat(timeFormat);
                }
                initTime(hopeTimeout);
                setOnTimeCompleteListener(new OnTimeCompleteListener() {
                    @Override
                    public void onTimeComplete() {
                        setText("已超时");
                    }
                });
                setCountDownTimer(new CountDownTimerListener() {
                    @Override
                    public void countDownTimer(long millisUntilFinished) {
                        // Example: tiers of 600 and 300 seconds start the count at 600000 ms, with
                        // only the 300-second tier left in the list. When a tick reports 300000 ms
                        // or less, the timer restarts at 300000 with that tier's template and the
                        // tier is removed, so each tier switches once.
                        if(agingList.size()>0){
                            aging=agingList.get(0);
                            if(millisUntilFinished<=aging.getTime()*1000){
                                initTime(aging.getTime()*1000);
                                agingList.remove(aging);
                                String format = aging.getTemplate();
                                String timeFormat = format.replace("{{#money}}", "%1$.2f");
                                String time = timeFormat.replace("{{#time}}", "HH:mm:ss");
                                setTimeFormat(String.format(time, aging.getMoney()));
                            }
                        }
                    }
                });
                reStart();
            }else{
                stop();
                setText("已超时");
            }
        }else{
            stop();
            // Both values are compared unscaled; a positive gap shows consume_time, otherwise the
            // timeout text.
            long timeout=order.getReserve_end()-order.getCollect_time();
            setText(timeout>0?order.getConsume_time():"已超时");
        }
    }

}
