/*
 * Carries one bus event: an int command telling the receiver what to do and an optional Object tag
 * with extra data. The command values are the six constants here, 1 to 6, but setCommand accepts
 * any int without checking it.
 */
package com.solnonex.mmc.model.otto;

/**
 * Description:发送的otto事情的通讯model
 */
public class OttoEventModel {

    //更新问答消息状态
    public static final int COMMAND_REFRESH_ANSWER_MSG_STATUS=2;
    //关闭当前的activity
    public static final int COMMAND_FINISH_ACTIVITY=1;
    //用户支付成功的时候
    public  static final  int  COMMAND_PAY_STATUS_WEIXIN_SUCCESS=3;
    //用户支付失败的时候
    public  static final  int  COMMAND_PAY_STATUS_WEIXIN_FAILURE=4;
    //用户支付取消的时候
    public  static final  int  COMMAND_PAY_STATUS_WEIXIN_CANCEL=5;
    //查询订单金额
    public  static final  int  COMMAND_REFRESH_BILL_LIST=6;

    //整形数据量的控制指令
    private int command;

    private Object tag;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
