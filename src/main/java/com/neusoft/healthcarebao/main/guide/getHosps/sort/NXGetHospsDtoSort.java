/*
 * Holds one hospital's display fields and orders hospitals by their service code, so a list of
 * them can be sorted with the standard collection sort.
 */
package com.neusoft.healthcarebao.main.guide.getHosps.sort;

public class NXGetHospsDtoSort implements Comparable<NXGetHospsDtoSort>{
	
	public static final String TAG = "NXGetHospsDtoSort";
	private String name;
	private String hospId;
	private String imgUrl;
	private String hospLogo;
	private String remark;
	private String level;
	private String serviceCode;
	private String opened;
	
	public NXGetHospsDtoSort(String name,String hospId,String imgUrl,
			String hospLogo,String remark,String level,String serviceCode,
			String opened){
		
		this.name = name;
		this.hospId = hospId;
		this.imgUrl = imgUrl;
		this.hospLogo = hospLogo;
		this.remark = remark;
		this.level = level;
		this.serviceCode = serviceCode;
		this.opened = opened;
		
	}
	
	@Override
	public String toString(){
		
		return "name:" + name+", hospId:" + hospId+", imgUrl:" + imgUrl
				+", hospLogo:" + hospLogo+", remark:" + remark+
				", level:" + level+", serviceCode:" + serviceCode + ", opened:" + opened;
	}

	//按照服务代码进行排序
	@Override
	public int compareTo(NXGetHospsDtoSort another) {
		
		// Both codes are parsed as decimal integers on every comparison, so a null or non-numeric
		// serviceCode throws NumberFormatException. Codes "7" and "12" compare as 7 < 12 and
		// return -1, which is not string order.
		int code = Integer.parseInt(this.serviceCode);
		int otherCode = Integer.parseInt(another.serviceCode);
		
        if(code > otherCode){  
            return 1;  
        } else if(code < otherCode){  
            return -1;  
        } else{  
            return 0;  
        }  

	}		
}
