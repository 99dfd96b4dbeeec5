package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the app's back end: the list of its parts. Each part of the app adds its calls in
 * its own class and one line here.
 */
public final class Parts {

    private Parts() {
    }

    public static List<Part> all() {
        List<Part> parts = new ArrayList<>();
        parts.add(new AccountPart());     // 04 账号：启动、登录、保活、广告、升级
        parts.add(new WalletPart());      // 08 钱包：余额、流水、充值、提现、银行卡、支付密码、付款、信用、账期、余额提醒
        parts.add(new OrdersPart());      // 07 运单：列表、详情与操作、取消与协商、快递、签到、付款审批、来单处理
        parts.add(new GoodsPart());       // 06 货源：发布、我的货源、详情、抢单、模板、派车单、求货卡、投诉
        parts.add(new MainPart());        // 05 主界面与“我的”：公司资料、认证、业务城市、业务员、成员、统计、收单复核、我的应用、活动
        parts.add(new MapsPart());        // 11 地图、城市库、照片：城市列表、头像上传
        parts.add(new DriversPart());     // 09 司机与车队：通讯录司机、车组、位置上传、搜索物流圈
        parts.add(new ChatPart());        // 10 聊天与推送：推送消息发送者的资料 (user.query)
        return parts;
    }
}
