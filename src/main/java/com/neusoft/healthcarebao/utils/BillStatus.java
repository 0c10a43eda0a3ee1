/*
 * Maps bill and visit states to fixed integer ids and display names, so that ids from elsewhere
 * can be turned back into constants through parseById. Payment and refund states use ids 0 to 13,
 * and treatment-progress states start at 101.
 */
package com.neusoft.healthcarebao.utils;

public enum BillStatus implements IdNameEnumable {

    PAY_PENDING(0, "未支付"),
    PAY_PROCESSING(1, "支付处理中"),
    PAY_COMPLETE(2, "已支付"),
    REFUND_PROCESSING(3, "退费处理中"),
    REFUND_COMPLETE(4, "已退费"),
    CANCEL(5, "已取消"),
    UNKNOWN(6, "未知状态"),
    PAY_FAILED(7, "支付失败"),
    REFUND_FAILED(8, "退费失败"),
    PAY_EXCEPTION(9, "支付异常，需要人工干预"),
    REFUND_EXCEPTION(10, "退费异常，需要人工干预"),
    CLOSED(11, "交易关闭"),
    EXISTS_REFUND(12, "有退款"),
    APPOINTMET_SUCCESS(13, "预约成功"),

    REG(101, "已挂号"),
    WAITING(102, "候诊中"),
    TREATMENT(103, "诊疗中"),
    REPORT_WAITING(104, "等待报告"),
    COMPLETE(105, "诊疗结束");


    private int id;
    private String name;

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    private BillStatus(int id, String name) {
        this.id = id;
        this.name = name;
    }

    /**
     * Throws IllegalArgumentException for an id that no constant carries, such as 14 or 100.
     */
    public static BillStatus parseById(int id) {
        return (BillStatus) EnumUtils.parseById(id, BillStatus.class);
    }

}
