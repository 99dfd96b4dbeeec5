/*
 * Contract for handling one push message, plus a factory that picks the implementing class from
 * the message type. Builder maps the type to a fully qualified class name, creates it by
 * reflection and calls init with the message and context before returning it. Callers then use the
 * returned object's getters and sendByBus, and must allow for a null return when the class cannot
 * be created.
 */
package com.telrazo.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.telrazo.ixlebex.bean.Message;

public interface MsgProgress {
    //获取异步传递的实例
    void init(Message msg, Context cxt);

    boolean isUsed();

    void progressBody();

    void sendByBus();

    String getTitle();

    String getContentText();

    String getSound();

    Bundle getParms();

    Intent getResultIntent();

    Message getMessage();

    boolean isShow();

    String getHoldCode();

    /**
     * Static factory holder. Nothing here is cached, so each call creates a new handler instance.
     */
    static class Builder {
        /**
         * A null message maps straight to DefaultProgressor, which is then initialised with a null
         * message.
         */
        public static MsgProgress newInstace(Message msg, Context cxt) {
            // The type is logged in decimal, so type 0x2001 shows as "newInstace8193".
            Log.i("MsgProgress", "newInstace" + (msg == null ? "null" : String.valueOf(msg.type)));
            String name;
            if (msg == null)
                name = "com.telrazo.push.DefaultProgressor";
            else {
                // Each known type code picks exactly one class name, e.g. 0x1004 selects
                // Custom4PRogressor. Several codes share a class: 0x1000, 0x3000 and 0x4000 go to
                // NormalProgressor, 0x1008 and 0x1009 to NewGroupProgressor, 0x2006 and 0x2007 to
                // CommentProgressor, and 0x6018 and 0x6666 to SystemMsgProgressor.
                switch (msg.type) {
                    case 0x2001:      //抢单
                        name = "com.telrazo.ixlebex.msg.Custom1Progressor";
                        break;
                    case 0x5002:      //指定客户
                        name = "com.telrazo.ixlebex.msg.Custom2Progressor";
                        break;
                    case 0x1000:     //通知
                    case 0x3000:
                    case 0x4000:
                        name = "com.telrazo.ixlebex.msg.NormalProgressor";
                        break;
                    case 0x1003:     //定位
                        name = "com.telrazo.ixlebex.msg.LocationProgressor";
                        break;
                    case 0x1004:     //指定货源
                        name = "com.telrazo.ixlebex.msg.Custom4PRogressor";
                        break;
                    case 0x1005:     //指定客户推荐货源
                        name = "com.telrazo.ixlebex.msg.Custom5PRogressor";
                        break;
                    case 0x1007:     //新的司机推送
                        name = "com.telrazo.ixlebex.msg.NewDriverProgressor";
                        break;
                    case 0x1008:        //货主加入货运圈
                    case 0x1009:     //司机加入货运圈
                        name = "com.telrazo.ixlebex.msg.NewGroupProgressor";
                        break;
                    case 0x6790:
                        name = "com.telrazo.ixlebex.msg.TipProgressor";
                        break;
                    case 0x1010:
                        name = "com.telrazo.ixlebex.msg.ContactProgressor";
                        break;
                    case 0x2005:
                        name = "com.telrazo.ixlebex.msg.ReminderProgressor";
                        break;
                    case 0x1012:
                        name = "com.telrazo.ixlebex.msg.AddressProgressor";
                        break;
                    case 0x2002:
                        name = "com.telrazo.ixlebex.msg.StockProgressor"; //投资、大宗商品、走势图
                        break;
                    case 0x2003:
                        name = "com.telrazo.ixlebex.msg.ThemeProgressor"; //专题
                        break;
                    case 0x2004:
                        name = "com.telrazo.ixlebex.msg.TuijianStockProgressor"; //荐股
                        break;
                    case 0x6012:
                        name = "com.telrazo.ixlebex.msg.RefreshProgressor"; //刷新
                        break;
                    case 0x2006:
                    case 0x2007:
                        name = "com.telrazo.ixlebex.msg.CommentProgressor"; //牛人点评
                        break;
                    case 0x6000:
                        name = "com.telrazo.ixlebex.msg.OrderTipProgressor";  //订单提示
                        break;
                    case 0x6004:
                        name = "com.telrazo.ixlebex.msg.OrderSignTipProgressor";  //签收单提示
                        break;
                    case 0x6001:
                        name = "com.telrazo.ixlebex.msg.PayTipProgressor";   //付款提示
                        break;
                    case 0x6002:
                        name = "com.telrazo.ixlebex.msg.MemberTipProgressor";  //会员到期提示
                        break;
                    case 0x6003:
                        name = "com.telrazo.ixlebex.msg.ActivityProgressor";
                        break;
                    case 0x6010:
                        name = "com.telrazo.ixlebex.msg.OilMsgProgressor";  //加油
                        break;
                    case 0x6008:
                        // Names outside com.telrazo.ixlebex resolve only when that package is on the
                        // classpath. Otherwise the lookup below fails and null is returned.
                        name = "com.telrazo.refueltool.msg.OilMsg";
                        break;
                    case 0x6009:
                        name = "com.telrazo.jiayouyuan.msg.OilMsg";
                        break;
                    case 0x6789:
                        name = "com.telrazo.ixlebex.msg.NewAgentProgressor"; //新的代理商
                        break;
                    case 0x6018:
                    case 0x6666:   //系统消息
                        name = "com.telrazo.ixlebex.msg.SystemMsgProgressor";
                        break;
                    case 0x9000:
                        name = "com.telrazo.sale.msg.NormalProgressor";   //中文货源，销售端的
                        break;
                    // Unlisted types fall back to DefaultProgressor, the same class used for a
                    // null message.
                    default:
                        name = "com.telrazo.push.DefaultProgressor";
                }

            }
            try {
                // Reflection needs each named class to have an accessible no-argument constructor.
                // The cast assumes the class implements MsgProgress; a ClassCastException would
                // not be caught by the handlers below.
                MsgProgress job = (MsgProgress) Class.forName(name).newInstance();
                // init runs before the instance is returned, so callers always receive an
                // initialised handler.
                job.init(msg, cxt);
                return job;
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Reached only when one of the caught reflection exceptions occurs; the stack trace is
            // printed and callers get null.
            return null;
        }
    }

}
