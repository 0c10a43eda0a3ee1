package com.neusoft.healthcarebao.main.guide.getHosps.sort;

/**
 * Holds one hospital entry from the hospital list; instances order by the numeric value of the
 * service code, so sorting a list puts lower codes first.
 */
public class NXGetHospsDtoSort implements Comparable<NXGetHospsDtoSort>{
	
	public static final String TAG = "NXGetHospsDtoSort";
	private String getName;
	private String getHospId;
	private String getImgUrl;
	private String getHospLogo;
	private String getRemark;
	private String getLevel;
	private String getServiceCode;
	private String getOpened;
	
	public NXGetHospsDtoSort(String getName,String getHospId,String getImgUrl,
			String getHospLogo,String getRemark,String getLevel,String getServiceCode,
			String getOpened){
		
		this.getName = getName;
		this.getHospId = getHospId;
		this.getImgUrl = getImgUrl;
		this.getHospLogo = getHospLogo;
		this.getRemark = getRemark;
		this.getLevel = getLevel;
		this.getServiceCode = getServiceCode;
		this.getOpened = getOpened;
		
	}
	
	@Override
	public String toString(){
		
		return "name:" + getName+", hospId:" + getHospId+", imgUrl:" + getImgUrl
				+", hospLogo:" + getHospLogo+", remark:" + getRemark+
				", level:" + getLevel+", serviceCode:" + getServiceCode + ", opened:" + getOpened;
	}

	//按照服务代码进行排序
	@Override
	public int compareTo(NXGetHospsDtoSort another) {
		
		// Both service codes must be decimal integer strings; a null, empty or non-numeric code
		// makes Integer.parseInt throw NumberFormatException during sorting.
		int server = Integer.parseInt(this.getServiceCode);
		int dtoServer = Integer.parseInt(another.getServiceCode);
		
        // Explicit comparison rather than subtraction, so codes near Integer.MIN_VALUE or
        // MAX_VALUE cannot overflow into the wrong sign.
        if(server > dtoServer){  
            return 1;  
        } else if(server < dtoServer){  
            return -1;  
        } else{  
            return 0;  
        }  

	}		
}
