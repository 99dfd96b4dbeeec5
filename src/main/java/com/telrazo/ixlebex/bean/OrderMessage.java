package com.telrazo.ixlebex.bean;

/**
 * 运单消息(运单助手): parsed from an order tip push (OrderTipProgressor) and kept in
 * ORDER_MESSAGE_DB for the user in myCode.
 */
public class OrderMessage {

    private Long id;
    public String orderNumber;
    public String consultRecordCode;
    public int type;
    public String title;
    public String content;
    public boolean read = false;
    public boolean see = false;
    public long time;
    public String myCode;

    public OrderMessage() {
    }

    public OrderMessage(Long id) {
        this.id = id;
    }

    public OrderMessage(Long id, String orderNumber, String consultRecordCode, Integer type, String title, String content,
                        Boolean read, Boolean see, Long time, String myCode) {
        this.id = id;
        this.orderNumber = orderNumber;
        this.consultRecordCode = consultRecordCode;
        this.type = type;
        this.title = title;
        this.content = content;
        this.read = read;
        this.see = see;
        this.time = time;
        this.myCode = myCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
