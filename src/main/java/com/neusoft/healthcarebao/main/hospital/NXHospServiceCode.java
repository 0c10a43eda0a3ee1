package com.neusoft.healthcarebao.main.hospital;

import com.neusoft.healthcarebao.db.NXDbManager;
import com.neusoft.healthcarebao.db.model.NXServiceCode;

/**
 * Each constant is one bit of a hospital's service mask, so a hospital's supported features
 * combine into a single long value.
 */
public enum NXHospServiceCode {

    //第1位	预约挂号	支持：1，否则：0
    REG_REGISTER(0x1, "预约挂号"),

    //第2位	挂号支付	支持：1，否则：0
    REG_PAY(0x2, "挂号支付"),

    //第3位	候诊通知	支持：1，否则：0
    WAITING(0x4, "候诊通知"),

    //第4位	检查报告	支持：1，否则：0
    REPORT(0x8, "检查报告"),

    //第5位	处方支付	支持：1，否则：0
    RECIPE_PAY(0x10, "处方支付"),

    //第6位	住院	支持：1，否则：0
    IN_PATIENT(0x20, "住院"),

    //第7位	诊前症状描述	支持：1，否则：0
    SYMPTOM_DESC(0x40, "诊前症状"),

    //第8位	院内地图	有：1，否则：0
    HOSP_MAP(0x80, "院内地图"),

    //第9位	病例图片	有：1，否则：0
    MEDICAL_IMG(0x100, "病例图片"),

    //第10位	医患沟通	支持：1，否则：0
    DR_PATIENT_COMM(0x200, "医患沟通"),

    //第11位	消息推送	支持：1，否则：0
    MSG_PUSH(0x400, "消息推送"),

    //第12位	在线退费	支持：1，否则：0
    ONLINE_REFUND(0x800, "在线退费"),

    //第13位	当天退号	支持：1，否则：0
    TODAY_REFUND(0x1000, "当天退号"),

    //第14位	支持处方查看	支持：1，否则：0
    SEE_PRESCRIPTION(0x2000, "处方查看"),

    //支持住院预交金支付
    INVISIT_MONEY(0x4000, "住院预交金支付"),

    NO_CARD_NO(0x8000, "线下不使用门诊号"),

    SHORTCUT_120(0x10000, "一键120"),

    NOPAYSHOWITEM(0x20000, "未支付前显示处方项目"),

    AUTOOUTPATIENT(0x40000, "不支持自动生成门诊号");

    private long code;
    private String desc;
    NXHospServiceCode(long code, String desc){
        this.code = code;
        this.desc = desc;
    }

    /**
     * True only when every bit of this constant is set in the hospital's stored mask; with no
     * stored record the mask is 0, so every service reads as unsupported.
     */
    public final boolean isSupport(int hospId) {
        NXServiceCode serviceCode =
                NXDbManager.getInstance().getServiceCodeByHospId(hospId);
        long srvCode = 0L;
        if (serviceCode != null) {
            // Long.valueOf throws NumberFormatException if the stored code is not a decimal
            // number.
            srvCode = Long.valueOf(serviceCode.getServiceCode());
        }
        return (code & srvCode) == code;
    }

    /**
     * ORs the bits of the given services into one mask, for example REG_REGISTER and REPORT give
     * 0x1 | 0x8 = 0x9; with no arguments the result is 0.
     */
    public static long getSrvCode(NXHospServiceCode... hospSrvs) {
        long srvCode = 0;
        for (NXHospServiceCode hospSrv : hospSrvs) {
            srvCode |= hospSrv.code;
        }
        return srvCode;
    }
}
