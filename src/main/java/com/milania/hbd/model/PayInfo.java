/*
 * Describes the payment options for an order: price totals as strings, the activities, payment
 * methods and floating discounts on offer, and combination lists in category_list. The nested
 * beans are non-static inner classes, so code that builds one directly needs an enclosing PayInfo
 * instance, as in payInfo.new PayMethodListBean(). Each ActivityListBean can carry its own
 * pay_method_list of the same PayMethodListBean type. Each FloatDiscountListBean points to a
 * DiscountInfoBean whose DiscountItem entries hold min and max strings.
 */
package com.milania.hbd.model;

import java.io.Serializable;
import java.util.List;

public class PayInfo implements Serializable {


    public String  food_price;//菜总价
    public String  change_info;
    public String  activity_change;// 活动优惠

    public List<ActivityListBean> activity_list;//活动数组

    public List<PayMethodListBean> pay_method_list;//支付方式(支付宝，微信)

    public List<FloatDiscountListBean> float_discount_list;      //浮动优惠


    public List<List<String>> category_list;//抹零等组合

    /**
     * Both flags start false, and nothing in this class changes them.
     */
    public boolean has_ali=false;
    public boolean has_wx=false;

    @Override
    public String toString() {
        // Prints only the four list fields; the price strings and the two flags are left out.
        return "PayInfo [activity_list=" + activity_list + ", category_list=" + category_list
                + ", pay_method_list=" + pay_method_list + ", float_discount_list=" + float_discount_list + "]";
    }

    public class DiscountInfoBean implements Serializable{
        /**
         * ceiling and floor are kept as strings, so callers must parse them before comparing them
         * with an entered amount.
         */
        public String ceiling;//最大可填金额
        public DiscountItem s;
        public DiscountItem b;
        public DiscountItem j;
        public DiscountItem g;
        public String floor;//最小可填金额
    }

    public class DiscountItem implements Serializable{
        public String max;//最大值
        public String min;//最小值
    }

    public class PayMethodListBean implements Serializable{

        public String pay_method_id;//支付方式id
        public String pay_channel_id;//支付渠道id
        public String pay_scene_ids;//支付场景id
        public String pay_method_name;//支付方式名称  微信..支付宝..
        public String pay_method_remark;//反结算支付方式备注
        public String phone; //最新查询返回的：会员电话
        public String payWayAmount; //最新查询返回的：支付金额
        public String sms_message;//短信内容
        public String pay_method_click;//是否点击  ==0 /==1
        public String two_dimension_code;//是否弹出二维码 ==0 /==1
        public List<PayContentActivities> activities;//领取的活动数组
        /**
         * Starts at -1, which no list index can equal.
         */
        public int position_amend = -1;
    }

    public class PayContentActivities  implements Serializable{
        public String shop_activity_id;
        public String activity_name;//领取的活动名称
    }

    public class ActivityListBean implements Serializable{

        public String shop_activity_id;//活动id
        public String pay_method_id;//支付方式id
        public String shop_id;//店铺id
        public String activity_name;//活动名称
        public String activity_type;//活动类型    2 代金券；3 满减
        public Object sort;//排序
        public String start_time;//开始时间
        public String end_time;//结束时间
        /**
         * 支付金额
         */
        public String item_amount;
        /**
         * 应付金额
         */
        public String amount_payable;
        public String count_state;
        /**
         * Starts at "2", so a newly built activity counts as unclicked until something sets it.
         */
        public String clickState = "2";//  未点击
        public ActivityRuleBean activity_rule;
        public List<PayMethodListBean> pay_method_list;//活动可用的支付方式

        public class ActivityRuleBean implements Serializable{

            public String full_price;
            public String discount_price;
            public String cheap_price;//优惠的金额
            public String hight_price;
            public String low_price;
            public String clickState;//0点击过.1弹出未点击
            /**
             * Starts false on every new rule.
             */
            public boolean is_check = false;
        }

    }

    public class FloatDiscountListBean implements Serializable{
        public String sfd_id;//id
        public String float_discount_name;//"浮动优惠名称",
        public String float_discount_type;//"1",//==1(扫描会员码)  /==2(扫描入会码)  /==3(赠送优惠券)
        public String price;//默认0.00
        public DiscountInfoBean discount_info;
        public int isClick;//第一次点击状态 1. 空2.有内容点击或键盘 3.有内容未点击
        public boolean checkState;//第二次点击 能否给收回焦点。false弹土司
    }

}
